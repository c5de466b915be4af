/*
 * A view that draws one bitmap with its top-left corner at the given point, in view coordinates.
 * Its only constructor takes a bitmap and point, so it is built in code rather than inflated.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.view.View

@SuppressLint("ViewConstructor")
class IndexedDevice(context: Context, private val bitmap: Bitmap, private val point: Point) :
    View(context) {

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        canvas.run {
            drawBitmap(bitmap, point.x.toFloat(), point.y.toFloat(), Paint())
        }
    }
}
