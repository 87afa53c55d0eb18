/*
 * Holds the tabs in a list and their views in an inner strip, a LinearLayout that is the scroll
 * view's only child and draws the indicator. selectTab handles every change of tab: it records the
 * selection, moves the indicator and the scroll, can turn the pager, and tells the listeners. With
 * a ViewPager attached, a PagerListener feeds page scrolls to setScrollPosition and page
 * selections to selectTab. The tabs are rebuilt from the adapter when it is swapped, or, with auto
 * refresh, when its data changes. The indicator's place is kept in scrollPosition and scrollOffset
 * and read when the strip draws.
 */
package com.dradenix.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs with an indicator under the selected one, which follows a ViewPager while it
 * scrolls. Tabs show a text or a custom view; the indicator can be rounded or drawn by a
 * DrawIndicatorListener.
 */
public class TabLayout extends HorizontalScrollView {

    /**
     * Tabs take their natural width in this mode and the row scrolls.
     */
    public static final int MODE_SCROLLABLE = 0;
    /**
     * In this mode every tab gets width 0 and weight 1, so the tabs share the width equally.
     */
    public static final int MODE_FIXED = 1;

    private int tabTextRes;

    /** One tab: a text, or a custom view, at a position in the row. */
    public static class Tab {
        private TabLayout parent;
        private FrameLayout view;
        private View customView;
        private TextView textView;
        private CharSequence text;
        /**
         * -1 until addTab sets it to the tab's index; tabs are never renumbered, because
         * removeAllTabs is the only way tabs are removed.
         */
        private int position = -1;

        /** The text view of a text tab, null while the tab shows a custom view. */
        @Nullable
        public TextView getTextView() {
            return customView == null ? textView : null;
        }

        @Nullable
        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(@Nullable View view) {
            customView = view;
            updateView();
            return this;
        }

        public Tab setCustomView(@LayoutRes int layoutResId) {
            // Inflated against the tab's frame for its layout params but not attached;
            // setCustomView attaches it.
            return setCustomView(LayoutInflater.from(view.getContext()).inflate(layoutResId, view, false));
        }

        @Nullable
        public CharSequence getText() {
            return text;
        }

