/*
 * Draws a horizontally scrollable, smoothed area chart of the values in data. It is mirrored, so
 * item 0 sits at the right and later items run leftward, with a y-axis key strip on the left and
 * item names along the bottom. On the first draw after refresh, initPoint turns data into
 * chart-space points and two lists of Bézier control points. cubicPath then maps these to screen
 * space through the shared move offset and appends them to the two paths. onDraw paints the fill,
 * the line, the highlight column, the marker and the value bubble for the selected index, then
 * calls reset to clear the paths and paints. A touch picks the selected index, and dragging shifts
 * move.
 */
package com.pelralia.rinnai.furnace.ui.cost

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.dip

import java.text.DecimalFormat

/**
 * 弯曲的图表曲线
 */
class CostFormView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * Chart-space points, where x grows leftward from the right edge and y is the height above the
     * plot bottom; screen coordinates are viewWidth - x + move and viewHeight - y.
     */
    private val points = mutableListOf<PointF>()
    /**
     * Holds the first and second control points of the segment from points[i] to points[i+1]; with
     * a and b both 0 they equal the end points, so segments are straight.
     */
    private val leftControlPoints = mutableListOf<PointF>()
    private val rightControlPoints = mutableListOf<PointF>()
    private val bezierLinePaint = Paint()
    private val bezierPaint = Paint()
    private val rectPaint = Paint()
    private val textPaint = Paint()
    private val textBgPaint = Paint()
    private val textBgPaint2 = Paint()
    private val bezierPath = Path()
    private val bezierLinePath = Path()
    /**
     * Selected item, set on ACTION_DOWN and used for the highlight column, the bubble and the
     * darker name.
     */
    private var index = 0
    /**
     * Bottom band reserved for item names; the plot height excludes it.
     */
    private val nameHeight = dip(25)
    private val keyWidth = dip(30)

    /**
     * Captured on first access, during the first onDraw, so later size changes are not picked up.
     */
    private val viewWidth by lazy {
        width
    }

    private val viewHeight by lazy {
        height - nameHeight
    }
    /**
     * Value mapped to the top of the plot; initPoint sets it to 1.3 times the largest value, with
     * a floor of 60.
     */
    private var max = 300f
        set(value) {
            field = value
        }

    val data = mutableListOf<Float>()
        get() = field

    val dataName = mutableListOf<String>()
        get() = field

    var ySpaceCount = 6
        get() = field
        set(value) {
            field = value
        }

    var xSpaceCount = 7f
        get() = field
        set(value) {
            field = value
        }

    var unitName = "m³"
        get() = field
        set(value) {
            field = value
        }

    var pcolor = Color.parseColor("#CCB3B3B3")
        get() = field
        set(value) {
            field = value
        }


    var dataTextColor = Color.parseColor("#B3B3B3")
        get() = field
        set(value) {
            field = value
        }

    var dataSedTextColor = Color.parseColor("#5B5B5B")
        get() = field
        set(value) {
            field = value
        }

    var bezierPaintColor = Color.parseColor("#4B28B4AD")
        get() = field
        set(value) {
            field = value
        }

    var bezierLinePaintColor = Color.parseColor("#28B4AD")
        get() = field
        set(value) {
            field = value
        }

    /**
     * Scales the control-point offsets toward neighbouring points; b alone scales both axes of the
     * second control points.
     */
    var a = 0f
        get() = field
        set(value) {
            field = value
        }

    var b = 0f
        get() = field
        set(value) {
            field = value
        }

    var xValueColor = Color.parseColor("#0B28B4AD")
        get() = field
        set(value) {
            field = value
        }


    private var preX = 0f
    /**
     * Marker image scaled to a 30dp square and drawn centred on the selected point.
     */
    private val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_circle_12dp).run {
        val bitmap = this
        //define the width and height you want
        val newWidth = dip(30)
        val newHeight = dip(30)

        //calculate the scale
        val scaleWidth = newWidth / bitmap.width.toFloat()
        val scaleHeight = newHeight / bitmap.height.toFloat()
        val matrix = Matrix().apply {
            postScale(scaleWidth, scaleHeight)
        }
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
    /**
     * Makes initPoint build the points only once; refresh clears it.
     */
    private var isPointInited = false
    private var isMoving = false
    /**
     * Horizontal scroll offset added to every screen x and bounded in onTouchEvent.
     */
    private var move = 0f

    val f = DecimalFormat("#.#")

    init {
        reset()
    }

    /**
     * Call after replacing data or dataName: it clears the cached point lists, which initPoint
     * only appends to, and resets selection and scroll before redrawing.
     */
    fun refresh() {
        isPointInited = false
        points.clear()
        leftControlPoints.clear()
        rightControlPoints.clear()
        index = 0
        move = 0f
        invalidate()
    }


    fun setPointInited(isPointInited: Boolean) {
        this.isPointInited = isPointInited
    }

    /**
     * Example: with viewWidth 700, xSpaceCount 7 and data [100, 200], max becomes 260 and item 1
     * lands at x 150 and y 200*viewHeight/260.
     */
    private fun initPoint() {
        if (!isPointInited) {
            max = data.maxOrNull()?.times(1.3f) ?: 0f
            if (max < 60f) {
                max = 60f
            }
            for (i in data.indices) {
                points.add(PointF(viewWidth * (i + 0.5f) / xSpaceCount, data[i] * viewHeight / max))
            }
            if (data.size > 1) {
                for (i in 0 until data.size) {
                    val lastIndex = i - 1
                    // Interior points use the slope between both neighbours, the first point uses
                    // only the next one, and the last uses only the previous one.
                    val controlPoint = when {
                        lastIndex >= 0 && i + 1 < data.size -> PointF(points[i].x + a * (points[i + 1].x - points[lastIndex].x), points[i].y + b * (points[i + 1].y - points[lastIndex].y))
                        lastIndex < 0 -> PointF(points[i].x + a * (points[i + 1].x - points[i].x), points[i].y + b * (points[i + 1].y - points[i].y))
                        else -> {
                            PointF(points[i].x + a * (points[i].x - points[lastIndex].x), points[i].y + b * (points[i].y - points[lastIndex].y))
                        }
                    }
                    leftControlPoints.add(controlPoint)
                }

                for (i in 0 until data.size) {
                    // For the last two indices, the second control point is pulled back from the
                    // final point toward points[i].
                    if (i + 2 >= data.size) {
                        rightControlPoints.add(PointF(points[data.size - 1].x - b * (points[data.size - 1].x - points[i].x), points[data.size - 1].y - b * (points[data.size - 1].y - points[i].y)))
                    } else {
                        rightControlPoints.add(PointF(points[i + 1].x - b * (points[i + 2].x - points[i].x), points[i + 1].y - b * (points[i + 2].y - points[i].y)))
                    }
                }
            } else {
                // A single point has no segments, so its control points just repeat it.
                leftControlPoints.addAll(points)
                rightControlPoints.addAll(points)
            }
            isPointInited = true
            // With fewer than seven items the chart shifts left; for example, three items and
            // viewWidth 700 give move = -700*(1-3.5/7) = -350, so item 0 draws at x 300 instead of
            // 650.
            if (data.size < 7) {
                move = -viewWidth * (1 - (data.size + 0.5f) / 7)
            }
        }
    }

    /**
     * Appends one cubic per adjacent pair to both paths, then closes the fill path down to the
     * baseline; reset must clear both paths before the next call.
     */
    private fun cubicPath() {
        bezierPath.moveTo(viewWidth - points[0].x + move, viewHeight - points[0].y)
        bezierLinePath.moveTo(viewWidth - points[0].x + move, viewHeight - points[0].y)
        for (i in 0 until data.size - 1) {
            bezierPath.cubicTo(viewWidth - leftControlPoints[i].x + move, viewHeight - leftControlPoints[i].y, viewWidth - rightControlPoints[i].x + move, viewHeight - rightControlPoints[i].y, viewWidth - points[i + 1].x + move, viewHeight - points[i + 1].y)
            bezierLinePath.cubicTo(viewWidth - leftControlPoints[i].x + move, viewHeight - leftControlPoints[i].y, viewWidth - rightControlPoints[i].x + move, viewHeight - rightControlPoints[i].y, viewWidth - points[i + 1].x + move, viewHeight - points[i + 1].y)
        }
        bezierPath.lineTo(viewWidth - points[data.size - 1].x + move, viewHeight - 0f)
        bezierPath.lineTo(viewWidth - points[0].x + move, viewHeight - 0f)
        bezierPath.lineTo(viewWidth - points[0].x + move, viewHeight - points[0].y)
        // The fill fades from bezierPaintColor at the top to white at nine tenths of the plot
        // height.
        bezierPaint.shader = LinearGradient(0f, 0f, 0f, viewHeight * 9 / 10f, intArrayOf(bezierPaintColor, Color.WHITE), null, Shader.TileMode.CLAMP)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        initPoint()
        if (points.isNotEmpty()) {
            cubicPath()
            canvas.drawPath(bezierPath, bezierPaint)
            canvas.drawPath(bezierLinePath, bezierLinePaint)

            // Highlight column one slot wide (viewWidth / xSpaceCount), centred on the selected
            // point and fading from transparent at the top to xValueColor at the point's height.
            rectPaint.shader = LinearGradient(0f, 0f, 0f, viewHeight - points[index].y, intArrayOf(Color.TRANSPARENT, xValueColor), null, Shader.TileMode.CLAMP)
            canvas.drawRect(RectF(viewWidth - points[index].x + move - viewWidth / xSpaceCount / 2, 0f, viewWidth - points[index].x + move + viewWidth / xSpaceCount / 2, viewHeight), rectPaint)
            canvas.drawBitmap(bitmap, viewWidth - points[index].x + move - bitmap.width / 2, viewHeight - points[index].y - bitmap.height / 2, Paint())


            // Values below 1 show three decimals, so 0.25 gives "0.250"; others use one optional
            // decimal, so 12.34 gives "12.3" and 12.0 gives "12".
            val value = if (data[index] < 1) {
                "%.3f".format(data[index])
            } else {
                f.format(data[index])
            }

            val rect = Rect()
            textPaint.textSize = dip(18)
            textPaint.getTextBounds(value, 0, value.length, rect)

            // The bubble spans the slot width plus 10dp on each side and sits 50dp to 20dp above
            // the point; it is filled white, then outlined in pcolor.
            val rectF = RectF(viewWidth - points[index].x + move - viewWidth / xSpaceCount / 2 - dip(10), viewHeight - points[index].y - dip(50),
                viewWidth - points[index].x + move + viewWidth / xSpaceCount / 2 + dip(10), viewHeight - points[index].y - dip(20))
            canvas.drawRoundRect(rectF, dip(50), dip(50), textBgPaint)
            canvas.drawRoundRect(rectF, dip(50), dip(50), textBgPaint2)

            textPaint.color = dataSedTextColor
            canvas.drawText(value, viewWidth - points[index].x + move - (rect.right - rect.left) / 2, viewHeight - points[index].y - dip(30), textPaint)

            textPaint.textSize = dip(14)
            drawDataName(canvas)

            textPaint.color = dataTextColor

            // Drawn last so its white strip covers any part of the curve scrolled under the key
            // column.
            drawKeyName(canvas)

            // Clears the paths, which cubicPath only appends to, and restores the paint settings
            // for the next frame.
            reset()
        }
    }

    private fun drawKeyName(canvas: Canvas) {
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE;
        canvas.drawRect(RectF(0f, 0f, keyWidth, height.toFloat()), paint)
        // Labels run top down; with max 390 and ySpaceCount 6 the step is 65, giving 325, 260 and
        // so on down to 0 on the bottom row.
        val yStep = viewHeight / ySpaceCount
        val value = max / ySpaceCount
        for (i in 0 until ySpaceCount) {
            val keyName = (max - (value * (i + 1))).toInt().toKeyName()
            val rect = Rect()
            textPaint.getTextBounds(keyName, 0, keyName.length, rect)
            canvas.drawText(keyName, 0f + keyWidth / 2 - (rect.right - rect.left) / 2f, yStep * (i + 1), textPaint)
        }

        val keyName = unitName
        val rect = Rect()
        textPaint.getTextBounds(keyName, 0, keyName.length, rect)
        textPaint.color = dataSedTextColor
        // The unit name is centred half a row above the first label.
        canvas.drawText(keyName, 0f + keyWidth / 2 - (rect.right - rect.left) / 2f, yStep / 2 - (rect.bottom - rect.top) / 2, textPaint)

    }

    /**
     * Values above 1000 are shown in thousands, so 1300 becomes "1.3k", while 1000 itself stays
     * "1000".
     */
    private fun Int.toKeyName(): String {
        return if (this > 1000) {
            (f.format(this / 1000.0) + "k")
        } else {
            this.toString()
        }
    }


    /**
     * dataName must hold at least as many entries as points.
     */
    private fun drawDataName(canvas: Canvas) {
        points.forEachIndexed { index, pointF ->
            drawName(index, dataName[index], canvas)
        }
    }

    private fun drawName(position: Int, name: String, canvas: Canvas) {
        val rect = Rect()
        if (position == index) {
            textPaint.color = dataSedTextColor
        } else {
            textPaint.color = dataTextColor
        }
        textPaint.getTextBounds(name, 0, name.length, rect)
        // The baseline sits half the text height above the view's bottom, inside the nameHeight
        // band.
        canvas.drawText(name, viewWidth - points[position].x + move - (rect.right - rect.left) / 2f, height - (rect.bottom - rect.top) / 2f, textPaint)
    }

    /**
     * Colour properties are copied into the paints here, so a changed colour reaches the line and
     * the bubble outline only after the next reset.
     */
    private fun reset() {
        bezierLinePaint.reset()
        bezierPaint.reset()
        rectPaint.reset()
        textPaint.reset()
        textBgPaint.reset()
        textBgPaint2.reset()
        bezierPath.reset()
        bezierLinePath.reset()


        bezierPaint.style = Paint.Style.FILL
        bezierPaint.isAntiAlias = true
        bezierPaint.strokeJoin = Paint.Join.ROUND
        bezierPaint.strokeCap = Paint.Cap.ROUND


        bezierLinePaint.style = Paint.Style.STROKE
        bezierLinePaint.strokeWidth = dip(3)
        bezierLinePaint.isAntiAlias = true
        bezierLinePaint.strokeJoin = Paint.Join.ROUND
        bezierLinePaint.strokeCap = Paint.Cap.ROUND
        bezierLinePaint.color = bezierLinePaintColor


        textBgPaint.color = Color.WHITE
        textBgPaint.style = Paint.Style.FILL


        textBgPaint2.color = pcolor
        textBgPaint2.strokeWidth = dip(2)
        textBgPaint2.isAntiAlias = true
        textBgPaint2.style = Paint.Style.STROKE


        rectPaint.style = Paint.Style.FILL

        textPaint.textSize = dip(14)
        textPaint.isAntiAlias = true
        textPaint.color = dataTextColor

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> isMoving = false
            MotionEvent.ACTION_DOWN -> {
                isMoving = true
                preX = event.x
                // Inverts the x mapping: with viewWidth 700, xSpaceCount 7 and move 0, a touch at
                // x 550 gives 150*7/700 = 1.5, truncated to item 1, which is drawn at 550.
                index = ((viewWidth - preX + move) * xSpaceCount / viewWidth).toInt()
                if (index < 0) {
                    index = 0
                }
                if (index >= data.size) {
                    index = data.size - 1
                }
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                if (isMoving && points.isNotEmpty()) {
                    val offset = event.x - preX
                    // A drag is applied only if move stays between minus half the width and the
                    // last point's x minus half the width; preX advances only on accepted moves,
                    // so rejected movement builds up against the old anchor.
                    if (move + offset >= -(viewWidth / 2) && move + offset <= (points[data.size - 1].x - viewWidth / 2)) { //左右边界值检测
                        move += offset
                        invalidate()
                        preX = event.x
                    }
                }
            }
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true
    }

}
