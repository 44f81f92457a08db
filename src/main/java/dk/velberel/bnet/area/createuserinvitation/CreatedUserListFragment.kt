/*
 * Lists the users and invitations the parent created, and lets the parent add, edit or delete
 * them. Two requests, one per list, each fill their own LiveData, and their observers hand the
 * results to the static handlers, which store the list and rebuild all rows. A tap on a row opens
 * a dialog: one choice opens the create-user form for that item, the other sends a delete. The
 * delete's result drops the item from both lists. The toolbar's add button opens an empty
 * create-user form.
 */
package dk.velberel.bnet.area.createuserinvitation

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import app.listeners.routing.CreatedUserObserver
import app.listeners.routing.FragmentClickListener
import dk.velberel.bnet.R
import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.api.image.MediaSource
import dk.velberel.bnet.area.genericform.fragments.BaseGenericFormListFragment
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.models.FormListItemModelWrapper
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType
import dk.velberel.bnet.repositories.helpers.RequestResponseResource
import dk.velberel.bnet.repositories.helpers.getLoadingLiveData
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.Alert.AlertManager
import dk.velberel.bnet.views.CustomIconValueView

/**
 * The users and invitations the parent created: a tap offers to edit or delete one, add opens the
 * create-user form.
 */
class CreatedUserListFragment : BaseGenericFormListFragment() {
    /**
     * Null until the first successful answer; until then show() gives the list only its header
     * row.
     */
    private var users: List<FormListItemModel>? = null
    private var invitations: List<FormListItemModel>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mToolbar.setTitle(getString(R.string.menu_created_users))
        mToolbar.registerRightButton({ onClick(null) }, MenuTopbar.MenuButtonType.ADD)
        // Both requests start together each time the view is created, and they may answer in
        // either order.
        load(UrlHandler.RequestPath.CREATED_USERS).observe(viewLifecycleOwner, CreatedUserObserver(this, 0))
        load(UrlHandler.RequestPath.CREATED_INVITATIONS).observe(viewLifecycleOwner, CreatedUserObserver(this, 1))
    }

    /**
     * Each call sends a new request and returns a new LiveData. It starts as loading and is set
     * once: to success with the items, which are null when the body had none, or to an error with
     * the message and status code.
     */
    private fun load(path: UrlHandler.RequestPath): LiveData<RequestResponseResource<List<FormListItemModel>>> {
        val list = getLoadingLiveData<List<FormListItemModel>>(null)
        VolleyFeedHandles(context).getCreatedUsers(path, object : NetworkListener<Array<FormListItemModel>> {
            override fun acceptResponse(data: Array<FormListItemModel>?) {
                list.value = RequestResponseResource.success(data?.toList())
            }

            override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                list.value = RequestResponseResource.error(error, null, statusCode)
            }
        })
        return list
    }

    /**
     * Shows both lists behind their headers once both came.
     */
    private fun show() {
        val rows = ArrayList<FormListItemModelWrapper>()
        // Each success rebuilds all rows from both fields, users first, so a list that has not
        // answered yet appears as a bare header.
        for ((title, items) in listOf(getString(R.string.created_users_users) to users, getString(R.string.created_users_invitations) to invitations)) {
            // The header row carries the title and no item, and each item row below it carries the
            // same title.
            rows.add(FormListItemModelWrapper(title, null, true))
            items?.forEach { rows.add(FormListItemModelWrapper(title, it, false)) }
        }
        initAdapterWithHeaders(rows)
    }

    override fun onClick(v: View?) {
        // The toolbar's add button passes null, which is not a row view, so it ends up here and
        // opens an empty form of the user type.
        if (v !is CustomIconValueView) {
            openForm(UrlHandler.RequestPath.GET_CREATE_USER_FORM, UrlHandler.FormatTypes.Type, "user")
            return
        }
        val item = v.containerModel.associatedDataModel as FormListItemModel
        val options = arrayOf(getString(R.string.created_users_edit), getString(R.string.Slet))
        AlertDialog.Builder(context)
            .setTitle(item.displayName)
            .setItems(options, FragmentClickListener(options, hashMapOf(options[0] to item, options[1] to item), this, 0))
            .show()
    }

    private fun openForm(path: UrlHandler.RequestPath, type: UrlHandler.FormatTypes, value: String) {
        activityCallback.switchFragment(GenericFormFragment.newInstance(GenericFormFragment().Model(path,
            UrlHandler.RequestPath.SEND_CREATE_USER_FORM_ITEM_MULTI_PART, null, hashMapOf(type to value),
            MediaSource.GenericForm.name, null, true, null)))
    }

    companion object {
        @JvmStatic
        fun handleUsersResponse(fragment: CreatedUserListFragment, resource: RequestResponseResource<List<FormListItemModel>>?) {
            // Only the users' answer goes through handleListItems; the invitations' answer skips
            // it.
            fragment.handleListItems(resource)
            if (resource?.status == RepoRequestStatusType.SUCCESS) {
                fragment.users = resource.data
                fragment.show()
            }
        }

        @JvmStatic
        fun handleInvitationResponse(fragment: CreatedUserListFragment, resource: RequestResponseResource<List<FormListItemModel>>?) {
            if (resource?.status == RepoRequestStatusType.SUCCESS) {
                fragment.invitations = resource.data
                fragment.show()
            }
        }

        /**
         * A deleted user is gone from the list at once; a failed delete shows its code.
         */
        @JvmStatic
        fun handleUpdateResponse(fragment: CreatedUserListFragment, resource: RequestResponseResource<FormListItemModel>?) {
            when (resource?.status) {
                RepoRequestStatusType.SUCCESS -> {
                    // minus drops the first entry equal to the deleted item from each list, and a
                    // null list stays null.
                    fragment.users = fragment.users?.minus(resource.data!!)
                    fragment.invitations = fragment.invitations?.minus(resource.data!!)
                    fragment.show()
                }
                RepoRequestStatusType.ERROR -> AlertManager.showErrorCode(fragment.context, resource.statusCode.toString())
                else -> {}
            }
        }

        /**
         * The first option edits the user in the create-user form, the second deletes it.
         */
        @JvmStatic
        fun onChooseOptionSelected(options: Array<String>, items: HashMap<String, FormListItemModel>, fragment: CreatedUserListFragment, dialog: DialogInterface, which: Int) {
            val item = items[options[which]]!!
            if (which == 0) {
                // Editing opens the form path for an existing form, with the item's id passed
                // under the FormId format type.
                fragment.openForm(UrlHandler.RequestPath.GET_CREATE_USER_FORM_OPEN, UrlHandler.FormatTypes.FormId, item.id)
                return
            }
            // The delete's result goes through a fresh LiveData observed for the view's lifecycle.
            // On success it carries the chosen item itself, because the backend's text answer is
            // not used.
            val update = getLoadingLiveData<FormListItemModel>(null)
            update.observe(fragment.viewLifecycleOwner, CreatedUserObserver(fragment, 2))
            VolleyFeedHandles(fragment.context).deleteCreatedUser(item.id, object : NetworkListener<String> {
                override fun acceptResponse(data: String?) {
                    update.value = RequestResponseResource.success(item)
                }

                override fun onError(error: String?, statusCode: Int, data: ByteArray?) {
                    update.value = RequestResponseResource.error(error, null, statusCode)
                }
            })
        }
    }
}
