/*
 * Animates two overlapping filled waves from one endlessly repeating linear ValueAnimator. Each
 * update turns the animated value into a horizontal phase per wave, rebuilds path1 and path2 and
 * requests a frame. onDraw fills path1 first, so wave 2 lies on top. Vertical gradients are
 * rebuilt on size or color changes. Attaching to a window starts the animator when auto play is
 * on, and detaching cancels it.
 */
package com.dradenix

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

class WaveView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ValueAnimator.AnimatorUpdateListener {
    private var offsetX = 0f
    private var offsetY = 0f
    private var waveLength1 = 4f / 3f
    private var waveLength2 = 4f / 3f
    private var amplitude1 = 1f
    private var amplitude2 = .84f
    private var duration1 = 32000L
    private var duration2 = 18000L
    private var startColor1 = 0XFF55C68E.toInt()
    private var endColor1 = 0X8055C68E.toInt()
    private var startColor2 = 0XFF56C68E.toInt()
    private var endColor2 = 0XFFC6FFE7.toInt()
    private var autoPlayEnabled = true
    private val paint1 = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val path1 = Path()
    private val paint2 = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val path2 = Path()
    /**
     * Range and duration are the same number, so the value advances about one unit per
     * millisecond; with the defaults both are 32000 * 18000 / 100 = 5,760,000.
     */
    private val animator =
        ValueAnimator.ofFloat(0f, (duration1 * duration2 / 100f)).setDuration((duration1 * duration2 / 100f).toLong()).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener(this@WaveView)
        }
    /**
     * Fills from y = -1 down to a wavy edge centred on height: four half-length quadratic segments
     * alternate control points at plus and minus amplitude, so the edge swings amplitude / 2
     * either side across offset - width to offset + width.
     */
    private fun drawWave(path: Path, offset: Float, height: Float, width: Float, amplitude: Float) {
        val halfWidth = width / 2f
        val quarterWidth = halfWidth / 2f
        path.apply {
            reset()
            moveTo(offset - width, -1f)
            rLineTo(0f, height + 1f)
            rQuadTo(quarterWidth, amplitude, halfWidth, 0f)
            rQuadTo(quarterWidth, -amplitude, halfWidth, 0f)
            rQuadTo(quarterWidth, amplitude, halfWidth, 0f)
            rQuadTo(quarterWidth, -amplitude, halfWidth, 0f)
            rLineTo(0f, -height - 1f)
            close()
        }
    }
    /**
     * Read only on attach, so it must be set before then to suppress the automatic start; start()
     * still works later.
     */
    fun autoPlay(autoPlay: Boolean) {
        autoPlayEnabled = autoPlay
    }
    fun cancel() {
        if (animator.isStarted) {
            animator.cancel()
        }
    }
    override fun onAnimationUpdate(anim: ValueAnimator) {
        val animatedValue = anim.animatedValue as Float
        (waveLength1 * width).also {
            val amplitudeHeight = amplitude1 * height
            // Phase is the elapsed fraction of duration1 plus offsetX, times the length: width 300
            // and ratio 4/3 give 400, and value 8000 gives 0.25, so offset 100.
            val offset = ((animatedValue % duration1 / duration1) + offsetX) * it
            // Offsets past one length drop by one length; the edge then ranges from 0 to
            // amplitudeHeight and the path spans offset ± 400, covering a 300-wide view.
            drawWave(path1, if (offset > it) offset - it else offset, amplitudeHeight / 2, it, amplitudeHeight)
        }
        (waveLength2 * width).also {
            val amplitudeHeight = amplitude2 * height
            val offset = ((animatedValue % duration2 / duration2) + offsetY) * it
            drawWave(path2, if (offset > it) offset - it else offset, amplitudeHeight / 2, it, amplitudeHeight)
        }
        postInvalidateOnAnimation()
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoPlayEnabled) {
            start()
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancel()
    }
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (null == canvas) return
        canvas.drawPath(path1, paint1)
        canvas.drawPath(path2, paint2)
    }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShaders()
    }
    fun setAmplitude(radio1: Float, radio2: Float) {
        this.amplitude1 = radio1
        this.amplitude2 = radio2
    }
    fun setColor(startColor1: Int, endColor1: Int, startColor2: Int, endColor2: Int) {
        this.startColor1 = startColor1
        this.endColor1 = endColor1
        this.startColor2 = startColor2
        this.endColor2 = endColor2
        updateShaders()
    }
        fun setDuration(duration1: Long, duration2: Long) {
        this.duration1 = duration1
        this.duration2 = duration2
    }
    fun setPosition(x1: Float, y1: Float, x2: Float, y2: Float) {
        // x1 shifts wave 1 and x2 shifts wave 2 by that fraction of their wave length.
        this.offsetX = x1
        this.offsetY = x2
    }
    fun setWaveLength(radio1: Float, radio2: Float) {
        this.waveLength1 = radio1
        this.waveLength2 = radio2
    }
    fun start() {
        if (!animator.isStarted) {
            animator.start()
        }
    }

    fun setColor(color2Array: IntArray){
        // Needs four entries, in the order start1, end1, start2, end2; a shorter array throws
        // after the earlier fields are assigned, and no shader is rebuilt.
        startColor1 = color2Array[0]
        endColor1 = color2Array[1]
        startColor2 = color2Array[2]
        endColor2 = color2Array[3]
        updateShaders()
    }
    private fun updateShaders() {
        paint1.shader = (amplitude1 * height).let {
            LinearGradient(0f, 0f, 0f, it, startColor1, endColor1, Shader.TileMode.CLAMP)
        }
        paint2.shader = (amplitude2 * height).let {
            LinearGradient(0f, 0f, 0f, it, startColor2, endColor2, Shader.TileMode.CLAMP)
        }
    }
}
