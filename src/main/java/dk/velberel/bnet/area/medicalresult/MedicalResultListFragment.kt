/*
 * Shows the selected child's medical results grouped into sections by state, and lets the user
 * open an existing result or start a new one in a generic form. onViewCreated sets up the toolbar,
 * builds the list observer and then creates the view model, which receives the child stored
 * earlier by setChild. List updates pass through handleListItemsRecieved, which turns them into
 * header and item rows. The add button requests the result types, then opens the form directly or
 * first asks the user to pick a type. Tapping a row reopens that result's form.
 */
package dk.velberel.bnet.area.medicalresult

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.R
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.image.MediaSource
import dk.velberel.bnet.area.genericform.fragments.BaseGenericFormListFragment
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.area.genericform.views.models.CustomEmptyListModel
import dk.velberel.bnet.area.medicalresult.viewmodel.MedicalResultViewModel
import dk.velberel.bnet.models.FormListItemModelWrapper
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType
import dk.velberel.bnet.repositories.helpers.RequestResponseResource
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.utils.Alert.AlertManager
import dk.velberel.bnet.utils.translation.TranslationManager
import dk.velberel.bnet.views.CustomIconValueView
import java.io.Serializable

class MedicalResultListFragment : BaseGenericFormListFragment(), ChildConsumer {




    /**
     * Holds the child passed to the view model and used as ChildObjectId in every form request. It
     * must be set by setChild before onViewCreated.
     */
    private var mViewModel: MedicalResultViewModel? = null
    private var mMedicalResultListItemObserver: Observer<RequestResponseResource<List<FormListItemModel>>>? = null
    private var mMedicalResultTypesObserver: Observer<RequestResponseResource<List<FormListItemModel>>>? = null
    private var mEmptyModelObserver: Observer<CustomEmptyListModel<*>>? = null
    private var selectedUserObjectModel: UserObjectModel<*>? = null


    enum class ListObjectState {
        Sent,
        Pending,
        Approved,
        Rejected,
        Unknown;

        /**
         * Pending, Approved and Rejected have their own strings; every other value, Sent included,
         * takes the else string.
         */
        fun getTranslation(context: Context) : String{
            return when(this){
                Pending -> context.resources.getString(R.string.generic_form_medical_result_list_state_pending)
                Approved -> context.resources.getString(R.string.generic_form_medical_result_list_state_approved)
                Rejected -> context.resources.getString(R.string.generic_form_medical_result_list_state_rejected)
                else -> context.resources.getString(R.string.generic_form_medical_result_list_state_unkown)
            }

        }
    }

    /**
     * Groups items by state and flattens the groups into rows, putting a header before each group.
     * The LinkedHashMap keeps groups in the order their state first appears: states [Approved,
     * Pending, Approved] give Approved header, item1, item3, Pending header, item2.
     */
    private fun handleListItemsRecieved(items: List<FormListItemModel>) {

        //sort and prepare the menuitems
        val listItems = LinkedHashMap<ListObjectState, ArrayList<FormListItemModelWrapper>>()
        for(item in items){

            //if we dont have extra data to check list state then discard the item from list
            if(item.metadata == null) continue

            // Metadata is JSON whose "State" key maps onto ListObjectState; the item is then filed
            // under that state's section.
            // A state that is missing or not known files the item under Unknown.
            val state = Gson().fromJson(item.metadata, GenericListItemAdditionalData::class.java).state ?: ListObjectState.Unknown

            // The list is changed in place, so putting it back under the same key leaves the group
            // order as it was.
            if(listItems.containsKey(state)){
                listItems[state]?.let {
                    it.add(FormListItemModelWrapper(state.getTranslation(context), item, false))
                    listItems[state] = it
                }
            } else {
                val stateItems = ArrayList<FormListItemModelWrapper>()
                stateItems.add(FormListItemModelWrapper(state.getTranslation(context), item, false))
                listItems[state] = stateItems
            }
        }

        // Header rows carry only the state label and no item.
        val rows = ArrayList<FormListItemModelWrapper>()
        for(key in listItems.keys){
            rows.add(FormListItemModelWrapper(key.getTranslation(context), null, isHeader = true))
            listItems[key]?.let {
                for(formItem in it){
                    rows.add(formItem)
                }
            }
        }

        initAdapterWithHeaders(rows)

    }

