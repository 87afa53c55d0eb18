/*
 * Builds and runs the launch splash ad screen. createView inflates the layout, caches its views
 * and wires the touch and click handlers. showSplash, reached directly or through fillData, then
 * picks one display path from the AdMojiSplash: a ready SDK ad in small or full-screen style, or
 * the app's own AdSplash shown as an image, a video hand-off, a full bitmap, a small card or a
 * two-frame shake ad. Shown paths save the ad id to preferences and report exposure, and some
 * start a per-second countdown; a worker thread posts ticks to a main-thread handler that updates
 * the skip text and ends the splash at zero. Exits go through finishSplash, which calls
 * OnFinishListener.onSplashFinish at most once, and createView must run before showSplash because
 * every path uses the fields it fills.
 */
package com.dradenix.mjad.splash.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.log.AdSDKConsumeTimeStatRequest;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.view.AbsAdViewCreater;
import com.dradenix.mjad.base.view.AdPressImageView;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.splash.SensorManagerHelper;
import com.dradenix.mjad.splash.bid.SplashSDKDownloadControl;
import com.dradenix.mjad.splash.control.SplashAdControl;
import com.dradenix.mjad.splash.control.SplashSmallGdtAdControl;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashShakeInfo;
import com.dradenix.mjad.splash.data.AdSplashThird;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.mjad.util.AdFileUtil;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.share.EventJumpTool;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EVENT_TAG_MJB;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FastBlur;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed on AdMojiSplash through AbsAdViewCreater, and also a SplashSDKDownloadControl finish
 * callback, so the SDK download control can end the splash through onFinish.
 */
public class SplashViewCreater extends AbsAdViewCreater<AdMojiSplash> implements SplashSDKDownloadControl.IFinishCallBack {
    /**
     * Page tag passed to EventManager.onPageStart each time notifAdShown reports a shown ad.
     */
    public static final String PAGE_TAG_SPLASH2 = "splash2";
    /**
     * gdt start
     */
    private ViewGroup mFlSplash;//穿山甲、广点通开屏展位
    private AdPressImageView mIvSmallGdtClick;//广点通小图点击按钮
    private RelativeLayout mRlSmall;//广点通小图整体布局
    private TextView mTvSmallGdtTitle;//广点通小图标题
    private ImageView mIvSmallGdt;//广点通小图
    private RelativeLayout mRlSmallGdtFullSkip;//广点通全屏布局
    private TextView mTvSkip; //广点通跳过按钮
    private StarBar mStarBar;//广点通小图样式星星
    private TextView mOpenVipGdtTv;//广点通开屏展位显示开通会员入口
    /**
     * gdt end
     */
    private TextView mTvSkipImg; //图片，moji广告自家跳过按钮
    private TextView mOpenVipTv;//开屏展位显示开通会员入口
    private RelativeLayout mSkeepLayout; //跳过按钮的布局
    private ImageView mIvLogo; //图片，moji广告竖排样式的Logo
    private ImageView mIvLogoFullStyleMoji; //图片，moji广告拉伸全屏样式的Logo
    private RelativeLayout mRlShake; //带摇一摇素材的布局
    private ImageView mIvShakeOne;//moji全屏 当splashShowType == 6  有两个素材需要切换的第一个
    private ImageView mIvShakeTwo;//moji全屏 当splashShowType == 6  有两个素材需要切换的第二个
    private ImageView mIvShakeLogo;//moji全屏 当splashShowType == 6 ，logo图标
    /**
     * Container of the shake ad's logo; showShakeContent rebuilds its layout params, 54dp wide
     * when the logo image loads and 40dp wide otherwise.
     */
    private RelativeLayout mRlShakeLogo;
    private LinearLayout mLlClick;//点击区域容器布局

    private LinearLayout mIllizalLogo; //广告标识布局
    private LinearLayout mLlHalfLogo;//广点通小图样式的广告标识布局
    private LinearLayout mContentMojiLogo;//logo区域布局
    private ImageView mIvLogoIllizal; //广告标识logo图片
    private ImageView mIvMojiLogo;//广点通小图样式的logo图片
    /**
     * Root view inflated in createView; its Context is preferred when creating SplashAdControl,
     * and it is hidden when a video ad is handed to the listener.
     */
    private View mSplashRootView;
    private SplashSmallGdtAdControl smallGdtControl;//腾讯小图广告的数据管理器

    private ImageView mIvShadowBg; //模糊背景图
    private ImageView mIvBg;//开屏背景图
    private RelativeLayout mClickView;//src图片的点击区域
    private RelativeLayout mBottomLayout;//底部布局
    private RelativeLayout gdtSkipRl; //广点通跳过按钮布局

    /**
     * Own ad currently on screen, set only in showMojiSplash; it is read by the click handler,
     * showFullBitmap and the shake code, and while it is null the click handler falls through to
     * the small SDK branch.
     */
    private AdSplash mAdSplash;
    /**
     * Used only by loadSDKData, so setActivity has to be called before that method.
     */
    private Activity mActivity;
    /**
     * Milliseconds; the small-card path always counts down from this value (3000 gives 3 seconds),
     * while image ads replace durationSplash with their own showTime.
     */
    private int defaultSplashDuration = 3000;
    /**
     * Read in setUpView, so setIfShowDefault must be called before createView to change the
     * placeholder image; showMojiSplash reads it again before re-showing the background.
     */
    private boolean mbIfShowDefaultSplash = true;
    private OnFinishListener mOnFinishListener;
    private static final int FULL_X = -999;//未记录触屏坐标时的默认值
    /**
     * Filled by recordTouchPosition and copied into the ad info on click when addCoordinate is 1;
     * a value stays -999 when no matching touch event was seen, for example when the click comes
     * from performClick.
     */
    private int downX = FULL_X;
    private int downY = FULL_X;
    private int upX = FULL_X;
    private int upY = FULL_X;
    /**
     * One-shot click guard: the first accepted click clears it, so later taps on the same splash
     * report no second click.
     */
    private boolean clickFlag = true;
    /**
     * Milliseconds; showAdContent divides by 1000 with integer truncation, so a showTime of 3500
     * gives a 3-second countdown.
     */
    private long durationSplash;
    /**
     * Created for each own ad in showMojiSplash; being non-null marks the own-ad path and decides
     * which control records skip and click events.
     */
    private SplashAdControl mSplashAdControl;
    /**
     * Set only in showSmallGdtAd; the click handler uses it when no own ad with a click URL is
     * active.
     */
    private AdSplashThird mSplashThird;
    private OnViewShowListener mOnViewShowListener;
    public static final String AD_SPLASH = "ad_splash";
    private boolean showAdSign;
    /**
     * Random index into the two card backgrounds picked in showSmallGdtBitmap, sent with both the
     * background show event and the click event.
     */
    private int smallGdtBgIndex;
    public static final String IF_SHOW_DEFAULT = "if_show_default";
    private int topHeight; //状态栏高度

    public SplashViewCreater(Context context) {
        super(context);
    }

