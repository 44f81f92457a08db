/*
 * Lists a child's portfolio forms and opens the tapped one in the generic form screen. setChild
 * must run before the view is created, because onViewCreated reads the lateinit child for the
 * toolbar title and the list request, and reading it unset throws. The list result goes to
 * FormResultObserver, and onClick takes the form id from the tapped row's data model.
 */
package dk.velberel.bnet.area.portfolio

import android.os.Bundle
import android.view.View
import app.listeners.forms.FormResultObserver
import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.R
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.image.MediaSource
import dk.velberel.bnet.area.genericform.fragments.BaseGenericFormListFragment
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.repositories.helpers.RequestResponseResource
import dk.velberel.bnet.views.CustomIconValueView

/**
 * A child's portfolio forms; a tap shows one.
 */
class PortfolioListFragment : BaseGenericFormListFragment(), ChildConsumer {
    private lateinit var child: Child

    override fun setChild(child: Child) {
        this.child = child
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mToolbar.setTitle(child.displayName + " - " + getString(R.string.menu_portfolio))
        // The list request is keyed by the child's id and observed only while the view lifecycle
        // is alive.
        childFormList(UrlHandler.RequestPath.PORTFOLIO_LIST, child.id).observe(viewLifecycleOwner, FormResultObserver(this, 2))
    }

    override fun onClick(v: View?) {
        // Only rows are expected here: a click from a view that is not a CustomIconValueView, or
        // whose data model is not a FormListItemModel, throws.
        val item = (v as CustomIconValueView).containerModel.associatedDataModel as FormListItemModel
        val params = hashMapOf(UrlHandler.FormatTypes.ChildObjectId to child.id.toString(), UrlHandler.FormatTypes.FormId to item.id)
        // Null is passed where the termination list passes its submit and update paths.
        activityCallback.switchFragment(GenericFormFragment.newInstance(GenericFormFragment().Model(
            UrlHandler.RequestPath.PORTFOLIO_FORM, null, null, params, MediaSource.GenericForm.name, false, false, null)))
    }

    companion object {
        /**
         * Static so Java callers can route a list result to the fragment's handleListItems.
         */
        @JvmStatic
        fun handleListItemsChanged(fragment: PortfolioListFragment, resource: RequestResponseResource<List<FormListItemModel>>?) =
            fragment.handleListItems(resource)
    }
}
