/*
 * Base for finder overlays that draws the possible result points reported during decoding.
 * addPossibleResultPoint appends to possibleResultPoints under that list's own lock.
 * drawPossibleResultPoint, called from a subclass's onDraw, swaps in a fresh list and draws the
 * taken points at full size. It then keeps them as lastPossibleResultPoints, which are drawn once
 * more, faded and at half size, on the next draw. Each point therefore shows for two draws and
 * then disappears.
 */
package com.zxing.android.finderview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.google.zxing.ResultPoint

open class BaseResultPointFinderView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private val CURRENT_POINT_OPACITY = 0xA0
    private val resultPointColor: Int
    private val MAX_RESULT_POINTS = 20
    protected val POINT_SIZE = 6

    protected var resultBitmap: Bitmap? = null
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected var possibleResultPoints: MutableList<ResultPoint> = ArrayList(5)

    protected var lastPossibleResultPoints: List<ResultPoint>? = null


    init {
        resultPointColor = Color.parseColor("#c0ffbd21")
    }



    /**
     * Drops the result bitmap and redraws the viewfinder.
     */
    fun drawViewfinder() {
        val resultBitmap = this.resultBitmap
        // The field is cleared before recycling, so it never refers to a recycled bitmap.
        this.resultBitmap = null
        if (resultBitmap != null) {
            resultBitmap.recycle()
        }
        invalidate()
    }

    /**
     * Draws the current possible result points at full size and the previous ones at half size,
     * mapped from the preview frame into the framing rect.
     */
    fun drawPossibleResultPoint(frame: Rect, previewFrame: Rect, canvas: Canvas) {
        // This maps preview coordinates into view coordinates. For example, a 600 px wide frame
        // over a 300 px wide preview gives scaleX 2, so a point at x 10 is drawn at frame.left +
        // 20.
        val scaleX = frame.width().toFloat() / previewFrame.width()
        val scaleY = frame.height().toFloat() / previewFrame.height()

        val currentPossible = possibleResultPoints
        val currentLast = lastPossibleResultPoints
        val frameLeft = frame.left
        val frameTop = frame.top
        // If nothing new arrived, the previous set is dropped, so stale points fade out after one
        // more draw.
        if (currentPossible.isEmpty()) {
            lastPossibleResultPoints = null
        } else {
            // A fresh list takes new points while the taken list is drawn and kept as the previous
            // set.
            possibleResultPoints = ArrayList(5)
            lastPossibleResultPoints = currentPossible
            paint.alpha = CURRENT_POINT_OPACITY
            paint.color = resultPointColor
            synchronized(currentPossible) {
                for (point in currentPossible) {
                    canvas.drawCircle(
                        frameLeft + point.x * scaleX, frameTop + point.y * scaleY,
                        POINT_SIZE.toFloat(), paint
                    )
                }
            }
        }
        if (currentLast != null) {
            // Previous points use half the alpha (0xA0 / 2 = 0x50) and a radius of 3 instead of 6.
            paint.alpha = CURRENT_POINT_OPACITY / 2
            paint.color = resultPointColor
            synchronized(currentLast) {
                val radius = POINT_SIZE / 2.0f
                for (point in currentLast) {
                    canvas.drawCircle(
                        frameLeft + point.x * scaleX, frameTop + point.y * scaleY,
                        radius, paint
                    )
                }
            }
        }

    }

    /**
     * Adds a possible result point to be drawn on the next frame.
     *
     * @param point
     */
    fun addPossibleResultPoint(point: ResultPoint) {
        val points = possibleResultPoints
        synchronized(points) {
            points.add(point)
            val size = points.size
            // This caps the list. When the 21st point arrives, the first 11 are removed, leaving
            // the 10 newest.
            if (size > MAX_RESULT_POINTS) {
                // trim it
                points.subList(0, size - MAX_RESULT_POINTS / 2).clear()
            }
        }
    }
}
