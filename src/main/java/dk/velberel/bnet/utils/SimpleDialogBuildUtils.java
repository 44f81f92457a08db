package dk.velberel.bnet.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import dk.velberel.bnet.area.genericform.models.metadata.FormFieldInputDateMeta;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SimpleDialogBuildUtils {

    /**
     * Shows a date picker on today, kept within the field's earliest and latest day where the
     * metadata gives them (each in its own format).
     */
    public static void buildDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, FormFieldInputDateMeta meta) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, listener,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        try {
            if (meta != null && meta.getDateMin() != null && meta.getDateMinFormat() != null) {
                dialog.getDatePicker().setMinDate(new SimpleDateFormat(meta.getDateMinFormat(), Locale.US).parse(meta.getDateMin()).getTime());
            }
            if (meta != null && meta.getDateMax() != null && meta.getDateMaxFormat() != null) {
                dialog.getDatePicker().setMaxDate(new SimpleDateFormat(meta.getDateMaxFormat(), Locale.US).parse(meta.getDateMax()).getTime());
            }
        } catch (ParseException e) {
            // A limit that can't be read is left out.
        }
        dialog.show();
    }
}
