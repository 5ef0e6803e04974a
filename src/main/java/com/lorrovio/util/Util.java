package com.lorrovio.util;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Small helpers of the screens: toasts and comparing "yyyy-MM-dd" dates.
 */
public class Util {

    private static final String DAY = "yyyy-MM-dd";

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The dp value in pixels on this screen. */
    public static int dip2px(Context context, float dp) {
        // The + 0.5 rounds to nearest, e.g. 3 dp at density 1.5 is 4.5 + 0.5, which gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 1 when the first date is later, -1 when it is earlier, 0 when equal or not a date. */
    public static int compare_date(String date1, String date2) {
        try {
            // Makes a new format on each call, since SimpleDateFormat is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(DAY);
            // signum keeps the result in -1..1, whatever the millisecond gap.
            return Long.signum(format.parse(date1).getTime() - format.parse(date2).getTime());
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Whole days from the start to the end, both in the given format; 0 when not dates. */
    public static long dateDiff(String start, String end, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // The division drops part days: 47 hours give 1. An end before the start gives a
            // negative count.
            return (format.parse(end).getTime() - format.parse(start).getTime()) / (24L * 60 * 60 * 1000);
        } catch (ParseException e) {
            return 0;
        }
    }
}
