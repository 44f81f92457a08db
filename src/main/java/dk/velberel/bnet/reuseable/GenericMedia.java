/*
 * Gson fills the two fields from the MediaId and MediaSource keys. presentMedia copies them into
 * the URL placeholder map under ObjectId and NemBornMediaType, formats MEDIA_IMAGE_URL from that
 * map, and hands the URL and the shared VolleySingleton image loader to the NetworkImageView,
 * which fetches and shows the picture.
 */
package dk.velberel.bnet.reuseable;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.VolleySingleton;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A picture the backend holds, named by its id and media source (MEDIA_IMAGE_URL).
 */
public class GenericMedia implements Serializable {

    @SerializedName("MediaId")
    private String mediaId;
    @SerializedName("MediaSource")
    private String mediaSource;

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void presentMedia(NetworkImageView imageView) {
        HashMap<UrlHandler.FormatTypes, String> imageMap = UrlHandler.getPlaceholderMap();
        imageMap.put(UrlHandler.FormatTypes.ObjectId, mediaId);
        imageMap.put(UrlHandler.FormatTypes.NemBornMediaType, mediaSource);
        imageView.setImageUrl(UrlHandler.RequestPath.MEDIA_IMAGE_URL.getFormattedUrl(imageMap),
                VolleySingleton.getInstance().getImageLoader());
    }
}