        public Tab setText(@Nullable CharSequence text) {
            this.text = text;
            updateView();
            return this;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            // Compares positions, so a tab from another layout that has the same position and the
            // same parent cannot exist, since parent is checked first.
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        public void select() {
            if (parent != null) {
                // Passes true, so an attached pager turns to this tab's page.
                parent.selectTab(this, true);
            }
        }

        private void updateView() {
            // The view is null for a tab not made by newTab; newTab calls this once the frame
            // exists.
            if (view == null) {
                return;
            }
            // Clearing the frame first leaves exactly one child when the tab switches between text
            // and custom view.
            view.removeAllViews();
            View child = customView;
            if (child == null) {
                textView.setText(text);
                child = textView;
            } else if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            view.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** Draws the indicator itself, between the selected tab's left and right edges. */
    public interface DrawIndicatorListener {
        void drawIndicator(Canvas canvas, int indicatorLeft, int indicatorRight, int tabContentHeight,
                int indicatorHeight, int indicatorWidth, Paint indicatorPaint);
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Strip strip;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    /**
     * Fixed at 2dp in the constructor.
     */
    private final int indicatorHeight;
    /**
     * Fixed at 20dp in the constructor; the default indicator is this wide whatever the tab's
     * width.
     */
    private final int indicatorWidth;
    private ColorStateList textColors = ColorStateList.valueOf(Color.BLACK);
    private Tab selected;
    private boolean roundCorner;
    private DrawIndicatorListener drawIndicatorListener;
    private int mode = MODE_FIXED;
    private ViewPager viewPager;
    private PagerListener pagerListener;
    private PagerAdapter pagerAdapter;
    private DataSetObserver adapterObserver;
    /**
     * Read by setPagerAdapter to decide whether to watch the adapter's data.
     */
    private boolean autoRefresh;
    private int scrollPosition;
    /**
     * Runs from 0 to 1 while the pager slides from scrollPosition towards the next page.
     */
    private float scrollOffset;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the scroll view's width when its tabs are narrower, so fixed
        // tabs can share that width.
        setFillViewport(true);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = Math.round(2 * density);
        indicatorWidth = Math.round(20 * density);
        indicatorPaint.setColor(Color.BLACK);
        strip = new Strip(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new FrameLayout(getContext());
        // The layout given by setTabTextRes must have a TextView as its root, because of the cast.
        tab.textView = tabTextRes != 0
                ? (TextView) LayoutInflater.from(getContext()).inflate(tabTextRes, tab.view, false)
                : new TextView(getContext());
        // Set before the view goes into the frame, so a new tab already follows the selected
        // colour state.
        tab.textView.setTextColor(textColors);
        tab.textView.setGravity(Gravity.CENTER);
        tab.updateView();
        return tab;
    }

    public void addTab(Tab tab) {
        // The count before adding, so positions run 0 to n-1 in the order tabs are added.
        tab.position = tabs.size();
        tabs.add(tab);
        // A tap selects the tab and turns the pager as well.
        tab.view.setOnClickListener(v -> selectTab(tab, true));
        strip.addView(tab.view, tabParams());
        // The first tab added to an empty layout is selected without moving the pager, and
        // listeners hear of it.
        if (selected == null) {
            selectTab(tab, false);
        }
    }

    @Nullable
    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    public void removeAllTabs() {
        // Listeners are not told of the tab that loses selection here.
        strip.removeAllViews();
        tabs.clear();
        selected = null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener is kept once, so it is never called twice for one change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public void clearOnTabSelectedListeners() {
        listeners.clear();
    }

    /** Text tabs made after this take their text view from the given layout. */
    public void setTabTextRes(int layoutRes) {
        tabTextRes = layoutRes;
    }

    public void setTabMode(int mode) {
        // Existing tab views get the new params as well as tabs added later.
        this.mode = mode;
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        // The first state set that matches wins, so selected comes before the empty set, which
        // matches every view; a selected tab frame passes its selected state down to its text
        // view.
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
        for (Tab tab : tabs) {
            // Custom-view tabs get the colour too, though their text view is not shown.
            tab.textView.setTextColor(textColors);
        }
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        // The strip is invalidated because the indicator is drawn there, not in this view.
        strip.invalidate();
    }

    public void setRoundConnerIndicator(boolean round) {
        roundCorner = round;
        strip.invalidate();
    }

    public void setDrawIndicatorListener(@Nullable DrawIndicatorListener listener) {
        drawIndicatorListener = listener;
        strip.invalidate();
    }

    public void setupWithViewPager(@Nullable ViewPager pager) {
        setupWithViewPager(pager, true);
    }

    /** Makes one tab a page, titled by the adapter, and keeps tabs and pages in step. */
    public void setupWithViewPager(@Nullable ViewPager pager, boolean autoRefresh) {
        // Stops the previous pager from driving this layout.
        if (viewPager != null && pagerListener != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
            viewPager.removeOnAdapterChangeListener(pagerListener);
        }
        viewPager = pager;
        // Set before setPagerAdapter, which reads it.
        this.autoRefresh = autoRefresh;
        // With no pager, the adapter is no longer watched and the existing tabs stay as they are.
        if (pager == null) {
            setPagerAdapter(null);
            return;
        }
        pagerListener = new PagerListener();
        pager.addOnPageChangeListener(pagerListener);
        pager.addOnAdapterChangeListener(pagerListener);
        setPagerAdapter(pager.getAdapter());
        // The pager's current page is selected once the tabs are built.
        populate(pager.getAdapter());
    }

    /** Watches the given adapter for data changes when auto refresh is on. */
    private void setPagerAdapter(@Nullable PagerAdapter adapter) {
        if (pagerAdapter != null) {
            // The observer is taken off the old adapter first, so its data changes no longer
            // rebuild the tabs.
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
            pagerAdapter = null;
        }
        // Without auto refresh, pagerAdapter stays null and data changes are ignored; swapping
        // adapters on the pager still rebuilds through onAdapterChanged.
        if (adapter != null && autoRefresh) {
            // A single observer is made and reused for every adapter watched.
            if (adapterObserver == null) {
                adapterObserver = new DataSetObserver() {
                    @Override public void onChanged() {
                        // Reads the field, which holds the adapter currently watched.
                        populate(pagerAdapter);
                    }
                };
            }
            adapter.registerDataSetObserver(adapterObserver);
            pagerAdapter = adapter;
        }
    }

    /** One tab a page of adapter, titled by it; the pager's page is selected. */
    private void populate(@Nullable PagerAdapter adapter) {
        // Example: with 3 pages and the pager on page 2, addTab selects tab 0 first, so listeners
        // get onTabSelected for tab 0, and then selectTab moves them on to tab 2.
        removeAllTabs();
        ViewPager pager = viewPager;
        if (adapter != null && pager != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)));
            }
            // Null when the pager's current item is outside the new tabs, and then tab 0 stays
            // selected.
            Tab current = getTabAt(pager.getCurrentItem());
            if (current != null) {
                selectTab(current, false);
            }
        }
    }

