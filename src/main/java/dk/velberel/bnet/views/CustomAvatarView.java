/*
 * Shows one user row with a display name, initials or a profile picture, a description and an
 * optional arrow. Each constructor inflates the layout, finds the views and styles the two text
 * fields. Only the constructor that takes a model fills in the name, the arrow and the picture.
 * Rows made by the other constructors stay empty.
 */
package dk.velberel.bnet.views;

import android.content.Context;
import dk.velberel.bnet.reuseable.PictureLoader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.area.genericform.views.models.CustomAvatarModel;
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel;
import dk.velberel.bnet.fragments.settings.listeners.OnUserItemClickListener;
import dk.velberel.bnet.utils.GeneralUtils;
import dk.velberel.bnet.utils.style.NBStyle;

public class CustomAvatarView extends RelativeLayout {

    private BaseViewContainerModel    containerModel;
    private TextView                displayName;
    private RoundedNetworkImageView profilePicture;
    private TextView                description;
    private ImageView               ivArrow;


    private RelativeLayout         relativeLayoutSelectionContainer;
    private RelativeLayout negativeBackground;

    private OnUserItemClickListener mUserItemClickListener;

    public CustomAvatarView(Context context) {
        super(context);
        initViews();
    }

    public CustomAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Constructor
     *
     * @param context the context
     * @param model   the model used for data and display
     */
    public CustomAvatarView(Context context, CustomAvatarModel model) {
        // The views must exist before setupViewValues writes to them, so initViews runs first.
        super(context);
        initViews();
        setupViewValues(model);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.user_selection_item, this);
        displayName = findViewById(R.id.textview_user_selection_display_name);
        profilePicture = findViewById(R.id.imageview_user_selection_profile_picture);
        description = findViewById(R.id.textview_user_selection_description);
        ivArrow = findViewById(R.id.imageview_user_selection_arrow);
        relativeLayoutSelectionContainer = findViewById(R.id.relativelayout_selection_container);
        negativeBackground = findViewById(R.id.user_selection_delete);


        NBStyle.textView(description, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(displayName, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
    }

    private void setupViewValues(CustomAvatarModel model) {

        containerModel = model;

        displayName.setText(model.getAvatarDisplayName());

        // GONE rather than INVISIBLE, so the arrow takes up no space when hidden.
        ivArrow.setVisibility(model.isClickArrowVisible() ? VISIBLE : GONE);

        // The initials come from the full name, while the text shown uses the display name.
        // Initials are set before the image load starts.
        profilePicture.setInitials(GeneralUtils.getInitials(model.getAvatarFullName()));
        PictureLoader.load(profilePicture, model.getAvatarImageUrl());
    }
}
