/*
 * Builds the text bounds of one day. Locale.US keeps the digits ASCII, and %02d pads, so month 3,
 * day 5 gives "-03-05". Values are not checked.
 */
package common.util;

import java.util.Locale;

public class DateUtil {

    /**
     * The first and last second of a day (month 1-12), as "yyyy-MM-dd HH:mm:ss".
     */
    public static String[] getDayRange(int year, int month, int day) {
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        return new String[]{date + " 00:00:00", date + " 23:59:59"};
    }
}
