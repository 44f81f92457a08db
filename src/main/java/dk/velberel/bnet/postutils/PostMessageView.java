/*
 * Holds one mail row and the two coloured layers behind it that show while the row is swiped. The
 * constructor finds every child view once and styles the positive layer with the icon and colour
 * it is given. init fills in the sender or recipient, date, subject, a shortened body, the
 * attachment icon and the read marker from a PostMessage. getPositiveBackground and
 * getNegativeBackground each show one layer and hide the other, while onItemClear and resetView
 * slide the main container back to rest.
 */
package dk.velberel.bnet.postutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.PostMessage;
import dk.velberel.bnet.sharedmenu.ItemTouchHelperViewHolder;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.IDualTouch;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class PostMessageView extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder, IDualTouch {
    private final TextView content;
    private RelativeLayout mainContainer;
    private final RelativeLayout positiveBackground;
    private final RelativeLayout negativeBackground;
    private final TextView date;
    private final TextView sender;
    private final TextView fromLabel;
    private final TextView subject;
    private final ImageView attachmentIcon;
    private final ImageView readStatus;
    /**
     * Body length beyond which init shortens the text.
     */
    private final int charLenght = 160;


    public PostMessageView(final View itemView, int imageResource, int backgroundRes) {
        super(itemView);
        content = itemView.findViewById(R.id.post_item_content);
        date = itemView.findViewById(R.id.post_item_date);
        sender = itemView.findViewById(R.id.post_item_sender);
        fromLabel = itemView.findViewById(R.id.post_item_from);
        subject = itemView.findViewById(R.id.post_item_subject);
        attachmentIcon = itemView.findViewById(R.id.post_item_attachment);
        readStatus = itemView.findViewById(R.id.post_item_read_status);

        positiveBackground = itemView.findViewById(R.id.post_item_positive_background);
        positiveBackground.setBackgroundResource(backgroundRes);
        ImageView icon = positiveBackground.findViewById(R.id.post_item_positive_background_image);
        icon.setImageResource(imageResource);

        negativeBackground = itemView.findViewById(R.id.post_item_negative_background);
        mainContainer = itemView.findViewById(R.id.post_item_main_container);

    }

    @Override
    public void onItemClear() {
        // Hides both layers and sets the row's horizontal offset back to zero, ending any swipe.
        negativeBackground.setVisibility(View.GONE);
        positiveBackground.setVisibility(View.GONE);
        mainContainer.setTranslationX ( 0.0f );
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        // Showing one layer hides the other, so these two methods never leave both visible at
        // once.
        negativeBackground.setVisibility(View.VISIBLE);
        positiveBackground.setVisibility(View.GONE);
        return negativeBackground;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        positiveBackground.setVisibility(View.VISIBLE);
        negativeBackground.setVisibility(View.GONE);
        return positiveBackground;
    }

    @Override
    public void onItemSelected() {

    }

    public void init(final PostMessage message, Context ctx) {
        if (message.MailFolder == 1) { //1 is sent
            // For sent mail the row shows the recipient under a "to" label; for every other folder
            // it shows the sender under "from".
            fromLabel.setText(ctx.getResources().getString(R.string.nempost_to));
            sender.setText(message.ToName);
        } else {
            fromLabel.setText(ctx.getResources().getString(R.string.nempost_from));
            sender.setText(message.FromName);
        }

        DateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

        date.setText(dateFormatter.format(message.TimeStamp));

        subject.setText(message.Subject);

        String bodyText = message.Body;
        // The body is cut at the first space at or after character 160, and "..." is added. A
        // 300-character body whose first such space is at index 163 shows 163 characters plus
        // "...". With no space after 160, indexOf returns -1 and the body stays whole.
        if(message.Body.length() > charLenght) {
            int whiteSpace = bodyText.indexOf(" ", charLenght);
            if(whiteSpace < bodyText.length() && whiteSpace > 0) {
                bodyText = bodyText.substring(0,whiteSpace) + "...";
            }
        }
        // <br> tags are replaced only after the cut, so their characters count toward the 160.
        content.setText(ViewUtils.replaceBrTags(bodyText));
        attachmentIcon.setVisibility(message.AttachmentCount == 0 ? View.GONE : View.VISIBLE);

        // The marker shows the read or unread circle from MailOpened, which this view only reads.
        readStatus.setImageResource(message.MailOpened ? R.drawable.post_circle_read : R.drawable.post_circle_unread);
    }

    public void resetView() {
        mainContainer.setTranslationX ( 0.0f );
        // Sizes both layers to the main container's current size, so this must run after layout;
        // before layout the width and height are 0.
        positiveBackground.setLayoutParams(new RelativeLayout.LayoutParams(mainContainer.getWidth(), mainContainer.getHeight()));
        negativeBackground.setLayoutParams(new RelativeLayout.LayoutParams(mainContainer.getWidth(), mainContainer.getHeight()));
    }

    @Override
    public RelativeLayout getMainContainer() {
        return mainContainer;
    }

    @Override
    public boolean isSwipeable() {
        return true;
    }
}
