/*
 * Shows an air-pollution warning page whose reminder text comes from the launching intent, or a
 * default string when that is empty, over a blurred scene image. The title bar's share action
 * builds a share config at once and starts a ShareImageTask. The task snapshots the title bar and
 * root layout on the UI thread, composes them with a QR code in the background, and then calls
 * prepareSuccess on the share manager. The back action finishes the page, but first opens the AQI
 * detail page when the page was reached from the "w3" reminder with show_aqi=1.
 */
package com.dradenix.aqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.iapi.scene.ISceneAPI;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ImageTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 预警页
 */
@Router(path = "aqi/warn")
public class AqiWarnActivity extends MJActivity {
    /**
     * Passed as the "FROM" extra when the back action opens the AQI detail page.
     */
    public static final String AQI_FROM_WARN = "aqi_warn";
    private ImageView backgroundImage;
    private MJTitleBar titleBar;
    private MJThirdShareManager thirdShareManager;
    private RelativeLayout rootLayout;
    private String shareTitle;
    /**
     * Ends up as the tail of the shared message content, so onCreate always replaces an empty
     * value with the default tip.
     */
    private String pollutionRemind = "";
    /**
     * Compared with the "ids" extra; a match sets feedbackClicked and logs a feedback-click event
     * with value "2".
     */
    private String expectedIds = "w3";
    private boolean feedbackClicked = false; // 是否由 ids 为 w3 的提醒进入
    private boolean showAqiDetail = false; // 是否带着 show_aqi 参数，带了参数返回时才显示aqi详情页

