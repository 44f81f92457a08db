/*
 * Base for sticky feed cards. Every subclass reports FeedItemType.Sticky and must supply a title,
 * two detail lines, an icon loader and the fragment to open, all resolved against a Context.
 * ChildId links a card to a profile child, and stickyType holds the JSON StickyType value.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.feed.model.FeedItemType;

public abstract class StickyFeedItem extends FeedItem {
    /**
     * Subclasses use this to look up the child through Profile.getChildById or to pass it to the
     * fragments they open.
     */
    public int ChildId;

    public abstract Fragment getFragment(Context context);

    @SerializedName("StickyType")
    public StickyType stickyType;

    @Override
    public FeedItemType getFeedType() {
        return FeedItemType.Sticky;
    }

    public enum StickyType {
        IncompleteIndexCard,
        CareRequirementRsvp,
        UnreadMail,
        Survey,
        ContactBook,
        VoucherExpiration,
        ContractToSign,
        CovidTestReminder,
        ParentSurvey
    }

    public abstract String getStickyString(Context context);

    public abstract void loadImageResource(NetworkImageView imageView, Context context);

    public abstract String getDetails(Context context);

    public abstract String getDetailsSecond(Context context);

}
