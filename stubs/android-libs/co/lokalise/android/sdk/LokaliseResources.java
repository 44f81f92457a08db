package co.lokalise.android.sdk;

import android.content.Context;

/**
 * Stand-in for the Lokalise SDK's LokaliseResources (not served by any registry here): looks a key
 * up among the app's own string resources, where the SDK would use its downloaded translations.
 */
public class LokaliseResources {

    private final Context context;

    public LokaliseResources(Context context) {
        this.context = context;
    }

    /** The app's string resource of this name, or null when it has none. */
    public String getString(String key) {
        int id = key == null ? 0 : context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getString(int id) {
        return context.getString(id);
    }
}
