/*
 * Compound view for one day in a calendar strip: it inflates a day item layout, styles its two
 * text views, and shows a weekday letter and a two-digit day number for the date passed to
 * setDate. The dot and absence icon views are public so that callers can show or hide them
 * directly. The number's background and colour are changed through setters.
 */
package dk.velberel.bnet.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.style.NBStyle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarDayView extends LinearLayout {
    private TextView txtDay, txtDate;
    public View dotView;
    public ImageView imgAbsence;
    private final Context mContext;
    private Date dateContent;

    public CalendarDayView(Context context) {
        super(context);
        mContext = context;
        View.inflate(context, R.layout.feed_meta_day_item, this);
        initFields();
    }

    private void initFields() {
        txtDay = findViewById(R.id.feed_meta_day_letter);
        txtDate = findViewById(R.id.feed_meta_day_number);
        dotView = findViewById(R.id.feed_meta_day_dotholder);
        imgAbsence = findViewById(R.id.feed_meta_day_absence_icon_holder);

        NBStyle.textView(txtDay, NBStyle.Weight.light, NBStyle.Size.text_very_small, NBStyle.Color.text_on_light_background);
        NBStyle.textView(txtDate, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
    }

    public void setDate(Date date) {
        dateContent = date;
        // Uses the locale from the device configuration. "E" gives the short weekday name, of
        // which only the first character is kept and upper-cased; a Monday in English gives "Mon",
        // then "M".
        DateFormat format = new SimpleDateFormat("E", mContext.getResources().getConfiguration().locale);
        String dday = format.format(date).substring(0, 1).toUpperCase();
        txtDay.setText(dday);

        // "dd" pads the day to two digits, so the 5th shows as "05".
        format = new SimpleDateFormat("dd", mContext.getResources().getConfiguration().locale);
        String dnum = format.format(date);
        txtDate.setText(dnum);
    }

    public void setNumberBackground(int resId) {
        txtDate.setBackgroundResource(resId);
    }

    public void setNumberBackground(Drawable drawable) {
        txtDate.setBackground(drawable);
    }

    /**
     * Returns null until setDate has been called.
     */
    public Date getDate() {
        return dateContent;
    }

    public void setNumberTextColor(int color) {
        txtDate.setTextColor(color);
    }
}
