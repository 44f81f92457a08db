package dk.velberel.bnet.views;

import androidx.fragment.app.Fragment;

/**
 * Shows the details screen a list row opened.
 */
public interface OnDetailsSwitch {
    void switchToDetails(Fragment fragment);
}
