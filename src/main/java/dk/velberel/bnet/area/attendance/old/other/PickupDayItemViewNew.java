/*
 * Holds one day row and binds either an AttendanceDayFormElement or a PickupDay to it. A form
 * element shows its title, subtitle and media icon, with an arrow when it has create actions. A
 * pickup day shows the weekday, the pickup person, the time, the month and an absence icon. The
 * last bound item, kept in formElement or pickupDay, decides isSwipeable, while the main container
 * and the background layout serve swipe drawing and onItemClear resets them. setCurrentChild has
 * to be called before init for leave-by days, since init reads the child's name.
 */
package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.area.attendance.manager.AttendanceManager;
import dk.velberel.bnet.area.attendance.old.models.IPickupItem;
import dk.velberel.bnet.area.attendance.old.models.PickupDay;
import dk.velberel.bnet.area.attendance_v2.models.AttendanceDayFormElement;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.schedule.ScheduleDays;
import dk.velberel.bnet.sharedmenu.ItemTouchHelperViewHolder;
import dk.velberel.bnet.utils.style.NBStyle;

import java.util.Calendar;

public class PickupDayItemViewNew extends PickupRowItem implements ItemTouchHelperViewHolder {

    private final TextView mWeekDate;
    private final TextView mPickupPerson;
    private final TextView mPickupTime;
    private final Context mContext;
    private final RelativeLayout mMain;
    private final RelativeLayout mBackground;
    private final View mSwipeHint;
    private final ImageView mArrow;
    /**
     * Shown only for form elements and loaded from the day's media path.
     */
    private RoundedNetworkImageView iconView;
    private ImageView iconAbsence;
    /**
     * Binding a pickup day clears this field, so isSwipeable falls back to pickupDay.
     */
    private AttendanceDayFormElement formElement;
    private PickupDay pickupDay;
    /**
     * Must be set before a CanLeaveBy or MustLeaveBy day is bound, or init throws
     * NullPointerException.
     */
    private Child currentChild;

