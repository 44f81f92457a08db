/*
 * Stores any Serializable in the "PrefUtils" shared preferences file by writing it with Java
 * serialization and keeping the bytes as a Base64 string under the caller's key. loadSerializeable
 * reverses both steps, so the two calls must use the same key, and the caller casts the returned
 * Object back to the saved type. Stream or class errors in either direction become
 * IllegalStateException.
 */
package dk.velberel.bnet.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Hands serializable values between screens through the app's shared preferences.
 */
public class PrefUtils {

    private static final String PREFS = "PrefUtils";

    public static void saveSerializeable(Context context, String key, Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // apply writes to disk later, but the new value is seen at once by a following getString.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    /**
     * The value saved under the key, or null when none is.
     */
    public static Object loadSerializeable(Context context, String key) {
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        if (saved == null) {
            return null;
        }
        // NO_WRAP here matches the flag used when encoding.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
