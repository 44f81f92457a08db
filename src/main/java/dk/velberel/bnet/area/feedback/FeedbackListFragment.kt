/*
 * Shows a child's feedback forms as a list and opens the generic form screen for a new or an
 * existing form. Once setChild has stored the chosen child, onCreateView asks the view model for
 * that child's items and starts observing its list event. listItemObserver turns each loading,
 * success or error result into progress, list or empty-view state. Tapping a list row or the
 * toolbar's add button goes through onClick, which builds the URL format values and hands a
 * GenericFormFragment model to the activity callback.
 */
package dk.velberel.bnet.area.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import dk.velberel.bnet.Interfaces.ChildConsumer
import dk.velberel.bnet.api.Config
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.image.MediaSource
import dk.velberel.bnet.area.genericform.fragments.BaseGenericFormListFragment
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.area.genericform.views.models.CustomEmptyListModel
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType
import dk.velberel.bnet.repositories.helpers.RequestResponseResource
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.views.CustomIconValueView

class FeedbackListFragment : BaseGenericFormListFragment(), ChildConsumer {
    /**
     * Created in initViewModels, which must run before observeViewModels reads it.
     */
    private lateinit var viewModel: FeedbackViewModel
    /**
     * Set only by setChild, which must be called before onCreateView, because initViewModels reads
     * this at once and a lateinit read before assignment throws.
     */
    private lateinit var selectedUserObjectModel : UserObjectModel<Child>

    /**Observers**/
    private val listItemObserver =
            Observer { resource: RequestResponseResource<List<FormListItemModel>?>? ->
                activityCallback.setProgressVisibility(false)
                when (resource?.status) {
                    // A null resource also lands here, since the safe call yields a null status.
                    null -> resetFormWithError()
                    RepoRequestStatusType.ERROR -> resetFormWithError()
                    RepoRequestStatusType.SUCCESS -> {
                        val resultList = resource.data
                        // Null and empty data are treated alike: no adapter is built and the
                        // empty-list view is shown.
                        if (resultList != null && resultList.isNotEmpty()) {
                            initAdapter(resultList)
                            emptyListView.setModel(CustomEmptyListModel<Any>(false))
                        } else {
                            emptyListView.setModel(CustomEmptyListModel<Any>(true))
                        }
                    }
                    RepoRequestStatusType.LOADING -> activityCallback.setProgressVisibility(true)
                }
            }

    override fun initViewModels() {
        viewModel = ViewModelProviders.of(this)
                .get(FeedbackViewModel::class.java)
        viewModel.setRepository(FeedbackRepository.instance)
        viewModel.getItemList(selectedUserObjectModel)
    }

    override fun onClick(v: View?) {
        // These keys fill the form screen's request paths. The child and institution ids are
        // always set, and the form id only when a list row was tapped.
        val formatTypes = HashMap<UrlHandler.FormatTypes, String>()
        formatTypes[UrlHandler.FormatTypes.ChildObjectId] = this.selectedUserObjectModel.userObjectId.toString()
        formatTypes[UrlHandler.FormatTypes.InstitutionObjectId] = this.selectedUserObjectModel.institutionObjectId.toString()

        // Set up default values.
        var requestPath  = UrlHandler.RequestPath.FEEDBACK_FORM


        // A null view, as the toolbar's add button sends, or any other view type keeps the
        // new-form path.
        if(v is CustomIconValueView){
            // Overwrite values if it is being opened.
            val data = v.containerModel.associatedDataModel
            if(data is FormListItemModel){
                // The form id comes from the row's data model, and the open path below is chosen
                // even when that model is not a FormListItemModel.
                formatTypes[UrlHandler.FormatTypes.FormId] = data.id
            }
            requestPath = UrlHandler.RequestPath.FEEDBACK_FORM_OPEN
        }
        formatTypes[UrlHandler.FormatTypes.BaseUrl] = Config.getBaseUrl()

        val mediaSource = MediaSource.GenericForm.toString()
        val model = GenericFormFragment().Model(
                requestPath,
                UrlHandler.RequestPath.FEEDBACK_FORM_SUBMIT,
                UrlHandler.RequestPath.FEEDBACK_FORM_UPDATE,
                formatTypes,
                mediaSource,
                null,
                true,
                null)
        val genericForm = GenericFormFragment.newInstance(model)
        activityCallback.switchFragment(genericForm)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view model must exist before observeViewModels attaches listItemObserver to it.
        initViewModels()
        observeViewModels()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    override fun setupToolbar() {
        object : MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {
                // Passing null makes onClick open an empty new form rather than an existing one.
                onClick(null)
            }
        }.let {
            this.mToolbar.registerRightButton(it, MenuTopbar.MenuButtonType.ADD)
        }
    }

    private fun init() {
    }

    companion object {

        /**
         * Feeds a resource straight into the fragment's observer, giving the same UI handling as a
         * LiveData update.
         */
        @JvmStatic
        fun handleListItemsChanged(fragment: FeedbackListFragment, resource: RequestResponseResource<List<FormListItemModel>?>?) =
            fragment.listItemObserver.onChanged(resource)

        @JvmStatic
        fun newInstance(): FeedbackListFragment {
            return FeedbackListFragment().apply {
                init()
            }
        }
    }

    /**Observers**/

    private fun observeViewModels(){
        // Bound to the view lifecycle, so updates stop when the view is destroyed and resume for a
        // new view.
        viewModel.getListItemEvent().observe(viewLifecycleOwner, listItemObserver)
    }

    override fun setChild(child: Child) {
        this.selectedUserObjectModel = UserObjectModel(child)
    }
}
