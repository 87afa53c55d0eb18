/*
 * Shows the weather-top icon ad with an optional title tag. createView and update both rescale the
 * icon to the x32 height while keeping its aspect ratio, apply that size to gifView, and then fill
 * the data. Filling also updates the tag: it fades in when the ad qualifies and fades out after a
 * 3-second timer, or at once when the ad does not qualify. Clicks on the icon are forwarded to the
 * root view, and touch listeners attach to the icon only.
 */
package com.dradenix.mjad.common.view.creater.position;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dradenix.mjad.R;
import com.dradenix.mjad.base.view.AdPressImageView;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdIconViewCreater;
import com.dradenix.tool.DeviceTool;

/**
 * 顶部天气图标的广告位素材加载
 */
public class AdWeatherTopIconViewCreater extends AbsAdIconViewCreater implements View.OnClickListener {

    /**
     * 天气图标广告的标语
     */
    private TextView tagView;
    /**
     * 标语隐藏的倒计时 3秒后隐藏TAG View
     */
    private CountDownTimer hideTimer;


    public AdWeatherTopIconViewCreater(Context context) {
        super(context);
    }


    /**
     * Forwards an icon click to the root view, so any click handling registered on mView also runs
     * for the icon.
     */
    @Override
    public void onClick(View view) {
        if(mView != null){
            mView.performClick();
        }
    }


    /**
     * A null listener is ignored and the existing touch listener is kept. The listener goes on the
     * icon, not the root.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        if(onTouchListener != null && gifView != null){
            gifView.setOnTouchListener(onTouchListener);
        }
    }


    @Override
    protected void setUpView(View view) {
        // Reads from mView, so it must run after mView is inflated. The icon view must be an
        // AdPressImageView or the cast fails.
        gifView = (AdPressImageView) mView.findViewById(R.id.gf_icon);
        gifView.setOnClickListener(this);
        tagView = (TextView) mView.findViewById(R.id.tv_tag);
    }


    /**
     * Any running tag animation is cleared first. A fade-in keeps its final alpha through
     * fillAfter. A fade-out to exactly 0 makes the tag INVISIBLE when it ends. Equal values play a
     * 300 ms animation that changes nothing.
     */
    public void startTagAlphaAnimation(float oldValue, float newValue) {
        if (tagView == null) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(oldValue, newValue);
        alphaAnimation.setDuration(300);
        tagView.clearAnimation();
        if (oldValue < newValue) {
            alphaAnimation.setFillAfter(true);
        } else if (oldValue > newValue) {
            if (newValue == 0) {
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }


                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tagView.setVisibility(View.INVISIBLE);
                    }


                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
        tagView.startAnimation(alphaAnimation);
    }


    @Override
    public View createView(AdCommon adCommon, String resId) {
        mView = getView(R.layout.moji_ad_icon_with_tag_layout);
        setUpView(mView);
        // usePX is set before sizing, so setIconWH receives pixel values.
        usePX = true;
        if (adCommon != null && adCommon.iconInfo != null) {
            // The aspect ratio comes from the ad's icon size, and iconInfo is overwritten in
            // place. For example, a 120×60 icon has a scale of 2.0, so its height becomes x32 and
            // its width becomes 2 × x32.
            float scale = (float) adCommon.iconInfo.width / adCommon.iconInfo.height;
            adCommon.iconInfo.height = (int) getDeminVal(R.dimen.x32);
            adCommon.iconInfo.width = (int) (scale * getDeminVal(R.dimen.x32));
            setIconWH(adCommon.iconInfo.width, adCommon.iconInfo.height);
        }
        isNeedUpdateIcon = true;
        // gifView's layout params are set to the rescaled iconInfo, so the view matches what
        // setIconWH was given.
        if (adCommon != null && adCommon.iconInfo != null) {
            ViewGroup.LayoutParams layoutParams = gifView.getLayoutParams();
            layoutParams.width = adCommon.iconInfo.width;
            layoutParams.height = adCommon.iconInfo.height;
            gifView.setLayoutParams(layoutParams);
        }
        mResizeHeight = (int) getDeminVal(R.dimen.x32);
        fillData(adCommon, resId);
        return mView;
    }


    @Override
    public void fillData(AdCommon adCommon, String resId) {
        super.fillData(adCommon, resId);
        updateTagView(adCommon);
    }


    /**
     * Repeats createView's sizing on the already inflated view, without inflating again, and then
     * refills. A second call on the same ad keeps its ratio because the stored width and height
     * were scaled together.
     */
    @Override
    public void update(AdCommon adCommon, String resId) {
        if (adCommon != null && adCommon.iconInfo != null) {
            float scale = (float) adCommon.iconInfo.width / adCommon.iconInfo.height;
            adCommon.iconInfo.height = (int) getDeminVal(R.dimen.x32);
            adCommon.iconInfo.width = (int) (scale * getDeminVal(R.dimen.x32));
            setIconWH(adCommon.iconInfo.width, adCommon.iconInfo.height);
        }
        isNeedUpdateIcon = true;
        if (adCommon != null && adCommon.iconInfo != null) {
            ViewGroup.LayoutParams layoutParams = gifView.getLayoutParams();
            layoutParams.width = adCommon.iconInfo.width;
            layoutParams.height = adCommon.iconInfo.height;
            gifView.setLayoutParams(layoutParams);
        }
        mResizeHeight = (int) getDeminVal(R.dimen.x32);
        fillData(adCommon, resId);
    }


    /**
     * The tag is hidden when the ad is null, its title is empty, the scaled icon is wider or
     * taller than x36, or the device is low-end. Hiding also cancels the pending hide timer.
     */
    private void updateTagView(AdCommon ad) {
        if (ad == null || TextUtils.isEmpty(ad.title) ||
                (ad.iconInfo != null &&
                        (ad.iconInfo.width > getDeminVal(R.dimen.x36) || ad.iconInfo.height > getDeminVal(R.dimen.x36)))
                || DeviceTool.isLowEndDevice()) {
            // 不满足展示条件时隐藏标语
            if (tagView.getVisibility() == View.VISIBLE) {
                // The fade-out runs only if the tag is currently visible, so a tag that is already
                // hidden is not animated again.
                startTagAlphaAnimation(1, 0);
            }
            if (hideTimer != null) {
                hideTimer.cancel();
                hideTimer = null;
            }
            return;
        }
        // The fade-in runs only when the tag is not already visible. This avoids replaying the
        // animation on every refill.
        if (tagView.getVisibility() != View.VISIBLE) {
            tagView.setVisibility(View.VISIBLE);
            startTagAlphaAnimation(0, 1);
        }
        tagView.setText(ad.title);
        if (hideTimer == null) {
            // With the interval equal to the duration, the timer only matters for its single
            // finish after 3 seconds. If a timer is already pending, it is cancelled and
            // restarted, so each fill resets the full 3-second window.
            hideTimer = new CountDownTimer(3000, 3000) {
                @Override
                public void onTick(long l) {
                }


                @Override
                public void onFinish() {
                    if (tagView != null) {
                        startTagAlphaAnimation(1, 0);
                    }
                    // The field is cleared so the next qualifying fill builds a new timer.
                    hideTimer.cancel();
                    hideTimer = null;
                }
            };
        } else {
            hideTimer.cancel();
        }
        hideTimer.start();
    }
}
