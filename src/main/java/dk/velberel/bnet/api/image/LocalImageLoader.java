package dk.velberel.bnet.api.image;

/**
 * Loader for images held on the device; the image views create it before they load.
 */
public class LocalImageLoader {
}
