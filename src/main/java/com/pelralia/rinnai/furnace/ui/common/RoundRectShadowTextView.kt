/*
 * A TextView drawn on a filled rounded rectangle with a stroked shadow around it. Size, alpha
 * step, corner radius, colours and a downward shift come from styled attributes. onDraw paints the
 * rectangle first, then the shadow rings, then lets TextView draw the text on top. selected and
 * unSelected swap the shadow and text colours together.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.dip

class RoundRectShadowTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private val shadowSize: Int
    private val shadowAlphaLevel: Int
    private val shadowRound: Int
    private var shadowColor_: Int
    private var rectColor: Int
    private val yMove : Int

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.RoundRectShadowTextView, defStyleAttr, 0)
        // Attributes are read by their index in the styleable array. shadowSize is both the number
        // of rings and the inset of the filled rectangle.
        shadowSize = typedArray.getDimensionPixelSize(4, (dip(10) + 0.5f).toInt())
        shadowAlphaLevel = typedArray.getInt(1, 2)
        shadowRound = typedArray.getDimensionPixelSize(3,shadowSize)
        shadowColor_ = typedArray.getColor(2, 0)
        // The colour's own alpha does not matter, because drawARect sets the paint alpha to 255
        // after the colour. The 0xffffff default is therefore drawn as opaque white.
        rectColor = typedArray.getColor(0, 0xffffff)
        yMove = typedArray.getDimensionPixelSize(5, 0)
        typedArray.recycle()
        // Padding equal to shadowSize keeps the text inside the filled rectangle and off the
        // shadow rings.
        setPadding(shadowSize, shadowSize, shadowSize, shadowSize)
    }

    fun selected(){
        shadowColor_ = ContextCompat.getColor(context,R.color.color1)
        setTextColor(ContextCompat.getColor(context,R.color.color1))
    }

    fun unSelected(){
        shadowColor_ = ContextCompat.getColor(context,R.color.color12)
        setTextColor(ContextCompat.getColor(context,R.color.color12))
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        drawARect(canvas)
        drawShadow(canvas)
        super.onDraw(canvas)
    }

    //draw the shadow
    private fun drawShadow(canvas: Canvas) {
        // Rings run from offset shadowSize out to 0 at the view edge, with alpha equal to
        // shadowAlphaLevel times offset. With level 2 and size 10, the edge ring is transparent
        // and the innermost ring gets 20.
        for (i in 0..shadowSize) {
            drawProjectionOnce(canvas, shadowSize - i)
        }
        // These yMove rings lie inside the filled rectangle and are painted over it, because the
        // rectangle is drawn first.
        for (i in 0 until yMove) {
            drawProjectionOnce(canvas, shadowSize + i)
        }
    }

    //draw one shadow
    private fun drawProjectionOnce(canvas: Canvas, offset: Int) {
        val paint = Paint()
        paint.color = shadowColor_
        paint.alpha = shadowAlphaLevel * offset
        paint.style = Paint.Style.STROKE
        // The top edge is moved down by yMove in addition to the offset.
        canvas.drawRoundRect(RectF((0 + offset).toFloat(), yMove.toFloat() + offset,(width - offset).toFloat(), (height - offset).toFloat()), shadowRound.toFloat(), shadowRound.toFloat(), paint)
    }

    //draw the Rect
    private fun drawARect(canvas: Canvas) {
        val paint = Paint()
        paint.color = rectColor
        paint.alpha = 255
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        canvas.drawRoundRect(RectF((0 + shadowSize).toFloat(), (0 + shadowSize).toFloat(),(width - shadowSize).toFloat(), (height - shadowSize).toFloat()), shadowRound.toFloat(), shadowRound.toFloat(), paint)
    }
}
