package dk.velberel.bnet.calendar.models.typeitems;

import dk.velberel.bnet.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A registration of the child's day: a meal, a nap, a temperature, a diaper change or a comment.
 */
public class HealthStatusCalendarItem extends BaseCalendarItem {

    public enum Quality {
        Good,
        Fair,
        Poor
    }

    public enum StatusType {
        MealTime(R.drawable.calendar_health_meal),
        NapTime(R.drawable.status_sleeping_border),
        Temperature(R.drawable.calendar_health_temperature),
        DiaperChange(R.drawable.calendar_health_diaper),
        GeneralComment(R.drawable.nav_besked);

        private final int icon;

        StatusType(int icon) {
            this.icon = icon;
        }

        /**
         * A poor registration shows the warning icon, whatever its type.
         */
        public int getStateIcon(Quality quality) {
            return quality == Quality.Poor ? R.drawable.calendar_health_poor : icon;
        }
    }

    public int ChildId;
    public StatusType HealthStatusType;
    public Quality QualityType;
    public String SpecificInformation;
    public String Comment;

    public StatusType getHealthStatusType() {
        return HealthStatusType;
    }

    /**
     * When it was registered, e.g. "11:30".
     */
    public String getTimeOfStatus() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(startDate);
    }
}
