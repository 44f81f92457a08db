package dk.velberel.bnet.area.genericform.interfaces;

/**
 * Told after a form was submitted.
 */
public interface OnFormSuccess {
    void onFormSuccess();
}
