/*
 * Thin static wrappers that ask Android whether external storage is removable and where the app's
 * external cache directory is.
 */
package dk.velberel.bnet.api;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtils {

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }
}
