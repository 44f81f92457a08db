/*
 * Sticky feed card saying that a contract is waiting to be signed. The title and message are fixed
 * resource strings. Tapping opens the contract-signing form list for the profile child, but only
 * if the Profile singleton grants that child the contract-signing feature.
 */
package dk.velberel.bnet.feed.model.stickies;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.genericform.fragments.contractsigning.ContractSigningFormListFragment;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;

public class StickyContractSigning extends StickyFeedItem {

    @SerializedName("ChildDisplayName")
    public String childDisplayName;

    @Override
    public Fragment getFragment(Context context) {
        // Without access, an alert is shown and null is returned, so callers must be ready to get
        // no fragment.
        if (Profile.getInstance().doesChildHasAccess(ChildId, ConfigUtils.CustomerFeatureType.contract_signing)) {
            Child child = Profile.getInstance().getChildById(ChildId);
            // The Child is wrapped in a UserObjectModel, which is the argument the form list
            // factory takes.
            return ContractSigningFormListFragment.newInstance(new UserObjectModel<>(child));
        } else {
            AlertManager.showNoAccessToThisFeature(context);
            return null;
        }
    }

    @Override
    public String getStickyString(Context context) {
        Child c = Profile.getInstance().getChildById(ChildId);

        String childDisplayName = c.displayName;

        return context.getString(R.string.feed_stickie_contract_needs_signing_title);
    }

    @Override
    public String getDetails(Context context) {
        return context.getString(R.string.feed_stickie_contract_needs_signing_message);
    }

    @Override
    public String getDetailsSecond(Context context) {
        return null;
    }

    @Override
    public void loadImageResource(NetworkImageView imageView, Context context) {
        imageView.setDefaultImageResId(R.drawable.nav_contract_signing);
    }

}
