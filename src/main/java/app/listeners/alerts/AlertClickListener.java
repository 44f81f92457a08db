/*
 * Turns a dialog button click into a call on AlertManager.Companion, using an integer fixed at
 * construction to pick one of two handlers. The stored context, the dialog and the clicked index
 * are passed on unchanged.
 */
package app.listeners.alerts;

import android.content.Context;
import android.content.DialogInterface;

import dk.velberel.bnet.utils.Alert.AlertManager;

/**
 * Dialog click listener that forwards the click to the alert handler chosen by the selector.
 */
public final class AlertClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final Context context;

    public AlertClickListener(Context context, int selector) {
        this.selector = selector;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Only selector 0 reaches the location settings handler. Any other value, including
        // negative ones, reaches the media settings handler instead of failing.
        switch (selector) {
            case 0:
                AlertManager.Companion.onLocationSettingsClick(this.context, dialog, i);
                return;
            default:
                AlertManager.Companion.onMediaSettingsClick(this.context, dialog, i);
                return;
        }
    }
}
