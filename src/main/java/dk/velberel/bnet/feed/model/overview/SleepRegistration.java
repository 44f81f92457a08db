package dk.velberel.bnet.feed.model.overview;

import java.io.Serializable;

/**
 * A child falling asleep or waking up.
 */
public class SleepRegistration implements Serializable {

    public enum RegType {
        Sleeping,
        Awake
    }
}
