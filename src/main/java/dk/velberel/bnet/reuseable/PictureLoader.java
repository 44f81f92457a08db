package dk.velberel.bnet.reuseable;

import dk.velberel.bnet.api.image.RoundedNetworkImageView;

/**
 * Shared helper the views call to show a person's picture.
 */
public class PictureLoader {

    public static void load(RoundedNetworkImageView view, String url) {
        view.setPictureUrl(url);
    }
}
