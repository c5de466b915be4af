/*
 * Draws a 24-hour dial: hour labels and dots around the edge, a grey ring with a white upper half,
 * a sun above and a moon below the centre, and a coloured 15-degree arc on the ring for each set
 * hour. Angles follow the Canvas convention, with 0 degrees pointing right and growing clockwise,
 * so 18 sits at the right, 0/24 at the bottom, 6 at the left and 12 at the top. Callers pass the
 * hour array and colour through update, which keeps the array by reference, so later in-place
 * changes appear after invalidateSelf. All geometry derives from the bounds plus the text size and
 * ring width given at construction.
 */
package com.pelralia.rinnai.v2.reservation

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
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

/**
 * description:表盘
 */
class TimeCircleDrawable(context: Context, private val textSize: Float, private val baseWidth: Float) : Drawable() {

    private val paint: Paint = Paint()

    /**
     * Insets the outer radius by one dp; init replaces this with the real screen density.
     */
    private var desinty: Float = 3f
    /**
     * Drawn until update replaces it; with only 7 entries, only the first 7 hours could show.
     */
    private var mFlag = booleanArrayOf(true, true, true, false, false, true, false)

    /**
     * ARGB held as a Long so literals such as 0xff18b5a6 fit; toInt keeps the same 32 bits for
     * Paint.
     */
    private var color: Long = 0xff18b5a6

    private var textHeight: Float
    private var sun: Bitmap? = null
    private var moon: Bitmap? = null

    init {
        paint.isAntiAlias = true
        paint.textSize = textSize
        // Full line height, used both to keep labels inside the bounds and to centre them
        // vertically.
        textHeight = paint.fontMetrics.bottom - paint.fontMetrics.top
        desinty = context.resources.displayMetrics.density
        // Both casts require the resources to be bitmaps; draw later dereferences them with !!.
        sun = (ContextCompat.getDrawable(context, R.mipmap.icon_sunlight) as BitmapDrawable).bitmap
        moon = (ContextCompat.getDrawable(context, R.mipmap.icon_moon) as BitmapDrawable).bitmap
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
    }

    override fun draw(canvas: Canvas) {
        // 15 degrees in radians, that is 360 divided by 24 hours.
        val angleStep = Math.PI * 15 / 180f
        val centerX = bounds.width() / 2f
        val centerY = bounds.height() / 2f
        val outR = min(bounds.width(), bounds.height()) / 2f - desinty
        paint.strokeWidth = 0f
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.color = 0xff2f3e5b.toInt()
        paint.style = Paint.Style.FILL_AND_STROKE
        // Baseline offset that centres a label on its point: half the line height minus the
        // descent.
        val d = textHeight / 2 - paint.fontMetrics.descent
        // Label radius, pulled in by half the larger of line height and label width so labels stay
        // within the bounds.
        val r = outR - (max(textHeight, paint.measureText("18")) / 2).toInt()
        canvas.drawText("18", centerX + cos(0.0).toFloat() * r - paint.measureText("18") / 2, centerY + sin(0.0).toFloat() * r + d, paint)
        canvas.drawText("0/24", (centerX + cos(6 * angleStep) * r - paint.measureText("0/24") / 2).toFloat(), (centerY + sin(6 * angleStep) * r + d).toFloat(), paint)
        canvas.drawText("6", (centerX + cos(12 * angleStep) * r - paint.measureText("6") / 2).toFloat(), (centerY + sin(12 * angleStep) * r + d).toFloat(), paint)
        canvas.drawText("12", (centerX + cos(18 * angleStep) * r - paint.measureText("12") / 2).toFloat(), (centerY + sin(18 * angleStep) * r + d).toFloat(), paint)


        //画刻度
        paint.color = this.color.toInt()
        for (i in 0 until 24) {
            // These four hours already carry text labels, so dots go on the other 20.
            if (i == 0 || i == 6 || i == 12 || i == 18) continue
            canvas.drawCircle((centerX + cos(angleStep * i) * r).toFloat(), (centerY + sin(angleStep * i) * r).toFloat(), textSize / 8, paint)
        }

        //画表盘
        val wr = r - baseWidth
        paint.strokeWidth = baseWidth
        paint.color = 0xfff8f8f8.toInt()
        paint.style = Paint.Style.FILL_AND_STROKE
        // With FILL_AND_STROKE and a stroke of baseWidth, radius wr - baseWidth/2 puts the outer
        // edge at wr, leaving a baseWidth gap before the label circle.
        canvas.drawCircle(centerX, centerY, wr - baseWidth / 2f, paint)

        val top = centerY - wr
        val bottom = centerY + wr
        val left = centerX - wr
        val right = centerX + wr
        paint.style = Paint.Style.FILL
        paint.color = 0xffffffff.toInt()
        // Start 180 with sweep 180 covers left through top to right; the baseWidth inset keeps the
        // grey ring visible around it.
        canvas.drawArc(left + baseWidth, top + baseWidth, right - baseWidth, bottom - baseWidth, 180f, 180f, true, paint)
        val dr = wr - baseWidth / 2f

        // dr divided by the square root of 5 sets the icon offset; for example dr = 100 px gives f
        // ≈ 44.7, so the sun centre is about 44.7 px above the centre and the moon the same below.
        val f = dr / 5.0.pow(0.5).toFloat()

        val sunLeft = centerX - sun!!.width / 2
        canvas.drawBitmap(sun!!, sunLeft, centerY - f - sun!!.height / 2f, paint)
        val moonLeft = centerX - moon!!.width / 2
        canvas.drawBitmap(moon!!, moonLeft, centerY + f - moon!!.height / 2f, paint)

        paint.strokeCap = Paint.Cap.ROUND
        paint.color = color.toInt()
        paint.style = Paint.Style.STROKE
        for (i in mFlag.indices) {
            if (mFlag[i]) {
                // The arc runs along the middle of the ring, inset by baseWidth/2, with round
                // caps. Hour i starts at 90 + 15i degrees, so i = 0 starts at the bottom beside
                // 0/24 and i = 6 at 180 beside 6; for example, i = 3 spans 135 to 150.
                canvas.drawArc(left + baseWidth / 2f, top + baseWidth / 2f,
                        right - baseWidth / 2f, bottom - baseWidth / 2f,
                        15 * i + 90f, 15f, false, paint)
            }
        }
    }

    /**
     * Keeps the caller's array itself, so later in-place edits show on the next redraw, then
     * requests one now.
     */
    fun update(flag: BooleanArray, color: Long) {
        mFlag = flag
        this.color = color
        invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
