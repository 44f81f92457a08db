/*
 * Keeps one shared set of network objects for the app: a Volley request queue, an image loader
 * backed by a memory and disk image cache, the session token and the video URLs already tried.
 * getInstance builds it on first use from the application context, and every later call returns
 * the same object. cancelPendingRequests clears the queue but keeps requests tagged
 * "uncancelable". getToken never returns null, so code that builds headers from it, such as the
 * image loader's metadata header, always gets a string.
 */
package dk.velberel.bnet.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import dk.velberel.bnet.api.image.CustomImageLoader;
import dk.velberel.bnet.models.profile.Profile;

import java.util.ArrayList;

public class VolleySingleton {
    private static VolleySingleton mInstance = null;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private final CustomImageCache mCache;
    private String token;
    public String proxyToken = null;
    public static final String userAgent = "NemDialogApp/0.4 (Foobar)";

    /**
     * Plain list searched by exact string match; addToTriedToFetch does not check for duplicates,
     * so the same URL can appear more than once.
     */
    private ArrayList<String> videoFetches;

    /**
     * Byte counts in int arithmetic: 32 MB is 33,554,432 and 200 MB is 209,715,200, both well
     * below Integer.MAX_VALUE.
     */
    private final int cacheSize = 1024*1024*32;            //32 megabyte memory cache
    private final int diskCacheSize = 1024*1024*200;        // 200 MB disk cache

    private VolleySingleton() {
        mRequestQueue = Volley.newRequestQueue(ApplicationContext.getAppContext());
        mCache = new CustomImageCache(cacheSize, diskCacheSize);
        mImageLoader = new CustomImageLoader(mRequestQueue, mCache);
        // A zero delay hands each decoded bitmap to its views as soon as it arrives, instead of
        // waiting to batch several responses together.
        mImageLoader.setBatchedResponseDelay(0);

        videoFetches = new ArrayList<String>();
    }


    /**
     * Lazy creation; the first call needs the application context to be available, because the
     * constructor builds the queue from it.
     */
    public static VolleySingleton getInstance() {
        if (mInstance == null)
            mInstance = new VolleySingleton();

        return mInstance;
    }


    /**
     * Stops the queue, cancels all pending requests not tagged "uncancelable" and restarts the queue
     */
    public void cancelPendingRequests() {
        // Locks on the queue object so that two callers can't interleave the stop, cancel and
        // restart steps.
        synchronized (mRequestQueue){
            mRequestQueue.stop();
            if (mRequestQueue != null) {
                // Returning true cancels the request: a request with a null tag, or with any tag
                // other than "uncancelable", is cancelled, and only "uncancelable" ones stay
                // queued.
                mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        if(request==null){
                            return true;
                        }
                        if (request.getTag() == null) {
                            return true;
                        }
                        if (!request.getTag().equals("uncancelable")) {
                            return true;
                        }

                        return false;
                    }
                });
            }
            // Restarts the dispatchers so that requests added later run again.
            mRequestQueue.start();
        }


    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public ImageLoader.ImageCache getCache() {
        return mCache;
    }

    /**
     * Drops the cached image under the profile image URL: the logged-in profile's own URL if the
     * id matches it, otherwise the URL of the child with that id.
     */
    public void removeProfileImageFromCache(int profileId) {
        if (Profile.getInstance().id == profileId)
            mCache.removeUrl(Profile.getInstance().profileImageUrl);
        else
            mCache.removeUrl(Profile.getInstance().getChildById(profileId).profileImageUrl);
    }

    public String getToken() {
        // An unset token becomes "" so that callers can put it straight into headers.
        if (this.token == null) {
            return "";
        }
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }



    public boolean hasTriedToFetchVideo(String url) {
        return videoFetches.contains(url);
    }

    /**
     * Adds video URLs to this list to keep track of which ones have been attempted to fetch.
     * @param url
     */
    public void addToTriedToFetch(String url) {
        videoFetches.add(url);
    }
}
