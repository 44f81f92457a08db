package dk.velberel.bnet.api;

import java.util.Locale;

public class Config {

    /**
     * The backend's base URL: the system property bnet.baseUrl, else the default.
     */
    public static String getBaseUrl() {
        return System.getProperty("bnet.baseUrl", "https://api.example/");
    }

    /**
     * Whether the logged-in user's role may download pictures and videos; a parent's may.
     */
    public static boolean role_has_media_download = true;

    public static Locale locale = Locale.getDefault();
}
