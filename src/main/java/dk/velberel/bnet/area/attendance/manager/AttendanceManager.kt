package dk.velberel.bnet.area.attendance.manager

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils

import androidx.core.content.ContextCompat

import dk.velberel.bnet.R
import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.area.attendance.old.models.BusinessHours
import dk.velberel.bnet.area.attendance.old.models.PickupOpeningDays
import dk.velberel.bnet.area.attendance.old.models.TimeStamp
import dk.velberel.bnet.models.PickupAfternoonActivities
import dk.velberel.bnet.models.profile.Child
import dk.velberel.bnet.models.schedule.AbsenceType
import dk.velberel.bnet.models.schedule.Schedule
import dk.velberel.bnet.models.schedule.ScheduleAbsence
import dk.velberel.bnet.models.schedule.ScheduleDayClosed
import dk.velberel.bnet.utils.NBToolbox.DateUtil

import java.util.Calendar
import java.util.Date

/**
 * A class that caches and hold the active childs data for the attendance system.
 * Holds daily schedule, close days, absense lists
 */
class AttendanceManager private constructor(){

    //Lazily created singleton instance of the attendance manager
    companion object {
        /**
         * The holder object is created once, on first access to instance.
         */
        val instance: AttendanceManager by lazy{ HOLDER.INSTANCE }
    }

    object HOLDER {
        val INSTANCE = AttendanceManager()
    }

    var schedule: Schedule? = null
        /**
         * Only this class writes it: it is cleared when the child changes and replaced when a
         * fetch succeeds.
         */
        private set(value) { field = value }

    /**
     * Set by setSelectedChild; calling refreshScheduleCache before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedChild : Child

    private fun cacheAttendanceData(context: Context, onFinish:OnFinishCaching){

        val api = VolleyFeedHandles(context)
        val child = selectedChild
        api.getExpandedSchedule(child.id, child.InstitutionId, object: NetworkListener<Schedule> {
            override fun acceptResponse(data: Schedule?) {
                // A null body, or an answer for a child no longer selected, counts as a failure and
                // leaves schedule untouched.
                if(data != null && child.id == selectedChild.id){
                    schedule = data
                    onFinish.cachingSuccessful()
                }else onFinish.cachingFailed()
            }

            // On error the cached schedule is kept: null after a child switch, the previous one on
            // refresh.
            override fun onError(error: String?, statusCode:Int, data: ByteArray?) {
                onFinish.cachingFailed()
            }
        })

    }

    /**
     * Parses "HH:mm" strings, e.g. "07:30" gives hour 7, minute 30. A null or empty string leaves
     * that end unset; a string without ':' or with non-digits throws.
     */
    private fun convertToBusinessHours(openingDays: PickupOpeningDays): BusinessHours{
        val result = BusinessHours()

        if(!TextUtils.isEmpty(openingDays.getOpens())) {
            val open = openingDays.getOpens()
            val opens = open.split(":")
            val openTime = TimeStamp()
            openTime.setHour(opens[0].toInt())
            openTime.setMinute(opens[1].toInt())
            result.setOpen(openTime)
        }
        if(!TextUtils.isEmpty(openingDays.getCloses())) {
            val close = openingDays.getCloses()
            val closes = close.split(":")
            val closeTime = TimeStamp()
            closeTime.setHour(closes[0].toInt())
            closeTime.setMinute(closes[1].toInt())
            result.setClose(closeTime)
        }

        return result
    }

    fun getAllowChangingAfternoonActivities() : Boolean{
        schedule?.let{
            // Defaults to true when no schedule is loaded or the flag is absent.
            return it.AllowChangingAfternoonActivities ?: true
        }
        return true
    }

    fun getBusinessHours(calendar: Calendar): BusinessHours? {
        val day = calendar[Calendar.DAY_OF_WEEK]
        return getBusinessHours(day)
    }

    fun getBusinessHours(day: Int): BusinessHours? {
        // OpeningDays is indexed Monday first (0 = Monday ... 6 = Sunday), while Calendar numbers
        // Sunday as 1. Days with no entry give null.
        val dayss = schedule?.OpeningDays ?: return null

        when(day){
            // With fewer than seven entries Sunday reaches the final return null.
            Calendar.SUNDAY -> {if (dayss.count() > 6) {
                return convertToBusinessHours(dayss[6])
            }}
            Calendar.MONDAY -> {if (dayss.count() > 0) {
                return convertToBusinessHours(dayss[0])
            }else {
                return null
            }}
            Calendar.TUESDAY -> {if (dayss.count() > 1) {
                return convertToBusinessHours(dayss[1])
            }else {
                return null
            }}
            Calendar.WEDNESDAY -> {if (dayss.count() > 2) {
                return convertToBusinessHours(dayss[2])
            }else {
                return null
            }}
            Calendar.THURSDAY -> {if (dayss.count() > 3) {
                return convertToBusinessHours(dayss[3])
            }else {
                return null
            }}
            Calendar.FRIDAY -> {if (dayss.count() > 4) {
                return convertToBusinessHours(dayss[4])
            }else {
                return null
            }}
            Calendar.SATURDAY -> {if (dayss.count() > 5) {
                return convertToBusinessHours(dayss[5])
            }else {
                return null
            }}
            else -> {}
        }

        return null
    }

    fun getAfternoonActivities(): Array<PickupAfternoonActivities>?{
        return schedule?.let{ it.AfternoonActivities }
    }

    /**
     * Checks if a date is a closing day or a day on which the child is absent.
     * Will return an icon Drawable if the date is a closing day or has an Absense record
     * of type illness or day off.
     * Otherwise returns null.
     * @param date the date to check for closing day or absence
     * @param context the context for retrieving the drawables
     * @return Drawable of closing day/sick/vacation icon or null if none of above
     */
    fun getDayStateIcon(date: Date, context: Context): Drawable?{
        //If the schedule is not set, return null
        val schedule = schedule ?: return null

        // Closing days are checked first, so a closed day shows the closing icon even if an
        // absence exists.
        schedule.DaysClosed.forEach {
            if(DateUtil.isSameDay(it.getDate(), date)){
                return ContextCompat.getDrawable(context, R.drawable.attendance_absence_closingday)
            }
        }
        schedule.Absences.forEach{
            // Only the start date is compared, so later days of a multi-day absence get no icon.
            // Other absence types keep the search going.
            if(DateUtil.isSameDay(it.getStartDate(), date)){
                if(it.getAbsenceType() == AbsenceType.Illness)return ContextCompat.getDrawable(context, R.drawable.attendance_absence_sick)
                if(it.getAbsenceType() == AbsenceType.DayOff)return ContextCompat.getDrawable(context, R.drawable.attendance_absence_vacation)
            }
        }

        return null

    }



    /**
     * Callback for when data has been cached and is ready to use
     */
    interface OnFinishCaching{
        fun cachingFailed()
        fun cachingSuccessful()
    }

    /**
     * This function is used to set the active child and cache the data
     * from the remoteservice into memory
     */
    fun setSelectedChild(context: Context, child : Child, onFinish : OnFinishCaching){
        selectedChild = child
        // Cleared first so the getters return null while loading, instead of the previous child's
        // data.
        schedule = null
        cacheAttendanceData(context, onFinish)
    }

    /**
     * Refreshed caches data from last set child into memory and calls the specified onFinish
     */
    fun refreshScheduleCache(context: Context, onFinish:OnFinishCaching){
        // Uses the last selected child; the old schedule stays until a new one arrives.
        cacheAttendanceData(context, onFinish)
    }

}
