/*
 * Draws a card-shaped background with rounded right corners, filled with a horizontal gradient
 * chosen from the weather icon and given a drop shadow, plus an outline path that stays
 * transparent until ad colors are applied. The width is set through layoutParams. onLayoutChange
 * (or relayout) reads the minimum width from widthCallback into currentWidth. updateWidth or
 * updateRainState then applies that width, or a width wider than the screen while raining, either
 * at once or through MainConditionViewAnimator. onSizeChanged rebuilds the paths, shaders and
 * touch region for each new size, and taps inside that region reach roundClickListener as top or
 * bottom clicks.
 */
package com.dradenix.mjweather.weather.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dradenix.mjweather.weather.control.ConditionBGColor
import com.dradenix.tool.DeviceTool
import moji.com.mjweather.R
import kotlin.math.abs

class MainConditionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), View.OnLayoutChangeListener {

    private val rectBounds: RectF = RectF()
    private val bgPath: Path = Path()
    /**
     * Paint for the filled background; its shader and shadow are replaced by onSizeChanged,
     * updateColor and updateAdColor.
     */
    private val bgPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shortPadding = DeviceTool.getDeminVal(R.dimen.x40)
    private val longPadding = DeviceTool.getDeminVal(R.dimen.x61)
    private val minWidth = DeviceTool.getDeminVal(R.dimen.x212)
    /**
     * Last minimum width accepted in onLayoutChange, never below minWidth; it is the target width
     * whenever it is not raining.
     */
    private var currentWidth = minWidth
    private var bgColor = ConditionBGColor.SUNNY
    private val cornerRadiusPx: Float =
        resources.getDimensionPixelSize(R.dimen.x173).toFloat()
    /**
     * Corner radii in Path.addRoundRect order (top-left, top-right, bottom-right, bottom-left as
     * x/y pairs), so only the two right corners are rounded.
     */
    private val mRadius: FloatArray by lazy {
        val cornerRadiusPx =
            resources.getDimensionPixelSize(R.dimen.x173).toFloat()
        floatArrayOf(0f, 0f, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, cornerRadiusPx, 0f, 0f)
    }
    private val innerPadding = DeviceTool.getDeminVal(R.dimen.x15)

    /**
     * Background path clipped to boundsRegion; only presses inside it can start a click.
     */
    private val hitRegion: Region = Region()
    private val boundsRegion: Region = Region()
    /**
     * Limit in raw pixels: moving this far or more on either axis between down and up cancels the
     * click.
     */
    private val touchSlop = 60
    private val animator = MainConditionViewAnimator(this)

    val shadowSpace = DeviceTool.getDeminVal(R.dimen.x10)
    private val strokeWidth = DeviceTool.getDeminVal(R.dimen.x4)
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePath = Path()
    private val strokeRect = RectF()
    /**
     * Supplies the minimum width read in onLayoutChange, and its updateAdBgColor is called at the
     * end of every onSizeChanged.
     */
    var widthCallback: WidthCallback? = null
    var roundClickListener: RoundClickListener? = null

    private var raining = false

    /**
     * Coordinates of the tracked press; both at 0 means no press is being tracked.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f

    init {
        // 软件渲染,否则阴影效果不支持
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Moves the view toward getTargetWidth by redirecting a running animation, setting the width
     * at once, or starting an animation.
     */
    private fun updateWidth() {
        val lastWidth = width
        val targetWidth = getTargetWidth(raining)
        // A running animation is redirected from its current value to the new target instead of
        // being restarted, so the width does not jump.
        if (animator.isRunning) {
            val animatedValue = animator.animatedValue
            if (animatedValue is Int) {
                animator.setIntValues(animatedValue, targetWidth)
            }
            return
        }
        // A width of 0 means the view has not been laid out yet, so there is nothing to animate
        // from.
        if (lastWidth == 0) {
            // 首次原样设置大小
            layoutParams.width = targetWidth
            requestLayout()
        } else if (lastWidth != targetWidth) {
            // Any other change, wider or narrower, uses the expand animation over 300 ms.
            animator.startExpandAnim(lastWidth, targetWidth, 300L)
        }
    }

