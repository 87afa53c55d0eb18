/*
 * Builds the fortune-drawing screen, whose title-bar share icon turns the visible page into an
 * image and opens a share panel for WeChat, QQ and Weibo. Tapping share runs doShare, which
 * creates the share manager once and then calls buildShareConfig. buildShareConfig captures the
 * title bar and the main page on the UI thread. It joins them on an IO thread and calls
 * prepareSuccess on that manager when done. A successful share can add one draw chance through
 * DrawLotsPrefer, and share outcomes are reported as statistics events.
 */
package com.dradenix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.dradenix.base.MJActivity;
import com.dradenix.entity.DrawLotsPrefer;
import com.dradenix.fragment.DrawLotsFragment;
import com.dradenix.mjluck.R;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;

import java.util.ArrayList;
import java.util.List;

@Router(path = "drawLots/main")
public class DrawLotsActivity extends MJActivity implements MJThirdShareManager.OnCancelBtnClickListener {

    private MJThirdShareManager shareManager;
    private DrawLotsFragment drawLotsFragment;
    /**
     * Written by buildShareConfig and read later by the IO-thread task, so it holds the most
     * recent title-bar capture.
     */
    Bitmap titleBarBitmap;
    protected MJTitleBar mTitleBar;
    View mainPageView;

    /**
     * Returns null if any step throws, so callers must check; the image path is handed back
     * without waiting for the background compose task.
     */
    private ShareContentConfig buildShareConfig() {
        // A timestamp in the name gives each share its own file, so an earlier share image is not
        // reused.
        String shareImagePath = FilePathUtil.getDirShare() + System.currentTimeMillis() + "_draw_lots_share.jpg";
        ShareContentConfig.Builder builder = null;
        try {
            // The back button and first action are hidden and a solid background is set so the
            // capture shows a plain bar; all three are restored right after.
            mTitleBar.hideBackView();
            mTitleBar.hideActionAt(0);
            mTitleBar.setBackgroundColor(DeviceTool.getColorById(R.color.bg_title_bar_draw_lots));
            mTitleBar.destroyDrawingCache();
            mTitleBar.buildDrawingCache();
            titleBarBitmap = mTitleBar.getDrawingCache();
            if (DeviceTool.isSDKHigh6_0()) {
                //分享图片
                titleBarBitmap = ShareImageManager.loadBitmapFromView(mTitleBar, mTitleBar.getWidth(), mTitleBar.getHeight(), true);
            } else {
                // On the other branch the cache includes the status-bar area, so that strip is cut
                // off the top: a 200-pixel-high cache with a 60-pixel status bar is cropped from
                // y=60 to a height of 140.
                int statusBarHeight = mTitleBar.getStatusBarHeight();
                if (statusBarHeight > 0) {
                    titleBarBitmap = Bitmap.createBitmap(titleBarBitmap, 0, statusBarHeight, titleBarBitmap.getWidth(), titleBarBitmap.getHeight() - statusBarHeight);
                }

            }
            mTitleBar.showBackView();
            mTitleBar.showActionAt(0);
            mTitleBar.setBackgroundColor(DeviceTool.getColorById(R.color.transparent));

            // The fragment and page view are looked up lazily and kept, so later calls skip the
            // lookup.
            if (drawLotsFragment == null) {
                drawLotsFragment = (DrawLotsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_draw_lots);
            }
            if (mainPageView == null) {
                mainPageView = findViewById(R.id.ll_draw_lots_main_page);
            }
            // Captured on the UI thread before handing off, because the view must be drawn there;
            // only the bitmap goes to the worker.
            final Bitmap pageBitmap = ShareImageManager.loadBitmapFromView(mainPageView, mainPageView.getWidth(), mainPageView.getHeight(), true);
            // shareManager is already set by doShare before this method runs, so the task can call
            // prepareSuccess on it.
            MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
                @Override
                public void run() {
                    List<ShareImageManager.BitmapCompose> list = new ArrayList<>();
                    // Both parts sit at offset 0,0; how they are stacked is left to composeBitmap.
                    list.add(ShareImageManager.BitmapCompose.getInstance(titleBarBitmap, 0, 0));
                    list.add(ShareImageManager.BitmapCompose.getInstance(pageBitmap, 0, 0));
                    Bitmap bitmap = ShareImageManager.composeBitmap(list);
                    ShareImageControl control = new ShareImageControl(bitmap, BackgroundColorStyle.WHITE, shareImagePath);

                    // The result of adding the QR code is passed on, so the share panel learns
                    // whether the image is ready.
                    boolean addQR2Share = ShareImageManager.addQR2Share(AppDelegate.getAppContext(),control);
                    // 分享功能准备完成通知
                    shareManager.prepareSuccess(addQR2Share);

                }
            }, ThreadType.IO_THREAD);

