/*
 * Shows an icon at a fixed size inside a fading outline halo whose width and color follow one of
 * three states, and ignores clicks while closed. The selected, normal and closed overloads can
 * swap the image and recolor a label, then set the state, whose setter triggers a redraw.
 * onMeasure reserves room for the widest halo. onDraw paints the halo rings outward from the icon
 * edge, then draws the rescaled bitmap on top; subclasses change only the sizes and the outline
 * shape.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.dip

open class DeviceControlButton @JvmOverloads constructor(
        context: Context, val attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    enum class State {
        SELECTED,
        NORMAL,
        CLOSED
    }

    fun selected() {
        state = State.SELECTED
        invalidate()
    }

    fun selected(resId: Int) {
        setImageResource(resId)
        selected()
    }

    /**
     * The label gets the same text color in the selected and normal states; only closed switches
     * it to the hint color.
     */
    fun selected(resId: Int, textView: TextView) {
        selected(resId)
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorText))
    }

    fun normal() {
        state = State.NORMAL
        invalidate()
    }

    fun normal(resId: Int) {
        setImageResource(resId)
        normal()
    }

    fun normal(resId: Int, textView: TextView) {
        normal(resId)
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorText))
    }

    fun closed() {
        state = State.CLOSED
        invalidate()
    }

    fun closed(resId: Int) {
        setImageResource(resId)
        closed()
    }

    fun closed(resId: Int, textView: TextView) {
        closed(resId)
        textView.setTextColor(ContextCompat.getColor(context, R.color.color_text_hint))
    }

    /**
     * The wrapper reads the state at click time, so a listener set earlier fires again once the
     * button leaves CLOSED.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener {
            if (state != State.CLOSED) {
                listener?.onClick(it)
            }
        }
    }

    var state: State = State.SELECTED
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 大小
     */
    protected var imgSizeWidth: Float = dip(40)

    protected var imgSizeHeight: Float = dip(40)

    private val selectedShadowSize = dip(6).toFloat()
    private val normalShadowSize = dip(4).toFloat()
    private val closedShadowSize = dip(2).toFloat()

    /**
     * 控件的大小
     */
    private var width_: Float = imgSizeWidth + 2 * selectedShadowSize
    private var height_: Float = imgSizeHeight + 2 * selectedShadowSize

    /**
     * 阴影颜色
     */
    private val selectedColor = Color.parseColor("#28B4AD")
    private val normalColor = Color.parseColor("#CCCCCC")
    private val closedColor = Color.parseColor("#88DBDCDC")

    /**
     * Inflation needs an attribute set, because the init asserts it is non-null. The first
     * styleable attribute sets the width and the height copies it. A subclass init runs afterwards
     * and can override both.
     */
    init {
        attrs!!
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DeviceControlButton)
        imgSizeWidth = typedArray.getDimension(0, dip(40))
        typedArray.recycle()
        imgSizeHeight = imgSizeWidth
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored: every side always reserves the selected halo, so the size
        // stays the same across states; for example, a 40dp icon takes 52dp.
        width_ = imgSizeWidth + 2 * selectedShadowSize
        height_ = imgSizeHeight + 2 * selectedShadowSize
        setMeasuredDimension(width_.toInt(), height_.toInt())
    }

    protected val paint = Paint()

    /**
     * The drawable must be a BitmapDrawable. Each axis is scaled to the image size on its own, so
     * the aspect ratio is not kept.
     */
    private fun getBitmap(): Bitmap {
        val w = imgSizeWidth
        val h = imgSizeHeight
        val bitmap = (drawable as BitmapDrawable).bitmap
        val matrix = Matrix()
        val scaleW = w / bitmap.width
        val scaleH = h / bitmap.height
        matrix.postScale(scaleW, scaleH)
        return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
        )
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val shadowSize = when (state) {
            State.SELECTED -> selectedShadowSize
            State.NORMAL -> normalShadowSize
            State.CLOSED -> closedShadowSize
        }
        var dy = 0f
        // The loop draws one stroke per pixel of halo, each ring one pixel further out; with a 6px
        // halo, dy runs 0 to 5 and the alpha falls 80, 67, 54, 40, 27, 14.
        while (dy < shadowSize) {
            paint.reset()
            paint.color = when (state) {
                State.SELECTED -> selectedColor
                State.NORMAL -> normalColor
                State.CLOSED -> closedColor
            }
            paint.style = Paint.Style.STROKE
            // Setting the alpha after the color replaces any alpha in the color itself, including
            // the closed color's.
            paint.alpha = 80 - (80 * getPoint(dy / shadowSize)).toInt()
            if (paint.alpha < 0) paint.alpha = 0
            drawShadow(canvas, RectF(
                    0f + selectedShadowSize - dy,
                    0f + selectedShadowSize - dy,
                    width_ - selectedShadowSize + dy,
                    height_ - selectedShadowSize + dy
            ))
            dy++
        }
        paint.reset()
        val bitmap = getBitmap()
        // The icon is inset by the selected halo size, matching the margin reserved in onMeasure.
        canvas.drawBitmap(bitmap, 0f + selectedShadowSize, 0f + selectedShadowSize, paint)
    }

    /**
     * The base shape is the full ellipse inscribed in the rectangle.
     */
    protected open fun drawShadow(canvas: Canvas, oval: RectF) {
        canvas.drawArc(oval, 0f, 360f, false, paint)
    }

    private fun getPoint(x: Float): Float {
        return x
    }
}
