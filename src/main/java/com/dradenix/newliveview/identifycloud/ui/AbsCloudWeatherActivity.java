/*
 * Base screen for cloud-picture lists: a pull-zoom banner over a two-column staggered grid, with a
 * title bar that switches style as the banner scrolls away. `onCreate` creates the presenter with
 * this activity as callback and calls the subclass `init`. It then builds the views, attaches
 * listeners, applies the solid title bar and requests the first page through `requestPage`, which
 * delegates to the subclass `fetchPage`. Results arriving at `onLoadSuccess` or `onLoadFailure` go
 * to `loadSuccess` or `loadFailed`. Those methods fill the adapter, pick a status view, record
 * paging state and clear the `loading` flag that blocks overlapping requests. The share URL,
 * banner URL and title taken from results feed the share action and the title bar.
 */
package com.dradenix.newliveview.identifycloud.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.entity.CloudWeatherBanner;
import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.WaterFallItemDecoration;
import com.dradenix.newliveview.identifycloud.adapter.AbsCloudWeatherAdapter;
import com.dradenix.newliveview.identifycloud.presenter.CloudWeatherPresenter;
import com.dradenix.pullzoom.OnReadyPullListener;
import com.dradenix.pullzoom.PullZoomLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;

import java.util.List;

/**
 * Description : 观云识天列表页基类
 */
public abstract class AbsCloudWeatherActivity extends MJActivity implements CloudWeatherPresenter.CloudWeatherCallback {

    /* 每次拉取数据条数 */
    public static final int PAGE_LENGTH = 20;
    /**
     * An 88dp threshold in pixels; used for switching the title bar style and as the divisor of
     * the background fade.
     */
    private static final int HEADER_HEIGHT = DeviceTool.dp2px(88);

    protected MJTitleBar mjTitleBar;
    private MJMultipleStatusLayout statusLayout;
    private PullZoomLayout pullZoomLayout;

    private ImageView bannerView;
    private RecyclerView recyclerView;
    private AbsCloudWeatherAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;

    // 拉取数据
    protected CloudWeatherPresenter cloudWeatherPresenter;

    // 网络请求下一页需要的参数
    private boolean loading = false;
    /**
     * Set to 1 in `loadSuccess` only when a non-empty page reports `has_more`; while it is 0, a
     * result replaces the list and failures show full-screen status views.
     */
    protected int currentPagePast = 0;
    /**
     * Cursor from the latest non-empty page, available to subclasses for the next request.
     */
    protected String mPageCursor;
    /**
     * Shown by the solid title bar; replaced by the first banner's title when that title is
     * non-empty.
     */
    protected String mTitle = "";
    private String shareH5Url;
    private String bannerUrl;
    private int bannerHeight;

    /**
     * True after `setSolidTitleBar` and false after `setTransparentTitleBar`; the scroll listener
     * reads it so each style is applied only on a change.
     */
    private boolean titleBarTransparent = true;

    /**
     * Runs in `onCreate` before `initView`, so the view fields are still null here.
     */
    abstract void init();
    // 发起实际的网络请求
    abstract void fetchPage(boolean isFirstPage);
    abstract void prepareShare();
    abstract void onPictureSelected(long pictureId);

    abstract AbsCloudWeatherAdapter createAdapter();
    /**
     * Called from `initView` and again on every configuration change.
     */
    abstract int calculateBannerHeight();

