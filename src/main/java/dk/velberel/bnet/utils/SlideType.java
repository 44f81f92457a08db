package dk.velberel.bnet.utils;

/**
 * What a positive swipe does in a list: archive the row, or (in the restore view) restore it.
 */
public enum SlideType {
    ARCHIVE,
    RESTORE
}
