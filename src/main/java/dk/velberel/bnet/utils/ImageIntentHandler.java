package dk.velberel.bnet.utils;

import java.io.File;

/**
 * Holds the temporary file a photo taken for a form is written to.
 */
public class ImageIntentHandler {

    private File photoImageFile;

    /**
     * Deletes the temporary photo file, if one was made.
     */
    public void cleanPhotoImageFile() {
        if (photoImageFile != null && photoImageFile.delete()) {
            photoImageFile = null;
        }
    }
}
