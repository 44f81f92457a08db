/*
 * Sticky feed card for a parent survey whose title, subtitle and icon arrive as generic JSON
 * objects. GenericText resolves the texts against the Context, and GenericMedia draws the icon
 * into the image view. Tapping opens the survey form with the child id and survey id as strings.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.area.indexcard.ParentSurveyFormFragment;
import dk.velberel.bnet.reuseable.GenericMedia;
import dk.velberel.bnet.reuseable.GenericText;

public class StickyParentSurvey extends StickyFeedItem {

    @Override
    public Fragment getFragment(Context context) {
        // Both ids become strings by concatenation with "", so 12 and 345 become "12" and "345".
        return ParentSurveyFormFragment.newInstance(ChildId + "", surveyId + "");
    }

    @Override
    public String getDetails(Context context) {
        return surveySubtitle.getText(context);
    }

    @Override
    public String getDetailsSecond(Context context) {
        // Returns an empty string rather than the null that the other sticky cards return here.
        return "";
    }

    @Override
    public String getStickyString(Context context) {
        return surveyTitle.getText(context);
    }

    @Override
    public void loadImageResource(NetworkImageView imageView, Context context) {
        surveyIcon.presentMedia(imageView);
    }

    @SerializedName("ParentSurveyId")
    public int surveyId;

    @SerializedName("ParentSurveyName")
    public String surveyName;

    @SerializedName("GenericTitle")
    public GenericText surveyTitle;

    @SerializedName("GenericSubTitle")
    public GenericText surveySubtitle;

    @SerializedName("GenericIcon")
    public GenericMedia surveyIcon;
}
