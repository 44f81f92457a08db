package dk.velberel.bnet.feed.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.FeedAttachment;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.IAttachmentFeedItem;
import dk.velberel.bnet.utils.FileAttachmentDownloadManager;

import java.text.SimpleDateFormat;

/**
 * The top of a feed item's details: title, date line (the second header), text and the button
 * that lists the item's files.
 */
public class DetailsContentHeader extends LinearLayout {

    /** Whether the files button counts only the files that are not pictures or videos. */
    public boolean shouldFilterMediaFromAttachments;

    public interface AttachmentClickListener {
        void onAttachmentClick();
    }

    public DetailsContentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.details_content_header, this);
    }

    /**
     * Shows the item's texts (its additionalContent after its content); the files button shows when
     * showAttachments is set and the item has files to list.
     */
    public void initDetails(FeedItem item, AttachmentClickListener listener, boolean showAttachments) {
        ((TextView) findViewById(R.id.details_header_title)).setText(item.title);
        ((TextView) findViewById(R.id.details_header_second)).setText(item.publishDate == null ? ""
                : new SimpleDateFormat("d. MMMM yyyy HH:mm").format(item.publishDate));
        ((TextView) findViewById(R.id.details_header_content)).setText(
                (item.content == null ? "" : item.content) + (item.additionalContent == null ? "" : item.additionalContent));
        FeedAttachment[] files = item instanceof IAttachmentFeedItem ? ((IAttachmentFeedItem) item).getAttachments() : null;
        int count = files == null ? 0 : shouldFilterMediaFromAttachments
                ? new FileAttachmentDownloadManager(getContext()).getNoneMediaFilenames(files).size() : files.length;
        Button button = findViewById(R.id.details_header_attachments);
        button.setVisibility(showAttachments && count > 0 ? VISIBLE : GONE);
        button.setText(getContext().getString(R.string.details_header_attachments, count));
        button.setOnClickListener(v -> listener.onAttachmentClick());
    }

    public void setSecondHeaderVisibility(int visibility) {
        findViewById(R.id.details_header_second).setVisibility(visibility);
    }
}
