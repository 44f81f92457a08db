/*
 * Displays a block of body text from a CustomGenericTextBodyModel, coloured by the model and set
 * in the block text size. The model constructor and setupView both store the model and rebuild the
 * layout, and then put in the model's body text. The model constructor also applies the model's
 * gravity to the text.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericTextBodyModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.utils.style.NBStyle;

public class CustomGenericTextBodyView extends FormElementView {
    public TextView mTvTextBody;
    public CustomGenericTextBodyModel containerModel;

    public CustomGenericTextBodyView(Context context) {
        super(context);
        initViews();
    }

    public CustomGenericTextBodyView(Context context, CustomGenericTextBodyModel model) {
        super(context);

        containerModel = model;

        initViews();

        setBodyText(model.getBodyText());

        // Takes the Gravity flags stored on the model, for example to centre the text.
        mTvTextBody.setGravity(model.gravity);
    }

    private void initViews() {
        // A view bound again starts from a fresh layout.
        removeAllViews();
        inflate(getContext(), R.layout.custom_text_body_layout, this);
        mTvTextBody = findViewById(R.id.textview_custom_text_body_text);

        // Reads containerModel.color, which the model constructor and setupView assign first;
        // without a model the text gets the models' default colour.
        NBStyle.textView(mTvTextBody, NBStyle.Weight.light, NBStyle.Size.text_block,
                containerModel != null ? containerModel.color : NBStyle.Color.text_on_light_background);
    }

    private void setBodyText(String bodyText) {
        mTvTextBody.setText(bodyText);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    /**
     * Other model types are ignored, and the view keeps its current text and colour.
     */
    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> containerModel) {
        if (containerModel instanceof CustomGenericTextBodyModel) {
            this.containerModel = (CustomGenericTextBodyModel) containerModel;

            initViews();

            setBodyText(this.containerModel.getBodyText());
        }
    }
}
