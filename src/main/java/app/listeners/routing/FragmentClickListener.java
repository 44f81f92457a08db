/*
 * Carries three untyped values into a dialog click and hands them, with the dialog and clicked
 * index, to one of three static handlers in different fragment classes. The selector fixed at
 * construction decides both the handler and how target, firstArg and secondArg are cast. The
 * stored values must therefore be chosen to match the selector.
 */
package app.listeners.routing;

import android.content.DialogInterface;

import dk.velberel.bnet.area.createuserinvitation.CreatedUserListFragment;
import dk.velberel.bnet.area.genericform.fragments.digitalsignature.DigitalSignaturePreview;
import dk.velberel.bnet.area.medicalresult.MedicalResultListFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Dialog click listener that forwards the click to the handler chosen by the selector.
 */
public final class FragmentClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    /**
     * Must be the DigitalSignaturePreview for selector 1, and a String array for any other
     * selector.
     */
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    public FragmentClickListener(Object target, Object firstArg, Object secondArg, int selector) {
        this.selector = selector;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Selector 0 goes to the created-user option handler, and 1 goes to the sign-type handler.
        // Any other value goes to the medical result type handler. It takes the same String array
        // and HashMap as case 0, but a MedicalResultListFragment as secondArg.
        switch (selector) {
            case 0:
                CreatedUserListFragment.onChooseOptionSelected((String[]) target, (HashMap) firstArg, (CreatedUserListFragment) secondArg, dialog, which);
                return;
            case 1:
                DigitalSignaturePreview.onSignTypeSelected((DigitalSignaturePreview) target, (DigitalSignaturePreview.SignType) firstArg, (List) secondArg, dialog, which);
                return;
            default:
                MedicalResultListFragment.onChooseTypeSelected((String[]) target, (HashMap) firstArg, (MedicalResultListFragment) secondArg, dialog, which);
                return;
        }
    }
}
