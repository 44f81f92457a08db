/*
 * Binds one daily message row in the history list: its date, its text and the sending child's
 * avatar, looked up in the shared Profile by the message's user id. Only messages dated today or
 * later can be swiped. Fetching the negative background through getNegativeBackground also makes
 * it visible. onItemClear hides it again and slides the main container back to zero offset.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import dk.velberel.bnet.reuseable.PictureLoader;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.models.DailyMessage;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.style.NBStyle;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DailyMessageItem extends HistoryItemView {
    private final RoundedNetworkImageView picture;
    private Context mContext;
    private final TextView message;
    private final RelativeLayout negative;
    private final RelativeLayout main;
    private DailyMessage dailyMessageItem;
    private final TextView date;

    public DailyMessageItem(View itemView, Context context) {
        super(itemView, context);
        mContext = context;

        date = itemView.findViewById(R.id.history_dailymessage_date);
        message = itemView.findViewById(R.id.history_dailymessage_message);
        picture = itemView.findViewById(R.id.history_dailymessage_picture);
        main = itemView.findViewById(R.id.history_dailymessage_main);
        negative = itemView.findViewById(R.id.history_dailymessage_negative_background);

        NBStyle.textView(message, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(date, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_less_important);
    }

    public void init(ListItem listItem) {

        dailyMessageItem = (DailyMessage) listItem;

        // The pattern gives a two-digit day and the full month name in the device's default
        // locale. For example, the 5th of March prints as "05. March" under English.
        SimpleDateFormat sdf = new SimpleDateFormat("dd. MMMM");
        date.setText(sdf.format(dailyMessageItem.Date));
        message.setText(dailyMessageItem.Message);
        
        // The message's UserId must belong to a child in Profile, because the lookup result is
        // used directly for both the initials and the image URL.
        picture.setInitials(Profile.getInstance().getChildById(dailyMessageItem.UserId).getInitials());
        PictureLoader.load(picture, Profile.getInstance().getChildById(dailyMessageItem.UserId).profileImageUrl);


    }

    public boolean isSwipeable() {
        // Before the first bind there is no date to check, so the row cannot be swiped.
        if(dailyMessageItem == null) return false;

        // Both calendars use the app's configured locale. Only the year and the day of year are
        // compared, so any time on today's date counts: 00:01 and 23:59 of the same day both
        // match.
        Calendar today = Calendar.getInstance(Config.locale);
        Calendar messageCal = Calendar.getInstance(Config.locale);
        messageCal.setTime(dailyMessageItem.Date);
        // Only messages dated today or later can be swiped
        return today.get(Calendar.YEAR) == messageCal.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == messageCal.get(Calendar.DAY_OF_YEAR) ||
                today.before(messageCal);
    }

    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {
        negative.setVisibility(View.GONE);
        main.setTranslationX(0f);
    }

    public RelativeLayout getNegativeBackground() {
        // Showing the background is a side effect of fetching it, and onItemClear is the method
        // that hides it again.
        negative.setVisibility(View.VISIBLE);
        return negative;
    }

    public RelativeLayout getMainContainer() {
        return main;
    }
}
