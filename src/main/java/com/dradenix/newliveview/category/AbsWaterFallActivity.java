/*
 * A base screen for a paged picture feed, with a title bar, pull-to-refresh, a status layout with
 * a retry action, and a ViewPager whose pages come from mFragmentMap. initData reads the source,
 * id and title from the launching intent, and subclasses supply the header view, the pager height
 * and the loading. A pull refresh and a retry tap both call loadFlowData(true), while onCreate
 * calls it with false once super.onCreate returns.
 */
package com.dradenix.newliveview.category;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.mjweather.ipc.view.IndicatorView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.base.TabPagerFragmentAdapter;
import com.dradenix.newliveview.picture.PictureFragment;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewpager.CeilViewPager;

public abstract class AbsWaterFallActivity extends BaseLiveViewActivity {
	/**
	 * Intent extra keys that initData reads for the id and the title.
	 */
	public static final String KEY_ID = "id_key";
	public static final String KEY_TITLE = "id_title";
	protected MJTitleBar mTitleBar;
	protected SwipeRefreshLayout mPullToFreshContainer;
	protected MJMultipleStatusLayout mStatusLayout;
	protected ViewPager mViewPager;
	private IndicatorView mIndicatorView;
	protected TabPagerFragmentAdapter mViewPagerAdapter;
	/**
	 * This same map object is handed to TabPagerFragmentAdapter in initView, so the adapter works
	 * from it.
	 */
	protected ArrayMap<Integer, BaseFragment> mFragmentMap = new ArrayMap<Integer, BaseFragment>();
	protected PictureFragment mHotFragment;
	protected PictureFragment mNewFragment;
	protected int mSource;
	protected long mId;
	protected String mTitle;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFlowData(false);
	}


	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// Missing extras leave the source at -1, the id at 0 and the title null.
		mSource = intent.getIntExtra("key_from_source", -1);
		mId = intent.getLongExtra(KEY_ID, 0);
		mTitle = intent.getStringExtra(KEY_TITLE);
		// CityWaterFallActivity gets a fixed title resource instead of the intent's title.
		if (this instanceof CityWaterFallActivity) {
			mTitleBar.setTitleText(R.string.live_city);
		} else {
			mTitleBar.setTitleText(mTitle);
		}
	}


	@Override
	protected void initEvent() {
		// The cast requires the pager in the layout to be a CeilViewPager; any other ViewPager
		// throws ClassCastException here.
		mPullToFreshContainer.addSwipeRefreshController((CeilViewPager) mViewPager);
		mPullToFreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFlowData(true);
			}
		});
		mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFlowData(true);
			}
		});
	}

	@Override
	protected void initView() {
		mTitleBar = (MJTitleBar) findViewById(R.id.title_layout);
		mPullToFreshContainer = (SwipeRefreshLayout) findViewById(R.id.v_pull_to_refresh);
		mStatusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
		// initHeaderView runs before the pager is looked up, and setViewPagerHeight runs after, so
		// subclasses size a pager that already exists.
		initHeaderView();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		setViewPagerHeight();
		mIndicatorView = (IndicatorView) findViewById(R.id.v_indicator);
		// The indicator is optional in the layout. When it is present, its labels come from the
		// picture_type array and it follows the pager.
		if (mIndicatorView != null) {
			mIndicatorView.setData(DeviceTool.getStringArray(R.array.picture_type));
			mIndicatorView.setViewPager(mViewPager);
		}
		mViewPagerAdapter = new TabPagerFragmentAdapter(getSupportFragmentManager(), mFragmentMap);
		mViewPager.setAdapter(mViewPagerAdapter);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mIndicatorView != null) {
			// Re-applies the selected tab position after a configuration change.
			mIndicatorView.setPosition(mIndicatorView.getSelectPosition());
		}
	}

	/**
	 * isLoadMore is true for a refresh or retry and false for the first load in onCreate.
	 */
	public abstract void loadFlowData(boolean isLoadMore);


	public abstract void initHeaderView();

	public abstract void setViewPagerHeight();


}
