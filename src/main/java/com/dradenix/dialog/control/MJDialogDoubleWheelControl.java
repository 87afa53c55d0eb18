/*
 * A dialog control with two wheel pickers side by side, each filled from a string list on its
 * Builder. setCustomDialogView binds both wheels, applies the loop setting, sets the adapters and
 * moves each wheel to its preselected value. When comparable is on, every selection in the first
 * wheel rebuilds the second wheel so that it keeps only the values greater than the first pick.
 * getSelectedStrings reads the current text of both wheels, and it works only after the view has
 * been set up.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.adapter.ArrayWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.widget.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拥有双列列表选择的 Dialog
 */
public class MJDialogDoubleWheelControl extends AbsDialogControl<MJDialogDoubleWheelControl.Builder> {

    private WheelView firstWheel;
    private WheelView secondWheel;

    public MJDialogDoubleWheelControl(Builder builder) {
        super(builder);
    }

    /**
     * Returns null until setCustomDialogView has bound both wheels, and whenever either list was
     * never given to the builder.
     */
    public String[] getSelectedStrings() {
        if (firstWheel == null || secondWheel == null || mBuilder.firstList == null || mBuilder.secondList == null) {
            return null;
        }
        return new String[]{firstWheel.getAdapter().getPickContentText(firstWheel.getCurrentItem()),
                secondWheel.getAdapter().getPickContentText(secondWheel.getCurrentItem())};
    }


    /**
     * Compares by numeric value when both strings parse as BigDecimal, so "9" is below "10" and
     * "1.50" equals "1.5". If either fails to parse, it falls back to plain String.compareTo,
     * where "10" is below "9" and no trimming is done.
     */
    private static int compareValues(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_double_wheel;
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View view) {
        firstWheel = (WheelView) view.findViewById(R.id.wheelview_first);
        secondWheel = (WheelView) view.findViewById(R.id.wheelview_second);

        firstWheel.setCyclic(mBuilder.loop);
        secondWheel.setCyclic(mBuilder.loop);

        ArrayWheelAdapter firstAdapter = null;
        if (mBuilder.firstList != null) {
            firstAdapter = new ArrayWheelAdapter(mBuilder.firstList, mBuilder.firstList.size());
            firstWheel.setAdapter(firstAdapter);
            // indexOf gives -1 for a missing or null preselection, which maps to item 0; an exact
            // match at index 0 also lands on 0.
            int first = mBuilder.firstList.indexOf(mBuilder.selectedFirst);
            firstWheel.setCurrentItem(first > 0 ? first : 0);
        }
        ArrayWheelAdapter secondAdapter = null;
        if (mBuilder.secondList != null) {
            secondAdapter = new ArrayWheelAdapter(mBuilder.secondList, mBuilder.secondList.size());
            secondWheel.setAdapter(secondAdapter);
            int second = mBuilder.secondList.indexOf(mBuilder.selectedSecond);
            secondWheel.setCurrentItem(second > 0 ? second : 0);
        }
        // At first the second wheel shows its full list; filtering happens only inside this
        // listener.
        if (mBuilder.comparable) {
            OnItemSelectedListener who = new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // index refers to firstList, which is valid because the first wheel's adapter
                    // was built from that same list.
                    String first = mBuilder.firstList.get(index);

                    // 第二列只保留比第一列选中值大的项
                    List<String> newSeconds = new ArrayList<>();
                    // Example: first pick "5" and seconds ["3", "5", "8", "10"] give ["8", "10"].
                    for (String number : mBuilder.secondList) {
                        // Numeric values are compared by value, others lexicographically. Values
                        // equal to first are dropped too.
                        if (compareValues(first, number) < 0) {
                            newSeconds.add(number);
                        }
                    }

                    // Read before the adapter is replaced, so the current second value can stay
                    // selected if it survives the filter.
                    String currentSecond = secondWheel.getAdapter().getPickContentText(secondWheel.getCurrentItem());

                    ArrayWheelAdapter newSecondsAdapter = new ArrayWheelAdapter(newSeconds, newSeconds.size());

                    secondWheel.setAdapter(newSecondsAdapter);
                    int second = newSeconds.indexOf(currentSecond);
                    // If the previous second value was filtered out, the wheel falls back to the
                    // first remaining item.
                    secondWheel.setCurrentItem(second > 0 ? second : 0);

                }
            };
            firstWheel.setOnItemSelectedListener(who);

        }

    }

    /**
     * Passes DOUBLE_WHEEL to the base builder; the lists and picks are matched against each other
     * by string equality.
     */
    public static class Builder extends MJDialogDefaultControl.Builder {

        private List<String> firstList;
        private List<String> secondList;
        private String selectedFirst;
        private String selectedSecond;
        private boolean loop = false;
        private boolean comparable = false;


        public Builder firstStringList(List<String> first) {
            firstList = first;
            return this;
        }

        /**
         * Arrays.asList gives a fixed-size view backed by the array, so later writes to the array
         * show up in the list.
         */
        public Builder firstStringList(String[] firsts) {
            firstList = Arrays.asList(firsts);
            return this;
        }

        public Builder secondStringList(List<String> seconds) {
            this.secondList = seconds;
            return this;
        }

        public Builder secondStringList(String[] seconds) {
            this.secondList = Arrays.asList(seconds);
            return this;
        }

        public Builder pickFirst(String first) {
            this.selectedFirst = first;
            return this;
        }

        public Builder pickSecond(String second) {
            this.selectedSecond = second;
            return this;
        }

        public Builder isLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.DOUBLE_WHEEL);
        }

        public Builder comparable(boolean comparable) {
            this.comparable = comparable;
            return this;
        }
    }


}
