/*
 * Builds the rows of a list dialog in code: the builder holds the texts from an array resource,
 * the listener and the chosen index, and setCustomDialogView inflates one text row per entry into
 * the layout's list container. A tap does not close the dialog by itself; the listener gets the
 * dialog so it can do so.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * A dialog that lists texts to choose from, the current one marked; a tap on a row hands the
 * dialog and the row's index to the items listener.
 */
public class MJDialogListControl extends AbsDialogControl<MJDialogListControl.Builder> {

    public MJDialogListControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_list;
    }

    @Override
    protected void setCustomDialogView(final MJDialog dialog, View view) {
        LinearLayout list = view.findViewById(R.id.ll_dialog_list);
        CharSequence[] items = mBuilder.items;
        // Without the container or without items the dialog shows no rows.
        if (list == null || items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mBuilder.context);
        for (int i = 0; i < items.length; i++) {
            // A final copy of the index for the click lambda, which cannot capture the changing
            // loop counter.
            final int which = i;
            TextView row = (TextView) inflater.inflate(R.layout.mj_dialog_list_item, list, false);
            row.setText(items[i]);
            // With the default -1, or any index outside the items, no row is marked.
            row.setSelected(i == mBuilder.selectedItem);
            row.setOnClickListener(v -> {
                if (mBuilder.itemsListener != null) {
                    mBuilder.itemsListener.onClick(dialog, which);
                }
            });
            list.addView(row);
        }
    }

    public static class Builder extends MJDialogDefaultControl.Builder {
        CharSequence[] items;
        DialogInterface.OnClickListener itemsListener;
        int selectedItem = -1;

        public Builder(@NonNull Context context) {
            super(context, ETypeDialog.LIST);
        }

        public Builder setItems(@ArrayRes int itemsRes, DialogInterface.OnClickListener listener) {
            // The texts are read from resources at once, with the builder's context.
            this.items = context.getResources().getTextArray(itemsRes);
            this.itemsListener = listener;
            return this;
        }

        /** The index of the row shown as chosen. */
        public Builder setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
            return this;
        }
    }
}
