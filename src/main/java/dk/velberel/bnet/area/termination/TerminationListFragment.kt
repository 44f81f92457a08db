/*
 * Lists a child's termination polls and opens either an existing poll or a new one in the generic
 * form screen. The toolbar's add button and a row tap share onClick: a null view means a new poll,
 * a row view means that row's poll. setChild must run before onViewCreated, since the lateinit
 * child is read there.
 */
package dk.velberel.bnet.area.termination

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
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.views.CustomIconValueView

/**
 * A child's termination polls; a tap opens one, add opens a new poll.
 */
class TerminationListFragment : BaseGenericFormListFragment(), ChildConsumer {
    private lateinit var child: Child

    override fun setChild(child: Child) {
        this.child = child
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mToolbar.setTitle(child.displayName + " - " + getString(R.string.menu_termination))
        // The add button calls onClick with null, which is not a row, so it takes the new-poll
        // path.
        mToolbar.registerRightButton({ onClick(null) }, MenuTopbar.MenuButtonType.ADD)
        childFormList(UrlHandler.RequestPath.TERMINATION_LIST, child.id).observe(viewLifecycleOwner, FormResultObserver(this, 3))
    }

    override fun onClick(v: View?) {
        // Both cases send the child and institution ids; the form id is added only for a row.
        val params = hashMapOf(UrlHandler.FormatTypes.ChildObjectId to child.id.toString(),
            UrlHandler.FormatTypes.InstitutionObjectId to child.InstitutionId.toString())
        var path = UrlHandler.RequestPath.TERMINATiON_FORM
        // Example: a tapped row with id "42" sets FormId to "42" and switches to
        // TERMINATiON_FORM_OPEN; a null view keeps TERMINATiON_FORM and sends no FormId.
        if (v is CustomIconValueView) {
            params[UrlHandler.FormatTypes.FormId] = (v.containerModel.associatedDataModel as FormListItemModel).id
            path = UrlHandler.RequestPath.TERMINATiON_FORM_OPEN
        }
        // New and opened polls share the same submit and update paths.
        activityCallback.switchFragment(GenericFormFragment.newInstance(GenericFormFragment().Model(path,
            UrlHandler.RequestPath.TERMINATION_FORM_SUBMIT, UrlHandler.RequestPath.TERMINATION_FORM_UPDATE, params,
            MediaSource.GenericForm.name, null, true, null)))
    }

    companion object {
        @JvmStatic
        fun handleListItemsChanged(fragment: TerminationListFragment, resource: RequestResponseResource<List<FormListItemModel>>?) =
            fragment.handleListItems(resource)
    }
}
