/*
 * Shows an icon for an empty list, with its visibility driven by a CustomEmptyListModel. The model
 * constructor and setModel both show or hide the whole view and its icon together from the model's
 * flag. The plain constructors leave the default visibility, and showIcon only affects the icon.
 */
package dk.velberel.bnet.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.views.models.CustomEmptyListModel;

public class CustomEmptyListView extends RelativeLayout {

    private CustomEmptyListModel containerModel;


    private ImageView               mIvEmptyIcon;

    /**
     * Constructor
     *
     * @param context the context
     */
    public CustomEmptyListView(Context context) {
        super(context);
        initViews();
    }

    public CustomEmptyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor
     *
     * @param context the context
     * @param model   the model used for initialization
     */
    public CustomEmptyListView(Context context, CustomEmptyListModel model) {
        super(context);
        // The model is stored before initViews, but setViewVisibility needs the icon, so it runs
        // only after initViews.
        this.containerModel = model;
        initViews();
        setViewVisibility(model.isVisible());
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.empty_list_layout, this);
        mIvEmptyIcon = findViewById(R.id.imageview_presentation_empty);

    }


    public void showIcon() {
        // The view itself is not touched, so the icon stays hidden while the whole view is GONE.
        mIvEmptyIcon.setVisibility(VISIBLE);
    }

    private void setViewVisibility(boolean isVisible) {
        this.setVisibility(isVisible ? VISIBLE : GONE);
        mIvEmptyIcon.setVisibility(isVisible ? VISIBLE : GONE);
    }


    /**
     * model must not be null. Its visibility flag is applied at once.
     */
    public void setModel(CustomEmptyListModel model) {
        this.containerModel = model;

        setViewVisibility(containerModel.isVisible());
    }
}