    /**
     * Intentionally empty, so resuming does nothing extra here.
     */
    override fun normalResume() {}

    companion object {
        /**
         * These static helpers forward to the observers with !!, so they only work after
         * initObservers or requestMedicalResultTypes has created the matching observer.
         */
        @JvmStatic
        fun onMedicalResultListChanged(fragment: MedicalResultListFragment, resource: RequestResponseResource<List<FormListItemModel>>?) =
            fragment.mMedicalResultListItemObserver!!.onChanged(resource)

        @JvmStatic
        fun onMedicalResultTypesChanged(fragment: MedicalResultListFragment, resource: RequestResponseResource<List<FormListItemModel>>?) =
            fragment.mMedicalResultTypesObserver!!.onChanged(resource)

        /**
         * Does the same as the dialog's click handler: which indexes listItems, and its name looks
         * up the type whose id opens a new form.
         */
        @JvmStatic
        fun onChooseTypeSelected(listItems: Array<String>, listItemMap: HashMap<String, FormListItemModel>, fragment: MedicalResultListFragment, dialog: DialogInterface, which: Int) =
            fragment.navigationToForm(listItemMap[listItems[which]]!!.id, null)

        @JvmStatic
        fun newInstance(): MedicalResultListFragment {
            return MedicalResultListFragment()
        }


    }

    /**
     * Each call builds a new observer and registers it on what getMedicalResultTypes returns, tied
     * to the view lifecycle.
     */
    private fun requestMedicalResultTypes() {
        mMedicalResultTypesObserver = Observer { resource ->
            activityCallback.setProgressVisibility(false)

            // Progress is hidden on every update and shown again only while loading. A null
            // resource is ignored.
            if(resource != null) {
                when (resource.status) {
                    RepoRequestStatusType.SUCCESS -> {
                        // SUCCESS expects non-null data. An empty list opens nothing.
                        if(resource.data!!.size == 1){
                            //found only one type of result - send user to the form
                            navigationToForm(resource.data[0].id, null)
                        } else if(resource.data.size > 1){
                            //multiple types found - let user choose one
                            showChooseTypeDialog(resource.data)
                        }
                    }
                    RepoRequestStatusType.ERROR -> {
                        AlertManager.showErrorCode(context, AlertManager.ErrorCode.MEDICAL_RESULT_TYPES_FAILED)
                    }
                    RepoRequestStatusType.LOADING -> {
                        activityCallback.setProgressVisibility(true)
                    }
                }
            }
        }
        mViewModel!!.getMedicalResultTypes().observe(viewLifecycleOwner, mMedicalResultTypesObserver!!)
    }

    private fun init(userObjectModel: UserObjectModel<*>?) {
        selectedUserObjectModel = userObjectModel
    }

    /**
     * Needs mMedicalResultListItemObserver from initObservers, and it passes
     * selectedUserObjectModel, which may still be null, to the view model.
     */
    override fun initViewModels() {
        mViewModel = ViewModelProviders.of(this).get(MedicalResultViewModel::class.java)
        mViewModel!!.init(selectedUserObjectModel)
        mViewModel!!.medicalResultList.observe(viewLifecycleOwner, mMedicalResultListItemObserver!!)
    }

