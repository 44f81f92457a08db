/*
 * Sticky feed card reminding about a child's COVID-19 test. The title names the profile child, and
 * the details line formats testDueTime. Tapping opens the medical result list for that child only
 * when the Profile singleton grants the child the feature. Otherwise it shows an alert and returns
 * no fragment.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.medicalresult.MedicalResultListFragment;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.util.Date;

public class MedicalResultCovid19 extends StickyFeedItem {

    @Override
    public String getStickyString(Context context) {
        // The child lookup result is used without a null check, so ChildId must name a child in
        // the profile.
        String childDisplayName = Profile.getInstance().getChildById(ChildId).displayName;
        return context.getString(R.string.feed_stickie_medical_result_covid19_title, childDisplayName);
    }

    @Override
    public String getDetails(Context context) {
        // The pattern "d MMM HH:mm" is handed to DateUtil, and the resulting text fills the
        // placeholder of the localized message.
        String dateString = DateUtil.datePickerDateString(testDueTime, "d MMM HH:mm");
        return String.format(
                context.getString(R.string.feed_stickie_medical_result_covid19_message),
                dateString);
    }

    @Override
    public String getDetailsSecond(Context context) {
        return null;
    }

    @Override
    public Fragment getFragment(Context context) {
        // Without access, the alert is shown as a side effect and null is returned, so callers
        // must handle a missing fragment.
        if (Profile.getInstance().doesChildHasAccess(ChildId, ConfigUtils.CustomerFeatureType.MEDICAL_RESULT)) {
            Child child = Profile.getInstance().getChildById(ChildId);
            MedicalResultListFragment fragment = MedicalResultListFragment.newInstance();
            fragment.setChild(child);
            return fragment;
        } else {
            AlertManager.showNoAccessToThisFeature(context);
            return null;
        }
    }

    @Override
    public void loadImageResource(NetworkImageView imageView, Context context) {
        imageView.setDefaultImageResId(R.drawable.menu_medical_results);
    }

    /**
     * Filled from the CovidTestDueTime JSON key and read only by getDetails.
     */
    @SerializedName("CovidTestDueTime")
    public Date testDueTime;

}
