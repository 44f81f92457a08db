/*
 * Lists a child's vouchers and opens one in the generic form screen, either an existing voucher by
 * form id or a new voucher of a type the user picks. A VoucherViewModel scoped to this fragment
 * supplies both the list and the types; it is created and given the child in onViewCreated, so
 * setChild has to come first. Row taps and the toolbar's add button share onClick, and both paths
 * end in open, which builds the request parameters.
 */
package dk.velberel.bnet.area.voucher

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.R
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.image.MediaSource
import dk.velberel.bnet.area.genericform.fragments.BaseGenericFormListFragment
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.Alert.AlertManager
import dk.velberel.bnet.viewmodels.voucher.VoucherViewModel
import dk.velberel.bnet.views.CustomIconValueView

/**
 * A child's vouchers; a tap opens one, add offers the kinds of voucher and opens a new one of the
 * chosen kind.
 */
class VoucherListFragment : BaseGenericFormListFragment(), ChildConsumer {
    private lateinit var child: Child
    private lateinit var viewModel: VoucherViewModel

    override fun setChild(child: Child) {
        this.child = child
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mToolbar.setTitle(child.displayName + " - " + getString(R.string.menu_vouchers))
        mToolbar.registerRightButton({ onClick(null) }, MenuTopbar.MenuButtonType.ADD)
        // ViewModelProviders.of(this) scopes the model to this fragment, so it survives
        // configuration changes; init hands it the child whose vouchers and types it loads.
        viewModel = ViewModelProviders.of(this).get(VoucherViewModel::class.java)
        viewModel.init(UserObjectModel<Child>(child))
        viewModel.voucherItems.observe(viewLifecycleOwner) { handleListItems(it) }
    }

    override fun onClick(v: View?) {
        // A row opens its own voucher by form id; anything else, such as the add button's null,
        // falls through to choosing a type.
        if (v is CustomIconValueView) {
            open(UrlHandler.RequestPath.GET_VOUCHER_FORM_WITH_ID, UrlHandler.FormatTypes.FormId,
                (v.containerModel.associatedDataModel as FormListItemModel).id)
            return
        }
        // The types come as a resource: progress shows while it is LOADING, success opens a
        // picker, and error shows the status code.
        viewModel.voucherTypes.observe(viewLifecycleOwner) { types ->
            activityCallback.setProgressVisibility(types.status == RepoRequestStatusType.LOADING)
            if (types.status == RepoRequestStatusType.SUCCESS) {
                // The dialog lists display names in data order, so the chosen index maps straight
                // back: choosing i = 1 passes types.data[1].id as VoucherType.
                AlertDialog.Builder(context).setTitle(R.string.voucher_choose_type_title)
                    .setItems(types.data!!.map { it.displayName }.toTypedArray()) { _, i ->
                        open(UrlHandler.RequestPath.GET_VOUCHER_FORM_WITH_TYPE, UrlHandler.FormatTypes.VoucherType, types.data!![i].id)
                    }.show()
            } else if (types.status == RepoRequestStatusType.ERROR) {
                AlertManager.showErrorCode(context, types.statusCode.toString())
            }
        }
    }

    /**
     * Builds parameters from the child and institution ids plus the one extra key, FormId or
     * VoucherType, and opens the form with SEND_VOUCHER_FORM_ITEM_MULTI_PART where the termination
     * list passes its submit path.
     */
    private fun open(path: UrlHandler.RequestPath, key: UrlHandler.FormatTypes, value: String?) {
        // value may be null; it goes into the map as it is.
        val params = hashMapOf(UrlHandler.FormatTypes.ChildObjectId to child.id.toString(),
            UrlHandler.FormatTypes.InstitutionObjectId to child.InstitutionId.toString(), key to value)
        activityCallback.switchFragment(GenericFormFragment.newInstance(GenericFormFragment().Model(path,
            UrlHandler.RequestPath.SEND_VOUCHER_FORM_ITEM_MULTI_PART, null, params, MediaSource.GenericForm.name, null, true, null)))
    }
}