    /**
     * 根据左侧视图宽度、实况描述右边界、底部视图宽度以及是否显示广告图标计算出来的最小宽度
     *
     * @param shortView  左侧视图，不可见时不计入
     * @param descView   实况描述
     * @param otherView  底部视图
     * @param isAdIconVisible 是否显示广告图标 有的话右侧的Padding加大
     */
    fun calcMinWidth(
        shortView: View?,
        descView: View?,
        otherView: View?,
        isAdIconVisible: Boolean
    ): Float {
        val leftiShortWidth =
            if (shortView != null && shortView.visibility == VISIBLE) shortView.width else 0
        val descMaxWidth = if (descView != null) descView.right else 0
        val bottomMaxWidth = if (otherView != null) otherView.width else 0
        // Takes the widest of the three views, with descView counted by its right edge so its left
        // offset is included. It then adds the right padding and innerPadding. For example, 100,
        // 150 and 120 give 150 plus the paddings, and the result is raised to minWidth if still
        // smaller.
        var calcWidth = leftiShortWidth.coerceAtLeast(descMaxWidth)
            .coerceAtLeast(bottomMaxWidth) + (if (isAdIconVisible) longPadding else shortPadding) + innerPadding
        // 大于最小宽度
        calcWidth = calcWidth.coerceAtLeast(minWidth)
        return calcWidth
    }

    /**
     * The background is drawn before the outline so the outline sits on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(bgPath, bgPaint)
        canvas.drawPath(strokePath, strokePaint)
    }

    /**
     * The layout arguments are ignored; only the callback's minimum width and the current width
     * decide whether to update.
     */
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // 最小宽度变化或尚未布局时更新宽度
        val oldWidth = width
        val newWidth = (widthCallback?.conditionMinWidth ?: 0.0f).coerceAtLeast(minWidth)
        // Updates when the minimum width changed, or when the view still has width 0 so that a
        // first width gets set.
        if (currentWidth != newWidth || oldWidth == 0) {
            currentWidth = newWidth
            updateWidth()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Leaves shadowSpace free at the top, bottom and right for the shadow; the left edge
        // touches the view edge.
        rectBounds.set(0f, shadowSpace, w.toFloat() - shadowSpace, h.toFloat() - shadowSpace)
        // The clip spans currentWidth rather than w, so when the view is wider than that (while
        // raining) the extra part on the right takes no touches.
        boundsRegion.set(0, shadowSpace.toInt(), currentWidth.toInt(), (h.toFloat() - shadowSpace).toInt())
        bgPath.reset()
        bgPath.addRoundRect(rectBounds, mRadius, Path.Direction.CW)
        // Region.setPath keeps only the part of the rounded path that lies inside boundsRegion.
        hitRegion.setPath(bgPath, boundsRegion)

        //创建线性渐变，确定渐变的位置和角度
        val shader: Shader = LinearGradient(
            0f,
            0f,
            rectBounds.right,
            0f,
            bgColor.leftColor,
            bgColor.rightColor,
            Shader.TileMode.CLAMP
        )
        bgPaint.shader = shader
        bgPaint.setShadowLayer(
            DeviceTool.dp2px(6f).toFloat(),
            0f,
            DeviceTool.dp2px(4f).toFloat(),
            bgColor.shadowColor
        )
        // Same box as rectBounds but starting at -strokeWidth, so the outline's left side, centred
        // on that edge, falls outside the view and only the top, right and bottom show.
        strokeRect[-strokeWidth, shadowSpace.toFloat(), w.toFloat() - shadowSpace] = h.toFloat()-shadowSpace
        strokePath.reset()
        strokePath.addRoundRect(strokeRect, mRadius, Path.Direction.CW)
        strokePaint.style = Paint.Style.STROKE
        // Both gradient ends are fully transparent, so the outline stays invisible until
        // updateAdColor gives it colors.
        strokePaint.shader = LinearGradient(
            0f,
            0f,
            rectBounds.right,
            rectBounds.bottom,
            0x00000000,
            0x00000000,
            Shader.TileMode.CLAMP
        )
        strokePaint.strokeWidth = strokeWidth

        // Called last, after every paint has its default shader for the new size.
        widthCallback?.updateAdBgColor()
    }

