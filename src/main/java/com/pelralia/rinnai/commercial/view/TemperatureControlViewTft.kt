/*
 * Draws a half-circle temperature knob with three layers: a panel image, a layout with the number
 * and flag text, and a button that moves along the upper arc. The value v is an index into
 * tempList. setRange maps the index range onto the arc from the left end to the right end.
 * onInterceptTouchEvent marks a press near the button, and onTouchEvent turns throttled moves into
 * an index through calValue. Each assignment to v then runs the same path: jump correction, button
 * color from the level ranges, button position, text and colors, and the onSetValue callback.
 * Positions are only meaningful once onLayout has set centerX, centerY and radius.
 */
package com.pelralia.rinnai.commercial.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.control.ThermostatActivity
import com.pelralia.rinnai.furnace.ui.layoutToView
import com.pelralia.rinnai.furnace.util.delay
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 *  温度设置的自定义View
 */
class TemperatureControlViewTft @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 温度标签
     */
    var flag: TextView
    /**
     * Receives tempList[currentValue] as a Float after every assignment to v, so it also fires for
     * initValue and toZero, not just for drags.
     */
    var onSetValue: OnSetValue? = null

    /**
     * 可选温度值列表, 按钮位置对应其下标
     */
    private var tempList:List<Int> = ArrayList()

    /**
     * 拖动按钮
     */
    private val btn: ImageView
    /**
     * 背景控制板
     */
    private lateinit var controlPanel: ImageView

    /**
     * 旋钮上显示的温度数字
     */
    val temperatureText: TextView

    /**
     * Index into tempList of the last in-range value; an out-of-range assignment leaves it
     * unchanged.
     */
    private var currentValue: Int = 0

    /**
     * width and height are still 0 during construction, so these stay 0 until onLayout recomputes
     * them.
     */
    private var centerX: Float = width / 2f
    private var centerY: Float = height / 2f

    /**
     * The radius is 47/140 of the width; for example, a width of 280 gives a radius of 94.
     */
    private var radius: Float= (width*47f/140)
    private var max: Int = 100
    private var min: Int = 0
    /**
     * Kept equal to max - min by setRange; the angle and calValue both scale by it.
     */
    private var span: Int = 100

    /**
     * This is the left end of the arc (angle 0), set in onLayout; calValue measures the touch
     * angle from this point.
     */
    private var zeroThX: Float = 0f
    private var zeroThY: Float = 0f

    /**
     * The fraction of the arc, from 0 to 1, which is multiplied by PI to get radians.
     */
    private var angle: Float =0f

    /**
     * 按钮中心点的坐标
     */
    private var pointX: Double = 0.0
    private var pointY: Double = 0.0

    /**
     * When type is true, this threshold is compared with the displayed temperature; the default is
     * 50.
     */
    var tempV =50f



    /**
     * 为true时, 温度达到tempV后切换文字颜色
     */
    var type=false


    /**
     * 手指抬起的回调
     */
    private var onFingerUpBlock: () -> Unit = {}

    /**
     * 按键是否点击
     */
    private var isBtnClicked = false

    /**
     * 当前是否是第一次设温度
     */
    var first= true

    /**
     * 当前温度是否可操作
     */
    private var canUse = true

    /**
     * 为true时禁止拖动调温
     */
    private var isFrz = false

    /**
     * 绿色
     */
    private var greenLevelMin = 0
    private var greenLevelMax = 0

    /**
     * 橙色
     */
    private var orangeLevelMin = 0
    private var orangeLevelMax = 0

    /**
     * 红色
     */
    private var redLevelMin = 0
    private var redLevelMax = 0

    /**
     * 黄色
     */
    private var yellowLevelMin = 0
    private var yellowLevelMax = 0

    /**
     * 设置扩散修正 是一个函数 返回修正值
     * 参数
     * 前一个是上次重设的值 后一个是当前值 返回一个修正后的值
     */
    private var jump: (Int, Int) -> Int = { _, b ->
        b
    }

    /**
     * Child order is drawing order: the panel is at the bottom, the text layout in the middle, and
     * the button is added last so it draws on top.
     */
    init {
        btn = ImageView(context)
        addView(createPanel())
        initBtn()
        addView(layoutToView(R.layout.temperature_control_tft).run {
            temperatureText = findViewById(R.id.temperature_value)
            flag = findViewById(R.id.flag)
            this
        })
        addView(btn)
    }

    /**
     * Restoring the identity jump first lets min reach the setter uncorrected, so the button lands
     * on the left end of the arc.
     */
    fun toZero() {
        jump = { _, b -> b }
        v = min
    }

    /**
     * Holds an index into tempList, not a temperature; the setter turns it into the button
     * position, color, text and callback.
     */
    var v: Int
        get() = currentValue
        set(newValue) {
            var value = newValue
            //首次设值时直接定位按钮
            if (first) {
                first = false
                if (when {
                            value <= max && min <= value -> {
                                currentValue = value
                                // For example, with min 0, max 30 and value 15, the angle is 0.5,
                                // cos is 0 and sin is 1, so the point is (centerX, centerY -
                                // radius), the top of the arc; 0 gives the left end and 30 the
                                // right end.
                                angle = 1f * (value - min) / span
                                pointX = centerX - radius * cos(PI * angle)
                                pointY = centerY - radius * sin(PI * angle)
                                true
                            }
                            value < min -> {
                                pointX = (centerX - radius).toDouble()
                                pointY = centerY.toDouble()
                                false
                            }
                            value > max -> {
                                pointX = (centerX + radius).toDouble()
                                pointY = centerY.toDouble()
                                false
                            }
                            else -> {
                                false
                            }
                        }) {
                    currentValue = value
                }
                btn.translationX = transferX()
                btn.translationY = transferY()
            }
            //扩散修正
            else value = jump(currentValue, value)
            // Ranges are checked in the order green, yellow, orange, red, so an overlap goes to
            // the first match; with green 0..10 and yellow 11..20, a value of 15 is yellow. A
            // value in no range is green below greenLevelMax and red otherwise. All ranges default
            // to 0..0, and while canUse is false the button is grey.
            if (canUse) {
                when {
                    value in greenLevelMin..greenLevelMax -> btn.setImageResource(R.drawable.control_btn_green)
                    value in yellowLevelMin..yellowLevelMax -> btn.setImageResource(R.drawable.control_btn_yellow)
                    value in orangeLevelMin..orangeLevelMax -> btn.setImageResource(R.drawable.control_btn_orange)
                    value in redLevelMin..redLevelMax -> btn.setImageResource(R.drawable.control_btn_red)
                    value < greenLevelMax -> btn.setImageResource(R.drawable.control_btn_green)
                    else -> btn.setImageResource(R.drawable.control_btn_red)
                }
            } else {
                btn.setImageResource(R.drawable.control_btn_grey)
            }
            // Repeats the placement with the possibly corrected value; a value below min or above
            // max pins the button to that end but keeps the old currentValue.
            if (when {
                        value <= max && min <= value -> {
                            currentValue = value
                            angle = 1f * (value - min) / span
                            pointX = centerX - radius * cos(PI * angle)
                            pointY = centerY - radius * sin(PI * angle)
                            true
                        }
                        value < min -> {
                            pointX = (centerX - radius).toDouble()
                            pointY = centerY.toDouble()
                            false
                        }
                        value > max -> {
                            pointX = (centerX + radius).toDouble()
                            pointY = centerY.toDouble()
                            false
                        }
                        else -> {
                            false
                        }
                    }) {
                currentValue = value
            }
            btn.translationX = transferX()
            btn.translationY = transferY()
            // An out-of-range value shows "35". For example, initValue passes -1 for a 35 that is
            // not in tempList, which with min 0 pins the button at the left end.
            if (value in min..max) {
                if (currentValue != -1) {
                    temperatureText.text = tempList[currentValue].toString()
                }
            } else {
                temperatureText.text = "35"
            }
            invalidate()
            // The callback and the color check both read currentValue, so after an out-of-range
            // value they use the previous index's temperature.
            onSetValue?.onSet(tempList[currentValue].toFloat())
            // Compares the tempList entry at the current index against tempV.
            if (tempList[currentValue]>=tempV&&type){
                temperatureText.setTextColor(context.resources.getColor(R.color.reda))
                flag.setTextColor(context.resources.getColor(R.color.reda))

            }else{
                // With type false, the text and the flag always use yellowb.
                temperatureText.setTextColor(context.resources.getColor(R.color.yellowb))
                flag.setTextColor(context.resources.getColor(R.color.yellowb))

            }
        }

    fun setFlagText(flag: String) {
        this.flag.text = flag
    }

    /**
     * The level setters store inclusive bounds that the v setter reads, and they return this for
     * chaining.
     */
    fun setGreenLevel(min: Int, max: Int): TemperatureControlViewTft {
        greenLevelMin = min
        greenLevelMax = max
        return this
    }

    fun setOrangeLevel(min: Int, max: Int): TemperatureControlViewTft {
        orangeLevelMin = min
        orangeLevelMax = max
        return this
    }

    fun setRedLevel(min: Int, max: Int): TemperatureControlViewTft {
        redLevelMin = min
        redLevelMax = max
        return this
    }

    fun setYellowLevel(min: Int, max: Int): TemperatureControlViewTft {
        yellowLevelMin = min
        yellowLevelMax = max
        return this
    }

    /**
     * The indices of this list are the values v takes, so it needs an entry for every index in
     * min..max.
     */
    fun setTempList(list:List<Int>):TemperatureControlViewTft{
        tempList = list
        return this
    }

    fun setRange(min: Int, max: Int): TemperatureControlViewTft {
        this.min = min
        this.max = max
        // The angle formula divides by span, which is the width of the range.
        this.span = max - min
        return this
    }

    /**
     * Undoes offline's colors and hidden views, shows the temperature at once, then converts it to
     * a tempList index. A temperature not in the list becomes -1 if it is 35, otherwise 0.
     */
    fun initValue(temperature: Float): TemperatureControlViewTft {
        temperatureText.setTextColor(context.resources.getColor(R.color.yellowb))
        flag.setTextColor(context.resources.getColor(R.color.yellowb))
        flag.visibility = View.VISIBLE
        btn.visibility = View.VISIBLE
        temperatureText.text = temperature.toInt().toString()
        // The assignment to v, which depends on the layout-based centerX, centerY and radius, is
        // passed to delay(20) instead of running here.
        delay(20) {
            v = (tempList.indexOf(temperature.toInt())).let { if (it == -1){
                if (temperature.toInt()==35){
                    -1
                }else{
                    0
                }
            }else{
                it
            } }
        }
        return this
    }

    fun setJump(jump: (Int, Int) -> Int): TemperatureControlViewTft {
        this.jump = jump
        return this
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // zeroThY = height - centerY equals centerY, so the zero point lies on the horizontal
        // diameter.
        centerX = width / 2f
        centerY = height / 2f
        radius = (width*47f/140)
        zeroThX = centerX - radius
        zeroThY = height - centerY
    }

    private fun initBtn() {
        btn.setImageResource(R.drawable.control_btn_default)
        btn.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        btn.adjustViewBounds = true
        btn.tag = "btn"
        btn.isClickable = true
    }

    /**
     * The button is laid out at the FrameLayout's top-left, so subtracting half its size centers
     * it on (pointX, pointY); before the button is measured, its width is 0.
     */
    private fun transferX() = (pointX - btn.width / 2f).toFloat()

    private fun transferY() = (pointY - btn.height / 2f).toFloat()


    /**
     * 创建一个背景面板
     */
    private fun createPanel(): ImageView {
        controlPanel = ImageView(context)
        controlPanel.setImageResource(R.drawable.control_panel)
        controlPanel.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        controlPanel.adjustViewBounds = true
        return controlPanel
    }

    fun setFrz(isFrz: Boolean) {
        this.isFrz = isFrz
    }
    /**
     * 上次处理拖动的时间, 用于限制处理频率
     */
    private var preTime = 0L

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        event.apply {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // isBtnClicked was set by onInterceptTouchEvent for this press, so parents are
                    // asked to stop intercepting only when the press starts on the button.
                    requestDisallowInterceptTouchEvent(isBtnClicked)
                }
                MotionEvent.ACTION_MOVE -> {
                    val time = System.currentTimeMillis()
                    // Moves are handled at most once per CAL_TIME milliseconds and only in the
                    // upper half, where the arc lies, which keeps calValue's 0 to 180 degree angle
                    // on the arc.
                    if (preTime < time - CAL_TIME && y < height/2) {
                        preTime = time
                        // "- -" and "Lo" come from CloseAction, LoAction and offline, so in those
                        // states a drag changes nothing.
                        if (canUse &&
                                isBtnClicked &&
                                temperatureText.text.toString() != "- -" &&
                                temperatureText.text.toString() != "Lo" && !isFrz) {
                            ThermostatActivity.changeClickTemp = true
                            v = getValue(this)
                        }
                    }
                }
                // Releases the parent, clears the grab and runs onFingerUpBlock.
                MotionEvent.ACTION_UP -> {
                    requestDisallowInterceptTouchEvent(false)
                    isBtnClicked = false
                    onFingerUpBlock()
                }
            }
        }
        return true
    }

    private fun getValue(event: MotionEvent) = calValue(event.x, event.y, centerX, centerY)

    /**
     * Always returns true, so this view handles every touch itself. A DOWN within 20 pixels of the
     * button's bounds counts as a grab; btn.x already includes the translation.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (x <= btn.x + btn.width + 20 && x >= btn.x - 20 && y <= btn.y + btn.height + 20 && y >= btn.y - 20)
                isBtnClicked = true
            MotionEvent.ACTION_UP -> {
                isBtnClicked = false
            }
        }
        return true
    }

    private fun distance(x1: Float, y1: Float, x2: Float, y2: Float) = sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)).toDouble())

    /**
     * Uses the law of cosines to find the angle at the center between the touch point and zeroTh,
     * then scales 0 to 180 degrees onto min..max. A touch straight above the center gives 0
     * cosine, so 90 degrees; with min 0 and span 30 that is 15 + 0.7 = 15.7, truncated to 15.
     */
    private fun calValue(x: Float, y: Float, x2: Float, y2: Float): Int {
        val distanceToCenter = distance(x, y, x2, y2)
        val distanceToZeroPoint = distance(x, y, zeroThX, zeroThY)
        val distance2 = radius
        // Adding 0.7 before toInt rounds up from a fraction of 0.3, so 15.3 becomes 16 and 15.2
        // becomes 15.
        return (1f * Math.toDegrees(Math.acos((distance2 * distance2 + distanceToCenter * distanceToCenter - distanceToZeroPoint * distanceToZeroPoint) / (2 * distance2 * distanceToCenter)))/180*span+min).plus(0.7).toInt()
    }

    /**
     * 当前是否可操作
     */
    fun isCanControl(canUse: Boolean, temperature: Float) {
        // Re-running initValue makes the v setter repaint the button grey or colored according to
        // canUse.
        this.canUse = canUse
        if (canUse) {
            controlPanel.setImageResource(R.drawable.control_panel)
        } else {
            controlPanel.setImageResource(R.drawable.control_panel_gray)
        }
        initValue(temperature)
    }

    /**
     * The "- -" text also blocks dragging; initValue and isCanControl make the flag and button
     * visible again.
     */
    fun offline() {
        canUse = false
        controlPanel.setImageResource(R.drawable.control_panel_gray)
        temperatureText.text = "- -"
        temperatureText.setTextColor(Color.parseColor("#44b3b3b3"))
        flag.setTextColor(Color.parseColor("#44b3b3b3"))
        flag.visibility = View.GONE
        btn.visibility = View.GONE
    }

    companion object {
        /**
         * This PI value is used in the v setter's cos and sin; CAL_TIME is compared against
         * System.currentTimeMillis in milliseconds.
         */
        private const val PI = 3.1415926
        private const val CAL_TIME = 10L
    }

    /**
     * Implemented by callers to receive the temperature after each assignment to v.
     */
    interface OnSetValue{
        fun onSet(temper: Float)
    }
}
