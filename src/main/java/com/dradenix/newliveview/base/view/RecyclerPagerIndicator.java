/*
 * Shows a horizontally scrolling row of text tabs, one per page of a bound RecyclerViewPager, with
 * a thin cursor strip underneath that tracks the current page. setViewPager registers this view as
 * the pager's page-change listener and adds a scroll listener, then rebuilds the tabs from the
 * adapter's titles. A page change restyles the tabs through setCurrentItem and posts a runnable
 * that centres the selected tab and moves the cursor under it. While the pager is dragged, the
 * scroll listener slides the cursor across in proportion to the page offset. Tab clicks move the
 * pager, which then reports back through OnPageChanged.
 */
package com.dradenix.newliveview.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.recyclerviewpager.ViewUtils;
import com.dradenix.scrollview.ScrollerControl;
import com.dradenix.tool.DeviceTool;

public class RecyclerPagerIndicator extends HorizontalScrollView implements RecyclerViewPager.OnPageChangedListener {
    private static final CharSequence EMPTY_TITLE = "";
    private int itemCount;

    /**
     * Upper bound for a tab's measured width, set on each measure pass and read by
     * TabView.onMeasure; -1 means tabs are not capped.
     */
    private int maxTabWidth;

    private ScrollerControl cursor;
    private RecyclerViewPager viewPager;
    /**
     * The single scroll-and-cursor update waiting to run; each new scrollToTab call replaces it,
     * and it clears itself once it has run.
     */
    private Runnable pendingScroll;
    private RecyclerView.OnScrollListener scrollListener;
    private final IcsLinearLayout tabContainer;
    private int selectedTextColor;
    private int textSize;
    private int textColor;
    /**
     * Top padding of each tab, in dp.
     */
    private int textPadding = 10;
    private int tabMargin;
    private boolean itemWidthAverage = false;
    private int currentItem;
    /**
     * Index of the tab that the scroll listener measures the cursor from; it is updated on page
     * changes and tab clicks.
     */
    private int selectedPosition;
    /**
     * The pager's child view for the selected page; the scroll listener does nothing until a page
     * change has set it.
     */
    private View currentPageView;
    private boolean textSizeChange = true;

    public boolean flag = true;


