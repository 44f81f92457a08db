package dk.velberel.bnet.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GeneralUtils {

    /**
     * The HTML asset with "[app_name]" replaced by the app's name; "" when there is no such asset.
     */
    public static String getHtmlDataFromFile(Context context, String fileName, String appName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            return new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8).replace("[app_name]", appName);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The first letters of the first and last names, e.g. "anna maria hansen" gives "AH".
     */
    public static String getInitials(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String[] parts = name.trim().toUpperCase().split(" +");
        return parts.length == 1 ? parts[0].substring(0, 1)
                : parts[0].substring(0, 1) + parts[parts.length - 1].substring(0, 1);
    }

    /**
     * True for a picture's file extension, with or without its dot, e.g. "png" or ".JPG".
     */
    public static boolean isFileAnImage(String extension) {
        return extension != null && extension.toLowerCase().replace(".", "").matches("jpe?g|png|gif|bmp|webp|heic");
    }
}
