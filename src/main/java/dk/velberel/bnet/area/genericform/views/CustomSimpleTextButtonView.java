/*
 * Shows a title styled as a link and, on tap, passes its CustomSimpleTextButtonModel to the
 * listener that model supplies. The model constructor and setupView run the same steps: fresh
 * layout, a click listener set or cleared by the read-only flag, then the title. A view built with
 * a context alone has no model, title or click listener until setupView binds one.
 */
package dk.velberel.bnet.area.genericform.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.models.customviewcontainers.OnGetContainerModelListener;
import dk.velberel.bnet.area.genericform.views.base.FormElementView;
import dk.velberel.bnet.area.genericform.views.models.CustomSimpleTextButtonModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.utils.style.NBStyle;

public class CustomSimpleTextButtonView extends FormElementView {

    private TextView mTvTitle;
    private CustomSimpleTextButtonModel containerModel;

    public CustomSimpleTextButtonView(Context context) {
        super(context);

        initViews();
    }

    public CustomSimpleTextButtonView(Context context, CustomSimpleTextButtonModel container) {
        super(context);
        containerModel = container;
        initViews();
        setupOnClickListener(containerModel.isReadOnly(), containerModel.getListener());
        setTitle(containerModel.getTitle());
    }

    private void initViews() {
        // A view bound again starts from a fresh layout.
        removeAllViews();
        View.inflate(getContext(), R.layout.custom_simple_text_button_layout, this);

        mTvTitle = findViewById(R.id.textview_custom_simple_text_button_text);
        NBStyle.textView(mTvTitle, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link);
    }

    public static void onButtonClicked(CustomSimpleTextButtonView view, OnGetContainerModelListener listener, View v) {
        view.onButtonClicked(listener, v);
    }

    /**
     * The View is not used. The listener is called directly, so a writable model must supply a
     * non-null one.
     */
    private void onButtonClicked(OnGetContainerModelListener listener, View v) {
        listener.onContainerModelGet(containerModel);
    }

    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        return containerModel;
    }

    private void setTitle(String text) {
        mTvTitle.setText(text);
    }

    /**
     * A read-only button gets no click listener, and loses one set earlier, so tapping it does
     * nothing.
     */
    private void setupOnClickListener(boolean isReadOnly, OnGetContainerModelListener listener) {
        if (!isReadOnly) {
            // The lambda keeps the listener given at bind time, so rebinding replaces it rather
            // than reading the model on each tap.
            setOnClickListener(v -> this.onButtonClicked(listener, v));
        } else {
            setOnClickListener(null);
        }
    }

    /**
     * Rebinds to a new model, replacing or clearing any listener set earlier.
     */
    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> container) {
        // Other model types are ignored and the view is left as it was.
        if (container instanceof CustomSimpleTextButtonModel) {
            containerModel = (CustomSimpleTextButtonModel) container;
            initViews();
            setupOnClickListener(containerModel.isReadOnly(), containerModel.getListener());
            setTitle(containerModel.getTitle());
        }
    }
}
