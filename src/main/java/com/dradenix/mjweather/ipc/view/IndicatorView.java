/*
 * Draws a row of equal-width tab titles with an underline that follows a ViewPager. setData builds
 * one TextView per title and sizes the line to the first title's text width. setViewPager
 * registers a listener that slides the line while paging and recolors the titles when a page is
 * selected. The line's x position is indicatorOffset plus the tab index times tabWidth. setData
 * needs at least one title, and setViewPager must run before any title is tapped.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.DeviceTool;

public class IndicatorView extends FrameLayout {

    private int tabCount;
    private Context context;
    private LinearLayout tabContainer;
    private View indicatorLine;
    private int normalColor = 0xff999999;
    private int selectedColor = 0xff000000;
    /**
     * Equals the screen width minus this view's horizontal padding, divided by the tab count; it
     * does not use the view's measured width.
     */
    private int tabWidth;
    private int selectedPosition;
    private ViewPager viewPager;

    //测量滑动距离
    private int indicatorOffset;

    private int screenWidth;
    private String[] tabTitles;

    private float tabTextSize;

    /**
     * 标题tab点击事件处理
     */
    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the index set in setData. The pager jumps without a smooth scroll, and
            // its listener's onPageSelected then recolors the titles.
            selectedPosition = (int) v.getTag();
            viewPager.setCurrentItem(selectedPosition, false);
        }
    };

    public IndicatorView(Context context) {
        super(context);
        initView(context);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        // Only this constructor reads the colors from XML; the one-argument constructor keeps the
        // gray and black defaults.
        normalColor = typedArray.getColor(R.styleable.IndicatorView_normal_color, 0xff999999);
        selectedColor = typedArray.getColor(R.styleable.IndicatorView_selected_color, 0xff000000);
        typedArray.recycle();
    }

    public void clearTab() {
        if (tabContainer != null) {
            tabContainer.removeAllViews();
        }
    }

    public int getSelectPosition() {
        return selectedPosition;
    }

    public void setData(String[] titles) {
        //第一步：首先清空之前的标题布局（防止多次调用）
        clearTab();

        tabTitles = titles;

        //设置tab数量
        tabCount = titles.length;

        //第二步：计算宽度
        /**
         * 1.1获取屏幕的宽度
         * 1.2计算控件的宽度（去除左右的padding的值）
         * 1.3计算每个tab的宽度
         */
        screenWidth = DeviceTool.getScreenWidth();
        int contentWidth = screenWidth - getPaddingLeft() - getPaddingRight();
        // Integer division: 1080px wide, no padding and 3 tabs give 360. An empty array makes
        // tabCount 0, and this division then throws ArithmeticException.
        tabWidth = contentWidth / tabCount;

        //第三步：创建标题
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(context);
            textView.setText(titles[i]);
            // Tab 0 starts selected, matching the line's starting position.
            textView.setTextColor(i == 0 ? selectedColor : normalColor);
            // A size of 0 or less, which is the value before setTabTextSize is called, falls back
            // to 16dp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tabTextSize > 0 ? tabTextSize : 16);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(i);
            //设置标题点击事件
            textView.setOnClickListener(tabClickListener);

            //设置填充父布局
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            tabContainer.addView(textView, layoutParams);

            //根据第一个tab的数据测量滑动距离
            if (i == 0) {
                // measureText works before layout because it uses the paint's text size, which was
                // set above.
                int textWidth = (int) textView.getPaint().measureText(titles[i]);
                // For example, a tab width of 360 and a text width of 100 give an offset of 130,
                // which centers the line under tab 0. Every tab reuses this offset, so the line is
                // centered only under titles as wide as the first.
                indicatorOffset = (tabWidth - textWidth) / 2;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(textWidth, DeviceTool.dp2px(1));
                params.gravity = Gravity.BOTTOM;
                indicatorLine.setLayoutParams(params);
            }
        }
    }

    public void setPosition(int position) {
        if (tabContainer == null || viewPager == null || indicatorLine == null) {
            return;
        }
        // Widths are recomputed from the current screen width. With tabCount still 0 this division
        // throws, so setData must run first.
        screenWidth = DeviceTool.getScreenWidth();
        int contentWidth = screenWidth - getPaddingLeft() - getPaddingRight();
        tabWidth = contentWidth / tabCount;

        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View tabView = tabContainer.getChildAt(i);
            if (i == position) {
                ((TextView) tabView).setTextColor(selectedColor);
            } else {
                ((TextView) tabView).setTextColor(normalColor);
            }
            if (i == 0 && tabTitles != null && tabTitles.length > 0) {
                int textWidth = (int) ((TextView) tabView).getPaint().measureText(tabTitles[i]);
                indicatorOffset = (tabWidth - textWidth) / 2;
            }
        }
        // With an offset of 130 and a tab width of 360, position 2 puts the line at 130 + 720 =
        // 850.
        indicatorLine.setTranslationX(indicatorOffset + position * tabWidth);
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Read only when setData builds the titles, so it must be called before setData.
     */
    public void setTabTextSize(float tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    /**
     * 关联ViewPager页面切换的逻辑处理
     *
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        //监听viewpager的滑动事件去改变标题/indicator的属性
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 to 1 between pages, so the line slides smoothly; for
                // example, page 0 halfway scrolled gives 130 + 0 + 180 = 310.
                indicatorLine.setTranslationX(indicatorOffset + position * tabWidth + positionOffset * tabWidth);
            }

            @Override
            public void onPageSelected(int position) {
                int childCount = tabContainer.getChildCount();
                // A position with no matching title is ignored, and the selection stays unchanged.
                if (position < 0 || position >= childCount) {
                    return;
                }
                selectedPosition = position;
                for (int i = 0; i < childCount; i++) {
                    View tabView = tabContainer.getChildAt(i);
                    if (i == position) {
                        ((TextView) tabView).setTextColor(selectedColor);
                    } else {
                        ((TextView) tabView).setTextColor(normalColor);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_indicator, this);
        tabContainer = (LinearLayout) findViewById(R.id.v_content);
        indicatorLine = findViewById(R.id.v_line);
        screenWidth = DeviceTool.getScreenWidth();
    }

}
