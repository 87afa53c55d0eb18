/*
 * Fills three wheels from the builder's settings when the dialog view is built and turns their
 * positions back into a time. In date mode the month and day wheels use indices from zero, and the
 * year wheel indexes the years list. A year or month change rebuilds the day wheel, and each
 * change checks maxDate. getSelectedTime reads the wheels back.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.ETypePick;
import com.dradenix.pickerview.adapter.ArrayWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A dialog that picks a date (year, month, day wheels) or a time of day (hour, minute wheels),
 * starting on the given date. With showNullItem the year wheel starts with an empty entry that
 * means "no date" (getSelectedTime gives -1); a maxDate keeps later dates from being chosen.
 */
public class MJDialogPickTimeControl extends AbsDialogControl<MJDialogPickTimeControl.Builder> {

    private WheelView firstWheel;
    private WheelView secondWheel;
    private WheelView thirdWheel;
    /**
     * The year texts behind the first wheel, in order, kept so a wheel index can be turned back
     * into a year and a year into an index.
     */
    private final List<String> years = new ArrayList<>();

    public MJDialogPickTimeControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_pick_time;
    }

    private boolean isDate() {
        return mBuilder.pickType != ETypePick.HOURS_MINS;
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View view) {
        firstWheel = view.findViewById(R.id.wheelview_first);
        secondWheel = view.findViewById(R.id.wheelview_second);
        thirdWheel = view.findViewById(R.id.wheelview_third);
        Calendar start = Calendar.getInstance();
        // Without a date the wheels start on the current moment.
        if (mBuilder.date != null) {
            start.setTime(mBuilder.date);
        }
        if (isDate()) {
            if (mBuilder.showNullItem) {
                years.add("");
            }
            for (int y = mBuilder.startYear; y <= mBuilder.endYear; y++) {
                years.add(String.valueOf(y));
            }
            firstWheel.setAdapter(new ArrayWheelAdapter<>(years));
            int yearIndex = years.indexOf(String.valueOf(start.get(Calendar.YEAR)));
            // With no date and the empty entry shown, the year wheel starts empty; a year outside
            // the list falls back to the first entry. Example: years 1900 to 2024 with the empty
            // entry give 126 texts, and 1990 sits at index 91.
            firstWheel.setCurrentItem(mBuilder.date == null && mBuilder.showNullItem ? 0 : Math.max(yearIndex, 0));
            secondWheel.setAdapter(new ArrayWheelAdapter<>(numbers(1, 12)));
            // Calendar months count from 0, matching the month wheel's index, so January is index
            // 0.
            secondWheel.setCurrentItem(start.get(Calendar.MONTH));
            updateDays(start.get(Calendar.DAY_OF_MONTH) - 1);
            // A year or month change keeps the day index where the new month allows it; a day
            // change only checks the limit.
            firstWheel.setOnItemSelectedListener(index -> updateDays(thirdWheel.getCurrentItem()));
            secondWheel.setOnItemSelectedListener(index -> updateDays(thirdWheel.getCurrentItem()));
            thirdWheel.setOnItemSelectedListener(index -> clampToMax());
        } else {
            firstWheel.setAdapter(new ArrayWheelAdapter<>(numbers(0, 23)));
            firstWheel.setCurrentItem(start.get(Calendar.HOUR_OF_DAY));
            secondWheel.setAdapter(new ArrayWheelAdapter<>(numbers(0, 59)));
            secondWheel.setCurrentItem(start.get(Calendar.MINUTE));
            thirdWheel.setVisibility(View.GONE);
        }
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Pads to two digits: 5 becomes "05", 12 stays "12". A wheel's index is its value
            // minus from.
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }

    /** Refills the day wheel for the chosen year and month, keeping the day where it can. */
    private void updateDays(int dayIndex) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear drops the hour and other fields of now; with the empty year entry the leap year
        // 2000 is used, so February offers 29 days.
        c.set(selectedYear() > 0 ? selectedYear() : 2000, secondWheel.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        thirdWheel.setAdapter(new ArrayWheelAdapter<>(numbers(1, days)));
        // Example: February 2023 has 28 days, so a day index of 30 becomes 27, the 28th.
        thirdWheel.setCurrentItem(Math.min(dayIndex, days - 1));
        clampToMax();
    }

    /** Moves the wheels back to maxDate when they show a later date. */
    private void clampToMax() {
        long selected = getSelectedTime();
        // Nothing moves without a maxDate, with the empty year entry, or when the chosen date is
        // not later than maxDate.
        if (mBuilder.maxDate == null || selected < 0 || selected <= mBuilder.maxDate.getTime()) {
            return;
        }
        Calendar max = Calendar.getInstance();
        max.setTime(mBuilder.maxDate);
        firstWheel.setCurrentItem(years.indexOf(String.valueOf(max.get(Calendar.YEAR))));
        secondWheel.setCurrentItem(max.get(Calendar.MONTH));
        // The day wheel is rebuilt for maxDate's own month before its day is chosen, so that day
        // exists in the list.
        thirdWheel.setAdapter(new ArrayWheelAdapter<>(numbers(1, max.getActualMaximum(Calendar.DAY_OF_MONTH))));
        thirdWheel.setCurrentItem(max.get(Calendar.DAY_OF_MONTH) - 1);
    }

    private int selectedYear() {
        String year = years.get(firstWheel.getCurrentItem());
        return year.isEmpty() ? -1 : Integer.parseInt(year);
    }

    /** The chosen moment in milliseconds, or -1 when the empty entry is chosen. */
    public long getSelectedTime() {
        Calendar c = Calendar.getInstance();
        if (isDate()) {
            int year = selectedYear();
            if (year < 0) {
                return -1;
            }
            // clear makes the result the start of the chosen day in the default time zone.
            c.clear();
            c.set(year, secondWheel.getCurrentItem(), thirdWheel.getCurrentItem() + 1);
        } else {
            // In time mode the date stays today's and only hour and minute come from the wheels,
            // with seconds and milliseconds zeroed.
            c.set(Calendar.HOUR_OF_DAY, getSelectHour());
            c.set(Calendar.MINUTE, getSelectMinute());
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return c.getTimeInMillis();
    }

    public int getSelectHour() {
        // In time mode the index is the hour itself, as the hour wheel starts at 0; the same holds
        // for the minute wheel below.
        return firstWheel.getCurrentItem();
    }

    public int getSelectMinute() {
        return secondWheel.getCurrentItem();
    }

    public static class Builder extends MJDialogDefaultControl.Builder {
        ETypePick pickType = ETypePick.YEAR_MONTH_DAY;
        Date date;
        Date maxDate;
        int startYear = 1900;
        /**
         * The default last year is taken when the builder is created.
         */
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        boolean showNullItem;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.PICK_TIME);
        }

        /** Starts the wheels on the current time. */
        public Builder pickTime() {
            this.date = new Date();
            return this;
        }

        /** Starts the wheels on the date; null keeps the start chosen before. */
        public Builder pickDate(Date date) {
            if (date != null) {
                this.date = date;
            }
            return this;
        }

        public Builder pickType(ETypePick type) {
            this.pickType = type;
            return this;
        }

        public Builder maxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public Builder startYear(int startYear) {
            this.startYear = startYear;
            return this;
        }

        public Builder endYear(int endYear) {
            this.endYear = endYear;
            return this;
        }

        public Builder showNullItem(boolean show) {
            this.showNullItem = show;
            return this;
        }
    }
}
