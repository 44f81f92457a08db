/*
 * Lists a child's vaccination forms and opens a generic form screen for either a new form or an
 * existing one. The fragment needs its user model from newInstance or setChild before
 * onCreateView. There, initViewModels builds the view model with that model and starts the list
 * request, and observeViewModels routes the results to vaccinationItemObserver, which fills the
 * adapter or shows the empty view. onClick builds the form request from the model's child and
 * institution ids, plus the form id when a list value was tapped.
 */
package dk.velberel.bnet.fragments.vaccinationdocumentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import dk.velberel.bnet.Interfaces.ChildConsumer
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
import dk.velberel.bnet.viewmodels.FormViewModelFactory
import dk.velberel.bnet.viewmodels.vaccinationdocumentation.VaccinationViewModel
import dk.velberel.bnet.views.CustomIconValueView

class VaccinationDocumentationFormListFragment : BaseGenericFormListFragment(), ChildConsumer {
    /**
     * Reading this before init or setChild throws UninitializedPropertyAccessException, so
     * onCreateView cannot run first.
     */
    private lateinit var selectedUserObjectModel: UserObjectModel<*>
    private lateinit var viewModel: VaccinationViewModel
    private val vaccinationItemObserver: Observer<RequestResponseResource<List<FormListItemModel>>> =
        Observer { resource ->
            activityCallback.setProgressVisibility(false)
            when (resource?.status) {
                RepoRequestStatusType.SUCCESS -> {
                    // Only a non-empty list replaces the adapter. An empty or null list shows the
                    // empty view and leaves the adapter as it was.
                    if (!resource.data.isNullOrEmpty()) {
                        initAdapter(resource.data)
                        emptyListView.setModel(CustomEmptyListModel<Any>(false))
                    } else {
                        emptyListView.setModel(CustomEmptyListModel<Any>(true))
                    }
                }
                RepoRequestStatusType.ERROR -> resetFormWithError()
                RepoRequestStatusType.LOADING -> activityCallback.setProgressVisibility(
                    true
                )
                // A null resource is handled the same way as an error.
                null -> resetFormWithError()
            }
        }


    override fun initViewModels() {
        viewModel = ViewModelProviders.of(
            this,
            FormViewModelFactory(selectedUserObjectModel)
        ).get(VaccinationViewModel::class.java).apply {
            // The list request starts as soon as the view model is obtained, so it runs on every
            // onCreateView.
            getVaccinationItemList()
        }
    }

    override fun onClick(v: View?) {
        val params = hashMapOf<UrlHandler.FormatTypes, String>()
        params[UrlHandler.FormatTypes.ChildObjectId] =
            selectedUserObjectModel.userObjectId.toString()
        params[UrlHandler.FormatTypes.InstitutionObjectId] =
            selectedUserObjectModel.institutionObjectId.toString()

        // This starts as the new-form path, and only a CustomIconValueView switches it. For
        // example, the toolbar's onClick(null) requests GET_VACCINATION_FORM with only the child
        // and institution ids.
        var apiUrl = UrlHandler.RequestPath.GET_VACCINATION_FORM
        when (v) {
            is CustomIconValueView -> {
                // Specific value was clicked
                val containerModel = v.containerModel
                // FormId is added only when the value's model is a FormListItemModel.
                if (containerModel.associatedDataModel is FormListItemModel) {
                    params[UrlHandler.FormatTypes.FormId] =
                        (containerModel.associatedDataModel as FormListItemModel).id
                }
                apiUrl = UrlHandler.RequestPath.GET_VACCINATION_FORM_WITH_ID
            }
        }

        // Model is an inner class, so it is built on a separate GenericFormFragment instance.
        // newInstance then makes the fragment that is shown. Submissions use the multipart
        // vaccination path, tagged with MediaSource.Vaccination's name.
        val model = GenericFormFragment().Model(
            apiUrl,
            UrlHandler.RequestPath.SEND_VACCINATION_FORM_ITEM_MULTI_PART,
            null,
            params,
            MediaSource.Vaccination.name,
            null,
            true,
            null
        )

        activityCallback.switchFragment(
            GenericFormFragment.newInstance(
                model
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initViewModels must come first, because observeViewModels reads viewModel.
        initViewModels()
        observeViewModels()

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
    }

    override fun setupToolbar() {
        // The add button reuses onClick with a null view, which opens a blank form.
        mToolbar.registerRightButton(object : MenuTopbar.OnMenuRightClicked {
            override fun onMenuRightClick() {
                onClick(null)
            }
        }, MenuTopbar.MenuButtonType.ADD)
    }


    private fun init(userObjectModel: UserObjectModel<*>) {
        this.selectedUserObjectModel = userObjectModel
    }

    private fun observeViewModels() {
        viewModel.vaccinationItemEvent.observe(viewLifecycleOwner, vaccinationItemObserver)
    }

    companion object {
        /**
         * Passes a resource straight to the observer without going through the LiveData, giving
         * the same UI handling.
         */
        @JvmStatic
        fun onVaccinationItemResult(fragment: VaccinationDocumentationFormListFragment, resource: RequestResponseResource<List<FormListItemModel>>?) =
            fragment.vaccinationItemObserver.onChanged(resource)

        @JvmStatic
        fun newInstance(userObjectModel: UserObjectModel<*>) =
            VaccinationDocumentationFormListFragment().apply {
                // Sets the model before the fragment is attached, so it is ready by onCreateView.
                init(userObjectModel)
            }
    }

    override fun setChild(child: Child) {
        // onClick uses the new model at once, but a view model that was already created keeps the
        // model it was built with.
        selectedUserObjectModel = UserObjectModel<Child>(child)
    }
}
