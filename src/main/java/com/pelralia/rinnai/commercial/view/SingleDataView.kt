/*
 * Shows one reading as a value or state line above a name line, with two unit labels chosen by
 * mode. The init block inflates view_single_data and applies an optional pixel text size from XML
 * to the value and state texts. putData sets visibility, texts and caller-given colours, and
 * changes a colour only when it is non-zero. putData2 sets the same visibility but picks every
 * colour from a disabled-state code; when disabled, it replaces the texts with "- -" and "关". Bold
 * is only ever switched on, and putData leaves a colour passed as 0 unchanged, so both keep their
 * earlier state across calls.
 */
package com.pelralia.rinnai.commercial.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.pelralia.rinnai.furnace.R

import kotlinx.android.synthetic.main.view_single_data.view.*

class SingleDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // putData2 shows this in place of the value when disabled, and SubDeviceView compares temp
    // against the same literal.
    private val NOT_VALUE = "- -"
    init {
        LayoutInflater.from(context).inflate(R.layout.view_single_data, this, true)
        val type: TypedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.SingleDataView, 0, 0)
        // The -1f default marks the attribute as absent. A real dimension is truncated to whole
        // pixels, so 14.7px becomes 14 before being applied as 14f.
        val textSize = type.getDimension(R.styleable.SingleDataView_sdv_vn_textSize, -1f).toInt()
        // Only the value and state texts are resized; the name and unit texts keep their layout
        // sizes.
        if (textSize != -1) {
            valueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            stateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        // The TypedArray must not be read after recycle, so every attribute is read above this
        // line.
        type.recycle()
    }

    /**
     *  初始化View及其params
     * @param value ：第一行 value/state 文本信息
     * @param name : 第三行 name 文本信息
     * @param mode: 0：只显示value； 1：显示value和立即加热；2：只显示state
     * @param valueTv_color: 第一行 value 字体颜色
     * @param nameTv_color: 第三行 name 字体颜色
     * @param isBold: 是否需要加粗
     */
    fun putData(
        value: String, name: String, state: String? = "", mode: Int = 0,
        valueTv_color: Int = 0, nameTv_color: Int = 0, isBold: Boolean = false,
        // The TFT screens' names: type = mode, unit 1 = mode 1 (value with the flow unit); showUnit
        // is always true there, and mode 0 shows the unit anyway.
        type: Int = mode, showUnit: Boolean = true, unit: Int = 0
    ) {
        // unit == 1 forces case 1 whatever type is, so mode 2 with unit 1 shows the value with
        // unitTv2 rather than the state. A type such as 3 matches no branch and leaves visibility
        // as it was.
        when (if (unit == 1) 1 else type) {
            0 -> {
                valueTv.visibility = View.VISIBLE
                unitTv.visibility = View.VISIBLE
                unitTv2.visibility = View.GONE
                stateTv.visibility = View.GONE
            }
            1 -> {
                valueTv.visibility = View.VISIBLE
                unitTv.visibility = View.GONE
                unitTv2.visibility = View.VISIBLE
                stateTv.visibility = View.GONE
            }
            2 -> {
                valueTv.visibility = View.GONE
                unitTv.visibility = View.GONE
                unitTv2.visibility = View.GONE
                stateTv.visibility = View.VISIBLE
            }
        }

        // A colour of 0 means keep the current colour. The value colour is applied to stateTv as
        // well, so a state shown in mode 2 gets it too.
        if (valueTv_color != 0) {
            valueTv.setTextColor(valueTv_color);stateTv.setTextColor(valueTv_color)
        }
        if (nameTv_color != 0) {
            nameTv.setTextColor(nameTv_color)
        }
        valueTv.text = value
        nameTv.text = name
        stateTv.text = state

        // There is no else branch, so a false isBold keeps any bold set by an earlier call.
        if (isBold) {
            valueTv.typeface = Typeface.DEFAULT_BOLD
        }

    }

    /**
     * 初始化View及其params:适用于常规水温显示情况，包括禁用的情况（关机，缺陷值传参）
     * @param value ：第一行 value/state 文本信息
     * @param name : 第三行 name 文本信息
     * @param mode: Int 0：只显示value； 1：显示value和立即加热；2：只显示state
     * @param valueTv_color: Int 第一行 value 字体颜色
     * @param nameTv_color: Int 第三行 name 字体颜色
     * @param gray_state_blue：Int 禁用状态（关机）状态值调色,1:不做灰色和蓝色特殊调色；2：灰色调色；3：蓝色调色
     * @param isBold: Boolean 是否需要加粗
     */
    /**
     * The form the TFT2 screens call: numStr/desStr/state/textType as putData2's value/name/state/
     * mode, unitType 1 = mode 1 (flow unit), isNumber = bold, runState 1 running (plain colours), 2 off or offline
     * (grey), 0 standby (blue); visibility is always 1 there (shown).
     */
    fun putData2(
        numStr: String, desStr: String, state: String = "", textType: Int = 0,
        visibility: Int = 1, isNumber: Boolean = false, unitType: Int = 0, runState: Int = 1
    ) = putData2(
        numStr, desStr, state, if (unitType == 1) 1 else textType,
        gray_state_blue = when (runState) { 1 -> 1; 0 -> 3; else -> 2 }, isBold = isNumber
    )

    // Unlike putData, every colour here comes from gray_state_blue, so each call resets all five
    // text colours.
    fun putData2(
        value: String, name: String, state: String = "", mode: Int = 0,
        valueTv_color: Int = 0, nameTv_color: Int = 0,
        gray_state_blue: Int = 1, /*禁用状态值调色*/
        isBold: Boolean = false
    ) {
        // Any mode outside 0 to 2 leaves the four visibilities as the previous call set them.
        when (mode) {
            0 -> {
                valueTv.visibility = View.VISIBLE
                unitTv.visibility = View.VISIBLE
                unitTv2.visibility = View.GONE
                stateTv.visibility = View.GONE
            }
            1 -> {
                valueTv.visibility = View.VISIBLE
                unitTv.visibility = View.GONE
                unitTv2.visibility = View.VISIBLE
                stateTv.visibility = View.GONE
            }
            2 -> {
                valueTv.visibility = View.GONE
                unitTv.visibility = View.GONE
                unitTv2.visibility = View.GONE
                stateTv.visibility = View.VISIBLE
            }
        }
        valueTv.text = value
        nameTv.text = name
        stateTv.text = state
        // Any code other than 1 overwrites the given value and state, so a disabled view shows "-
        // -" or "关" whatever was passed, depending on mode.
        if (gray_state_blue != 1) {
            valueTv.text = NOT_VALUE
            stateTv.text = "关"
        }
        // Code 1 gives the normal value colour, 2 gives grey and any other code, such as 3 or 0,
        // gives the title colour. The same mapping applies to both unit labels.
        valueTv.setTextColor(
            ContextCompat.getColor(
                context,
                when (gray_state_blue) {
                    1 -> R.color.color_text_value
                    2 -> R.color.color_text
                    else -> R.color.color_text_title
                }
            )
        )
        unitTv.setTextColor(
            ContextCompat.getColor(
                context,
                when (gray_state_blue) {
                    1 -> R.color.color_text_value
                    2 -> R.color.color_text
                    else -> R.color.color_text_title
                }
            )
        )
        unitTv2.setTextColor(
            ContextCompat.getColor(
                context,
                when (gray_state_blue) {
                    1 -> R.color.color_text_value
                    2 -> R.color.color_text
                    else -> R.color.color_text_title
                }
            )
        )
        // The state text has only two colours: blue when code 1, otherwise the title colour, so
        // codes 2 and 3 look the same here.
        stateTv.setTextColor(
            ContextCompat.getColor(
                context,
                when (gray_state_blue) {
                    1 -> R.color.color_blue
                    else -> R.color.color_text_title
                }
            )
        )
        // Code 1 gives the content colour to the name, code 2 the grey text colour and any other
        // code the title colour.
        nameTv.setTextColor(
            ContextCompat.getColor(
                context,
                when (gray_state_blue) {
                    1 -> R.color.color_text_content
                    2 -> R.color.color_text
                    else -> R.color.color_text_title
                }
            )
        )
        if (isBold) {
            valueTv.typeface = Typeface.DEFAULT_BOLD
        }

    }

}
