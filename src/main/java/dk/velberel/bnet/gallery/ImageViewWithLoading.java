/*
 * Shows one zoomable image with an optional description panel that a tap on the image toggles, and
 * that can switch between the original text and a translation. The child views are looked up once
 * inflation finishes, and init must run before the description or translate button are used. init
 * with a description first resets state through init with only a URL, then applies the new text.
 * Translation is requested from TranslationManager, and when it finishes the result is read back
 * from it by the original text.
 */
package dk.velberel.bnet.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.LocalImageLoader;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.style.NBStyle;
import dk.velberel.bnet.utils.translation.TranslationManager;

import java.util.Arrays;
import java.util.List;

public class ImageViewWithLoading extends RelativeLayout {

    private TextView btnTranslate;
    private TextView textDescription;
    private LinearLayout textContainer;
    private ZoomableImageView zoomableImageView;
    private boolean isLargeToggle = false;
    private boolean isScrollable = false;
    private String mediaDescription;
    /**
     * Non-null only while the translation is showing; the translate button uses it to choose
     * between reverting and translating.
     */
    private String translatedString;

    public ImageViewWithLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.image_view_with_loading, this);
    }

    public ImageViewWithLoading(Context context) {
        super(context);
        inflate(context, R.layout.image_view_with_loading, this);
    }

    private void toggleText() {
        // Reached only through the image tap listener, which setTextDescription installs for
        // non-null text; with an empty description the panel stays as init left it.
        if (!mediaDescription.isEmpty()) {
            textContainer.setVisibility(textContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
    }

    /**
     * Init the imageView (loading from internet)
     * @param imageUrl Url for image
     */
    public void init(String imageUrl) {

        zoomableImageView.setImageUrl(imageUrl, new LocalImageLoader());
        // Resets the panel: hides the text and translate button and removes the tap listener until
        // a description is set.
        setTextDescription(null);


        // The listener reads mediaDescription and translatedString at click time, so it acts on
        // whatever description the latest init set.
        btnTranslate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // A stored translation means the translation is showing, so this tap restores the
                // original text and button label.
                if (translatedString != null) {

                   setTextDescription(mediaDescription);
                   btnTranslate.setText(R.string.feed_cell_button_translate);
                   translatedString = null;

                } else {
                    // Only the original description is sent for translation.
                    List<String> listOfTranslationItems = Arrays.asList( mediaDescription);
                    TranslationManager tm = TranslationManager.Companion.getInstance(getContext());
                    tm.handleTranslation(listOfTranslationItems, new TranslationManager.OnTranslationFinished() {
                        @Override
                        public void onFinished() {
                            TranslationManager tm = TranslationManager.Companion.getInstance(getContext());
                            // The translation is looked up by its original text once the manager
                            // reports it is done.
                            TranslationManager.Translation translation = tm.getTranslation(mediaDescription);

                            translatedString = translation.getTranslated();
                            setTextDescription(translatedString);
                            btnTranslate.setText(R.string.feed_cell_button_original);
                        }

                        @Override
                        public void onError() {
                            // On failure the original text and button label stay as they were.
                            AlertManager.showErrorCode(getContext(), "405");
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The lookups run here after inflation; init and setTextDescription depend on these
        // fields.
        zoomableImageView = findViewById(R.id.image_view_with_loading_zoomable);
        textDescription = findViewById(R.id.image_view_with_loading_text);
        textContainer = findViewById(R.id.image_view_with_loading_text_container);
        btnTranslate = findViewById(R.id.gallery_media_description_translate);

        // NB styling
        NBStyle.textView(textDescription, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_colored_backgroound);
        NBStyle.textView(btnTranslate, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link);
    }

    public void setTextDescription(String description) {
        if (description == null) {
            textContainer.setVisibility(GONE);
            btnTranslate.setVisibility(GONE);

            zoomableImageView.setImageClickListener(null);

        } else {
            // Show textcontainer
            textContainer.setVisibility(VISIBLE);

            // The translate button appears only if the profile reports access to AUTO_TROANSLATION
            // for any child.
            if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.AUTO_TROANSLATION)) {
                btnTranslate.setVisibility(VISIBLE);
            } else {
                btnTranslate.setVisibility(GONE);
            }

            textDescription.setText(description);
            // Tapping the image then shows or hides the panel through toggleText.
            zoomableImageView.setImageClickListener(new ZoomableImageView.ImageClickListener() {
                @Override
                public void imageClicked() {
                    toggleText();
                }
            });
        }
    }

    public void init(String imageUrl, String descriptionText) {
        init(imageUrl);
        mediaDescription = descriptionText;
        // setTextDescription shows the panel for any non-null text, so the check below hides it
        // again when the text is empty; a null text keeps it hidden.
        setTextDescription(mediaDescription);
        if (TextUtils.isEmpty(mediaDescription)) {
            textContainer.setVisibility(GONE);
        }

        // This overrides the button visibility set by setTextDescription, so here only the feature
        // check decides it, whatever the description is.
        if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.AUTO_TROANSLATION)) {
            btnTranslate.setVisibility(VISIBLE);
        } else {
            btnTranslate.setVisibility(GONE);
        }

    }

    public ZoomableImageView getZoomableImageView() {
        return zoomableImageView;
    }
}
