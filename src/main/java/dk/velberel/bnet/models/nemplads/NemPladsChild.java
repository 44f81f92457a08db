package dk.velberel.bnet.models.nemplads;

import java.io.Serializable;

/**
 * A child on a place-offer (NemPlads) list of the profile; Profile only carries the list.
 */
public class NemPladsChild implements Serializable {
}
