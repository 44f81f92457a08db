package dk.velberel.bnet.views.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An alert with a title and a message; the caller adds its buttons.
 */
public class CustomMessageDialog extends AlertDialog.Builder {

    public CustomMessageDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
    }
}
