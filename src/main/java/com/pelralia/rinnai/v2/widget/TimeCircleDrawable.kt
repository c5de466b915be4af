/*
 * Paints a 24-hour dial: labels and dots around the edge, a grey disc with a white upper half, a
 * sun above and a moon below the centre, and one coloured 15° arc for each true hour. Midnight is
 * at the bottom and noon at the top, with hours running clockwise. update() keeps the caller's
 * list by reference, so mutating that list and calling invalidateSelf() is enough to redraw. One
 * Paint is reused through draw(), so settings from one step carry into the next.
 */
package com.pelralia.rinnai.v2.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.pelralia.rinnai.furnace.R
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

class TimeCircleDrawable(context: Context,private val textSize:Float,private val baseWidth:Float): Drawable() {
    private val paint = Paint()
    private var density:Float = 3f
    /**
     * Placeholder until update() is called; one arc is drawn for each true entry, whatever the
     * list length.
     */
    private var mFlag:List<Boolean> = listOf(true,true,true,false,false,true,false)
    private var color:Long = 0xff18b5a6
    private var sun:Bitmap? = null
    private var moon:Bitmap? = null

    init{
        paint.isAntiAlias = true

        density = context.resources.displayMetrics.density
        val drawable = ContextCompat.getDrawable(context, R.mipmap.sun) as BitmapDrawable
        sun = drawable.bitmap

        val drawable1 = ContextCompat.getDrawable(context, R.mipmap.moon) as BitmapDrawable
        moon = drawable1.bitmap

    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
    }


    override fun draw(canvas: Canvas) {

        // One hour step, 15° in radians; canvas angles start at the right and grow clockwise.
        val alpha = Math.PI*15f/180f
        var x = bounds.width()/2f
        var y = bounds.height()/2f
        var radius = bounds.width().coerceAtMost(bounds.height())/2f - density

        paint.textSize = this.textSize
        paint.strokeWidth = 0f
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.color = 0xff2f3e5b.toInt()
        paint.style = Paint.Style.FILL_AND_STROKE

        var verticalOffset = paint.fontMetrics.let{
            (it.bottom - it.top)/2 - it.descent
        }

        var text = "18"
        var textWidth = paint.measureText(text)
        // Taking the larger of the line height and the width of "18" keeps the side labels inside
        // the edge.
        var textHeight = paint.fontMetrics.let { it.bottom - it.top }.coerceAtLeast(textWidth)
        var tr = radius - (textHeight/2).toInt()

        // Angles 0, 90°, 180° and 270° point right, bottom, left and top, which is why the labels
        // are 18, 0/24, 6 and 12.
        var alphan = 0 * alpha
        canvas.drawText(text,x+cos(alphan).toFloat()*tr - (textWidth/2),y+sin(alphan).toFloat()*tr + verticalOffset,paint)

        //0/24
        text = "0/24"
        textWidth = paint.measureText(text)
        canvas.drawText(text,(x+cos(6*alpha)*tr - (textWidth/2)).toFloat(),(y+ sin(6*alpha)*tr + verticalOffset).toFloat(),paint)
        //6
        text="6"
        textWidth = paint.measureText(text)
        canvas.drawText(text,(x+cos(12*alpha)*tr - (textWidth/2)).toFloat(),(y+sin(12*alpha)*tr + verticalOffset).toFloat(),paint)

        //12
        text="12"
        textWidth = paint.measureText(text)
        canvas.drawText(text,(x+cos(18*alpha)*tr - (textWidth/2)).toFloat(),(y+sin(18*alpha)*tr+ verticalOffset).toFloat(),paint)

        paint.color = color.toInt()
        // Dots mark the 20 hours that have no label.
        for (i in 0 until 24) {
            if (i != 0
                 && i % 6 != 0
                ) {
                val angle = i * alpha
                canvas.drawCircle((x + cos(angle) * tr).toFloat(),(y + sin(angle) * tr).toFloat(), textSize/8, paint)
            }
        }

        //1.背景
        radius -= baseWidth
        paint.strokeWidth = baseWidth
        paint.color = 0xfff8f8f8.toInt()
        paint.style = Paint.Style.FILL_AND_STROKE
        // A stroke of width baseWidth centred on radius - baseWidth/2 puts the disc's outer edge
        // exactly at radius.
        canvas.drawCircle(x,y,radius-baseWidth/2f,paint)
        //2.白色
        var left = x-radius
        var top = y-radius
        var right = x+radius
        var bottom = y+radius

        paint.style = Paint.Style.FILL
        paint.color = 0xffffffff.toInt()
        // Starting at 180° with a sweep of 180° covers the top half; the baseWidth inset leaves
        // the outer band grey as the hour track.
        canvas.drawArc(left+baseWidth,top+baseWidth,right-baseWidth,bottom-baseWidth,180f,180f,true,paint)

        //3.太阳月亮
        val moonradius = (radius - baseWidth/2f)/ 5f.pow(0.5f)


        canvas.drawBitmap(sun!!,x-sun!!.width/2,y-moonradius-sun!!.height/2f,paint)
        canvas.drawBitmap(moon!!,x-moon!!.width/2,y+moonradius-moon!!.height/2f,paint)


        // one 15° arc per enabled hour
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = color.toInt()
        paint.style = Paint.Style.STROKE
        // Hour i starts at 90 + 15i degrees, so hour 0 begins under "0/24" and hour 6 under "6".
        // The stroke width is still baseWidth from the background step, so the arcs fill the grey
        // track.
        mFlag.forEachIndexed { index, item ->
            if (item) {
                canvas.drawArc(
                        left + baseWidth / 2f,
                        top + baseWidth / 2f,
                        right - baseWidth / 2f,
                        bottom - baseWidth / 2f,
                        90f + index * 15,
                        15f,
                        false,
                        paint)
            }
        }
    }

    fun update(flag:List<Boolean>,color:Long){
        this.mFlag = flag
        this.color = color
        this.invalidateSelf()
    }

    /**
     * Empty, so alpha and colour filters do not change what draw() paints.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

}