    /**
     * Null or empty text is swapped for the default tip, so the started page always receives
     * non-empty "pollution_remind".
     */
    public static void start(Context context, String pollutionRemind) {
        if (TextUtils.isEmpty(pollutionRemind)) {
            pollutionRemind = DeviceTool.getStringById(R.string.aqi_warn_tips);
        }
        Intent intent = new Intent(context, AqiWarnActivity.class);
        intent.putExtra("pollution_remind", pollutionRemind);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqi_warn);
        backgroundImage = (ImageView) findViewById(R.id.bg);
        rootLayout = (RelativeLayout) findViewById(R.id.aqi_root);
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra can return null; the desc view is then left as it is, but the default
            // is still assigned below so the share message never ends with an empty reminder.
            pollutionRemind = intent.getStringExtra("pollution_remind");
            if (!TextUtils.isEmpty(pollutionRemind)) {
                TextView remindTv = findViewById(R.id.desc);
                remindTv.setText(pollutionRemind);
            }
            if (TextUtils.isEmpty(pollutionRemind)) {
                pollutionRemind = DeviceTool.getStringById(R.string.aqi_warn_tips);
            }
            // equals is called on the constant, so a missing "ids" extra simply fails to match
            // instead of throwing.
            if (expectedIds.equals(intent.getStringExtra("ids"))){
                feedbackClicked = true;
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ALERT_CLICK, "2");
            }
            // show_aqi=1 表示返回时需要显示aqi详情页
            if (1 == intent.getIntExtra("show_aqi", 0)) {
                showAqiDetail = true;
            }
        }
        // With no scene API the background is never set; if the blurred image fails to load, a
        // solid dark colour is used instead.
        ISceneAPI sceneAPI = APIManager.getLocal(ISceneAPI.class);
        if (sceneAPI != null) {
            ImageTool.loadImage(sceneAPI.getBlurPath(), new ImageTool.EmptyTarget() {
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    backgroundImage.setImageDrawable(new ColorDrawable(0xFF011834));
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    backgroundImage.setImageBitmap(bitmap);
                }
            });
        }
        titleBar = (MJTitleBar) findViewById(R.id.title);
        shareTitle = AqiValueProvider.getLocaleString(R.string.air_report);
        titleBar.setTitleText(shareTitle);
        titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
            @Override
            public void performAction(View view) {
                doShare();
            }
        });
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View view) {
                // Needs both flags; the detail page opens only when the current area, its weather,
                // the weather detail and its AQI all exist, and finish runs in every case.
                if (feedbackClicked && showAqiDetail) { // 由提醒进入且带 show_aqi 时，返回还需要跳到 aqiDetail
                    AreaInfo areaInfo = MJAreaManager.getCurrentArea();
                    if (areaInfo != null &&
                            WeatherProvider.getInstance().getWeather(areaInfo) != null &&
                            WeatherProvider.getInstance().getWeather(areaInfo).mDetail != null &&
                            WeatherProvider.getInstance().getWeather(areaInfo).mDetail.mAqi != null) {
                        NavigationManager.gotoAqiActivity(AqiWarnActivity.this, areaInfo,
                                WeatherProvider.getInstance().getWeather(areaInfo).mDetail.mAqi, AQI_FROM_WARN);
                    }
                }
                finish();
            }
        });
        TextView labelTv = (TextView) findViewById(R.id.label);
        labelTv.setText(AqiValueProvider.getLocaleString(R.string.air_report));
        TextView fromTv = findViewById(R.id.from);
        fromTv.setText(AqiValueProvider.getLocaleString(R.string.aqi_warn_from));
        // Created eagerly here; doShare creates another one if this field is ever null.
        thirdShareManager = new MJThirdShareManager(this, null);
    }

    private void doShare() {
        ShareContentConfig config = buildShareConfig();
        if (thirdShareManager == null) {
            thirdShareManager = new MJThirdShareManager(this, null);
        }
        if (config != null) {
            thirdShareManager.doShare(ShareFromType.AQIWarn, config, true);
        }
    }

    /**
     * The image path is fixed as share/aqi_warn.png under the files dir, so each share overwrites
     * the last image. The image task is started before the config is returned and signals
     * readiness later through prepareSuccess. messageTitle is read before the extra appends, so
     * the title is content+iconTitle and the message content is that title + "：" + the reminder.
     */
    private ShareContentConfig buildShareConfig() {
        String iconTitle = DeviceTool.getStringById(R.string.aqi_warn);
        String path = FileTool.getFilesDir(getApplicationContext(), "share").getAbsolutePath() + "/" + "aqi_warn" + ".png";
        String content = DeviceTool.getStringById(R.string.mojitalk);
        StringBuilder builder = new StringBuilder(content);
        builder.append(iconTitle);
        new ShareImageTask(path).execute(ThreadType.IO_THREAD);
        String messageTitle = builder.toString();
        ShareContentConfig.Builder configBuilder = new ShareContentConfig.Builder(shareTitle, messageTitle);
        // WeChat friend sharing is set to send the picture rather than text.
        configBuilder.localImagePath(path)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .messageContent(builder.append("：").append(pollutionRemind).toString());
        return configBuilder.build();
    }

    /**
     * onPreExecute must capture the views on the UI thread; doInBackground only composes the
     * already captured bitmaps.
     */
    private class ShareImageTask extends MJAsyncTask<Void, Void, Void> {
        Bitmap titleBitmap;
        Bitmap contentBitmap;
        String imagePath;

        public ShareImageTask(String imagePath) {
            super(ThreadPriority.REAL_TIME);
            this.imagePath = imagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Action icons and the back arrow are hidden so they are missing from the snapshot;
            // the finally block restores them even if capturing throws, and onPostExecute shows
            // them again.
            titleBar.hideRightLayout();
            titleBar.hideBackView();
            try {
                titleBar.buildDrawingCache();
                this.titleBitmap = titleBar.getDrawingCache();
                // Bitmap.createBitmap throws for a zero width or height, such as before layout;
                // that is caught and logged, and contentBitmap stays null and is skipped when
                // composing.
                contentBitmap = Bitmap.createBitmap(rootLayout.getWidth(), rootLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(contentBitmap);
                rootLayout.draw(canvas);
            } catch (Throwable throwable) {
                MJLogger.e("AqiWanrActivity", throwable);
            } finally {
                titleBar.showRightLayout();
                titleBar.showBackView();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<ShareImageManager.BitmapCompose> items = new ArrayList<>();
            if (this.titleBitmap != null && !this.titleBitmap.isRecycled()) {
                // Vertical offset depends on the SDK check: with a status bar 72 px high the title
                // is placed at -36 (half, shifted up) or 18 (a quarter, shifted down).
                items.add(ShareImageManager.BitmapCompose.getInstance(this.titleBitmap,
                        DeviceTool.isSDKHigh4_4() ? -(DeviceTool.getStatusHeight() >> 1) : DeviceTool.getStatusHeight() >> 2, 0));
            }
            if (this.contentBitmap != null && !this.contentBitmap.isRecycled()) {
                items.add(ShareImageManager.BitmapCompose.getInstance(this.contentBitmap));
            }
            // If both captures failed, the list is empty but is still composed and passed on.
            Bitmap bitmap = ShareImageManager.composeBitmap(items);
            ShareImageControl shareImageControl = new ShareImageControl(bitmap, BackgroundColorStyle.WHITE, this.imagePath);
            ShareImageManager.addQR2Share(AppDelegate.getAppContext(), shareImageControl);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Tells the share manager the image step has finished so the pending share can go
            // ahead.
            if (thirdShareManager != null) {
                thirdShareManager.prepareSuccess(true);
            }
            titleBar.showRightLayout();
            titleBar.showBackView();
            // Frees the drawing cache built in onPreExecute; titleBitmap points into it, so this
            // runs only after composition.
            titleBar.destroyDrawingCache();
        }
    }
}
