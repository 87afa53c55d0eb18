/*
 * Shows a WheelView over the builder's list of strings and reads the user's choice back.
 * setCustomDialogView fills the wheel and turns it to the default entry; getSelectedIndex and
 * getSelected read the wheel's current item, so they only give a choice after the view has been
 * set up.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.adapter.ArrayWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.widget.R;

import java.util.List;

/**
 * A dialog with one picker wheel over a list of texts, starting on the default choice.
 */
public class MJDialogSingleWheelControl extends AbsDialogControl<MJDialogSingleWheelControl.Builder> {

    /**
     * Null until setCustomDialogView runs.
     */
    private WheelView wheelView;

    public MJDialogSingleWheelControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_single_wheel;
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View view) {
        wheelView = view.findViewById(R.id.wheel_view);
        if (mBuilder.data != null) {
            wheelView.setAdapter(new ArrayWheelAdapter<>(mBuilder.data));
            // indexOf gives -1 when defaultSelect is null or not in the list, and Math.max turns
            // that into 0: with data [a, b, c] and default "x", the wheel starts on "a".
            int index = mBuilder.data.indexOf(mBuilder.defaultSelect);
            wheelView.setCurrentItem(Math.max(index, 0));
        }
    }

    /** Index of the chosen text. */
    public int getSelectedIndex() {
        // -1 means the view has not been set up yet.
        return wheelView == null ? -1 : wheelView.getCurrentItem();
    }

    /** The chosen text, or null when there is nothing to choose. */
    public String getSelected() {
        int index = getSelectedIndex();
        // The check covers no data, an unset wheel (-1) and a list that shrank after the wheel was
        // filled.
        if (mBuilder.data == null || index < 0 || index >= mBuilder.data.size()) {
            return null;
        }
        return mBuilder.data.get(index);
    }

    public static class Builder extends MJDialogDefaultControl.Builder {
        List<String> data;
        String defaultSelect;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.SINGLE_WHEEL);
        }

        public Builder pickData(List<String> data) {
            this.data = data;
            return this;
        }

        public Builder defauteSelect(String select) {
            this.defaultSelect = select;
            return this;
        }
    }
}
