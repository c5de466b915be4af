/*
 * Animates two overlapping filled waves, one sine and one cosine, each shaded by a vertical
 * gradient into a shared bottom colour. A repeating ValueAnimator calls wave on each update. wave
 * advances both phases by speed degrees modulo 360 and invalidates, and onDraw then traces each
 * curve across the width and closes it down to the bottom edge. Speed changes rebuild the
 * animator, frozen pauses it, and attaching or detaching restarts or cancels it. waveGood, waveBad
 * and waveHeight do not invalidate, so their changes show at the next redraw.
 */
package com.pelralia.rinnai.ripple.view.weight

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.pelralia.rinnai.ripple.R
import kotlin.math.cos
import kotlin.math.sin

class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(context, attrs, defStyle) {
    companion object {
        private const val MAX_ANGLE = 360

    }

    private val path: Path = Path()

    private var isFrozen: Boolean = false

    private val paint = Paint()

    /**
     * Peak offset in pixels from the baseline, fixed regardless of the view size.
     */
    private val amplitude1: Float = 31.415928f
    private val amplitude2: Float = 31.415928f
    /**
     * Degrees of phase per pixel. At 0.2, one full 360-degree cycle spans 1800 pixels.
     */
    private val waveFrequency = 0.2

    private var phase1 = 0.15707964f
    private var phase2 = 0.15707964f

    /**
     * Baseline position as a fraction of the view height, measured from the top. At 0.26 the
     * baseline sits about a quarter of the way down.
     */
    private var waveHeight = 0.26f

    private var colorTop = ContextCompat.getColor(context, R.color.evenBlueStart)
    private var colorTop2 = ContextCompat.getColor(context, R.color.evenBlueEnd)
    private var colorBottom = ContextCompat.getColor(context, R.color.waveBlue)


    /**
     * Degrees added to both phases on each animator update.
     */
    private var speed = 11f

    private var animator: ValueAnimator? = null

    //刷新界面
    private fun wave(speed: Float) {
        phase1 += speed
        // Taking the phase modulo 360 keeps it in the range 0 to 360, so the float never grows
        // without bound.
        phase1 %= MAX_ANGLE
        phase2 = (phase2 + speed) % MAX_ANGLE
        invalidate()
    }

    fun waveGood() {
        colorTop = ContextCompat.getColor(context, R.color.waterUseCurrentStart)
        colorTop2 = ContextCompat.getColor(context, R.color.waterUseCurrentEnd)
        colorBottom = ContextCompat.getColor(context, R.color.waterUseCurrent)
    }

    fun waveBad() {
        colorTop = ContextCompat.getColor(context, R.color.evenBlueStart)
        colorTop2 = ContextCompat.getColor(context, R.color.evenBlueEnd)
        colorBottom = ContextCompat.getColor(context, R.color.waveBlue)
    }

    fun waveHeight(value: Float) {
        // The value is inverted, so a larger value raises the baseline: 0.7 gives a rate of 0.3,
        // which puts the baseline at 30% of the height. Values of 0, 1 or outside that range are
        // ignored.
        val rate = 1 - value
        if (rate > 0.0f && rate < 1.0f) waveHeight = (rate)
    }

    init {
        // The animator starts as soon as the view is constructed, before it is attached.
        animator = newAnimator(speed)
        animator?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This restarts the animator after a detach cancelled it, unless frozen was called.
        if (!isFrozen && animator?.isStarted == false) animator?.start()
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the update callbacks once the view leaves the window.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {

            // The sine wave in colorTop2 is drawn first, and the cosine wave in colorTop is
            // painted over it.
            drawSin(it, phase1, amplitude1, colorTop2, true)
            drawSin(it, phase2, amplitude2, colorTop, false)

        }
    }

    private fun drawSin(canvas: Canvas, angle: Float, amplitude: Float, color: Int, isSin: Boolean) {
        // This is the baseline y in pixels. For example, a height of 400 with waveHeight 0.26
        // gives 104.
        val realAmplitude = this.height * waveHeight
        paint.reset()
        paint.style = Paint.Style.FILL
        paint.color = color

        // The gradient runs from the wave colour at the top to colorBottom at 95% of the height,
        // and is held at colorBottom below that point.
        paint.shader = LinearGradient(
            0f,
            0f,
            0f, height * 0.95f,
            intArrayOf(color, colorBottom),
            null, Shader.TileMode.CLAMP
        )

        path.reset()
        for (i in 0 until width) {

            // The phase is in degrees and converted to radians. For example, pixel 100 with phase
            // 0 gives sin(20°).
            val y = if (isSin) (amplitude * sin(((waveFrequency * i) + angle) * Math.PI / 180) + realAmplitude).toFloat()
            else (amplitude * cos(((waveFrequency * i) + angle) * Math.PI / 180) + realAmplitude).toFloat()

            if (i == 0) path.moveTo(i.toFloat(), y)
            // Each pixel adds a quadratic segment to the next pixel at the same y.
            path.quadTo(i.toFloat(), y, 1 + i.toFloat(), y)

        }
        // Closing the path through both bottom corners makes the fill cover everything below the
        // curve.
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(0f, height.toFloat())
        path.close()

        canvas.drawPath(path, paint)
    }

    private fun setSpeed(change: Float) {
        this.speed = change
        // The old animator is replaced because its listener captured speed when it was created.
        // This also clears isFrozen.
        animator?.cancel()
        animator = newAnimator(speed)
        animator?.start()
        isFrozen = false
    }

    fun fast() {
        setSpeed(11f)
    }

    fun slowy() {
        setSpeed(0.5f)
    }

    fun frozen() {
        isFrozen = true
        // Pausing keeps the phases as they are. fast or slowy resumes movement by building a new
        // animator.
        animator?.pause()
    }

    fun newAnimator(speed: Float): ValueAnimator {
        // The animated int value is never read, so the animator acts only as a frame clock. Each
        // update adds the captured speed.
        return ValueAnimator.ofInt(0, MAX_ANGLE).apply {
            duration = 5760L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener { wave(speed) }
        }
    }

}
