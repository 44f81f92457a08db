/*
 * Hosts a form screen built from a list of models that a subclass supplies. getRealView inflates
 * the fragment layout, finds the top bar and the form container, and lets the subclass fill in the
 * menu before it runs reloadForm. reloadForm asks the subclass for the models and passes each one
 * to defineOnInput so it can subscribe to changes. It then hands the list to
 * GenericFormBuilderEngine, whose returned views replace the container's contents. The fragment
 * also gives itself to the engine as its OnGetContainerModelListener.
 */
package dk.velberel.bnet.area.genericform.views.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import dk.velberel.bnet.R
import dk.velberel.bnet.area.genericform.GenericFormBuilderEngine
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener
import dk.velberel.bnet.area.genericform.views.models.FormViewIconTitleSubtitleModel
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.sharedmenu.MenuTopbar

public abstract class FormFragment : BaseFragment(), OnGetContainerModelListener {
    
    lateinit var menu: MenuTopbar
    lateinit var formView: LinearLayout
    private lateinit var thisView: View
    /**
     * Starts empty and is replaced on every reloadForm.
     */
    private var formModels: List<BaseViewContainerModel<*>> = listOf()



    private fun initViews(){

        menu = thisView.findViewById(R.id.form_topbar)
        formView = thisView.findViewById(R.id.form_container)

    }

    private fun loadForm(models: List<BaseViewContainerModel<*>>){
        // Clearing first lets reloadForm run more than once without stacking duplicate rows.
        formView.removeAllViews()

        var engine = GenericFormBuilderEngine(context, this)
        val formViews = engine.getViewForModels(models)
        for (formView in formViews) {
            this.formView.addView(formView)
        }
    }

    private fun setupInputCallback(models: List<BaseViewContainerModel<*>>){
        for (model in models){
            defineOnInput(model)
        }
    }

    /**
     * Delegates
     */
    abstract fun defineMenu(menu: MenuTopbar)
    abstract fun defineForm(): List<BaseViewContainerModel<*>>
    abstract fun defineOnInput(model: BaseViewContainerModel<*>)

    /*---------* Public API **---------*/

    fun reloadForm() {
        /* Define Form */
        formModels = defineForm()
        // Input callbacks are set on the models before their views are built.
        setupInputCallback(formModels) //Subscribe to changes
        loadForm(formModels)
    }

    /*---------* Fragment overrides **---------*/


    override fun normalResume() {

    }

    override fun getRealView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With attachToRoot false, the view is not added to container here; the returned view is
        // handed back to the caller.
        thisView = inflater!!.inflate(R.layout.fragment_form, container, false)

        initViews()
        defineMenu(menu)

        // reloadForm adds rows to formView, so initViews must have run before it.
        reloadForm()

        return thisView
    }

    override fun onContainerModelGet(containerModel: BaseViewContainerModel<*>?) {
        when(containerModel){
            is FormViewIconTitleSubtitleModel -> {
                print("check")
            }
        }
    }
}
