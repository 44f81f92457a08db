/*
 * Makes Volley's image loader send every image request with a metadata header built from the
 * current session token, decode bitmaps as RGB_565 and retry with a longer timeout. The base
 * ImageLoader calls makeImageRequest when no cached bitmap exists for a key. The two listeners
 * hand the result back under that cacheKey, so the base class can fill its cache and notify every
 * view waiting on the same image.
 */
package dk.velberel.bnet.api.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;

import dk.velberel.bnet.api.ApplicationContext;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.requests.AppMetaManager;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CustomImageLoader extends ImageLoader {

    public CustomImageLoader(RequestQueue queue, ImageLoader.ImageCache imageCache) {
        super(queue, imageCache);
    }

    @Override
    public Request<Bitmap> makeImageRequest(final String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, final String cacheKey) {
        // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888; for
        // example, a 1000x1000 image takes 2,000,000 bytes.
        Request<Bitmap> request = new ImageRequest(requestUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        onGetImageSuccess(cacheKey, response);
                    }
                }, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    try {
                        String responseBody = new String(networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if (error.networkResponse != null) {
                    int code = error.networkResponse.statusCode;
                }
                // Reporting under the same cacheKey lets the base loader release every view
                // waiting on this image and show its error state.
                onGetImageError(cacheKey, error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                // The token is read when Volley asks for the headers rather than when the request
                // is built, so a token set after the request is queued still goes out.
                AppMetaManager appmeta = new AppMetaManager(VolleySingleton.getInstance().getToken(), ApplicationContext.getInstance());
                headers.put("Assemble-Metadata", appmeta.getAppMetaDataModelAsJsonString());

                return headers;
            }
        };
        // Starts with a 10,000 ms timeout and allows up to 5 retries; with Volley's default
        // backoff multiplier of 1, each retry doubles the timeout: 10 s, 20 s, 40 s and so on.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }


}