    /**
     * Called by createView before bindClickListeners; it only looks up views, sets the initial
     * status-bar inset and chooses the placeholder background.
     */
    @Override
    protected void setUpView(View view) {
        /**
         * start gdt
         */
        mOpenVipGdtTv = view.findViewById(R.id.rl_gdt_open_vip);
        gdtSkipRl = view.findViewById(R.id.rl_gdt_skip);
        mTvSkip = view.findViewById(R.id.tv_gdt_skip);
        mTvSkipImg = view.findViewById(R.id.tv_splash_skip);
        mRlSmallGdtFullSkip = view.findViewById(R.id.rl_gdt_full_splash);
        mTvSmallGdtTitle = view.findViewById(R.id.tv_small_gdt_title);
        mIvSmallGdtClick = view.findViewById(R.id.iv_small_gdt_click);
        mRlSmall = view.findViewById(R.id.rl_gdt_small_splash);
        // A failed lookup of the star bar is swallowed so the rest of setup still runs;
        // showSmallAdStyle also wraps all star bar use in its own try.
        try {
            mStarBar = view.findViewById(R.id.starBar);
        } catch (Exception ignored) {
        }
        mIvSmallGdt = view.findViewById(R.id.iv_small_gdt_splash);
        mLlClick = view.findViewById(R.id.ll_click_container);
        /**
         * end gdt
         */
        mOpenVipTv = view.findViewById(R.id.tv_splash_open_vip);
        mSkeepLayout = view.findViewById(R.id.rl_layout_skip);
        mFlSplash = view.findViewById(R.id.rl_gdt_splash);
        mIvShadowBg = (ImageView) view.findViewById(R.id.imageView_bg_shadow);
        mIvBg = (ImageView) view.findViewById(R.id.imageView_bg);
        mIvShakeOne = view.findViewById(R.id.iv_shake_1);//摇一摇素材
        mIvShakeTwo = view.findViewById(R.id.iv_shake_2);//摇一摇素材
        mRlShake = view.findViewById(R.id.ll_shake);//摇一摇整体布局
        mRlShakeLogo = view.findViewById(R.id.rl_shake_logo);//摇一摇logo布局
        mIvShakeLogo = view.findViewById(R.id.iv_shake_logo);//摇一摇logo
        mClickView = (RelativeLayout) view.findViewById(R.id.click_view);
        mBottomLayout = (RelativeLayout) view.findViewById(R.id.layout_bottom);
        mIvLogo = (ImageView) view.findViewById(R.id.iv_splash_logo);
        mIvLogoFullStyleMoji = (ImageView) view.findViewById(R.id.iv_splash_full_style_moji_logo);//moji全拉伸样式广告
        mContentMojiLogo = view.findViewById(R.id.ll_content_logo);
        mIllizalLogo = view.findViewById(R.id.ll_ad_logo);
        mIvLogoIllizal = view.findViewById(R.id.iv_ad_logo);
        mLlHalfLogo = view.findViewById(R.id.ll_half_ad_logo);
        mIvMojiLogo = view.findViewById(R.id.iv_half_ad_logo);
        ImageView topImg = view.findViewById(R.id.iv_half_top_img);
        // getRootWindowInsets exists only from API 23; older devices fall back to the plain status
        // bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            topHeight = DeviceTool.getMaxStatusHeight(view.getRootView().getRootWindowInsets());
        } else {
            topHeight = DeviceTool.getStatusBarHeight();
        }
        // Re-reads the inset 100 ms later, because root window insets are null until the view is
        // attached, then pins both skip containers top-right at topHeight + 10dp from the top and
        // 15dp from the right. At 3x density with a 72 px status bar that is a 102 px top margin;
        // the full-style logo gets a fixed 124x22dp box at the top left.
        view.postDelayed(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                topHeight = DeviceTool.getMaxStatusHeight(view.getRootView().getRootWindowInsets());
            } else {
                topHeight = DeviceTool.getStatusBarHeight();
            }
            RelativeLayout.LayoutParams sRl = (RelativeLayout.LayoutParams) gdtSkipRl.getLayoutParams();
            sRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sRl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            sRl.setMargins(0, topHeight + DeviceTool.dp2px(10), DeviceTool.dp2px(15), 0);
            gdtSkipRl.setLayoutParams(sRl);
            sRl = (RelativeLayout.LayoutParams) mSkeepLayout.getLayoutParams();
            sRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            sRl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            sRl.setMargins(0, topHeight + DeviceTool.dp2px(10), DeviceTool.dp2px(15), 0);
            mSkeepLayout.setLayoutParams(sRl);//跳过按钮的适配
            sRl = new RelativeLayout.LayoutParams(DeviceTool.dp2px(124), DeviceTool.dp2px(22));
            sRl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            sRl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            sRl.setMargins(DeviceTool.dp2px(10), topHeight + DeviceTool.dp2px(10), 0, 0);
            mIvLogoFullStyleMoji.setLayoutParams(sRl);//moji广告隐匿标识的适配
        }, 100);
        // Starts from the default; showMojiSplash overwrites it with the ad's showTime for image
        // ads.
        durationSplash = defaultSplashDuration;


        // The placeholder covers the screen while an ad is being chosen or decoded.
        if (mbIfShowDefaultSplash) {
            mIvBg.setImageResource(R.drawable.splash_layers);
            mIvBg.setVisibility(View.VISIBLE);//设置默认开屏图
        } else {
            mIvBg.setVisibility(View.GONE);
        }
    }

    public void setViewShowListener(OnViewShowListener onViewShowListener) {
        mOnViewShowListener = onViewShowListener;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    //释放背景图片
    public void releaseAdView() {
        // Drops only the view's reference to the background bitmap; the bitmaps kept on the ad
        // objects are left as they are.
        if (mIvBg != null) {
            mIvBg.setImageBitmap(null);
        }
    }

    public void setIfShowDefault(boolean ifShow) {
        this.mbIfShowDefaultSplash = ifShow;
    }

    /**
     * Must run after setUpView, since every listener here dereferences the cached views.
     */
    private void bindClickListeners() {
        // Skip: the close is recorded by the own-ad control when present, otherwise by the small
        // SDK control, and the splash then ends with bClickFinish false.
        mSkeepLayout.setOnClickListener((v) -> {
            //根据当前的广告对象展示是小图还是全屏，对跳过按钮进行埋点记录
            if (null != mSplashAdControl) {
                mSplashAdControl.recordClose();
            } else if (null != smallGdtControl) {
                smallGdtControl.recordClose();
            }
            finishSplash(false);
        });
        // Both touch listeners return false so the event keeps flowing to the click listener; they
        // only snapshot the coordinates that the click handler later copies.
        mClickView.setOnTouchListener((v, event) -> {
            recordTouchPosition(v, event);
            return false;
        });
        mFlSplash.setOnTouchListener((v, event) -> {
            //广点通相关的事件，记录触屏位置
            recordTouchPosition(v, event);
            return false;
        });
        // Two branches: an own ad with a non-empty clickUrl, or a small SDK ad whose
        // splashShowType is 4. The card's button forwards its clicks here too.
        mClickView.setOnClickListener((v) -> {
            //moji广告点击
            if (clickFlag && null != mAdSplash && !TextUtils.isEmpty(mAdSplash.clickUrl)
                    && null != mSplashAdControl) {
                clickFlag = false;

                //开屏点击通知
                if (mAdSplash.splashShowType == 4) {
                    // Type-4 own ads use the random card background, so its index is reported with
                    // the click.
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_NATIVE_BG_CLICK, String.valueOf(smallGdtBgIndex));
                }
                //如果是需要记录点击坐标
                AdSplashVideo clickAdSplash = mSplashAdControl.getAdInfo();
                if (clickAdSplash != null && clickAdSplash.addCoordinate == 1) {
                    int viewWidth = v.getWidth();
                    int viewHeight = v.getHeight();
                    if (mSplashAdControl != null) {
                        // When no ACTION_UP was seen but a down point was, the down point stands
                        // in for the up point: down (120, 340) with no up gives up (120, 340).
                        // When neither was seen, both stay -999.
                        if (upX == FULL_X && downX != upX) {
                            upX = downX;
                        }
                        if (upY == FULL_X && downY != upY) {
                            upY = downY;
                        }
                        clickAdSplash.up_x = upX;
                        clickAdSplash.up_y = upY;
                        clickAdSplash.down_x = downX;
                        clickAdSplash.down_y = downY;
                        clickAdSplash.adViewHeight = viewHeight;
                        clickAdSplash.viewWidth = viewWidth;
                        mSplashAdControl.setAdInfo(clickAdSplash);
                    }
                }


                // The control handles the actual click; 101 is passed through as is.
                mSplashAdControl.setClick(v, 101);
                if (null != clickAdSplash) {
                    //原生打开方式，点击后结束开屏
                    if (clickAdSplash.openType != null && clickAdSplash.openType == MojiAdOpenType.OPEN_NATIVE) {
                        // Only the OPEN_NATIVE open type ends the splash, and it is the one path
                        // here that reports bClickFinish true; other open types leave the
                        // countdown running.
                        finishSplash(true);
                    }
                }
            } else if (clickFlag && null != mSplashThird && mSplashThird.partener == ThirdAdPartener.PARTENER_GDT
                    && null != mSplashThird.tencentAd && null != mIvSmallGdt) {//广点通小图点击事件
                // The click is taken only for a small SDK ad (type 4) whose control exists; for
                // any other third-party ad the tap does nothing.
                if (null != smallGdtControl && null != mSplashThird && mSplashThird.splashShowType == 4) {
                    clickFlag = false;

                    //如果是需要记录点击坐标
                    if (smallGdtControl.getAdInfo().addCoordinate == 1) {
                        // The same up-from-down substitution as in the own-ad branch is applied
                        // before the coordinates go into the third-party ad info.
                        AdSplashThird clickAdSplash = smallGdtControl.getAdInfo();
                        if (clickAdSplash != null) {
                            int viewWidth = v.getWidth();
                            int viewHeight = v.getHeight();
                            if (smallGdtControl != null) {
                                if (upX == FULL_X && downX != upX) {
                                    upX = downX;
                                }
                                if (upY == FULL_X && downY != upY) {
                                    upY = downY;
                                }
                                clickAdSplash.up_x = upX;
                                clickAdSplash.up_y = upY;
                                clickAdSplash.down_x = downX;
                                clickAdSplash.down_y = downY;
                                clickAdSplash.adViewHeight = viewHeight;
                                clickAdSplash.viewWidth = viewWidth;
                                smallGdtControl.setAdInfo(clickAdSplash);
                            }
                        }
                    }
                    //开屏点击通知
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_NATIVE_BG_CLICK, String.valueOf(smallGdtBgIndex));
                    // The click is recorded against the small image view, not the tapped area, and
                    // the splash then ends as a non-click finish.
                    smallGdtControl.setClick(mIvSmallGdt);
                    finishSplash(false);
                }
            }
        });

        // Forwards to the click area's performClick so the button and the area share one handler;
        // performClick skips the touch listener, so coordinates come from the last touch or stay
        // -999.
        mIvSmallGdtClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MJLogger.d("sea", "sea splash onClick mIvSmallGdtClick");
                if (mClickView != null) {
                    mClickView.performClick();
                }
            }
        });//广点通原生点击事件
    }

    /**
     * Ignores both arguments; it only inflates and wires the layout, and the data arrives later
     * through fillData or showSplash.
     */
    @Override
    public View createView(AdMojiSplash data, String pageFlag) {
        mSplashRootView = getView(R.layout.layout_splash_ad);
        setUpView(mSplashRootView);
        bindClickListeners();
        return mSplashRootView;
    }

    /**
     * Coordinates are relative to the touched view and truncated to int; move and cancel events
     * are ignored, so only the last down and last up are kept.
     */
    private void recordTouchPosition(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                break;
        }
    }

    @Override
    public void update(AdMojiSplash data, String pageFlag) {

    }

    /**
     * Delegates with bReq false, so showMojiSplash sends none of its AdStatistics show or no-ad
     * reports on this route.
     */
    @Override
    public void fillData(AdMojiSplash mSplash, String pageFlag) {
        MJLogger.v("zdxsplashbid", "   通过抽象filldata方法给开屏广告设置展示数据   ");
        showSplash(mSplash, false);
    }

    /**
     * bReq only controls whether showMojiSplash reports AdStatistics show or no-ad events. SDK
     * styles are tried before the own ad, and each style needs hasSDKAdReady.
     */
    public void showSplash(AdMojiSplash mSplash, boolean bReq) {
        MJLogger.d("zdxsplashbid", "showSplash 000   " + (mSplash != null) + "    " + (mSplash != null && mSplash.isValid()));
        // A null or invalid bundle ends the splash at once without showing anything.
        if (mSplash == null || !mSplash.isValid()) {
            finishSplash(false);
        } else {
            // Only bundles marked AD_THIRD_SDK_PRIORITY, with a context, try SDK ads; any other
            // position goes straight to the own ad.
            if (mSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && this.mContext != null) {
                int splashShowType = -1;
                if (mSplash.adSplashThirdToShow != null) {
                    splashShowType = mSplash.adSplashThirdToShow.splashShowType;
                } else if (mSplash.mojiSpalsh != null) {
                    splashShowType = mSplash.mojiSpalsh.splashShowType;
                }
                // Checks run in a fixed order (small, full-screen, isThirdTouTiaoFullScreenAd,
                // isThirdXiaomiScreenAd) and the first match wins; an SDK ad that is not ready
                // falls to the last branch.
                if (mSplash.isSmallThirdGdtAd(mSplash.adSplashThirdToShow) && mSplash.adSplashThirdToShow.hasSDKAdReady) {
                    MJLogger.d("zdxsplashbid", "showSplash  广点通半屏样式 ");
                    // The small style needs the tencentAd object; without it the own ad is shown
                    // instead, and with neither the splash ends.
                    if (mSplash.adSplashThirdToShow.tencentAd != null) {
                        showSmallGdtAd(mSplash.adSplashThirdToShow);
                        showGdtVipEntry();
                    } else if (mSplash.mojiSpalsh != null) {
                        if (mSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            MJLogger.d("zdxsplashbid", "sdk展示失败，展示补量的广告 " + mSplash.mojiSpalsh.id);
                        }
                        MJLogger.d("zdxsplashbid", "sea--splash--gdt failed-ready show moji ad");
                        showMojiSplash(mSplash.mojiSpalsh, bReq);
                        showSplashVipEntry();
                    } else {
                        finishSplash(false);
                    }
                } else if (mSplash.isThirdGdtFullScreenAd(mSplash.adSplashThirdToShow) && mSplash.adSplashThirdToShow.hasSDKAdReady) {
                    // The SDK draws into mFlSplash, which loadSDKData handed over, so the own
                    // background, click area and own skip are hidden and the SDK skip container is
                    // shown. This path starts no countdown of its own.
                    MJLogger.d("zdxsplashbid", "showSplash  广点通全屏样式 ");
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SPLASH_SHOW, String.valueOf(mSplash.adSplashThirdToShow.id));
                    mIvShadowBg.setImageDrawable(null);
                    mIvShadowBg.setVisibility(View.GONE);
                    mIvBg.setImageDrawable(null);
                    mIvBg.setVisibility(View.GONE);
                    mIllizalLogo.setVisibility(mSplash.adSplashThirdToShow.isShowAdSign ? View.VISIBLE : View.GONE);
                    mIvLogo.setVisibility(View.VISIBLE);
                    mRlSmallGdtFullSkip.setVisibility(View.VISIBLE);
                    mLlClick.setVisibility(View.GONE);
                    mSkeepLayout.setVisibility(View.GONE);

                    showGdtVipEntry();//广点通的会员入口的状态
                    saveShownAdId(mSplash.adSplashThirdToShow.id);
                    if (null != mOnViewShowListener) {
                        mOnViewShowListener.onSplashVisible();
                    }
                    notifAdShown();
                } else if (mSplash.isThirdTouTiaoFullScreenAd(mSplash.adSplashThirdToShow) && mSplash.adSplashThirdToShow.hasSDKAdReady) {
                    // Same as the full-screen branch above, except that gdtSkipRl is also hidden,
                    // which moves the VIP entry placed by showGdtVipEntry to its top-right spot.
                    MJLogger.d("zdxsplashbid", "showSplash  头条半屏样式 ");
                    gdtSkipRl.setVisibility(View.GONE);
                    mIvShadowBg.setImageDrawable(null);
                    mIvShadowBg.setVisibility(View.GONE);
                    mIvBg.setImageDrawable(null);
                    mIvBg.setVisibility(View.GONE);
                    mIllizalLogo.setVisibility(mSplash.adSplashThirdToShow.isShowAdSign ? View.VISIBLE : View.GONE);
                    mIvLogo.setVisibility(View.VISIBLE);
                    mRlSmallGdtFullSkip.setVisibility(View.VISIBLE);
                    mLlClick.setVisibility(View.GONE);
                    mSkeepLayout.setVisibility(View.GONE);

                    showGdtVipEntry();//头条的会员入口的状态
                    saveShownAdId(mSplash.adSplashThirdToShow.id);
                    if (null != mOnViewShowListener) {
                        mOnViewShowListener.onSplashVisible();
                    }
                    notifAdShown();
                } else if (mSplash.isThirdXiaomiScreenAd(mSplash.adSplashThirdToShow) && mSplash.adSplashThirdToShow.hasSDKAdReady) {
                    // This SDK style only counts as shown and then ends the splash straight away,
                    // handing control back to the finish listener.
                    MJLogger.d("zdxsplashbid", "小米SDK 开屏样式 " + mSplash.adSplashThirdToShow.id);
                    notifAdShown();//小米广告显示
                    finishSplash(false);
                } else {
                    // Fallback when no SDK style was ready: the own ad is shown if present,
                    // otherwise the splash ends.
                    if (null != mSplash && null != mSplash.mojiSpalsh) {
                        if (mSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            MJLogger.d("zdxsplashbid", "sdk展示失败，展示补量的广告 " + mSplash.mojiSpalsh.id);
                        }
                        showMojiSplash(mSplash.mojiSpalsh, bReq);
                        showSplashVipEntry();
                    } else {
                        finishSplash(false);
                    }
                }
            } else {
                // Non-SDK positions show the own ad; a null mojiSpalsh is handled inside
                // showMojiSplash, which then ends the splash.
                MJLogger.d("zdxsplashbid", "sea--splash--ready show moji ad");
                showMojiSplash(mSplash.mojiSpalsh, bReq);
                showSplashVipEntry();
            }
        }
    }

    //广告展示后的统计与回调
    private void notifAdShown() {
        // The show event only fires for non-VIP accounts; the page start and the onSplashStarted
        // callback run for every account.
        if (!AccountProvider.getInstance().getIsVip()) {
            EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_AD_SPLASH_AD_SW, "1");
        }
        EventManager.onPageStart(PAGE_TAG_SPLASH2);
        if (null != mOnViewShowListener) {
            mOnViewShowListener.onSplashStarted();
        }
    }

    /**
     * Needs a non-empty filePath and a context. It stores the ad, creates a fresh SplashAdControl
     * for it and branches on showType: images are displayed, videos are handed off, any other type
     * ends the splash.
     */
    private void showMojiSplash(AdSplash mAdSplash, boolean bReq) {
        MJLogger.d("zdxsplashbid", "isBg: " + bReq + "     ,adSplash != null:" + (mAdSplash != null) + "     ,mContext != null" + (this.mContext != null) + "     ,adSplash.filePath: " + (mAdSplash != null ? mAdSplash.filePath : null));
        if (mAdSplash == null || TextUtils.isEmpty(mAdSplash.filePath) || this.mContext == null) {
            finishSplash(false);
        } else {
            this.mAdSplash = mAdSplash;
            if (null != mSplashRootView) {
                // Prefers the inflated root view's context and falls back to the creator's
                // mContext.
                mSplashAdControl = new SplashAdControl(mSplashRootView.getContext());
            } else {
                mSplashAdControl = new SplashAdControl(mContext);
            }
            mSplashAdControl.setAdInfo(mAdSplash);
            if (mAdSplash.showType == MojiAdShowType.SPLASH_IMAGE) {
                if (bReq) {
                    AdStatistics.getInstance().showSplashAd(this.mAdSplash.sessionId);
                }
                // The click area is sized before the content appears, so the tappable share of the
                // screen matches clickArea from the first frame.
                updateClickArea();
                // The ad's showTime, in milliseconds, becomes the countdown length used later by
                // showAdContent.
                durationSplash = mAdSplash.showTime;
                if (mbIfShowDefaultSplash) {
                    mIvBg.setVisibility(View.VISIBLE);
                }
                mRlSmallGdtFullSkip.setVisibility(View.GONE);//默认隐藏广点通全屏布局
                showSplashByType();
            } else if (mAdSplash.showType == MojiAdShowType.SPLASH_VIDEO) {
                // Video: the root view is hidden and the ad goes to onSplashVideo; with no
                // listener set the splash just ends.
                if (bReq) {
                    AdStatistics.getInstance().showSplashAd(this.mAdSplash.sessionId);
                }
                if (null != mSplashRootView) {
                    mSplashRootView.setVisibility(View.GONE);
                }

                if (null != mOnFinishListener) {
                    mOnFinishListener.onSplashVideo(this.mAdSplash);
                } else {
                    finishSplash(false);
                }
            } else {
                // Any other show type is reported as no ad when bReq is set, and the splash ends.
                if (bReq) {
                    AdStatistics.getInstance().noSplashAd(mAdSplash.sessionId);
                }
                finishSplash(false);
            }
        }
    }

    /**
     * Used by splash types 3 and 5 once the bitmap is in memory; a missing or recycled bitmap ends
     * the splash.
     */
    private void showFullBitmap() {
        if (null == mAdSplash || null == mAdSplash.bitmap || mAdSplash.bitmap.isRecycled()) {
            finishSplash(false);
        } else {
            // Only API-priority ads of type 3 get the aspect check: height / width must lie
            // between 0.30 and 4. 1080x2400 gives 2.22 and passes, 1080x300 gives 0.28 and
            // 400x1800 gives 4.5, both rejected; a zero width counts as ratio 1.
            if (mAdSplash != null && mAdSplash.adPositionStat != null
                    && mAdSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
                    && mAdSplash.splashShowType == 3) {
                Bitmap bmp = mAdSplash.bitmap;

                if (bmp != null && !bmp.isRecycled()) {
                    int height = bmp.getHeight();
                    int width = bmp.getWidth();

                    float ratio = width != 0 ? (float) height / width : 1;
                    if (ratio > 4f || ratio < 0.30f) {//非正常比例的图片
                        // The rejection goes out both as a request and as an event carrying the
                        // same JSON; a JSONException is logged and the event is still sent with
                        // whatever fields were put.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("ad_id", String.valueOf(mAdSplash.id));
                            jsonObject.put("image_url", mAdSplash.imageInfo != null && !TextUtils.isEmpty(mAdSplash.imageInfo.imageUrl) ? mAdSplash.imageInfo.imageUrl : "");
                            jsonObject.put("splash_api_illegal_type", 1);
                            new AdSDKConsumeTimeStatRequest(jsonObject).execute();
                        } catch (JSONException e) {
                            MJLogger.e("SplashViewCreater", e);
                        }
                        EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_AD_SPLASH_IMAGEERROR_SW, jsonObject.toString());
                        // 特殊比例的图片不展示
                        finishSplash(false);
                        return;
                    }
                }
            }
            // API-priority ads other than type 5 are fitted and centred; types 5 and the rest go
            // to the matrix branch below.
            RelativeLayout.LayoutParams param;
            if (mAdSplash != null && mAdSplash.adPositionStat != null
                    && mAdSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
                    && mAdSplash.splashShowType != 5) {
                param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // With a blurred copy, the blur fills the screen behind, and the main image is
                // limited to the logo's top edge so it ends above the logo; before layout that top
                // is 0 and the image stays full height.
                if (null != mAdSplash.bitmapShadow && !mAdSplash.bitmapShadow.isRecycled()) {

                    if (null != mIvShadowBg) {
                        mIvShadowBg.setVisibility(View.VISIBLE);
                        mIvShadowBg.setImageBitmap(mAdSplash.bitmapShadow);//模糊背景图
                    }
                    int bottomHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
                    if (mIvLogo != null && mIvLogo.getTop() != 0) {
                        bottomHeight = mIvLogo.getTop();
                    }
                    param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomHeight);
                } else {
                    if (null != mIvShadowBg) {
                        mIvShadowBg.setVisibility(View.GONE);
                    }
                    mIvBg.setBackgroundColor(Color.WHITE);

                }
                mIvBg.setLayoutParams(param);
                mIvBg.setImageBitmap(mAdSplash.bitmap);
                mIvBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                // The matrix branch scales the bitmap to the screen width and anchors it at the
                // top, so a tall image is cropped at the bottom.
                if (null != mIvShadowBg) {
                    mIvShadowBg.setVisibility(View.GONE);
                }
                param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                mIvBg.setLayoutParams(param);


                int width = mAdSplash.bitmap.getWidth();

                // The scale is the bitmap width over the screen width, and the matrix applies its
                // inverse: a 720 px bitmap on a 1080 px screen gives 0.667, drawn at 1.5x.
                float scale = width / (float) DeviceTool.getScreenWidth();
                Matrix matrix = new Matrix();
                matrix.setScale(1 / scale, 1 / scale);
                if (mAdSplash.splashShowType == 5) {
                    int height = mAdSplash.bitmap.getHeight();
                    //按宽度缩放后的实际高度
                    int realHeight = (int) (height / scale);
                    // Type 5 shifts a tall image up by half of its overflow past the screen and
                    // status bar. With scale 1, a 2600 px image, a 2340 px screen and an 80 px
                    // status bar give -(2600 - 2340 - 80) / 2 = -90; preTranslate applies the
                    // shift before the scale, so it is in bitmap pixels.
                    if (realHeight > DeviceTool.getScreenHeight()) {
                        //超出屏幕时向上偏移
                        matrix.preTranslate(0, (-(realHeight - DeviceTool.getScreenHeight() - DeviceTool.getStatusBarHeight())) / 2);
                    }
                    MJLogger.v("zdxfullsplash", "-- 素材真实大小 width-" + width + "  height- " + height + "     渲染大小-- realHeight- " + realHeight + "    偏移量- " + (-(realHeight - DeviceTool.getScreenHeight() - DeviceTool.getStatusBarHeight())) / 2 + "      " + DeviceTool.getScreenHeight() + "   " + DeviceTool.getStatusBarHeight() + "    " + (1 / scale));

                }
                mIvBg.setBackgroundColor(Color.WHITE);
                mIvBg.setImageBitmap(mAdSplash.bitmap);
                mIvBg.setScaleType(ImageView.ScaleType.MATRIX);
                mIvBg.setImageMatrix(matrix);
            }
            // Makes the content visible, records the show and starts the countdown; the logo and
            // ad-sign setup that follows runs after the countdown has started.
            showAdContent();

            mIllizalLogo.setVisibility(mAdSplash.isShowAdSign ? View.VISIBLE : View.GONE);
            if (mAdSplash.splashShowType == 5) {//拉伸样式
                //最底部，logo布局
                RelativeLayout.LayoutParams logoParam = (RelativeLayout.LayoutParams) mContentMojiLogo.getLayoutParams();
                // The stretched style moves the logo row to the bottom of its parent.
                logoParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mContentMojiLogo.setLayoutParams(logoParam);
            }

            // The logo is loaded only when isShowLogo is 1, a URL exists and the ad sign is shown;
            // Picasso resizes it to 10dp square and its callback decides whether the logo view is
            // visible.
            if (mAdSplash.isShowLogo == 1 && mAdSplash.logo != null && !TextUtils.isEmpty(mAdSplash.logo.imageUrl)) {
                if (mAdSplash.isShowAdSign) {
                    Picasso.get().load(mAdSplash.logo.imageUrl)
                            .resize(DeviceTool.dp2px(10), DeviceTool.dp2px(10))
                            .into(mIvLogoIllizal, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    mIvLogoIllizal.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    mIvLogoIllizal.setVisibility(View.GONE);
                                }
                            });
                } else {
                    mIvLogoIllizal.setVisibility(View.GONE);
                }
            } else {
                mIvLogoIllizal.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches an image ad on splashShowType: 6 is the shake ad, 3 and 5 are full bitmaps, 4 is
     * the small card, and any other value ends the splash; an exception anywhere here also ends
     * it.
     */
    private void showSplashByType() {
        if (null == mAdSplash || null == mIvBg) {
            finishSplash(false);
            return;
        }
        try {
            // Shake ads hide the blurred backdrop, since only the main image and the two shake
            // frames are drawn.
            if (mAdSplash.splashShowType == 6) {
                mIvShadowBg.setImageDrawable(null);
                mIvShadowBg.setVisibility(View.GONE);
                //检查主图文件是否存在
                if (TextUtils.isEmpty(mAdSplash.filePath) || !(new File(mAdSplash.filePath)).exists()) {
                    finishSplash(false);
                }
                //检查摇一摇素材文件是否存在
                if (null == mAdSplash.adSplashShakeInfoList || mAdSplash.adSplashShakeInfoList.size() <= 0) {
                    for (AdSplashShakeInfo mAdSplashShakeInfo : mAdSplash.adSplashShakeInfoList) {
                        if (null == mAdSplashShakeInfo || TextUtils.isEmpty(mAdSplashShakeInfo.getLocalFilePath()) || !(new File(mAdSplashShakeInfo.getLocalFilePath())).exists()) {
                            finishSplash(false);
                        }
                    }
                }
                // When any bitmap is missing, the files are decoded off the main thread;
                // onPostExecute runs on the main thread and either shows the content or ends the
                // splash.
                if (!isShakeReady(mAdSplash)) {
                    MJLogger.v("zdxshakesplash", "   从本地加载摇一摇素材  ");
                    new MJAsyncTask<Void, Void, Void>(ThreadPriority.HIGH) {
                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                int screenWidth = DeviceTool.getScreenWidth();
                                int screenHeight = DeviceTool.getScreenHeight();
                                //先加载主图
                                if (null == mAdSplash.bitmap || mAdSplash.bitmap.isRecycled()) {
                                    // The main image is decoded only when it is absent or
                                    // recycled, and only from a file whose MD5 matches;
                                    // checkFileMd5 rejects an empty hash, so a file with no
                                    // expected hash is never decoded.
                                    File localFile = new File(mAdSplash.filePath);
                                    if (localFile.exists() && checkFileMd5(localFile, mAdSplash.md5)) {
                                        mAdSplash.bitmap = AdUtil.getBitmapByFile(localFile, screenWidth, screenHeight, false);
                                    }
                                }
                                //再加载摇一摇素材
                                for (AdSplashShakeInfo mAdSplashShakeInfo : mAdSplash.adSplashShakeInfoList) {
                                    // Shake frames are decoded in list order, and the display
                                    // later binds entries 0 and 1 to the two frame views.
                                    if (null == mAdSplashShakeInfo.getLocalFileBitmap() || mAdSplashShakeInfo.getLocalFileBitmap().isRecycled()) {
                                        File localFile = new File(mAdSplashShakeInfo.getLocalFilePath());
                                        if (localFile.exists() && checkFileMd5(localFile, mAdSplashShakeInfo.getMd5())) {
                                            mAdSplashShakeInfo.setLocalFileBitmap(AdUtil.getBitmapByFile(localFile, screenWidth, screenHeight, false));
                                        }

                                    }
                                }
                            } catch (Exception e) {
                                finishSplash(false);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Readiness is checked again, because a file that fails the MD5 check
                            // leaves its bitmap null without any error.
                            if (isShakeReady(mAdSplash)) {
                                showShakeContent();
                            } else {
                                finishSplash(false);
                            }

                        }
                    }.execute(ThreadType.NORMAL_THREAD);
                } else {
                    MJLogger.v("zdxshakesplash", "   直接展示摇一摇素材  ");
                    // When everything is already in memory, the display is posted to the image
                    // view's queue so it runs on the main thread, just as the decode route does.
                    mIvBg.post(new Runnable() {
                        @Override
                        public void run() {
                            showShakeContent();
                        }
                    });
                }
            } else if (mAdSplash.splashShowType == 3 || mAdSplash.splashShowType == 5) {
                // Types 3 and 5 decode the file when the bitmap is absent or recycled; a missing
                // file or a hash mismatch ends the splash.
                if (null == mAdSplash.bitmap || mAdSplash.bitmap.isRecycled()) {
                    final File localFile = new File(mAdSplash.filePath);
                    if (localFile.exists() && checkFileMd5(localFile, mAdSplash.md5)) {
                        MJLogger.d("zdxadjustsplash", "加载本地文件22222   " + Thread.currentThread().getName());
                        new MJAsyncTask<Void, Bitmap, Bitmap[]>(ThreadPriority.HIGH) {
                            @Override
                            protected Bitmap[] doInBackground(Void... params) {
                                MJLogger.d("bt_splash", "splashShowType:" + mAdSplash.splashShowType);
                                int screenWidth = DeviceTool.getScreenWidth();
                                int screenHeight = DeviceTool.getScreenHeight();
                                Bitmap bmp = AdUtil.getBitmapByFile(localFile, screenWidth, screenHeight, false);
                                // 补量模糊处理
                                if (mAdSplash != null && mAdSplash.adPositionStat != null
                                        && mAdSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
                                        && mAdSplash.splashShowType == 3) {
                                    Bitmap blurBmp;
                                    try {
                                        // API-priority type-3 ads also get a blurred copy for the
                                        // backdrop; a blur failure falls back to the original
                                        // bitmap.
                                        blurBmp = FastBlur.doBlur(bmp, 60, 8f, false);
                                    } catch (Exception e) {
                                        MJLogger.e("SplashViewCreater", e);
                                        blurBmp = bmp;
                                    }
                                    // The same reference coming back means no separate blur
                                    // exists, so the second slot stays null and showFullBitmap
                                    // uses a white background instead.
                                    if (bmp == blurBmp) {
                                        return new Bitmap[]{bmp, null};
                                    }
                                    return new Bitmap[]{bmp, blurBmp};
                                }
                                return new Bitmap[]{bmp, null};
                            }

                            @Override
                            protected void onPostExecute(Bitmap[] pics) {
                                super.onPostExecute(pics);
                                // A null first element means the decode failed; otherwise both
                                // bitmaps are stored on the ad before display.
                                if (null == pics || pics.length <= 0 || null == pics[0] || pics[0].isRecycled()) {
                                    finishSplash(false);
                                } else {
                                    mAdSplash.bitmap = pics[0];
                                    mAdSplash.bitmapShadow = pics[1];
                                    showFullBitmap();
                                }
                            }
                        }.execute(ThreadType.NORMAL_THREAD);
                    } else {
                        finishSplash(false);
                    }
                } else {
                    mIvBg.post(new Runnable() {
                        @Override
                        public void run() {
                            MJLogger.d("zdxadjustsplash", "加载内存中的 bitmap  " + Thread.currentThread().getName());
                            showFullBitmap();
                        }
                    });
                }
            } else if (mAdSplash.splashShowType == 4) {
                showSmallAdStyle(mAdSplash);
            } else {
                finishSplash(false);
            }
        } catch (Exception e) {
            MJLogger.e("SplashAdFragment", e);
            finishSplash(false);
        }
    }

    /**
     * Shared by the full-bitmap and shake paths: it shows the content, saves the ad id, records
     * the show and starts the countdown.
     */
    private void showAdContent() {
        if (null != mIvBg) {
            mIvBg.setVisibility(View.VISIBLE);
        }
        if (null != mIvLogo) {
            if (mAdSplash != null) {
                // The two logos exclude each other: type 5 shows the full-style logo, every other
                // type shows the regular one.
                mIvLogo.setVisibility((mAdSplash.splashShowType != 5) ? View.VISIBLE : View.GONE);
            }
            if (null != mIvLogoFullStyleMoji) {
                mIvLogoFullStyleMoji.setVisibility(mAdSplash.splashShowType == 5 ? View.VISIBLE : View.GONE);
            }
        }
        if (null != mLlClick) {
            mLlClick.setVisibility(View.VISIBLE);
        }
        if (null != mOnViewShowListener) {
            mOnViewShowListener.onSplashVisible();
        }
        if (null != mAdSplash) {
            saveShownAdId(this.mAdSplash.id);
        }
        // The show is recorded and reported only when the own-ad control exists; showMojiSplash
        // creates it before any path that reaches here.
        if (null != mSplashAdControl) {
            mSplashAdControl.recordShow();
            notifAdShown();
        }

        // Countdown example with 3000 ms: the label shows 3; the thread posts a tick and each tick
        // lowers the value, giving 2, then 1, then 0; the tick that finds 0 ends the splash about
        // 3 seconds after start, and the value drops to -1, which stops the thread loop.
        countdown = (int) (durationSplash / 1000);
        updateSkipText();


        // The worker thread posts a tick only when the handler has moved countdown on since the
        // last post, then sleeps one second; all UI changes happen in the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (countdown >= 0) {
                        if (lastCountdown != countdown) {
                            lastCountdown = countdown;
                            handler.obtainMessage(1).sendToTarget();
                            Thread.sleep(1000);
                        }
                    }
                } catch (Exception e) {
                    finishSplash(false);
                }
            }
        }).start();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so ticks
     * run on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // At zero the splash ends, and the decrement to -1 ends the worker thread's
                    // loop.
                    if (countdown <= 0) {
                        finishSplash(false);
                        countdown--;
                    } else {
                        updateSkipText();
                        countdown--;
                    }
                    break;
            }
        }
    };

    /**
     * Shows both skip containers and writes the same countdown-plus-skip text to the own and SDK
     * skip labels, so whichever is on screen stays in step.
     */
    private void updateSkipText() {
        if (mRlSmallGdtFullSkip != null) {
            mRlSmallGdtFullSkip.setVisibility(View.VISIBLE);
        }
        if (mSkeepLayout != null) {
            mSkeepLayout.setVisibility(View.VISIBLE);
        }
        if (mTvSkipImg != null) {
            // The text is the number, a space, then the localized skip string.
            mTvSkipImg.setText(new StringBuffer().append(countdown).append(" ").append(mContext.getResources().getString(R.string.ad_skip)));
        }
        if (mTvSkip != null) {
            mTvSkip.setText(new StringBuffer().append(countdown).append(" ").append(mContext.getResources().getString(R.string.ad_skip)));
        }
    }

    /**
     * Volatile because the handler changes it on the main thread while the worker thread reads it.
     */
    volatile int countdown = 3;
    /**
     * Starts at -1 so the worker thread's first check always posts a tick.
     */
    private volatile int lastCountdown = -1;

    //小图广告图片加载回调
    public class MyTarget implements Target {
        /**
         * Picasso holds Targets only weakly, so this one lives in a field; setAdSplash must be
         * called before each load so the callbacks report against the right session.
         */
        private AdSplash splash;

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // SDK-priority ads also send an extra show event; every ad then logs the end time of
            // its image request.
            if (splash != null) {
                if (splash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_GDT_SMALL_SPLASH_SHOW, "time:1050");
                }
                AdStatistics.getInstance().endRequestSplashImg(splash.sessionId, System.currentTimeMillis());
            }
            showSmallGdtBitmap(splash, bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (splash != null) {
                AdStatistics.getInstance().requestSplashImgFail(splash.sessionId);
            }
            finishSplash(false);
        }

        public void setAdSplash(AdSplash splash) {
            this.splash = splash;
        }
    }
    private MyTarget target = new MyTarget();

    /**
     * onSplashFinish gets true only from an OPEN_NATIVE click or from onFinish(true);
     * onSplashVideo receives video own ads.
     */
    public interface OnFinishListener {
        void onSplashFinish(boolean bClickFinish);

        void onSplashVideo(AdSplashVideo adSplashVideo);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }


    /**
     * 展示结束，
     */
    private boolean finished;

    /**
     * Ends the splash once: later calls return early, and the listener is dropped after it is
     * notified so it cannot fire twice.
     */
    private void finishSplash(boolean bClickFinish) {
        MJLogger.d("zdxsplashbid", "showSplash isClick-" + bClickFinish + "     inFinish--" + finished);
        // The shake sensor is stopped on every call, even when the splash has already finished.
        if (null != mSensorManagerHelper) {
            mSensorManagerHelper.stop();
        }
        if (finished)
            return;
        finished = true;
        if (null != mOnFinishListener) {
            mOnFinishListener.onSplashFinish(bClickFinish);
            mOnFinishListener = null;
        }
    }

    /**
     * onSplashVisible fires when content becomes visible; onSplashStarted fires from notifAdShown.
     */
    public interface OnViewShowListener {
        void onSplashVisible();

        void onSplashStarted();
    }

    private void showSplashVipEntry() {
        // Reads the VIP entry settings from preferences; the own-ad variant puts the entry left of
        // the own skip button and hides the SDK variant.
        BasePreferences preferences = new DefaultPrefer();
        String title = preferences.getString(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_TITLE, "");
        String linkParam = preferences.getString(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_LINK_PARAM, "");
        int linkType = preferences.getInt(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_LINK_TYPE, 0);
        int linkSubType = preferences.getInt(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_LINK_SUB_TYPE, 0);
        // The entry needs both a title and a link parameter; with either one empty, both entries
        // are hidden.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(linkParam)) {
            mOpenVipGdtTv.setVisibility(View.GONE);
            mOpenVipTv.setVisibility(View.GONE);
        } else {
            mOpenVipGdtTv.setVisibility(View.GONE);
            mOpenVipTv.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams sRl = (RelativeLayout.LayoutParams) mOpenVipTv.getLayoutParams();
            sRl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // LEFT_OF places the entry beside the own skip container, 10dp from it and 10dp below
            // the status bar.
            sRl.addRule(RelativeLayout.LEFT_OF, mSkeepLayout.getId());
            sRl.setMargins(0, topHeight + DeviceTool.dp2px(10), DeviceTool.dp2px(10), 0);
            mOpenVipTv.setLayoutParams(sRl);
            mOpenVipTv.setText(title);
            mOpenVipTv.setOnClickListener(v -> {
                EventJumpTool.processJump(linkType, linkSubType, linkParam);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SPLASH_NOAD_CK);
            });
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SPLASH_NOAD_SW);
        }
    }

    /**
     * Created lazily by showShakeContent and stopped by finishSplash.
     */
    private SensorManagerHelper mSensorManagerHelper;


    /**
     * Milliseconds of the last accepted shake; shakes within 350 ms of it are ignored.
     */
    private long lastShakeTime = 0;// 防误触

    /**
     * Ready means a live main bitmap and at least two shake entries, each with an existing local
     * file and a live bitmap.
     */
    private boolean isShakeReady(AdSplash mAdSplash) {
        if (null == mAdSplash) {
            return false;
        }
        // A null or empty shake list fails at once.
        if (null != mAdSplash.bitmap && !mAdSplash.bitmap.isRecycled() && null != mAdSplash.adSplashShakeInfoList && !mAdSplash.adSplashShakeInfoList.isEmpty()) {
            // A list with a single entry fails because the display binds two frames; three fully
            // loaded entries pass, but only the first two are shown.
            if (mAdSplash.adSplashShakeInfoList.size() < 2) {
                return false;
            }
            for (AdSplashShakeInfo mAdSplashShakeInfo : mAdSplash.adSplashShakeInfoList) {
                if (null == mAdSplashShakeInfo || TextUtils.isEmpty(mAdSplashShakeInfo.getLocalFilePath()) || !(new File(mAdSplashShakeInfo.getLocalFilePath())).exists() || null == mAdSplashShakeInfo.getLocalFileBitmap() || mAdSplashShakeInfo.getLocalFileBitmap().isRecycled()) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }


    /**
     * Draws the main image at screen width on a transparent background and lays the two shake
     * frames over it, each scaled the same way; the first frame is visible and the second starts
     * INVISIBLE.
     */
    private void showShakeContent() {
        if (isShakeReady(mAdSplash)) {
            // Same width scaling as showFullBitmap: the bitmap width over the screen width, with
            // the matrix using the inverse.
            float scale = mAdSplash.bitmap.getWidth() / (float) DeviceTool.getScreenWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(1 / scale, 1 / scale);
            mIvBg.setBackgroundColor(Color.TRANSPARENT);
            mIvBg.setImageBitmap(mAdSplash.bitmap);
            mIvBg.setScaleType(ImageView.ScaleType.MATRIX);
            mIvBg.setImageMatrix(matrix);
            //两个摇一摇素材，按屏幕宽度缩放
            if (null != mAdSplash.adSplashShakeInfoList && mAdSplash.adSplashShakeInfoList.size() >= 2 && null != mIvShakeOne && null != mIvShakeTwo) {

                // Each frame gets its own scale from its own bitmap width, so frames of different
                // widths all come out at screen width.
                float oneScale = mAdSplash.adSplashShakeInfoList.get(0).getLocalFileBitmap().getWidth() / (float) DeviceTool.getScreenWidth();
                Matrix oneMatrix = new Matrix();
                oneMatrix.setScale(1 / oneScale, 1 / oneScale);
                mIvShakeOne.setBackgroundColor(Color.WHITE);
                mIvShakeOne.setImageBitmap(mAdSplash.adSplashShakeInfoList.get(0).getLocalFileBitmap());
                mIvShakeOne.setScaleType(ImageView.ScaleType.MATRIX);
                mIvShakeOne.setImageMatrix(oneMatrix);
                mIvShakeOne.setVisibility(View.VISIBLE);

                float twoScale = mAdSplash.adSplashShakeInfoList.get(1).getLocalFileBitmap().getWidth() / (float) DeviceTool.getScreenWidth();
                Matrix txtMatrix = new Matrix();
                txtMatrix.setScale(1 / twoScale, 1 / twoScale);
                mIvShakeTwo.setBackgroundColor(Color.WHITE);
                mIvShakeTwo.setImageBitmap(mAdSplash.adSplashShakeInfoList.get(1).getLocalFileBitmap());
                mIvShakeTwo.setScaleType(ImageView.ScaleType.MATRIX);
                mIvShakeTwo.setImageMatrix(txtMatrix);
                // Starting the second frame INVISIBLE keeps its size in the layout, so toggling
                // frames does not move anything.
                mIvShakeTwo.setVisibility(View.INVISIBLE);

                //展示摇一摇布局
                mRlShake.setVisibility(View.VISIBLE);
            } else {
                finishSplash(false);
            }
            showAdContent();
            // 摇一摇传感器
            if (null == mSensorManagerHelper) {
                // The sensor helper is reused across calls; only the shake listener is replaced.
                mSensorManagerHelper = new SensorManagerHelper(mContext);
            }
            // 设置摇晃监听
            mSensorManagerHelper.setOnShakeListener(() -> {
                // Shakes closer than 350 ms to the last accepted one are dropped, so a single
                // shake motion cannot flip the frames twice.
                if (System.currentTimeMillis() - lastShakeTime < 350) {
                    return;
                }
                lastShakeTime = System.currentTimeMillis();
                MJLogger.v("zdxshakesplash", "  ----摇动监听 ");
                //在两个素材中切换展示，并上报相应的打点数据
                if (mIvShakeOne.getVisibility() != View.VISIBLE) {
                    // Each accepted shake shows the hidden frame and reports that frame's exposure
                    // URL and parameters. Because frame one starts visible, the first shake shows
                    // frame two and sends the page-2 event, and the second shake goes back to
                    // frame one.
                    mIvShakeOne.setVisibility(View.VISIBLE);
                    mIvShakeTwo.setVisibility(View.INVISIBLE);
                    JSONObject json = new JSONObject();
                    try {
                        MJLogger.v("zdxshakesplash", "  图1曝光打点 ");
                        json.put("mma_type", "other");
                        json.put("use_mma", false);
                        json.put("url", mAdSplash.adSplashShakeInfoList.get(0).getShowStaticsUrl());
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_AD_SPLASH_IMAGE_SH_PAGE_1, String.valueOf(mAdSplash.id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, json.toString()).setNewAdParams(mAdSplash.adSplashShakeInfoList.get(0).getAdStatShowParams()));
                    } catch (JSONException e) {
                        MJLogger.v("zdxshakesplash", "   " + e.toString());
                    }
                } else {
                    // Shows frame two and reports entry 1's exposure data under the page-2 tag.
                    mIvShakeTwo.setVisibility(View.VISIBLE);
                    mIvShakeOne.setVisibility(View.INVISIBLE);
                    JSONObject json = new JSONObject();
                    try {
                        MJLogger.v("zdxshakesplash", "  图2曝光打点 ");
                        json.put("mma_type", "other");
                        json.put("use_mma", false);
                        json.put("url", mAdSplash.adSplashShakeInfoList.get(1).getShowStaticsUrl());
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_AD_SPLASH_IMAGE_SH_PAGE_2, String.valueOf(mAdSplash.id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, json.toString()).setNewAdParams(mAdSplash.adSplashShakeInfoList.get(1).getAdStatShowParams()));
                    } catch (JSONException e) {
                        MJLogger.v("zdxshakesplash", "   " + e.toString());
                    }
                }
            });
            // The logo container follows isShowAdSign; it is placed at the right, above the shake
            // layout.
            mRlShakeLogo.setVisibility(mAdSplash.isShowAdSign ? View.VISIBLE : View.GONE);

            // With a loaded 12dp logo the container is 54dp wide; when the load fails or no logo
            // is set it is 40dp wide.
            if (mAdSplash.isShowLogo == 1 && null != mAdSplash.logo && !TextUtils.isEmpty(mAdSplash.logo.imageUrl)) {
                Picasso.get().load(mAdSplash.logo.imageUrl)
                        .resize(DeviceTool.dp2px(12), DeviceTool.dp2px(12))
                        .into(mIvShakeLogo, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(DeviceTool.dp2px(54), DeviceTool.dp2px(18));//摇一摇广告显示Logo
                                logoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                logoParam.addRule(RelativeLayout.ABOVE, R.id.ll_shake);
                                mRlShakeLogo.setGravity(Gravity.CENTER_VERTICAL);
                                mRlShakeLogo.setLayoutParams(logoParam);
                                mIvShakeLogo.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(DeviceTool.dp2px(40), DeviceTool.dp2px(18));//摇一摇广告显示Logo
                                logoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                logoParam.addRule(RelativeLayout.ABOVE, R.id.ll_shake);
                                mRlShakeLogo.setGravity(Gravity.CENTER_VERTICAL);
                                mRlShakeLogo.setLayoutParams(logoParam);
                                mIvShakeLogo.setVisibility(View.GONE);
                            }
                        });
            } else {
                RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(DeviceTool.dp2px(40), DeviceTool.dp2px(18));//摇一摇广告显示Logo
                logoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                logoParam.addRule(RelativeLayout.ABOVE, R.id.ll_shake);
                mRlShakeLogo.setGravity(Gravity.CENTER_VERTICAL);
                mRlShakeLogo.setLayoutParams(logoParam);
            }
        } else {
            finishSplash(false);
        }
    }

    /**
     * An empty expected hash fails, and otherwise the comparison is an exact, case-sensitive
     * string match against AdFileUtil's hash.
     */
    private boolean checkFileMd5(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        return md5.equals(AdFileUtil.getFileMD5String(file));
    }

    private void updateClickArea() {


        // clickArea is a percentage clamped to 0..100, so -5 becomes 0 and 120 becomes 100.
        if (mAdSplash != null) {
            int viewPercent = mAdSplash.clickArea;
            MJLogger.d("sea", "sea splash mSplashPercent:" + viewPercent);
            // The percentage is split as layout weights between the click area and the bottom
            // layout, each with height 0: 70 gives weights 70 and 30.
            if (viewPercent < 0) {
                viewPercent = 0;
            } else if (viewPercent > 100) {
                viewPercent = 100;
            }
            if (mClickView != null) {
                // A height of 0 with a weight lets the parent share the space by weight alone.
                mClickView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        0, viewPercent));
            }
            if (mBottomLayout != null) {
                mBottomLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        0, 100 - viewPercent));
            }
        }
    }

    /**
     * Used both for own type-4 ads and for small SDK ads passed as AdSplashThird; it hides every
     * full-screen piece before building the card.
     */
    private void showSmallAdStyle(AdSplash mAdSplash) {
        mIvShadowBg.setVisibility(View.GONE);
        mIvBg.setVisibility(View.GONE);
        mRlSmallGdtFullSkip.setVisibility(View.GONE);
        mIllizalLogo.setVisibility(View.GONE);
        mIvLogo.setVisibility(View.GONE);
        mIvLogoFullStyleMoji.setVisibility(View.GONE);
        try {
            // pageType 1 shows the star rating (when appStar is above 0) and the download button
            // image; other page types hide the stars and show the start button image.
            if (mAdSplash.pageType == 1) {
                if (mAdSplash.appStar > 0) {
                    mStarBar.setStarMark(mAdSplash.appStar * 1f);
                    mStarBar.setVisibility(View.VISIBLE);
                } else {
                    mStarBar.setVisibility(View.INVISIBLE);
                }
                mIvSmallGdtClick.setImageResource(R.drawable.small_gdt_button_download);
            } else {
                mStarBar.setVisibility(View.INVISIBLE);
                mIvSmallGdtClick.setImageResource(R.drawable.small_gdt_button_start);
            }
        } catch (Exception ignor) {//忽略星级控件异常
        }
        // A bitmap already in memory is shown at once; otherwise it is loaded from
        // imageInfo.imageUrl through the Target, and with no URL the splash ends.
        if (mAdSplash.bitmap != null && !mAdSplash.bitmap.isRecycled()) {
            showSmallGdtBitmap(mAdSplash, mAdSplash.bitmap);
        } else {
            if (mAdSplash.imageInfo != null && !TextUtils.isEmpty(mAdSplash.imageInfo.imageUrl)) {
                // The Target is given the ad before loading so its callbacks report the right
                // session; the request start time is logged for AdStatistics.
                target.setAdSplash(mAdSplash);
                AdStatistics.getInstance().startRequestSplashImg(mAdSplash.sessionId, System.currentTimeMillis());
                Picasso.get().load(mAdSplash.imageInfo.imageUrl).into(target);
            } else {
                finishSplash(false);
            }
        }
    }

    /**
     * Bumps the show count if needed, saves this id as the last one shown, then adds it once to
     * both today's list and the all-time shown list; a null list is created with this id alone.
     */
    private void saveShownAdId(long adId) {
        MojiAdPreference preference = new MojiAdPreference();
        recordSplashCount(preference);
        preference.saveSplashAdShowLastId(adId);
        List<Long> todayIdList = preference.getTodaySplashAdIds();
        List<Long> showedIdList = preference.getShowedSplashAdIds();
        // A list that already contains the id is not written again.
        if (todayIdList != null && !todayIdList.contains(adId)) {
            todayIdList.add(adId);
            preference.saveTodaySplashAdIds(todayIdList);
        } else if (todayIdList == null) {
            todayIdList = new ArrayList<>();
            todayIdList.add(adId);
            preference.saveTodaySplashAdIds(todayIdList);
        }
        if (showedIdList != null && !showedIdList.contains(adId)) {
            showedIdList.add(adId);
            preference.saveShowedSplashAdIds(showedIdList);
        } else if (showedIdList == null) {
            showedIdList = new ArrayList<>();
            showedIdList.add(adId);
            preference.saveShowedSplashAdIds(showedIdList);
        }
        MJLogger.i("SplashViewCreater", "sea splash 轮播-SplashViewCreater-今天展示的ID：" + adId + "--" + preference.getTodaySplashAdIds() + "--" + preference.getShowedSplashAdIds());
    }

    /**
     * The count rises at most once per time the need-stat flag is true, because the flag is
     * cleared before incrementing.
     */
    private void recordSplashCount(MojiAdPreference preference) {
        if (preference.isNeedStatSplashCount()) {
            preference.saveNeedStatSplashCount(false);
            int curCount = preference.getSplashShowCount();
            curCount++;
            preference.saveSplashShowCount(curCount);
            MJLogger.i("SplashViewCreater", "sea splash 轮播-SplashViewCreater-当前展示个数" + curCount);
        }
    }

    /**
     * Same settings as showSplashVipEntry, but it shows the SDK variant, and its position depends
     * on whether gdtSkipRl is visible at the moment of the call.
     */
    private void showGdtVipEntry() {
        BasePreferences preferences = new DefaultPrefer();
        String title = preferences.getString(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_TITLE, "");
        String linkParam = preferences.getString(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_LINK_PARAM, "");
        int linkType = preferences.getInt(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_LINK_TYPE, 0);
        int linkSubType = preferences.getInt(DefaultPrefer.KeyConstant.SPLASH_OPEN_VIP_LINK_SUB_TYPE, 0);
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(linkParam)) {
            mOpenVipGdtTv.setVisibility(View.GONE);
            mOpenVipTv.setVisibility(View.GONE);
        } else {
            mOpenVipGdtTv.setVisibility(View.VISIBLE);
            mOpenVipTv.setVisibility(View.GONE);
            RelativeLayout.LayoutParams sRl = (RelativeLayout.LayoutParams) mOpenVipGdtTv.getLayoutParams();
            // With the SDK skip shown, the entry goes to its left at topHeight + 10dp; otherwise
            // it sits top-right at topHeight with a 70dp right margin.
            if (gdtSkipRl.getVisibility() == View.VISIBLE) {
                sRl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                sRl.addRule(RelativeLayout.LEFT_OF, gdtSkipRl.getId());
                sRl.setMargins(0, topHeight + DeviceTool.dp2px(10), DeviceTool.dp2px(10), 0);
            } else {
                sRl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                sRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                sRl.setMargins(0, topHeight, DeviceTool.dp2px(70), 0);
            }
            mOpenVipGdtTv.setLayoutParams(sRl);
            mOpenVipGdtTv.setText(title);
            mOpenVipGdtTv.setOnClickListener(v -> {
                EventJumpTool.processJump(linkType, linkSubType, linkParam);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SPLASH_NOAD_CK);
            });
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_SPLASH_NOAD_SW);
        }
    }

    /**
     * The card path: it loads a random background, fills the card when that load succeeds, records
     * the show and starts a countdown; a null bitmap, a missing view or a background load error
     * ends the splash.
     */
    private void showSmallGdtBitmap(AdSplash mAdSplash, Bitmap bitmap) {
        if (bitmap != null && null != mIvBg && this.mContext != null) {
            int[] bgRes = new int[]{R.drawable.small_gdt_img_bg, R.drawable.small_gdt_img_bg_two};
            // Picks one of the two drawables with equal odds; the index is reported with the show
            // and click events.
            smallGdtBgIndex = new Random().nextInt(bgRes.length);
            // RGB_565 halves the memory of the background compared with ARGB_8888, and noFade
            // draws it without Picasso's fade-in.
            Picasso.get().load(bgRes[smallGdtBgIndex]).noFade().config(Bitmap.Config.RGB_565).into(mIvBg, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    if (null != mAdSplash) {
                        if (mTvSmallGdtTitle != null) {
                            if (TextUtils.isEmpty(mAdSplash.desc)) {
                                mTvSmallGdtTitle.setVisibility(View.GONE);
                            } else {
                                mTvSmallGdtTitle.setText(mAdSplash.desc);
                                mTvSmallGdtTitle.setVisibility(View.VISIBLE);
                            }
                        }
                        saveShownAdId(mAdSplash.id);
                        showAdSign = mAdSplash.isShowAdSign;
                    }
                    if (mIvBg != null) {
                        mIvBg.setVisibility(View.VISIBLE);
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_NATIVE_BG_SHOW, String.valueOf(smallGdtBgIndex));
                    if (mLlClick != null) {
                        mLlClick.setVisibility(View.VISIBLE);
                    }
                    if (mSkeepLayout != null) {
                        mSkeepLayout.setVisibility(View.VISIBLE);
                    }
                    if (mIvSmallGdt != null && bitmap != null) {
                        mIvSmallGdt.setImageBitmap(bitmap);
                        //对展示的图片进行调整
                        int adSplashProductWidth = bitmap.getWidth();
                        // Fits the image to the card's width dimension while keeping its aspect
                        // ratio.
                        int adSplashProductHeight = bitmap.getHeight();

                        int realWidth = (int) DeviceTool.getDeminVal(R.dimen.ad_small_gdt_img_width);
                        // The height is the image height times the target width over the image
                        // width: a 1280x720 image with a 600 px target width gives 337 px.
                        int realHeight = (int) ((float) (adSplashProductHeight * realWidth) / adSplashProductWidth);
                        //高度不小于最大高度时，不对展示图片进行处理
                        if(realHeight < (int) DeviceTool.getDeminVal(R.dimen.ad_small_gdt_img_height)){
                            // The size is applied only when the computed height is below the
                            // card's maximum height dimension; taller images keep the layout's own
                            // size.
                            ViewGroup.LayoutParams params = mIvSmallGdt.getLayoutParams();
                            if(null != params) {
                                params.width = realWidth;
                                params.height = realHeight;
                                mIvSmallGdt.setLayoutParams(params);
                                if (mIvSmallGdt.getParent()!=null){
                                    mIvSmallGdt.getParent().requestLayout();
                                }
                            }
                        }

                        // The ad-sign row follows isShowAdSign; the logo inside it loads only when
                        // isShowLogo is 1 and a URL exists.
                        if (mAdSplash != null && mAdSplash.isShowAdSign) {
                            mLlHalfLogo.setVisibility(View.VISIBLE);
                        } else {
                            mLlHalfLogo.setVisibility(View.GONE);
                        }

                        // On success the row gets padding around the 10dp logo; on failure the
                        // logo is hidden and the row keeps its padding.
                        if (null != mAdSplash && mAdSplash.isShowLogo == 1
                                && null != mAdSplash.logo && !TextUtils.isEmpty(mAdSplash.logo.imageUrl)) {
                            Picasso.get().load(mAdSplash.logo.imageUrl)
                                    .resize(DeviceTool.dp2px(10), DeviceTool.dp2px(10))
                                    .into(mIvMojiLogo, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            mLlHalfLogo.setPadding(DeviceTool.dp2px(4),
                                                    DeviceTool.dp2px(5),
                                                    DeviceTool.dp2px(4),
                                                    DeviceTool.dp2px(5));
                                            mIvMojiLogo.setVisibility(View.VISIBLE);
                                        }
                                        @Override
                                        public void onError(Exception e) {
                                            mIvMojiLogo.setVisibility(View.GONE);
                                        }
                                    });
                        } else {
                            mIvMojiLogo.setVisibility(View.GONE);
                        }
                    }
                    if (mRlSmall != null) {
                        mRlSmall.setVisibility(View.VISIBLE);
                    }
                    if (null != mOnViewShowListener) {
                        mOnViewShowListener.onSplashVisible();
                    }
                    // The small SDK control records the show when present, otherwise the own-ad
                    // control does; with neither, nothing is recorded and notifAdShown does not
                    // run.
                    if (null != smallGdtControl) {
                        smallGdtControl.recordShow(mIvSmallGdt);
                        notifAdShown();
                    } else if (null != mSplashAdControl) {
                        mSplashAdControl.recordShow();
                        notifAdShown();
                    }

                    // The card always counts down from the default duration, not from the ad's
                    // showTime: 3000 ms gives 3.
                    countdown = defaultSplashDuration / 1000;
                    updateSkipText();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                while (countdown >= 0) {
                                    if (lastCountdown != countdown) {
                                        lastCountdown = countdown;
                                        handler.obtainMessage(1).sendToTarget();
                                        Thread.sleep(1000);
                                    }
                                }
                            } catch (Exception e) {
                                finishSplash(false);
                            }
                        }
                    }).start();
                }

                @Override
                public void onError(Exception e) {
                    finishSplash(false);
                }
            });
        } else {
            finishSplash(false);
        }
    }

    /**
     * Needs a non-empty image URL from tencentAd; it keeps the ad, gives it a fresh control and
     * reuses the own small-card layout to display it.
     */
    private void showSmallGdtAd(AdSplashThird mSplashThird) {
        if (null != mSplashThird && null != mSplashThird.tencentAd && !TextUtils.isEmpty(mSplashThird.tencentAd.getImgUrl())) {
            this.mSplashThird = mSplashThird;
            smallGdtControl = new SplashSmallGdtAdControl(mContext);
            smallGdtControl.setAdInfo(mSplashThird);
            showSmallAdStyle(mSplashThird);
        } else {
            finishSplash(false);
        }
    }

    /**
     * Hands the activity, the SDK container, the SDK skip views and this object as finish callback
     * to a new download control, then places the VIP entry; setActivity must be called first.
     */
    public void loadSDKData(AdMojiSplash sdkData, SplashSDKDownloadControl.ISplashThirdSDKCallBack callBack) {
        new SplashSDKDownloadControl().doDownload(mActivity, mFlSplash, gdtSkipRl, mRlSmallGdtFullSkip, mTvSkip, sdkData, callBack, this);
        showGdtVipEntry();
    }

    /**
     * Finish callback from SplashSDKDownloadControl, forwarded with its click flag.
     */
    @Override
    public void onFinish(boolean isClick) {
        finishSplash(isClick);
    }
}
