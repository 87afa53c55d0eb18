/*
 * Shows one store background. It reads the BgStoreModel passed through the intent, sizes and
 * configures the pager, and hands loading to SceneDetailPresenter, which calls back through
 * showLoading, showContent, showError and update. showContent builds a SceneDetailAdapter of
 * preview pages, binds the indicator, loads the blurred backdrop and shows the download/use
 * status; clicks on the download area go to presenter.handleClick. EventBus subscribers for
 * download, switch, delete and VIP-login events keep the status current, and onRestart reacts to a
 * user who became VIP while away by resuming a pending download and rebuilding the pages.
 */
package com.dradenix.sence.scenestore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.api.APIManager;
import com.dradenix.base.MJActivity;
import com.dradenix.base.event.SceneSwitchEvent;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.http.scenestore.SceneDetail;
import com.dradenix.iapi.jc.IJCVideoPlayerAPI;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.sence.R;
import com.dradenix.sence.scenestore.model.BgStoreModel;
import com.dradenix.sence.scenestore.model.SceneDownloadEvent;
import com.dradenix.sence.scenestore.model.SceneStatus;
import com.dradenix.sence.scenestore.model.SceneSwitchHelper;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.viewpagerindicator.CirclePageIndicator;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SceneDetailActivity extends MJActivity implements
        SceneDetailPresenter.SceneDetailView, View.OnClickListener {

    public static final String SCENE_DETAIL = "scene_detail";

    public static final String SCENE_ID = "scene_id";

    public static final int VIP = 2;
    private MJMultipleStatusLayout statusLayout;
    private ViewPager viewPager;
    private SceneDetailPresenter presenter;
    private ImageView blurView;
    private BgStoreModel model;
    private CirclePageIndicator indicator;
    private SceneDetailAdapter adapter;
    /**
     * Last detail passed to showContent, kept so onRestart can rebuild the adapter from it.
     */
    private SceneDetail detail;
    private SceneStatusView statusView;
    /**
     * Set only by onOpenMemberSuccessEvent and read in onRestart.
     */
    private boolean isVip = false;
    /**
     * Puts the model in as a Serializable extra under SCENE_DETAIL, which onCreate reads back; the
     * model's mChildListbean is dereferenced here, so it must not be null.
     */
    public static void open(Context context, BgStoreModel model) {
        Intent intent = new Intent(context, SceneDetailActivity.class);
        intent.putExtra(SCENE_ID, model.mChildListbean.backGroundId);
        intent.putExtra(SCENE_DETAIL, model);
        context.startActivity(intent);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean needTransparentStatusBar() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scene_detail);
        DeviceTool.setTransparentStatusBar(getWindow());
        MJTitleBar titleBar = findViewById(R.id.title_scene_detail);
        // The settings icon in the title bar opens the local scene management screen.
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.scene_setting_white) {
            @Override
            public void performAction(View view) {
                SceneEditActivity.open(SceneDetailActivity.this);
            }
        });
        model = (BgStoreModel) getIntent().getSerializableExtra(SCENE_DETAIL);
        titleBar.setTitleText(model.mChildListbean.backGroundName);
        statusLayout = findViewById(R.id.scene_detail_status);
        viewPager = findViewById(R.id.vp_scene_detail);
        // Keeps up to five pages on each side alive, so neighbouring pages keep their views; the
        // scale animations in DetailPageFragment only act when getView is non-null.
        viewPager.setOffscreenPageLimit(5);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // The page width is the screen width less an x62 margin on each side. On screens taller
        // than 16:9 the pager height becomes width × 1.784, so a 956px page gives 1705px;
        // otherwise the layout height stays as it is.
        float width = DeviceTool.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.x62) * 2;
        if (DeviceTool.getScreenHeight() / DeviceTool.getScreenWidth() > (float) 16 / 9) {
            layoutParams.height = (int) (width * 1.784f);
            viewPager.setLayoutParams(layoutParams);
        }
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.x26));
        indicator = findViewById(R.id.back_pager_indicator);
        viewPager.addOnPageChangeListener(new BgDetailPageChangeListener(viewPager,model.mChildListbean.backGroundId));
        presenter = new SceneDetailPresenter(this, model);
        // loadDetail first calls showLoading, then showContent or showError when the request
        // finishes.
        presenter.loadDetail(model.mChildListbean);
        blurView = findViewById(R.id.scene_detail_blur);
        statusView = new SceneStatusView(findViewById(R.id.layout_download), (TextView) findViewById(R.id.scene_download_vip), findViewById(R.id.scene_download_progress), findViewById(R.id.scene_vip_flag));
        findViewById(R.id.layout_download).setOnClickListener(this);
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_DETAIL_SHOW, String.valueOf(model.mChildListbean.backGroundId));
        // Only classType 1 keeps the VIP flag visible.
        if (model.mChildListbean.classType != 1) {
            statusView.hideVip();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any preview video from the video pages before the activity is destroyed.
        APIManager.getLocal(IJCVideoPlayerAPI.class).releaseAllVideos();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(SceneDownloadEvent event) {
        // A download's progress or completion changes the status, so the status is recomputed.
        presenter.refreshStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        isVip=event.mIsVip;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The presenter sets needDownload when it sent a non-VIP user to the membership page from
        // an undownloaded VIP scene; once the user has become VIP, the download starts on return.
        if (isVip&&model.needDownload){
            new SceneSwitchHelper().downloadScene(this,model);
        }
        // Rebuilds the pages with needVip re-evaluated at the current server timestamp, so the
        // page list reflects the new membership; this is skipped if content never loaded and
        // adapter is still null.
        if (isVip&&adapter!=null){
            ProcessPrefer processPrefer = new ProcessPrefer();
            long timestamp = processPrefer.getServerTimestamp();
            adapter = new SceneDetailAdapter(getSupportFragmentManager(),detail, model.mChildListbean.needVip(timestamp));
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneDelete(SceneStatChangeEvent event) {
        // A scene deletion can remove downloaded files, so the missing-file list is recomputed
        // before the status is refreshed.
        presenter.updateMissingFiles();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneSwitch(SceneSwitchEvent event) {
        presenter.refreshStatus();
    }

    @Override
    public void showContent(SceneDetail detail, SceneStatus status) {
        this.detail = detail;
        statusLayout.showContentView();
        ProcessPrefer processPrefer = new ProcessPrefer();
        long timestamp = processPrefer.getServerTimestamp();
        // needVip is evaluated against the server timestamp stored in ProcessPrefer, not against
        // the device clock.
        adapter = new SceneDetailAdapter(getSupportFragmentManager(),detail, model.mChildListbean.needVip(timestamp));
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        loadBlurImage(detail.backGroundUrls);
        statusView.updateStatus(status);
    }

    @Override
    public void showError() {
        // Retry reloads the same background.
        statusLayout.showErrorView("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadDetail(model.mChildListbean);
            }
        });
    }

    @Override
    public void showLoading() {
        statusLayout.showLoadingView();
    }

    @Override
    public void update(SceneStatus status) {
        statusView.updateStatus(status);
    }

    /**
     * Uses the first entry whose contentType is 2 as the blurred backdrop; if no entry matches,
     * the view is left unchanged.
     */
    private void loadBlurImage(List<SceneDetail.BackGroundUrls> urls) {
        for (SceneDetail.BackGroundUrls url : urls) {
            if (url.contentType == 2) {
                Picasso.get().load(url.contentUrl).into(blurView);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the download area uses this listener; the presenter picks download, switch or VIP
        // prompt from the current status.
        presenter.handleClick(this);
    }

}
