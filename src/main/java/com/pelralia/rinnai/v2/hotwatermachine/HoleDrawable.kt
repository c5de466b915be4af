/*
 * Drawable that draws the bottom band of a blurred bitmap, offset pixels tall, stretched to the
 * canvas width in the canvas's top offset pixels. offset() sets the band height and redraws.
 * Nothing is drawn until a bitmap is set, and setting one does not itself invalidate.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class HoleDrawable : Drawable() {

    private val src: Rect

    private val dst: Rect

    private var bluredBitmap: Bitmap? = null

    private var paint: Paint

    private var offset: Int = 0

    init {

        src = Rect()

        dst = Rect()

        paint = Paint()

        paint.isAntiAlias = true
    }

    fun setBluredBitmap(bluredBitmap: Bitmap?) {

        this.bluredBitmap = bluredBitmap
    }

    /**
     * Example: with a 100×400 bitmap and offset 50, bitmap rows 350 to 400 are drawn into canvas
     * rows 0 to 50, scaled to the canvas width.
     */
    override fun draw(canvas: Canvas) {

        if (bluredBitmap != null) {

            src.left = 0

            src.top = bluredBitmap!!.height - offset

            src.right = bluredBitmap!!.width

            src.bottom = bluredBitmap!!.height



            dst.left = 0

            dst.top = 0

            dst.right = canvas.width

            dst.bottom = offset



            canvas.drawBitmap(bluredBitmap!!, src, dst, paint)
        }

    }

    fun offset(offset: Int) {

        this.offset = offset

        invalidateSelf()

    }

    override fun setAlpha(alpha: Int) {

        paint.alpha = alpha

        invalidateSelf()

    }

    /**
     * Color filters are ignored.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {

        return PixelFormat.TRANSLUCENT

    }
}
