package dk.velberel.bnet.views.dialogs;

/**
 * One row of a CustomMultipleChoiceDialog: its text, its text colour and what identifies it.
 */
public class DialogItemModel {

    private int color;
    private String identifier;
    private String name;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
