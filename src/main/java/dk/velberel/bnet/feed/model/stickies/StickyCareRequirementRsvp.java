/*
 * Sticky feed card asking for a response about care needs in a holiday period. The texts combine
 * the child's display name, the period's name and its deadline. Tapping always opens a new
 * HolidayPeriodFragment with no child or period argument.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.HolidayPeriodFragment;
import dk.velberel.bnet.holidayperiods.holidayperiods.HolidayPeriod;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;

import java.text.SimpleDateFormat;

public class StickyCareRequirementRsvp extends StickyFeedItem {

    @SerializedName("HolidayPeriod")
    public HolidayPeriod holidayPeriod;

    @Override
    public String getDetails(Context context) {

        // Formats the deadline like "4. May 2020", with the month name following the default
        // locale. holidayPeriod and its Deadline must both be set.
        SimpleDateFormat df = new SimpleDateFormat("d. MMMM yyyy");
        String deadlineString = df.format(holidayPeriod.Deadline);

        return String.format(context.getString(R.string.feed_sticky_care_requirement_rsvp_details), deadlineString);
    }

    @Override
    public String getDetailsSecond(Context context) {
        return null;
    }

    @Override
    public Fragment getFragment(Context context) {
        return HolidayPeriodFragment.newInstance();
    }

    @Override
    public String getStickyString(Context context) {
        // ChildId must match a profile child, because the lookup result is dereferenced directly.
        Child child = Profile.getInstance().getChildById(ChildId);
        return String.format(context.getString(R.string.feed_sticky_care_requirement_rsvp_text), child.getDisplayName(), holidayPeriod.Name);
    }

    @Override
    public void loadImageResource(NetworkImageView imageView, Context context) {
        imageView.setDefaultImageResId(R.drawable.triangle);
    }
}
