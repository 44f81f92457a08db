/*
 * Shows an image-and-title form element, bound to a CustomGenericIconValueModel, whose image is
 * fetched over the network through Volley's shared ImageLoader. Binding happens once through the
 * model constructor, or again through setupView for a reused view. Both paths store the model,
 * rebuild the layout, set the title and the thumbnail URL, and install a click handler. A click
 * passes the bound model to the model's OnGetContainerModelListener.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomGenericIconValueModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.utils.style.NBStyle;

public class CustomGenericFormNetworkImageTitleView extends FormElementView {
    private CustomGenericIconValueModel containerModel;
    private NetworkImageView mIvImage;
    private TextView mTvTitle;

    public CustomGenericFormNetworkImageTitleView(Context context) {
        super(context);
        initViews();
    }

    public CustomGenericFormNetworkImageTitleView(Context context, CustomGenericIconValueModel model) {
        super(context);
        containerModel = model;

        initViews();

        setTitle(model.getTitle());
        setImageSrc(model);
        setOnClickListener(v -> CustomGenericFormNetworkImageTitleView.dispatchModelClick(model, v));
    }

    private void initViews() {
        // A view bound again starts from a fresh layout.
        removeAllViews();
        // Uses the same view ids as the bitmap variant, but this layout's image view must be a
        // NetworkImageView, because the field has that type.
        inflate(getContext(), R.layout.custom_network_image_title_layout, this);
        mTvTitle = findViewById(R.id.textview_custom_image_title_title);
        mIvImage = findViewById(R.id.imageview_custom_image_title_image);

        NBStyle.textView(mTvTitle, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background);
    }

    public static void dispatchModelClick(CustomGenericIconValueModel model, View v) {
        handleModelClick(model, v);
    }

    /**
     * Static, so it depends only on the model passed in and reports that model to its own
     * listener.
     */
    private static void handleModelClick(CustomGenericIconValueModel model, View v) {
        model.getOnGetContainerModelListener().onContainerModelGet(model);
    }

    private void setEnabledStatus(boolean enabled, OnGetContainerModelListener listener) {
        if (!enabled) {
            setOnClickListener((view) -> CustomGenericFormNetworkImageTitleView.dispatchEnabledClick(this, listener, view));
        }
    }

    public static void dispatchEnabledClick(CustomGenericFormNetworkImageTitleView imageTitleView, OnGetContainerModelListener listener, View view) {
        imageTitleView.handleEnabledClick(listener, view);
    }

    private void handleEnabledClick(OnGetContainerModelListener listener, View view) {
        listener.onContainerModelGet(containerModel);
    }

    /**
     * The thumbnail URI is passed in its string form. NetworkImageView fetches it through the
     * shared loader and shows it once loaded, so the image can appear after the title.
     */
    private void setImageSrc(CustomGenericIconValueModel modelToApply) {
        ImageLoader loader = VolleySingleton.getInstance().getImageLoader();
        mIvImage.setImageUrl(modelToApply.getThumbnailUri().toString(), loader);
    }

    private void setTitle(String item) {
        mTvTitle.setText(item);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    /**
     * Other model types are ignored, so the view keeps its previous layout, model and click
     * handler.
     */
    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> containerModel) {
        if (containerModel instanceof CustomGenericIconValueModel) {
            this.containerModel = ((CustomGenericIconValueModel) containerModel);

            initViews();

            setTitle(this.containerModel.getTitle());
            setImageSrc(this.containerModel);

            setOnClickListener((view) -> CustomGenericFormNetworkImageTitleView.dispatchSetupClick(this, view));
        }

    }

    public static void dispatchSetupClick(CustomGenericFormNetworkImageTitleView imageTitleView, View view) {
        imageTitleView.handleSetupClick(view);
    }

    /**
     * Reads the field when the click happens, so the report follows the latest setupView binding.
     */
    private void handleSetupClick(View view) {
        containerModel.getOnGetContainerModelListener().onContainerModelGet(containerModel);
    }
}
