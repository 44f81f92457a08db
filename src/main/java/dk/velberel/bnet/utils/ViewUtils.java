package dk.velberel.bnet.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.Date;
import dk.velberel.bnet.R;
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

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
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

    /**
     * Whole weeks from one date to a later one, to the nearest week (so an hour's summer time does
     * not count).
     */
    public static int getWeeksBetween(Date from, Date to) {
        return (int) Math.round((to.getTime() - from.getTime()) / (7d * 24 * 60 * 60 * 1000));
    }

    /**
     * Told when the user taps download in the file dialog.
     */
    public interface FileDownloadDialogResponds {
        void onDownloadClick();
    }

    /**
     * Asks whether to download the file: its name as the title, the message, then Download or Cancel.
     */
    public static void createAndShowFileDownloadDialog(Context context, String fileName, String message, FileDownloadDialogResponds responds) {
        new AlertDialog.Builder(context)
                .setTitle(fileName)
                .setMessage(message)
                .setPositiveButton(R.string.file_download_dialog_download, (dialog, which) -> responds.onDownloadClick())
                .setNegativeButton(R.string.action_cancel, null)
                .show();
    }

    /**
     * The text with its HTML line breaks ("<br>", "<br/>", "<br />") as new lines.
     */
    public static CharSequence replaceBrTags(String text) {
        return text.replaceAll("(?i)<br\\s*/?>", "\n");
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
