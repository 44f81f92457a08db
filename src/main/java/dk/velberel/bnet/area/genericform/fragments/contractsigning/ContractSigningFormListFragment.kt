/*
 * Lists a child's contract-signing forms. userObjectModel must be set, by newInstance or setChild,
 * before onViewCreated, which uses it for the title and the request. Results of the repository's
 * event are observed through FormResultObserver, and handleListItemsChanged hands a resource to
 * the base's handleListItems. A row tap or the add button opens GenericFormFragment with the child
 * and institution ids, plus the form id for a row.
 */
package dk.velberel.bnet.area.genericform.fragments.contractsigning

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
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.repositories.contractsigning.ContractSigningRepository
import dk.velberel.bnet.repositories.helpers.RequestResponseResource
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.views.CustomIconValueView

/**
 * The contracts of a child to sign; a tap opens one, add opens a new contract form.
 */
class ContractSigningFormListFragment : BaseGenericFormListFragment(), ChildConsumer {
    /**
     * Reading this before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var userObjectModel: UserObjectModel<*>

    override fun setChild(child: Child) {
        userObjectModel = UserObjectModel<Child>(child)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mToolbar.setTitle(userObjectModel.name + " - " + getString(R.string.menu_contract_signing))
        mToolbar.registerRightButton({ onClick(null) }, MenuTopbar.MenuButtonType.ADD)
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // starts again when the view is recreated.
        ContractSigningRepository.instance.contractSigningItemsEvent.observe(viewLifecycleOwner, FormResultObserver(this, 1))
        ContractSigningRepository.instance.getContractSigningItems(userObjectModel.userObjectId, userObjectModel.institutionObjectId)
    }

    override fun onClick(v: View?) {
        val params = hashMapOf(UrlHandler.FormatTypes.ChildObjectId to userObjectModel.userObjectId.toString(),
            UrlHandler.FormatTypes.InstitutionObjectId to userObjectModel.institutionObjectId.toString())
        // Without a row, as for the add button's onClick(null), the new-form path gets only the
        // child and institution ids.
        var path = UrlHandler.RequestPath.GET_CONTRACT_SIGNING_FORM
        if (v is CustomIconValueView) {
            // The cast holds because the base's addRow gives each row its FormListItemModel as the
            // associated data model.
            params[UrlHandler.FormatTypes.FormId] = (v.containerModel.associatedDataModel as FormListItemModel).id
            path = UrlHandler.RequestPath.GET_CONTRACT_SIGNING_FORM_WITH_ID
        }
        // New and existing forms both send through the same multi-part path.
        activityCallback.switchFragment(GenericFormFragment.newInstance(GenericFormFragment().Model(path,
            UrlHandler.RequestPath.SEND_CONTRACT_SIGNING_FORM_ITEM_MULTI_PART, null, params, MediaSource.GenericForm.name, null, true, null)))
    }

    companion object {
        @JvmStatic
        fun newInstance(userObjectModel: UserObjectModel<*>) = ContractSigningFormListFragment().also { it.userObjectModel = userObjectModel }

        @JvmStatic
        fun handleListItemsChanged(fragment: ContractSigningFormListFragment, resource: RequestResponseResource<List<FormListItemModel>>?) =
            fragment.handleListItems(resource)
    }
}
