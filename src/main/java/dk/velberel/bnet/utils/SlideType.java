package dk.velberel.bnet.utils;

/**
 * What a swiped-away row means in its list: moved to the archive, or (in the archive) restored.
 */
public enum SlideType {
    ARCHIVE,
    RESTORE
}
