/*
 * Sticky feed card for a child's index card that lacks some information. The title puts the
 * child's name, adjusted by StringUtil for the UI language, into a resource template. The details
 * give one localized line for each entry in Omissions, and tapping opens the index card form for
 * the child.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.indexcard.IndexcardFormFragment;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.NBToolbox.StringUtil;

public class StickyIncompleteIndexCard extends StickyFeedItem {

    /**
     * JSON array of the missing parts. getDetails turns each entry into one line and keeps the
     * array order.
     */
    public OmissionType[] Omissions;

    public enum OmissionType {
        Authority,
        PhotoAuthority,
        DoctorInfo
    }

    @Override
    public Fragment getFragment(Context context) {
        Child c = Profile.getInstance().getChildById(ChildId);


        // The form gets the profile child's id as a string, after ChildId has been resolved
        // through getChildById.
        return IndexcardFormFragment.newInstance("" + c.id);
    }
    @Override
    public String getStickyString(Context context) {
        // Only the language code of the configuration locale is passed on to StringUtil, e.g. "da"
        // or "en".
        String locale = context.getResources().getConfiguration().locale.getLanguage();
        Child c = Profile.getInstance().getChildById(ChildId);

        String childDisplayName = c.getDisplayName();

        return String.format(context.getString(R.string.feed_sticky_incomplete_index_card_text),StringUtil.getPlurilizedName(childDisplayName,locale));
    }

    /**
     * A null entry in Omissions throws NullPointerException at this switch on an enum.
     */
    private String getOmissionString(OmissionType type, Context context) {
        switch (type) {
            case Authority:
                return context.getString(R.string.indexcard_incomplete_missing_authority);
            case PhotoAuthority:
                return context.getString(R.string.indexcard_incomplete_missing_photo_authority);
            case DoctorInfo:
                return context.getString(R.string.indexcard_incomplete_missing_doctor_info);
        }
        return null;
    }

    @Override
    public void loadImageResource(NetworkImageView imageView, Context context) {
        imageView.setDefaultImageResId(R.drawable.triangle);
    }

    @Override
    public String getDetails(Context context) {
        StringBuilder builder = new StringBuilder();

        // Lines are joined by newlines with none at the end, so [Authority, DoctorInfo] gives two
        // lines. An empty array gives an empty string.
        for (int i = 0; i < Omissions.length; ++i) {
            builder.append(getOmissionString(Omissions[i], context));
            if (i != Omissions.length - 1)
                builder.append("\n");
        }

        return builder.toString();
    }

    @Override
    public String getDetailsSecond(Context context) {
        return null;
    }

}
