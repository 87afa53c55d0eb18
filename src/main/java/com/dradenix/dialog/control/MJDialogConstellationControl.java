/*
 * Single-wheel picker that shows the constellation names from a string-array resource. The wheel
 * starts on the builder's preselected name, or on the first entry when there is none.
 * getSelectedConstellation reports the wheel's current position as an index string and a name, so
 * it needs setCustomDialogView to have created the wheel first.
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

import java.util.Arrays;
import java.util.List;

/**
 * 单滑轮选择星座的dialog
 */
public class MJDialogConstellationControl extends AbsDialogControl<MJDialogConstellationControl.Builder> {

    /**
     * A fixed-size list view of the resource array.
     */
    private List<String> constellations;
    protected WheelView constellationView;

    public MJDialogConstellationControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_single_wheel;
    }

    @Override
    protected void setCustomDialogView(MJDialog dialog, View dialogView) {
        constellations = Arrays.asList(mBuilder.context.getResources().getStringArray(R.array.constellation_name));
        constellationView = (WheelView) dialogView.findViewById(R.id.wheel_view);

        // When no name was preselected, the first entry is written back into the builder, so later
        // reads of the builder see it.
        if (mBuilder.selectConstellation == null) {
            mBuilder.selectConstellation = constellations.get(0);
        }
        // isLoop controls whether the wheel wraps around and defaults to false.
        constellationView.setCyclic(mBuilder.isLoop);
        initWheel(dialog, mBuilder.selectConstellation);
    }


    private void initWheel(MJDialog dialog, String selectedItem) {
        constellationView.setAdapter(new ArrayWheelAdapter<>(constellations, constellations.size()));
        // A name not in the list falls back to position 0.
        constellationView.setCurrentItem(constellations.indexOf(selectedItem) >= 0 ? constellations.indexOf(selectedItem) : 0);
    }

    /**
     * Returns [index, name]. Example: with the wheel on position 3, the result is ["3", name at
     * 3]. An entry equal to "-" is reported as ["-1", ""], and an empty list gives an empty name.
     */
    public String[] getSelectedConstellation() {
        String[] constellationResult = new String[2];
        constellationResult[0] = Integer.toString(constellationView.getCurrentItem());
        if (!constellations.isEmpty()) {
            constellationResult[1] = constellations.get(constellationView.getCurrentItem());
        } else {
            constellationResult[1] = "";
        }
        if ("-".equals(constellationResult[1])) {
            constellationResult[0] = "-1";
            constellationResult[1] = "";
        }
        return constellationResult;
    }

    public static class Builder extends MJDialogDefaultControl.Builder {

        protected boolean isLoop = false;
        /**
         * 当前选中的
         */
        protected String selectConstellation;

        public Builder(@NonNull Context context) {
            // The dialog type is fixed to CONSTELLATION.
            super(context, ETypeDialog.CONSTELLATION);
        }

        public Builder pickConstellation(String constellation) {
            this.selectConstellation = constellation;
            return this;
        }

    }
}
