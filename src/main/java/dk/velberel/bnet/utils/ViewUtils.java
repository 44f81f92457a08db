package dk.velberel.bnet.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ViewUtils {

    /**
     * True when the Google Play services app is installed, which Firebase messaging needs.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
