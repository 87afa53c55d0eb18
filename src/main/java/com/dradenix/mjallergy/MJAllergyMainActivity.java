/*
 * Shows an allergy forecast screen for one city. It resolves a city id from the intent, or from
 * the location or current area and its weather data. It then asks AllergyMainPresenter for the
 * main and article data and fills five view controls through the presenter's callbacks. initViews
 * builds the title bars and view controls before initData creates the presenter and starts the
 * first load, so the callbacks find the views in place. A status layout switches between loading,
 * no-network, error, empty and content views, and its retry click reloads through refreshData. The
 * map control gets every lifecycle event and is dropped when Mapbox has no token, while sharing
 * renders the top forecast panels into an image on an IO thread.
 */
package com.dradenix.mjallergy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mapbox.mapboxsdk.Mapbox;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.base.MJPresenter;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.allergy.bean.AllergyArticleBean;
import com.dradenix.http.allergy.bean.AllergyMainBean;
import com.dradenix.mjallergy.presenter.AllergyMainPresenter;
import com.dradenix.mjallergy.viewcontrol.AllergyArticleView;
import com.dradenix.mjallergy.viewcontrol.AllergyChangeForcastView;
import com.dradenix.mjallergy.viewcontrol.AllergyMapView;
import com.dradenix.mjallergy.viewcontrol.AllergyPieForcastView;
import com.dradenix.mjallergy.viewcontrol.AllergyTwoDayForcastView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.scrollview.ScrollViewWithListener;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.BitmapTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.viewcontrol.IViewControl;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pad.aqi.cnemc.com.mjallergymodule.R;

