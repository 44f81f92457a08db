/*
 * Rounds dp times the display density to pixels, e.g. 16dp at density 2.75 gives 44.
 */
package dk.velberel.bnet.utils;

import android.content.Context;

public class Converter {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
