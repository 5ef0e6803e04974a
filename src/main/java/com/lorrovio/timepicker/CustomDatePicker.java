/*
 * Five NumberPicker wheels hold the parts of a time: the year wheel spans the start and end years,
 * and the others cover their full ranges. show(String) turns a time string into wheel values. On
 * confirm, picked() reads the wheels back, corrects the day for the month and clamps the time to
 * start and end, and the handler gets the formatted text. Strings that fail to parse count as the
 * current time.
 */
package com.lorrovio.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date and time picker shown as a dialog: a title, wheels for year, month, day, hour and minute,
 * and a confirm button that hands the picked time ("yyyy-MM-dd HH:mm", kept between the start and
 * end times given) to the handler.
 */
public class CustomDatePicker extends Dialog {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    private final Date start, end;
    private final NumberPicker year, month, day, hour, minute;

    public CustomDatePicker(Context context, String title, ResultHandler handler, String startDate, String endDate) {
        super(context);
        this.handler = handler;
        // An unparseable start or end becomes the moment the picker is created.
        start = parse(startDate);
        end = parse(endDate);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(30, 30, 30, 30);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        layout.addView(titleView);
        LinearLayout wheels = new LinearLayout(context);
        layout.addView(wheels);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        int firstYear = calendar.get(Calendar.YEAR);
        calendar.setTime(end);
        // Only the year is bounded here. Months, days and minutes outside start and end are
        // allowed on the wheels and corrected in picked().
        year = wheel(wheels, firstYear, calendar.get(Calendar.YEAR));
        month = wheel(wheels, 1, 12);
        day = wheel(wheels, 1, 31);
        hour = wheel(wheels, 0, 23);
        minute = wheel(wheels, 0, 59);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            // The text always includes hour and minute, even when those wheels are hidden.
            handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(picked()));
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    /** Shows the picker at the given time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"). */
    public void show(String time) {
        Calendar calendar = Calendar.getInstance();
        // Values outside a wheel's range are brought into it by NumberPicker; e.g. a year before
        // the start year shows the first year.
        calendar.setTime(parse(time));
        year.setValue(calendar.get(Calendar.YEAR));
        // Calendar months run from 0, the wheel from 1.
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setValue(calendar.get(Calendar.MINUTE));
        show();
    }

    public void showSpecificTime(boolean show) {
        // Hidden wheels still count, because picked() uses their values.
        hour.setVisibility(show ? View.VISIBLE : View.GONE);
        minute.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsLoop(boolean loop) {
        for (NumberPicker wheel : new NumberPicker[]{year, month, day, hour, minute}) {
            wheel.setWrapSelectorWheel(loop);
        }
    }

    public void setDayIsLoop(boolean loop) {
        day.setWrapSelectorWheel(loop);
    }

    public void setMonIsLoop(boolean loop) {
        month.setWrapSelectorWheel(loop);
    }

    /** The wheels' time, a day past the month's end taken as its last day, kept within start and end. */
    private Date picked() {
        Calendar calendar = Calendar.getInstance();
        // clear drops seconds and milliseconds, so every result falls on a whole minute.
        calendar.clear();
        // Day 1 first, so getActualMaximum below is taken for the chosen month and no day rolls
        // over into the next month.
        calendar.set(year.getValue(), month.getValue() - 1, 1, hour.getValue(), minute.getValue());
        // Example: month 2 with day 31 in a non-leap year becomes day 28.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        Date date = calendar.getTime();
        // Returns the start or end Date object itself when the time falls outside them.
        return date.before(start) ? start : date.after(end) ? end : date;
    }

    private static NumberPicker wheel(LinearLayout parent, int min, int max) {
        NumberPicker wheel = new NumberPicker(parent.getContext());
        // Stops the wheel's text field from taking focus, so values change only by scrolling.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        parent.addView(wheel);
        return wheel;
    }

    private static Date parse(String time) {
        try {
            // A string of 10 characters or fewer, such as one in "yyyy-MM-dd" form, uses the
            // date-only pattern and gives midnight; anything longer uses FORMAT.
            return new SimpleDateFormat(time.length() > 10 ? FORMAT : "yyyy-MM-dd", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public interface ResultHandler {
        void handle(String time);
    }
}
