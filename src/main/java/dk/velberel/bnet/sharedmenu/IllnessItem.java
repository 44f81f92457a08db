/*
 * Binds one illness record to a swipeable history row: the child's picture and initials, the cause
 * shown in the current language, and the absence period. The cause comes as a default-language
 * string. Its position in the default-locale illness array picks the entry at the same position in
 * the current-locale array. The two background methods show one swipe background and hide the
 * other, while onItemClear and restoreToNormal bring the main container back to rest.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import dk.velberel.bnet.reuseable.PictureLoader;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.models.Illness;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.style.NBStyle;
import dk.velberel.bnet.views.IDualTouch;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class IllnessItem extends HistoryItemView implements IDualTouch {
    private final Context mContext;
    private final RoundedNetworkImageView picture;
    private final TextView cause;
    private final TextView time;
    private final RelativeLayout main;
    private Illness illness;
    private final RelativeLayout positive;
    private final RelativeLayout negative;

    public IllnessItem(View itemView, Context context) {
        super(itemView, context);
        this.mContext = context;

        picture = itemView.findViewById(R.id.history_sickness_picture);
        cause = itemView.findViewById(R.id.history_sickness_cause);
        time = itemView.findViewById(R.id.history_sickness_time);
        main = itemView.findViewById(R.id.history_illness_main);

        positive = itemView.findViewById(R.id.history_illness_positive_background);
        negative = itemView.findViewById(R.id.history_illness_negative_background);

        NBStyle.textView(cause, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(time, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);

    }

    /**
     * Scans the two arrays in step and returns the localized entry at the first index whose
     * default-locale entry matches the value, ignoring case. If nothing matches, it falls back to
     * the first localized entry. This relies on both resource arrays listing the illnesses in the
     * same order.
     */
    private String getLanguageVersion(String value) {
        String[] strings = mContext.getResources().getStringArray(R.array.illnesses);
        String[] engStrings = getDefaultStrings();

        for (int i = 0; i < strings.length; i++) {
            if (engStrings[i].equalsIgnoreCase(value)) {
                return strings[i];
            }
        }

        return strings[0];
    }

    /**
     * Builds a second Resources over the same assets with its locale set to Locale.ROOT, so the
     * illness array resolves to the default, unqualified resources whatever the device language.
     */
    public String[] getDefaultStrings() {

        Resources standardResources = mContext.getResources();
        Locale saveLocale = standardResources.getConfiguration().locale;

        AssetManager assets = standardResources.getAssets();
        DisplayMetrics metrics = standardResources.getDisplayMetrics();
        // Copies the configuration so that changing the locale does not touch the Configuration
        // object held by the context's own Resources.
        Configuration config = new Configuration(standardResources.getConfiguration());
        config.locale = Locale.ROOT;
        Resources defaultResources = new Resources(assets, metrics, config);
        String[] engStrings = defaultResources.getStringArray(R.array.illnesses);

        // Puts the original locale back on the shared assets
        config.locale = saveLocale;
        new Resources(assets, metrics, config);

        return engStrings;
    }

    @Override
    public RelativeLayout getNegativeBackground() {
        // Only one swipe background is visible at a time; swiping toward the negative side hides
        // the positive one.
        positive.setVisibility(View.GONE);
        negative.setVisibility(View.VISIBLE);
        return negative;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        positive.setVisibility(View.VISIBLE);
        negative.setVisibility(View.GONE);

        return positive;
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void init(ListItem item) {
        // The cast assumes the adapter only binds Illness items to this holder, and the child
        // lookup assumes the UserId belongs to a child in the current profile.
        illness = (Illness) item;
        Child child = Profile.getInstance().getChildById(illness.UserId);
        picture.setInitials(child.getInitials());
        PictureLoader.load(picture, child.profileImageUrl);

        // Cause is expected to be non-null; an empty cause clears the text, which matters because
        // recycled rows would otherwise keep the previous item's cause.
        if(!illness.Cause.isEmpty()) {
            cause.setText(getLanguageVersion(illness.Cause));
        }else {
            cause.setText("");
        }

        // Has no explicit locale, so the month name follows the device default locale, not
        // Config.locale.
        SimpleDateFormat formatter = new SimpleDateFormat("d. MMMM");

        Calendar first = Calendar.getInstance(Config.locale);
        first.setTime(illness.FirstAbsentDay);

        Calendar last = Calendar.getInstance(Config.locale);
        last.setTime(illness.LastAbsentDay);

        String date = "";
        // Compares year and day of year so that two timestamps on the same calendar day, such as
        // morning and evening, show as one date like "4. March". A two-day absence instead gives
        // "4. March - 5. March".
        if(first.get(Calendar.YEAR) == last.get(Calendar.YEAR) && first.get(Calendar.DAY_OF_YEAR) == last.get(Calendar.DAY_OF_YEAR)) {
            date += formatter.format(illness.FirstAbsentDay);
        }else {
            date += formatter.format(illness.FirstAbsentDay)+" - "+formatter.format(illness.LastAbsentDay);
        }

        time.setText(date);
    }

    @Override
    public RelativeLayout getMainContainer() {
        return main;
    }

    @Override
    public boolean isSwipeable() {
        // Stays false until init has bound an illness, so an unbound row cannot be swiped.
        return illness!=null;
    }

    @Override
    public void onItemClear() {
        // Hides both backgrounds and snaps the row back with no animation, unlike restoreToNormal.
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        main.setTranslationX(0);
    }

    public void restoreToNormal() {
        // Slides the row back to its resting position over 5000 ms.
        main.animate().translationX(0).setDuration(5000);
    }
}
