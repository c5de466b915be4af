/*
 * A custom View that measures and draws just as the base View does, since both overrides only
 * delegate to super.
 */
package com.pelralia.rinnai.commercial.view

import android.content.Context
import android.graphics.Canvas
import android.view.View

class PointsView(context: Context) : View(context) {







    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }
}