    public PickupDayItemViewNew(View view, Context context) {
        super(view, context);

        mWeekDate = view.findViewById(R.id.pickup_row_item_week_date);
        mPickupPerson = view.findViewById(R.id.pickup_row_item_pickup_person);
        mPickupTime = view.findViewById(R.id.pickup_row_item_pickup_time);
        mContext = context;

        mMain = view.findViewById(R.id.pickup_row_item_week_main);
        mBackground = view.findViewById(R.id.pickup_row_item_week_delete);
        mSwipeHint = view.findViewById(R.id.pickup_row_swipe_help);
        mArrow = view.findViewById(R.id.pickup_row_item_day_arrow);
        iconAbsence = view.findViewById(R.id.pickup_row_item_absence_icon);
        iconView = view.findViewById(R.id.attendance_form_day_element_icon);

        NBStyle.textView(mWeekDate, NBStyle.Weight.light, NBStyle.Size.text_small, NBStyle.Color.text_on_light_background);
        NBStyle.textView(mPickupPerson, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(mPickupTime, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_less_important);
    }

    /**
     * Text before the first space, so "Anna Marie" gives "Anna" and a name that starts with a
     * space gives "".
     */
    private String getFirstName(String name) {
        return name.split(" ")[0];
    }

    private void handleAbsenceIcon() {
        // Hidden first so that a recycled holder never keeps the icon of an earlier day; it shows
        // only when the manager returns one for this date.
        iconAbsence.setVisibility(View.GONE);
        if (pickupDay.getDate() != null) {

            Drawable dayStateIcon = AttendanceManager.Companion.getInstance().getDayStateIcon(pickupDay.getDate(), mContext);
            if (dayStateIcon != null) {
                iconAbsence.setVisibility(View.VISIBLE);
                iconAbsence.setImageDrawable(dayStateIcon);
            }
        }
    }

    @Override
    public void init(IPickupItem item) {
        // Any item that is not a form element is cast to PickupDay, and any other type throws
        // ClassCastException.
        if(item instanceof  AttendanceDayFormElement) {
            formElement = (AttendanceDayFormElement) item;

            this.mPickupPerson.setText(formElement.getTitle());
            this.mPickupTime.setText(formElement.getSubtitle());
            // INVISIBLE keeps the date's space in the layout, unlike GONE.
            mWeekDate.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);

            if(formElement.getDay().getPathForMedia() != null) {
                String pathForMedia = formElement.getDay().getPathForMedia();
                dk.velberel.bnet.reuseable.PictureLoader.load(iconView, pathForMedia);
            }

            mArrow.setVisibility(formElement.getDay().getCreateActions().size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            mWeekDate.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.INVISIBLE);

            pickupDay = (PickupDay) item;
            formElement = null;
            mArrow.setVisibility(View.GONE);
            mSwipeHint.setVisibility(View.GONE);
            this.mPickupPerson.setText("");
            // Upper-cases the first letter, so "monday" becomes "Monday"; an empty day string
            // throws StringIndexOutOfBoundsException.
            String dateText = pickupDay.getDay().substring(0, 1).toUpperCase() + pickupDay.getDay().substring(1);
            // An asterisk marks overridden days, and only those rows show the swipe hint.
            String overrideMarker = pickupDay.isOverride() ? "*" : "";
            int swipeHintVisable = pickupDay.isOverride() ? View.VISIBLE : View.INVISIBLE;
            mSwipeHint.setVisibility(swipeHintVisable);
            // The person text is set in steps, and each later type check overwrites it, so the
            // last match wins. Example: picker "Jens Hansen" on a normal override day shows
            // "Jens*", while the same day with type Bus shows the bus label, " - ", the full name
            // and "*".
            if (pickupDay.getPicker() == null || pickupDay.getPicker().Name == null) {
                String noPerson = this.mContext.getResources().getString(R.string.schedule_days_no_pickup_person);
                this.mPickupPerson.setText(noPerson + overrideMarker);
            } else {
                String pickupPersonText = pickupDay.getPicker().Name.isEmpty()
                        ? mContext.getResources().getString(R.string.schedule_days_no_pickup_person)
                        : getFirstName(pickupDay.getPicker().Name);
                this.mPickupPerson.setText(pickupPersonText + overrideMarker);
            }
            //If the pickupType is must or can leave by, use the child's name in "Pickup Person" box.
            if (pickupDay.getPickupType() == ScheduleDays.PickupType.CanLeaveBy || pickupDay.getPickupType() == ScheduleDays.PickupType.MustLeaveBy) {
                String name = getFirstName(currentChild.getDisplayName());
                this.mPickupPerson.setText(name + overrideMarker);
            }

            //For bus pickups use the bus name in "Pickup Person" box.
            if (pickupDay.getPickupType() == ScheduleDays.PickupType.Bus && pickupDay.getPicker() != null) {
                this.mPickupPerson.setText(mContext.getResources().getString(R.string.attendance_pickup_person_bus) + " - " + pickupDay.getPicker().Name + overrideMarker);
            }

            //For afternoon activities use the activity in "Pickup Person" box.
            if (pickupDay.getPickupType() == ScheduleDays.PickupType.AfternoonActivity && pickupDay.getPicker() != null) {
                this.mPickupPerson.setText(mContext.getResources().getString(R.string.attendance_pickup_person_afternoonactivity) + " " + pickupDay.getPicker().Name + overrideMarker);
            }
            //Without a pickup type show "none" in "Pickup Person" box.
            if (pickupDay.getPickupType() == ScheduleDays.PickupType.None) {
                this.mPickupPerson.setText(mContext.getString(R.string.attendance_pickup_person_none) + overrideMarker);
            }
            String infoText = dateText;

            // The time is appended only when there is both a picker and a calendar.
            if (pickupDay.getPicker() != null && pickupDay.getCalendar() != null) {
                infoText += " | " + pickupDay.getPickupString(mContext);
                mArrow.setVisibility(View.VISIBLE);
            }
            this.mPickupTime.setText(infoText);
            // Each space in the month string becomes a line break, so the date stacks.
            this.mWeekDate.setText(pickupDay.getMonthString().replaceAll(" ", "\n"));
            // Weekends turn the row off and hide the arrow, replacing the arrow choice made just
            // above; weekdays always show it.
            if (pickupDay.getCalendar().get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && pickupDay.getCalendar().get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                itemView.setEnabled(true);
                mArrow.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                itemView.setEnabled(false);
                itemView.setBackgroundColor(Color.TRANSPARENT);
                mArrow.setVisibility(View.GONE);
            }
            handleAbsenceIcon();
        }
    }

    @Override
    public boolean isSwipeable() {
        // A form element swipes only when it has cancel actions, a pickup day only when it is an
        // override, and an unbound holder never swipes.
        if (formElement != null) {
            if (formElement.getDay().getCancelActions().size() > 0) {
                return true;
            }
        } else if (pickupDay != null) {
            return pickupDay.isOverride();
        }
        return false;
    }

    @Override
    public RelativeLayout getMainContainer() {
        return mMain;
    }

    /**
     * The same layout is returned for both swipe directions, so both sides show one background.
     */
    @Override
    public RelativeLayout getNegativeBackground() {
        return mBackground;
    }

    @Override
    public RelativeLayout getPositiveBackground() {
        return mBackground;
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemClear() {
        mMain.setTranslationX(0);
        mBackground.setLayoutParams(new RelativeLayout.LayoutParams(0, mMain.getHeight()));
    }

    private void initAsOverriden(){

    }

    public void setCurrentChild(Child currentChild) {
        this.currentChild = currentChild;
    }
}
