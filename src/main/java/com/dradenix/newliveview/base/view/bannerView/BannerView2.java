/*
 * Works like the first banner view, but the adapter and list are passed in together through
 * setData, which moves the pager to a large multiple of the list size. The page listener maps
 * positions straight to indicator dots with a modulo and no offset. Gallery margins are given in
 * dp and converted to pixels. It does no touch arbitration with the parent.
 */
package com.dradenix.newliveview.base.view.bannerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.newliveview.R;
import com.dradenix.recyclehelper.RecyclingPagerAdapter;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewpager.AutoScrollViewPager;

import java.util.List;

public class BannerView2 extends FrameLayout {
    private AutoScrollViewPager viewPager;
    private CityIndexControlView indexView;
    private List<IBanner> banners;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            if (null != banners && !banners.isEmpty()) {
                int len = banners.size();
                // No offset is needed because setData starts at an exact multiple of len, so that
                // page maps to dot 0.
                indexView.bindScrollIndexView(len, (pos) % len);
            }
        }
    };

    public BannerView2(Context context) {
        this(context, null);
    }

    public BannerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_banner2, this);
        viewPager = (AutoScrollViewPager) findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(3);
        indexView = (CityIndexControlView) findViewById(R.id.view_index);
        indexView.setIndicatorIcon(R.drawable.banner_indicator_normal, R.drawable.banner_indicator_selector);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * @param pageMargin     dp值
     * @param rootLayoutMargin dp值
     */
    public void setGalleryMode(int pageMargin, int rootLayoutMargin) {
        // Unlike the first banner view, both margins here are converted from dp to pixels first.
        viewPager.setPageMargin(DeviceTool.dp2px(pageMargin));
        int margin = DeviceTool.dp2px(rootLayoutMargin);
        LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        findViewById(R.id.root).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //当touch rootview时，将事件直接丢给viewPager处理
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * A null list changes nothing. An empty list is stored but sets no adapter. Unlike notifyData
     * in the first banner view, this shows the indicator whenever there are two or more banners,
     * even if it was hidden before.
     */
    public void setData(RecyclingPagerAdapter adapter, List<IBanner> banners) {
        if (null == banners) {
            return;
        }
        this.banners = banners;
        int len = this.banners.size();
        if (len > 0) {
            viewPager.setInterval(4000);
            viewPager.setAdapter(adapter);
            // The start index is rounded down to a multiple of len. With 4 banners, 1073741823 % 4
            // = 3 gives 1073741820. With 3 banners the value already divides evenly and stays the
            // same.
            int nextPosition = 0x3fffffff;
            nextPosition = nextPosition - (nextPosition % len);
            viewPager.setCurrentItem(nextPosition);
            if (len > 1) {
                indexView.setVisibility(View.VISIBLE);
                indexView.bindScrollIndexView(len, 0);
            } else {
                indexView.setVisibility(View.GONE);
            }
        }
    }

    public void startAutoScroll() {
        // Auto-scroll starts only after setData has stored two or more banners.
        if (null != banners && banners.size() > 1) {
            viewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

}
