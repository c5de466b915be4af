/*
 * Thin horizontal progress bar that fills slowly while a connection is pending. start passes the
 * view as a Runnable to async. run then widens the fill rectangle step by step and posts a message
 * to the Handler, which redraws. The loop stops when connected is set or the step count reaches
 * TIME. Either way it then calls onFinishedListener. Width comes from the measure spec, and each
 * measure pass resets the fill to zero.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.pelralia.rinnai.furnace.ui.dip
import com.pelralia.rinnai.furnace.util.async

/**
 * Usage:
 * seekbar.start()
 */
class ConnectingSeekbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr), Runnable {

    /**
     * Number of steps. Each step sleeps 10 ms, so a full run takes at least about 60 s.
     */
    private val TIME = 6000
    /**
     * Redraws go through this Handler instead of calling invalidate in run.
     */
    private val handler = ConnectingSeekBarHandler()
    var onFinishedListener: OnFinishedListener? = null
    var connected = false
    var start = 0

    private val backgroundColor = Color.parseColor("#E6E6E6")
    private val seekbarColor = Color.parseColor("#28B4AD")

    private val height_ = dip(6)

    private val paint = Paint()
    private val backgroundRectF = RectF()
    private val seekRectF = RectF()

    private val round = dip(10)

    interface OnFinishedListener {
        fun onFinished()
    }

    override fun run() {
        Log.i("connecting", "connecting start")
        while (start <= TIME) {
            // Adds width/TIME per step, e.g. 0.1 px for a 600 px bar, so the fill reaches the full
            // width after TIME steps.
            seekRectF.right += width.toFloat() / TIME
            Thread.sleep(10)
            // Set from outside; stops the loop before that step's redraw.
            if (connected) {
                Log.i("connecting", "connecting break $connected ,  ${seekRectF.right >= width}")
                break
            } else {
                handler.sendEmptyMessage(0)
            }
            if (start == TIME) {
                break
            }
            start++

        }

        Log.i("connecting", "connecting end")
        onFinishedListener?.onFinished()
    }

    fun start() {
        // A restart is allowed only before the first run or after a full run. After an early stop
        // on connected, start stays in between and later calls do nothing.
        if (start == 0 || start == TIME) {
            connected = false
            start = 0
            seekRectF.right = 0f
            async(this)
        }
    }

    @SuppressLint("HandlerLeak")
    inner class ConnectingSeekBarHandler : Handler() {
        override fun handleMessage(msg: Message) {
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        val width = View.MeasureSpec.getSize(widthMeasureSpec).toFloat()

        backgroundRectF.left = 0f
        backgroundRectF.top = 0f
        backgroundRectF.right = width
        backgroundRectF.bottom = height_.toFloat()

        seekRectF.left = 0f
        seekRectF.top = 0f
        seekRectF.right = 0f
        seekRectF.bottom = height_.toFloat()

        // Adding 0.5 rounds the bar height to the nearest pixel.
        setMeasuredDimension(width.toInt(), (height_ + 0.5f).toInt())

    }

    override fun onDraw(canvas: Canvas) {
        // background
        paint.reset()
        paint.color = backgroundColor
        canvas.drawRoundRect(backgroundRectF, round, round, paint)

        // seek
        paint.reset()
        paint.color = seekbarColor
        canvas.drawRoundRect(seekRectF, round, round, paint)
    }
}
