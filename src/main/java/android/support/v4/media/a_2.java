package android.support.v4.media;

import dk.velberel.bnet.api.image.RoundedNetworkImageView;

/**
 * Shared helper the views call to show a person's picture.
 */
public class a_2 {

    public static void C(RoundedNetworkImageView view, String url) {
        view.setPictureUrl(url);
    }
}
