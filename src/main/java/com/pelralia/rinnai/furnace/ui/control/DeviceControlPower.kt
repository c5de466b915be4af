/*
 * Draws a round power toggle: the image is centred in a fixed box with a shadowSize margin, and a
 * ring halo is drawn around it. In OFF a red halo pulses because a background loop grows and
 * shrinks breatheSize and posts redraw messages. In CLOSE a fading gray ring is drawn, and in ON
 * only the image. Clicks report the current state through onStateChanged but never change it, so
 * the look changes only through on(), off() and close(). The loop starts on attach and stops on
 * detach, using flag and loopId.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.dip
import com.pelralia.rinnai.furnace.util.delayAsync

open class DeviceControlPower @JvmOverloads constructor(context: Context,
                                                                  attrs: AttributeSet? = null,
                                                                  defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr), View.OnClickListener, Runnable {

        private enum class State {
            OFF, ON, CLOSE
        }

        private val handler: BreatheHandler = BreatheHandler()
        /**
         * Wraps every listener so that clicks do nothing while the state is CLOSE; init registers
         * the view itself through this override.
         */
        override fun setOnClickListener(listener: View.OnClickListener?) {
            super.setOnClickListener { v ->
                if (state != State.CLOSE) {
                    listener?.onClick(v)
                }
            }
        }

        private var state = State.OFF
        private var imgSize: Float = dip(50)
        private val shadowSize: Float = dip(8)
        private val minBreatheSize: Float = dip(2)
        private var breatheSize: Float = minBreatheSize
        /**
         * Measured size is the image plus a shadowSize margin on each side, which leaves room for
         * the halo rings outside the image.
         */
        private var width_: Float = imgSize + 2 * shadowSize
        private var height_: Float = imgSize + 2 * shadowSize

        private var onBitmap: Bitmap? = null
        private var offBitmap: Bitmap? = null
        private var onPBitmap: Bitmap? = null
        private var offPBitmap: Bitmap? = null

        private var closeBitmap: Bitmap? = null

        private val onColor: Int = Color.parseColor("#28B4AD")
        private val offColor: Int = Color.parseColor("#EA394C")
        private val closeColor:Int = ContextCompat.getColor(context, R.color.gray)

        private val paint: Paint = Paint()

        private var isBreathing:Boolean = false



        var onStateChanged: OnStateChanged? = null

        interface OnStateChanged {
            fun onStateChanged(isOff: Boolean)
        }

        init {
            make()
            setOnClickListener(this)
            isBreathing = state == State.OFF
        }

        /**
         * Reports whether the button was OFF at click time; the click itself leaves state
         * untouched.
         */
        override fun onClick(v: View) {
            if (state == State.CLOSE) {
                return
            }
            onStateChanged?.onStateChanged(state == State.OFF)
        }

        /**
         * Setting isBreathing makes the background loop start posting redraws, so the halo
         * animates.
         */
        fun off() {
            state = State.OFF
            isBreathing = true
            pressed = false
            invalidate()
        }

        fun on() {
            state = State.ON
            isBreathing = false
            pressed = false
            invalidate()
        }

        fun isOff(): Boolean {
            return state == State.OFF
        }

        fun isOffOrClose(): Boolean {
            return isOff() || state == State.CLOSE
        }

        /**
         * Cleared on detach so the loop in run() ends at its next check.
         */
        @Volatile
        private var flag = true

        /**
         * Raised on each attach; an older loop or pending delayed start whose id no longer matches
         * stops instead of running twice.
         */
        @Volatile
        private var loopId = 0

        @SuppressLint("HandlerLeak")
        inner class BreatheHandler : Handler() {
            override fun handleMessage(msg: Message) {
                this@DeviceControlPower.invalidate()
            }
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            flag = false
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            flag = true
            val id = ++loopId
            // The loop in run() keeps going until detach clears flag or a later attach replaces it.
            delayAsync(100, Runnable { if (id == loopId) run() })
        }

        /**
         * Moves breatheSize one pixel per step, turning down at shadowSize and up at
         * minBreatheSize, and sleeps between steps. It only requests a redraw while isBreathing is
         * set.
         */
        override fun run() {
            var speed = 1f
            val id = loopId
            while (flag && id == loopId) {
                if (breatheSize >= shadowSize)
                    speed = -1f
                if (breatheSize <= minBreatheSize) speed = 1f
                breatheSize = breatheSize + speed
                // For example, if shadowSize - minBreatheSize were 18 px, each step would sleep
                // 1750/18 = 97 ms, so one full sweep of 18 steps takes about 1.75 s.
                var time = (1750 / (shadowSize - minBreatheSize)).toLong()
                Thread.sleep(time)
                if (isBreathing) {
                    handler.sendEmptyMessage(0)
                }
            }
        }

        private var pressed = false

        private fun getBitmap(): Bitmap? {
            return if (!pressed) {
                when (state) {
                    State.OFF -> offBitmap
                    State.ON -> onBitmap
                    State.CLOSE -> closeBitmap
                }
            } else {
                when (state) {
                    State.OFF -> offPBitmap
                    State.ON -> onPBitmap
                    State.CLOSE -> closeBitmap
                }
            }
        }

        /**
         * Scales each axis separately to imgSize, ignoring aspect ratio; a 150x100 source with
         * imgSize 150 gets scales 1 and 1.5.
         */
        private fun getBitmap(resId: Int): Bitmap {
            val bitmap = BitmapFactory.decodeResource(resources, resId)
            val scaleWidth = imgSize / bitmap.width
            val scaleHeight = imgSize / bitmap.height
            val matrix = Matrix()
            matrix.postScale(scaleWidth, scaleHeight)
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        open fun make() {
            initBitmap(R.mipmap.device_on, R.mipmap.device_off, R.mipmap.device_on_press, R.mipmap.device_off_press,R.mipmap.device_close)
        }

        fun initBitmap(onRes: Int, offRes: Int, onPRes: Int, offPRes: Int,closeRes:Int) {
            onBitmap = getBitmap(onRes)
            offBitmap = getBitmap(offRes)
            onPBitmap = getBitmap(onPRes)
            offPBitmap = getBitmap(offPRes)
            closeBitmap = getBitmap(closeRes)
        }

        /**
         * The measure specs are ignored; the size is always fixed by imgSize and shadowSize.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(width_.toInt(), height_.toInt())
        }

        override fun onDraw(canvas: Canvas) {
            when (state) {
                State.ON -> {
                    drawShadow(canvas)
                }
                State.OFF -> drawBreathe(canvas)
                State.CLOSE -> {
                    drawShadow(canvas)
                }
            }
            paint.reset()

            // The !! relies on make() having filled all five bitmap fields during init.
            canvas.drawBitmap(getBitmap()!!, shadowSize, shadowSize, paint)
        }

        /**
         * Rings go outward from the image edge (i = 0) to the view edge, fading as they go. With
         * shadowSize 24 the first ring gets alpha 120 - (-5) = 125 and the last ring gets 120 -
         * 115 = 5.
         */
        private fun drawShadow(canvas: Canvas) {
            when(state){
                State.CLOSE -> {
                    var i = -1f
                    while (i < shadowSize) {
                        paint.reset()
                        paint.color = closeColor
                        paint.style = Paint.Style.STROKE
                        paint.alpha = 120 - (120 * i / shadowSize).toInt()
                        i++
                        val oval = RectF(shadowSize - i, shadowSize - i, width_ - shadowSize + i,
                            height_ - shadowSize + i)
                        canvas.drawArc(oval, 0f, 360f, false, paint)
                    }
                }
                else -> {}
            }
        }

        /**
         * Rings go inward from breatheSize outside the image to the image edge, with alpha rising
         * from 0. With breatheSize 4 there are rings inset 3, 2, 1 and 0 px outside the image,
         * with alphas 0, 30, 60 and 90.
         */
        private fun drawBreathe(canvas: Canvas) {
            // Snapshot, since the breathing thread keeps changing the field
            val breatheSize = this.breatheSize
            var i = 0f
            while (i < breatheSize) {
                paint.reset()
                paint.color = offColor
                paint.style = Paint.Style.STROKE
                paint.alpha = (120 * i / breatheSize).toInt()
                i++
                val oval = RectF(shadowSize - breatheSize + i, shadowSize - breatheSize + i,
                        width_ - shadowSize + breatheSize - i, height_ - shadowSize + breatheSize
                        - i)
                canvas.drawArc(oval, 0f, 360f, false, paint)
            }
        }

        /**
         * Unlike on() and off(), this does not change isBreathing or pressed.
         */
        fun close() {
            state = State.CLOSE
            invalidate()
        }


}
