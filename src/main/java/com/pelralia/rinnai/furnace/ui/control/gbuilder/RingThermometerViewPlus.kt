/*
 * Draws a circular thermometer dial for a furnace device screen: a radial-gradient ring whose
 * colour band follows the set temperature, a top mode icon, the temperature number with its unit,
 * a row of state icons with optional reservation text, and an optional animated resource with a
 * text line below it. refresh() reads a DeviceEntity, decodes bit flags in operationMode and hex
 * strings, and feeds the results through setThermometerNum, setStateIconAndText and
 * setBottomIconAndText into private fields, then invalidates. onDraw stores the canvas in a field
 * and calls the draw helpers in a fixed order, so later layers paint over the ring. Every drawn
 * size is a design value multiplied by both the width-derived scale and the screen density.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Color.parseColor
import android.graphics.Matrix
import android.graphics.Movie
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

class RingThermometerViewPlus @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var _thermometerUnit: String = ThermometerUnit.C.unit
    private var _thermometerType: ThermometerType = ThermometerType.HEATING
    /**
     * Public, and set by refresh; drawTopBitmap decodes it again on each draw.
     */
    var _topIconResID: Int? = null
    private var _stateIconResID: Int? = null
    private var _stateIconResID2: Int? = null
    private var _stateStr: String? = null
    private var _stateStrColor: String = ""
    private var _thermometerNum: Int? = null
    private var _bottomIconResID: Int? = null
    private var _bottomText: String? = null
    private var stateBitmap: Bitmap? = null
    private var stateBitmap2: Bitmap? = null
    private var topBitmap: Bitmap? = null
    private var movie: Movie? = null
    /**
     * Uptime in ms of the first animation frame; 0 means the animation clock has not started yet.
     */
    private var moviestart: Long = 0
    private var _width: Int = 0
    private var _height: Int = 0
    /**
     * Ratio of the measured width to the 180 dp design width, set in onMeasure and applied to
     * every drawn size.
     */
    private var scale = 1f
    /**
     * 0 means no temperature; 1 to 4 select the low, normal, high and hot colour arrays in
     * drawRing.
     */
    private var _ringState: Int = 0
    /**
     * Canvas of the current onDraw pass, kept so the draw helpers can reach it; calls made through
     * canvas?. draw nothing while it is null.
     */
    private var canvas: Canvas? = null

    fun getThermometerNum(): Int? {
        return _thermometerNum
    }

    fun get_thermometerType(): ThermometerType {
        return _thermometerType
    }

    private fun set_thermometerType(_thermometerType: ThermometerType) {
    }

    /**
     * Only stores values; nothing is redrawn until the caller invalidates, as refresh and
     * canNotControl do. textColor goes to parseColor in drawStateBitmapAndText and is used only
     * when stateStr is non-null.
     */
    fun setStateIconAndText(
        stateIconResID: Int?,
        stateIconResID2: Int?,
        stateStr: String?,
        textColor: String = "#28B4AD"
    ) {
        _stateIconResID = stateIconResID
        _stateIconResID2 = stateIconResID2
        _stateStr = stateStr
        _stateStrColor = textColor
    }

    /**
     * Maps a temperature to _ringState by unit and type. Example: HEATING in C with 55 falls in
     * 51..60 and gives 2, the normal colour set; HOTWATER in F with 105 also gives 2. Any value
     * outside the listed ranges, including values below the lowest range, gets 4, and null gives
     * 0. Like setStateIconAndText, it does not invalidate.
     */
    fun setThermometerNum(
        thermometerNum: Int?, unit: ThermometerUnit = ThermometerUnit.C,
        type: ThermometerType = ThermometerType.HEATING
    ) {
        set_thermometerType(type)
        _thermometerUnit = unit.unit
        _thermometerNum = thermometerNum
        if (null != thermometerNum) {
            if (type == ThermometerType.HEATING) {
                when (unit) {
                    ThermometerUnit.C -> {
                        _ringState = if ((40..50).contains(thermometerNum)) {
                            1
                        } else if ((51..60).contains(thermometerNum)) {
                            2
                        } else if ((61..70).contains(thermometerNum)) {
                            3
                        } else {
                            4
                        }
                    }
                    ThermometerUnit.F -> {
                        _ringState = if ((104..122).contains(thermometerNum)) {
                            1
                        } else if ((124..140).contains(thermometerNum)) {
                            2
                        } else if ((142..158).contains(thermometerNum)) {
                            3
                        } else {
                            4
                        }
                    }
                }
            } else {
                when (unit) {
                    ThermometerUnit.C -> {
                        _ringState = if ((37..38).contains(thermometerNum)) {
                            1
                        } else if ((39..43).contains(thermometerNum)) {
                            2
                        } else if ((44..49).contains(thermometerNum)) {
                            3
                        } else {
                            4
                        }
                    }
                    ThermometerUnit.F -> {
                        _ringState = if ((98..100).contains(thermometerNum)) {
                            1
                        } else if ((102..110).contains(thermometerNum)) {
                            2
                        } else if ((112..120).contains(thermometerNum)) {
                            3
                        } else {
                            4
                        }
                    }
                }
            }
        } else {
            _ringState = 0
        }
    }

    /**
     * The default resId loads a resource, so passing only text also shows the animation; passing
     * null for resId clears it. The raw resource is decoded into a Movie and the stream is closed
     * by use. Whether both values are null decides the measured height in onMeasure.
     */
    fun setBottomIconAndText(bottomText: String? = null, resId: Int? = 2131230832) {
        _bottomIconResID = resId
        _bottomText = bottomText
        if(resId != null){
            movie = resources.openRawResource(resId).use { Movie.decodeStream(it) }
        }else{
            movie = null
        }
        invalidate()
    }

    /**
     * Example: density 3 and a 1080 px width spec give base width 540, scale 2, final width 1080
     * and height 705 × 2 = 1410. The height spec is not read: the view is square (width by width)
     * when there is no bottom icon and no bottom text, otherwise width by the scaled design
     * height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        _width = (resources.displayMetrics.density * 180).toInt()
        _height = (resources.displayMetrics.density * 235).toInt()
        val mWidth = MeasureSpec.getSize(widthMeasureSpec)
        scale = mWidth / _width.toFloat()
        _width = (_width * scale).toInt()
        _height = (_height * scale).toInt()
        if (_bottomIconResID == null && _bottomText == null) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(_width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(_width, MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(_width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(_height, MeasureSpec.EXACTLY)
            )
        }
    }

    /**
     * Each array holds five stops for the ring gradient in drawRing: white, two band colours, then
     * a translucent and a fully transparent colour for the edge.
     */
    private val noThermometeColors = intArrayOf(
        0xFFFFFFFF.toInt(),
        Color.parseColor("#F2F2F2"),
        Color.parseColor("#F7F7F7"),
        Color.parseColor("#33F2F2F2"),
        Color.parseColor("#00F2F2F2")
    )
    private val lowThermometeColors = intArrayOf(
        0xFFFFFFFF.toInt(),
        Color.parseColor("#EAF8B9"),
        Color.parseColor("#D8EF8D"),
        Color.parseColor("#77C1E15D"),
        Color.parseColor("#00C1E15D")
    )
    private val normalThermometeColors = intArrayOf(
        0xFFFFFFFF.toInt(),
        Color.parseColor("#FDD361"),
        Color.parseColor("#FCEDB1"),
        Color.parseColor("#33FDD361"),
        Color.parseColor("#00FDD361")
    )
    private val heighThermometeColors = intArrayOf(
        0xFFFFFFFF.toInt(),
        Color.parseColor("#FFBC8C"),
        Color.parseColor("#FFD2B3"),
        Color.parseColor("#33FFB38C"),
        Color.parseColor("#00FFB38C")
    )
    private val hotThermometeColors = intArrayOf(
        0xFFFFFFFF.toInt(),
        Color.parseColor("#F9C7CC"),
        Color.parseColor("#F291A2"),
        Color.parseColor("#33F6AEB5"),
        Color.parseColor("#00F6AEB5")
    )

    /**
     * Replaced by drawRing from _ringState on every draw; it keeps its last value when _ringState
     * matches none of 0 to 4.
     */
    private var colorArr = normalThermometeColors

    private val paint = Paint()

    /**
     * The canvas field must be set before the helpers run, since they all draw through it. The
     * order ring, top icon, number, state row, animation, bottom text decides which layer paints
     * over which.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(this.canvas)
        paint.isAntiAlias = true
        this.canvas = canvas
        // A state icon equal to this id forces the low colour ring; drawThermomer shows "Lo" for
        // the same id.
        if (_stateIconResID != null && _stateIconResID == 2131231087) {
            _ringState = 1
        }
        drawRing()
        drawTopBitmap()
        drawThermomer()
        drawStateBitmapAndText()
        drawBottomGif()
        drawBottomText()
    }

    /**
     * Routes to the heating or hot water decoder, then invalidates once; any other type only
     * invalidates.
     */
    fun refresh(type: ThermometerType, deviceEntity: DeviceEntity) {
        when (type) {
            ThermometerType.HEATING -> {
                //炉暖
                refreshHeating(deviceEntity)
            }
            ThermometerType.HOTWATER -> {
                refreshWater(deviceEntity)
            }
            else -> {

            }
        }
        invalidate()
    }

    /**
     * Each branch below tests bits of operationMode through checkBit and the first two hex
     * characters of hotWaterReservationMode. When the reservation string is null the chain yields
     * null, so "== 0" is false and "!= 0" is true.
     */
    private fun refreshWater(data: DeviceEntity) {
        // The two tests pick one of two icon pairs, and bit 11 then picks the icon within that
        // pair.
        _topIconResID = if (!checkBit(data.operationMode, 1)
            && data.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0
        ) {
            if (checkBit(data.operationMode, 11)) {
                //防冻功能已打开
                2131231095
            } else {
                //防冻功能已关闭
                2131231078
            }
        } else {
            if (checkBit(data.operationMode, 11)) {
                //防冻功能已打开
                2131231096
            } else {
                //防冻功能已关闭
                2131231079
            }
        }

        // The number is shown only when bit 14 is set or bit 12 is clear, and also bit 1 is set or
        // the reservation prefix is not 0; otherwise the number is cleared and the ring state
        // becomes 0.
        if ((checkBit(data.operationMode, 14) || !checkBit(data.operationMode, 12))
            && (checkBit(data.operationMode, 1)
                    || data.hotWaterReservationMode?.substring(0, 2)?.toInt(16) != 0)
        ) {
            setThermometerNum(
                data.hotWaterTempSetting.toInt(16),
                if (data.temperatureUnit.isOK() == true) {
                    // ppColor is assigned while the unit argument is built, before
                    // setThermometerNum runs. Example: setting "3C" is 60, at least 0x32 (50), so
                    // the number is drawn in #FFF0525E; in F the threshold is 0x7D (125).
                    ppColor =
                        if (data.hotWaterTempSetting.toInt(16) >= 0x32) parseColor("#FFF0525E") else parseColor(
                            "#FF5B5B5B"
                        )
                    ThermometerUnit.C
                } else {
                    ppColor =
                        if (data.hotWaterTempSetting.toInt(16) >= 0x7D) parseColor("#FFF0525E") else parseColor(
                            "#FF5B5B5B"
                        )
                    ThermometerUnit.F
                },
                ThermometerType.HOTWATER
            )
        } else {
            setThermometerNum(
                null, if (data.temperatureUnit.isOK() == true) ThermometerUnit.C else ThermometerUnit.F,
                ThermometerType.HOTWATER
            )
        }

        if (data.burningStateDHW.isOK() == true) {
            setBottomIconAndText(context.getString(R.string.lowtemprature))
        } else {
            setBottomIconAndText(null, null)
        }

        // A non-null label from getName selects the icon by bit 5, and bit 5 also picks the label
        // colour passed below.
        val resType = getName(data.hotWaterReservationMode)
        val isBit5Set = checkBit(data.operationMode, 5)
        //预约模式
        val reservationResId =
            if (null != resType) {
                if (isBit5Set) {
                    2131231092
                } else {
                    2131231094
                }
            } else if (!checkBit(data.operationMode, 1)
                && data.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0
            ) {
                null
            } else if (checkBit(data.operationMode, 4)) {
                2131231086
            } else if (checkBit(data.operationMode, 5)) {
                2131231091
            } else {
                null
            }
        // Passed second into setStateIconAndText, so drawStateBitmapAndText places it to the left
        // of the reservation icon.
        val leftResId =
            if (!checkBit(data.operationMode, 1)
                && data.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0
            ) {
                null
            } else if (checkBit(data.operationMode, 11)
                && checkBit(data.operationMode, 6)
            ) {
                2131231080
            } else {
                null
            }

        // "#33333333" carries alpha 0x33, so the label is drawn translucent when bit 5 is clear.
        setStateIconAndText(
            reservationResId,
            leftResId,
            resType,
            if (isBit5Set) "#28B4AD" else "#33333333"
        )

        // This call runs after the one near the top of the method and sets the same fields, so its
        // text and animation are what remain for drawing.
        if (data.burningStateDHW.isOK() != true) {
            setBottomIconAndText("燃烧中")
        } else {
            setBottomIconAndText(null, null)
        }
    }

    /**
     * Returns null when the first two characters are "00"; otherwise maps characters 2 to 4 to a
     * ReservationType value, e.g. "0102" gives JOB's value and "0109" gives null. A null argument
     * passes the first test and reaches the else branch, giving null.
     */
    private fun getName(hotWaterReservationMode: String?): String? {
        return if (hotWaterReservationMode?.substring(
                0,
                2
            ) != "00"
        ) {
            when (hotWaterReservationMode?.substring(2, 4)) {
                "01" -> ReservationType.STAND.value
                "02" -> ReservationType.JOB.value
                "03" -> ReservationType.ENM.value
                "04" -> ReservationType.IDENF_1.value
                "05" -> ReservationType.IDENF_2.value
                else -> null
            }
        } else {
            null
        }

    }

    /**
     * Follows the same pattern as refreshWater, using bit 0 and heatingReservationMode: when bit 0
     * is clear and the reservation prefix is 0, the number and both state icons are cleared.
     */
    private fun refreshHeating(data: DeviceEntity) {

        //模式
        _topIconResID = if (!checkBit(data.operationMode, 0)
            && data.heatingReservationMode?.substring(0, 2)?.toInt(16) == 0
        ) {
            2131231082
        } else {
            2131231083
        }

        //温度
        val heatingTempSetting = if (!checkBit(data.operationMode, 0)
            && data.heatingReservationMode?.substring(0, 2)?.toInt(16) == 0
        ) {
            null
        } else {
            // Hex setting, e.g. "37" is 55, which setThermometerNum places in the normal colour
            // range for C.
            data.heatingTempSetting?.toInt(16)
        }
        setThermometerNum(
            heatingTempSetting, if (data.temperatureUnit.isOK() == true) {
                ThermometerUnit.C
            } else {
                ThermometerUnit.F
            }, ThermometerType.HEATING
        )

        //底部状态
        if (data.burningStateCH.isOK() == true) {
            setBottomIconAndText(context.getString(R.string.lowtemprature))
        } else {
            setBottomIconAndText(null, null)
        }

        val resType = getName(data.heatingReservationMode)
        //预约
        val resourceId = if (!checkBit(data.operationMode, 0)
            && data.heatingReservationMode?.substring(0, 2)?.toInt(16) == 0
        ) {
            null
        } else if (checkBit(data.operationMode, 7)) {
            2131231087
        } else if (checkBit(data.operationMode, 8)) {
            2131231081
        } else if (null != resType) {
            2131231092
        } else {
            null
        }

        // Unlike refreshWater, this requires bit 11 to be clear together with bit 6.
        val filterId =
            if (!checkBit(data.operationMode, 0)
                && data.heatingReservationMode?.substring(0, 2)?.toInt(16) == 0
            ) {
                null
            } else if (!checkBit(data.operationMode, 11)
                && checkBit(data.operationMode, 6)
            ) {
                2131231080
            } else {
                null
            }
        // No colour is passed, so the label uses the default "#28B4AD".
        setStateIconAndText(resourceId, filterId, resType)

        //点火状态
        if (data.burningStateCH.isOK() != true) {
            setBottomIconAndText("燃烧中")
        } else {
            setBottomIconAndText(null, null)
        }
    }

    //绘制ring点阵
    private fun drawRing() {
        // colorArr keeps its last value when _ringState is not 0 to 4.
        when (_ringState) {
            0 -> colorArr = noThermometeColors
            1 -> colorArr = lowThermometeColors
            2 -> colorArr = normalThermometeColors
            3 -> colorArr = heighThermometeColors
            4 -> colorArr = hotThermometeColors
        }
        // The gradient is centred in the top width-by-width square. The stops keep the inside
        // white up to 0.9 of the radius, place the colour band between 0.9 and 0.93, and fade to
        // transparent at the edge. The paint uses the default fill style, so drawArc over 360
        // degrees fills the whole circle and only the outer band shows colour.
        val s = RadialGradient(
            width / 2f, width / 2f, width / 2f,
            colorArr, floatArrayOf(0.9f, 0.9f, 0.92f, 0.93f, 1.0f), Shader.TileMode.CLAMP
        )
        paint.shader = s
        val rectF = RectF(0f, 0f, width.toFloat(), width.toFloat())
        canvas?.drawArc(rectF, 0f, 360f, false, paint)
    }

    private fun drawTopBitmap() {
        if (_topIconResID == null)
            return
        // Decoded from resources on every draw; scaleBitmap makes its longer side (28 × scale)
        // truncated, times density.
        topBitmap = BitmapFactory.decodeResource(resources, _topIconResID!!)
        val bmp = scaleBitmap(topBitmap!!, (28 * scale).toInt())
        val bmpW = bmp.width
        // Centred horizontally; the top offset is 30 dp times scale.
        canvas?.drawBitmap(
            bmp,
            ((width - bmpW) / 2f),
            (30 * scale) * resources.displayMetrics.density,
            null
        )
    }

    /**
     * Number colour assigned only in refreshWater; heating draws with whatever value was last
     * assigned.
     */
    private var ppColor: Int = parseColor("#FF5B5B5B")

    /**
     * Uses its own Paint, so the ring shader on the shared paint does not apply here. y is the
     * baseline of the large number and y2 the higher baseline of the smaller unit text.
     */
    private fun drawThermomer() {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.textSize = (50 * scale) * resources.displayMetrics.density
        val y = (108 * scale) * resources.displayMetrics.density
        val y2 = (90 * scale) * resources.displayMetrics.density
        // With no temperature, two short grey dashes are drawn at 94 dp (scaled), followed by the
        // unit.
        if (_thermometerNum == null) {
            paint.color = parseColor("#FFDBDCDC")
            paint.strokeWidth = (4 * scale) * resources.displayMetrics.density
            val y = (94 * scale) * resources.displayMetrics.density
            canvas?.drawLine(
                (58 * scale) * resources.displayMetrics.density,
                y,
                (78 * scale) * resources.displayMetrics.density,
                y, paint
            )
            canvas?.drawLine(
                (82 * scale) * resources.displayMetrics.density,
                y,
                (102 * scale) * resources.displayMetrics.density,
                y, paint
            )
            paint.textSize = (24 * scale) * resources.displayMetrics.density
            canvas?.drawText(
                _thermometerUnit, (102 * scale) * resources.displayMetrics.density,
                y2, paint
            )
        } else {
            //温度数字
            val tempPair =
                if (_stateIconResID == null || _stateIconResID != 2131231087)
                    _thermometerNum.toString()
                else
                    "Lo"
            // "Lo" is shown without a unit and always in the grey colour.
            val notLo =
                if (tempPair == "Lo") ""
                else _thermometerUnit
            paint.color =  if (tempPair == "Lo") parseColor("#FF5B5B5B") else ppColor
            // Three-digit values start further left at 37 and put the unit right after the
            // measured number width, e.g. "120" in F; shorter values use the fixed positions 52
            // and 108. The local width here is the text width, not the view width.
            if (_thermometerNum!! >= 100 && tempPair != "Lo") {
                val width = paint.measureText(tempPair)
                canvas?.drawText(tempPair, (37 * scale) * resources.displayMetrics.density, y, paint)
                paint.textSize = (24 * scale) * resources.displayMetrics.density
                canvas?.drawText(
                    notLo,
                    (37 * scale) * resources.displayMetrics.density + width,
                    y2,
                    paint
                )
            } else {
                canvas?.drawText(
                    tempPair,
                    (52 * scale) * resources.displayMetrics.density,
                    y,
                    paint
                )
                paint.textSize = (24 * scale) * resources.displayMetrics.density
                canvas?.drawText(
                    notLo,
                    (108 * scale) * resources.displayMetrics.density,
                    y2,
                    paint
                )
            }
        }
    }

    /**
     * Collects up to two scaled icons, adding the second id first so it sits on the left, then
     * lays out the icons and the optional text as one row centred in the view. Icon tops are at
     * 127 and the text baseline is at 144, both times scale and density.
     */
    private fun drawStateBitmapAndText() {
        val stateBitmaps = ArrayList<Bitmap>()
        // Close to the size scaleBitmap gives the longer side of each icon, so the centring math
        // below fits square icons.
        val bitmapSize = (24 * scale) * resources.displayMetrics.density
        val stateBitmapSpace = (2 * scale) * resources.displayMetrics.density
        if (_stateIconResID2 != null) {
            stateBitmap2 = BitmapFactory.decodeResource(resources, _stateIconResID2!!)
            stateBitmaps.add(scaleBitmap(stateBitmap2!!, (24 * scale).toInt()))
        }
        if (_stateIconResID != null) {
            stateBitmap = BitmapFactory.decodeResource(resources, _stateIconResID!!)
            stateBitmaps.add(scaleBitmap(stateBitmap!!, (24 * scale).toInt()))
        }
        if (_stateStr == null) {
            if (stateBitmaps.size == 1) {
                canvas?.drawBitmap(
                    stateBitmaps[0], ((width - bitmapSize) / 2f),
                    (127 * scale) * resources.displayMetrics.density/*bitmap y位置*/, null
                )
            }
            // The two icons sit one gap apart, centred on the middle of the view.
            if (stateBitmaps.size == 2) {
                canvas?.drawBitmap(
                    stateBitmaps[0],
                    ((width - bitmapSize * 2 - stateBitmapSpace) / 2f),
                    (127 * scale) * resources.displayMetrics.density/*bitmap y位置*/, null
                )
                canvas?.drawBitmap(
                    stateBitmaps[1],
                    ((width + stateBitmapSpace) / 2f),
                    (127 * scale) * resources.displayMetrics.density/*bitmap y位置*/, null
                )
            }
        } else {
            val paint = Paint()
            paint.color = parseColor(_stateStrColor)
            paint.textSize = (14 * scale) * resources.displayMetrics.density
            //没有图片
            if (stateBitmaps.size == 0) {
                canvas?.drawText(
                    _stateStr!!, (width - paint.measureText(_stateStr)) / 2f,
                    (144 * scale) * resources.displayMetrics.density/*y位置*/, paint
                )
            }
            //一张图片
            else if (stateBitmaps.size == 1) {
                // With text width t, icon size b and gap s, the icon starts at (w - b - t - s)/2
                // and the text at (w + b - t + s)/2, so icon, gap and text form one group of width
                // b + s + t centred in w.
                canvas?.drawBitmap(
                    stateBitmaps[0], (width - bitmapSize - paint.measureText(_stateStr) - stateBitmapSpace) / 2f,
                    (127 * scale) * resources.displayMetrics.density/*bitmap y位置*/, null
                )
                canvas?.drawText(
                    _stateStr!!, (width + bitmapSize - paint.measureText(_stateStr) + stateBitmapSpace) / 2f,
                    (144 * scale) * resources.displayMetrics.density/*y位置*/, paint
                )
            }
            //两张图片
            else if (stateBitmaps.size == 2) {
                // The same scheme with two icons: the group is 2b + 2s + t wide, the second icon
                // starts at (w - t)/2, one gap after the first, and the text starts one gap after
                // the second icon.
                canvas?.drawBitmap(
                    stateBitmaps[0], (width - bitmapSize * 2 - paint.measureText(_stateStr) - stateBitmapSpace * 2) / 2f,
                    (127 * scale) * resources.displayMetrics.density/*bitmap y位置*/, null
                )
                canvas?.drawBitmap(
                    stateBitmaps[1], (width - paint.measureText(_stateStr)) / 2f,
                    (127 * scale) * resources.displayMetrics.density/*bitmap y位置*/, null
                )
                canvas?.drawText(
                    _stateStr!!, (width - paint.measureText(_stateStr)) / 2f + bitmapSize + stateBitmapSpace,
                    (144 * scale) * resources.displayMetrics.density/*y位置*/, paint
                )
            }
        }
    }

    /**
     * Chooses the frame from the uptime elapsed since the first drawn frame, wrapped by the movie
     * duration; e.g. a 1000 ms duration with 2350 ms elapsed draws the frame at 350 ms. The frame
     * changes only when the view is redrawn.
     */
    private fun drawBottomGif() {
        if (movie == null) return
        val now = SystemClock.uptimeMillis()

        if (moviestart == 0L) { // first time
            moviestart = now
        }

        val dur = movie!!.duration()

        val relTime = (now - moviestart) % dur
        movie!!.setTime(relTime.toInt())
        // Centred horizontally using the movie's own pixel width; the top is at 185 dp times
        // scale.
        movie!!.draw(
            canvas,
            ((width - movie!!.width()) / 2f),
            (185 * scale) * resources.displayMetrics.density/*gif y位置*/
        )
    }

    /**
     * Red text centred horizontally; only the 192 part of the baseline is multiplied by scale,
     * while the 33 is added first and then multiplied by density alone.
     */
    private fun drawBottomText() {
        if (_bottomText == null) return
        val paint = Paint()
        paint.isAntiAlias = true
        paint.textSize = (10 * scale) * resources.displayMetrics.density
        paint.color = parseColor("#FF4D4D")
        val width = paint.measureText(_bottomText)
        canvas?.drawText(
            _bottomText!!,
            (this.width - width) / 2,
            ((192 * scale) + 33) * resources.displayMetrics.density, paint
        )
    }

    /**
     * Scales uniformly so the longer side becomes newWidth × density px; e.g. a 96×48 source with
     * newWidth 28 and density 3 gives the factor 84/96 = 0.875 and an 84×42 result.
     */
    private fun scaleBitmap(origin: Bitmap, newWidth: Int): Bitmap {
        val height = origin.height
        val width = origin.width
        val scaleWidth = newWidth * resources.displayMetrics.density / if (width > height) width else height
        val matrix = Matrix()
        matrix.postScale((scaleWidth), scaleWidth)// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true)
    }

    /**
     * unit holds the degree Celsius or degree Fahrenheit sign drawn next to the number.
     */
    enum class ThermometerUnit(val unit: String) {
        C("\u2103"), F("\u2109")
    }

    /**
     * value is the label that getName returns and drawStateBitmapAndText draws.
     */
    enum class ReservationType(val value: String?) {
        STAND("标准型"), JOB("上班族"), ENM("节能型"), IDENF_1("自定义1"), IDENF_2("自定义2")
    }

    enum class ThermometerType(private val type: Int) {
        HEATING(0x00), HOTWATER(0x01)
    }

    /**
     * Clears the number (ring state 0, dashes drawn) and all state icons and text, using unit C
     * and type HEATING as defaults; the top icon and the bottom text and animation are left as
     * they were.
     */
    fun canNotControl() {
        setThermometerNum(null)
        setStateIconAndText(null, null, null)
        invalidate()
    }
}