    /**
     * 以 view 当前的位置触发一次 onLayoutChange
     *
     * @param view
     */
    fun relayout(view: View) {
        // Passes the view's current bounds as both new and old; onLayoutChange ignores them, so
        // the call only rereads the minimum width.
        onLayoutChange(
            view,
            view.left,
            view.top,
            view.right,
            view.bottom,
            view.left,
            view.top,
            view.right,
            view.bottom
        )
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Returns true only for presses inside hitRegion; otherwise the rest of the gesture is
            // not delivered to this view.
            MotionEvent.ACTION_DOWN -> {
                if (hitRegion.contains(event.x.toInt(), event.y.toInt())) {
                    touchDownX = event.x
                    touchDownY = event.y
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                // Continues only if a press was tracked and not cancelled by a move.
                if (touchDownX != 0f || touchDownY != 0f) {
                    // The click is accepted only when both axes moved less than touchSlop in
                    // either direction.
                    if (hitRegion.contains(event.x.toInt(), event.y.toInt()) && ((touchSlop > abs(event.x - touchDownX)
                                && touchSlop > abs(event.y - touchDownY))
                    )
                    ) {
                        // Example: with height 200 and shadowSpace 10 the usable height is 190, so
                        // y below 142.5 is a top click, 142.5 up to 190 a bottom click, and
                        // anything lower neither.
                        if (isInClickRange(RoundClickType.ROUND_CLICK_TOP, event.y)) {
                            roundClickListener?.onRoundClick(RoundClickType.ROUND_CLICK_TOP)
                        } else if (isInClickRange(RoundClickType.ROUND_CLICK_BOTTOM, event.y)) {
                            roundClickListener?.onRoundClick(RoundClickType.ROUND_CLICK_BOTTOM)
                        }
                    }
                }
                // The press is cleared after every up, whether or not a click fired.
                touchDownY = 0f
                touchDownX = 0f
            }

            MotionEvent.ACTION_CANCEL -> {
                touchDownY = 0f
                touchDownX = 0f
            }

            // Dragging past touchSlop clears the press, so the later up reports nothing.
            MotionEvent.ACTION_MOVE -> if (touchSlop < abs(event.x - touchDownX) || touchSlop < abs(event.y - touchDownY)) {
                touchDownY = 0f
                touchDownX = 0f
            }
        }
        // Every event except an accepted down returns false.
        return false
    }

    /**
     * Applies ad gradients. The background becomes a diagonal gradient to the bottom-right of
     * rectBounds, and its shadow is removed and drawn under the outline instead. Colors left unset
     * default to 0, giving transparent ends.
     */
    @JvmOverloads
    fun updateAdColor(
        adBgLeftColor: Int = 0,
        adBgRightColor: Int = 0,
        adStrokeLeftColor: Int = 0,
        adStrokeRightColor: Int = 0,
        adShadowColor: Int = 0
    ) {
        //创建线性渐变，确定渐变的位置和角度
        bgPaint.shader = LinearGradient(
            0f,
            0f,
            rectBounds.right,
            rectBounds.bottom,
            adBgLeftColor,
            adBgRightColor,
            Shader.TileMode.CLAMP
        )
        // A shadow color of 0 falls back to the current weather color's shadow.
        val shadowColor = adShadowColor.let {
            if (adShadowColor == 0) bgColor.shadowColor else adShadowColor
        }

        bgPaint.clearShadowLayer()

        strokePaint.setShadowLayer(
            DeviceTool.dp2px(6f).toFloat(),
            0f,
            DeviceTool.dp2px(4f).toFloat(),
            shadowColor
        )
        strokePaint.style = Paint.Style.STROKE
        strokePaint.shader = LinearGradient(
            0f,
            0f,
            strokeRect.right,
            strokeRect.bottom,
            adStrokeLeftColor,
            adStrokeRightColor,
            Shader.TileMode.CLAMP
        )
        strokePaint.strokeWidth = strokeWidth
        invalidate()
    }

