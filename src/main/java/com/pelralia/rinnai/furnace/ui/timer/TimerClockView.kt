/*
 * Draws 24 ring segments of 15 degrees over a dial image, one per hour in timeList. Set hours use
 * applyedColor and unset hours a light grey. onLayout scales the ring from the view width, and
 * applyed, changeColor and resetColor switch the colour of set hours between green and grey.
 */
package com.pelralia.rinnai.furnace.ui.timer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

import com.pelralia.rinnai.furnace.R

class TimerClockView@JvmOverloads constructor(context: Context,attrs:AttributeSet?=null,defStyle:Int=0):ImageView(context,attrs,defStyle) {
    val timeList = mutableListOf<@JvmSuppressWildcards Boolean>(
        false, false, false, false,
        false, false, false, false,
        false, false, false, false,
        false, false, false, false,
        false, false, false, false,
        false, false, false, false
    )
    private var sweepAngle = 15f
    private var inset = 0f
    private var radius = 0f
    private var ringWidth = 0f
    private var applyedColor :Int
    private var isChanged = false

    init {
        setImageResource(R.drawable.bg_time_clock_on)
        applyedColor = Color.parseColor("#28B4AD")
    }
   fun changeTimeState(index:Int):Boolean{
       timeList[index] = !timeList[index]
       invalidate()
       // Returns the flag after toggling, which is true when the hour is now set.
       return timeList[index]
   }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Sizes scale from a 470-unit drawing: a width of 470 gives an inset of 75.5 and a ring
        // width of 35.
        inset = (width*75.5f/470f)
        radius = width*159.5f/470f
        ringWidth = width*35f/470f

    }


    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = Paint()
        paint.color = applyedColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ringWidth
        val paint1 = Paint()
        paint1.color = Color.parseColor("#F2F2F2")
        paint1.style = Paint.Style.STROKE
        paint1.strokeWidth = ringWidth

       val  rectF = RectF(0f+inset,0f+inset,width.toFloat()-inset,height.toFloat()-inset)
        // Angle 0 lies at the 3 o'clock position, which is hour 6 on the 24-hour dial
        for (i in 0 until 24){
            // Segment i starts at 15*i degrees clockwise and shows hour (i+6)%24. For example,
            // segment 18 starts at 270 degrees, the top of the dial, and shows hour 0.
            canvas.drawArc(rectF,sweepAngle*(i.toFloat()),sweepAngle,false,if(timeList[(i+6)%24]) paint else paint1)
        }
    }

    fun setTimer(timerL:List<Boolean>){
        timeList.clear()
        // onDraw reads indices 0 to 23, so timerL must hold at least 24 entries.
        timeList.addAll(timerL)
        invalidate()
    }

    fun applyed(applyed:Boolean){
        applyedColor = if(applyed) Color.parseColor("#28B4AD") else Color.parseColor("#DBDCDC")
        invalidate()
    }

    fun resetColor(){
       // changeColor flips isChanged, so one call here undoes the last unreverted change.
       if(isChanged) changeColor()
    }

    fun changeColor(){
        isChanged = !isChanged
        // Any colour other than green switches to green, including the grey set by applyed(false),
        // and green switches to grey.
        applyedColor = if(applyedColor!=Color.parseColor("#28B4AD")) Color.parseColor("#28B4AD") else Color.parseColor("#DBDCDC")
        invalidate()
    }
}
