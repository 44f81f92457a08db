package dk.velberel.bnet.utils.NBToolbox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * A date as the backend writes it, e.g. "2026-08-01T00:00:00"; an empty text is no date (null).
     */
    public static Date ParseJSONDate(String date) throws ParseException {
        if (date == null || date.isEmpty()) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date);
    }
}
