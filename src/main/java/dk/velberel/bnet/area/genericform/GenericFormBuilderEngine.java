/*
 * Turns the row models of a server-driven form into Android views. A model either brings its own
 * view or is matched by its class to a view type. Models that can be tapped or typed into get the
 * engine's listener first, so their input reaches it. The selectable text row is built here by
 * hand from a layout.
 */
package dk.velberel.bnet.area.genericform;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.models.metadata.FormViewPresentationStyle;
import dk.velberel.bnet.area.genericform.views.CustomGenericFormImageTitleView;
import dk.velberel.bnet.area.genericform.views.CustomGenericFormNetworkImageTitleView;
import dk.velberel.bnet.area.genericform.views.CustomGenericFormSpinnerView;
import dk.velberel.bnet.area.genericform.views.CustomGenericHeaderView;
import dk.velberel.bnet.area.genericform.views.CustomGenericTextBodyView;
import dk.velberel.bnet.area.genericform.views.CustomGenericTextInputView;
import dk.velberel.bnet.area.genericform.views.CustomSimpleTextButtonView;
import dk.velberel.bnet.area.genericform.views.models.CustomFormSelectableTextHintModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericFormSpinnerModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericHeaderModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextBodyModel;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextInputModel;
import dk.velberel.bnet.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.utils.style.NBStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one view per form row model; taps and input in the views go to the listener.
 */
public class GenericFormBuilderEngine {

    private final Context context;
    private final OnGetContainerModelListener listener;

    public GenericFormBuilderEngine(Context context, OnGetContainerModelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the models' order, one view per model, and an empty list gives an empty list. A single
     * model with no matching view stops the whole call with an exception.
     */
    public List<View> getViewForModels(List<? extends BaseViewContainerModel> models) {
        List<View> views = new ArrayList<>();
        for (BaseViewContainerModel model : models) {
            views.add(getConvertedView(model));
        }
        return views;
    }

    /**
     * The view a model makes itself, else the one the engine makes for its kind.
     */
    public View getConvertedView(BaseViewContainerModel model) {
        // A view the model already holds is returned as it is, instead of a new one being built.
        View view = model.getAssociatedView();
        if (view != null) {
            return view;
        } else if (model instanceof CustomGenericTextInputModel) {
            return new CustomGenericTextInputView(context, (CustomGenericTextInputModel) model, listener);
        } else if (model instanceof CustomGenericFormSpinnerModel) {
            return new CustomGenericFormSpinnerView(context, (CustomGenericFormSpinnerModel) model);
        } else if (model instanceof CustomGenericIconValueModel) {
            CustomGenericIconValueModel icon = (CustomGenericIconValueModel) model;
            icon.setContainerModelListener(listener);
            // A model that already has a bitmap, such as a picture just added to the form, gets
            // the plain image view. Without a bitmap, the image view that loads over the network
            // is used.
            return icon.getBitmap() != null ? new CustomGenericFormImageTitleView(context, icon) : new CustomGenericFormNetworkImageTitleView(context, icon);
        } else if (model instanceof CustomSimpleTextButtonModel) {
            ((CustomSimpleTextButtonModel) model).setListener(listener);
            return new CustomSimpleTextButtonView(context, (CustomSimpleTextButtonModel) model);
        } else if (model instanceof CustomGenericHeaderModel) {
            return new CustomGenericHeaderView(context, (CustomGenericHeaderModel) model);
        } else if (model instanceof CustomGenericTextBodyModel) {
            return new CustomGenericTextBodyView(context, (CustomGenericTextBodyModel) model);
        } else if (model instanceof CustomFormSelectableTextHintModel) {
            return selectableTextHintView((CustomFormSelectableTextHintModel) model);
        }
        // A model of no listed kind and with no view of its own cannot be shown; the caller gets
        // an IllegalArgumentException naming its class.
        throw new IllegalArgumentException("No view for " + model.getClass().getSimpleName());
    }

    /**
     * The title over (or beside) the chosen value or the placeholder; a tap lets the listener pick.
     */
    private View selectableTextHintView(final CustomFormSelectableTextHintModel model) {
        // The click handler below calls the model's listener, so the listener is set first.
        model.setListener(listener);
        RelativeLayout view = new RelativeLayout(context);
        // The single-line style uses the compact layout; any other style, null included, uses the
        // full one.
        View.inflate(context, model.getStyle() == FormViewPresentationStyle.singleLine
                ? R.layout.form_spinner_view_compact : R.layout.form_spinner_view, view);
        TextView title = view.findViewById(R.id.textview_header_form_spinner_view);
        TextView value = view.findViewById(R.id.textview_picker_placeholder);
        NBStyle.textView(title, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        title.setText(model.getButtonText());
        // A non-null hint counts as a chosen value and is shown in the selected colour. Otherwise
        // the placeholder is shown in the placeholder colour; for example, a null hint with the
        // placeholder "Choose" shows "Choose" in grey-text styling.
        boolean chosen = model.getButtonHint() != null;
        value.setText(chosen ? model.getButtonHint() : model.getPlaceholderText());
        value.setTextColor(context.getResources().getColor(chosen ? R.color.generic_form_selected_text : R.color.generic_form_placeholder_text));
        // A read-only row gets no click handler, so tapping it does nothing.
        if (!model.isReadOnly()) {
            view.setOnClickListener(v -> model.getListener().onContainerModelGet(model));
        }
        return view;
    }
}
