/*
 * A vertical column of text tabs, one per typhoon name, with a 1 dp gray divider between
 * neighbours, where one tab is selected at a time. setTyphoons stores the names and builds the
 * views. Each tab carries two tags: its position in the name list and its child index in this
 * layout, which differ because dividers are children too. A click moves the selected state by
 * child index and reports the name index to the OnTabClick listener.
 */
package com.dradenix.mjweather.typhoon.newversion;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.mjweather.typhoon.R;
import com.dradenix.tool.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class TyphoonTabView extends LinearLayout {
    private List<String> typhoonNames;
    /**
     * Child index of the selected tab, not its name index; 0 is the first tab, since no divider
     * comes before it.
     */
    private int selectedIndex=0;
    private Context context;
    private OnTabClick tabClickListener;

    public TyphoonTabView(Context context) {
        this(context, null);
    }

    public TyphoonTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        setBackground(context.getResources().getDrawable(R.drawable.shape_background_white_4r));
        initTyphoonNames();
    }

    private void initTyphoonNames() {
        typhoonNames = new ArrayList<>();
    }

    public void setOnTabClick(OnTabClick tabClick) {
        this.tabClickListener = tabClick;
    }

    /**
     * A null argument keeps the previous names but still builds tabs from them.
     */
    public void setTyphoons(List<String> typhoons) {
        if (typhoons != null) {
            this.typhoonNames = typhoons;
        }
        addTabs();

    }

    private void addTabs() {
        for (int i = 0; i < typhoonNames.size(); i++) {
            // Dividers go before every tab except the first, so tabs and dividers alternate.
            if (i != 0) {
                View view = new View(context);
                view.setBackgroundColor(Color.parseColor("#e5e5e5"));
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceTool.dp2px(1));
                dividerParams.setMargins(DeviceTool.dp2px(8), 0, DeviceTool.dp2px(8), 0);
                view.setLayoutParams(dividerParams);
                addView(view);
            }
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            TextView typhoonTextView = new TextView(context);
            typhoonTextView.setPadding(DeviceTool.dp2px(8), DeviceTool.dp2px(12), DeviceTool.dp2px(8), DeviceTool.dp2px(12));
            typhoonTextView.setLayoutParams(layoutparams);
            // first is the name index and secondly the child index this tab will get. With names
            // A, B and C in an empty layout, A is child 0, B is child 2 and C is child 4, while
            // their name indexes are 0, 1 and 2.
            int first = i;
            int secondly = getChildCount();
            typhoonTextView.setTag(R.id.typhoontabview_tv_first, first);
            typhoonTextView.setTag(R.id.yphoontabview_tv_secondly, secondly);
            typhoonTextView.setLineSpacing(DeviceTool.dp2px(1), 1);
            typhoonTextView.setTextColor(context.getResources().getColorStateList(R.color.typhoon_bottom_tab_textcolor));
            typhoonTextView.setText(typhoonNames.get(i));
            typhoonTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            // The first tab starts selected to match selectedIndex 0.
            if (i == 0) {
                typhoonTextView.setSelected(true);
            }
            typhoonTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int first = (int) view.getTag(R.id.typhoontabview_tv_first);
                    int secondly = (int) view.getTag(R.id.yphoontabview_tv_secondly);
                    // Tapping the selected tab leaves the state alone but still reports the click.
                    if (secondly != selectedIndex) {
                        // selectedIndex is a child index, so getChildAt finds the previously
                        // selected tab and never a divider.
                        getChildAt(selectedIndex).setSelected(false);
                        view.setSelected(true);
                        selectedIndex = secondly;
                    }
                    if (tabClickListener != null) {
                        // The listener receives the position in the name list, not the child
                        // index.
                        tabClickListener.onTabClick(first);
                    }
                }
            });

            addView(typhoonTextView);
        }
    }

    public interface OnTabClick {
        void onTabClick(int which);
    }
}
