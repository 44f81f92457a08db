package dk.velberel.bnet.api;

import java.util.Locale;

public class Config {

    /**
     * The backend's base URL: the system property bnet.baseUrl, else the default.
     */
    public static String getBaseUrl() {
        return System.getProperty("bnet.baseUrl", "https://api.example/");
    }

    public static Locale locale = Locale.getDefault();
}
