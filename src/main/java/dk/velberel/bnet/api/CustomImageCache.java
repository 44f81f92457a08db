/*
 * Serves Volley ImageLoader lookups from two tiers: an LRU of bitmaps in memory, sized in bytes,
 * and a disk cache under "images". A lookup tries memory first, then disk, and copies a disk hit
 * back into memory; a store writes to both. Disk keys are SHA-256 hashes of the cache key, so any
 * URL maps to a name the disk cache accepts.
 */
package dk.velberel.bnet.api;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import dk.velberel.bnet.api.image.DiskLruImageCache;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Image cache for Volley's ImageLoader: bitmaps in memory, backed by a disk cache.
 */
public class CustomImageCache implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> memoryCache;
    private final DiskLruImageCache diskCache;

    public CustomImageCache(int memorySize, int diskSize) {
        memoryCache = new LruCache<String, Bitmap>(memorySize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each bitmap by its bytes, so memorySize is a byte budget: a 100 by 100
                // bitmap at 4 bytes a pixel weighs 40,000.
                return value.getByteCount();
            }
        };
        diskCache = new DiskLruImageCache(ApplicationContext.getAppContext(), "images", diskSize);
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null && diskCache.containsKey(diskKey(url))) {
            bitmap = diskCache.getBitmap(diskKey(url));
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
        diskCache.put(diskKey(url), bitmap);
    }

    /**
     * Drops every size of the image at this URL: Volley's keys end with the URL.
     */
    public void removeUrl(String url) {
        for (String key : memoryCache.snapshot().keySet()) {
            if (key.endsWith(url)) {
                memoryCache.remove(key);
                diskCache.remove(diskKey(key));
            }
        }
    }

    /**
     * The disk cache takes keys of [a-z0-9_-]{1,64} only.
     */
    private static String diskKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes());
            // Zero-padding to 64 hex digits keeps the length fixed even when the digest starts
            // with zero bytes, which BigInteger would otherwise drop.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
