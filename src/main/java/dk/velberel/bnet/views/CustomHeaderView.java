package dk.velberel.bnet.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.views.models.CustomHeaderModel;
import dk.velberel.bnet.utils.style.NBStyle;

/**
 * Header row with one title. There is no AttributeSet constructor, so it is created only from
 * code.
 */
public class CustomHeaderView extends RelativeLayout {

    private TextView                  mTxtTitle;
    private CustomHeaderModel containerModel;

    /**
     * Constructor.
     *
     * @param context Your context.
     */
    public CustomHeaderView(Context context) {
        super(context);
        // Inflation must come before initViews, which looks up the title view.
        View.inflate(context, R.layout.custom_row_header_layout, this);

        initViews();
    }

    private void initViews() {



        /* initiate views */
        mTxtTitle = findViewById(R.id.custom_row_header_txt_title);

        NBStyle.textView(mTxtTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    /**
     * Sets a new model to the view and shows its title.
     *
     * @param model the new model
     */
    public void setContainerModel(CustomHeaderModel model) {
        // The model must not be null. Its title replaces the current text.
        this.containerModel = model;
        setValue(model.getTitle());
    }

    /**
     * The constructor
     *
     * @param context the context
     * @param model   the model that drives the view
     */
    public CustomHeaderView(Context context, CustomHeaderModel model) {
        super(context);
        // The plain constructor leaves the model null until setContainerModel is called.
        this.containerModel = model;
        View.inflate(context, R.layout.custom_row_header_layout, this);


        initViews();
        setValue(model.getTitle());
    }

    /**
     * Sets the title text.
     *
     * @param value The title to show.
     */
    private void setValue(String value) {
        mTxtTitle.setText(value);
    }

    /* Getters and Setters *********************************************************************** */

    /**
     * Gets the container model.
     *
     * @return The container model in the form of a CustomHeaderModel.
     */
    public CustomHeaderModel getContainerModel() {
        return containerModel;
    }
}
