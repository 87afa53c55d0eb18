/*
 * Drives the bone-animation weather background ad. loadAdData requests ad data for the area's
 * city. Then, on the main thread, it either shows the bone animation when its zip URL and its egg
 * and scene files are present, or falls back to two static images. In the fallback, Picasso loads
 * a clear and a blurred bitmap into ClearTarget and BlurTarget, and each target passes its bitmap
 * to the scene manager. The four ready flags let whichever side completes second choose between
 * showing the static picture and dismissing the ad. The requesting flag makes calls return early
 * while a request is pending.
 */
package com.dradenix.mjad.common.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.network.AdNewBgRequest;
import com.dradenix.mjad.background.network.AdNewBgRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.util.AdExecutors;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.framead.AdBgType;
import com.dradenix.weathersence.framead.AdStaticBgType;
import com.dradenix.weathersence.framead.AdStaticLayer;
import com.dradenix.weathersence.framead.StaticAdCallBack;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

/**
 * 新的骨骼动画背景 广告presenter
 */
public class AdNewBgPresenter {
    INewBoneAnimationControl animationControl;
    /**
     * Kept in fields because Picasso holds Target objects weakly, and without a strong reference a
     * load may be lost. They are built once, and each static load updates their AreaInfo.
     */
    BlurTarget blurTarget;
    ClearTarget clearTarget;
    /**
     * The bitmap flags mean a side finished, whether it drew or failed. The static flags mean
     * the scene drew it. Whichever of the clear and blur sides finishes second decides the
     * outcome.
     */
    private boolean clearBitmapReady;
    private boolean blurBitmapReady;
    private boolean clearStaticReady;
    private boolean blurStaticReady;
    /**
     * Stored on a valid success and read by both targets when they call onShowStaticPic.
     */
    AdBoneAnimationData boneAnimationData;
    boolean requesting = false;


    public AdNewBgPresenter(INewBoneAnimationControl animationControl) {
        this.animationControl = animationControl;
    }

    /**
     * 检查 骨骼动画内容 是否有效
     *
     * @param boneAnimationData
     * @return
     */

    public boolean checkAdBoneAnimationDataValid(AdBoneAnimationData boneAnimationData) {
        // Both image URLs are required because the static fallback loads both images; loadAdData
        // checks the bone animation files separately.
        if (boneAnimationData == null || boneAnimationData.clearImageInfo == null || TextUtils.isEmpty(boneAnimationData.clearImageInfo.imageUrl)) {
            return false;
        }
        if (boneAnimationData.blurImageInfo == null || TextUtils.isEmpty(boneAnimationData.blurImageInfo.imageUrl)) {
            return false;
        }
        return true;
    }

