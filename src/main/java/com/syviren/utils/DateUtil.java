/*
 * Converts between Date and text using a SimpleDateFormat pattern, creating a new formatter on
 * every call so that no formatter is shared between threads.
 */
package com.syviren.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static Date stringToDate(String text, String pattern) throws ParseException {
        // The formatter is lenient by default, so out-of-range parts roll over. Text that does not
        // match the pattern at its start throws ParseException.
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
