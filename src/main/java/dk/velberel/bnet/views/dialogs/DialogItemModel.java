package dk.velberel.bnet.views.dialogs;

/**
 * One row of a CustomMultipleChoiceDialog: its text, its text colour and what identifies it.
 */
public class DialogItemModel {

    private int colorResource;
    private String identifier;
    private String name;

    public int getColorResource() {
        return colorResource;
    }

    public void setColorResource(int colorInt) {
        this.colorResource = colorInt;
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
