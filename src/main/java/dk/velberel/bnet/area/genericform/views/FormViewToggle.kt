/*
 * Shows a titled on/off switch for a form field and keeps the field's model in step with it.
 * setupView inflates the layout into this view, styles the title and switch, copies the model's on
 * state and title into them, and only then attaches the checked-change listener. From then on each
 * change of the switch writes the new state to the model's on field. When the model has an
 * onInputChanged listener, the change is also reported to it as the string "true" or "false" with
 * the USER change type.
 */
package dk.velberel.bnet.area.genericform.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import dk.velberel.bnet.R
import dk.velberel.bnet.area.genericform.models.customviewcontainers.FormViewInputChangeType
import dk.velberel.bnet.area.genericform.views.base.FormElementView
import dk.velberel.bnet.area.genericform.views.models.FormViewToggleModel
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.bnet.utils.style.NBStyle

class FormViewToggle<T>: FormElementView {

    override var model: FormViewToggleModel<T>
    private lateinit var switch: Switch
    private lateinit var txtTitle: TextView

    constructor(context: Context, model: FormViewToggleModel<T>) : super(context) {
        this.model = model
    }

    private fun initView(){
        val inflater = LayoutInflater.from(context)
        // Passing this as root attaches the layout to this view, so the switch and title are found
        // beneath thisview.
        thisview = inflater.inflate(R.layout.form_view_toggle, this)

        switch = thisview.findViewById(R.id.form_view_toggle_switch)
        txtTitle = thisview.findViewById(R.id.form_view_toggle_title)
        NBStyle.textView(txtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
        NBStyle.swi(switch, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
    }

    private fun setupSwitch(){
        switch.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(model.onInputChanged != null){
                    // The model is updated before the listener is called, so a listener that reads
                    // model.on sees the new state.
                    model.on = isChecked // Ensure datamodel is set
                    model.onInputChanged!!.onUserInputChanged(model, isChecked.toString(), FormViewInputChangeType.USER)
                }else {
                    model.on = isChecked // Ensure datamodel is set
                }
            }
        })
    }

    override fun setupView(model: BaseViewContainerModel<*>) {

        when (model) {
            is FormViewToggleModel<*> -> {
                this.initView()
                // A null on state shows as off, while the model's value stays null until the
                // switch changes.
                model.on?.let {
                    switch.isChecked = it
                } ?: run {
                    switch.isChecked = false
                }
                txtTitle.text = model.title
                // The listener is attached after the initial isChecked is set, so that setup does
                // not write back to the model or notify onInputChanged.
                setupSwitch()
            }
        }
    }
}
