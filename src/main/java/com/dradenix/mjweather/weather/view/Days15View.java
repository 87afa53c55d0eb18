/*
 * Lays out a horizontally scrolling 15-day forecast strip: a curve view sized to the day count
 * inside a horizontal scroll view, with a title, a mode-switch label and a lazily inflated popup
 * that chooses between line and curve display. Inflation happens once per constructor in initView,
 * and every public entry point returns early unless that inflation succeeded. The chosen mode is
 * read from and written back to DefaultPrefer, so it persists between instances. Scroll, touch,
 * exposure and click callbacks report statistics events, and getShareBitmap renders the whole view
 * into a bitmap once the curve view has finished its calculations.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.TintAwareDrawable;

import com.dradenix.base.curve.Day15Hour24HorizontalScrollView;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.share.ShareImageManager;
import com.dradenix.skinshop.util.Util;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class Days15View extends Day15ViewParent implements Forecast15DaysCurveView.Day15ViewListener, View.OnClickListener {
    private Forecast15DaysCurveView curveView;

    /**
     * Width in pixels of one day column, set so that six columns fill the screen width minus 20dp.
     */
    private int cdayWidth;
    private ScaleAnimation showAnimation;
    private ScaleAnimation hideAnimation;
    private boolean initialized = false;

    private TextView titleText;
    private TextView switchText;
    private ViewStub switchPopStub;
    private ConstraintLayout switchPopLayout;
    private ImageView lineIcon;
    private ImageView curveIcon;
    private TextView lineText;
    private TextView curveText;

    private int cityId;

    private RelativeLayout parentLayout;
    private Day15Hour24HorizontalScrollView hourScrollView;
    private CommonAdView adView;

    /**
     * Set from the forecast list size in setForecastData; it scales both the curve width and the
     * day index derived from scrolling.
     */
    private int dayCount;// 默认15天，如果是其他，则相应改变
    /**
     * Index of the day at the current horizontal scroll offset, updated in onScrollChanged and
     * compared by the touch listener to tell which way a swipe went.
     */
    private int currentDay = 0;
    /**
     * Maximum horizontal scroll in pixels, derived in setCurveViewWidth; it stays 0 until forecast
     * data is set.
     */
    private int scrollRange = 0;

    private List<ForecastDayList.ForecastDay> data;
    private TimeZone timeZone;
    /**
     * Reused buffers for updateSwitchExposure, so no objects are allocated on each scroll event.
     */
    private int[] location = new int[2];
    private Rect visibleRect = new Rect();
    /**
     * True once the switch label has been reported as fully on screen; it is cleared only when the
     * label leaves completely, so the exposure event fires once per appearance.
     */
    private boolean switchExposed = false;
    private DefaultPrefer prefer;

    public Days15View(Context context) {
        super(context);
        initView(context);
    }

    public Days15View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Days15View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void setForecastData(List<ForecastDayList.ForecastDay> list, TimeZone timezone, @Nullable Long sunrise,
                                @Nullable Long sunset, int cityId) {

        // Inflation failed in initView, so none of the child views exist.
        if (!initialized) {
            return;
        }
        this.cityId = cityId;
        dayCount = list.size();
        data = list;
        timeZone = timezone;
        // The curve must be resized before new data is bound, because the width determines the
        // columns that the data is drawn into.
        setCurveViewWidth(dayCount);
        // 给视图赋值
        curveView.setWeatherDate(data,timeZone);
        titleText.setText(getContext().getString(R.string.days15));
    }

    private void setCurveViewWidth(int dayCount) {
        // Example: a 1080px screen at density 3 gives a column width of (1080 - 60) / 6 = 170, so
        // 15 days give a width of 2550 and a scrollRange of 2550 - 1080 - 60 = 1410.
        int width = dayCount * cdayWidth;
        scrollRange = width - DeviceTool.getScreenWidth() - DeviceTool.dp2px(20);
        curveView.setSize(width);
    }

    /**
     * Wires the line and curve options in the freshly inflated popup and then re-applies the saved
     * mode, because the first applySwitchMode call in initView ran before these views existed.
     */
    private void setupSwitchPop(ConstraintLayout inflated) {
        if (null == inflated) {
            return;
        }
        lineIcon = (ImageView) inflated.findViewById(R.id.line_icon);
        lineIcon.setOnClickListener(this);
        lineText = (TextView) inflated.findViewById(R.id.line_text);
        lineText.setOnClickListener(this);
        curveIcon = (ImageView) inflated.findViewById(R.id.curve_icon);
        curveIcon.setOnClickListener(this);
        curveText = (TextView) inflated.findViewById(R.id.curve_text);
        curveText.setOnClickListener(this);
        applySwitchMode(prefer.day15ShowCurve());
    }

    @Override
    public void eventScroll(@Nullable View view, float yOffset) {
        super.eventScroll(view, yOffset);
        // A null container means there is no on-screen position to test, so the exposure flag is
        // reset and the next appearance is reported again.
        if (view == null) {
            switchExposed = false;
            return;
        }
        updateSwitchExposure(view, yOffset);

    }

    @Override
    public void getShareBitmap(MJWhetherViewControl.ShareBitmapsListener listener) {
        if (null == listener) {
            return;
        }
        // The list is created up front so that a deferred composition still fills the same
        // instance.
        final List<ShareImageManager.BitmapCompose> bitmapComposes = new ArrayList<ShareImageManager.BitmapCompose>();
        if (!initialized) {
            listener.onReady(null);
            return;
        }
        if (curveView != null) {
            boolean isReady = curveView.isCalculateReady();
            MJLogger.d("Days15View", "getShareBitmap: " + isReady);
            //等待curveview算完
            if (!isReady) {
                curveView.setOnCalculateReadyListener(() -> {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        composeShareBitmap(bitmapComposes, listener);
                    });

                    curveView.setOnCalculateReadyListener(null);
                });
            } else {
                composeShareBitmap(bitmapComposes, listener);

            }
        } else {
            listener.onReady(null);
        }
    }

    @Override
    public void ShareDone() {
    }

    private void createAnimations() {
        // Scales only vertically, from 0 to full height, over 100 ms. The layout is made visible
        // before this starts in setSwitchPopVisible so that the growth can be seen.
        showAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f);
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(100L);
        showAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter keeps the final transform, so the animation is cleared and the real
                // visibility is set when it ends. The hide animation below does the same and is
                // what finally sets GONE.
                if (switchPopLayout != null) {
                    switchPopLayout.clearAnimation();
                    switchPopLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hideAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f);
        hideAnimation.setFillAfter(true);
        hideAnimation.setDuration(100L);
        hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (switchPopLayout != null) {
                    switchPopLayout.clearAnimation();
                    switchPopLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void composeShareBitmap(final List<ShareImageManager.BitmapCompose> bitmapComposes, MJWhetherViewControl.ShareBitmapsListener listener) {
        // Measured size is 0 before the first layout pass, and in that case the listener receives
        // null.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (null != hourScrollView && null != parentLayout && width > 0 && height > 0) {
            boolean hadAd = false;
            // 隐藏广告的画面
            if (adView.getVisibility() == View.VISIBLE) {
                adView.setVisibility(View.INVISIBLE);
                hadAd = true;
            }
            hourScrollView.setHorizontalScrollBarEnabled(false);
            // 创建的时候采用全部绘制
            Bitmap viewBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(viewBitmap);
            // Draws the entire view at its measured size into a single ARGB_8888 bitmap placed at
            // offset (0, 0), with the scroll bar turned off for the capture.
            draw(canvas);
            bitmapComposes.add(ShareImageManager.BitmapCompose.getInstance(viewBitmap, 0, 0));
            hourScrollView.setHorizontalScrollBarEnabled(true);
            listener.onReady(bitmapComposes);
            // 恢复原来的画面
            if (hadAd) {
                adView.setVisibility(View.VISIBLE);
            }
        } else {
            listener.onReady(null);
        }
    }

    private void initView(Context context) {
        initialized = false;
        View view = null;
        // An inflation failure is logged and leaves initialized false, which turns the public
        // methods into no-ops.
        try {
            view = LayoutInflater.from(context).inflate(R.layout.layout_15days, this, true);
        } catch (Exception e) {
            MJLogger.e("Days15View", e);
        }
        if (null == view) {
            return;
        }
        setBackgroundResource(R.color.global_background);
        cdayWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(20)) / 6;
        curveView = (Forecast15DaysCurveView) view.findViewById(R.id.curve_15_days);
        parentLayout = (RelativeLayout) view.findViewById(R.id.day15_parent);
        hourScrollView = (Day15Hour24HorizontalScrollView) view.findViewById(R.id.horizontal_scroll_view);
        titleText = view.findViewById(R.id.day15_text);
        switchText = view.findViewById(R.id.day15_switch);
        switchPopStub = view.findViewById(R.id.day15_switch_pop);
        curveView.setDay15ViewListener(this);

        switchText.setOnClickListener(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            hourScrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        adView = (CommonAdView) view.findViewById(R.id.ad_day15);
        hourScrollView.setOnScrollListener(new Day15Hour24HorizontalScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt, byte fromUser) {
                // Maps the scroll offset linearly onto a day index. Example: l = 705 with
                // scrollRange 1410 and dayCount 15 gives 0.5 * 15 = 7.5, truncated to day 7.
                int currentDay = (int) (((float) Math.abs(l)) / scrollRange * dayCount);
                if (currentDay == Days15View.this.currentDay) {
                    return;
                }
                Days15View.this.currentDay = currentDay;
            }
        });
        hourScrollView.setOnTouchStateChangeListener(new Day15Hour24HorizontalScrollView.OnTouchStateChangeListener() {
            private int startPosition;

            @Override
            public void onTouchStart() {
                // Records the day at the start of a touch and closes the mode popup so that it
                // does not stay open while scrolling.
                startPosition = currentDay;
                setSwitchPopVisible(false);
            }

            @Override
            public void onTouchDone() {
                // A swipe that ends on a later day is reported as "2" and one that ends on an
                // earlier day as "1"; if the day is unchanged, no event is sent.
                if (currentDay != startPosition) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_FORCAST_OUT_SLIDE, currentDay > startPosition ? "2" : "1");
                }
            }
        });
        createAnimations();
        // prefer has to exist before applySwitchMode, which writes the mode back to it.
        prefer = new DefaultPrefer();
        applySwitchMode(prefer.day15ShowCurve());
        initialized = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.day15_switch) {

            // The ViewStub is inflated on the first tap only; after that switchPopLayout is
            // non-null, so the stub is never inflated a second time.
            if (switchPopLayout == null && switchPopStub != null) {
                switchPopLayout = (ConstraintLayout) switchPopStub.inflate();
                setupSwitchPop(switchPopLayout);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_15DAYSMODE_CK);
            toggleSwitchPop();
        } else if (id == R.id.line_icon || id == R.id.line_text) {
            applySwitchMode(false);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_15DAYSMENU_CK, "0");
        } else if (id == R.id.curve_icon || id == R.id.curve_text) {
            applySwitchMode(true);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_15DAYSMENU_CK, "1");
        }
    }

    /**
     * Showing makes the popup visible immediately, animates it open, turns the arrow up and
     * reports a popup exposure. Hiding only starts the hide animation, whose end listener sets
     * GONE. Both branches do nothing if the popup is already in the requested state.
     */
    private void setSwitchPopVisible(boolean visible) {
        if (switchPopLayout == null) {
            return;
        }
        if (visible) {
            if (switchPopLayout.getVisibility() != VISIBLE) {
                switchPopLayout.clearAnimation();
                switchPopLayout.setVisibility(VISIBLE);
                switchPopLayout.startAnimation(showAnimation);
                switchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.day15_switch_arrow_up, 0);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_15DAYSMENU_SW);
            }
        } else {
            if (switchPopLayout.getVisibility() == VISIBLE) {
                switchPopLayout.clearAnimation();
                switchPopLayout.startAnimation(hideAnimation);
                switchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.day15_switch_arrow_down, 0);
            }
        }
    }

    private void toggleSwitchPop() {
        if (switchPopLayout == null) {
            return;
        }
        setSwitchPopVisible(switchPopLayout.getVisibility() != VISIBLE);
    }

    /**
     * Highlights the chosen option in black with fake bold and dims the other one. The popup views
     * are null-checked because they exist only after the stub has been inflated. The method then
     * pushes the mode to the curve view, saves it, and closes the popup at once, without
     * animation.
     */
    private void applySwitchMode(boolean showCurve) {
        if (switchText == null || curveView == null) {
            return;
        }
        if (showCurve) {
            switchText.setText(R.string.days15_swicth_curve);
            if (lineText != null) {
                lineText.setTextColor(getResources().getColor(R.color.moji_text_color_dark));
                lineText.getPaint().setFakeBoldText(false);
            }
            if (curveText != null) {
                curveText.setTextColor(getResources().getColor(R.color.moji_text_color_black_new));
                curveText.getPaint().setFakeBoldText(true);
            }
            if (lineIcon != null) {
                tintIcon(getResources().getColor(R.color.moji_text_color_dark), lineIcon);
            }
            if (curveIcon != null) {
                tintIcon(getResources().getColor(R.color.moji_text_color_black_new), curveIcon);
            }
        } else {
            switchText.setText(R.string.days15_swicth_line);
            if (lineText != null) {
                lineText.setTextColor(getResources().getColor(R.color.moji_text_color_black_new));
                lineText.getPaint().setFakeBoldText(true);
            }
            if (curveText != null) {
                curveText.setTextColor(getResources().getColor(R.color.moji_text_color_dark));
                curveText.getPaint().setFakeBoldText(false);
            }
            if (lineIcon != null) {
                tintIcon(getResources().getColor(R.color.moji_text_color_black_new), lineIcon);
            }
            if (curveIcon != null) {
                tintIcon(getResources().getColor(R.color.moji_text_color_dark), curveIcon);
            }
        }
        curveView.updateSwitchState(showCurve);
        prefer.setDay15ShowCurve(showCurve);
        if (switchPopLayout != null) {
            switchPopLayout.setVisibility(GONE);
        }
        switchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.day15_switch_arrow_down, 0);
    }

    /**
     * Uses the icon's background when it has no image drawable; if neither exists, the icon is
     * left unchanged.
     */
    private void tintIcon( @ColorInt int color, ImageView icon) {
        if (icon == null) {
            return;
        }
        Drawable drawable = icon.getDrawable();
        boolean useBackground = false;
        if (drawable == null) {
            drawable = icon.getBackground();
            useBackground = true;
        }
        Drawable tinted = tintDrawable( drawable, color);
        if (tinted != null) {
            if (useBackground) {
                icon.setBackground(tinted);
            } else {
                icon.setImageDrawable(tinted);
            }
        }
    }

    private Drawable tintDrawable( Drawable drawable, @ColorInt int color) {
        if (drawable == null) {
            return null;
        }
        // TintAwareDrawable instances are tinted in place. Any other drawable is wrapped and
        // mutated so that the tint does not spread to other users of the same shared drawable
        // state.
        if (drawable instanceof TintAwareDrawable) {
            ((TintAwareDrawable) drawable).setTint(color);
            drawable.invalidateSelf();
            return drawable;
        }
        Drawable dest = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(dest, color);
        drawable.invalidateSelf();
        return dest;
    }

    @Override
    public CommonAdView getAdDay15View() {
        return adView;
    }

    @Override
    public int[] getDay15ScrollRange() {
        // Returns {0, view height}, or {0, 0} when inflation failed.
        int[] range = new int[2];
        if (!initialized) {
            return range;
        }
        range[0] = 0;
        range[1] = getHeight();
        return range;
    }

    @Override
    public void update() {
        if (!initialized) {
            return;
        }
        // Recomputes the column width from the current screen width and re-binds the stored data,
        // so the curve fits again after the screen dimensions change.
        cdayWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(20)) / 6;
        setCurveViewWidth(dayCount);
        MJLogger.d("Days15View", "onConfigurationChanged: ");
        curveView.setWeatherDate(data, timeZone);
    }

    private void updateSwitchExposure(@NonNull View parent, float yOffset) {
        if (switchText == null || switchText.getVisibility() != View.VISIBLE || !isAttachedToWindow()) {
            switchExposed = false;
            return;
        }

        // The label's rectangle is taken from its position in the window, and the container's
        // visible rectangle is cut at the bottom by yOffset before the two are compared.
        switchText.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + switchText.getWidth();
        int bottom = top + switchText.getHeight();

        parent.getGlobalVisibleRect(visibleRect);
        visibleRect.bottom -= yOffset;

        // Exposure is reported only when the label lies fully inside the visible area. The flag is
        // cleared only when the label is wholly above or below that area, so a partly visible
        // label changes nothing.
        if (visibleRect.contains(left, top, right, bottom)) {
            if (!switchExposed) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_15DAYSMODE_SW);
                switchExposed = true;
            }
        } else if (top > visibleRect.bottom || bottom < visibleRect.top) {
            switchExposed = false;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Does nothing when Util.canClick() returns false, so no detail screen opens and no event
        // is sent.
        if (!Util.canClick()) {
            return;
        }
        Intent intent = new Intent(getContext(), DailyDetailActivity.class);
        // The detail screen receives the tapped day index and the city id stored by
        // setForecastData.
        Bundle bundle = new Bundle(3);
        bundle.putInt("forecast_index", position);
        bundle.putInt("city_id", cityId);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_FORCAST_DETAIL, String.valueOf(position));
    }

    @Override
    public void onViewHeightChanged(int newHeight) {
        // Assumes the curve view's layout params are FrameLayout.LayoutParams; the cast fails with
        // any other parent type.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) curveView.getLayoutParams();
        params.height = newHeight;
        curveView.setLayoutParams(params);
    }

    /**
     * 所有计算已完成 可以分享的回调
     */
    public interface OnCalculateReadyListener {
        void onCalculateReady();
    }

}
