/*
 * Shows a row of banners in an auto-scrolling pager with an indicator row below, inflated from an
 * overridable layout. Callers set an adapter first, then pass the list to notifyData, which moves
 * the pager to an index near 5000; auto-scroll starts only once more than one banner is stored.
 * The page listener turns each selected position into an indicator index by taking it modulo the
 * list size. Touch dispatch decides for each gesture whether the parent may intercept, and it
 * reports horizontal drags through canStartRefresh.
 */
package com.dradenix.newliveview.base.view.bannerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.emotion.CityIndexControlView;
import com.dradenix.http.snsforum.entity.IBanner;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.transform.ScaleInTransformer;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewpager.AutoScrollViewPager;

import java.util.List;

public class BannerView extends FrameLayout implements SwipeRefreshLayout.SwipeRefreshController {
	private AutoScrollViewPager viewPager;
	private CityIndexControlView indexView;
	private List<? extends IBanner> banners;
	private FrameLayout rootLayout;
	private int touchDownX;
	private int touchDownY;
	/**
	 * Set during ACTION_MOVE when the gesture is mostly horizontal and cleared on ACTION_UP or
	 * ACTION_CANCEL; canStartRefresh returns it.
	 */
	boolean horizontalDrag;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			if (null != banners && banners.size() > 0) {
				int len = banners.size();
				// The minus one matches the start index set in notifyData: with 3 banners that
				// index is 4999, and (4999 - 1) % 3 = 0, the first dot. At pos 0 Java's remainder
				// gives -1.
				indexView.bindScrollIndexView(len, (pos - 1) % len);
			}
		}
	};

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// getLayoutRes runs inside the constructor, before any subclass fields are assigned, so an
		// override cannot read its own instance fields.
		View.inflate(context, getLayoutRes(), this);
		this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		viewPager = (AutoScrollViewPager) findViewById(R.id.pager);
		// The pager keeps three pages on each side of the current one.
		viewPager.setOffscreenPageLimit(3);
		indexView = (CityIndexControlView) findViewById(R.id.view_index);
		indexView.setIndicatorIcon(R.drawable.banner_indicator_normal, R.drawable.banner_indicator_selector);
		viewPager.addOnPageChangeListener(pageChangeListener);
		rootLayout = (FrameLayout) findViewById(R.id.root);
	}

	protected int getLayoutRes() {
		return R.layout.view_banner;
	}

	public void setPageTransformer(boolean reverseDrawingOrder, ScaleInTransformer transformer) {
		viewPager.setPageTransformer(reverseDrawingOrder, transformer);
	}

	/**
	 * Both values are used directly as pixels. The root touch listener hands touches outside the
	 * narrowed pager to the pager itself.
	 */
	public void setGalleryMode(int pageMargin, int rootLayoutMargin) {
		int margin = rootLayoutMargin;
		viewPager.setPageMargin(pageMargin);
		FrameLayout.LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
		params.leftMargin = margin;
		params.rightMargin = margin;
		findViewById(R.id.root).setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 当touch rootview时，将事件直接丢给viewPager处理
				return viewPager.dispatchTouchEvent(event);
			}
		});
	}

	/**
	 * Stores the list and hides the indicator without moving the pager. notifyData later updates
	 * the indicator only while it is VISIBLE, so it stays hidden.
	 */
	public void notifyDataWithOneImage(List<? extends IBanner> banners) {
		if (null == banners) {
			return;
		}
		this.banners = banners;
		if (null != indexView) {
			indexView.setVisibility(View.GONE);
		}
	}

	public void notifyData(List<? extends IBanner> banners) {
		if (null == banners) {
			return;
		}
		this.banners = banners;
		int len = this.banners.size();
		if (len > 0) {
			// Worked example with 4 banners: 5000 % 4 = 0, so oldPosition is 5000 and the pager
			// jumps to 5001. The onPageSelected offset then maps 5001 to indicator index 0.
			int count = 5000;
			int oldPosition = count - (count % len);
			int nextPosition = oldPosition + 1;
			viewPager.setCurrentItem(nextPosition);
			// Once the indicator is GONE, whether from notifyDataWithOneImage, a single banner or
			// hideIndicatorView, this branch is skipped and never shows it again.
			if (null != indexView && indexView.getVisibility() == View.VISIBLE) {
				if (len > 1) {
					indexView.setVisibility(View.VISIBLE);
					indexView.bindScrollIndexView(len, 0);
				} else {
					indexView.setVisibility(View.GONE);
				}
			}

		}
	}

	public void setAdapter(PagerAdapter adapter) {
		viewPager.setInterval(4000);
		viewPager.setAdapter(adapter);
	}

	public void startAutoScroll() {
		// Nothing scrolls until a list with at least two entries has been stored.
		if (null != banners && banners.size() > 1) {
			viewPager.startAutoScroll();
		}
	}

	public void stopAutoScroll() {
		viewPager.stopAutoScroll();
	}

	public void addOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
		if (null != viewPager && pageChangeListener != null) {
			viewPager.addOnPageChangeListener(pageChangeListener);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchDownX = (int) ev.getX();
			touchDownY = (int) ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (Math.abs((int) ev.getX() - touchDownX) > Math.abs((int) ev.getY() - touchDownY) * 0.2) {
				getParent().requestDisallowInterceptTouchEvent(true);
				horizontalDrag = true;
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			getParent().requestDisallowInterceptTouchEvent(false);
			horizontalDrag = false;
			break;
		}
		// This is the last case, so it needs no break.
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			horizontalDrag = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean canStartRefresh() {
		return horizontalDrag;
	}

	/**
	 * The params objects are changed in place and take effect on the next layout pass. Screen
	 * width 1080 gives a root height of (int) 552.96 = 552. The view must already have layout
	 * params, or getLayoutParams returns null.
	 */
	public void refreshLayout() {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		LayoutParams rootPage = (LayoutParams) rootLayout.getLayoutParams();
		rootPage.height = (int) (DeviceTool.getScreenWidth() * 0.512F);
		LayoutParams galleryPage = (LayoutParams) viewPager.getLayoutParams();
		galleryPage.height = LayoutParams.MATCH_PARENT;
	}

	/**
	 * The height is in pixels. It is ignored while the pager has no layout params.
	 */
	public void refreshHeight(int imgHeight) {
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		if (params != null) {
			params.height = imgHeight;
		}
	}

	public void hideIndicatorView() {
		if (null != indexView) {
			indexView.setVisibility(View.GONE);
		}
	}
}
