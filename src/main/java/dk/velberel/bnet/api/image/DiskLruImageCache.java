/*
 * Stores bitmaps on disk under string keys through DiskLruCache, which evicts the least recently
 * used entries once the given byte size is passed. A constructor opens the cache in a folder that
 * getDiskCacheDir chooses. put compresses a bitmap into the entry's single file, while getBitmap
 * and containsKey read through snapshots that are always closed afterwards. IO errors are caught
 * and printed, not thrown, so callers see a miss (null or false) or a put that did nothing.
 */
package dk.velberel.bnet.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import dk.velberel.bnet.api.CacheUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskLruImageCache {

    private DiskLruCache mDiskCache;
    /**
     * For PNG the quality value has no effect because the format is lossless; it only matters when
     * a lossy format is passed in.
     */
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
    private int mCompressQuality = 70;
    /**
     * DiskLruCache throws away existing entries when this version differs from the one in its
     * journal. VALUE_COUNT of 1 means each entry has one stream, index 0.
     */
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;
    private static final String TAG = "DiskLruImageCache";

    @SuppressWarnings("unused")
    public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize, Bitmap.CompressFormat compressFormat, int quality) {
        try {
            final File diskCacheDir = getDiskCacheDir(context, uniqueName);
            mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize);
            mCompressFormat = compressFormat;
            mCompressQuality = quality;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Construct DiskLruImageCache with default quality and format (PNG and 70)
     */
    public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize) {
        try {
            final File diskCacheDir = getDiskCacheDir(context, uniqueName);
            mDiskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, VALUE_COUNT, diskCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the external cache folder when storage is mounted or can't be removed and that folder
     * exists; otherwise it uses the internal cache folder. uniqueName is then added as a
     * subfolder, so separate caches don't share files.
     */
    private File getDiskCacheDir(final Context context, final String uniqueName) {
        // Falls back to the internal cache dir when no external cache dir is available
        String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !CacheUtils.isExternalStorageRemovable() ?
                (CacheUtils.getExternalCacheDir(context) != null ? CacheUtils.getExternalCacheDir(context) : context.getCacheDir()).getPath()
                : context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    private boolean writeBitmapToFile(final Bitmap bitmap, final DiskLruCache.Editor editor) throws IOException,
            FileNotFoundException {
        OutputStream out = null;
        try {
            // Index 0 is the only value slot, since VALUE_COUNT is 1; writes go through an 8 KB
            // buffer.
            out = new BufferedOutputStream(editor.newOutputStream(0), 8192);
            // Bitmaps with transparency are always stored as PNG, whatever format was configured,
            // so the alpha channel survives when the configured format is a lossy one without
            // alpha.
            if (bitmap.hasAlpha()) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, mCompressQuality, out);

            }
            else {
                return bitmap.compress(mCompressFormat, mCompressQuality, out);
            }
        } finally {
            // Closing here happens even if compress throws; commit or abort of the editor is left
            // to put.
            if (out != null) {
                out.close();
            }
        }
    }

    public void clearCache() {
        try {
            // Closes the cache and deletes its folder with all of its entries.
            mDiskCache.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File getCacheFolder() {
        return mDiskCache.getDirectory();
    }

    /**
     * A missing key gives a null snapshot; an open snapshot holds file streams, so it is closed in
     * finally.
     */
    public boolean containsKey(final String key) {
        boolean contained = false;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskCache.get(key);
            contained = snapshot != null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null)
                snapshot.close();
        }
        return contained;
    }

    public Bitmap getBitmap(final String key) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskCache.get(key);
            // A miss returns null here, and the finally block still runs with a null snapshot.
            if (snapshot == null) {
                return null;
            }
            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn = new BufferedInputStream(in, 8192);
                // decodeStream returns null for data that isn't a readable image, so a damaged
                // entry looks the same as a miss to callers.
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return bitmap;

    }

    public void put(final String key, final Bitmap data) {

        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while another edit of the same key is open, so a second put of
            // that key at the same time is dropped.
            editor = mDiskCache.edit(key);
            if (editor == null) {
                return;
            }

            if (writeBitmapToFile(data, editor)) {
                // The journal is flushed before commit makes the new file the entry's current
                // value; on a failed compress, abort throws away the partial file and any earlier
                // value stays.
                mDiskCache.flush();
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            // After an IO error the partial write is aborted, and errors from the abort itself are
            // ignored, so put never throws.
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ignored) {
            }
        }
    }

    public void remove(String key) {
        try {
            // Removing a key that isn't in the cache is not an error; only IO failures are caught
            // and printed.
            mDiskCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
