/*
 * Draws a dashed arc of a circle whose diameter is the view width, cut off at the bottom edge of
 * the view, and places an icon on that arc at a fraction of its length. onSizeChanged sets the
 * circle bounds, the radius and the vertical gradient for the dashes. onDraw rebuilds the arc path
 * on every frame and finds the icon centre with PathMeasure. setDataWithAnimation turns three
 * millisecond timestamps into a target fraction and starts an animator set. That set fades the
 * icon out, fades it back in and moves it from the start of the arc to the target, each step
 * feeding ratio or iconAlpha and invalidating.
 */
package com.dradenix.mjlunarphase.phase;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;

import com.dradenix.mjlunarphase.R;
import com.dradenix.tool.DeviceTool;

import java.util.concurrent.TimeUnit;

/**
 * 实时展示，当前已经升起的月亮的进度View
 *
 */
public class MoonriseView extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Fractions of the arc kept free at each end by setDataWithAnimation, so an animated icon
     * stays between 3% and 97% of the arc length.
     */
    private static final float START_RATIO = 0.03F;
    private static final float END_RATIO = 1F - START_RATIO;
    /**
     * Fraction of the arc length at which the icon centre is drawn; setRatio keeps it within 0..1.
     */
    private float ratio = START_RATIO;
    /**
     * View height and half the view width, set in onSizeChanged and read by onDraw to work out how
     * much of the circle is visible.
     */
    private int height;
    private float radius;

    /**
     * Icon opacity from 0 to 1, driven through setIconAlpha by the fade animators and scaled to
     * 0..255 when drawing.
     */
    private float iconAlpha = 1F;


    /**
     * 中间虚线的宽度
     */
    private int dashLineWidth;
    /**
     * 中间虚线各线段之间的空格宽度
     */
    private int dashSpaceWidth;
    /**
     * 中间月亮的图标
     */
    private Drawable iconDrawable;
    /**
     * 中间月亮的图标尺寸
     */
    private int iconSize;

    /**
     * Half the icon size plus half a pixel, e.g. iconSize 20 gives 10.5. It sets the icon bounds
     * around the arc point and the top of the stroke gradient.
     */
    private float iconHalfSize;

    /**
     * 虚线背景渐变的起始颜色和结束颜色
     */
    private
    @ColorInt
    int gradientStartColor, gradientEndColor;


    /**
     * 三个动画控制Icon的：ratio 与 alpha 属性
     * progress：表示移动月亮
     * hide、show：表示先隐藏再重新显示图标
     */
    private ValueAnimator progressAnimator;
    /**
     * Holds both fades and progressAnimator, so they are cancelled and restarted together.
     */
    private AnimatorSet animatorSet;

    private Paint paint;
    private Shader gradientShader;
    /**
     * Reused on every draw, like pathMeasure, rect and position, so onDraw allocates no objects.
     */
    private Path path;
    private PathMeasure pathMeasure;
    /**
     * Square box of the circle, w by w, so part of the circle lies below the view whenever the
     * height is less than the width.
     */
    private RectF rect;

    /**
     * 临时数组，用于求算月亮在位置
     */
    private float[] position;


    public MoonriseView(Context context) {
        this(context, null);
    }

    public MoonriseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Unset attributes fall back to a 3dp dash, a 3dp gap and a 3dp icon; recycle must come
        // after the last read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoonriseView);
        dashLineWidth = typedArray.getDimensionPixelOffset(R.styleable.MoonriseView_phase_dashLineWidth, DeviceTool.dp2px(3));
        dashSpaceWidth = typedArray.getDimensionPixelOffset(R.styleable.MoonriseView_phase_dashSpaceWidth, DeviceTool.dp2px(3));
        iconDrawable = typedArray.getDrawable(R.styleable.MoonriseView_phase_icon);
        iconSize = typedArray.getDimensionPixelOffset(R.styleable.MoonriseView_phase_iconSize, DeviceTool.dp2px(3));
        typedArray.recycle();


        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathMeasure = new PathMeasure();
        path = new Path();
        rect = new RectF();
        position = new float[2];

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DeviceTool.dp2px(1.5f));
        paint.setStyle(Paint.Style.STROKE);
        // Two dash and gap pairs make the pattern; phase 0 starts a dash at the left end of the
        // arc.
        paint.setPathEffect(new DashPathEffect(new float[]{dashLineWidth, dashSpaceWidth, dashLineWidth, dashSpaceWidth}, 0));
        gradientStartColor = Color.WHITE;
        gradientEndColor = DeviceTool.getColorById(R.color.white_0p);
        iconHalfSize = (iconSize + 1F) * 0.5F;

        // ObjectAnimator writes the property through setIconAlpha, so each fade frame also
        // invalidates the view.
        Animator animatorAlphaHide = ObjectAnimator.ofFloat(this, "iconAlpha", 1F, 0F);
        animatorAlphaHide.setDuration(200);

        Animator animatorAlphaShow = ObjectAnimator.ofFloat(this, "iconAlpha", 0F, 1F);
        animatorAlphaShow.setDuration(200);
        // The 200ms delay starts the fade-in as the fade-out ends, so the icon vanishes and then
        // reappears while the move, also delayed 200ms, begins.
        animatorAlphaShow.setStartDelay(200);

        progressAnimator = new ValueAnimator();
        progressAnimator.setDuration(2500);
        // Each frame goes to onAnimationUpdate, which passes the animated value to setRatio.
        progressAnimator.addUpdateListener(this);
        progressAnimator.setStartDelay(200);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorAlphaHide, animatorAlphaShow, progressAnimator);
    }

    /**
     * 重置当前月球的坐标
     */
    private void resetPosition() {
        // Cleared before each lookup so the array never keeps coordinates from an earlier frame.
        position[0] = 0F;
        position[1] = 0F;
    }

    public void endAnimator() {
        // end() jumps every animator to its final value, leaving the icon fully opaque at its
        // target point.
        animatorSet.end();
    }

    @Nullable
    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        setRatio(fraction);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        int height = this.height;
        float radius = this.radius;
        path.reset();
        // The arc ends lie on the bottom edge, height below the circle top; asin((r-h)/r) is their
        // angle from the centre line. Example: w=200, h=50 gives r=100 and 30 degrees, so the arc
        // runs from 210 to 330 degrees with both ends at y=50. With h=r it is the top half-circle.
        // The asin argument stays within -1..1 only while 0 <= h <= w.
        float arcSin = (float) Math.toDegrees(Math.asin((radius - height) / radius));
        // The start angle and sweep are symmetric about 270 degrees, the top, so the arc runs
        // clockwise from left to right.
        path.arcTo(rect, arcSin + 180F, (90F - arcSin) * 2F);
        canvas.drawPath(path, paint);

        pathMeasure.setPath(path, false);
        // Distance along the arc in pixels, separate from the array field of the same name.
        float position = ratio * pathMeasure.getLength();
        resetPosition();
        if (iconDrawable != null) {
            // No icon is drawn when getPosTan returns false.
            if (pathMeasure.getPosTan(position, this.position, null)) {
                float x = this.position[0];
                float y = this.position[1];
                float iconHalfSize = this.iconHalfSize;

                // Clamped to the 0..255 range that Drawable.setAlpha takes.
                iconDrawable.setAlpha(MathUtils.clamp((int) (iconAlpha * 255), 0, 255));
                // Bounds are centred on the arc point and truncated to whole pixels.
                iconDrawable.setBounds((int) (x - iconHalfSize), (int) (y - iconHalfSize), (int) (x + iconHalfSize), (int) (y + iconHalfSize));
                iconDrawable.draw(canvas);
            }
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the default measurement, so the arc adapts to whatever width and height the layout
        // gives.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The box is a square of the view width, not the view's own rectangle, so the circle can
        // extend below the bottom edge.
        rect.left = 0;
        rect.top = 0;
        rect.right = w;
        rect.bottom = w;
        height = h;
        radius = w * 0.5F;
        // The gradient runs down from the icon's half size to the bottom edge, so the dashes shade
        // from the start colour near the top to the end colour at the arc ends.
        float gradientTop = iconHalfSize;
        float gradientBottom = height;
        gradientShader = new LinearGradient(radius, gradientTop, radius, gradientBottom, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        paint.setShader(gradientShader);
    }

    public void setDataWithAnimation(long sunriseMills, long sunsetMills, long nowTimeMills) {
        // Converting to whole minutes drops seconds before the ratio is computed.
        long sunrise = TimeUnit.MILLISECONDS.toMinutes(sunriseMills);
        long sunset = TimeUnit.MILLISECONDS.toMinutes(sunsetMills);
        long nowTime = TimeUnit.MILLISECONDS.toMinutes(nowTimeMills);
        // A time outside the window is treated as the end, giving a raw ratio of 1.
        if (nowTime < sunrise || nowTime > sunset) {
            nowTime = sunset;
        }
        float ratio = (nowTime - sunrise + 0.0F) / (sunset - sunrise);
        // Example: sunrise 360, sunset 1080 and now 720 minutes give 0.5, mapped to
        // 0.5*0.97+0.03=0.515; a raw 1 maps to 1.0 and is clamped to 0.97.
        ratio = MathUtils.clamp(ratio * END_RATIO + START_RATIO, START_RATIO, END_RATIO);
        progressAnimator.setFloatValues(START_RATIO, ratio);
        // Duration scales with distance, e.g. 0.515 gives about 1287ms, so the icon moves at much
        // the same speed for any target.
        progressAnimator.setDuration((long) (ratio * 2500));
        // Cancelling first stops a run in progress so the new values start from the beginning.
        animatorSet.cancel();
        animatorSet.start();
    }

    public void setIconAlpha(float iconAlpha) {
        this.iconAlpha = iconAlpha;
        invalidate();
    }

    public void setIconDrawable(@Nullable Drawable drawable) {
        iconDrawable = drawable;
        invalidate();
    }

    public void setIconResource(@DrawableRes int resId) {
        iconDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setRatio(float ratio) {
        // The clamp here is 0..1, not 0.03..0.97, so direct callers can place the icon at either
        // end of the arc.
        this.ratio = MathUtils.clamp(ratio, 0, 1F);
        invalidate();
    }
}
