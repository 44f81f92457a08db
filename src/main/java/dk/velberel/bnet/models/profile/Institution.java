/*
 * An institution by its id, with the check-in beacon regions that Gson reads from the
 * CheckinBeaconRegions field.
 */
package dk.velberel.bnet.models.profile;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Institution implements Serializable {

    public int InstitutionId;

    @SerializedName("CheckinBeaconRegions")
    public List<BeaconModel> checkinBeaconRegions;
}
