/*
 * Spawns icons that float from a target view's position to random points, as a repeated praise
 * burst. start measures the target's on-screen rectangle against this layout's rectangle and
 * stores the result as bottom and end margins and a size on shared layout params, then posts a
 * runnable. That runnable adds two icons, triggers a short vibration and reposts itself until
 * cancel removes it. Each icon is a BezierImageView taken from a pool and given a random alpha,
 * scale and rotation. A view property animation fades and grows it, while its own ValueAnimator
 * moves it along a cubic curve from the target's corner to a random end point. When the path ends
 * the icon removes itself and goes back to the pool, and PointF objects move through a second pool
 * shared by this layout and the icons.
 */
package com.dradenix.praise

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Vibrator
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.math.MathUtils
import androidx.core.util.Pools

import com.dradenix.widget.R

import java.util.Random

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PraiseFloatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The target's size, copied in start and used both as the icon size and to offset the start
     * point in animateView; it is zero until start runs.
     */
    private var targetWidth: Int = 0
    private var targetHeight: Int = 0
    /**
     * These hold the last size from onSizeChanged. animateView passes viewWidth and half of
     * viewHeight to Random.nextInt, which throws on a bound of zero, so icons need a laid-out
     * size.
     */
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private val linearInterpolator = LinearInterpolator()
    /**
     * randomInterpolator picks one of these four for each icon's path, and the linear one also
     * drives every fade.
     */
    private val interpolator: Array<Interpolator> = arrayOf(
        linearInterpolator,
        AccelerateInterpolator(),
        DecelerateInterpolator(),
        AccelerateDecelerateInterpolator()
    )
    /**
     * Every icon shares this one params object, so changes made in start reach all icons,
     * including ones already added.
     */
    private val floatLayoutParams = FrameLayout.LayoutParams(
        targetWidth,
        targetHeight
    ).apply { gravity = Gravity.BOTTOM or Gravity.END }
    private val random = Random()
    /**
     * The pf_icon drawable is read once at construction and the typed array is recycled right
     * away; a null drawable leaves icons without an image.
     */
    private val icon: Drawable? = context.obtainStyledAttributes(attrs, R.styleable.PraiseFloatView).let { array ->
        val drawable = array.getDrawable(R.styleable.PraiseFloatView_pf_icon)
        array.recycle()
        drawable
    }
    /**
     * Up to 24 finished icons are kept for reuse.
     */
    private val viewPool = Pools.SimplePool<BezierImageView>(24)
    /**
     * This pool is shared with every icon, for start and end points and for each point the
     * evaluator returns.
     */
    private val pointFPool: Pools.Pool<PointF> = Pools.SimplePool<PointF>(12)
    private val rect = Rect()
    private val vibrator: Vibrator? by lazy { context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator }

    private fun addFloatView() {
        // The pool references are set on every add, because a newly created view starts with none.
        val view = viewPool.acquire() ?: BezierImageView(context)
        view.mViewPool = viewPool
        view.mPointFPool = pointFPool
        view.scaleType = ImageView.ScaleType.FIT_XY
        view.setImageDrawable(icon)
        view.layoutParams = floatLayoutParams
        addView(view)
        /*alpha range : 0.6 ~ 1,scale range: 0.8 ~ 1 -> 1 ~ 1.8,rotation: -30, 0 or 30 degrees*/
        view.alpha = randomAlpha()
        val randomScale = randomScale()
        view.scaleX = randomScale
        view.scaleY = randomScale
        // randomRotation returns only -30, 0 or 30, so icons tilt in 30-degree steps.
        view.rotation = randomRotation() * 1f
        val randomEndScale = randomEndScale()
        // The fade and growth last 1000 ms, against 1200 ms for the path, so each icon is fully
        // transparent for the last 200 ms of its movement.
        view.animate()
            .alpha(0f)
            .scaleX(randomEndScale)
            .scaleY(randomEndScale)
            .setDuration(1000)
            .setInterpolator(linearInterpolator)
            .start()
        animateView(view)
    }

    private fun scheduleNext(delay: Long) {
        postDelayed(animationRunnable, delay)
    }

    private fun vibrate() {
        // A 40 ms vibration is launched on the IO dispatcher, so the call does not run on the
        // thread that posted the burst.
        GlobalScope.launch(Dispatchers.IO) {
            vibrator?.vibrate(40)
        }
    }

    /**
     * Two icons every 90 ms comes to about 22 new icons per second until cancel is called.
     */
    private val animationRunnable: Runnable = Runnable {
        addFloatView()
        addFloatView()
        vibrate()
        scheduleNext(90L)/*every 90 mils!*/
    }

    private fun randomAlpha(): Float {
        // nextFloat is in [0,1), so 0.6 + 0.4·r falls in [0.6,1); for example, r = 0.5 gives 0.8.
        return MathUtils.clamp(random.nextFloat() * 0.4f + 0.6f, 0f, 1f)
    }

    private fun randomEndScale(): Float {
        // For example, r = 0.25 gives an end scale of 1.2.
        return MathUtils.clamp(random.nextFloat() * 0.8f + 1f, 1f, 1.8f)
    }

    private fun randomInterpolator(): Interpolator {
        return interpolator.get(random.nextInt(interpolator.size)/*0 ~ 3*/)
    }

    private fun randomRotation(): Int {
        // nextInt(3) yields 0, 1 or 2, which becomes -1, 0 or 1 after the subtraction.
        return (random.nextInt(3) - 1/*-1 ~ 1*/) * 30/* steps of 30 degrees*/
    }

    private fun randomScale(): Float {
        return MathUtils.clamp(random.nextFloat() * 0.2f + 0.8f, 0f, 1f)
    }

    /**
     * Only new bursts stop; icons already moving finish their path and return to the pool.
     */
    fun cancel() {
        removeCallbacks(animationRunnable)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.viewWidth = w
        this.viewHeight = h
    }

    fun start(target: View) {
        // Both rectangles are in window coordinates, so the edge differences are the target's
        // distance from this layout's right and bottom edges. For example, a layout right edge of
        // 1080 and a target right edge of 1000 give a rightMargin of 80.
        target.getGlobalVisibleRect(rect)
        val targetRight = rect.right
        val targetBottom = rect.bottom
        getGlobalVisibleRect(rect)
        val viewRight = rect.right
        val viewBottom = rect.bottom
        floatLayoutParams.rightMargin = viewRight - targetRight
        floatLayoutParams.bottomMargin = viewBottom - targetBottom
        targetWidth = target.width
        targetHeight = target.height
        floatLayoutParams.width = targetWidth
        floatLayoutParams.height = targetHeight
        // The first burst waits the tap timeout plus 90 ms.
        scheduleNext(ViewConfiguration.getTapTimeout() + 90L)
    }

    private fun animateView(view: BezierImageView) {
        // The start is the target's top-left corner inside this layout; for example, a width of
        // 1080, a margin of 80 and a target width of 100 give x = 900.
        val startPointF = (viewWidth - floatLayoutParams.rightMargin - targetWidth).toFloat()
        val startPointY = (viewHeight - floatLayoutParams.bottomMargin - targetHeight).toFloat()
        val endPointX = random.nextInt(viewWidth)
        // End points in the right half are kept to the upper half of the height, while end points
        // in the left half may fall at any height.
        val endPointY = if (endPointX.toFloat() > viewWidth / 2f) {
            /* on the right half, end in the upper half */
            random.nextInt(viewHeight / 2)
        } else random.nextInt(viewHeight)
        // Direction 1 shifts mPointF1 by one full range past the end point, so it lies farther
        // toward the right and bottom edges than mPointF2.
        randomizePoint(view.mPointF1, 1, endPointX, endPointY)
        randomizePoint(view.mPointF2, 0, endPointX, endPointY)
        val startPoint = pointFPool.acquire() ?: PointF()
        startPoint.set(startPointF, startPointY)
        val endPoint = pointFPool.acquire() ?: PointF()
        endPoint.set(endPointX.toFloat(), endPointY.toFloat())
        // onAnimationEnd clears the Animator listeners but not the update listener, so only this
        // listener is re-added here. Removing it first keeps it from being registered twice.
        view.mAnimator.cancel()
        view.mAnimator.removeListener(view)
        view.mAnimator.addListener(view)
        view.mAnimator.setObjectValues(startPoint, endPoint)
        view.mAnimator.interpolator = randomInterpolator()
        view.mAnimator.start()
    }

    private fun randomizePoint(point: PointF, direction: Int, endPointX: Int, endPointY: Int) {
        // The range is half the gap between the end point and the right or bottom edge, and at
        // least 1 so that nextInt gets a positive bound. For example, with a width of 1000 and
        // endX = 400 the range is 300, giving x in [400,700) for direction 0 and [700,1000) for
        // direction 1.
        val pointXrange = max((viewWidth - endPointX) / 2, 1)
        point.x = endPointX + direction * pointXrange + random.nextInt(pointXrange).toFloat()
        val pointYrange = max((viewHeight - endPointY) / 2, 1)
        point.y = endPointY + direction * pointYrange + random.nextInt(pointYrange).toFloat()
    }

    /**
     * The icon acts as its own evaluator, update listener and end listener: its animator asks it
     * for curve points, and it moves itself to each one.
     */
    class BezierImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : ImageView(context, attrs, defStyleAttr), TypeEvaluator<PointF>,
        ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        var mViewPool: Pools.Pool<BezierImageView>? = null
        var mPointFPool: Pools.Pool<PointF>? = null
        val mPointF1 = PointF()
        val mPointF2 = PointF()

        /**
         * The animator is built with a placeholder value, and animateView sets the real start and
         * end points before each run.
         */
        val mAnimator: ValueAnimator =
            ValueAnimator.ofObject(this, PointF()).apply {
                addUpdateListener(this@BezierImageView)
                setTarget(this@BezierImageView)
                duration = 1200L
                addListener(this@BezierImageView)
            }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The view moves to the evaluated point, and that point is then released to the shared
            // pool for later acquires.
            val pointF = animation.animatedValue as? PointF
            pointF?.let {
                x = pointF.x
                y = pointF.y
                mPointFPool?.release(it)
            }
        }

        // Cubic Bezier curve through the start point, the two control points and the end point.
        override fun evaluate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
            // At fraction 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125, so the control
            // points pull hardest on the middle of the path.
            val millBezier = 1f - fraction
            val pointF = mPointFPool?.acquire() ?: PointF()
            pointF.x = millBezier * millBezier * millBezier * startValue.x +
                    3 * millBezier * millBezier * fraction * mPointF1.x +
                    3 * millBezier * fraction * fraction * mPointF2.x +
                    fraction * fraction * fraction * endValue.x
            pointF.y = millBezier * millBezier * millBezier * startValue.y +
                    3 * millBezier * millBezier * fraction * mPointF1.y +
                    3 * millBezier * fraction * fraction * mPointF2.y +
                    fraction * fraction * fraction * endValue.y
            return pointF
        }

        override fun sendAccessibilityEventUnchecked(event: AccessibilityEvent?) {
        }

        override fun sendAccessibilityEvent(eventType: Int) {
        }

        /**
         * Removing the icon from its parent and releasing it to the pool lets a later addFloatView
         * reuse it instead of creating a new view.
         */
        override fun onAnimationEnd(animation: Animator) {
            animation?.removeAllListeners()
            (parent as? ViewGroup)?.removeView(this)
            mViewPool?.release(this)
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    // Accessibility events are not sent for this decorative overlay.
    override fun requestSendAccessibilityEvent(child: View, event: AccessibilityEvent): Boolean {
        return false
    }

    override fun onRequestSendAccessibilityEvent(child: View?, event: AccessibilityEvent?): Boolean {
        return false
    }

    override fun notifySubtreeAccessibilityStateChanged(
        child: View?,
        source: View,
        changeType: Int
    ) {
    }

    override fun sendAccessibilityEvent(eventType: Int) {
    }

    override fun sendAccessibilityEventUnchecked(event: AccessibilityEvent?) {
    }

    companion object
}
