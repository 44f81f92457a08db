package dk.velberel.bnet.area.genericform.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import dk.velberel.bnet.R
import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.genericform.models.FormListItemModel
import dk.velberel.bnet.area.genericform.views.models.CustomEmptyListModel
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel
import dk.velberel.bnet.area.genericform.views.models.CustomHeaderModel
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.models.FormListItemModelWrapper
import dk.velberel.bnet.repositories.helpers.RepoRequestStatusType
import dk.velberel.bnet.repositories.helpers.RequestResponseResource
import dk.velberel.bnet.repositories.helpers.getLoadingLiveData
import dk.velberel.bnet.sharedmenu.MenuTopbar
import dk.velberel.bnet.views.CustomEmptyListView
import dk.velberel.bnet.views.CustomHeaderView
import dk.velberel.bnet.views.CustomIconValueView

/**
 * Base of a child's list of forms: a top bar, one row per form (a tap goes to onClick with the
 * row; the top bar's add button calls onClick(null)), header rows where the list has them, and
 * the empty view.
 */
abstract class BaseGenericFormListFragment : BaseFragment(), View.OnClickListener {

    protected lateinit var mToolbar: MenuTopbar
    lateinit var emptyListView: CustomEmptyListView
    private lateinit var rows: LinearLayout

    open fun initViewModels() {}

    open fun setupToolbar() {}

    override fun getRealView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_generic_form_list, container, false)
        mToolbar = view.findViewById(R.id.generic_form_list_topbar)
        emptyListView = view.findViewById(R.id.generic_form_list_empty)
        rows = view.findViewById(R.id.generic_form_list_rows)
        return view
    }

    override fun normalResume() {}

    fun initAdapter(items: List<FormListItemModel>) {
        rows.removeAllViews()
        items.forEach { addRow(it) }
    }

    fun initAdapterWithHeaders(items: ArrayList<FormListItemModelWrapper>) {
        rows.removeAllViews()
        for (wrapper in items) {
            if (wrapper.isHeader) rows.addView(CustomHeaderView(context, CustomHeaderModel<Any>(wrapper.title)))
            else addRow(wrapper.item!!)
        }
    }

    /**
     * Shows a list request's state: progress while loading, the rows (or the empty view when there
     * are none), or the reset list after an error.
     */
    fun handleListItems(resource: RequestResponseResource<List<FormListItemModel>>?) {
        activityCallback.setProgressVisibility(resource?.status == RepoRequestStatusType.LOADING)
        when (resource?.status) {
            RepoRequestStatusType.LOADING -> {}
            RepoRequestStatusType.SUCCESS -> {
                initAdapter(resource.data ?: emptyList())
                emptyListView.setModel(CustomEmptyListModel<Any>(resource.data.isNullOrEmpty()))
            }
            else -> resetFormWithError()
        }
    }

    /**
     * The child's forms listed at the path, loading until they come.
     */
    protected fun childFormList(path: UrlHandler.RequestPath, childId: Int): LiveData<RequestResponseResource<List<FormListItemModel>>> {
        val list = getLoadingLiveData<List<FormListItemModel>>(null)
        VolleyFeedHandles(context).getChildFormListItems(path, childId, object : NetworkListener<Array<FormListItemModel>> {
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
     * A list that could not be had shows no rows, only the empty view.
     */
    fun resetFormWithError() {
        rows.removeAllViews()
        emptyListView.setModel(CustomEmptyListModel<Any>(true))
    }

    private fun addRow(item: FormListItemModel) {
        val model = CustomGenericIconValueModel<FormListItemModel>(item.displayName)
        model.setAssociatedDataModel(item)
        val row = CustomIconValueView(context, model)
        row.setOnClickListener(this)
        rows.addView(row)
    }
}