    /**
     * Picks bgColor from the icon, rebuilds the horizontal background gradient and restores the
     * background shadow; the outline paint keeps whatever updateAdColor last set.
     */
    fun updateColor(icon: Int) {
        bgColor = ConditionBGColor.getMatchColor(icon)
        //创建线性渐变，确定渐变的位置和角度
        val shader: Shader = LinearGradient(
            0f,
            0f,
            rectBounds.right,
            0f,
            bgColor.leftColor,
            bgColor.rightColor,
            Shader.TileMode.CLAMP
        )
        bgPaint.shader = shader
        bgPaint.setShadowLayer(
            DeviceTool.dp2px(6f).toFloat(),
            0f,
            DeviceTool.dp2px(4f).toFloat(),
            bgColor.shadowColor
        )

        invalidate()
    }

    /**
     * 更新下雨的状态
     *
     * @param hasRain
     * @param rainChanged
     * @return 是否启动了动画
     */
    fun updateRainState(hasRain: Boolean, rainChanged: Boolean): Boolean {
        val stateChanged = this.raining != hasRain
        this.raining = hasRain
        val targetWidth = getTargetWidth(hasRain)
        // An animation starts only when the caller reports a change and the stored rain flag
        // actually flips; rain expands, no rain collapses.
        if (rainChanged && stateChanged) {
            var startWidth = width
            // Before layout the width is 0, so currentWidth serves as the start.
            if (startWidth <= 0) {
                // 尚未布局时使用当前宽度
                startWidth = currentWidth.toInt()
            }
            if (hasRain) {
                animator.startExpandAnim(startWidth, targetWidth)
            } else {
                animator.startCollapseAnim(startWidth, targetWidth)
            }
            return true
        } else if (animator.isRunning) {
            // 动画进行中，更新动画结束点
            if (animator.endValue != targetWidth) {
                val animatedValue = animator.animatedValue
                if (animatedValue is Int) {
                    animator.setIntValues(animatedValue, targetWidth)
                } else {
                    return false
                }
            }
        } else {
            // 没有动画时直接更新LayoutParams的宽度
            val layoutParams = layoutParams ?: return false
            if (layoutParams.width != targetWidth) {
                layoutParams.width = targetWidth
                setLayoutParams(layoutParams)
            }
        }
        // Both the redirect path and the direct path report false; only a newly started animation
        // returns true.
        return false
    }

    /**
     * While raining the target is the screen width plus the corner radius, so the view is wider
     * than the screen; otherwise it is currentWidth.
     */
    private fun getTargetWidth(raining: Boolean): Int {
        return if (raining) {
            (DeviceTool.getScreenWidth() + cornerRadiusPx).toInt()
        } else {
            currentWidth.toInt()
        }
    }

    /**
     * Measures against height minus shadowSpace, the bottom of the drawn shape.
     */
    private fun isInClickRange(roundClickType: RoundClickType, eventY: Float): Boolean {
        return roundClickType.checkTypeRange(eventY, (height - shadowSpace).toFloat())
    }

    interface RoundClickListener {
        fun onRoundClick(roundClickType: RoundClickType)
    }

    /**
     * Splits the shape height into bands given as fractions, top from 0 to 0.75 and bottom from
     * 0.75 to 1; each band includes its start and excludes its end.
     */
    enum class RoundClickType(
        private val clickStartPercentY: Float,
        private val clickEndPercentY: Float
    ) {
        ROUND_CLICK_TOP(0f, 0.75f),
        ROUND_CLICK_BOTTOM(0.75f, 1f);

        fun checkTypeRange(checkY: Float, totalHeight: Float): Boolean {
            return checkY >= totalHeight * clickStartPercentY && (checkY) < totalHeight * clickEndPercentY

        }

    }

    interface WidthCallback {
        val conditionMinWidth: Float

        fun updateAdBgColor()
    }
}
