package com.evdevia.bamboomobileui.view.epg.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Labels for the guide's floating time bubble.
 */
public class EPGUtil {

    /**
     * "Today 14:30", "Tomorrow 9:00 AM", "Yesterday ..." or the weekday name and the time; the
     * American format uses a 12-hour clock.
     */
    public static String getEPGdayName(long dateMillis, boolean americanFormat) {
        String time = new SimpleDateFormat(americanFormat ? "h:mm a" : "HH:mm", Locale.getDefault()).format(new Date(dateMillis));
        String day;
        if (DateUtils.isToday(dateMillis)) {
            day = "Today";
        } else if (DateUtils.isToday(dateMillis - DateUtils.DAY_IN_MILLIS)) {
            day = "Tomorrow";
        } else if (DateUtils.isToday(dateMillis + DateUtils.DAY_IN_MILLIS)) {
            day = "Yesterday";
        } else {
            // Only the weekday name follows the default locale; the other labels are fixed English
            // words.
            day = new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(dateMillis));
        }
        return day + " " + time;
    }
}
