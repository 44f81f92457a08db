/*
 * Builds a "read by" row for a contact-book comment: a label, up to a maximum number of viewer
 * portraits, and a "+N" count for viewers beyond that limit. init is called after construction; it
 * looks up the container from the inflated layout and appends the child views to it in that order.
 * Each portrait is a RoundedNetworkImageView showing the viewer's initials, with the viewer's
 * portrait media presented into it when one exists. getSeenByLayoutContainer exposes the filled
 * container.
 */
package dk.velberel.bnet.contactbook.customviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.contactbook.models.ViewsOfLatestComment;
import dk.velberel.bnet.utils.GeneralUtils;
import dk.velberel.bnet.utils.style.NBStyle;

import java.util.List;

public class ContactBookSeenByView extends LinearLayout {

    private LinearLayout mSeenByContainer;
    private RoundedNetworkImageView mSeenByPortrait;
    private TextView mExtraViewersTextView;

    public ContactBookSeenByView(Context context) {
        super(context);
        inflate(context, R.layout.list_item_contactbook_seen_by, this);
    }


    public void init(List<ViewsOfLatestComment> viewsOfLatestCommentList, int maxSeenByListLength) {
        mSeenByContainer = findViewById(R.id.contactbook_seen_layout);
        // Negative when there are fewer viewers than the limit. Example with a limit of 5: 7
        // viewers give 2, so 5 portraits and a "+2" label; exactly 5 give 0, so 5 portraits and no
        // label; 3 viewers give -2, so 3 portraits and no label.
        int extraViewers = viewsOfLatestCommentList.size() - maxSeenByListLength;
        int portraitCount;

        if (extraViewers >= 0) {
            portraitCount = maxSeenByListLength;
        }
        else {
            portraitCount = viewsOfLatestCommentList.size();
        }

        // 4dp in pixels, cut to an int after multiplying: a density of 1.5 gives 6 px.
        int dpAsPixels = (int) (4 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right margin keeps the label apart from the first portrait.
        textParams.setMargins(0, 0, dpAsPixels, 0);

        TextView seenByTextView = new TextView(getContext());
        seenByTextView.setLayoutParams(textParams);
        seenByTextView.setText(getContext().getResources().getText(R.string.contact_book_read_by));
        NBStyle.textView(seenByTextView, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_less_important);
        mSeenByContainer.addView(seenByTextView);


        // Each pass replaces mSeenByPortrait, so after the loop the field refers only to the last
        // portrait added.
        for (int i = 0; i < portraitCount; i++) {
            mSeenByPortrait = new RoundedNetworkImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mSeenByPortrait.setLayoutParams(params);
            // Width and height are raw pixels, not dp, and they override the sizes given to the
            // constructor; changing the params after setLayoutParams still works because the view
            // keeps this same object and is measured later.
            params.width = 80;
            params.height = 80;

            /* left, top, right, bottom */
            params.setMargins(4,0,3,0);

            mSeenByPortrait.setInitials(GeneralUtils.getInitials(viewsOfLatestCommentList.get(i).getUserName()));

            // Viewers without portrait media keep only the initials set above.
            if(viewsOfLatestCommentList.get(i).portrait != null) {
                viewsOfLatestCommentList.get(i).portrait.presentMedia(mSeenByPortrait);
            }
            mSeenByContainer.addView(mSeenByPortrait);
        }

        if (extraViewers > 0) {
            mExtraViewersTextView = new TextView(getContext());

            // Same 4dp conversion as the label margin, applied on the left so the count sits apart
            // from the last portrait.
            int margin = (int) (4 * getContext().getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams extraViewersTextViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            extraViewersTextViewParams.setMargins(margin, 0, 0, 0);

            mExtraViewersTextView.setLayoutParams(extraViewersTextViewParams);
            mExtraViewersTextView.setText("+" + extraViewers);

            mSeenByContainer.addView(mExtraViewersTextView);
        }
    }

    /**
     * Returns null until init has run, since the container is only looked up there.
     */
    public LinearLayout getSeenByLayoutContainer() {
        return mSeenByContainer;
    }

}
