package dk.velberel.bnet.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.utils.style.NBStyle;

/**
 * Row with an icon and a value text, driven by a CustomGenericIconValueModel.
 */
public class CustomIconValueView extends RelativeLayout {

    private CustomGenericIconValueModel containerModel;
    private TextView                    mTvValue;
    private ImageView                   mIvIcon;

    /**
     * Constructor
     *
     * @param context The context used to initialize the view.
     */
    public CustomIconValueView(Context context) {
        super(context);
        // Inflation must come before initViews, which looks up the text and icon.
        View.inflate(context, R.layout.custom_logo_title_layout, this);

        initViews();
    }

    private void initViews() {
        mTvValue = findViewById(R.id.textview_custom_logo_value_value);
        mIvIcon = findViewById(R.id.imageview_custom_logo_value_logo);

        NBStyle.textView(mTvValue, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    private void setIconSrc(CustomGenericIconValueModel containerModel) {
        // A bitmap takes precedence, and the URI is used only when there is no bitmap.
        if (containerModel.getBitmap() != null) {
            mIvIcon.setImageBitmap(containerModel.getBitmap());
        } else {

            mIvIcon.setImageURI(containerModel.getImageUri());
        }
    }

    /**
     * Sets a new model to the view and shows its title and icon.
     *
     * @param model the new model
     */
    public void setContainerModel(CustomGenericIconValueModel model) {
        this.containerModel = model;
        setValue(model.getTitle());
        // The icon changes when the new model has a bitmap or an image address.
        if (model.getBitmap() != null || model.getImageUri() != null) {
            setIconSrc(model);
        }
    }

    /**
     * The constructor
     *
     * @param context the context
     * @param model   the model that drives the view
     */
    public CustomIconValueView(Context context, CustomGenericIconValueModel model) {
        super(context);
        this.containerModel = model;
        View.inflate(context, R.layout.custom_logo_title_layout, this);

        initViews();
        setValue(model.getTitle());
        // Unlike setContainerModel, the constructor also applies a URI-only icon.
        setIconSrc(model);
    }

    /**
     * Sets the value text.
     *
     * @param value The text to show.
     */
    private void setValue(String value) {
        mTvValue.setText(value);
    }

    /* Getters and Setters *********************************************************************** */

    /**
     * Gets the container model.
     *
     * @return The container model in the form of a CustomGenericIconValueModel.
     */
    public CustomGenericIconValueModel getContainerModel() {
        return containerModel;
    }
}
