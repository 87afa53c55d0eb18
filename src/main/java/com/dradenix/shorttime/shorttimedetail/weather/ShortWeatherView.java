/*
 * Shows the short-range forecast text with a refresh-status line under it, and runs a
 * self-rescheduling refresh cycle through a Handler. The presenter delivers results through
 * updateWeatherView or showUpdateError, and both reset refreshCountdown and post messages. Each
 * onTick shows how long ago the data was updated, takes 5 off the countdown and posts message 3
 * five seconds later. When message 3 finds the countdown at 0, it shows the loading state, and one
 * second later message 1 asks the presenter for new data. onPause, onResume and cancleMessage
 * clear or restart that queue.
 */
package com.dradenix.shorttime.shorttimedetail.weather;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.dradenix.base.enums.CALLER;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.router.MJRouter;
import com.dradenix.shorttime.R;
import com.dradenix.shorttime.shorttimedetail.model.EventModel;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;

import java.lang.ref.WeakReference;

public class ShortWeatherView extends RelativeLayout implements View.OnClickListener, WeatherContracts.IWeatherView {
    private TextView contentText; // 主文案
    private TextView subContentText; // 子文案
    private TextView feedbackEnterView;
    private TextView updateTimeText; // 刷新时间文案
    private ImageView loadingImage; // 刷新时显示的加载图片
    private WeatherContracts.WeatherViewPresenter presenter;
    private boolean refreshSuppressed; // 刷新是否被局部方法抑制。
    private ImageView tagImage; // 提示标签
    private AnimationDrawable tagDrawable; // 提示标签动画
    private View pullDownLayout; // 下拉layout
    private Animator fadeOutAnimator; // 文字淡出动画
    private Animator fadeInAnimator; // 文字淡入动画
    private boolean paused;// 是否已暂停。
    /**
     * Counts down from 60 in steps of 5, one step per tick. 60 minus this value is the number of
     * seconds shown as updated ago, and 0 means the next message 3 starts a refresh.
     */
    private int refreshCountdown = 60;
    /**
     * While true, message 1 skips the timed request.
     */
    private boolean requesting;

    public ShortWeatherView(Context context) {
        this(context, null);
    }

