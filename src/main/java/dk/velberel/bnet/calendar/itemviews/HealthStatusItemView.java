/*
 * Renders a health status calendar item as a row with an icon, start and end dates and a localized
 * sentence. The status type and quality type together select the icon. getStringFromStatus builds
 * the text, using getMealTimeString for meals and the profile singleton to look up the child's
 * display name by id.
 */
package dk.velberel.bnet.calendar.itemviews;

import android.content.Context;
import android.view.View;

import dk.velberel.bnet.R;
import dk.velberel.bnet.calendar.itemviews.base.ItemViewwithDateIconTitle;
import dk.velberel.bnet.calendar.models.typeitems.BaseCalendarItem;
import dk.velberel.bnet.calendar.models.typeitems.HealthStatusCalendarItem;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;

public class HealthStatusItemView extends ItemViewwithDateIconTitle {
    public HealthStatusItemView(View view, Context context) {
        super(view, context);
    }

    /**
     * Maps the meal keys lunch, breakfast, dinner and snack, in any letter case, to localized
     * names; any other value is returned unchanged. For example, "BREAKFAST" gives the breakfast
     * string, while "brunch" stays "brunch".
     */
    private String getMealTimeString(String foodString) {
        if (foodString.equalsIgnoreCase("lunch"))
            return mContext.getString(R.string.healthcare_meal_lunch);
        else if (foodString.equalsIgnoreCase("breakfast"))
            return mContext.getString(R.string.healthcare_meal_breakfast);
        else if (foodString.equalsIgnoreCase("dinner"))
            return mContext.getString(R.string.healthcare_meal_dinner);
        else if (foodString.equalsIgnoreCase("snack"))
            return mContext.getString(R.string.healthcare_meal_snack);
        else
            return foodString;
    }

    private String getStringFromStatus(HealthStatusCalendarItem item) {
        Child theChild = Profile.getInstance().getChildById(item.ChildId);


        switch (item.getHealthStatusType()) {
            case MealTime:
                String mealTime = getMealTimeString(item.SpecificInformation);
                return String.format(mContext.getString(R.string.child_ate_food_at_time), theChild.getDisplayName(), mealTime, item.getTimeOfStatus());
            case NapTime:
                // Nap entries show the raw SpecificInformation text, with no formatting and no
                // child name.
                return item.SpecificInformation;
            case Temperature:
                return String.format(mContext.getString(R.string.healthcare_temperature_labeltext), theChild.getDisplayName(), item.SpecificInformation, item.getTimeOfStatus());
            case DiaperChange:
                String diaperFormat = mContext.getString(R.string.healthcare_diaper_labeltext);
                // Each known English key in the text is swapped for its localized word in turn.
                // For example, "Urine, Stool" becomes the two localized words joined by the
                // original comma. Matching is plain case-sensitive substring replacement, so a
                // lower-case "urine" is left as it is.
                String diaperSpecInfo = item.SpecificInformation.replace("Urine", mContext.getResources().getString(R.string.healthcare_urine)).replace("Stool", mContext.getResources().getString(R.string.healthcare_stool))
                        .replace("Diarrhea", mContext.getResources().getString(R.string.healthcare_diarrhea)).replace("DryDiaper", mContext.getResources().getString(R.string.healthcare_drydiaper))
                        .replace("Toilet", mContext.getResources().getString(R.string.healthcare_toilet));
                // The arguments here go name, time, then details, unlike the meal and temperature
                // formats, which put the time last.
                return String.format(diaperFormat, theChild.getDisplayName(), item.getTimeOfStatus(), diaperSpecInfo);
            case GeneralComment:
                return (item.Comment == null) ? "" : item.Comment;
            default:
                return "";
        }
    }

    @Override
    public void init(BaseCalendarItem calendarItem) {
        HealthStatusCalendarItem cItem = (HealthStatusCalendarItem) calendarItem;

        int iconResId = cItem.getHealthStatusType().getStateIcon(cItem.QualityType);
        setupView(iconResId, cItem.startDate, cItem.endDate, getStringFromStatus(cItem), cItem.recipients);

        divider.setBackgroundResource(R.color.calendar_item_activity);
    }
}
