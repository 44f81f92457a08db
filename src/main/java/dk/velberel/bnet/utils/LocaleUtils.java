package dk.velberel.bnet.utils;

import dk.velberel.bnet.api.Config;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The language the app shows its dates and texts in.
     */
    public static Locale getAppLocale() {
        return Config.locale;
    }
}