    /** Moves the indicator to position plus offset (0..1 towards the next tab). */
    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        // A position outside the tabs is ignored, so the indicator keeps its last place.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        scrollPosition = position;
        scrollOffset = positionOffset;
        strip.invalidate();
        View tabView = strip.getChildAt(position);
        if (tabView != null) {
            // Centres the tab in the scroll view, for example left 500, tab width 100 and view
            // width 400 give 350; the scroll view clamps values beyond either end.
            smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
        }
        if (updateSelectedText) {
            // Example: position 1 with offset 0.6 rounds to 2, so the tab that is mostly in view
            // looks selected; page scrolls pass false, so only selectTab sets this.
            int shown = Math.round(position + positionOffset);
            for (int i = 0; i < strip.getChildCount(); i++) {
                strip.getChildAt(i).setSelected(i == shown);
            }
        }
    }

    void selectTab(Tab tab, boolean movePager) {
        Tab previous = selected;
        if (previous == tab) {
            // Iterates over a copy so a listener may add or remove listeners while it is called.
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        // Stored before the pager moves, so the onPageSelected that setCurrentItem causes finds
        // the tab already selected and does not select it again.
        selected = tab;
        setScrollPosition(tab.position, 0, true);
        // Skipped when the pager is already on this page.
        if (movePager && viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (previous != null) {
                // Each listener hears the unselect before the select; the first selection has no
                // previous tab to report.
                listener.onTabUnselected(previous);
            }
            listener.onTabSelected(tab);
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        return mode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private class PagerListener implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {
        @Override public void onAdapterChanged(ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            // Changes on a pager this layout has since let go of are ignored.
            if (pager == viewPager) {
                setPagerAdapter(newAdapter);
                populate(newAdapter);
            }
        }

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator follows the drag, but the selection and the tab highlight stay as they
            // are until a page is selected.
            setScrollPosition(position, positionOffset, false);
        }

        @Override public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            // Ignores the page that is already selected, which also covers pages turned by
            // selectTab itself.
            if (tab != null && tab != selected) {
                selectTab(tab, false);
            }
        }

        @Override public void onPageScrollStateChanged(int state) {
        }
    }

    /** The row of tab views; draws the indicator under them. */
    private class Strip extends LinearLayout {
        Strip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            // A quarter of 8dp in whole pixels: at density 2.75, 8dp is 22px and 22 / 4 gives 5px
            // of bottom padding.
            setPadding(0, 0, 0, padding / 4);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Applies only when the width is not exact and there is at least one tab.
            if (mode == MODE_FIXED && getChildCount() > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                // Sized by its tabs: where they fit, every tab is as wide as the widest one with
                // 12dp of room on either side, so each name shows whole on one line, apart from
                // its neighbours.
                int room = Math.round(24 * getResources().getDisplayMetrics().density);
                int widest = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View tab = getChildAt(i);
                    // Measured with no limit, so each tab reports its natural width.
                    tab.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    widest = Math.max(widest, tab.getMeasuredWidth() + room);
                }
                int width = widest * getChildCount() + getPaddingLeft() + getPaddingRight();
                int available = MeasureSpec.getSize(widthMeasureSpec);
                // Example: 3 tabs of 60, 90 and 75px at density 2 give room 48, widest 138 and
                // width 414; with 500px available the strip is 414px wide, and with 400px the
                // given spec is kept. An available size of 0 means no limit.
                if (available == 0 || width <= available) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // The indicator follows scrollPosition rather than the selected tab, and nothing is
            // drawn before a tab has been selected.
            View current = getChildAt(scrollPosition);
            if (current == null || selected == null) {
                return;
            }
            float left = current.getLeft();
            float right = current.getRight();
            View next = getChildAt(scrollPosition + 1);
            // Example: current tab 0 to 100, next tab 100 to 250 and offset 0.5 give left 50 and
            // right 175.
            if (scrollOffset > 0 && next != null) {
                left += (next.getLeft() - left) * scrollOffset;
                right += (next.getRight() - right) * scrollOffset;
            }
            if (drawIndicatorListener != null) {
                // The listener replaces the default drawing entirely.
                drawIndicatorListener.drawIndicator(canvas, (int) left, (int) right, getHeight(),
                        indicatorHeight, indicatorWidth, indicatorPaint);
                return;
            }
            float center = (left + right) / 2;
            // Centred under the span and pinned to the strip's bottom edge, with the fixed
            // indicator width and height.
            indicatorRect.set(center - indicatorWidth / 2f, getHeight() - indicatorHeight,
                    center + indicatorWidth / 2f, getHeight());
            // Half the height as radius gives rounded ends.
            float radius = roundCorner ? indicatorHeight / 2f : 0;
            canvas.drawRoundRect(indicatorRect, radius, radius, indicatorPaint);
        }
    }
}
