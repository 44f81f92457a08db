/*
 * Dispatches a dialog click to one of three static handlers. Two are on LoginDialogBuilderManager
 * for input dialogs, and one is on AlertManager.Companion for modal item choices. Both stored
 * references are typed Object because their real types depend on the selector, and they are cast
 * only when a click arrives.
 */
package app.listeners.login;

import android.content.DialogInterface;

import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.views.dialogbuilders.LoginDialogBuilderManager;
import dk.velberel.bnet.views.dialogs.CustomInputDialogBuilder;

import java.util.ArrayList;

/**
 * Dialog click listener that forwards the click to the handler chosen by the selector.
 */
public final class LoginInputClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    /**
     * For selectors 0 and 1 this must be a LoginDialogBuilderManager and dialogBuilder a
     * CustomInputDialogBuilder. For any other selector they must be an ArrayList and an
     * AlertManager.OnAlertSelectedChoice, or the casts in onClick throw ClassCastException.
     */
    public final Object manager;
    public final Object dialogBuilder;

    public LoginInputClickListener(Object manager, Object dialogBuilder, int selector) {
        this.selector = selector;
        this.manager = manager;
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (selector) {
            case 0:
                LoginDialogBuilderManager.onInputDialogClick((LoginDialogBuilderManager) manager, (CustomInputDialogBuilder) dialogBuilder, dialog, which);
                return;
            case 1:
                LoginDialogBuilderManager.onInputDialogAlternateClick((LoginDialogBuilderManager) manager, (CustomInputDialogBuilder) dialogBuilder, dialog, which);
                return;
            default:
                AlertManager.Companion.onModalItemSelected((ArrayList) manager, (AlertManager.OnAlertSelectedChoice) dialogBuilder, dialog, which);
                return;
        }
    }
}
