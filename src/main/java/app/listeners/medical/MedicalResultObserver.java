/*
 * Passes each observed update to one of two static handlers on MedicalResultListFragment, so one
 * observer class can watch both the result list and the result types. The selector set at
 * construction picks the handler, and the update is cast to RequestResponseResource first.
 */
package app.listeners.medical;

import androidx.lifecycle.Observer;

import dk.velberel.bnet.area.medicalresult.MedicalResultListFragment;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

/**
 * Observer that forwards a resource update to the fragment handler chosen by the selector.
 */
public final class MedicalResultObserver implements Observer {
    public final int selector;
    public final MedicalResultListFragment fragment;

    public MedicalResultObserver(MedicalResultListFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }
    @Override
    public final void onChanged(Object object) {
        // Selector 0 means the result list, and any other value means the result types.
        switch (selector) {
            case 0:
                MedicalResultListFragment.onMedicalResultListChanged(fragment, (RequestResponseResource) object);
                return;
            default:
                MedicalResultListFragment.onMedicalResultTypesChanged(fragment, (RequestResponseResource) object);
                return;
        }
    }
}
