/*
 * Draws a semicircular temperature dial from three stacked views: a panel image, a centre label
 * showing the value and unit, and a button image that slides along the arc. onInterceptTouchEvent
 * claims every touch and notes whether the press began on the button. onTouchEvent then turns each
 * throttled move into an angle at the centre and that angle into a value, which it assigns to v.
 * The v setter does all the visible work: it truncates the value, applies the jump function, picks
 * the icon, moves the button, updates the text and colour, and calls onSetValue. The centre and
 * radius are zero until onLayout has run, so initValue, close, lo and lo2 wait briefly before
 * setting v.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.layoutToView
import com.pelralia.rinnai.furnace.util.delay

/**
 * 自定义温度控制控件
 */
class TemperatureControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    //button点击完成，通知
    private var onFingerUpBlock: () -> Unit = { }

    //中间宽度
    private var centerX: Float = width / 2.0f
    //中间高度
    private var centerY: Float = height / 2.0f

    //轨道半径
    private var r: Float = (width * 47).toFloat() / 140.toFloat()

    //零位y
    private var zeroThY = 0.0f

    //零位x
    private var zeroThX = 0.0f

    //轨道长度
    private var rangeSpan: Float = 100.0f

    //btn位置x坐标
    private var x: Double = 0.0
    //btn位置y坐标
    private var y: Double = 0.0
    //progress
    private var progress = 0.0f

    //值跳跃处理
    private var jump:(Float,Float)->Float={_,f->f}

    /**
     * Colour bands pick the button icon in the v setter. They are tested in the order green,
     * yellow, orange, red, and the first band that contains the value wins. Both ends are
     * inclusive. If no band matches, the icon is left as it was.
     */
    private var yellowLevelMin:Float=0f
    private var yellowLevelMax:Float=0f

    private var orangeLevelMin:Float=0f
    private var orangeLevelMax:Float=0f

    private var greenLevelMin:Float=0f
    private var greenLevelMax:Float=0f

    private var redLevelMin:Float=0f
    private var redLevelMax:Float=0f

    /**
     * When true, onTouchEvent ignores drags; setFrz is the only place it is set.
     */
    private var isFrz=false
    //可用状态
    private var canUse=true

    private lateinit var  controlPanel:ImageView
    private val btn=ImageView(context)
    val temperatureText:TextView
    var flag:TextView
    /**
     * Set on ACTION_DOWN when the press lands inside the button's box and cleared on ACTION_UP; a
     * move only changes v while it is true.
     */
    private var isBtnClicked=false

    /**
     * The order of addView sets the stacking: panel at the bottom, label in the middle, button on
     * top.
     */
    init {
        addView(createPanel())
        initBtn()
        val root = layoutToView(R.layout.layout_warm_control_inner_label)
        temperatureText = root.findViewById(R.id.temperature_value)
        flag = root.findViewById(R.id.flag)
        addView(root)
        addView(btn)
    }

    /**
     * 轨道初始位置温度值
     */
    var min = 0.0f
        private set

    /**
     * 轨道结束位置温度值
     */
    var max = 100.0f
        private set

    /**
     * 是否在温度不低于tempV时改变文字颜色
     */
    var type = false
    /**
     * 温度
     */
    var v = 0.0f
        get() = field
        set(value) {
            // Only whole numbers are kept, so 55.15 becomes 55 before any other check.
            var value=value.toInt().toFloat()
            // The first assignment after construction or initValue skips jump. Later ones pass the
            // old value and the new value to jump, and its result is used instead.
            if(first) {
                first=false
            }else
                value=jump(field,value)

            Log.e("va",value.toString())
            // A value outside min..max changes nothing: no icon, position, text or callback
            // update.
            if (value <= max && value >= min) {                 //进度值不能超出范围
                if(canUse){
                    //改变闪电图标
                    if(value<=greenLevelMax&&value>=greenLevelMin){
                        btn.setImageResource(R.mipmap.icon_lighening_1)
                    }else if (value<=yellowLevelMax&&value>=yellowLevelMin){
                        btn.setImageResource(R.mipmap.icon_lightning)
                    }
                    else if(value<=orangeLevelMax&&value>=orangeLevelMin){
                        btn.setImageResource(R.mipmap.icon_lightning3)
                    }
                    else if(value<=redLevelMax&&value>=redLevelMin){
                        btn.setImageResource(R.mipmap.icon_lightning2)
                    }
                }else{
                    btn.setImageResource(R.mipmap.icon_lightning5)
                }

                //进度变化，改变button位置,改xy坐标，在draw时重绘
                if (value <= max && value >= min) {
                    field = value                   //将传入的值赋给v
                    // progress runs 0..1 across the range and progress*PI gives 0..π. progress 0 is the left end
                    // (centerX-r, centerY), 0.5 is the top (centerX, centerY-r) and 1 is the right end. Screen y grows
                    // downward, so subtracting sin puts the arc above the centre.
                    progress = (value - min) / rangeSpan          //进度条比例
                    x = centerX - r * Math.cos(progress * PI)   //求xy坐标，通过比例
                    y = centerY - r * Math.sin(progress * PI)
                } else if (value < min) {
                    x = (centerX - r).toDouble()
                    y = centerY.toDouble()
                } else if (value > max) {
                    x = (centerX + r).toDouble()
                    y = centerY.toDouble()
                }
                // The translations centre the button image on the arc point instead of placing its
                // top-left corner there.
                btn.translationX = transferX()
                btn.translationY = transferY()
                temperatureText.text=field.toInt().toString()  //把进度条的值显示在中间

                invalidate()                    //重绘

                //回调监听者，传值过去
                onSetValue?.onSet(field)

                //type开启且温度不低于tempV时，中间显示字体变色
                if(value>=tempV&&type){
                    temperatureText.setTextColor(context.resources.getColor(R.color.white))
                    flag.setTextColor(context.resources.getColor(R.color.white))
                }else{
                    temperatureText.setTextColor(context.resources.getColor(R.color.color))
                    flag.setTextColor(context.resources.getColor(R.color.color))
                }
            }
        }

    /**
     * Public and reset to true by initValue, so the next assignment to v bypasses jump.
     */
    var first=true

    /**
     * Threshold used with type: at or above it the label turns white.
     */
    var tempV=50.0f

    /**
     * Time of the last move that was handled, used with CAL_TIME to drop moves that come too close
     * together.
     */
    private var preTime=0L

    /**
     * 不选择温度
     */
    fun close(){
        // After 30 ms the button is hidden and toZero sets v to min, which also fires onSetValue.
        // The text is then overwritten with "- -", and onTouchEvent refuses drags while that text
        // is shown.
        delay(30L) {
            btn.visibility= View.INVISIBLE
            toZero()
            temperatureText.text="- -"
        }
    }

    /**
     * Clears the unit at once, then after 30 ms hides the button and resets to min as close does.
     * It shows "Lo", which also blocks dragging.
     */
    fun lo(){
        flag.text=""
        delay(30L) {
            btn.visibility=View.INVISIBLE
            toZero()
            temperatureText.text="Lo"
        }
    }
    //不是lo点击事件
    fun notLo(){
        // Restores the °C unit and shows the button, but leaves the centre text alone. Dragging
        // stays blocked until v rewrites the text.
        flag.text= "\u00b0C"
        btn.visibility=View.VISIBLE
    }

    /**
     * Sets the unit at once. After 30 ms it moves the start of the range to min, keeps max,
     * recomputes rangeSpan and puts the button at the new start.
     */
    fun lo2(min:Float,unit:String){
        flag.text=unit
        delay(30L) {
            this.min=min
            rangeSpan=max-this.min
            toZero()
        }

    }

    private fun toZero(){
        // The identity jump stays in place after this call until setJump installs another one.
        jump={_,f->f}
        v = min
    }
    /**
     * 是否冻结，冻结时不能拖动
     */
    fun setFrz(isFrz:Boolean){
        this.isFrz=isFrz
    }

    /**
     * 设置单位文字显示
     */
    fun setFlagText(flag:String){
        this.flag.text=flag
    }

    /**
     * 设置绿色挡范围
     */
    fun setGreenLevel(greenLevelMin:Float,greenLevelMax:Float):TemperatureControlView{
        this.greenLevelMin=greenLevelMin
        this.greenLevelMax=greenLevelMax
        return this
    }

    /**
     * 设置橙色挡范围
     */
    fun setOrangeLevel(orangeLevelMin:Float,orangeLevelMax:Float):TemperatureControlView{
        this.orangeLevelMin=orangeLevelMin
        this.orangeLevelMax=orangeLevelMax
        return this
    }

    /**
     * 设置红色挡范围
     */
    fun setRedLevel(redLevelMin:Float,redLevelMax:Float):TemperatureControlView{
        this.redLevelMin=redLevelMin
        this.redLevelMax=redLevelMax
        return this
    }

    /**
     * 设置黄色挡范围
     */
    fun setYellowLevel(yellowLevelMin:Float,yellowLevelMax:Float):TemperatureControlView{
        this.yellowLevelMin=yellowLevelMin
        this.yellowLevelMax=yellowLevelMax
        return this
    }

    /**
     * 设置温度范围
     */
    fun setRange(min:Float,ma:Float):TemperatureControlView{
        // Stores the range but does not reapply v, so the button keeps its old position until v is
        // set again.
        this.min=min
        // The extra 0.3 lets a drag to the far end, which yields exactly max, truncate to ma
        // rather than fall just short and drop to ma-1. With setRange(35, 75), max is 75.3 and rangeSpan
        // is 40.3.
        max=ma+0.3f
        rangeSpan=max-this.min
        return this
    }

    fun initValue(value:Float):TemperatureControlView{
        Log.e("isFirst","value:$value")
        // The text changes at once, while the button moves 20 ms later.
        temperatureText.text=value.toInt().toString()
        delay(20L) {
            first=true
            // centerX, centerY and r stay 0 until onLayout, so a value set earlier would place the button at
            // the origin.
            v=value			//保证布局下来后再运行，否则会有问题
        }
        return this
    }

    fun setJump(
        jump: (Float,Float) -> Float
    ): TemperatureControlView{
        this.jump=jump
        return this
    }


    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        centerX = width / 2.0f
        centerY = height / 2.0f

        // The radius is 47/140 of the width. A 280 px wide view gives r = 94, with the arc's ends
        // at centreX ± 94.
        r = (width * 47).toFloat() / 140.toFloat()

        // The zero point is the dial's min end; calValue measures its angles from this point.
        zeroThX=centerX-r
        // height - centerY equals centerY, so the zero point is the left end of the horizontal diameter.
        zeroThY=height.toFloat()- centerY
    }

    private fun initBtn() {
        btn.setImageResource(R.mipmap.icon_lighening_2)
        btn.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        btn.adjustViewBounds = true
        btn.tag = "btn"
        btn.isClickable = true
    }

    //x向左移动btn宽度一半，上方也是同理，对准点击位置
    private fun transferX(): Float {
        // Subtracts half the button size. The result is only exact once the button has been
        // measured, because before that its width and height are 0.
        return (x - btn.width / 2.0f).toFloat()
    }

    private fun transferY(): Float {
        return (y - btn.height / 2.0f).toFloat()
    }

    private fun createPanel(): ImageView {
        controlPanel=ImageView(context)
        controlPanel.setImageResource(R.mipmap.icon_control_panel)
        controlPanel.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        controlPanel.adjustViewBounds = true
        return controlPanel
    }

    //拖动和点击
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val x = event.x
        val y = event.y
        when (action) {
            MotionEvent.ACTION_MOVE ->  {
                //处于滑动状态
                val preTime2=System.currentTimeMillis()
                    // Handles at most one move per CAL_TIME ms and only above the centre line.
                    // acos returns the same angle for a point and its mirror below the centre, so
                    // the lower half is ignored.
                    if(preTime<preTime2-CAL_TIME&&y<height/2){
                        preTime=preTime2
                        if(canUse&&isBtnClicked&&temperatureText.text.toString()!="- -"&&temperatureText.text.toString()!="Lo"&&!isFrz) {
                            ThermostatActivity.changeClickTemp = true
                            v= getValue(event)
                        }
                    }
            }
            MotionEvent.ACTION_UP -> {
                isBtnClicked=false
                // Runs the onFingerUp callback on every release, whether or not a drag took place.
                onFingerUpBlock()
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    private fun getValue(event: MotionEvent):Float{
        return calValue(
            event.x.toDouble(),
            event.y.toDouble(),
            centerX.toDouble(),
            centerY.toDouble()
        ).toFloat()
    }

    interface OnSetValue {
        fun onSet(value: Float)
    }

    var onSetValue: OnSetValue? = null

    /**
     * 点击了button才有效果
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val x = event.x
        val y = event.y
        when (action) {
            MotionEvent.ACTION_DOWN ->                 //按下
            {
                // btn.x and btn.y include the translation, so the hit test uses the button's
                // current place on the arc.
                if (x <= btn.x + btn.width && x >= btn.x && y <= btn.y + btn.height && y >= btn.y) {
                    isBtnClicked=true
                }
            }
            MotionEvent.ACTION_UP->{
               isBtnClicked=false
            }
        }
        // Always intercepting keeps child views from receiving touches and sends each event to
        // onTouchEvent.
        return true
    }

    fun onFingerUp(block:()->Unit){
        onFingerUpBlock=block
    }

    //该方法变形成求点到圆心的距离
    private fun distance(x1: Float, y1: Float, a: Float, b: Float): Double {
        return Math.sqrt(((x1 - a) * (x1 - a) + (y1 - b) * (y1 - b)).toDouble())
    }

    //求点转的角度
    private fun calValue(x1: Double, y1: Double, a: Double, b: Double): Double {
        // Triangle: l1 is from the touch to the centre, l2 is from the touch to the zero point,
        // and r is from the centre to the zero point. Example: a 280×280 view has centre
        // (140,140), r = 94 and zero point (46,140). A touch at (140,46) gives l1 = 94 and l2 ≈
        // 132.9, so the cosine is 0 and the angle is 90°.
        val l1 = distance(x1.toFloat(), y1.toFloat(), a.toFloat(), b.toFloat())
        val l2 = distance(
            x1.toFloat(), y1.toFloat(), zeroThX,
            zeroThY
        )
        val angle = Math.acos(((r * r + l1 * l1 - l2 * l2) / (r * 2.0 * l1))) //余弦定理求圆心处的夹角
        // The angle maps linearly onto the range. With setRange(35, 75), rangeSpan is 40.3, so 90° gives
        // 90/180*40.3+35 = 55.15, shown as 55.
        return Math.toDegrees(angle) / 180 * rangeSpan + min //角度按比例换算为温度
    }

    companion object{
        /**
         * PI
         */
        private const val PI = 3.1415926

        /**
         * 拖动处理的最小间隔（毫秒）
         */
        private const val CAL_TIME=10L
    }
}
