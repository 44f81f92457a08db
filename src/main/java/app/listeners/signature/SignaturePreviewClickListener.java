package app.listeners.signature;

import android.view.View;

import dk.velberel.bnet.area.genericform.fragments.digitalsignature.DigitalSignaturePreview;

/**
 * View click listener that forwards the click to the preview handler chosen by the selector.
 */
public final class SignaturePreviewClickListener implements View.OnClickListener {
    public final int selector;
    public final DigitalSignaturePreview preview;

    public SignaturePreviewClickListener(DigitalSignaturePreview preview, int selector) {
        this.selector = selector;
        this.preview = preview;
    }

    @Override
    public final void onClick(View v) {
        // Selector 0 signs, 1 opens, and every other value closes the preview. The clicked view is
        // passed through to the handler.
        switch (selector) {
            case 0:
                DigitalSignaturePreview.onSignClick(preview, v);
                return;
            case 1:
                DigitalSignaturePreview.onOpenClick(preview, v);
                return;
            default:
                DigitalSignaturePreview.onCloseClick(preview, v);
                return;
        }
    }
}
