/*
 * Shows a horizontal strip of thumbnail tabs, one for each page of a RecyclerViewPager, and keeps
 * it in step with the pager. setViewPager must run first: it registers for page changes and builds
 * the tabs from the adapter's LiveViewItem data. A page change highlights the matching tab and
 * scrolls it to the middle of the strip, and tapping a tab scrolls the pager to that page.
 * Centering is done in a posted Runnable that is kept in a field, so only the most recent one
 * runs. The Runnable is removed when the view is detached and posted again when it is attached.
 */
package com.dradenix.newliveview.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.entity.LiveViewItem;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

public class EditLableIndicator extends HorizontalScrollView implements RecyclerViewPager.OnPageChangedListener {

    private LinearLayout tabContainer;
    private RecyclerViewPager pager;
    /**
     * The centering scroll that has not run yet; it clears itself after running, so a non-null
     * value means one is pending.
     */
    private Runnable scrollRunnable;
    /**
     * Index of the highlighted tab. It is also kept when no tab matches it, for example -1 when
     * there are no items.
     */
    private int currentItem;

    public EditLableIndicator(Context context) {
        this(context, null);
    }

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            final int position = tabView.getPosition();
            pager.scrollToPosition(position);
        }
    };

    @Override
    public void OnPageChanged(int oldPosition, int newPosition) {
        setCurrentItem(newPosition);
    }

    /**
     * Drops every tab and builds new ones from the adapter, which starts a new image load for each
     * tab. The pager must already be bound.
     */
    public void notifyDataSetChanged() {
        tabContainer.removeAllViews();
        FragmentStatePagerAdapter adapter = pager.getAdapter();
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            LiveViewItem item = (LiveViewItem) adapter.getItemData(i);
            addTab(i, item);
        }
        // An index at or past count is pulled back to count - 1. With zero items that gives -1,
        // which matches no tab, so none is highlighted.
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        setCurrentItem(currentItem);
        requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll removed when the view was detached is posted again here, so a tab chosen while
        // off-screen is still centered.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    /**
     * Throws if no pager has been bound. Otherwise it stores the position even when it is out of
     * range and highlights only the tab whose index equals it; every other tab loses its
     * highlight.
     */
    public void setCurrentItem(int position) {
        if (pager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        currentItem = position;
        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            final boolean isSelected = i == position;
            ((TabView) child).setHighlighted(isSelected);
            if (isSelected) {
                scrollToTab(position);
            }
        }
    }

    public void setViewPager(RecyclerViewPager pager) {
        // Binding the same pager again does nothing, so its listener is not added twice.
        if (this.pager == pager) {
            return;
        }
        if (this.pager != null) {
            // The old pager stops sending page changes before the new one is checked and bound.
            this.pager.removeOnPageChangedListener(this);
        }
        FragmentStatePagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.pager = pager;
        this.pager.addOnPageChangedListener(this);
        notifyDataSetChanged();
    }

    public EditLableIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);

        tabContainer = new LinearLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(tabContainer, lp);
    }

    /**
     * Any earlier pending scroll is cancelled so that only the newest target is scrolled to. The
     * offset is read when the Runnable runs, after layout, and centers the tab: with tab left 300,
     * tab width 100 and strip width 400, it scrolls to 300 - (400 - 100) / 2 = 150.
     */
    private void scrollToTab(int position) {
        View tab = tabContainer.getChildAt(position);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            public void run() {
                int scrollWidth = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(scrollWidth, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    private void addTab(int position, LiveViewItem item) {
        TabView tabView = new TabView(getContext(), position, item);
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        //开始加载bitmap
        tabView.loadImage();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DeviceTool.dp2px(15F);
        int marginTiny = DeviceTool.dp2px(5F);
        // The first tab gets a 15dp start margin and the last a 15dp end margin, with 5dp between
        // tabs. When there is only one tab, the first-tab branch applies, so its end margin is
        // 5dp. Every tab has a 5dp top and 15dp bottom margin.
        if (position == 0) {
            lp.setMargins(margin, marginTiny, marginTiny, margin);
        } else if (position == pager.getAdapter().getItemCount() - 1) {
            lp.setMargins(marginTiny, marginTiny, margin, margin);
        } else {
            lp.setMargins(marginTiny, marginTiny, marginTiny, margin);
        }
        tabContainer.addView(tabView, lp);
    }

    private class TabView extends RelativeLayout {

        private int position;
        private LiveViewItem item;
        private ImageView imageView;

        public TabView(Context context, int position, LiveViewItem item) {
            super(context);
            this.position = position;
            this.item = item;
            // The blue background only shows when setHighlighted adds padding around the image.
            this.setBackgroundColor(0xff4294ea);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xffffffff);
            // The image is a fixed 85dp square centered in the tab, on a white background.
            int padding = DeviceTool.dp2px(85F);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(padding, padding);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(imageView, rl);
        }

        public void setHighlighted(boolean highlighted) {
            // A 2dp padding widens the tab around the fixed-size image, which shows the blue
            // background as a frame; 0 removes the frame.
            int padding = highlighted ? DeviceTool.dp2px(2F) : 0;
            setPadding(padding, padding, padding, padding);
        }

        public void loadImage() {
            // A tab without an item keeps its blank white image.
            if (item == null) {
                return;
            }
            // The item's Uri goes through ImageUtils.getSchemeImagePath before being passed to
            // Picasso as a string.
            String path = ImageUtils.getSchemeImagePath(item.originalUri);
            Picasso.get().load(path).config(Bitmap.Config.RGB_565)
                    .centerInside().fit()
                    .into(imageView);

        }

        public int getPosition() {
            return position;
        }

    }

}