    /**
     * A new result is opened as (typeId, null), so FormId becomes "0". An existing result is
     * opened as ("0", formId). The child must be set, or the !! throws.
     */
    fun navigationToForm(resultType: String, formId: String?){
        val formatDataMap = HashMap<UrlHandler.FormatTypes, String>()
        formatDataMap[UrlHandler.FormatTypes.ChildObjectId] =  selectedUserObjectModel!!.userObjectId.toString()
        formatDataMap[UrlHandler.FormatTypes.Type] = resultType
        val requestPath = UrlHandler.RequestPath.GET_MEDICAL_RESULT_FORM
        if(formId == null) formatDataMap[UrlHandler.FormatTypes.FormId] = "0" else formatDataMap[UrlHandler.FormatTypes.FormId] = formId

        // Loads the form from GET_MEDICAL_RESULT_FORM and sends it to
        // SEND_MEDICAL_RESULT_FORM_ITEM_MULTI_PART, with media tagged as MedicalResults.
        val model = GenericFormFragment().Model(requestPath, UrlHandler.RequestPath.SEND_MEDICAL_RESULT_FORM_ITEM_MULTI_PART, null, formatDataMap, MediaSource.MedicalResults.name, null, true, null)
        val fragment = GenericFormFragment.newInstance(model)
        activityCallback.switchFragment(fragment)

    }


    /**
     * A null view means the toolbar add button, as registered in setupToolbar. A row opens only if
     * its associated data is a FormListItemModel, and any other view is ignored.
     */
    override fun onClick(v: View?) {
        when(v){

            //handle click on list item
            is CustomIconValueView -> {

                val model = v.containerModel
                val formData = model.associatedDataModel

                if(formData is FormListItemModel){
                    //found form data - send user to the form
                    navigationToForm("0", formData.id)
                }
            }

            null -> {
                //Start the process of adding result
                requestMedicalResultTypes()
            }
        }
    }

    /**
     * The order matters: initObservers must run before initViewModels, which passes the list
     * observer with !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        initObservers()
        initViewModels()
    }

    override fun setupToolbar() {
        mToolbar.registerRightButton({ onClick(null) }, MenuTopbar.MenuButtonType.ADD)
        mToolbar.setTitle(context.getString(R.string.menu_item_title_medical_results))
    }

    fun showChooseTypeDialog(list: List<FormListItemModel>) {
        val title = getString(R.string.generic_form_medical_result_choose_type_title)

        val listItemMap = HashMap<String, FormListItemModel>()
        for(item in list){
            // The key is the translated display name, so two types with the same translation leave
            // only the later one. The !! requires a translation to exist for every name.
            listItemMap[TranslationManager.getStringResourceByName(item.displayName, context)!!] = item
        }

        // The order comes from the HashMap, not from the input list. The click handler indexes
        // this same array, so which still matches the row shown.
        val listItems = listItemMap.keys.toTypedArray()

        val builder: AlertDialog.Builder = AlertDialog.Builder(this.context)
        builder.setTitle(title)
        builder.setItems(listItems) { _, which ->
            //found what choice the user made - send the user to form for selected type
            val type = listItemMap[listItems[which]]!!
            navigationToForm(type.id, null)
        }
        builder.create().show()
    }


    private fun initObservers() {
        // A null resource or ERROR resets the form. SUCCESS with data builds the rows and hides
        // the empty view, and SUCCESS with null or empty data shows the empty view instead.
        mMedicalResultListItemObserver = Observer { resource ->
            activityCallback.setProgressVisibility(false)
            when (resource?.status) {
                null -> resetFormWithError()
                RepoRequestStatusType.SUCCESS -> {
                    if (resource.data != null && resource.data.isNotEmpty()) {
                        handleListItemsRecieved(resource.data)
                        emptyListView.setModel(CustomEmptyListModel<String>(false))
                    } else {
                        emptyListView.setModel(CustomEmptyListModel<String>(true))
                    }
                }
                RepoRequestStatusType.ERROR -> {
                    resetFormWithError()
                }
                RepoRequestStatusType.LOADING -> {
                    activityCallback.setProgressVisibility(true)
                }
            }
        }
    }

    /**
     * Only stores the child, so it must be called before the view is created for the view model
     * and the form requests to see it.
     */
    override fun setChild(child: Child) {
        selectedUserObjectModel = UserObjectModel<Child>(child)
    }

    /**
     * Gson fills only the State key, matching it to an enum constant by name. Other metadata keys
     * are ignored.
     */
    data class GenericListItemAdditionalData(@SerializedName("State") val state: ListObjectState?) : Serializable
}
