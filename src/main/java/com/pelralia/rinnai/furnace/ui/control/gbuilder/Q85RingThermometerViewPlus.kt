/*
 * Draws a round temperature gauge for either the heating or the hot-water side of a device. It
 * shows a radial-gradient ring whose colour band follows the setpoint, a top icon, the number with
 * its unit (or two dashes when there is no number), and up to two state icons next to a schedule
 * name. refresh() reads a DeviceEntity, decodes its hex fields and the operation-mode bits tested
 * through checkBitQ85, and then takes one of two paths. It either blanks the gauge through
 * canNotControl, or stores icons, text colour and the number through setThermometerNum and
 * setStateIconAndText, and then invalidates. onMeasure derives a scale factor, every draw helper
 * multiplies its dp offsets by it, and onDraw runs the helpers in a fixed order so later layers
 * paint over the ring.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Movie
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

class Q85RingThermometerViewPlus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    /**
     * Shared by drawRing only; its shader is replaced with a fresh gradient on every draw.
     */
    private var paint = Paint()

    //热电偶颜色与进度百分比
    private var _ringState = 0

    //中心改变的数字
    private var _thermometerNum: Int? = null
    /**
     * Null whenever the gauge is blanked by canNotControl or fed a missing or 255 setpoint.
     */
    fun getThermometerNum(): Int? {
        return _thermometerNum
    }

    //底部图标资源ID
    private var _bottomIconResID: Int? = null

    //图标范围
    private var _stateIconResID: Int? = null
    //图标范围
    private var _stateIconResID2: Int? = null

    //顶部图标资源ID
    private var _topIconResID: Int? = null

    //状态名称
    private var _stateStr = ""

    //底部文字
    private var _bottomText = ""

    //状态名称颜色
    private var _stateStrColor = ""

    //单位
    private var _thermometerUnit: String = ThermometerUnit.C.unit

    //热电偶类型
    private var _thermometerType: ThermometerType = ThermometerType.HEATING
    fun get_thermometerType(): ThermometerType {
        return _thermometerType
    }

    //宽高
    private var _width = 0
    /**
     * Reference height of 235dp in pixels, multiplied by scale in onMeasure.
     */
    private var _height = 0

    /**
     * Ratio of the measured width to the 180dp reference width. Every layout offset is dp ×
     * density × scale, so the drawing stretches with the view.
     */
    private var scale = 1f

    private var movie: Movie? = null


    /**
     * 颜色数据
     */
    private val noThermometeColors = intArrayOf(
        Color.WHITE,
        Color.parseColor("#F2F2F2"),
        Color.parseColor("#F7F7F7"),
        Color.parseColor("#33F2F2F2"),
        Color.parseColor("#00F2F2F2")
    )
    /**
     * Each palette has five colours, paired by position with the five gradient stops in drawRing:
     * white inside, two ring tones, then a faint and a fully transparent edge.
     */
    private val lowThermometeColors = intArrayOf(
        Color.WHITE,
        Color.parseColor("#EAF8B9"),
        Color.parseColor("#D8EF8D"),
        Color.parseColor("#77C1E15D"),
        Color.parseColor("#00C1E15D")
    )
    private val normalThermometeColors = intArrayOf(
        Color.WHITE,
        Color.parseColor("#FDD361"),
        Color.parseColor("#FCEDB1"),
        Color.parseColor("#33FDD361"),
        Color.parseColor("#00FDD361")
    )
    private val heighThermometeColors = intArrayOf(
        Color.WHITE,
        Color.parseColor("#FFBC8C"),
        Color.parseColor("#FFD2B3"),
        Color.parseColor("#33FFB38C"),
        Color.parseColor("#00FFB38C")
    )
    private val hotThermometeColors = intArrayOf(
        Color.WHITE,
        Color.parseColor("#F9C7CC"),
        Color.parseColor("#F291A2"),
        Color.parseColor("#33F6AEB5"),
        Color.parseColor("#00F6AEB5")
    )

    /**
     * Colour of the number. refreshWater switches it to red for hot-water setpoints of 50 or more
     * (excluding 255); otherwise it stays grey.
     */
    private var ppColor = Color.parseColor("#FF5B5B5B")

    /**
     * Palette picked from _ringState at the start of each drawRing call.
     */
    private var colorArr = normalThermometeColors

    /**
     * Set at the start of onDraw so the parameterless draw helpers can reach the canvas; they all
     * use ?. and draw nothing while it is null.
     */
    private var canvas: Canvas? = null

    /**
     * Stores the values only and does not invalidate; refresh() triggers the redraw. A null text
     * becomes empty, and an unparsable colour leaves the text paint at its default colour (see the
     * catch in drawStateBitmapAndText).
     */
    fun setStateIconAndText(
        stateIconResID: Int?,
        stateIconResID2: Int?,
        stateStr: String?,
        textColor: String = "#28B4AD"
    ) {
        _stateIconResID = stateIconResID
        _stateIconResID2 = stateIconResID2
        _stateStr = stateStr ?: ""
        _stateStrColor = textColor
    }

    // 默认值为drawable资源ID
    fun setBottomIconAndText(
        bottomStr: String? = null,
        bottomIconResID: Int? = 2131230832
    ) {
    }

    /**
     * Stores the number and unit and converts the number to a ring band from 0 to 4, which
     * drawRing turns into a palette.
     */
    fun setThermometerNum(
        thermometerNum: Int?,
        unit: ThermometerUnit,
        type: ThermometerType
    ) {
        this.set_thermometerType(type)
        this._thermometerUnit = unit.unit
        this._thermometerNum = thermometerNum

        // A null number gives band 0, the grey palette that goes with the dashed display.
        if (thermometerNum != null) {
            when (type) {
                ThermometerType.HEATING -> {
                    // Heating bands are 40–50 → 1, 51–60 → 2, 61–70 → 3. Any other value, below 40
                    // as well as above 70, falls to band 4; for example 55 → 2 and 30 → 4.
                    _ringState = if (thermometerNum in 40..50) {
                        1
                    } else if (thermometerNum in 51..60) {
                        2
                    } else if (thermometerNum in 61..70) {
                        3
                    } else {
                        4
                    }
                }
                else -> {
                    // Hot-water bands are 35–38 → 1, 39–43 → 2, 44–49 → 3, and everything else →
                    // 4; for example 45 → 3 and 50 → 4.
                    _ringState = if (thermometerNum in 35..38) {
                        1
                    } else if (thermometerNum in 39..43) {
                        2
                    } else if (thermometerNum in 44..49) {
                        3
                    } else {
                        4
                    }
                }
            }
        } else {
            _ringState = 0
        }
    }


    /**
     * 绘制控件宽高
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Reference size of 180×235 dp converted to pixels before scaling.
        _width = (180 * resources.displayMetrics.density).toInt()
        _height = (235 * resources.displayMetrics.density).toInt()

        // For example, at density 3 the reference width is 540px, so a 270px spec gives scale 0.5,
        // a width of 270 and a height of 352.
        scale = MeasureSpec.getSize(widthMeasureSpec).toFloat() / _width

        _width = (_width * scale).toInt()
        _height = (_height * scale).toInt()
        // With neither bottom icon nor bottom text the view is measured as a square, width by
        // width; otherwise it uses the scaled reference height.
        if (_bottomIconResID == null && _bottomText == null)
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(_width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(_width, MeasureSpec.EXACTLY)
            )
        else
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(_width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(_height, MeasureSpec.EXACTLY)
            )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(this.canvas)

        paint.isAntiAlias = true
        this.canvas = canvas

        // Either state icon being the online drawable forces band 1 whatever the temperature.
        // refreshHeating puts that drawable in the first slot when mode bit 23 is set.
        if (_stateIconResID == R.drawable.online || _stateIconResID2 == R.drawable.online) {
            _ringState = 1
        }
        //绘制热电偶
        drawRing()
        //绘制顶部图标
        drawTopBitmap()
        //绘制温度
        drawThermomer()
        //绘制模式
        drawStateBitmapAndText()
    }

    /**
     * Number text is 50dp with its baseline at 108dp. The unit is 24dp with a higher baseline at
     * 90dp, so it sits raised like a superscript.
     */
    private fun drawThermomer() {
        val p = Paint()
        p.isAntiAlias = true
        p.textSize = 50 * scale * resources.displayMetrics.density
        var deviation = 108f * scale * resources.displayMetrics.density
        var unitDeviation = 90f * scale * resources.displayMetrics.density

        // With no number, two grey 20dp dashes (58–78dp and 82–102dp) are drawn at y 94dp,
        // followed by the unit at 102dp.
        if (_thermometerNum == null) {
            p.color = Color.parseColor("#FFDBDCDC")
            p.strokeWidth = 4 * scale * resources.displayMetrics.density
            val x2 = 94 * scale * resources.displayMetrics.density
            canvas?.drawLine(
                58 * scale * resources.displayMetrics.density, x2,
                78 * scale * resources.displayMetrics.density, x2,
                p
            )
            canvas?.drawLine(
                82 * scale * resources.displayMetrics.density, x2,
                102 * scale * resources.displayMetrics.density, x2,
                p
            )

            p.textSize = 24 * scale * resources.displayMetrics.density
            canvas?.drawText(
                _thermometerUnit,
                102 * scale * resources.displayMetrics.density,
                unitDeviation,
                p
            )
            return
        }

        // When the first state icon is the online drawable, the number is replaced by "Lo" in the
        // secondary colour and the unit is dropped.
        val numberText = if (_stateIconResID == R.drawable.online) "Lo" else _thermometerNum.toString()
        val unitText = if (numberText == "Lo") "" else _thermometerUnit
        p.color =
            if (numberText == "Lo") resources.getColor(R.color.thermometerSecondaryColor) else ppColor

        // _thermometerNum is non-null here because the null case returned above. Three-digit
        // values start further left at 37dp and put the unit right after the measured number
        // width; shorter values use fixed positions of 52dp and 108dp.
        if (_thermometerNum!! >= 100 && numberText != "Lo") {
            val numberWidth = p.measureText(numberText)
            canvas?.drawText(
                numberText,
                37 * scale * resources.displayMetrics.density,
                deviation,
                p
            )

            p.textSize = 24 * scale * resources.displayMetrics.density
            canvas?.drawText(
                unitText,
                37 * scale * resources.displayMetrics.density + numberWidth,
                unitDeviation,
                p
            )
        } else {
            canvas?.drawText(
                numberText,
                52 * scale * resources.displayMetrics.density,
                deviation,
                p
            )

            p.textSize = 24 * scale * resources.displayMetrics.density
            canvas?.drawText(
                unitText,
                108 * scale * resources.displayMetrics.density,
                unitDeviation,
                p
            )
        }
    }

    private var topBitmap: Bitmap? = null
    /**
     * Decodes the resource on every draw, scales its longer side to 28 × scale dp, centres it
     * horizontally and places its top at 30dp.
     */
    private fun drawTopBitmap() {
        if (_topIconResID == null)
            return
        topBitmap = BitmapFactory.decodeResource(resources, _topIconResID!!)
        val scaledBitmap = scaleBitmap(topBitmap!!, (28 * scale).toInt())
        val x = (width - scaledBitmap.width) / 2f
        val y = 30f * scale * resources.displayMetrics.density
        canvas?.drawBitmap(scaledBitmap, x, y, null)
    }

    /**
     * The gradient is centred at (width/2, width/2) with radius width/2, so the disc uses the view
     * width even when the view is taller. The stops keep white up to 90% of the radius, put the
     * coloured band at 90–93%, then fade to transparent; for example, with width 300 the ring
     * spans about 135–150px.
     */
    private fun drawRing() {
        when (_ringState) {
            0 -> {
                colorArr = noThermometeColors
            }
            1 -> {
                colorArr = lowThermometeColors
            }
            2 -> {
                colorArr = normalThermometeColors
            }
            3 -> {
                colorArr = heighThermometeColors
            }
            4 -> {
                colorArr = hotThermometeColors
            }
        }

        val radialGradient = RadialGradient(
            width / 2f,
            width / 2f,
            width / 2f,
            colorArr,
            floatArrayOf(0.9f, 0.9f, 0.92f, 0.93f, 1f),
            Shader.TileMode.CLAMP
        )

        //设置渲染器
        paint.shader = radialGradient
        //画饼状圆圈
        val oval = RectF(0f, 0f, width.toFloat(), width.toFloat())
        // A full 360° arc over the square bounds covers the whole disc, and the shader supplies
        // all the colour.
        canvas?.drawArc(oval, 0f, 360f, false, paint)
    }

    private var stateBitmap: Bitmap? = null
    private var stateBitmap2: Bitmap? = null
    /**
     * Icons are collected second-icon first, so bitArr[0] is the icon from _stateIconResID2 when
     * both are set. size is the 24dp icon slot and margin the 2dp gap, both scaled; icon tops sit
     * at 127dp and the text baseline at 144dp.
     */
    private fun drawStateBitmapAndText() {
        val bitArr: ArrayList<Bitmap> = arrayListOf()
        val size = 24f * scale * resources.displayMetrics.density
        val margin = 2f * scale * resources.displayMetrics.density
        if (_stateIconResID2 != null) {
            stateBitmap2 = BitmapFactory.decodeResource(resources, _stateIconResID2!!)
            bitArr.add(scaleBitmap(stateBitmap2!!, (24f * scale).toInt()))
        }
        if (_stateIconResID != null) {
            stateBitmap = BitmapFactory.decodeResource(resources, _stateIconResID!!)
            bitArr.add(scaleBitmap(stateBitmap!!, (24f * scale).toInt()))
        }
        if (_stateStr == null) {
            if (bitArr.size == 1) {
                val x0 = (width - size) / 2f
                val y0 = 127f * scale * resources.displayMetrics.density
                canvas?.drawBitmap(bitArr[0], x0, y0, null)
            }
            if (bitArr.size == 2) {
                val x0 = (width - size * 2 - margin) / 2f
                val y0 = 127f * scale * resources.displayMetrics.density
                canvas?.drawBitmap(bitArr[0], x0, y0, null)
                val x1 = (width + margin) / 2f
                val y1 = 127f * scale * resources.displayMetrics.density
                canvas?.drawBitmap(bitArr[1], x1, y1, null)
            }
            return
        }

        val paint = Paint()
        try {
            paint.color = Color.parseColor(_stateStrColor)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        paint.textSize = scale * 14f * resources.displayMetrics.density
        // With no icons, the text alone is centred horizontally.
        if (bitArr.size == 0) {
            val x0 = (width - paint.measureText(_stateStr)) / 2f
            val y0 = 144f * scale * resources.displayMetrics.density
            canvas?.drawText(_stateStr,x0,y0,paint)
        } else if (bitArr.size == 1) {
            // One icon: the icon, gap and text form a centred group. With width 300, size 48,
            // margin 4 and text 100, x0 = 74 and tx = 126, which equals 74 + 48 + 4.
            val x0 = (width - size - paint.measureText(_stateStr) - margin) / 2f
            val y0 = 127f * scale * resources.displayMetrics.density
            canvas?.drawBitmap(bitArr[0], x0, y0, null)
            val tx = (width + size - paint.measureText(_stateStr) + margin) / 2f
            val ty = 144f * scale * resources.displayMetrics.density
            canvas?.drawText(_stateStr,tx,ty,paint)
        } else if (bitArr.size == 2) {
            // Two icons: the group is centred, the second icon lands at (width − text)/2, and the
            // text follows it after one slot and gap. With the same numbers, x0 = 48, x1 = 100 and
            // tx = 152.
            val x0 = (width - size * 2 - paint.measureText(_stateStr) - margin * 2) / 2f
            val y0 = 127f * scale * resources.displayMetrics.density
            canvas?.drawBitmap(bitArr[0], x0, y0, null)
            val x1 = (width - paint.measureText(_stateStr)) / 2f
            val y1 = 127f * scale * resources.displayMetrics.density
            canvas?.drawBitmap(bitArr[1], x1, y1, null)
            val tx = (width - paint.measureText(_stateStr)) / 2f + size + margin
            val ty = 144f * scale * resources.displayMetrics.density
            canvas?.drawText(_stateStr,tx,ty,paint)
        }
    }

    /**
     * Scales uniformly so the longer side becomes size dp in pixels while keeping the aspect
     * ratio. For example, a 96×48 bitmap with size 28 at density 2 uses factor 56/96 and becomes
     * 56×28, with filtering enabled.
     */
    private fun scaleBitmap(origin: Bitmap, size: Int): Bitmap {
        val length = if (origin.width > origin.height) origin.width else origin.height
        val scale = size * resources.displayMetrics.density / length
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        val newBM = Bitmap.createBitmap(
            origin, 0, 0, origin.width, origin.height, matrix,
            true
        )
        return newBM
    }

    /**
     * Each branch only updates fields, and the single invalidate here redraws once with the new
     * state.
     */
    fun refresh(type: ThermometerType, deviceEntity: DeviceEntity) {
        when (type) {
            ThermometerType.HEATING -> {
                refreshHeating(deviceEntity)
            }
            ThermometerType.HOTWATER -> {
                refreshWater(deviceEntity)
            }
        }
        invalidate()
    }

    /**
     * Fills the gauge from the hot-water fields. An offline device blanks it with the linian top
     * icon.
     */
    private fun refreshWater(entity: DeviceEntity) {
        //首先判断online
        if (entity.online == "0") {
            canNotControl(false, true)
            return
        }
        //判断日程有没有可能打开
        if (!checkBitQ85(entity.operationMode, 17)) {
            // When mode bit 17 is clear, the first two hex characters of the reservation field
            // decide: a value of 0 or a null field blanks the gauge; for example "0102" gives 1
            // and continues.
            val reservation =
                (entity.hotWaterReservationMode?.substring(0, 2))?.toInt(16) ?: 0
            if (reservation == 0) {
                canNotControl(false, true)
                return
            }
        }
        _topIconResID = R.drawable.yixian
        //判断字体颜色
        ppColor =
            if (Integer.parseInt(entity.hotWaterTempSetting, 16) >= 50
                && Integer.parseInt(entity.hotWaterTempSetting, 16) != 255
            ) Color.parseColor("#FFF0525E") else Color.parseColor("#FF5B5B5B")

        if (Integer.parseInt(entity.hotWaterTempSetting, 16) != 255) {
            setThermometerNum(
                Integer.parseInt(entity.hotWaterTempSetting, 16),
                ThermometerUnit.C,
                ThermometerType.HOTWATER
            )
        } else {
            setThermometerNum(null, ThermometerUnit.C, ThermometerType.HOTWATER)
        }
        //燃烧状态更改地方
        if (entity.burningStateDHW == "31")
            setBottomIconAndText(context.getString(R.string.out_can_heating))
        else
            setBottomIconAndText(null, null)

        val reservationMode = getName(entity.hotWaterReservationMode)
        // 数值为drawable资源ID
        val helper = arrayListOf<Int?>(null, null)
        if (checkBitQ85(entity.operationMode, 20)) {
            helper.add(2131231086)
        }
        if (checkBitQ85(entity.operationMode, 21)) {
            helper.add(R.drawable.power)
        }
        if (checkBitQ85(entity.operationMode, 6)) {
            helper.add(2131231415)
        }

        // When a schedule name exists, the helper list is ignored, and bit 21 alone picks the
        // second icon and a teal or grey text colour.
        if (reservationMode != null) {
            val id = helper[0]
            val resID = if (id != null) id else null
            setStateIconAndText(
                null,
                if (checkBitQ85(entity.operationMode, 21)) R.drawable.weixian else 2131231419,
                reservationMode,
                if (checkBitQ85(entity.operationMode, 21)) "#28B4AD" else "#B3B3B3"
            )
        } else {
            // Without a schedule, the first two appended icons become the two state icons and the
            // text is empty.
            val resID = if (helper.size >= 3) helper[2] else null
            val resID2 = if (helper.size >= 4) helper[3] else null
            setStateIconAndText(
                resID,
                resID2,
                reservationMode,
                if (checkBitQ85(entity.operationMode, 21)) "#28B4AD" else "#B3B3B3"
            )
        }
    }

    /**
     * Fills the gauge from the heating fields. An offline device, or one whose schedule check at
     * mode bit 16 fails, is blanked with the default hongse top icon.
     */
    private fun refreshHeating(entity: DeviceEntity) {
        //首先判断online
        if (entity.online == "0") {
            canNotControl()
            return
        }
        //判断日程有没有可能打开
        if (!checkBitQ85(entity.operationMode, 16)) {
            val reservation =
                (entity.heatingReservationMode?.substring(0, 2))?.toInt(16) ?: 0
            if (reservation == 0) {
                canNotControl()
                return
            }
        }

        _topIconResID = R.drawable.quandou
        // A missing setting passes null and shows dashes. Unlike the hot-water path, 255 is not
        // treated as empty here.
        setThermometerNum(
            entity.heatingTempSetting?.let { Integer.parseInt(it, 16) },
            ThermometerUnit.C,
            ThermometerType.HEATING
        )
        //燃烧状态更改地方
        if (entity.burningStateCH == "31")
            setBottomIconAndText(context.getString(R.string.out_can_heating))
        else
            setBottomIconAndText(null, null)

        val reservationMode = getName(entity.heatingReservationMode)
        // This list has two fixed slots. Bit 22 fills slot 1 with penhuo; bit 23 fills slot 0 with
        // online, and bit 8 then overrides slot 0 with jiankong.
        val helper = arrayListOf<Int?>(null, null)
        if (checkBitQ85(entity.operationMode, 22)) {
            helper[1] = R.drawable.penhuo
        }
        if (checkBitQ85(entity.operationMode, 23)) {
            helper[0] = R.drawable.online
        }
        if (checkBitQ85(entity.operationMode, 8)) {
            helper[0] = R.drawable.jiankong
        }

        // A schedule name together with bit 22 shows duanlu and penhuo. Otherwise slot 0 is used,
        // with duanlu as the second icon when a schedule exists and slot 1 when it does not.
        if (checkBitQ85(entity.operationMode, 22) && reservationMode != null)
            setStateIconAndText(
                R.drawable.duanlu,
                R.drawable.penhuo,
                reservationMode
            )
        else
            setStateIconAndText(
                helper[0],
                if (reservationMode != null) R.drawable.duanlu else helper[1],
                reservationMode
            )
    }

    /**
     * Resets to the blank look: grey ring, dashes, no state icons or text. It only invalidates
     * when asked; refresh() invalidates on its own. isGoHomeActivity picks linian instead of
     * hongse as the top icon.
     */
    fun canNotControl(invalidateNow: Boolean = false, isGoHomeActivity: Boolean = false) {
        _ringState = 0

        _topIconResID = if (isGoHomeActivity) R.drawable.linian else R.drawable.hongse
        _thermometerNum = null
        _bottomText = ""
        movie = null
        setStateIconAndText(null, null, null)

        if (invalidateNow) {
            invalidate()
        }
    }

    private fun getName(value: String?): String? {
        // A leading "00" means no schedule, and the next two characters map 01–05 to a
        // ReservationType label; for example "0103" gives the ENM label. A null value skips the
        // "00" test and ends in the else branch as null, while a string shorter than four
        // characters throws.
        var scheduleSet = if (value?.substring(0, 2) != "00") {
            val val2 = value?.substring(2, 4)
            when (val2) {
                "01" -> {
                    ReservationType.STAND.value
                }
                "02" -> {
                    ReservationType.JOB.value
                }
                "03" -> {
                    ReservationType.ENM.value
                }
                "04" -> {

                        ReservationType.IDENF_1.value

                }
                "05" -> {
                        ReservationType.IDENF_2.value

                }
                else -> {
                    null
                }
            }
        } else {
            null
        }
        return scheduleSet
    }

    /**
     * The unit string is drawn right after the number, or alone after the dashes.
     */
    enum class ThermometerUnit(val unit: String) {
        C("°C"),
        F("°F")
    }

    enum class ThermometerType(private val type: Int) {
        HEATING(0),
        HOTWATER(1)
    }

    private fun set_thermometerType(_thermometerType: ThermometerType) {
    }

    /**
     * Labels shown as the state text when a schedule is active.
     */
    enum class ReservationType(val value: String?) {
        STAND("标准型"),
        JOB("上班族"),
        ENM("节能型"),
        IDENF_1("自定义1"),
        IDENF_2("自定义2")
    }
}
