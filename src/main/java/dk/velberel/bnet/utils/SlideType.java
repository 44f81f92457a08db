package dk.velberel.bnet.utils;

/**
 * What a swipe to the right does in a list: archive the row, or restore it from the archive.
 */
public enum SlideType {
    ARCHIVE,
    RESTORE
}
