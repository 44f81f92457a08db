/*
 * A check-in beacon region that an institution lists, identified by its UUID.
 */
package dk.velberel.bnet.models.profile;

import java.io.Serializable;
import java.util.UUID;

public class BeaconModel implements Serializable {

    public UUID Uuid;
}
