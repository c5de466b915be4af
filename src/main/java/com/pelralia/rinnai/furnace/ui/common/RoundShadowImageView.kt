/*
 * An ImageView that draws its image inset by shadowSize inside concentric circular shadow strokes,
 * coloured from a Palette of the image. The first onDraw with a drawable only starts
 * Palette.generateAsync. onGenerated then stores the vibrant colour, sets isColorPaletted and
 * invalidates, and later draws show the rings and the icon. setImageResource picks fixed colours
 * for the signal open and close icons, and the close icons switch drawProjection and getAlpha to a
 * shorter, dimmer ring set. Subclasses can replace drawProjection, drawProjectionOnce or getAlpha.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.dip

open class RoundShadowImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr),Palette.PaletteAsyncListener  {

    protected var shadowColor: Int = 0
    protected var shadowSize: Int  = 0

    private var alphaLevel: Int  = 0
    private var yMove: Int = 0

    /**
     * closeSize: number of shadow rings drawn for the close icons,
     * whose rings get 1/3 alpha except the outermost one
     */
    private val closeSize : Int= 5
    /**
     * Set only by setImageResource for the signal icons; the drawing code here tests currentResId
     * instead.
     */
    var isClose : Boolean= false

    /**
     * Never reset in this class, so after the first palette, later images keep the last colour
     * unless setImageResource picks one.
     */
    private var isColorPaletted: Boolean = false
    private var currentResId: Int? = null

    init{
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.RoundShadowImageView, defStyleAttr, 0)
        shadowSize = typedArray.getDimensionPixelSize(1, (dip(10) + 0.5f).toInt())
        alphaLevel = typedArray.getInt(0, 2)
        yMove = typedArray.getDimensionPixelSize(2, 0)
        typedArray.recycle()
    }

    override fun onGenerated(palette: Palette?) {
        if (palette == null) {
            return
        }
        val vibrantSwatch = palette.vibrantSwatch
        if(vibrantSwatch!=null&&vibrantSwatch.rgb == shadowColor&&isColorPaletted) return//if same we need't  set color
        // With no vibrant swatch, the current colour is kept, but the flag is still set so drawing
        // can go ahead.
        shadowColor = vibrantSwatch?.rgb ?: shadowColor
        isColorPaletted = true
        invalidate()
    }

    override fun setImageResource(resId: Int) {
        // Setting the same resource again does nothing, and super.setImageResource is skipped too.
        if (currentResId != resId) {
            if(resId == R.drawable.ic_signal_open||resId == R.drawable.ic_signal_switch_open){//open
                shadowColor = ContextCompat.getColor(context,R.color.color1)
                invalidate()
                isClose = false
            }
            if(resId == R.drawable.ic_signal_close||resId == R.drawable.ic_signal_switch_close){//close
                shadowColor = ContextCompat.getColor(context,R.color.mainColor16)
                invalidate()
                isClose = true
            }

            currentResId = resId
            super.setImageResource(resId)
            invalidate()
        }
    }

    private fun getBitmap(): Bitmap {
        // The view must be larger than twice shadowSize in both dimensions, because createBitmap
        // rejects a zero or negative size. Callers check for a null drawable first.
        val width = getWidth() - shadowSize *2
        val height = getHeight() - shadowSize *2
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val drawable = getDrawable()
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * super.onDraw is not called, so the image appears only through drawIcon, and nothing is drawn
     * until a palette has arrived.
     */
    override fun onDraw(canvas: Canvas) {
        if (isColorPaletted) {
            drawProjection(canvas)
            drawIcon(canvas)
        } else {
            if (getDrawable() != null){
                Palette.generateAsync(getBitmap(),this)//onGenerated skips an unchanged color
            }
        }
    }

    protected open fun drawProjection(canvas: Canvas) {
        if(currentResId == R.drawable.ic_signal_close||currentResId == R.drawable.ic_signal_switch_close){//close
            // Close icons get closeSize+1 rings, at offsets shadowSize down to
            // shadowSize-closeSize, instead of rings reaching the edge at offset 0.
            for (i in 0..closeSize) {
                drawProjectionOnce(canvas, shadowSize - i)
            }
            for (i in 0 until yMove) {
                drawProjectionOnce(canvas, shadowSize + i)
            }
        }else{
            for (i in 0..shadowSize) {
                drawProjectionOnce(canvas, shadowSize - i)
            }
            for (i in 0 until yMove) {
                drawProjectionOnce(canvas, shadowSize + i)
            }
        }
    }

    protected open fun drawProjectionOnce(canvas: Canvas, offset: Int) {
        val paint = Paint()
        paint.color = shadowColor
        paint.alpha = getAlpha(offset)
        paint.style = Paint.Style.STROKE
        // Draws a full-circle stroke inset by offset, with its top edge lowered by yMove pixels.
        canvas.drawArc(RectF((0 + offset).toFloat(), yMove.toFloat() + offset,(width - offset).toFloat(), (height - offset).toFloat()),0f,360f,false,paint)
    }

    private fun drawIcon(canvas: Canvas) {
        if (getDrawable() != null) {
            val bitmap = getBitmap()
            canvas.drawBitmap(bitmap, shadowSize.toFloat(), shadowSize.toFloat(), Paint())
        }
    }

    protected open fun getAlpha(offset: Int): Int {
        // Alpha grows with offset, so inner rings are stronger and the edge ring at offset 0 is
        // transparent. For close icons, only the innermost ring, at shadowSize-closeSize, escapes
        // the division by 3.
        val alpha = alphaLevel * offset
        if(currentResId == R.drawable.ic_signal_close||currentResId == R.drawable.ic_signal_switch_close){//close
            // With alphaLevel 2 and shadowSize 10, offset 5 keeps alpha 10, while offset 8 gives
            // 16 / 3 = 5 after integer division.
            return alpha/(if(offset==shadowSize - closeSize) 1 else 3)
        }else{
            return  alpha
        }
    }
}
