/*
 * Shows a dialog for tagging an area, with a radio group of four preset labels plus a free-text
 * field limited to 10 characters. Choosing a radio button writes the matching LABELS entry
 * straight into the given AreaInfo. The input callback then decides whether to save it through
 * MJAreaManager and notifies the registered Callback.
 */
package com.garvenia.area.controller;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.control.MJDialogInputControl;
import com.dradenix.dialog.type.ETypeAction;
import com.garvenia.area.R;

/**
 * 加标签
 */

public class AddAreaLabelController
{

    /**
     * Optional listener; onAddLabel runs after every input callback, whether or not a label was
     * saved.
     */
    private Callback labelCallback;

    /**
     * Indexes 0 to 3 match the radio ids radio_home, radio_company, radio_parent and radio_ta.
     */
    private static final String[] LABELS = {"家", "公司", "父母", "Ta"};

    public void addAreaLabel(final AreaInfo area, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.lay_tag_dialog, null);
        RadioGroup rgTag = ((RadioGroup) view.findViewById(R.id.radio_group));

        rgTag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // Only changes the in-memory area; nothing is saved here, and cancelling the
                // dialog does not undo it.
                if (checkId == R.id.radio_home) area.label = LABELS[0];
                else if (checkId == R.id.radio_company) area.label = LABELS[1];
                else if (checkId == R.id.radio_parent) area.label = LABELS[2];
                else if (checkId == R.id.radio_ta) area.label = LABELS[3];
            }
        });

        new MJDialogInputControl.Builder(context)
                .customView(view)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .inputMaxLength(10)
                .isDistinguishLanguage(false)
                .input("可以自定义标签，限10个字", "", new MJDialogInputControl.InputCallback() {
                    @Override
                    public void onInput(@NonNull MJDialog dialog, CharSequence input) {
                        // Typed text wins over a radio choice. Example: choosing radio_company and
                        // then typing "  Gym " saves "Gym"; choosing it and leaving the field
                        // blank saves LABELS[1] through the second check; blank text with an empty
                        // label saves nothing.
                        int length = input.toString().trim().length();
                        if (length > 0 && length <= 10) {
                            area.label = input.toString().trim();
                            MJAreaManager.updateAreaInfo(area);
                        }
                        if (length == 0 && !TextUtils.isEmpty(area.label)) {
                            MJAreaManager.updateAreaInfo(area);
                        }
                        if (labelCallback != null)
                            labelCallback.onAddLabel();
                    }
                })
                .autoDismiss(false)
                .title(R.string.choose_tag)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    // autoDismiss(false) keeps the dialog open after a button press, so both
                    // button callbacks dismiss it themselves.
                    @Override
                    public void onClick(@NonNull MJDialog dialog,
                                        @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog,
                                        @NonNull ETypeAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    public void setOnAddLabelListener(Callback labelCallback) {
        this.labelCallback = labelCallback;
    }

    public interface Callback {
        void onAddLabel();
    }
}
