/*
 * A horizontal LinearLayout built in code: a 16dp square icon, then the name, padded half that
 * distance from it. init sets the name and icon and can be called again when the view is reused.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.utils.Converter;

/**
 * One invited child on a playdate row: an icon for its answer and its name.
 */
public class PlaydateInviteeItem extends LinearLayout {
    private final ImageView icon;
    private final TextView name;

    public PlaydateInviteeItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // 16dp in pixels, e.g. 48 at density 3; the name's left padding is half of it, 24.
        int size = Converter.dpToPx(context, 16);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        name = new TextView(context);
        name.setPadding(size / 2, 0, 0, 0);
        addView(name);
    }

    public void init(String name, int drawableRes) {
        this.name.setText(name);
        icon.setImageResource(drawableRes);
    }
}
