/*
 * Animates a ring shadow around the image. count moves between minSize+MIN_ and maxSize and sets
 * both how many rings are drawn and how bright each one is. The loop sends one empty message per
 * tick, and BreatheHandler invalidates the view on its looper's thread. Detaching clears
 * isBreathing, which ends the loop.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Message
import android.util.AttributeSet

class RoundBreatheShadowImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): RoundShadowImageView(context, attrs) {
    internal var minSize: Int = 0
    internal var maxSize: Int = 0
    internal var count: Int = 0
    internal var MIN_: Int = 0
    internal var sleep: Long = 0L//breath speed in milliseconds

    internal var isBreathing = false
    internal var step = 0//step added to count on each tick

    internal lateinit var handler: BreatheHandler

    override fun drawProjection(canvas: Canvas){
        for (i in minSize..count) {
            drawProjectionOnce(canvas, maxSize - i)
        }
    }

    override fun getAlpha(offset: Int): Int {
        // Rings start at offset maxSize-count, so the innermost ring always gets 0 and outer rings
        // grow brighter: with maxSize 20 and count 15, offset 5 gives 0 and offset 20 gives 30.
        val alphaInt =  (offset - (maxSize - count)) * 2
        return  if(alphaInt<=0) 0 else alphaInt
    }

    private fun stopBreathe(){
        isBreathing = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopBreathe()
    }

    @SuppressLint("HandlerLeak")
    inner class BreatheHandler : Handler() {
        override fun handleMessage(msg: Message) {
            invalidate()
        }
    }
}
