/*
 * Builds an alert dialog whose body is a single EditText, prefilled with the given text and set to
 * the given input type, and reads its content back trimmed.
 */
package dk.velberel.bnet.views.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * A dialog with a title, a message and one text field.
 */
public class CustomInputDialogBuilder extends AlertDialog.Builder {

    private final EditText input;

    public CustomInputDialogBuilder(Context context, String title, String message, String text, int inputType) {
        super(context);
        input = new EditText(context);
        input.setInputType(inputType);
        input.setText(text);
        setTitle(title);
        setMessage(message);
        setView(input);
    }

    public String getInputText() {
        // Trims surrounding whitespace, so " 1234 " comes back as "1234".
        return input.getText().toString().trim();
    }
}