    /**
     * White icons, an empty title and a transparent background; the flag is cleared so the scroll
     * listener fades the background and can switch back to solid once past `HEADER_HEIGHT`.
     */
    private void setTransparentTitleBar() {
        titleBarTransparent = false;
        mjTitleBar.setTitleText("");
        mjTitleBar.setBackIconResource(R.drawable.ic_cloud_white_back);
        mjTitleBar.removeAllActions();
        mjTitleBar.addAction(createShareAction(R.drawable.ic_cloud_white_share));
        mjTitleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.transparent));
        mjTitleBar.setStatusBarMaskBgColor(Color.TRANSPARENT);
        mjTitleBar.hideBottomLine();
        mjTitleBar.invalidate();
    }

    private void setSolidTitleBar() {
        titleBarTransparent = true;
        mjTitleBar.setTitleText(mTitle);
        mjTitleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.white));
        mjTitleBar.setStatusBarMaskDefaultBgColor();
        mjTitleBar.setBackIconResource(R.drawable.ic_cloud_black_back);
        mjTitleBar.removeAllActions();
        mjTitleBar.addAction(createShareAction(R.drawable.ic_cloud_black_share));
        mjTitleBar.showBottomLine();
    }

    /**
     * Must follow `initView`, since it dereferences the adapter and views that `initView` assigns.
     */
    private void initEvent() {
        mjTitleBar.setBackIconResource(R.drawable.ic_cloud_white_back);
        mjTitleBar.removeAllActions();
        mjTitleBar.addAction(createShareAction(R.drawable.ic_cloud_white_share));
        pullZoomLayout.setReadyPullListener(readyPullListener);
        recyclerView.addOnScrollListener(scrollListener);
        statusLayout.setOnRetryClickListener(retryClickListener);
        adapter.setOnUserHandleListener(userHandleListener);
    }

    void initView() {
        mjTitleBar = findViewById(R.id.title_bar);
        statusLayout = findViewById(R.id.view_status_layout);
        pullZoomLayout = findViewById(R.id.pull_zoom_layout);
        bannerView = findViewById(R.id.iv_banner);

        recyclerView = findViewById(R.id.rv_cloud_weather);
        recyclerView.addItemDecoration(new WaterFallItemDecoration(DeviceTool.dp2px(5)));
        // Two spans, matching the two-element position arrays used by the scroll listener.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // The cast requires the banner's parent to be a `FrameLayout`.
        bannerHeight = calculateBannerHeight();
        ((FrameLayout.LayoutParams)bannerView.getLayoutParams()).height = bannerHeight;
        pullZoomLayout.setHeaderView(bannerView);
        pullZoomLayout.setIntegralView(recyclerView);
    }

    /**
     * The full-screen result applies only while nothing is loaded: code 601 shows the empty view
     * and other codes show the error view. Later pages only change the footer to state 2.
     */
    protected void loadFailed(int code, String msg, boolean isFirstPage) {
        if (currentPagePast == 0) {
            if (code == 601) {
                statusLayout.showEmptyView();
            } else {
                statusLayout.showErrorView();
            }
            if (isFirstPage) {
                setSolidTitleBar();
            }
        } else {
            adapter.refreshFooter(2);
        }
        // Cleared on every outcome, so the next `requestPage` can fetch again.
        loading = false;
    }

    protected void loadSuccess(CloudWeatherHomeResult result, boolean isFirstPage) {
        statusLayout.showContentView();
        if (isFirstPage) {
            setTransparentTitleBar();
        }

        // Pictures present: store the cursor, then either replace the list (nothing loaded yet) or
        // append the new pictures.
        if (result != null && result.picture_list != null && result.picture_list.size() > 0) {
            mPageCursor = result.page_cursor;
            boolean hasMore = result.has_more > 0;
            if (currentPagePast == 0) {
                shareH5Url = result.share_h5_url;
                if (result.banner_list != null && !result.banner_list.isEmpty() && result.banner_list.get(0) != null) {
                    bannerUrl = result.banner_list.get(0).url;
                }
                adapter.refreshData(result.banner_list, result.category_list, result.picture_list, hasMore);
            } else {
                adapter.addData(result.picture_list, hasMore);
            }

            // Without more data, `currentPagePast` keeps its value, so a first page lacking more
            // stays at 0 and the next result again replaces the list.
            if (hasMore) {
                currentPagePast = 1;
            }

        } else {
            // No pictures: a null first result shows the empty view; a first result with banners
            // or categories shows them with the no-data footer; a later page sets footer state 4.
            if (currentPagePast == 0 && result == null) {
                statusLayout.showEmptyView();
            } else if (currentPagePast == 0) {
                shareH5Url = result.share_h5_url;
                if (result.banner_list != null && !result.banner_list.isEmpty() && result.banner_list.get(0) != null) {
                    bannerUrl = result.banner_list.get(0).url;
                }
                if (result.banner_list == null && result.category_list == null) {
                    statusLayout.showEmptyView();
                } else {
                    adapter.refreshData(result.banner_list, result.category_list, result.picture_list, false);
                    adapter.refreshFooter(4, R.string.cloud_weather_no_data);
                }
            } else {
                adapter.refreshFooter(4);
            }
        }

        // Runs for every non-null result, including later pages; a result without banners resets
        // the image to the default drawable.
        if (result != null) {
            refreshBanner(result.banner_list);
        }
        loading = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces the category section to rebind and recomputes the banner height for the new
        // screen size.
        if (adapter != null) {
            adapter.setNeedBindCloudCategory(true);
            adapter.notifyDataSetChanged();
            adapter.onConfigurationChanged();
        }
        if (bannerView != null) {
            bannerHeight = calculateBannerHeight();
            ((FrameLayout.LayoutParams) bannerView.getLayoutParams()).height = bannerHeight;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_weather);
        cloudWeatherPresenter = new CloudWeatherPresenter(this);
        init();
        initView();
        initEvent();
        setSolidTitleBar();
        // The first load is requested only after views, listeners and the title bar are ready.
        requestPage(true);
    }

    @Override
    public void onLoadFailure(int errorCode, @NonNull String errorMsg, boolean isFirstPage) {
        loadFailed(errorCode, errorMsg, isFirstPage);
    }

    @Override
    public void onLoadSuccess(CloudWeatherHomeResult result, boolean isFirstPage) {
        loadSuccess(result, isFirstPage);
    }

    /**
     * Alpha is `scrollY * 0.6 / HEADER_HEIGHT` clamped to 0..1; at `scrollY == HEADER_HEIGHT` this
     * gives 0.6, so alpha is 153 of 255 on `headerColor`.
     */
    protected void refreshHeaderColor(int scrollY) {
        float alphaPercent = scrollY * 0.6f / HEADER_HEIGHT;
        if (alphaPercent >= 1) {
            alphaPercent = 1;
        } else if (alphaPercent <= 0) {
            alphaPercent = 0;
        }
        mjTitleBar.setBackgroundColor(ColorUtils.setAlphaComponent(headerColor, (int) (alphaPercent * 255)));
    }

    /**
     * Uses only the first banner; its URL is stored as the view tag so the scroll listener can
     * reload it later.
     */
    private void refreshBanner(List<CloudWeatherBanner> bannerList) {
        if (bannerList != null && bannerList.size() > 0) {
            ImageUtils.loadImage(this, bannerList.get(0).url, bannerView,
                    DeviceTool.getScreenWidth(), bannerHeight, ImageUtils.getDefaultDrawableRes());
            bannerView.setTag(bannerList.get(0).url);

            String title = bannerList.get(0).title;
            if (!TextUtils.isEmpty(title)) {
                mTitle = title;
            }
        } else {
            bannerView.setImageResource(ImageUtils.getDefaultDrawableRes());
        }
    }

    /**
     * Pull-zoom is allowed only when the list cannot scroll further up.
     */
    private OnReadyPullListener readyPullListener = new OnReadyPullListener() {
        @Override
        public boolean isReadyPull() {
            //表示recyclerView是否滚到了最顶端
            return !recyclerView.canScrollVertically(-1);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        int[] firstVisiblePositions = new int[2];
        boolean bannerReloadPending = false;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    //为了加载更多，需要知道最后一个完全可见的item索引值
                    int[] lastVisiblePositions = layoutManager.findLastCompletelyVisibleItemPositions(new int[2]);
                    // The larger index across both columns decides whether the end is reached.
                    int lastVisibleItemPosition = Math.max(lastVisiblePositions[0], lastVisiblePositions[1]);
                    int itemCount = adapter.getItemCount();
                    // Repeated idle events at the end are absorbed by the `loading` guard in
                    // `requestPage`.
                    if (lastVisibleItemPosition >= itemCount - 1 && adapter.hasMore()) {
                        requestPage(false);
                    }
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fills the reused array instead of allocating on every scroll event.
            layoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
            int currentScrollY = recyclerView.computeVerticalScrollOffset();
            // Read before updating, so the checks below use the banner's offset from the previous
            // event.
            float translationY = bannerView.getTranslationY();
            // The banner follows the list only while the first item of either column is on screen.
            if (Math.min(firstVisiblePositions[0], firstVisiblePositions[1]) <= 0) {
                bannerView.setTranslationY(-currentScrollY);
            }
            // banner滚出可见区域后再滚回时重新加载图片
            if (translationY < 0 && Math.abs(translationY) > bannerHeight) {
                bannerReloadPending = true;
            }
            if (bannerReloadPending && translationY < 0 && Math.abs(translationY) <= bannerHeight) {
                String url = (String) bannerView.getTag();
                ImageUtils.loadImage(AbsCloudWeatherActivity.this, url, bannerView,
                        DeviceTool.getScreenWidth(), bannerHeight, ImageUtils.getDefaultDrawableRes());
                bannerReloadPending = false;
            }

            //头部悬浮栏样式的处理
            float scrollHeight = Math.abs(translationY);
            // Beyond `HEADER_HEIGHT` the bar turns solid; back inside it and scrolling upward (`dy
            // < 0`), it turns transparent again.
            if (scrollHeight > HEADER_HEIGHT) {
                if (!titleBarTransparent) {
                    setSolidTitleBar();
                }
            } else {
                if (titleBarTransparent && dy < 0) {
                    setTransparentTitleBar();
                }
            }

            // The fade applies only in the transparent style and within the first `HEADER_HEIGHT`
            // pixels of scroll.
            if (!titleBarTransparent && currentScrollY <= HEADER_HEIGHT) {
                refreshHeaderColor(currentScrollY);
            }
        }
    };

    /**
     * Base colour whose alpha `refreshHeaderColor` varies.
     */
    int headerColor = Color.WHITE;
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap refused by `Utils.canClick` is ignored.
            if (!Utils.canClick()) {
                return;
            }
            requestPage(true);
        }
    };

    private AbsCloudWeatherAdapter.OnUserHandleListener userHandleListener = new AbsCloudWeatherAdapter.OnUserHandleListener() {
        @Override
        public void changeStatusLayoutBackground(boolean isEmpty) {
            statusLayout.setBackgroundColor(DeviceTool.getColorById(isEmpty ? R.color.global_background : R.color.white));
        }

        @Override
        public void onLoadMore() {
            // The footer is set to state 1 before the request starts.
            adapter.refreshFooterStatus(1);
            requestPage(false);
        }

        @Override
        public void onItemClick(View view, int pictureId) {
            // The int is used as an index into `adapter.getData()`; the item's own `id` is what
            // reaches `onPictureSelected` and the `pictureId` extra.
            if (adapter.getData() == null || adapter.getData().get(pictureId) == null) {
                return;
            }
            onPictureSelected(adapter.getData().get(pictureId).id);
            Intent intent = new Intent(AbsCloudWeatherActivity.this, CloudWeatherDetailActivity.class);
            intent.putExtra("pictureId", adapter.getData().get(pictureId).id);
            startActivity(intent);
        }
    };

    /**
     * Offline taps only show a toast; otherwise `prepareShare` runs before the current share and
     * banner URLs go to the presenter, which refuses empty ones.
     */
    private MJTitleBar.ActionIcon createShareAction(@DrawableRes int icon) {
        return new MJTitleBar.ActionIcon(icon) {
            @Override
            public void performAction(View view) {
                if (DeviceTool.isConnected()) {
                    prepareShare();
                    cloudWeatherPresenter.share(shareH5Url, bannerUrl, AbsCloudWeatherActivity.this);
                } else {
                    ToastTool.showToast(R.string.network_connect_fail);
                }
            }
        };
    }

    /**
     * Offline with nothing loaded, it shows the no-network view. Offline after a page reported
     * more data, it keeps the content and sets footer state 5. Either way nothing is fetched.
     */
    void requestPage(boolean isFirstPage) {
        if (!DeviceTool.isConnected()) {
            if (currentPagePast == 0) {
                statusLayout.showNoNetworkView();
                if (isFirstPage) {
                    // The solid style is posted to the title bar's queue, so it runs after the
                    // current call returns.
                    titleBarTransparent = true;
                    mjTitleBar.post(new Runnable() {
                        @Override
                        public void run() {
                            setSolidTitleBar();
                        }
                    });
                }
            } else if (currentPagePast == 1) {
                statusLayout.showContentView();
                adapter.refreshFooterStatus(5);
            }
            return;
        }
        if (currentPagePast == 0) {
            // The loading view appears before the `loading` check, so it shows even when a request
            // is already running.
            statusLayout.showLoadingView();
        }
        // Only one fetch at a time; the flag is cleared in `loadSuccess` or `loadFailed`.
        if (loading) {
            return;
        }
        loading = true;
        fetchPage(isFirstPage);
    }
}