@Router(path = "allergy/main")
public class MJAllergyMainActivity extends MJActivity
        implements MJPresenter.ICallback, AllergyMainPresenter.MainCallback, View.OnClickListener {
    private MJMultipleStatusLayout statusLayout;
    private AllergyMainPresenter presenter;
    private MJTitleBar titleBar;
    private MJTitleBar overlayTitleBar;
    private ScrollViewWithListener scrollView;
    private LinearLayout container;
    private LinearLayout shareContainer;
    private AreaInfo areaInfo;
    /**
     * Static, so it outlives this instance; initData resets it from the intent extra, and
     * loadCityData or applyWeatherCity may replace it with a resolved id.
     */
    public static long mCityId = 0;
    private AllergyTwoDayForcastView twoDayForecastView;
    private AllergyChangeForcastView changeForecastView;
    private AllergyPieForcastView pieForecastView;
    private AllergyMapView mapView;
    private AllergyArticleView articleView;
    /**
     * Every created control is added here so onDestroy can release it; the map control is taken
     * out again when Mapbox fails to load.
     */
    private List<MJViewControl> viewControls = new ArrayList<>();
    /**
     * Computed once when the class loads; at a screen density of 3 it is 150 px.
     */
    private static final int alphaThresholdPx = DeviceTool.dp2px(50);

    /**
     * Starts the share flow right away and builds its image in the background. The share
     * container, holding the two-day and change forecast panels, is drawn to a bitmap and passed
     * to cropBitmap with 60dp. The image is then written to Allergy.png in FileTool's "share"
     * directory, and prepareSuccess reports whether adding the QR code worked. Needs the two-day
     * data, because its description is both the share title and the share text.
     */
    private void shareAllergy() {
        if (!Utils.canClick()) {
            return;
        }
        if (twoDayForecastView.getData() == null) {
            PatchedToast.makeText(MJAllergyMainActivity.this, R.string.share_content_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        final MJThirdShareManager shareManager = new MJThirdShareManager(MJAllergyMainActivity.this, null);
        final String sharePath =
                FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath() + File.separator + "Allergy.png";
        // The four listed channels share as a picture, and the MESSAGE channel is removed from the
        // choices.
        ShareContentConfig contentConfig =
                new ShareContentConfig.Builder(twoDayForecastView.getData().mDescription, twoDayForecastView.getData()
                        .mDescription).localImagePath(sharePath)
                        .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                        .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                        .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                        .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                        .removeShareType(ShareChannelType.MESSAGE)
                        .build();
        shareManager.doShare(ShareFromType.Allergy, contentConfig, true);
        Bitmap bitmap = ShareImageManager.loadBitmapFromViewNoAlpha(shareContainer, shareContainer.getWidth(),
                shareContainer.getHeight(), true);
        final Bitmap croppedBitmap = BitmapTool.cropBitmap(bitmap, DeviceTool.dp2px(60));
        // Only croppedBitmap is used after this point, so the full capture is recycled here.
        bitmap.recycle();
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override public void run() {
                // If the cropped bitmap was recycled before the task ran, the share is told that
                // preparation failed instead of drawing from a recycled bitmap.
                if (croppedBitmap.isRecycled()) {
                    shareManager.prepareSuccess(false);
                    return;
                }
                ShareImageControl templateControl =
                        new ShareImageControl(croppedBitmap, BackgroundColorStyle.WHITE, sharePath);
                boolean addQR2Share = ShareImageManager.addQR2Share(MJAllergyMainActivity.this, templateControl);
                shareManager.prepareSuccess(addQR2Share);
            }
        }, ThreadType.IO_THREAD);
    }

    /**
     * Also serves as the retry handler through onClick. Offline, the overlay title bar is shown at
     * full alpha so a title stays visible over the no-network view.
     */
    private void refreshData() {
        if (DeviceTool.isConnected()) {
            statusLayout.showLoadingView();
            loadCityData(mCityId);
        } else {
            statusLayout.showNoNetworkView(this);
            overlayTitleBar.setVisibility(View.VISIBLE);
            overlayTitleBar.setAlpha(1.0f);
        }
    }

    /**
     * Adds a subscribe action and a share action to both the normal and overlay bars, two per bar,
     * and only when online. onSuccess repeats the call while titleBar has fewer than two actions,
     * so a screen opened offline gets its actions after the first successful load.
     */
    private void initTitleActions() {
        if (DeviceTool.isConnected()) {
            titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.subscribe_white_icon) {
                @Override
                public void performAction(View view) {
                    if (!Utils.canClick()) return;
                    EVENT_TAG2 action = EVENT_TAG2.MAIN_SERVICE_ALLERGY_SUBSCRIBE_CK;
                    EventManager.getInstance().notifEvent(action);
                    // Opens the member subscription list, passing the ordinal of the allergy
                    // subscription type as the source.
                    MJRouter.getInstance()
                            .build("member/sublist")
                            .withInt("source", MemberUtils.SubType.TYPE_ALLERGY.ordinal())
                            .start();
                }
            });
            overlayTitleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.subscribe_icon) {
                @Override
                public void performAction(View view) {
                    if (!Utils.canClick()) return;
                    EVENT_TAG2 action = EVENT_TAG2.MAIN_SERVICE_ALLERGY_SUBSCRIBE_CK;
                    EventManager.getInstance().notifEvent(action);
                    MJRouter.getInstance()
                            .build("member/sublist")
                            .withInt("source", MemberUtils.SubType.TYPE_ALLERGY.ordinal())
                            .start();
                }
            });
            titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
                @Override
                public void performAction(View view) {
                    shareAllergy();
                     EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_SHARE_CLICK);
                }
            });
            overlayTitleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black_selector) {
                @Override
                public void performAction(View view) {
                    shareAllergy();
                    EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_SHARE_CLICK);
                }
            });
        }
    }

    // Fades the overlay title bar in over the first alphaThresholdPx pixels of scrolling.
    private void updateTitleAlpha(int scrollY) {
        // With a 150 px threshold, scrollY 75 gives alpha 0.5 and anything above 150 gives 1; at
        // the top the bar is hidden rather than left at alpha 0.
        if (scrollY <= 0) {
            overlayTitleBar.setVisibility(View.GONE);
        } else if (scrollY > alphaThresholdPx) {
            overlayTitleBar.setVisibility(View.VISIBLE);
            overlayTitleBar.setAlpha(1);
        } else {
            overlayTitleBar.setVisibility(View.VISIBLE);
            overlayTitleBar.setAlpha(scrollY / (float) alphaThresholdPx);
        }
    }

    /**
     * The presenter must exist before refreshData, since loadCityData calls it. The event records
     * whether a city id came in the intent ("1") or not ("0"); a missing extra reads as 0.
     */
    private void initData() {
        presenter = new AllergyMainPresenter(this);
        mCityId = getIntent().getIntExtra("city_id", 0);
        if (mCityId == 0) {
            EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_LIST_SHOW, "0");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.ALLERGY_LIST_SHOW, "1");
        }
        statusLayout.setOnRetryClickListener(this);
        refreshData();
    }

    @Override
    public void onArticleFailed() {
        articleView.hideView();
    }

    @Override
    public void onArticleSuccess(AllergyArticleBean allergyArticleBean) {
        // The article section is hidden for a null bean, a non-zero code, or a null or empty
        // article list.
        if (allergyArticleBean == null
                || allergyArticleBean.getCode() != 0
                || allergyArticleBean.article_list == null
                || allergyArticleBean.article_list.size() <= 0) {
            articleView.hideView();
            return;
        }
        articleView.showView();
        articleView.fillData(allergyArticleBean);
    }

    @Override public void onClick(View v) {
        refreshData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allergy_main);
        // Views come first because the load started by initData calls back into them.
        initViews(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map is destroyed through its own hook; then every control still in the list is
        // released and the list cleared.
        if (mapView != null) {
            mapView.onMapDestroy();
        }
        container.clearFocus();
        container.removeAllViews();
        for (IViewControl viewControl : viewControls) {
            viewControl.onDestroy();
        }
        viewControls.clear();
    }

    @Override
    public void onFail() {
        statusLayout.showErrorView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onMapLowMemory();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each mapView null check covers the case where initViews dropped the map after a Mapbox
        // failure.
        if (mapView != null) {
            mapView.onMapPause();
        }
    }

    @Override
    protected void onResume() {
        // Besides resuming the map, each resume refetches the article list and refreshes the
        // change forecast. presenter is set during onCreate, so it is not null here.
        super.onResume();
        if (mapView != null) {
            mapView.onMapResume();
        }
        presenter.getAllergyArticle();
        changeForecastView.update();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mapView) {
            mapView.onMapSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != mapView) {
            mapView.onMapStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mapView) {
            mapView.onMapStop();
        }
    }

    /**
     * A code of -1 marks a city with no allergy data, which is shown as an empty state instead of
     * an error.
     */
    private boolean isContentEmpty(AllergyMainBean t) {
        return t.getCode() == -1;
    }

    /**
     * Code 0 fills the content, -1 shows the empty status with the overlay title visible, and null
     * or any other code shows the error view.
     */
    @Override
    public void onSuccess(AllergyMainBean t) {
        if (t == null || t.getCode() != 0) {
            if (t != null && isContentEmpty(t)) {
                statusLayout.showStatusView(com.dradenix.widget.R.drawable.view_icon_empty, "很遗憾", "您所在的城市还没有过敏的数据");
                overlayTitleBar.setVisibility(View.VISIBLE);
            } else {
                statusLayout.showErrorView();
            }
        } else {
            if (titleBar.getActionCount() < 2) {
                initTitleActions();
            }
            // Content is shown scrolled to the top with the overlay hidden, matching what
            // updateTitleAlpha gives for scrollY 0.
            overlayTitleBar.setVisibility(View.GONE);
            scrollView.scrollTo(0, 0);
            statusLayout.showContentView();
            twoDayForecastView.fillData(t);
            changeForecastView.fillData(t);
            pieForecastView.fillData(t);
            if (mapView != null) {
                mapView.fillData(t);
            }
        }
    }

    @Override
    protected String getPageTag() {
        return "allergy";
    }

    /**
     * The two-day and change forecast panels go into shareContainer, the part captured by
     * shareAllergy; the pie, map and article panels go into container.
     */
    private void initViews(Bundle savedInstanceState) {
        statusLayout = findViewById(R.id.status_layout);
        titleBar = findViewById(R.id.allergy_title_bar1);
        titleBar.setTitleText(R.string.allergy_main_title);
        overlayTitleBar = findViewById(R.id.allergy_title_bar2);
        overlayTitleBar.setTitleText(R.string.allergy_main_title);
        initTitleActions();
        container = findViewById(R.id.ll_container);
        shareContainer = findViewById(R.id.ll_share_container);
        scrollView = findViewById(R.id.allergy_scroller_container);
        scrollView.setOnScrollListener(new ScrollViewWithListener.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                updateTitleAlpha(scrollY);
            }
        });
        twoDayForecastView = new AllergyTwoDayForcastView(this);
        changeForecastView = new AllergyChangeForcastView(this);
        pieForecastView = new AllergyPieForcastView(this);
        mapView = new AllergyMapView(this);
        articleView = new AllergyArticleView(this);
        viewControls.add(twoDayForecastView);
        viewControls.add(changeForecastView);
        viewControls.add(pieForecastView);
        viewControls.add(mapView);
        viewControls.add(articleView);
        shareContainer.addView(twoDayForecastView.createView());
        shareContainer.addView(changeForecastView.createView());
        container.addView(pieForecastView.createView());
        // Without a Mapbox token the map is dropped and Mapbox is initialized for a later visit.
        try {
            View mapView = this.mapView.createView();
            if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
                throw new IllegalStateException("mapbox not initialized");
            }
            container.addView(mapView);
        } catch (Throwable throwable) {
            MJLogger.e("MJAllergyMainActivity", throwable);
            PatchedToast.makeText(MJAllergyMainActivity.this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
            // mapView here is the field, since the local View is scoped to the try block. It is
            // removed and set to null so later null checks skip the map.
            this.viewControls.remove(mapView);
            mapView = null;
            MapboxLoader.initMapbox(MJAllergyMainActivity.this, MJLogger.isDevelopMode());
        }
        container.addView(articleView.createView());
        // onMapCreate runs only if the map survived, and gets the saved state for restoring it.
        if (mapView != null) {
            mapView.onMapCreate(savedInstanceState);
        }
    }

    /**
     * With a city id, the area is looked up among non-location areas, falling back to the location
     * area if its id matches, and data is requested for the id whether or not an area is found.
     * With 0, the location area is tried, then the current area, and the id comes from that area's
     * weather through applyWeatherCity; with neither area, the empty view shows.
     */
    private void loadCityData(long cityId) {
        if (cityId != 0) {
            areaInfo = MJAreaManager.getNonLocArea((int) cityId);
            if (areaInfo == null) {
                AreaInfo locationArea = MJAreaManager.getLocationArea();
                if (locationArea != null && locationArea.cityId == cityId) {
                    areaInfo = locationArea;
                }
            }
            presenter.getMainDate(cityId);
        } else {
            try {
                areaInfo = MJAreaManager.getLocationArea();
                if (areaInfo != null) {
                    applyWeatherCity(WeatherProvider.getInstance().getWeather(areaInfo));
                } else {
                    areaInfo = MJAreaManager.getCurrentArea();
                    if (areaInfo != null) {
                        applyWeatherCity(WeatherProvider.getInstance().getWeather(areaInfo));
                    } else {
                        statusLayout.showEmptyView();
                    }
                }
            } catch (Exception e) {
                statusLayout.showEmptyView();
                MJLogger.e("MJAllergyMainActivity", e);
            }
            // mCityId ends as the chosen city id, or the area's id when none was chosen, so a
            // retry through refreshData takes the non-zero branch above.
            if (areaInfo != null && mCityId == 0) {
                mCityId = areaInfo.cityId;
            }
        }
        // The pie panel gets the resolved area from either branch, when one was found.
        if (areaInfo != null) {
            pieForecastView.setCityId(areaInfo);
        }
    }

    // Prefers the parent city id when the weather detail has one.
    private void applyWeatherCity(Weather weather) {
        // Example: a detail with pCityId 0 and mCityId 12 requests city 12. With no weather or no
        // detail, no request is sent.
        if (weather != null && weather.mDetail != null) {
            if (weather.mDetail.pCityId != 0) {
                mCityId = weather.mDetail.pCityId;
            } else {
                mCityId = weather.mDetail.mCityId;
            }
            presenter.getMainDate(mCityId);
        }
    }
}