    public ShortWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Carries message 1 (request), message 3 (countdown step) and message 4 (tick now). Most paths
     * first call removeCallbacksAndMessages(null), so only the newest schedule survives.
     */
    private Handler handler;

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.short_weather_layout, this, true);
        contentText = (TextView) findViewById(R.id.tv_short_time_content);
        subContentText = (TextView) findViewById(R.id.tv_short_time_sub_content);

        feedbackEnterView = (TextView) findViewById(R.id.tv_feedback_enter);
        updateTimeText = (TextView) findViewById(R.id.tv_update_time);
        loadingImage = (ImageView) findViewById(R.id.iv_short_loading);
        pullDownLayout = findViewById(R.id.ll_pull_down);
        tagImage = (ImageView) findViewById(R.id.iv_tag);
        ViewCompat.setBackground(feedbackEnterView, new MJStateDrawable(R.drawable.bg_shorttime_feedback_enter));
        feedbackEnterView.setOnClickListener(this);
        pullDownLayout.setOnClickListener(this);
        fadeOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.short_out);
        fadeInAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.short_in);
        handler = new ShortWeatherHandler(this);
    }

    /**
     * Makes the feedback-entrance event fire at most once per view instance, the first time the
     * button becomes visible.
     */
    private boolean feedbackShown = false;

    @Override
    public void updateWeatherView(ShortDataResp.RadarData radarData, boolean showFeedbackEnterButton, boolean showTips) {
        // Missing data or empty content is treated as error 600, which shows the update-failed
        // line and retries about 61 seconds later.
        if (radarData == null || TextUtils.isEmpty(radarData.content)) {
            showUpdateError(600, null, false);
        } else {
            // A good result restarts the count at 60 and lifts any earlier local suppression. When
            // showTips is false, this method posts no message of its own.
            refreshCountdown = 60;
            refreshSuppressed = false;
            // A timed update shows the success text, and the countdown restarts 1 second later.
            if (showTips) {
                setSuccessText(getResources().getString(R.string.update_success));
                handler.sendEmptyMessageDelayed(4, 1000);
            }
            feedbackEnterView.setVisibility(showFeedbackEnterButton ? VISIBLE : GONE);
            if (!feedbackShown && feedbackEnterView.getVisibility() == VISIBLE) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDBACK_ENTRANCE_SHOW, String.valueOf(7));
                feedbackShown = true;
            }
            String noRainContent = radarData.noRainContent;
            String banner = radarData.banner;
            String text = radarData.content;
            // Without no-rain content, the full content is set at once, with tips appended only
            // when the feedback button is shown. Otherwise the banner goes to the sub line in
            // parentheses, capped at 9 characters, and the main line fades to the no-rain text,
            // capped at 12.
            if (TextUtils.isEmpty(noRainContent)) {
                subContentText.setVisibility(GONE);
                if (showFeedbackEnterButton && !TextUtils.isEmpty(radarData.tips)) {
                    text += radarData.tips;
                }
                contentText.setText(text);
            } else {
                subContentText.setVisibility(VISIBLE);

                subContentText.setText(String.format("(%s)", truncateText(banner, 9)));
                // 限制短雨文案长度
                setWeatherText(truncateText(noRainContent, 12));
            }
        }
    }

    /**
     * 处理retrofit的异常消息显示
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    @Override
    public void showUpdateError(final int errorCode, String msg, boolean localStop) {

        // A local stop keeps the current main text and only sets refreshSuppressed, so the
        // countdown stops at the next message 3 while refreshCountdown is above 0.
        if (!localStop) {
            setWeatherText(TextUtils.isEmpty(msg) ? getResources().getString(R.string.no_short_weather_data) : msg);
        }
        if (localStop) {
            refreshSuppressed = true;
        }
        // Positive codes other than 601 are real failures. The status line shows an error, the
        // count is forced to 0 and message 3 is posted for 60 seconds later; it then shows loading
        // and requests 1 second after, about 61 seconds in all. The count-0 check runs before the
        // suppression check, so this retry happens even after a local stop.
        if (errorCode > 0 && errorCode != 601) {
            // 600 and 602 map to update failed, 1001 and 1002 to network unavailable, and any
            // other positive code to network exception.
            if (errorCode == 600 || errorCode == 602) {
                setErrorText(getResources().getString(R.string.weather_update_fail));
            } else if (errorCode == 1001 || errorCode == 1002) {
                setErrorText(getResources().getString(R.string.network_unaviable));
            } else {
                setErrorText(getResources().getString(R.string.network_exception));
            }
            refreshCountdown = 0;
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(3, 1000 * 60); // 60秒后重试

        } else {
            refreshCountdown = 60;
            // 错误码601，或者整体刷新被抑制时，1秒后重新计时
            if (errorCode == 601) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(4, 1000);
            } else if (localStop) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(4, 1000);
            } else {
                // For zero or negative codes without a local stop, the update-after text is set
                // and onTick then runs at once with the count at 60. onTick replaces that text
                // with the just-now text and starts the 5-second chain.
                setNormalText(getResources().getString(R.string.update_after, refreshCountdown));
                handler.removeCallbacksAndMessages(null);
                onTick();
            }
        }
    }

    /**
     * 设置成功文案
     *
     * @param text 文案
     */
    private void setSuccessText(String text) {
        loadingImage.setVisibility(GONE);
        loadingImage.clearAnimation();
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_50p));
        updateTimeText.setText(text);
        Drawable updateSuccessDrawable = ContextCompat.getDrawable(getContext(), R.drawable.weather_update_success);
        // setCompoundDrawables draws with the drawable's own bounds, so the icon must be sized
        // here, at 15 dp square.
        updateSuccessDrawable.setBounds(0, 0, DeviceTool.dp2px(15), DeviceTool.dp2px(15));
        updateTimeText.setCompoundDrawables(updateSuccessDrawable, null, null, null);
        updateTimeText.setCompoundDrawablePadding(0);
    }

    /**
     * 设置普通文案
     *
     * @param text 文案
     */
    private void setNormalText(String text) {

        loadingImage.setVisibility(GONE);
        loadingImage.clearAnimation();
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_50p));
        updateTimeText.setText(text);
        updateTimeText.setCompoundDrawables(null, null, null, null);
        updateTimeText.setCompoundDrawablePadding(0);
    }

    /**
     * 设置错误文案
     *
     * @param text 文案
     */
    private void setErrorText(String text) {
        loadingImage.setVisibility(GONE);
        loadingImage.clearAnimation();
        updateTimeText.setTextColor(0xCCF1B948);
        updateTimeText.setText(text);
        Drawable updateFailDrawable = ContextCompat.getDrawable(getContext(), R.drawable.weather_update_fail);
        // The failure icon is sized to 10 dp square and given 5 dp of padding. The other text
        // states reset that padding to 0.
        updateFailDrawable.setBounds(0, 0, DeviceTool.dp2px(10), DeviceTool.dp2px(10));
        updateTimeText.setCompoundDrawables(updateFailDrawable, null, null, null);
        updateTimeText.setCompoundDrawablePadding(DeviceTool.dp2px(5));
    }

    /**
     * Loaded on first use from the application context and reused by every later loading state.
     */
    Animation loadingAnimation;

    /**
     * 设置loading文案
     *
     * @param text 文案
     */
    private void setLoadingText(String text) {
        loadingImage.setVisibility(VISIBLE);
        loadingImage.setImageResource(R.drawable.weather_updating);
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(AppDelegate.getAppContext(), R.anim.weather_updating);
        }
        loadingImage.startAnimation(loadingAnimation);
        updateTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.white_50p));
        updateTimeText.setText(text);
        updateTimeText.setCompoundDrawables(null, null, null, null);
        updateTimeText.setCompoundDrawablePadding(0);
    }

    /**
     * 设置天气文案
     *
     * @param text 文案
     */
    private void setWeatherText(final String text) {
        // Cancelling a running fade-out runs its old listener's end callback, which starts the
        // fade-in. Cancelling the fade-in right after stops that.
        fadeOutAnimator.cancel();
        fadeInAnimator.cancel();

        fadeOutAnimator.setTarget(contentText);
        fadeInAnimator.setTarget(contentText);

        // Removing the old listeners leaves only this call's listener, so only the newest text is
        // applied when the fade-out ends.
        fadeOutAnimator.removeAllListeners();
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                contentText.setText(text);
                fadeInAnimator.start();
            }
        });
        fadeOutAnimator.start();
    }

    /**
     * Returns source unchanged when it fits within max characters. Otherwise it keeps max-1
     * characters and adds "...", so "abcdefghijklmn" with max 12 gives "abcdefghijk...". Math.max
     * keeps the end index at 0 or above when max is 0 or less.
     */
    static String truncateText(String source, int max) {
        return source.length() > max ? source.substring(0, Math.max(max - 1, 0)) + "..." : source;
    }

    @Override
    public void onClick(View v) {
        // The presenter must be set before the pull-down layout is clicked.
        int viewId = v.getId();
        if (viewId == R.id.ll_pull_down) {
            presenter.scrollDown();
        } else if (viewId == R.id.tv_feedback_enter) {
            MJRouter.getInstance().build("correct/weatherCorrect")
                    .withString("from", CALLER.SHORT_TIME.name())
                    .start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // tagDrawable is set only by updateServiceView, so it is null until that has run.
        if (tagDrawable != null) {
            tagDrawable.stop();
        }
    }

    /**
     * Holds the view through a WeakReference so that queued delayed messages do not keep it
     * reachable. Once the view is collected, any remaining messages are dropped.
     */
    private static class ShortWeatherHandler extends Handler {
        private WeakReference<ShortWeatherView> viewRef;

        ShortWeatherHandler(ShortWeatherView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShortWeatherView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 1: // 请求
                    if (!view.requesting) {
                        view.presenter.updateWeatherByTimer();
                    }
                    break;
                case 3:// 倒计时
                    // A count of 0 means the 5-second steps are used up or an error forced it.
                    // This shows the loading state, resets the count to 60 and requests 1 second
                    // later.
                    if (view.refreshCountdown == 0) {
                        view.setLoadingText(view.getResources().getString(R.string.activity_refresh_title_text));
                        view.refreshCountdown = 60;
                        view.handler.sendEmptyMessageDelayed(1, 1000);
                    } else if (!view.refreshSuppressed) {
                        view.onTick();
                    }
                    break;
                case 4:
                    view.onTick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置presenter
     */
    @Override
    public void setWeatherViewPresenter(WeatherContracts.WeatherViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }

    @Override
    public void showFeedBackButton(boolean show) {
    }

    /**
     * 更新刷新时间文案并安排下一次计时
     */
    @Override
    public void onTick() {
        // Clearing first means each call leaves a single pending message 3. At count 0 no text
        // changes, and that message starts the refresh. Trace: count 60 shows just now (after 0)
        // and drops to 55; count 30 shows 30 seconds ago; count 5 shows 55 seconds ago and reaches
        // 0.
        handler.removeCallbacksAndMessages(null);
        if (refreshCountdown > 0) {
            // 更新新的文本
            int after = Math.max(0, 60 - refreshCountdown);
            String str = after < 5 ? getResources().getString(R.string.short_time_update_just_now) : getResources()
                    .getString(R.string.update_before, after);
            setNormalText(str);
            refreshCountdown -= 5;
        }
        handler.sendEmptyMessageDelayed(3, 5 * 1000);//每隔5秒调用一次。
    }

    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        // The flag lets onResume restart the chain only after a real pause. That restart also
        // advances the count by one step.
        paused = true;
    }

    @Override
    public void onResume() {
        if (paused) {
            onTick();
            paused = false;
        }
    }

    @Override
    public void cancleMessage() {
        // Stops the cycle without setting paused, so onResume does not restart it unless onPause
        // ran afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void updateServiceView(EventModel eventModel) {
        // eventModel is not read. The tag image's drawable must be an AnimationDrawable for the
        // cast, and it plays once.
        pullDownLayout.setVisibility(VISIBLE);
        tagDrawable = (AnimationDrawable) tagImage.getDrawable();
        tagDrawable.setOneShot(true);
        tagDrawable.start();
    }

}
