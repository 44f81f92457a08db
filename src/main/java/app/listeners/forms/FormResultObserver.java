/*
 * Lets one Observer class serve five form list fragment types. The selector fixed at construction
 * says which subclass the stored base reference really is. On each update the fragment and the
 * update are cast, and both are handed to that subclass's static handler. The fragment reference
 * is kept for the observer's lifetime.
 */
package app.listeners.forms;

import androidx.lifecycle.Observer;

import dk.velberel.bnet.area.feedback.FeedbackListFragment;
import dk.velberel.bnet.area.genericform.fragments.BaseGenericFormListFragment;
import dk.velberel.bnet.area.genericform.fragments.contractsigning.ContractSigningFormListFragment;
import dk.velberel.bnet.area.portfolio.PortfolioListFragment;
import dk.velberel.bnet.area.termination.TerminationListFragment;
import dk.velberel.bnet.fragments.vaccinationdocumentation.VaccinationDocumentationFormListFragment;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

/**
 * Observer that forwards a resource update to the form list fragment chosen by the selector.
 */
public final class FormResultObserver implements Observer {
    public final int selector;
    /**
     * Declared as the shared base type, and the real subclass is recovered by a cast in onChanged.
     * That subclass must match the selector, or the cast throws ClassCastException.
     */
    public final BaseGenericFormListFragment fragment;

    public FormResultObserver(BaseGenericFormListFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Cases 0 to 3 pick feedback, contract signing, portfolio and termination. Every other
        // value goes to the vaccination documentation handler. For example, selector 2 with a
        // PortfolioListFragment calls PortfolioListFragment.handleListItemsChanged.
        switch (selector) {
            case 0:
                FeedbackListFragment.handleListItemsChanged((FeedbackListFragment) fragment, (RequestResponseResource) object);
                return;
            case 1:
                ContractSigningFormListFragment.handleListItemsChanged((ContractSigningFormListFragment) fragment, (RequestResponseResource) object);
                return;
            case 2:
                PortfolioListFragment.handleListItemsChanged((PortfolioListFragment) fragment, (RequestResponseResource) object);
                return;
            case 3:
                TerminationListFragment.handleListItemsChanged((TerminationListFragment) fragment, (RequestResponseResource) object);
                return;
            default:
                VaccinationDocumentationFormListFragment.onVaccinationItemResult((VaccinationDocumentationFormListFragment) fragment, (RequestResponseResource) object);
                return;
        }
    }
}
