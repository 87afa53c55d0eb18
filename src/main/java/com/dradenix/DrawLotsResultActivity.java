/*
 * Shows one drawn lot, received as a Serializable Lot under INTENT_RESULT_KEY, in either a tall or
 * a compact layout, and lets the user share it or draw again. onCreate binds the views, starts
 * shake listening, checks which share apps are installed and records the page view. Every window
 * focus change picks the layout from measured heights and fills only that layout. A share first
 * captures the title bar and the visible content, then composes the image on an IO thread; the
 * first successful share may add a draw chance and swap the share area for the shake area. A shake
 * or the draw button then finishes with DRAW_ACTION.
 */
package com.dradenix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dradenix.base.MJActivity;
import com.dradenix.entity.DrawLotsPrefer;
import com.dradenix.entity.Lot;
import com.dradenix.mjluck.R;
import com.dradenix.shake.ShakeSensorEventListener;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.StatusManager;
import com.dradenix.share.entity.LoginChannelType;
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
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.view.CenterAlignImageSpan;
import com.dradenix.view.PlumbTextView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 运势结果页面
 */

public class DrawLotsResultActivity extends MJActivity implements ShakeSensorEventListener.OnShakeListener,View.OnClickListener {

    private static final String TAG = "DrawLotsResultActivity";

    /**
     * Result codes given to setResult: performDraw sends DRAW_ACTION, and onBackPressed sends
     * DRAW_SHARE_ACTION if a share succeeded in this instance, otherwise DRAW_BTN_CLICK_ACTION.
     */
    public static final int DRAW_ACTION = 1;//点击抽签操作
    public static final int DRAW_BTN_CLICK_ACTION = 2;//点击按钮操作
    public static final int DRAW_SHARE_ACTION = 3;//分享操作
    /**
     * The caller must put the Lot under this key; if it is absent, lot stays null and setData
     * fills nothing.
     */
    public static final String INTENT_RESULT_KEY = "result";

    /**
     * 摇一摇监听
     */
    private ShakeSensorEventListener shakeListener = null;
    /**
     * Roots of the two layouts; updateLayoutMode keeps exactly one visible, and the content
     * containers are what buildShareConfig captures.
     */
    private ConstraintLayout layoutLong;
    private ConstraintLayout layoutShort;
    private ConstraintLayout contentLong;
    private ConstraintLayout contentShort;
    /**
     * Each view exists twice, as a tall and a compact twin, and setData writes only the set that
     * isShortLayout selects.
     */
    private PlumbTextView lotText;
    private PlumbTextView lotShortText;
    private TextView lotExplainText;
    private TextView lotExplainShortText;
    private TextView lotTypeText;
    private TextView lotTypeShortText;
    private TextView shareHintText;
    private TextView shareHintShortText;
    private TextView summaryText;
    private TextView summaryShortText;
    private Button drawButton;
    private Button drawShortButton;
    private ImageView cartoonImage;
    private ImageView cartoonShortImage;

    /**
     * Share areas and shake-prompt areas; onSuccess hides one and shows the other, and performDraw
     * only proceeds while the shake area of the current layout is visible.
     */
    private ConstraintLayout layShare;
    private ConstraintLayout layShareShort;
    private ConstraintLayout layClickShake;
    private ConstraintLayout layClickShakeShort;

    /**
     * Set by updateLayoutMode; it chooses the views that are filled, captured and toggled.
     */
    private boolean isShortLayout;
    /**
     * Set only in the share success callback, and only while no share chance has been recorded;
     * onBackPressed reads it to choose the result code.
     */
    private boolean hasShared;
    private Lot lot;

    /**
     * Measured in updateLayoutMode on each focus change.
     */
    private int availableHeight = 0;
    private int contentHeight = 0;
    protected MJTitleBar mTitleBar;
    /**
     * Replaced by each share call; composeShareImage copies the current value so the background
     * task reports to the manager that started it.
     */
    private MJThirdShareManager shareManager;
    /**
     * Computed once in initShareButtons, so an app installed later is only seen after the activity
     * is recreated.
     */
    private boolean wxInstalled;
    private boolean qqInstalled;
    private boolean sinaInstalled;
    private View shareTargetView;
    /**
     * Tall and compact share buttons; both sets go to the same onClick branches.
     */
    private LinearLayout wxFriendLayout;
    private LinearLayout wxTimelineLayout;
    private LinearLayout qqLayout;
    private LinearLayout sinaLayout;
    private LinearLayout wxFriendShortLayout;
    private LinearLayout wxTimelineShortLayout;
    private LinearLayout qqShortLayout;
    private LinearLayout sinaShortLayout;
    /**
     * Hidden by updateLayoutMode once a chance from sharing has been used.
     */
    private TextView shareChanceHintText;
    private TextView shareChanceHintShortText;

