/*
 * Routes a view click to the clear or accept handler of a DigitalSignatureFragment, so one
 * listener class can serve two buttons. The selector fixed at construction picks the handler, and
 * the clicked view is passed on.
 */
package app.listeners.signature;

import android.view.View;

import dk.velberel.bnet.area.genericform.fragments.digitalsignature.DigitalSignatureFragment;

/**
 * View click listener that forwards the click to the fragment handler chosen by the selector.
 */
public final class SignatureFragmentClickListener implements View.OnClickListener {
    public final int selector;
    public final DigitalSignatureFragment fragment;

    public SignatureFragmentClickListener(DigitalSignatureFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 clears, and any other value accepts.
        switch (selector) {
            case 0:
                DigitalSignatureFragment.onClearClick(fragment, v);
                return;
            default:
                DigitalSignatureFragment.onAcceptClick(fragment, v);
                return;
        }
    }
}
