/*
 * Shows a bottom-anchored, two-column province and city picker, filled from a JSON asset that the
 * constructor parses into an AddressListBean. onCreate sizes the window and builds both lists.
 * Tapping a province records it as selectedProvince and swaps the city column's data. Tapping a
 * city confirms both indices when a callback is set, reports the names, and dismisses. dismiss
 * puts the lists back on the last confirmed pair when the user browsed another province without
 * confirming, and dispatchTouchEvent keeps the two columns from scrolling at the same time.
 */
package com.dradenix.postcard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.DialogCitySelect1Adapter;
import com.dradenix.postcard.adapter.DialogCitySelect2Adapter;
import com.dradenix.postcard.domian.AddressListBean;
import com.dradenix.tool.DeviceTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CitySelectDialog extends Dialog {

    private RecyclerView provinceView;
    private RecyclerView cityView;

    private DialogCitySelect1Adapter provinceAdapter;
    private DialogCitySelect2Adapter cityAdapter;
    private Context context;
    private AddressListBean addressList;
    /**
     * Index of the province whose cities are shown now; it can differ from confirmedProvince while
     * the user is browsing.
     */
    private int selectedProvince;
    /**
     * The province and city indices last reported through the callback; dismiss restores the lists
     * to them.
     */
    private int confirmedProvince;
    private int confirmedCity;
    private OnPositiveCallback positiveCallback;

    public CitySelectDialog(@NonNull Context context) {
        super(context, R.style.MJ_Dialog_Light);
        this.context = context;
        // The asset is parsed at construction, so each new dialog re-reads the file.
        addressList = new Gson().fromJson(getJson(),AddressListBean.class);;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This runs only when the browsed province differs, so the adapters are touched only after
        // a browse. Example: confirmed 3/5, browse to 7, then close: both lists return to province
        // 3, city 5.
        if (selectedProvince != confirmedProvince) {
            selectedProvince = confirmedProvince;
            provinceAdapter.setSelectAddress(confirmedProvince);
            provinceView.scrollToPosition(confirmedProvince);

            // This overload also passes the city index, so the restored city is marked again,
            // while the province click path passes only the list.
            cityAdapter.setChildList(addressList.cityList.get(confirmedProvince).childList, confirmedCity);
            cityView.scrollToPosition(confirmedCity);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //当有多个手指触摸屏幕时，禁止recyclerView滚动
        if (event.getPointerCount() >= 2) {
            return true;
        }
        //当某一个recyclerView滚动时，点击另一个recyclerView则快速停止两个一块儿
        if (provinceView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && isPointInside(cityView, event.getRawX(), event.getRawY())) {
            provinceView.stopScroll();
            cityView.stopScroll();
            return true;
        } else if (cityView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && isPointInside(provinceView, event.getRawX(), event.getRawY())) {
            cityView.stopScroll();
            provinceView.stopScroll();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reads the asset line by line and joins the lines without separators. On an IOException it
     * logs the error and returns whatever was read before the failure.
     */
    public String getJson() {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();// 获得该应用的AssetManager
            try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open("postcardaddress.json")))) {

                String next = "";
                while (null != (next = br.readLine())) {
                    sb.append(next);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mj_postcard_dialog_city_select);
        Window window = getWindow();
        // Padding is cleared so the MATCH_PARENT width reaches the screen edges, and the
        // transparent background lets the layout supply its own shape.
        if (window != null) {
            //消除边距
            window.getDecorView().setPadding(0, 0, 0, 0);
            //设置大小 位置
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = DeviceTool.dp2px(447);
            attributes.windowAnimations = R.style.BottomInAndOutStyle;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        // Tapping outside dismisses, which goes through the overridden dismiss and its rollback.
        setCanceledOnTouchOutside(true);

        // The province list must be built first, because its click callback uses cityAdapter and
        // addressList.
        initViews();

    }

    public void setOnPositiveCallback(OnPositiveCallback positiveCallback) {
        this.positiveCallback = positiveCallback;
    }

    public interface OnPositiveCallback {
        /**
         * Receives the province's parentName and the chosen city string from its childList.
         */
        void onClick(String provinceName, String cityName);
    }

    private void initProvinceList() {
        provinceView = findViewById(R.id.rv_1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        provinceView.setLayoutManager(linearLayoutManager);

        provinceAdapter = new DialogCitySelect1Adapter(context, addressList.cityList, new DialogCitySelect1Adapter.OnItemCallback() {
            @Override
            public void onItemClick(int position) {
                CitySelectDialog.this.selectedProvince = position;
                // The previous city highlight is not carried over, and confirmed indices stay
                // unchanged until a city is tapped.
                cityAdapter.setChildList(addressList.cityList.get(position).childList);
            }
        });
        provinceView.setAdapter(provinceAdapter);

    }

    private void initCityList() {
        cityView = findViewById(R.id.rv_2);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cityView.setLayoutManager(linearLayoutManager);

        cityAdapter = new DialogCitySelect2Adapter(context, new DialogCitySelect2Adapter.OnItemCallback() {
            @Override
            public void onItemClick(int position) {
                //找到城市
                AddressListBean.AddressBean provinceItem = addressList.cityList.get(selectedProvince);
                //回调本地TextView
                if (positiveCallback != null) {
                    confirmedProvince = selectedProvince;
                    confirmedCity = position;
                    positiveCallback.onClick(provinceItem.parentName, provinceItem.childList.get(position));
                }
                dismiss();
            }
        });
        cityView.setAdapter(cityAdapter);
    }

    private void initViews() {
        initProvinceList();
        initCityList();
    }

    public CitySelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        addressList = new Gson().fromJson(getJson(),AddressListBean.class);
    }

    /**
     * Edges are inclusive. Example: a view at screen (0, 800) measured 200×600 contains x in 0–200
     * and y in 800–1400. A null view is never inside.
     */
    private boolean isPointInside(View v, float x, float y) {
        if (v == null) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int leftX = location[0];
        int leftY = location[1];
        int rightX = leftX + v.getMeasuredWidth();
        int rightY = leftY + v.getMeasuredHeight();
        return y >= leftY && y <= rightY && x >= leftX && x <= rightX;
    }

}
