/*
 * Shows a contact-book image attachment as a clickable thumbnail card in a message list. init
 * loads a 300-size thumbnail of a server attachment through the shared Volley image loader, while
 * initFromBitmap shows a bitmap held locally. Both look up the child views first and then install
 * the click handler. Clicking the card wraps the attachment in a single MediaItem whose image URL
 * asks for size 1024, stores the one-item list in preferences, and starts MiniGalleryActivity at
 * that item's index. Messages from the current user are aligned to the right edge.
 */
package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.MiniGalleryActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.image.CustomNetworkImageView;
import dk.velberel.bnet.contactbook.models.ContactBookMessageAttachment;
import dk.velberel.bnet.feed.model.MediaItem;
import dk.velberel.bnet.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Date;

public class ContactBookImageView extends RelativeLayout {

    private ContactBookMessageAttachment mAttachment;
    private CustomNetworkImageView mAttachmentImage;
    private CardView mCardView;
    private MediaItem mMediaItem;
    /**
     * Field initializers run after the super constructor returns, so getContext already holds the
     * context here.
     */
    public VolleyFeedHandles feedHandles = new VolleyFeedHandles(getContext());


    public ContactBookImageView(Context context) {
        super(context);
        inflate(context, R.layout.list_item_contact_book_image, this);
    }

    public ContactBookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.list_item_contact_book_image, this);
    }

    /**
     * Builds the gallery entry from the attachment's id and file name; description and file size
     * are fixed values, and the upload date is the moment of the click.
     */
    private MediaItem populateMediaItem(ContactBookMessageAttachment attachment) {
        MediaItem mediaItem = new MediaItem();

        mediaItem.setDescription("");
        mediaItem.setFileName(attachment.getFileName());
        mediaItem.setFileSize(1L);
        mediaItem.setImageUrl(feedHandles.getContactBookAttachmentUrl(attachment.getId(), 1024));
        mediaItem.setUploadDate(new Date());
        mediaItem.setType(MediaItem.MediaType.Image);
        mediaItem.setTitle(attachment.getFileName());

        return mediaItem;

    }

    /**
     * Order matters: initVariables must run before initGalleryActivity, which sets a listener on
     * mCardView, and the stored attachment is what that listener reads when clicked.
     */
    public void init(ContactBookMessageAttachment attachment, boolean fromCurrentUser){
        mAttachment = attachment;
        initVariables();
        initGalleryActivity();

        mAttachmentImage.setImageUrl(feedHandles.getContactBookAttachmentUrl(attachment.getId(), 300), VolleySingleton.getInstance().getImageLoader());

        // The rule is added in place to the card's existing layout params object, pushing the
        // current user's image to the right.
        if (fromCurrentUser) {
            ((RelativeLayout.LayoutParams) mCardView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * Shows a local bitmap without a network request and always aligns it right, as for the
     * current user's own message.
     */
    public void initFromBitmap(Bitmap bitmap) {
        initVariables();
        initGalleryActivity();

        mAttachmentImage.setLocalImageBitmap(bitmap);
        ((RelativeLayout.LayoutParams) mCardView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    public void initVariables() {
        mAttachmentImage = findViewById(R.id.contact_book_image_thumbnail);
        mCardView = findViewById(R.id.card_contact_book_message);
    }

    private void initGalleryActivity() {
        mCardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaItem mediaItem = populateMediaItem(mAttachment);

                ArrayList<MediaItem> mediaItems = new ArrayList<>();
                mediaItems.add(mediaItem);

                Intent intent = new Intent(getContext(), MiniGalleryActivity.class);

                // The item list is written to preferences under this key instead of going into the
                // intent, which carries only the index and the showDots flag.
                PrefUtils.saveSerializeable(getContext(), "miniGalleryWrite", mediaItems);

                // With a single item in the list, this index is 0.
                intent.putExtra("index", mediaItems.indexOf(mediaItem));
                intent.putExtra("showDots", false);

                mediaItems.indexOf(mediaItem);
                getContext().startActivity(intent);

            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }
}