    public RecyclerPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * Nests the tab row (38dp high) above the cursor (2dp high) in a vertical LinearLayout,
     * because a HorizontalScrollView may hold only one direct child.
     */
    public RecyclerPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        tabContainer = new IcsLinearLayout(context);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DeviceTool.dp2px(38f));
        linearLayout.addView(tabContainer, params);
        cursor = new ScrollerControl(context);
        linearLayout.addView(cursor, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceTool.dp2px(2f)));
        addView(linearLayout, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void OnPageChanged(int oldPosition, int newPosition) {
        // The position and page view are stored first so that the scroll listener measures from
        // the newly selected tab and page.
        selectedPosition = newPosition;
        //TODO 当用户手动切换页面的时候需要重置页面变换监听类里面的currentPageView
        currentPageView = ViewUtils.getChildByPosition(viewPager, newPosition);
        setCurrentItem(newPosition);
    }

    /**
     * The work is posted rather than run at once, so the tab's left edge and width are read after
     * layout has placed it. The tab to centre is captured now, but the cursor follows whichever
     * tab is current when the runnable runs.
     */
    private void scrollToTab(final int position) {
        final View tab = tabContainer.getChildAt(position);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = new Runnable() {
            public void run() {
                if (tabContainer == null) {
                    return;
                }
                // Centres the tab in the viewport: a tab at left 600 and width 200, in a 1000-wide
                // view, gives 600 - (1000 - 200) / 2 = 200.
                int scrollPos = (tab != null ? tab.getLeft() - (getWidth() - tab.getWidth()) / 2 : 0);
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
                View view = tabContainer.getChildAt(currentItem);
                if (view != null) {
                    int width = view.getWidth();
                    int left = view.getLeft();
                    cursor.setPosition(left, width);
                }
            }
        };

        post(pendingScroll);
    }

    /**
     * Rebuilds from the adapter and selects the first tab; the pager must already be bound,
     * because rebuildTabs reads its adapter.
     */
    public void notifyDataSetChanged() {
        currentItem = 0;
        selectedPosition = 0;
        rebuildTabs();
    }

    public void notifyDataSetChanged(int currentItem) {
        this.currentItem = currentItem;
        selectedPosition = currentItem;
        rebuildTabs();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll that was posted but had not run is posted again, because onDetachedFromWindow
        // below removed it from the queue.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width, the content is stretched to fill the viewport, so a short row of
        // tabs is not left narrower than the view.
        boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);
        final int childCount = tabContainer.getChildCount();
        // Caps each tab at 40% of the available width when there are three or more tabs, and at
        // half when there are two. For example, 1080px with five tabs gives 432. With one tab, or
        // with an unspecified width, there is no cap.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * ColorStateList uses the first state set that matches, so the selected colour is listed first
     * and wins over the plain enabled colour.
     */
    private ColorStateList createTextColor(int selectedColor, int normalColor) {
        int[] colors = {selectedColor, normalColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected}; // 设置选中的状态
        states[1] = new int[]{android.R.attr.state_enabled}; // 设置没有选中的状态
        return new ColorStateList(states, colors);
    }

    /**
     * Rebuilds every tab from the adapter's titles and works out how wide each one should be. A
     * temporary TabView supplies a paint at the base text size, 16dp unless set. This gives the
     * same measurements that addTab will use.
     */
    private void rebuildTabs() {
        tabContainer.removeAllViews();
        FragmentStatePagerAdapter adapter = viewPager.getAdapter();
        itemCount = adapter.getItemCount();
        int tabPaddingWidth = 0;
        boolean itemWidthNeedEqual = false;
        TextView temp = new TabView(getContext());
        temp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize == 0 ? 16 : textSize);
        if (itemCount > 1) {
            //处理默认的tabview的宽（文字的宽度+padding）
            int padding = DeviceTool.dp2px(tabMargin == 0 ? 10f : tabMargin);

            // Adds up text width plus padding on both sides for each non-empty title. A title that
            // is null or empty adds nothing here.
            int tabTotalWidth = 0;
            for (int i = 0; i < itemCount; i++) {
                CharSequence title = adapter.getPageTitle(i);
                if (!TextUtils.isEmpty(title)) {
                    TextPaint textPaint = temp.getPaint();
                    int width = (int) textPaint.measureText(title.toString()) + padding * 2;
                    tabTotalWidth += width;
                }
            }
            //如果tab的总和长度比屏幕的小，那么就取平均数来显示
            itemWidthNeedEqual = (tabTotalWidth < DeviceTool.getScreenWidth() && !itemWidthAverage);
            //计算平均值
            tabPaddingWidth = itemWidthNeedEqual ? (DeviceTool.getScreenWidth() - tabTotalWidth) / itemCount / 2 + padding : 0;
        }

        for (int i = 0; i < itemCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title, itemWidthNeedEqual, tabPaddingWidth);
        }
        // Selecting the item restyles every tab and posts the scroll that centres it.
        setCurrentItem(currentItem);
        requestLayout();//刷新view布局，子view宽高
        //需要代码刷新宽度
        View view = tabContainer.getChildAt(currentItem);
        if (view != null) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            int width = linearLayoutParams.width;
            // The cursor's starting left edge is a third of the screen width per index: a 1080px
            // screen and item 2 give 360 * 2 = 720. The width is the tab's layout width from
            // addTab.
            int measuredWidth = DeviceTool.getScreenWidth() / 3 * currentItem;
            cursor.setPosition(measuredWidth, width);
        }
    }

    /**
     * Each tab's width is fixed in its layout params, not left to wrap its content. With
     * averaging, it is the screen width divided by the tab count. Otherwise, it is the measured
     * text plus the chosen padding on both sides.
     */
    private void addTab(int index, CharSequence text, boolean itemWidthNeedEqual, int tabPaddingWidth) {
        TabView tabView = new TabView(getContext());
        tabView.position = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize == 0 ? 16 : textSize);
        // A colour of 0 means unset: selected text defaults to white, and normal text to a
        // translucent white.
        int selectedColor = selectedTextColor == 0 ? Color.WHITE : selectedTextColor;
        int normalColor = textColor == 0 ? 0xaaffffff : textColor;
        tabView.setTextColor(createTextColor(selectedColor, normalColor));
        tabView.setGravity(Gravity.CENTER);
        tabView.setSingleLine();
        // 最后使用宽度测量的到的宽度
        int padding;
        if (!itemWidthNeedEqual) {
            padding = tabMargin == 0 ? DeviceTool.dp2px(10f) : DeviceTool.dp2px(tabMargin);
        } else {
            padding = tabPaddingWidth;
        }
        // textPadding is in dp and applies only to the top; the bottom padding is 0. The side
        // padding is room in the tab's width below, around the centred name: the name keeps all
        // of the width when it grows (selected) or the tab is capped.
        tabView.setPadding(0, DeviceTool.dp2px(textPadding), 0, 0);

        int weight = 0;
        if (itemWidthAverage) {
            //启用自动均分屏幕宽度显示
            weight = DeviceTool.getScreenWidth() / itemCount;
        } else {
            //默认进行自适应宽度的显示
            TextPaint textPaint = tabView.getPaint();
            weight = (int) textPaint.measureText(text.toString()) + padding * 2;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(weight, LayoutParams.MATCH_PARENT);
        tabContainer.addView(tabView, params);
    }


    /**
     * Requires a bound pager and marks exactly one tab as selected. When textSizeChange is on, the
     * selected tab grows to 17dp and the rest drop to 16dp. This replaces any size from
     * setTextSize.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = item;
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TextView child = (TextView) tabContainer.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                child.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            } else {
                child.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if (textSizeChange) {
                if (isSelected) {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    // Reached once, for the selected tab.
                    scrollToTab(item);
                } else {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }
            } else {
                // Reached once for every tab. Each call cancels the previous pending runnable, so
                // only one scroll to the selected item is left queued.
                scrollToTab(item);
            }
        }
    }

    private class TabView extends TextView {

        private int position;

        public TabView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * A click only asks the pager to scroll; the tab restyling arrives through OnPageChanged. The
     * cursor is moved straight away only while no page view is known yet, because otherwise the
     * scroll listener moves it.
     */
    private final OnClickListener tabClickListener = new OnClickListener() {
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            int position = tabView.getPosition();
            selectedPosition = position;
            viewPager.scrollToPosition(position);
            if (currentPageView == null && cursor != null) {
                cursor.setPosition(tabView.getLeft(), tabView.getWidth());
            }
        }
    };


    /**
     * Sets the viewPager.
     *
     * @param view The recyclerViewPager.
     */
    public void setViewPager(RecyclerViewPager view) {
        // Binding the same pager again does nothing. Binding another pager first detaches both
        // listeners from the old one.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangedListener(this);
            viewPager.removeOnScrollListener(scrollListener);
        }
        FragmentStatePagerAdapter fsAdapter = view.getAdapter();
        // The check runs before the new pager is stored, so a pager without an adapter leaves the
        // old binding's field in place but with its listeners already removed.
        if (fsAdapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangedListener(this);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (tabContainer == null || currentPageView == null) {
                    return;
                }
                int width = recyclerView.getWidth();
                int padding = recyclerView.getPaddingLeft() + recyclerView.getPaddingRight();
                float pageWidth = width - padding;
                // Converts the page's offset into a fraction of a page. For example, a 1000px page
                // whose left edge is at -250 gives 0.25. With the selected tab at left 100 and
                // width 200, the cursor then moves to 100 + 50 = 150.
                float currentPagePer = -(currentPageView.getLeft()) / pageWidth;
                View currentTab = tabContainer.getChildAt(selectedPosition);
                if (currentTab == null) {
                    return;
                }
                int currentWidth = currentTab.getWidth();
                int currentLeft = currentTab.getLeft();
                cursor.setPosition(
                        currentLeft + (int) (currentWidth * currentPagePer), currentWidth);
            }
        };
        viewPager.addOnScrollListener(scrollListener);
        notifyDataSetChanged(0);
    }


    /**
     * Same binding as setViewPager(view), but the tabs start on the given item instead of 0.
     */
    public void setViewPager(RecyclerViewPager view, int currentItem) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangedListener(this);
            viewPager.removeOnScrollListener(scrollListener);
        }
        FragmentStatePagerAdapter fsAdapter = view.getAdapter();
        if (fsAdapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangedListener(this);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (tabContainer == null || currentPageView == null) {
                    return;
                }
                int width = recyclerView.getWidth();
                int padding = recyclerView.getPaddingLeft() + recyclerView.getPaddingRight();
                float pageWidth = width - padding;
                float currentPagePer = -(currentPageView.getLeft()) / pageWidth;
                View currentTab = tabContainer.getChildAt(selectedPosition);
                if (currentTab == null) {
                    return;
                }
                int currentWidth = currentTab.getWidth();
                int currentLeft = currentTab.getLeft();
                cursor.setPosition(
                        currentLeft + (int) (currentWidth * currentPagePer), currentWidth);
            }
        };
        viewPager.addOnScrollListener(scrollListener);
        notifyDataSetChanged(currentItem);
    }

    /**
     * 设置是否坐标文字变大
     */
    public void setTextSizeChange(boolean textSizeChange) {
        this.textSizeChange = textSizeChange;
    }

    /**
     * Like the other style setters, this only stores the value; it takes effect when the tabs are
     * next rebuilt through notifyDataSetChanged or setViewPager.
     */
    public void setItemWidthAverage(boolean itemWidthAverage) {
        this.itemWidthAverage = itemWidthAverage;
    }

    /**
     * The value is in dp and becomes each tab's side padding; 0 means the default of 10dp.
     */
    public void setTabMargin(int tabMargin) {
        this.tabMargin = tabMargin;
    }

    /**
     * A value of 0 for either colour falls back to the default in addTab.
     */
    public void setTextColor(int textColor, int selectedTextColor) {
        this.textColor = textColor;
        this.selectedTextColor = selectedTextColor;
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOvalRadius(float radius) {
        cursor.setOvalRadius(DeviceTool.dp2px(radius));
    }

    /**
     * The position must be an existing tab index, because the child view is used without a null
     * check.
     */
    public void setPosition(int position) {
        View view = tabContainer.getChildAt(position);
        cursor.setPosition(view.getLeft(), view.getWidth());
    }

    public void setControlColor(int startColor, int endColor) {
        cursor.setCursorColor(startColor, endColor);
    }

    /**
     * 刷新控制器的高度
     */
    public void refreshControlHeight(float height) {
        // The cursor's params are always LinearLayout params, because the constructor added it to
        // a LinearLayout; the height given is in dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        layoutParams.height = DeviceTool.dp2px(height);
        cursor.setLayoutParams(layoutParams);
    }

    /**
     * 设置指示器宽度
     */
    public void setIndicatorWidth(int width) {
        cursor.setIndicatorWidth(DeviceTool.dp2px(width));
    }


    @SuppressLint("NewApi")
    private class IcsLinearLayout extends LinearLayout {

        /**
         * The divider size and padding are kept here so that the measure and draw code below can
         * use them.
         */
        private Drawable dividerDrawable;

        private int dividerWidth;

        private int dividerHeight;

        private int showDividers;

        private int dividerPadding;

        public IcsLinearLayout(Context context) {
            super(context);
        }

        @Override
        protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
            final int index = indexOfChild(child);
            final int orientation = getOrientation();

            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            if (hasDividerBeforeChild(index)) {
                if (orientation == VERTICAL) {
                    params.topMargin = dividerHeight;
                } else {
                    params.leftMargin = dividerWidth;
                }
            }

            final int count = getChildCount();
            if (index == count - 1 && hasDividerBeforeChild(count)) {
                if (orientation == VERTICAL) {
                    params.bottomMargin = dividerHeight;
                } else {
                    params.rightMargin = dividerWidth;
                }
            }
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The divider is drawn before the children, so the tabs paint over it where they
            // overlap.
            if (dividerDrawable != null) {
                if (getOrientation() == VERTICAL) {
                    drawHorizontalDividers(canvas);
                } else {
                    drawVerticalDividers(canvas);
                }
            }
            super.onDraw(canvas);
        }

        private void drawVerticalDividers(Canvas canvas) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child != null && child.getVisibility() != GONE) {
                    if (hasDividerBeforeChild(i)) {
                        final LayoutParams params = (LayoutParams) child.getLayoutParams();
                        // The divider sits in the margin that measureChildWithMargins reserved in
                        // front of the child.
                        final int left = child.getLeft() - params.leftMargin;
                        drawVerticalDivider(canvas, left);
                    }
                }
            }
            if (hasDividerBeforeChild(count)) {
                final View child = getChildAt(count - 1);
                int left = 0;
                // With no last child, the trailing divider is placed against the inner right edge.
                if (child == null) {
                    left = getWidth() - getPaddingRight() - dividerWidth;
                } else {
                    left = child.getRight();
                }
                drawVerticalDivider(canvas, left);
            }
        }

        private void drawHorizontalDividers(Canvas canvas) {
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                if (child != null && child.getVisibility() != GONE) {
                    if (hasDividerBeforeChild(i)) {
                        final LayoutParams params = (LayoutParams) child.getLayoutParams();
                        final int top = child.getTop() - params.topMargin;
                        drawHorizontalDivider(canvas, top);
                    }
                }
            }
            if (hasDividerBeforeChild(count)) {
                final View child = getChildAt(count - 1);
                int top = 0;
                if (child == null) {
                    top = getHeight() - getPaddingBottom() - dividerHeight;
                } else {
                    top = child.getBottom();
                }
                drawHorizontalDivider(canvas, top);
            }
        }

        @Override
        public void setDividerDrawable(Drawable dividerDrawable) {
            // Setting the same drawable again skips the relayout. Otherwise its intrinsic size is
            // cached, and drawing is enabled only while a drawable is present.
            if (dividerDrawable == this.dividerDrawable) {
                return;
            }
            this.dividerDrawable = dividerDrawable;
            if (dividerDrawable != null) {
                dividerWidth = dividerDrawable.getIntrinsicWidth();
                dividerHeight = dividerDrawable.getIntrinsicHeight();
            } else {
                dividerWidth = 0;
                dividerHeight = 0;
            }
            setWillNotDraw(dividerDrawable == null);
            requestLayout();
        }

        private void drawHorizontalDivider(Canvas canvas, int top) {
            dividerDrawable.setBounds(getPaddingLeft() + dividerPadding, top,
                    getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
            dividerDrawable.draw(canvas);
        }

        private void drawVerticalDivider(Canvas canvas, int left) {
            dividerDrawable.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth,
                    getHeight() - getPaddingBottom() - dividerPadding);
            dividerDrawable.draw(canvas);
        }

        /**
         * A divider goes before a child only when it is neither the first nor the end position,
         * the middle-divider flag is set, and some earlier child is not GONE. Index 0 and the
         * count itself therefore always return false.
         */
        private boolean hasDividerBeforeChild(int childIndex) {
            if (childIndex != 0 && childIndex != getChildCount() && (showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
                for (int i = childIndex - 1; i >= 0; i--) {
                    if (getChildAt(i).getVisibility() != GONE) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
