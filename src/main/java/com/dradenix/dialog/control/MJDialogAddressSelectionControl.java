/*
 * Bottom sheet that lists city names from a string-array resource in a grid and marks the
 * builder's default city as selected. It sizes and anchors its own window in setCustomDialogView,
 * then builds the list. A tapped item is passed as an AddressTagBean to this class's own
 * OnPositiveCallback. Nothing here dismisses the dialog after a tap.
 */
package com.dradenix.dialog.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.adapter.MJDialogAddressListAdapter;
import com.dradenix.dialog.bean.AddressTagBean;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.tool.DeviceTool;
import com.dradenix.widget.R;

import java.util.ArrayList;
import java.util.List;

public class MJDialogAddressSelectionControl extends AbsDialogControl<MJDialogAddressSelectionControl.Builder> {
    private MJDialogAddressListAdapter addressAdapter;
    private RecyclerView cityRecyclerView;
    private TextView titleView2;

    public MJDialogAddressSelectionControl(Builder builder) {
        super(builder);
    }

    @Override
    public int layoutId() {
        return R.layout.mj_dialog_address_select;
    }

    /**
     * The base class has already inflated and filled the shared views before this runs.
     */
    @Override
    protected void setCustomDialogView(MJDialog dialog, View dialogView) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Zeroing the decor padding lets the sheet reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // A fixed height of 466 dp, converted to pixels, with a slide animation and bottom
            // gravity.
            params.height = DeviceTool.dp2px(466f);
            params.windowAnimations = R.style.BottomInAndOutStyle;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            // A transparent window background leaves only the layout's own drawing visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // This calls this class's private initTitleAndContent, because private methods are not
        // overridden. The base version has already run in buildDialog.
        initTitleAndContent(dialogView);
    }

    /**
     * Builds one bean per array entry, with id equal to its index. Only entries that exactly equal
     * defultSelectCity are marked selected. A null or empty default marks none, and a name
     * repeated in the array would be marked each time it appears.
     */
    private void initTitleAndContent(View dialogView) {
        String[] cityName = mBuilder.context.getResources().getStringArray(R.array.city_name);
        List<AddressTagBean> addressTagBeanList = new ArrayList<>();
        for (int i = 0; i < cityName.length; i++) {
            AddressTagBean addressTagBean = new AddressTagBean();
            addressTagBean.id = i;
            addressTagBean.cityName = cityName[i];
            if (!TextUtils.isEmpty(mBuilder.defultSelectCity) && cityName[i].equals(mBuilder.defultSelectCity)) {
                addressTagBean.isSelect = true;
            }
            addressTagBeanList.add(addressTagBean);
        }
        titleView2 = (TextView) dialogView.findViewById(R.id.tv_title);
        cityRecyclerView = (RecyclerView) dialogView.findViewById(R.id.rv_city);
        // The grid has 6 spans. Positions 0–26 take 2 spans each, giving 3 per row, which is 27
        // items in 9 rows. Every position from 27 onward takes 3 spans, giving 2 per row.
        GridLayoutManager manager = new GridLayoutManager(mBuilder.context, 6);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position > 26) {
                    return 3;
                }
                return 2;
            }
        });
        cityRecyclerView.setLayoutManager(manager);
        // A tap forwards the bean to the callback if one is set.
        addressAdapter = new MJDialogAddressListAdapter(mBuilder.context, addressTagBeanList, new MJDialogAddressListAdapter.OnItemCallback() {
            @Override
            public void onItemClick(AddressTagBean addressTagBean) {
                if (mBuilder.onPositiveCallback != null) {
                    mBuilder.onPositiveCallback.onClick(addressTagBean);
                }
            }
        });
        cityRecyclerView.setAdapter(addressAdapter);
        // The title goes into this layout's tv_title view, not the base class's title view.
        titleView2.setText(mBuilder.title);
    }

    public interface OnPositiveCallback {
        void onClick(AddressTagBean addressTagBean);
    }

    /**
     * The onPositiveCallback field hides the base builder's field of the same name. This class
     * reads this one through its typed mBuilder, while AbsDialogControl, typed on the base
     * builder, reads the inherited one.
     */
    public static class Builder extends MJDialogDefaultControl.Builder {
        public OnPositiveCallback onPositiveCallback;
        /**
         * 当前选中的
         */
        public String defultSelectCity;

        public Builder(@NonNull Context context) {
            super(context);
        }

        /**
         * The value is compared with equals against each city name, so it must match exactly.
         */
        public Builder defultSelectCity(String defultSelectCity) {
            this.defultSelectCity = defultSelectCity;
            return this;
        }

        public Builder(@NonNull Context context, ETypeDialog type) {
            super(context, type);
        }

        /**
         * 设置确定按钮的点击
         */
        public Builder positiveCallback(@NonNull OnPositiveCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }
    }
}
