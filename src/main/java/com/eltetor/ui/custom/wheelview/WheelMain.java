package com.eltetor.ui.custom.wheelview;

import android.view.View;

import com.teldafen.njh.R;

import java.util.Calendar;

/**
 * The date picker of layout/timepicker: three {@link WheelView}s (year, month, day) whose day
 * wheel follows the length of the chosen month. {@link #getTime()} gives "yyyy-MM-dd".
 */
public class WheelMain {

    private static final int START_YEAR = 1900;

    private final View view;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    /** The screen height in pixels; the text size of the wheels is taken from it. */
    public int screenheight;

    public WheelMain(View view) {
        this.view = view;
    }

    /** Fills the wheels (years 1900 to this year) and turns them to the date; month is 0-based. */
    public void initDateTimePicker(int year, int month, int day) {
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        wvYear = (WheelView) view.findViewById(R.id.year);
        wvMonth = (WheelView) view.findViewById(R.id.month);
        wvDay = (WheelView) view.findViewById(R.id.day);

        wvYear.setAdapter(new NumericAdapter(START_YEAR, endYear));
        wvYear.setLabel("年");
        // The year is stored as an index from 1900: 1990 is item 90.
        wvYear.setCurrentItem(year - START_YEAR);

        wvMonth.setAdapter(new NumericAdapter(1, 12));
        wvMonth.setCyclic(true);
        wvMonth.setLabel("月");
        // 0-based like Calendar, so index 0 shows 1.
        wvMonth.setCurrentItem(month);

        wvDay.setAdapter(new NumericAdapter(1, daysOf(year, month)));
        wvDay.setCyclic(true);
        wvDay.setLabel("日");
        // day is 1-based, so the index is day - 1.
        wvDay.setCurrentItem(day - 1);

        // Shared by both wheels because a month's length can depend on the year, as February's
        // does. Example: day 31 in March, then April: index 30 is past 30 days and moves to 29.
        OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads both wheels' positions rather than oldValue/newValue, so the same code
                // serves either wheel.
                int days = daysOf(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem());
                int current = wvDay.getCurrentItem();
                wvDay.setAdapter(new NumericAdapter(1, days));
                if (current >= days) {
                    wvDay.setCurrentItem(days - 1);
                }
            }
        };
        wvYear.addChangingListener(monthChanged);
        wvMonth.addChangingListener(monthChanged);

        // screenheight must be set before this call; at 0 the wheels keep their own text size.
        // Integer division comes first: 1920 / 100 * 3 = 57.
        if (screenheight > 0) {
            int textSize = screenheight / 100 * 3;
            wvYear.setTextSize(textSize);
            wvMonth.setTextSize(textSize);
            wvDay.setTextSize(textSize);
        }
    }

    /** The chosen date as "yyyy-MM-dd". */
    public String getTime() {
        // The +1s turn indices back into calendar numbers: indices 90, 1, 4 give "1990-02-05".
        return String.format("%d-%02d-%02d", START_YEAR + wvYear.getCurrentItem(),
                wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
    }

    private static int daysOf(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear drops today's fields, and day 1 keeps the month from rolling over (31 January
        // would become March). February 2000 gives 29, 1900 gives 28.
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The numbers from min to max as text. */
    private static class NumericAdapter implements WheelAdapter {
        private final int min;
        private final int max;

        NumericAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            // Both ends counted: 1..12 gives 12.
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            // Out of range gives null.
            return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
        }

        @Override
        public int getMaximumLength() {
            return String.valueOf(max).length();
        }
    }
}
