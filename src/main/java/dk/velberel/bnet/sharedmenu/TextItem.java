/*
 * Wraps one mutable string as a list entry of type TEXT, with no date range (both from and until
 * are null) and id 0.
 */
package dk.velberel.bnet.sharedmenu;

import dk.velberel.bnet.models.ListItem;

import java.util.Date;

public class TextItem implements ListItem {

    private String text;

    public TextItem(String text){
        setText(text);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Date getFrom() {
        return null;
    }

    @Override
    public Date getUntil() {
        return null;
    }

    @Override
    public ListItem.type getType(){
        return ListItem.type.TEXT;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
