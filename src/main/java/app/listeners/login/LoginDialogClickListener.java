/*
 * Turns a login dialog button click into one of four static callbacks on
 * LoginDialogBuilderManager, chosen by a selector fixed at construction. The same manager, the
 * dialog and the clicked id are passed on unchanged, so one listener class can back several
 * buttons.
 */
package app.listeners.login;

import android.content.DialogInterface;

import dk.velberel.bnet.views.dialogbuilders.LoginDialogBuilderManager;

/**
 * Dialog click listener that forwards the click to the login handler chosen by the selector.
 */
public final class LoginDialogClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final LoginDialogBuilderManager manager;

    public LoginDialogClickListener(LoginDialogBuilderManager manager, int selector) {
        super();
        this.selector = selector;
        this.manager = manager;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int id) {
        // Selectors 0, 1 and 2 map to the main, alternate and extra handlers. Any other value, for
        // instance 3 or -1, ends in the default-click handler instead of failing.
        switch (selector) {
            case 0:
                LoginDialogBuilderManager.onLoginDialogClick(this.manager, dialog, id);
                return;
            case 1:
                LoginDialogBuilderManager.onLoginDialogAlternateClick(this.manager, dialog, id);
                return;
            case 2:
                LoginDialogBuilderManager.onLoginDialogExtraClick(this.manager, dialog, id);
                return;
            default:
                LoginDialogBuilderManager.onLoginDialogDefaultClick(this.manager, dialog, id);
                return;
        }
    }
}
