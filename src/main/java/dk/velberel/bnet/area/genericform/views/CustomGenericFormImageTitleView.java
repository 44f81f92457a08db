/*
 * Shows a form element made of an image and a title, bound to a CustomGenericIconValueModel, and
 * reports clicks on it to that model's listener. The element is bound either through the model
 * constructor or later through setupView, which rebinds a reused view. Both paths store the model,
 * rebuild the layout, set the title and any bitmap, and install a click handler. A click hands the
 * bound model back through its OnGetContainerModelListener, so the listener learns which element
 * was tapped.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.utils.style.NBStyle;

public class CustomGenericFormImageTitleView extends FormElementView {
    private CustomGenericIconValueModel containerModel;
    private ImageView mIvImage;
    private TextView mTvTitle;

    public CustomGenericFormImageTitleView(Context context) {
        super(context);
        initViews();
    }

    public CustomGenericFormImageTitleView(Context context, CustomGenericIconValueModel model) {
        super(context);
        containerModel = model;

        initViews();

        setTitle(model.getTitle());
        setImageSrc(model);
        // This handler is replaced by the one setupView installs when the view is bound again.
        setOnClickListener(v -> dispatchModelClick(model, v));
    }

    /**
     * Reports the model that is passed in, not the view's current field, to that model's own
     * listener. The View argument is passed along but never read.
     */
    public static void dispatchModelClick(CustomGenericIconValueModel containerModel, View v) {
        handleModelClick(containerModel, v);
    }

    private static void handleModelClick(CustomGenericIconValueModel containerModel, View v) {
        containerModel.getOnGetContainerModelListener().onContainerModelGet(containerModel);
    }

    private void initViews() {
        // A view bound again starts from a fresh layout.
        removeAllViews();
        inflate(getContext(), R.layout.custom_image_title_layout, this);
        mIvImage = findViewById(R.id.imageview_custom_image_title_image);
        mTvTitle = findViewById(R.id.textview_custom_image_title_title);

        NBStyle.textView(mTvTitle, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background);
    }

    private void setEnabledStatus(boolean enabled, OnGetContainerModelListener listener) {
        if (!enabled) {
            setOnClickListener((view) -> dispatchEnabledClick(this, listener, view));
        }
    }

    public static void dispatchEnabledClick(CustomGenericFormImageTitleView customGenericFormImageTitleView, OnGetContainerModelListener listener, View view) {
        customGenericFormImageTitleView.handleEnabledClick(listener, view);
    }

    private void handleEnabledClick(OnGetContainerModelListener listener, View view) {
        listener.onContainerModelGet(containerModel);
    }

    /**
     * With no bitmap, the image view keeps whatever the freshly inflated layout shows, since
     * initViews has just rebuilt it.
     */
    private void setImageSrc(CustomGenericIconValueModel modelToApply) {
        if (modelToApply.getBitmap() != null) {
            mIvImage.setImageBitmap(modelToApply.getBitmap());
        }
    }


    private void setTitle(String item) {
        mTvTitle.setText(item);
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
     * Models of any other type are ignored, so the current layout, model and click handler stay in
     * place.
     */
    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> containerModel) {
        if (containerModel instanceof CustomGenericIconValueModel) {
            this.containerModel = ((CustomGenericIconValueModel) containerModel);

            initViews();

            setTitle(this.containerModel.getTitle());
            setImageSrc(this.containerModel);

            setOnClickListener((view) -> dispatchSetupClick(this, view));
        }

    }

    public static void dispatchSetupClick(CustomGenericFormImageTitleView customGenericFormImageTitleView, View view) {
        customGenericFormImageTitleView.handleSetupClick(view);
    }

    /**
     * Reads the field at click time, so it reports whichever model the view was last bound to.
     */
    private void handleSetupClick(View view) {
        containerModel.getOnGetContainerModelListener().onContainerModelGet(containerModel);
    }
}
