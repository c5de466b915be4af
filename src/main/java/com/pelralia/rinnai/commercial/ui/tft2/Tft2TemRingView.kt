/*
 * Draws a square temperature dial: a circle filled by a radial gradient whose outer band color
 * depends on the set temperature, a "设定温度" label, and either the number with °C or two dashes.
 * setStateOn stores the state in fields and calls invalidate, and onDraw reads those fields
 * through drawRing and drawThermomer. onMeasure makes the view square at the offered width and
 * computes scale, which dp2px applies so that every coordinate, laid out for a 508 dp design,
 * follows the real width.
 */
package com.pelralia.rinnai.commercial.ui.tft2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.pelralia.rinnai.furnace.R

class Tft2TemRingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Added twice to 460 in onMeasure to form the design width, and used as an offset in every
         * drawing coordinate.
         */
        private const val shaderW = 24
    }

    /**
     * Keeps the canvas of the current onDraw so that the draw helpers can use it; it is only
     * meaningful during a draw pass.
     */
    private var canvas: Canvas? = null
    private var scale = 1f
    private var _width = 0
    private var _height = 0
    private val burningIcons = listOf(
        R.mipmap.tft2_est_icon_mwq, R.mipmap.tft2_est_icon_mwh
    )
    private val heartIcons = listOf(
        R.mipmap.tft2_est_icon_clzl, R.mipmap.tft2_est_icon_clzl_lh
    )

    private val purpleThermometerColor = intArrayOf(
        Color.WHITE, Color.parseColor("#F291A2"),
        Color.parseColor("#F9C7CC"), Color.parseColor("#77F291A2"), Color.parseColor("#00C1E15D")
    )
    private val orangeThermometerColor = intArrayOf(
        Color.WHITE, Color.parseColor("#FFBC8C"),
        Color.parseColor("#FFD2B3"), Color.parseColor("#77FFBC8C"), Color.parseColor("#00C1E15D")
    )
    private val yellowThermometerColor = intArrayOf(
        Color.WHITE, Color.parseColor("#FDD361"),
        Color.parseColor("#FCEDB1"), Color.parseColor("#77FDD361"), Color.parseColor("#00C1E15D")
    )
    private val greenThermometerColor = intArrayOf(
        Color.WHITE, Color.parseColor("#D8EF8D"),
        Color.parseColor("#EAF8B9"), Color.parseColor("#77D8EF8D"), Color.parseColor("#00C1E15D")
    )
    private val blueThermometerColor = intArrayOf(
        Color.WHITE, Color.parseColor("#6DADF2"),
        Color.parseColor("#BBDAFB"), Color.parseColor("#776DADF2"), Color.parseColor("#00C1E15D")
    )
    private val greyThermometerColor = intArrayOf(
        Color.WHITE, Color.parseColor("#F2F2F2"),
        Color.parseColor("#F7F7F7"), Color.parseColor("#33F2F2F2"), Color.parseColor("#00F2F2F2")
    )
    /**
     * Five-stop palettes indexed by setStateOn: index 5 when there is no temperature, and indexes
     * 0 to 3 by temperature range.
     */
    private val thermometerColors = listOf(
        purpleThermometerColor, orangeThermometerColor, yellowThermometerColor,
        greenThermometerColor, blueThermometerColor, greyThermometerColor
    )

    //大火图标、心形图标、温度字体颜色、设定温度字体颜色
    private val tempFontColors = listOf(Color.parseColor("#44B3B3B3"), Color.parseColor("#5B5B5B"))
    private val topFontColors = listOf(Color.parseColor("#44B3B3B3"), Color.parseColor("#808080"))

    private var burningIconResID = burningIcons[0]
    private var heartIconResID = heartIcons[0]
    private var ringColor = thermometerColors[5]
    private var tempFontColor = tempFontColors[0]
    private var topFontColor = topFontColors[0]
    private var temp = "--"
    /**
     * Icon IDs take index 1 when the flag is on and index 0 when it is off. An empty or null temp
     * resets the view to the grey palette, the dim fonts and "--". Otherwise temp is parsed with
     * toInt, so it must be an integer string. 35..38 picks index 3, 39..43 index 2, 44..49 index
     * 1, and anything else index 0. For example, "40" uses yellowThermometerColor with the darker
     * fonts.
     */
    fun setStateOn(burningOn: Boolean, heartOn: Boolean, temp: String?, level: Int) {
        /*
         * 大火图标、心形图标-亮灭情况
         */
        burningIconResID = burningIcons[if (burningOn) 1 else 0]
        heartIconResID = heartIcons[if (heartOn) 1 else 0]

        when {
            temp.isNullOrEmpty() -> {
                this.ringColor = thermometerColors[5]
                this.tempFontColor = tempFontColors[0]
                this.topFontColor = topFontColors[0]
                this.temp = "--"
            }
            else -> {
                this.temp = temp
                this.tempFontColor = tempFontColors[1]
                this.topFontColor = topFontColors[1]
                this.ringColor = when {
                    temp.toInt() in 35..38 -> thermometerColors[3]
                    temp.toInt() in 39..43 -> thermometerColors[2]
                    temp.toInt() in 44..49 -> thermometerColors[1]
                    else -> thermometerColors[0]
                }
            }
        }
        invalidate()
    }

    /**
     * With density 2 and scale 0.5, dp2px(38) = 38 × 0.5 × 2 = 38 px.
     */
    private fun dp2px(dp: Int): Float {
        return dp * scale * resources.displayMetrics.density
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Design width is 508 dp in pixels, and scale is the offered width divided by it. With
        // density 2 and a 508 px spec, the design is 1016 px, scale is 0.5 and _width returns to
        // 508 px. A spec size of 0 gives scale 0 and a 0 × 0 view.
        _width = ((shaderW * 2 + 460) * resources.displayMetrics.density).toInt()
        scale = (MeasureSpec.getSize(widthMeasureSpec) / _width.toFloat())
        _width = (_width * scale).toInt()
        _height = _width
        // Both specs are forced EXACTLY, so the height offered by the parent is ignored.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(_width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(_height, MeasureSpec.EXACTLY)
        )
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(this.canvas)
        this.canvas = canvas
        drawRing()

        // 绘制设置温度
        val textTop = Paint()
        textTop.reset()
        textTop.isAntiAlias = true
        textTop.color = topFontColor
        textTop.textSize = dp2px(38)
        canvas!!.drawText(
            "设定温度",
            dp2px((shaderW + 170)),
            dp2px(shaderW + 106),
            textTop
        )

        drawThermomer()
    }

    /**
     *  绘制环形温度
     */
    private fun drawRing() {
        //绘制环形图
        val ringPaint = Paint()
        ringPaint.isAntiAlias = true
        // Centered, with a radius of half the width. CLAMP fills everything inside 0.9 of the
        // radius with the first stop, white, so only the outer tenth shows the palette band.
        val ringShader: Shader = RadialGradient(
            width / 2f, width / 2f, width / 2f,
            ringColor, floatArrayOf(0.9f, 0.9f, 0.92f, 0.93f, 1f), Shader.TileMode.CLAMP
        )
        ringPaint.shader = ringShader
        val rectFRing = RectF(0f, 0f, width.toFloat(), width.toFloat())
        // A 360-degree arc drawn with a fill paint fills the whole circle.
        canvas?.drawArc(rectFRing, 0f, 360f, false, ringPaint)
    }

    private fun drawThermomer() {
        //绘制温度值
        val textTopWater = Paint()
        textTopWater.isAntiAlias = true
        textTopWater.color = tempFontColor
        textTopWater.textSize = dp2px(140)
        // "--" is drawn as two thick strokes, each 45 design dp long on one line, followed by a °C
        // placed higher than in the numeric case.
        if ("--" == temp) {
            textTopWater.strokeWidth = dp2px(12)
            val y = dp2px(shaderW + 244)
            canvas?.drawLine(
                dp2px(shaderW + 173), y, dp2px(shaderW + 218), y,
                textTopWater
            )
            canvas?.drawLine(
                dp2px(shaderW + 242), y, dp2px(shaderW + 287), y,
                textTopWater
            )
            textTopWater.textSize = dp2px(68)
            canvas?.drawText(
                "°C",
                dp2px(shaderW + 291),
                dp2px(shaderW + 204),
                textTopWater
            )
        } else {
            // The number is 140 design dp tall with its baseline below that of the 68 dp °C.
            canvas?.drawText(
                temp,
                dp2px(shaderW + 140),
                dp2px(shaderW + 298),
                textTopWater
            )
            textTopWater.textSize = dp2px(68)
            canvas?.drawText(
                "°C",
                dp2px(shaderW + 302),
                dp2px(shaderW + 235),
                textTopWater
            )
        }
    }

}
