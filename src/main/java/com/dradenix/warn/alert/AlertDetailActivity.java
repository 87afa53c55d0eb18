/*
 * Shows one weather alert in full and lets the user share a picture of it. onCreate fills the
 * icon, title and trimmed text from the "alert" intent extra, shows a spinning typhoon button when
 * asked, titles the bar from the current area and adds a share action. Sharing runs in order:
 * doShare creates the share manager, buildShareConfig snapshots the layout with the title bar
 * actions hidden, and composeShareImage finishes the picture on an IO thread and reports the
 * outcome through prepareSuccess.
 */
package com.dradenix.warn.alert;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AlertInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.router.MJRouter;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.toast.ToastUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.warn.R;
import com.dradenix.weatherprovider.data.AlertList;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlertDetailActivity extends MJActivity {
    /**
     * Created in doShare before the image is built, because the background compose task reports
     * its result to this manager.
     */
    private MJThirdShareManager shareManager;

    ConstraintLayout detailLayout;
    MJTitleBar titleBar;

    /**
     * 构建分享内容
     *
     * @return 分享内容
     */
    private ShareContentConfig buildShareConfig() {
        // The same string serves as both share title and text, and the picture is written to a
        // fixed file name under the app's share folder.
        String title = AppDelegate.getAppContext().getString(R.string.weather_alert_share_title);
        String savePath = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").getAbsolutePath()
                + "/picture_weather_alert_detail.png";
        ShareContentConfig.Builder builder = new ShareContentConfig.Builder(title, title);
        builder.localImagePath(savePath).putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC);
        // The back button and first action are hidden so they stay out of the snapshot; the
        // finally block shows them again whether capture succeeds or fails.
        titleBar.hideBackView();
        titleBar.hideActionAt(0);
        try {
            // Capture happens on the calling thread while the bar is hidden; only composing and
            // saving move to the IO thread.
            Bitmap imageView = ShareImageManager.loadBitmapFromView(detailLayout, detailLayout.getWidth(), detailLayout.getHeight(), true);
            this.composeShareImage(savePath, imageView);
        } catch (Exception | OutOfMemoryError e) {
            MJLogger.e("AlertDetailActivity", e);
            PatchedToast.makeText(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT).show();
            return null;
        } finally {
            titleBar.showBackView();
            titleBar.showActionAt(0);
        }
        // The config is returned while the picture may still be composing; the share flow learns
        // the outcome only through prepareSuccess.
        return builder.build();
    }

    public void doShare() {
        // Must come before buildShareConfig, whose background task calls prepareSuccess on this
        // manager.
        shareManager = new MJThirdShareManager(this, null);
        final ShareContentConfig contentConfig = this.buildShareConfig();
        if (contentConfig != null) {
            shareManager.doShare(ShareFromType.WeatherAlertAct, contentConfig, true);
        } else {
            ToastUtil.showToast(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_detail);
        detailLayout = (ConstraintLayout) findViewById(R.id.alert_detail_layout);

        titleBar = (MJTitleBar) findViewById(R.id.alert_detail_title_bar);

        ImageView ivIconImage = (ImageView) findViewById(R.id.iv_detail_icon_image);
        TextView tvTitle = (TextView) findViewById(R.id.tv_detail_icon_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_detail_content);
        LinearLayout alert_typhoon_button = (LinearLayout) findViewById(R.id.alert_typhoon_button);
        ImageView alert_typhoon_icon = (ImageView) findViewById(R.id.alert_typhoon_icon);

        Intent intent = getIntent();
        // The extras come from AlertOneItemFragment; the flag holds a View visibility constant and
        // counts as hidden when missing, since the default is GONE.
        AlertList.Alert alert = (AlertList.Alert) intent.getSerializableExtra("alert");
        boolean showTyphoon = intent.getIntExtra("showTyphoonButton", View.GONE) == View.VISIBLE;
        if (showTyphoon) {
            showTyphoonButton(alert_typhoon_button, alert_typhoon_icon);
        }
        if (alert != null) {
            // A non-numeric icon string falls back to 0; AlertInfo then resolves the icon from
            // that id and the type id, either as a packaged drawable or as a file path.
            int iconId = 0;
            try {
                iconId = Integer.parseInt(alert.mIcon);
            } catch (NumberFormatException e) {
            }
            AlertInfo alertInfo = new AlertInfo(iconId, alert.mAlertTypeId);
            if (alertInfo.mAlertNewIconIsLocal) {
                ivIconImage.setImageResource(alertInfo.mAlertNewIconLocalRes);
            } else if (!TextUtils.isEmpty(alertInfo.mAlertNewIconPath)) {
                Picasso.get().load(new File(alertInfo.mAlertNewIconPath)).into(ivIconImage);
            }
            tvTitle.setText(alert.mName);
            // Unlike the list fragment, the whole trimmed text is shown here, with line breaks
            // kept and no four-line cut.
            String description = TextUtils.isEmpty(alert.mContent) ? "" : alert.mContent.trim();
            tvContent.setText(description);
        }

        final AreaInfo area = MJAreaManager.getCurrentArea();
        // Without a current area the title is left unset and no share action is added.
        if (area == null) {
            return;
        }
        // For the located area the helper formats the address and sets it with a location icon;
        // other areas show the plain city name without the left icon.
        if (area.isLocation) {
            IUIHelper local = APIManager.getLocal(IUIHelper.class);
            if (local != null) {
                String cityName = local.formatLocationAddressUseWeatherData();
                local.setTitleBarBlackWithAddressLocationIcon(titleBar, cityName);
            }
        } else {
            titleBar.setTitleText(area.cityName);
            titleBar.removeTitleLeftIcon();
        }

        MJTitleBar.ActionIcon shareIcon = new MJTitleBar.ActionIcon(R.drawable.share_selector_black) {
            @Override
            public void performAction(View view) {
                AlertDetailActivity.this.doShare();
            }
        };
        titleBar.addAction(shareIcon);
    }

    private void showTyphoonButton(LinearLayout typhoonButton, ImageView alert_typhoon_icon) {
        if (typhoonButton == null) return;
        typhoonButton.setVisibility(View.VISIBLE);
        // Here the show event is reported on each call and the click event on every tap, while the
        // fragment sends each at most once.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_TYPHOON_SW);
        typhoonButton.setOnClickListener((view) -> {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_DISASTER_DISASTERDETAIL_TYPHOON_CK);
            MJRouter.getInstance().build("typhoon/detail").withInt("get_from", 2).start(this);
        });
        if (alert_typhoon_icon != null) {
            alert_typhoon_icon.clearAnimation();
            // Turns around the icon's centre, one full turn every 2000 ms at constant speed,
            // restarting without end.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setFillBefore(true);
            rotateAnimation.setStartOffset(0);
            rotateAnimation.setStartTime(0);
            rotateAnimation.setDuration(2000);
            alert_typhoon_icon.startAnimation(rotateAnimation);
        }
    }

    private void composeShareImage(final String savePath, final Bitmap... bitmaps) {
        // Composing, adding the QR code and saving run on an IO thread, so the activity must keep
        // shareManager until prepareSuccess is called.
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                List<ShareImageManager.BitmapCompose> composes = new ArrayList<>();
                for (Bitmap bitmap : bitmaps) {
                    // Every bitmap is placed at offset 0,0; buildShareConfig passes a single
                    // snapshot, so there is one layer.
                    composes.add(ShareImageManager.BitmapCompose.getInstance(bitmap, 0, 0));
                }
                Bitmap compose = ShareImageManager.composeBitmap(composes);
                ShareImageControl image = new ShareImageControl(compose, BackgroundColorStyle.GRAY, savePath);
                boolean isSuccessful = ShareImageManager.addQR2Share(AppDelegate.getAppContext(), image);
                shareManager.prepareSuccess(isSuccessful);
            }
        }, ThreadType.IO_THREAD);
    }
}
