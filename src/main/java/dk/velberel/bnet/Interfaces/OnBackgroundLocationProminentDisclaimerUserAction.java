package dk.velberel.bnet.Interfaces;

public interface OnBackgroundLocationProminentDisclaimerUserAction {

    void disclaimerAccepted();
}