    public void loadAdData(final AreaInfo info) {
        // With the ad background switch off, the animation and tag are dismissed without sending a
        // request, and requesting is left as it is.
        if (!AdUtil.isUseAdBg()) {
            MJLogger.v("zdxnewbg", "----背景广告开关已经关闭，不请求新背景广告");
            if (animationControl != null) {
                animationControl.onDismissBoneAnimation();
                animationControl.onShouldDismissTag();
            }
            return;
        }

        // A call made while a request is pending has no effect. The success runnable and onFailed
        // both clear requesting, so a later call can request again.
        if (requesting) {
            return;
        }
        MJLogger.v("zdxnewbg", "新背景广告位请求");
        requesting = true;
        int cityId = -1;
        if (info != null) {
            cityId = info.cityId;
        }
        AdNewBgRequestCallback adRequestCallback = new AdNewBgRequestCallback() {

            @Override
            public void onSuccess(final AdBoneAnimationData boneAnimationData, final String adTagUrl) {
                //一定要主线程通知
                AdExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        MJLogger.d("zdxnewbg", "  onAdDataSuccess " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
                        //1.需要校验下数据
                        boolean isPrepare2PlayBackground = false;
                        // Invalid data dismisses the animation and tag and clears requesting
                        // before returning, which lets a later loadAdData retry.
                        if (!checkAdBoneAnimationDataValid(boneAnimationData)) {
                            if (animationControl != null) {
                                animationControl.onDismissBoneAnimation();
                                animationControl.onShouldDismissTag();
                            }
                            requesting = false;
                            return;
                        }

                        // Stored before branching because the target callbacks read this field
                        // rather than the callback parameter.
                        AdNewBgPresenter.this.boneAnimationData = boneAnimationData;
                        //骨骼动画素材
                        if (TextUtils.isEmpty(boneAnimationData.boneAnimationZipUrl) || TextUtils.isEmpty(boneAnimationData.eggPath)
                                || !(new File(boneAnimationData.eggPath)).exists() || TextUtils.isEmpty(boneAnimationData.scenePath)
                                || !(new File(boneAnimationData.scenePath)).exists()) {
                            // Any one missing piece (the zip URL, the egg path or file, the scene
                            // path or file) sends the ad to the static fallback instead of the
                            // bone animation.
                            isPrepare2PlayBackground = true;
                        } else {
                            if (animationControl != null) {
                                animationControl.onShowBoneAnimation(boneAnimationData, info);
                            }
                        }


                        //没有骨骼动画素材时
                        //此处直接播放静态图的形式
                        if (isPrepare2PlayBackground) {
                            // The targets are built once and reused, with only their AreaInfo
                            // refreshed for each ad.
                            if (blurTarget == null) {
                                blurTarget = new BlurTarget(info);
                            }
                            if (clearTarget == null) {
                                clearTarget = new ClearTarget(info);
                            }
                            blurTarget.areaInfo = info;
                            clearTarget.areaInfo = info;
                            // All four flags are reset before the loads start, so values left by a
                            // previous ad do not count toward this one.
                            clearBitmapReady = false;
                            blurBitmapReady = false;
                            clearStaticReady = false;
                            blurStaticReady = false;
                            //通知场景绘制广告背景
                            MJSceneManager.getInstance().setDrawAdBackGround(true, AdStaticBgType.NEW);
                            RequestCreator creatorClear = Picasso.get().load(boneAnimationData.clearImageInfo.imageUrl);
                            // The two loads are independent and can finish in either order, which
                            // is why each target checks the other side's flags.
                            creatorClear.into(clearTarget);

                            RequestCreator creatorBlur = Picasso.get().load(boneAnimationData.blurImageInfo.imageUrl);
                            creatorBlur.into(blurTarget);
                        }

                        //对请求标识进行清除
                        requesting = false;
                    }
                });
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String errorMessage) {
                // This runs directly in the callback, outside the main-thread post; only the tag
                // dismissal below is posted.
                MJSceneManager.getInstance().setDrawAdBackGround(false, AdStaticBgType.NEW);
                requesting = false;
                MJLogger.d("zdxnewbg", "  onAdDataFail ");
                AdExecutors.getInstance().mainThread().execute(() -> {
                    if (animationControl != null) {
                        animationControl.onShouldDismissTag();
                    }
                });
            }
        };

        adRequestCallback.setNeedMainThread(false);
        // The request uses the application context and the city id, which is -1 when no area was
        // given.
        AdNewBgRequest adBoneAnimationRequest = new AdNewBgRequest(AppDelegate.getAppContext(), cityId);
        adBoneAnimationRequest.getAdInfo(adRequestCallback);
    }


    /**
     * Receives the sharp bitmap and hands it to the scene as the normal background layer.
     */
    class ClearTarget implements Target {
        private AreaInfo areaInfo;

        public ClearTarget(AreaInfo areaInfo) {
            this.areaInfo = areaInfo;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            AdStaticLayer.ScaleType scaleType = AdStaticLayer.ScaleType.FIXED;
            // A bitmap of at least 750 by 1868 pixels fits the width; a smaller, recycled or null
            // bitmap stays FIXED. For example, 750 by 1600 stays FIXED.
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() >= 750 && bitmap.getHeight() >= 1868) {
                scaleType = AdStaticLayer.ScaleType.FIT_WIDTH;
            }
            // Set once the draw reports back, so the blur side does not treat a pending clear
            // draw as finished.
            MJSceneManager.getInstance().setAdBackground(bitmap, AdBgType.NORMAL_BACKGROUND, scaleType, AdStaticBgType.NEW, new StaticAdCallBack() {
                @Override
                public void onPlayStaticFail() {
                    // A failed clear draw dismisses at once without waiting for the blur side.
                    // clearStaticReady stays false, so a later blur success also dismisses instead
                    // of showing.
                    if (animationControl != null) {
                        animationControl.onDismissBoneAnimation();
                        animationControl.onShouldDismissTag();
                    }
                    clearBitmapReady = true;
                    MJLogger.d("zdxnewbg", "  onPlayFail  静态 清晰 ");
                }

                @Override
                public void onPlayStaticSuccess() {
                    clearStaticReady = true;
                    clearBitmapReady = true;
                    MJLogger.d("zdxnewbg", "  onPlayStaticSuccess  静态 清晰 " + Thread.currentThread().getName());
                    // This runs only if the blur side has already finished. If both sides drew,
                    // the static picture is shown; otherwise the blur failed and the ad is
                    // dismissed. If blur is still pending, its own callback makes this decision.
                    if (blurBitmapReady) {
                        if (blurStaticReady) {
                            if (animationControl != null) {
                                animationControl.onDismissBoneAnimation();
                                animationControl.onShowStaticPic(boneAnimationData, areaInfo);
                            }
                        } else {
                            if (animationControl != null) {
                                animationControl.onDismissBoneAnimation();
                                animationControl.onShouldDismissTag();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // A failed load counts as finished with no draw. If blur finished first, the ad is
            // dismissed here; otherwise the blur callback later sees clearStaticReady false and
            // dismisses.
            clearStaticReady = false;
            clearBitmapReady = true;
            //加载失败也要停止动效
            if (blurBitmapReady) {
                if (animationControl != null) {
                    animationControl.onDismissBoneAnimation();
                    animationControl.onShouldDismissTag();
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }


    /**
     * Mirrors ClearTarget for the blurred bitmap, which is drawn as the blur background layer,
     * with the roles of the two sides' flags swapped.
     */
    class BlurTarget implements Target {
        private AreaInfo areaInfo;

        public BlurTarget(AreaInfo areaInfo) {
            this.areaInfo = areaInfo;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            AdStaticLayer.ScaleType scaleType = AdStaticLayer.ScaleType.FIXED;
            // Uses the same 750 by 1868 threshold as the clear image.
            if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() >= 750 && bitmap.getHeight() >= 1868) {
                scaleType = AdStaticLayer.ScaleType.FIT_WIDTH;
            }


            MJSceneManager.getInstance().setAdBackground(bitmap, AdBgType.BLUR_BACKGROUND, scaleType, AdStaticBgType.NEW, new StaticAdCallBack() {
                @Override
                public void onPlayStaticFail() {
                    // blurStaticReady keeps its reset value of false, so a clear success that
                    // arrives afterwards dismisses rather than shows.
                    blurBitmapReady = true;
                    if (animationControl != null) {
                        animationControl.onDismissBoneAnimation();
                        animationControl.onShouldDismissTag();
                    }
                }

                @Override
                public void onPlayStaticSuccess() {
                    MJLogger.d("zdxnewbg", "  onPlayStaticSuccess  静态 模糊 " + Thread.currentThread().getName());

                    blurStaticReady = true;
                    blurBitmapReady = true;
                    // Completes the pair when the clear side finished first. The check matches the
                    // clear side's, so both orders of completion reach the same outcome.
                    if (clearBitmapReady) {
                        if (clearStaticReady) {
                            if (animationControl != null) {
                                animationControl.onDismissBoneAnimation();
                                animationControl.onShowStaticPic(boneAnimationData, areaInfo);
                            }
                        } else {
                            if (animationControl != null) {
                                animationControl.onDismissBoneAnimation();
                                animationControl.onShouldDismissTag();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // Marks the blur side finished without a draw; the ad is dismissed here only if the
            // clear side is already done.
            blurStaticReady = false;
            blurBitmapReady = true;
            if (clearBitmapReady) {
                if (animationControl != null) {
                    animationControl.onDismissBoneAnimation();
                    animationControl.onShouldDismissTag();
                }
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
