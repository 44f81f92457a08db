package dk.velberel.bnet.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.List;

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

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the message with OK, which runs the listener, and Cancel.
     */
    public static void showMessageOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface StringDialogResponds {
        void onItemSelected(int which);
    }

    /**
     * Shows the strings as a list under the title; a tap closes it and tells the listener the position.
     */
    public static void createAndShowStringDialog(Context context, String title, List<String> strings, StringDialogResponds responds) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(strings.toArray(new String[0]), (dialog, which) -> responds.onItemSelected(which))
                .show();
    }
}
