/*
 * Draws a centred row of round dots, one per entry in tab, and fills the selected dot with green
 * and the rest with grey. Callers first call addTab, which marks the entry at indexed. Calling
 * indexed(i) then moves the selection and redraws.
 */
package com.pelralia.rinnai.furnace.ui.timer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.pelralia.xingxing.uikit.dip

class TabView @JvmOverloads constructor(context: Context,attrs:AttributeSet?=null,defStyle:Int=0):View(context,attrs,defStyle){
    private val tabSize = dip(10)
    private val roundWidth = dip(3)
    val tab = mutableListOf<@JvmSuppressWildcards Boolean>()
    var indexed:Int = 0
    private val paint = Paint()
    private val paintSelected = Paint()
    init {
        paint.run {
            color = Color.parseColor("#E6E6E6")
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        paintSelected.run {
            color = Color.parseColor("#28B4AD")
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is the dot size rounded, and the measured width is the width spec's size.
        val w = (tabSize+0.5f).toInt()
        val h = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(h,w)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // This is the left offset that centres the row: with width 200 and four dots of size 10,
        // the row starts at 80.
        val padding = (width - tab.size*tabSize)/2f

        for(i in 0 until tab.size){
            drawTab(canvas,RectF(padding+i*tabSize,0f,padding+(i+1)*tabSize,tabSize),i)
        }

    }

    private fun drawTab(canvas: Canvas,rectF: RectF,index:Int){
        // Insetting each dot by roundWidth leaves a gap between neighbours, and a full 360-degree
        // sweep with a fill paint gives a solid circle.
        canvas.drawArc(RectF(rectF.left+roundWidth,rectF.top+roundWidth,rectF.right-roundWidth,rectF.bottom-roundWidth),
            0f,360f,false,if(tab[index]) paintSelected else paint)
    }

    fun addTab(size:Int){
        var i = 0
        // Entries are appended after any existing ones, so a second call lengthens the row.
        while (i++<size){
            tab.add(false)
        }
        // The current indexed must be below the new size, otherwise this assignment throws.
        tab[indexed] = true

    }

    fun indexed(index:Int){
        // An index outside the list is ignored. The old dot is cleared before the new one is set,
        // so the previous selection turns grey.
        if(index<tab.size){
            tab[indexed] = false
            tab[index] = true
            indexed = index
            invalidate()
        }
    }
}