            builder = new ShareContentConfig.Builder("运势", "运势分享");
            // Every image-capable channel is switched to picture content, and the message channel
            // is removed.
            builder.localImagePath(shareImagePath)
                    .removeShareType(ShareChannelType.MESSAGE)
                    .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                    .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                    .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                    .putShareType(ShareChannelType.WB, ShareContentType.PIC);

        } catch (Exception e) {
            MJLogger.e("DrawLotsActivity",e);
        }
        return builder == null ? null : builder.build();
    }

    /**
     * Creates the manager and its listener once and reuses them on later taps; each call still
     * captures a fresh image.
     */
    private void doShare() {
        if (shareManager == null) {
            shareManager = new MJThirdShareManager(this, new ShareListener() {
                @Override
                public void onCancel(ShareChannelType shareChannelType) {
                    MJLogger.d("DrawLotsActivity", "分享取消");
                    reportShareChannel(shareChannelType);
                }

                @Override
                public void onError(ShareChannelType shareChannelType) {
                    MJLogger.d("DrawLotsActivity", "分享错误");
                    reportShareChannel(shareChannelType);
                }

                @Override
                public void onSuccess(ShareChannelType shareChannelType) {
                    MJLogger.d("DrawLotsActivity", "分享成功");
                    // The reward is granted only while hasSharedGetChance() is false; the
                    // first-share time is recorded even when no chance is added.
                    if (!DrawLotsPrefer.getInstance().hasSharedGetChance()) {
                        DrawLotsPrefer.getInstance().setFirstShareTime(System.currentTimeMillis());

                        // 分享成功增加抽签机会
                        int chance = DrawLotsPrefer.getInstance().getChanceCount();
                        // Caps the count at 2: with 1 chance a share makes it 2, and with 2 or
                        // more the count is unchanged.
                        if (chance < 2) {
                            DrawLotsPrefer.getInstance().setChanceCount(chance + 1);

                            if (drawLotsFragment == null) {
                                drawLotsFragment = (DrawLotsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_draw_lots);
                            }
                            if (drawLotsFragment != null) {
                                // Lets the visible fragment redraw its chance count at once
                                // instead of waiting for a reload.
                                drawLotsFragment.updateChanceView(true);
                            }
                        }
                    }
                    reportShareChannel(shareChannelType);
                }
            });
        }
        // Set again on every tap so cancel clicks always report to this activity.
        shareManager.setOnCancelBtnClickListener(this);
        ShareContentConfig shareContentConfig = buildShareConfig();
        if (shareContentConfig == null) {
            return;
        }
        shareManager.doShare(ShareFromType.DrawLotsMain, shareContentConfig, true);
        // The click event is only logged once a config exists, so failed captures are not counted.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_TOPSHARE_CK);
    }

    private void initTitleBar() {
        mTitleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        mTitleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_black) {
            @Override
            public void performAction(View view) {
                // Utils.canClick() gates the tap so repeated quick taps do not start several
                // captures.
                if (!Utils.canClick()) {
                    return;
                }
                doShare();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar, which looks up the title bar by id, and
        // initTitleBar must run before setStatusColor, whose else branch uses mTitleBar.
        setContentView(R.layout.activity_draw_lots);
        initTitleBar();
        // Passing true for both flags gives, on the newer branch, a light status bar, fullscreen
        // layout and a transparent status-bar color, so the page draws behind it.
        setStatusColor(this, true, true, R.color.white);
    }

    @Override
    protected String getPageTag() {
        return "fortune";
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_FATETOP_SW);
    }

    @Override
    public void onShareCancelBtnClicked() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_TOPSHARECANCEL_CK);
    }

    public void setStatusColor(Activity activity, boolean setStatusBarDarkIcon, boolean releatedMaskStatusBarFake, @ColorRes int statusBarColorResId) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The first boolean controls the fullscreen layout flag and the transparent color,
            // while the second controls the light status-bar flag.
            int option = (releatedMaskStatusBarFake ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) | (setStatusBarDarkIcon ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0);
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(setStatusBarDarkIcon ? Color.TRANSPARENT : ContextCompat.getColor(activity, statusBarColorResId));
        } else {
            // Below Marshmallow the status-bar color and flags are not set here; the title bar's
            // own status-bar mask gets its default color.
            mTitleBar.setStatusBarMaskDefaultBgColor();
        }
    }

    /**
     * Maps each channel to a fixed code for one event: WeChat friend 0, WeChat timeline 1, Weibo
     * 2, QQ 3. Any other channel, such as null, sends nothing.
     */
    private void reportShareChannel(ShareChannelType shareChannelType) {
        if (shareChannelType == ShareChannelType.WX_FRIEND) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_TOPSHARELAYER_CK, "0");
        } else if (shareChannelType == ShareChannelType.WX_TIMELINE) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_TOPSHARELAYER_CK, "1");
        } else if (shareChannelType == ShareChannelType.QQ) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_TOPSHARELAYER_CK, "3");
        } else if (shareChannelType == ShareChannelType.WB) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_TOPSHARELAYER_CK, "2");
        }
    }

}
