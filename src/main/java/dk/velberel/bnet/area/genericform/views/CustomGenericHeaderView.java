/*
 * Renders a section header for a generic form, from either a CustomGenericHeaderModel or a plain
 * string. The header's look depends on the model's style. A Subheader gets regular title-size text
 * on the fragment background, while any other style, or no model, gets light normal-size text on
 * the form-header colour. setupView rebinds a reused view by storing the new model, rebuilding and
 * restyling the layout, and then setting the text.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericHeaderModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.utils.style.NBStyle;

public class CustomGenericHeaderView extends FormElementView {
    private TextView tvHeaderText;
    private CustomGenericHeaderModel containerModel;

    public CustomGenericHeaderView(Context context) {
        super(context);
        initViews();
    }

    public CustomGenericHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomGenericHeaderView(Context context, String headerText) {
        super(context);
        initViews();
        setHeaderText(headerText);
    }

    public CustomGenericHeaderView(Context context, CustomGenericHeaderModel model) {
        super(context);

        containerModel = model;

        initViews();

        setHeaderText(model.getHeaderText());
    }

    private void initViews() {
        // A view bound again starts from a fresh layout.
        removeAllViews();
        inflate(getContext(), R.layout.form_header_view, this);

        tvHeaderText = findViewById(R.id.textview_generic_form_show_header);
        // The model constructor and setupView assign containerModel first; without a model the
        // header gets the plain header style.
        if (containerModel != null && containerModel.getStyle() == CustomGenericHeaderModel.HeaderStyle.Subheader) {
            NBStyle.textView(tvHeaderText, NBStyle.Weight.regular, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background);
            NBStyle.backgroundColor(tvHeaderText, NBStyle.Color.fragment_background);
        } else {
            NBStyle.textView(tvHeaderText, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_colored_backgroound);
            NBStyle.backgroundColor(tvHeaderText, NBStyle.Color.old_form_headers);
        }

    }

    private void setHeaderText(String headerText) {
        tvHeaderText.setText(headerText);
    }

    /**
     * Returns the model last stored by the model constructor or by setupView.
     */
    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    /**
     * Only header models are taken; for any other type the view keeps its current model, style and
     * text.
     */
    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> containerModel) {
        if (containerModel instanceof CustomGenericHeaderModel) {
            this.containerModel = (CustomGenericHeaderModel) containerModel;
            initViews();
            setHeaderText(this.containerModel.getHeaderText());
        }
    }
}
