/*
 * Sticky feed card for a survey tied to one child. The title is shown as it is, the details line
 * gives the child's display name, and the second line shows the closing date. Tapping opens the
 * survey description with the survey id, the child id and recipientUserIds.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.fragments.survey.SurveyDescriptionFragment;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StickySurvey extends StickyFeedItem{

    /**
     * Sets stickyType when the object is constructed. Gson calls this no-argument constructor and
     * then overwrites the field if the JSON holds a StickyType value.
     */
    public StickySurvey() {
        stickyType = StickyType.Survey;
    }

    @Override
    public String getDetailsSecond(Context context) {
        // Formats dateTo like "4. May 2020" in the default locale, so dateTo must be set.
        SimpleDateFormat df = new SimpleDateFormat("d. MMMM yyyy");
        String dateString = df.format(dateTo);

        return String.format(context.getString(R.string.feed_sticky_survey_details_secondary), dateString);
    }

    @Override
    public String getDetails(Context context) {
        // ChildId must match a profile child, because the lookup result is dereferenced directly.
        Child c = Profile.getInstance().getChildById(ChildId);
        return c.getDisplayName();
    }

    @Override
    public Fragment getFragment(Context context) {
        return SurveyDescriptionFragment.newInstance(Id, ChildId, recipientUserIds);
    }

    @Override
    public String getStickyString(Context context) {
        // The title is plain text, not a format pattern
        return title;
    }

    @Override
    public void loadImageResource(NetworkImageView imageView, Context context) {
        imageView.setDefaultImageResId(R.drawable.survey);
    }

    @SerializedName("DateTo")
    public Date dateTo;

    /**
     * A String id from the JSON Id key, passed on unchanged to SurveyDescriptionFragment.
     */
    @SerializedName("Id")
    public String Id;
}
