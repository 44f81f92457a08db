package dk.velberel.bnet.api.image;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import dk.velberel.bnet.api.VolleySingleton;

/**
 * The app's image loader that also shows pictures held on the device (a path such as
 * "/data/.../picture.jpg"), as a form's own pictures are before they are sent.
 */
public class LocalImageLoader extends CustomImageLoader {

    public LocalImageLoader() {
        super(VolleySingleton.getInstance().getRequestQueue(), VolleySingleton.getInstance().getCache());
    }

    @Override
    public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        if (requestUrl.startsWith("/")) {
            ImageContainer container = new ImageContainer(BitmapFactory.decodeFile(requestUrl), requestUrl, null, null);
            imageListener.onResponse(container, true);
            return container;
        }
        return super.get(requestUrl, imageListener, maxWidth, maxHeight, scaleType);
    }
}