    /**
     * 记录抽签结果页当天的展示次数并上报（每天只上报前两次）
     */
    private void recordLotPageShow() {
        // The first visit on a new day resets the counter to 1, stores the time and reports "0". A
        // later visit that day reports "1" once and raises the counter to 2, so no more reports
        // are sent until the stored time is no longer today.
        if (!DateFormatTool.isToday(DrawLotsPrefer.getInstance().getLastLotPageShowTime())) {
            //首次进入抽签页上报结果为0
            DrawLotsPrefer.getInstance().setLotPageShowTimeToday(1);
            //更新上次进入抽签页时间
            DrawLotsPrefer.getInstance().setLastLotPageShowTime(System.currentTimeMillis());
            //上报
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_FATETOPTEXT_SW, "0");
        } else if (DrawLotsPrefer.getInstance().getLotPageShowTimeToday() < 2) {
            //第二次进入抽签页上报结果为1
            DrawLotsPrefer.getInstance().setLotPageShowTimeToday(2);
            //上报
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_FATETOPTEXT_SW, "1");
        }
    }

    /**
     * The fade transition is applied right after finish so that it is used for this exit.
     */
    private void finishWithAnimation() {
        this.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Builds the share config that points at a JPEG path, while the image itself is written later
     * on a background thread.
     */
    private ShareContentConfig buildShareConfig() {
        // The millisecond timestamp in the name gives each share its own file.
        String shareImagePath = FilePathUtil.getDirShare() + System.currentTimeMillis() + "_draw_lots_result_share" + ".jpg";
        ShareContentConfig.Builder shareConfigBuilder = null;
        try {
            // Hides close action 0 and paints the bar so the capture has no close icon; the
            // finally block restores both even if capturing fails.
            mTitleBar.hideActionAt(0);// 隐藏关闭按钮
            mTitleBar.setBackgroundColor(DeviceTool.getColorById(R.color.bg_title_bar_draw_lots));
            mTitleBar.destroyDrawingCache();
            mTitleBar.buildDrawingCache();
            Bitmap titleBitmap = mTitleBar.getDrawingCache();
            // On 6.0 and above the bar is re-rendered from the view. Below that, the status bar
            // strip is cut off the top of the drawing cache; for example a 1080x300 cache with a
            // 72px status bar becomes 1080x228.
            if (DeviceTool.isSDKHigh6_0()) {//6.0及以上，从View重新生成Bitmap
                titleBitmap = ShareImageManager.loadBitmapFromView(mTitleBar, mTitleBar.getWidth(), mTitleBar.getHeight(), true);
            } else {// 6.0以下，去除状态栏部分
                int statusBarHeight = mTitleBar.getStatusBarHeight();
                if (statusBarHeight > 0) {
                    titleBitmap = Bitmap.createBitmap(titleBitmap, 0, statusBarHeight, titleBitmap.getWidth(), titleBitmap.getHeight() - statusBarHeight);
                }
            }
            // Captures whichever content container matches the current layout.
            shareTargetView = isShortLayout ? contentShort : contentLong;
            Bitmap bodyBitmap = ShareImageManager.loadBitmapFromView(shareTargetView, shareTargetView.getWidth(), shareTargetView.getHeight(), true);
            //截图，
            composeShareImage(shareImagePath, titleBitmap, bodyBitmap);
            shareConfigBuilder = new ShareContentConfig.Builder("运势", "运势分享");
            // Text messages are removed as a channel, and all four remaining channels share a
            // picture.
            shareConfigBuilder.localImagePath(shareImagePath).removeShareType(ShareChannelType.MESSAGE).putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC).putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC).putShareType(ShareChannelType.WB, ShareContentType.PIC);
        } catch (Exception e) {
            MJLogger.e("DrawLotsResultActivity", e);
        } finally {
            mTitleBar.showActionAt(0);// 恢复标题栏
            mTitleBar.setBackgroundColor(DeviceTool.getColorById(R.color.transparent));
        }
        return shareConfigBuilder.build();
    }

    @NotNull
    private SpannableString buildExplainText() {
        // The three leading spaces leave room for the icon: the span replaces the first character
        // and the other two form a gap before the explanation.
        SpannableString explainTitle = new SpannableString("   " + lot.explain);
        Drawable imageDrawable = this.getResources().getDrawable(R.drawable.lots_expain);
        // Bounds taken from the drawable's minimum size give the span a drawable size.
        imageDrawable.setBounds(0, 0, imageDrawable.getMinimumWidth(), imageDrawable.getMinimumHeight());
        CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(imageDrawable);
        explainTitle.setSpan(imageSpan, 0, 1, 1);
        return explainTitle;
    }

    private void startShakeListening() {
        // Listening starts here in onCreate and is restarted in onResume and stopped in onPause,
        // so the listener must exist before the first onResume.
        shakeListener = new ShakeSensorEventListener(this);
        shakeListener.setOnShakeListener(this);
        shakeListener.startListeningShakeEvent();
    }

    private void initShareButtons() {
        StatusManager statusManager = new StatusManager();
        // Checks that the WeChat, QQ and Weibo apps are installed, done through the login check.
        wxInstalled = statusManager.loginInstalledCheck(LoginChannelType.WX, this);
        qqInstalled = statusManager.loginInstalledCheck(LoginChannelType.QQ, this);
        sinaInstalled = statusManager.loginInstalledCheck(LoginChannelType.WB, this);
        wxFriendLayout = (LinearLayout) findViewById(R.id.llay_share_wx_friend);
        wxTimelineLayout = (LinearLayout) findViewById(R.id.llay_share_wx_timeline);
        qqLayout = (LinearLayout) findViewById(R.id.llay_share_qq);
        sinaLayout = (LinearLayout) findViewById(R.id.llay_share_sina);
        wxFriendLayout.setOnClickListener(this);
        wxTimelineLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);

        wxFriendShortLayout = (LinearLayout) findViewById(R.id.llay_share_wx_friend_short);
        wxTimelineShortLayout = (LinearLayout) findViewById(R.id.llay_share_wx_timeline_short);
        qqShortLayout = (LinearLayout) findViewById(R.id.llay_share_qq_short);
        sinaShortLayout = (LinearLayout) findViewById(R.id.llay_share_sina_short);
        wxFriendShortLayout.setOnClickListener(this);
        wxTimelineShortLayout.setOnClickListener(this);
        qqShortLayout.setOnClickListener(this);
        sinaShortLayout.setOnClickListener(this);
    }

    /**
     * 更新布局样式，当可用高度剩余空间不足时，切换为小布局
     */
    private void updateLayoutMode() {
        // Example: a 1920px screen with a 200px title bar leaves 1720px; with 1500px of tall
        // content the gap is 220px, so the compact layout is chosen whenever the x137 dimension is
        // larger than 220px.
        availableHeight = DeviceTool.getScreenHeight() - mTitleBar.getHeight();
        contentHeight = contentLong.getHeight();
        if (availableHeight - contentHeight < (int) DeviceTool.getDeminVal(R.dimen.x137)) {
            layoutLong.setVisibility(View.GONE);
            layoutShort.setVisibility(View.VISIBLE);
            isShortLayout = true;
            // Once a chance from sharing has been used, the hint offering that chance is hidden in
            // the chosen layout.
            if (DrawLotsPrefer.getInstance().hasSharedGetChance()){
                shareChanceHintShortText.setVisibility(View.GONE);
            }
        } else {
            layoutLong.setVisibility(View.VISIBLE);
            layoutShort.setVisibility(View.GONE);
            isShortLayout = false;
            if (DrawLotsPrefer.getInstance().hasSharedGetChance()){
                shareChanceHintText.setVisibility(View.GONE);
            }
        }
    }

    private void initTitleBar() {
        mTitleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        // The back arrow is replaced by a close icon at action index 0, which buildShareConfig
        // hides during capture.
        mTitleBar.hideBackView();
        mTitleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.draw_lots_close) {
            @Override
            public void performAction(View view) {
                // Goes through onBackPressed so that closing also sets the result code.
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_FATETOPTEXTCLOSE_CK);
                onBackPressed();
            }
        });
    }

    /**
     * Must run before setStatusColor, because below 6.0 that method uses mTitleBar, which
     * initTitleBar assigns at the end of this method.
     */
    private void initView() {
        layoutShort = (ConstraintLayout) findViewById(R.id.lay_main_short);
        layoutLong = (ConstraintLayout) findViewById(R.id.lay_main_long);
        this.contentLong = (ConstraintLayout) findViewById(R.id.rl_lots_content_long);
        this.contentShort = (ConstraintLayout) findViewById(R.id.rl_lots_content_small);
        layShare = (ConstraintLayout) findViewById(R.id.lay_share);
        layShareShort = (ConstraintLayout) findViewById(R.id.lay_share_short);
        layClickShake = (ConstraintLayout) findViewById(R.id.lay_click_shake);
        layClickShakeShort = (ConstraintLayout) findViewById(R.id.lay_click_shake_short);
        cartoonImage = (ImageView) findViewById(R.id.iv_lots_cartoon);
        cartoonShortImage = (ImageView) findViewById(R.id.iv_lots_cartoon_short);
        lotText = (PlumbTextView) findViewById(R.id.tv_lot);
        lotShortText = (PlumbTextView) findViewById(R.id.tv_lot_short);
        lotExplainText = (TextView) findViewById(R.id.tv_lot_explain);
        lotExplainShortText = (TextView) findViewById(R.id.tv_lot_explain_short);
        lotTypeText = (TextView) findViewById(R.id.tv_lot_type);
        lotTypeShortText = (TextView) findViewById(R.id.tv_lot_type_short);
        shareHintText = (TextView) findViewById(R.id.tv_share_hint);
        shareHintShortText = (TextView) findViewById(R.id.tv_share_hint_short);
        summaryText = (TextView) findViewById(R.id.tv_summary);
        summaryShortText = (TextView) findViewById(R.id.tv_summary_short);
        shareChanceHintText = (TextView) findViewById(R.id.tv_share_get_chance_hint);
        shareChanceHintShortText = (TextView) findViewById(R.id.tv_share_get_chance_hint_short);
        drawButton = (Button) findViewById(R.id.btn_draw_lots);
        drawShortButton = (Button) findViewById(R.id.btn_draw_lots_short);
        drawButton.setOnClickListener(this);
        drawShortButton.setOnClickListener(this);
        initTitleBar();
    }

    /**
     * Runs after updateLayoutMode on every focus change, so a layout switch refills the newly
     * visible set; it does nothing while lot is null.
     */
    private void setData() {
        if (lot != null) {
            MJLogger.d(TAG, lot.toString());
            SpannableString explainTitle = buildExplainText();
            String summary = lot.summary;
            String article = lot.article;
            String typeName = lot.type_name;
            StringBuilder typeNameBuilder = new StringBuilder();
            // Puts a newline between characters but not after the last one, so that "ABC" becomes
            // "A\nB\nC" and reads vertically.
            char[] typeNameChars = typeName.toCharArray();
            for (int i = 0; i < typeNameChars.length; i++) {
                typeNameBuilder.append(typeNameChars[i]);
                if (i < typeNameChars.length - 1) {
                    typeNameBuilder.append("\n");
                }
            }
            if (isShortLayout) {
                lotExplainShortText.setText(explainTitle);
                lotTypeShortText.setText(typeNameBuilder.toString());
                lotShortText.setText(article);
                Picasso.get().load(lot.type_pic).into(cartoonShortImage);
                // The summary fills both the share hint and the summary text.
                shareHintShortText.setText(summary);
                summaryShortText.setText(summary);
            } else {
                lotExplainText.setText(explainTitle);
                lotTypeText.setText(typeNameBuilder.toString());
                lotText.setText(article);
                Picasso.get().load(lot.type_pic).into(cartoonImage);
                shareHintText.setText(summary);
                summaryText.setText(summary);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // hasShared is set only after a successful share, so closing after one returns
        // DRAW_SHARE_ACTION.
        if (hasShared) {
            setResult(DRAW_SHARE_ACTION);
        } else {
            setResult(DRAW_BTN_CLICK_ACTION);
        }
        finishWithAnimation();
    }

    @Override
    public void onClick(View view) {
        // Throttles repeated taps. The network check below also blocks the draw button.
        if(!Utils.canClick()) {
            return;
        }
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_unaviable);
            return;
        }
        // Each share branch reports its channel code even when the app is missing and only a toast
        // is shown: "0" WeChat friend, "1" WeChat timeline, "3" QQ, "2" Weibo.
        if (view == wxFriendLayout || view == wxFriendShortLayout) {//微信好友
            if (!wxInstalled) {
                ToastTool.showToast(R.string.not_install_wx);
            } else {
                share(ShareChannelType.WX_FRIEND);
            }
            reportShareClick("0");
        } else if (view == wxTimelineLayout || view == wxTimelineShortLayout) {//微信朋友圈
            if (!wxInstalled) {
                ToastTool.showToast(R.string.not_install_wx);
            } else {
                share(ShareChannelType.WX_TIMELINE);
            }
            reportShareClick("1");
        } else if (view == qqLayout || view == qqShortLayout) {//QQ
            if (!qqInstalled) {
                ToastTool.showToast(R.string.not_install_qq);
            } else {
                share(ShareChannelType.QQ);
            }
            reportShareClick("3");
        } else if (view == sinaLayout || view == sinaShortLayout) {//新浪微博
            if (!sinaInstalled) {
                ToastTool.showToast(R.string.not_install_sina);
            } else {
                share(ShareChannelType.WB);
            }
            reportShareClick("2");
        }else if(view == drawButton || view == drawShortButton){
            // "1" marks a draw from the button; onShake passes "0".
            performDraw("1");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_lots_result);
        // Must be read before the first focus change, when setData uses it.
        lot = (Lot) getIntent().getSerializableExtra(INTENT_RESULT_KEY);
        initView();
        startShakeListening();
        initShareButtons();
        // Called with translucent set to true, so on 6.0 and above the white colour is not applied
        // and the status bar is transparent.
        setStatusColor(this, true, true, R.color.white);
        recordLotPageShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shakeListener.startListeningShakeEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        shakeListener.stopListeningShakeEvent();
    }

    /**
     * Package-private and initially 0, so the first shake always passes the 3000 ms check.
     */
    long lastShakeTime;

    @Override
    public void onShake() {
        // Ignores shakes closer together than 3000 ms; for example shakes at t and t+2500 ms
        // trigger once, while one at t+3000 ms triggers again.
        if (System.currentTimeMillis() - lastShakeTime < 3000) {
            return;
        }
        lastShakeTime = System.currentTimeMillis();
        //延迟1秒后执行抽签
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                performDraw("0");
            }
        }, 1000);

    }
    /**
     * View heights are only known after layout, so measuring here rather than in onCreate gives
     * real values; it runs on both focus gain and loss.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateLayoutMode();
        setData();
    }

    /**
     * From 6.0 the window draws its own bar background, with dark icons if lightStatusBar is set
     * and content under the bar if translucent is set. Below 6.0 only the title bar mask colour
     * changes, so mTitleBar must already be assigned.
     */
    public void setStatusColor(Activity activity, boolean translucent, boolean lightStatusBar, @ColorRes int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decorView.setSystemUiVisibility((lightStatusBar ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) | (translucent ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0));
            window.setStatusBarColor(translucent ? Color.TRANSPARENT : ContextCompat.getColor(activity, color));
        } else {
            mTitleBar.setStatusBarMaskDefaultBgColor();
        }
    }


    protected void share(ShareChannelType type) {
        try {
            // A new manager and listener are made for each share; cancel and error are only
            // logged.
            shareManager = new MJThirdShareManager(this, new ShareListener() {
                @Override
                public void onCancel(ShareChannelType shareChannelType) {
                    MJLogger.d(TAG, "分享取消");
                }

                @Override
                public void onError(ShareChannelType shareChannelType) {
                    MJLogger.d(TAG, "分享失败");
                }

                @Override
                public void onSuccess(ShareChannelType shareChannelType) {
                    // Only the first success while no share chance is recorded counts. With a
                    // chance count of 0 or 1 the share area is swapped for the shake area and the
                    // count rises by one, for example from 1 to 2; at 2 or more only hasShared and
                    // the first-share time change.
                    if(!DrawLotsPrefer.getInstance().hasSharedGetChance()){
                        hasShared = true;
                        DrawLotsPrefer.getInstance().setFirstShareTime(System.currentTimeMillis());
                        int chanceCount = DrawLotsPrefer.getInstance().getChanceCount();
                        if(chanceCount  < 2 ) {
                            if(isShortLayout) {
                                layShareShort.setVisibility(View.GONE);
                                layClickShakeShort.setVisibility(View.VISIBLE);
                            }else{
                                layShare.setVisibility(View.GONE);
                                layClickShake.setVisibility(View.VISIBLE);
                            }
                            //当次分享成功，增加一次抽签机会
                            DrawLotsPrefer.getInstance().setChanceCount(chanceCount+1);

                        }
                    }
                }
            });


            ShareContentConfig config = buildShareConfig();
            // A null type uses the doShare overload that takes no channel.
            if (type == null) {
                shareManager.doShare(ShareFromType.DrawLotsResult, config, false);
            } else {
                shareManager.doShare(ShareFromType.DrawLotsResult, type, config, true);
            }
        } catch (Exception e) {
            MJLogger.e(TAG, e.getMessage());
        }
    }
    /**
     * Both a remaining chance and a visible shake area for the current layout are required; the
     * count is not changed here, and the caller receives DRAW_ACTION.
     */
    private void performDraw(String actionFrom) {
        //有抽签机会且当前布局显示摇一摇区域时才允许再次抽签
        if(DrawLotsPrefer.getInstance().getChanceCount() > 0 &&
            ((!isShortLayout && layClickShake.getVisibility() == View.VISIBLE) ||
            (isShortLayout && layClickShakeShort.getVisibility() == View.VISIBLE))) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_FATETOPTEXT_CK,actionFrom);
            //返回结果码为DRAW_ACTION
            setResult(DRAW_ACTION);
            finishWithAnimation();
        }
    }
    private void reportShareClick(String way){
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_FATETOPTEXTSHARE_CK,way);
    }
    private void composeShareImage(final String shareImagePath, final Bitmap titleBitmap, final Bitmap bodyBitmap) {
        // Copied into a final local so that a later share replacing the field cannot redirect this
        // task's report.
        final MJThirdShareManager composeShareManager = shareManager;
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                Bitmap hintBitmap =  null;
                try {
                    // Picasso's blocking get is called on the IO thread; the hint is stretched to
                    // the title width and keeps its own height. If loading fails the hint stays
                    // null and is still added to the list.
                    hintBitmap = Picasso.get().load(R.drawable.text_shake).get();
                    hintBitmap = Bitmap.createScaledBitmap(hintBitmap,titleBitmap.getWidth(),hintBitmap.getHeight(),true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                List<ShareImageManager.BitmapCompose> bitmapcomposeList = new ArrayList<>();
                // Parts are listed in the order title, hint, body; the body alone gets a y value
                // of 10dp.
                bitmapcomposeList.add(ShareImageManager.BitmapCompose.getInstance(titleBitmap, 0, 0));
                bitmapcomposeList.add(ShareImageManager.BitmapCompose.getInstance(hintBitmap,0,0 ));
                bitmapcomposeList.add(ShareImageManager.BitmapCompose.getInstance(bodyBitmap, 0, DeviceTool.dp2px(10.0F)));
                Bitmap bg2Compose = ShareImageManager.composeBitmap(bitmapcomposeList);
                ShareImageControl shareImageControl = new ShareImageControl(bg2Compose, BackgroundColorStyle.WHITE, shareImagePath);
                // Adds the QR code and saves to shareImagePath; the result tells the captured
                // manager whether the image can be shared.
                boolean isSuccess = ShareImageManager.addQR2Share(AppDelegate.getAppContext(),shareImageControl);
                composeShareManager.prepareSuccess(isSuccess);
            }
        }, ThreadType.IO_THREAD);
    }

}
