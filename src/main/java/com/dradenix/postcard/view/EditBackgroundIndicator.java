/*
 * Lays out a horizontally scrolling strip of image tabs, one per background model. setData
 * rebuilds the tabs and reselects currentIndex. Selection, by tap, by index or by model, repaints
 * every tab and then calls scrollToTab. scrollToTab posts a runnable that centres the chosen tab
 * once layout has sizes, and notifies the selected listener. A tap also notifies the click
 * listener. Any pending scroll runnable is removed on detach and posted again on attach, so a
 * centring request made while off screen still takes effect.
 */
package com.dradenix.postcard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradenix.http.postcard.entity.BgUrlListResult;
import com.dradenix.postcard.R;
import com.dradenix.tool.DeviceTool;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EditBackgroundIndicator extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onClick(int index, BgUrlListResult.Model tabText);
    }

    public interface OnItemSelectedListener {
        void onSelected(int index, BgUrlListResult.Model tabText);
    }

    private OnItemClickListener itemClickListener;

    private OnItemSelectedListener itemSelectedListener;

    private LinearLayout tabContainer;

    /**
     * Holds the pending centring task; run sets it back to null, so only an unfinished request is
     * reposted on attach.
     */
    private Runnable scrollRunnable;

    private int currentIndex;

    public EditBackgroundIndicator(Context context) {
        this(context, null);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public EditBackgroundIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The single child that a HorizontalScrollView allows; all tabs go inside it.
        tabContainer = new LinearLayout(context);
        addView(tabContainer);
    }

    private LinearLayout.LayoutParams configureTab(TabView tab, int position) {
        // 设置tab view监听
        tab.setFocusable(true);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TabView tabView = (TabView) v;
                final int index = tabView.getIndex();
                // Selection runs first, so the selected listener fires before the click listener
                // for the same tap.
                setCurrentItem(index);
                if (itemClickListener != null) {
                    itemClickListener.onClick(index, tabView.getModel());
                }
            }
        });

        tab.loadImage();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DeviceTool.dp2px(12);
        int startMargin = DeviceTool.dp2px(15);
        // Each tab gets a 12dp trailing gap; only the first also gets a 15dp leading gap.
        if (position == 0) {
            params.setMargins(startMargin, 0, margin, 0);
        } else {
            params.setMargins(0, 0, margin, 0);
        }
        return params;
    }

    /**
     * Leaves every tab unselected when the index matches none, for example -1.
     */
    private void setCurrentItem(int item) {
        currentIndex = item;
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            boolean isSelected = (i == item);

            ((TabView) child).setSelectedState(isSelected);
            if (isSelected) {
                scrollToTab(item);
            }
        }
    }

    public void setCurrentItem(BgUrlListResult.Model model) {
        int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            TabView tab = (TabView) child;
            // Matches by reference, so the model must be the same instance passed to setData; with
            // no match, all tabs are cleared and currentIndex keeps its old value.
            boolean isSelected = (model == tab.getModel());
            tab.setSelectedState(isSelected);

            if (isSelected) {
                currentIndex = i;
                scrollToTab(i);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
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

    public void setData(List<BgUrlListResult.Model> items) {
        tabContainer.removeAllViews();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            BgUrlListResult.Model item = items.get(i);
            TabView tab = new TabView(getContext(), item);
            LinearLayout.LayoutParams params = configureTab(tab, i);
            tabContainer.addView(tab, params);
        }

        // 当前选中项超出范围时选中最后一项
        if (currentIndex >= count) {
            currentIndex = count - 1;
        }

        setCurrentItem(currentIndex);
        requestLayout();
    }

    private void scrollToTab(int item) {
        final View tabView = tabContainer.getChildAt(item);
        // Only the latest target scrolls; an earlier pending request is dropped.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Centres the tab. Example: left 300, strip width 400, tab width 100 gives 300 -
                // 150 = 150. It runs after posting so that the widths are measured.
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);

        if (itemSelectedListener != null) {
            itemSelectedListener.onSelected(item, ((TabView) tabView).getModel());
        }
    }

    private class TabView extends RelativeLayout {

        private ImageView backgroundImage;
        private ImageView selectedIcon;
        private ImageView vipBadge;
        private BgUrlListResult.Model model;

        public TabView(Context context, BgUrlListResult.Model model) {
            super(context);
            this.model = model;
            initViews(context);
        }

        private void initViews(Context context) {
            // The parent's color shows as a 1.5dp frame around the inset image, and
            // setSelectedState recolors it.
            this.setBackgroundColor(0xFF999999);

            // 背景图
            backgroundImage = new ImageView(context);
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundImage.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceTool.dp2px(87), DeviceTool.dp2px(58));
            int m =  DeviceTool.dp2px(1.5f);
            params.setMargins(m, m, m, m);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(backgroundImage, params);

            // 选中标识
            selectedIcon = new ImageView(context);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(selectedIcon, lp);

            vipBadge = new ImageView(context);
            vipBadge.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            vipBadge.setImageResource(R.drawable.mjpostcard_background_indicator_vip);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DeviceTool.dp2px(21), DeviceTool.dp2px(12));
            // No position rules are added, so the badge sits at the top-left corner.
            addView(vipBadge, params2);
        }

        public int getIndex() {
            // Valid only while the tab is attached to the container, and it gives its current
            // position there.
            return ((ViewGroup) getParent()).indexOfChild(this);
        }

        public void loadImage() {
            Picasso.get()
                    .load(model.url)
                    .config(Bitmap.Config.RGB_565)
                    .centerCrop()
                    .fit()
                    .placeholder(R.drawable.mjpostcard_background_default_res)
                    .error(R.drawable.mjpostcard_background_default_res)
                    .into(backgroundImage);

            // 根据VIP 展示VIP标识
            if (model.is_vip == 0) {
                vipBadge.setVisibility(GONE);
            } else {
                vipBadge.setVisibility(VISIBLE);
            }
        }

        public void setSelectedState(boolean isSelected) {
            if (isSelected) {
                // Selected gives an opaque blue frame plus the tag icon at the top right;
                // unselected gives a half-transparent gray frame and no icon.
                this.setBackgroundColor(0xFF4294EA);
                selectedIcon.setImageResource(R.drawable.mjpostcard_background_indicator_tag);
            } else {
                this.setBackgroundColor(0x80999999);
                selectedIcon.setImageBitmap(null);
            }
        }

        public BgUrlListResult.Model getModel() {
            return model;
        }
    }
}
