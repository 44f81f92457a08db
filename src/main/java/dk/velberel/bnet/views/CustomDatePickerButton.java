package dk.velberel.bnet.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.models.InstitutionOpeningHours;
import dk.velberel.bnet.utils.LocaleUtils;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.utils.style.NBStyle;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows a label and a date hint that open a DatePickerDialog when tapped. The picked date is
 * checked against optional opening hours before it is stored. init or setDate stores the date,
 * formats it into the hint and notifies the listener. Only init attaches the click handler, so a
 * button that never got init does not open the dialog. minDate and maxDate limit the dialog when
 * they are not 0, and setOpeningHours limits the days that are accepted.
 */
public class CustomDatePickerButton extends RelativeLayout {
    private Date      date;
    private TextView  text;
    private TextView  hint;
    /**
     * 0 means no limit. Any other value is passed to the dialog's DatePicker as a lower bound, and
     * maxDate likewise as an upper bound.
     */
    private long      minDate                              = 0;
    private long      maxDate                              = 0;
    private InstitutionOpeningHours mInstitutionOpeningHours;
    private OnDateChangeListener    mListener;

    public interface OnDateChangeListener {
        void dateChanged(Date date);
    }

    public CustomDatePickerButton(Context context, AttributeSet attrs) {
        // When the button is inflated from XML, the framework calls onFinishInflate after this,
        // which finds text and hint.
        super(context, attrs);
        View.inflate(context, R.layout.button_selector, this);
    }

    public CustomDatePickerButton(Context context) {
        super(context);
        View.inflate(context, R.layout.button_selector, this);
        // Made in code, the button is not inflated from XML: its views are found here.
        onFinishInflate();
    }

    @Override
    public void onFinishInflate() {
        // text and hint are only assigned here, so setText, setHint and init depend on this having
        // run (the code-made button calls it itself).
        super.onFinishInflate();
        text = findViewById(R.id.button_text);
        hint = findViewById(R.id.button_hint);
        NBStyle.textView(text, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
        NBStyle.textView(hint, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important);
    }

    /**
     * Here the hint shows the weekday, through setDate. The listener is notified, and taps start
     * opening the picker.
     */
    public void init(String text, Date date) {
        this.text.setText(text);
        setDate(date);
        setOnClickListener();
    }

    /**
     * This overload stores the date, shows it in the hint after prehint and notifies the listener.
     */
    public void init(String text, Date date, String prehint) {
        this.text.setText(text);
        // Unlike setDate, this path formats with Config.locale and omits the weekday. For example,
        // prehint "Due " gives "Due (05. March)".
        this.date = date;
        setHint(
                prehint
                        + "("
                        + DateUtil.getFormattedDateStringFromDate("dd. MMMM", Config.locale, date)
                        + ")");
        if (mListener != null) {
            mListener.dateChanged(date);
        }
        setOnClickListener();
    }

    /**
     * date must not be null, or setTime throws.
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance(Config.locale);
        calendar.setTime(date);
        return calendar;
    }

    public void setMaxDate(long date) {
        maxDate = date;
    }

    public void setMinDate(long date) {
        minDate = date;
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setHint(String text) {
        hint.setText(text);
    }

    public void setDate(Date date) {
        this.date = date;

        // Uses the app locale, for example "Monday (05. March)". Every call notifies the listener,
        // including the one made from init.
        setHint(DateUtil.getFormattedDateStringFromDate("EEEE (dd. MMMM)", LocaleUtils.getAppLocale(), date));

        if (mListener != null) {
            mListener.dateChanged(date);
        }
    }

    public Date getDate() {
        return date;
    }

    private void setOnClickListener() {
        this.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog opens on the stored date, so getDate must not be null here.
                        // Calendar.MONTH is 0-based, which is what DatePickerDialog expects.
                        Calendar c = Calendar.getInstance(Config.locale);
                        c.setTime(getDate());
                        DatePickerDialog dpd =
                                new DatePickerDialog(
                                        getContext(),
                                        datePicker,
                                        c.get(Calendar.YEAR),
                                        c.get(Calendar.MONTH),
                                        c.get(Calendar.DAY_OF_MONTH));
                        // The dialog itself is the click handler, so it keeps its own cancel
                        // behaviour and only the label comes from the app's strings.
                        dpd.setButton(
                                DialogInterface.BUTTON_NEGATIVE,
                                getContext().getString(R.string.datepicker_dialog_cancel),
                                dpd);
                        if (minDate != 0) {
                            dpd.getDatePicker().setMinDate(minDate);
                        }
                        if (maxDate != 0) {
                            dpd.getDatePicker().setMaxDate(maxDate);
                        }
                        dpd.show();
                    }
                });
    }

    /**
     * Public and shared by every dialog this button opens.
     */
    public DatePickerDialog.OnDateSetListener datePicker =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only year, month and day are replaced, so the current time of day stays in
                    // the stored date.
                    Calendar calendar = Calendar.getInstance(Config.locale);

                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // A rejected day leaves the stored date and the hint unchanged and shows a
                    // toast.
                    if (isDayAllowed(calendar)) {
                        setDate(calendar.getTime());
                    } else {
                        Toast.makeText(
                                getContext(),
                                getResources().getString(R.string.datepicker_dialog_error_invalid_date),
                                Toast.LENGTH_LONG).show();
                    }
                }
            };

    public void setOpeningHours(InstitutionOpeningHours openingHours) {
        this.mInstitutionOpeningHours = openingHours;
    }

    /**
     * With no opening hours set, every day is allowed. Otherwise the weekday number
     * (Calendar.SUNDAY = 1 to SATURDAY = 7) is looked up, and a null result rejects the day. For
     * example, if a Sunday has no business hours, getBusinessHours(1) returns null and the day is
     * refused.
     */
    private boolean isDayAllowed(Calendar calendarWithDate) {
        if (mInstitutionOpeningHours == null) {
            return true;
        }
        return !(mInstitutionOpeningHours.getBusinessHours(calendarWithDate.get(Calendar.DAY_OF_WEEK)) == null);
    }

    public void setOnDateChangeListener(OnDateChangeListener listener){
        this.mListener = listener;
    }

}
