/*
 * Shows and drives a bath-fill bottom sheet for one water-heater device, with temperature and
 * volume steppers, a status tip, a confirm button and close and back-to-list controls.
 * `setDeviceEntity` stores the device and, once the fragment has a context, calls `refresh`, which
 * repaints values, button images and the whole layout from `waterInjectionStatus`. `onViewCreated`
 * binds the views and click handlers and then calls `refresh` for the first render, so an entity
 * set earlier is still shown. Every handler reads the stored entity when it is clicked and sends
 * commands through `devicePubData` instead of changing local values, so the display changes only
 * on the next `refresh`.
 */
package com.pelralia.rinnai.ripple.view.control

import com.pelralia.rinnai.furnace.R

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RoundShadowImageView
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.ui.getIntValue
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.showV2AlertDialog

class BathtubSetter() : BottomSheetDialog() {

    private var midLine: View? = null
    private var temperatureSwitch: View? = null
    private var temperatureSwitch2: View? = null
    private var textLayout: LinearLayout? = null
    private var text1: TextView? = null
    private var text2: TextView? = null
    private var text3: TextView? = null
    private var imgTag: ImageView? = null
    private var tip: TextView? = null
    private var confirmBtn: TextView? = null
    private var closer: ImageView? = null
    private var backToList: TextView? = null
    private var tempPlus: RoundShadowImageView? = null
    private var tempMinus: RoundShadowImageView? = null
    private var volumePlus: RoundShadowImageView? = null
    private var volumeMinus: RoundShadowImageView? = null
    private var value1: TextView? = null
    private var value2: TextView? = null

    /**
     * Single source for all click handlers and for `refresh`; `refresh` also writes into it by
     * forcing `waterInjectionStatus` to "3" when hot water is unusable.
     */
    private var deviceEntity: DeviceEntity? = null

    private var isOutCancel = false

    private val td: TipDialog by lazy {
        TipDialog(context)
    }

    private var maxTemp = 60 //默认要根据机型判断,所以字段只能在refersh中处理

    init {
        // With cancel turned off, the sheet closes only through its own controls or explicit
        // `dismiss` calls.
        this.isCancelable = false
        this.maxTemp = 60
    }

    override fun layoutId(): Int {
        return R.layout.dialog_bathtub_control
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View) {
        midLine = view.findViewById(R.id.midLine)
        temperatureSwitch = view.findViewById(R.id.temperatureSwitch)
        temperatureSwitch2 = view.findViewById(R.id.temperatureSwitch2)
        textLayout = view.findViewById(R.id.text_layout)
        text1 = view.findViewById(R.id.text_1)
        text2 = view.findViewById(R.id.text_2)
        text3 = view.findViewById(R.id.text_3)
        imgTag = view.findViewById(R.id.img_correct_Tag)
        // Both steppers reuse one layout, so each value, unit and plus/minus view is looked up
        // inside its own container with the same ids.
        value1 = temperatureSwitch?.findViewById(R.id.res_text_temperature)
        value2 = temperatureSwitch2?.findViewById(R.id.res_text_temperature)
        tip = view.findViewById(R.id.textView)
        confirmBtn = view.findViewById(R.id.bt_confirm)
        backToList = view.findViewById(R.id.bt_backToList)
        // Dismisses and returns to `ControlMainActivity`; `FLAG_ACTIVITY_CLEAR_TOP` drops
        // activities above an existing instance, and the "relog" extra is passed for that activity
        // to read.
        backToList?.setOnClickListener {
            dismiss()
            val intent = Intent(requireContext(), ControlMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("relog", true)
            startActivity(intent)
        }

        //1
        tempPlus = temperatureSwitch?.findViewById(R.id.res_img_plus)
        tempPlus?.setOnClickListener {
            // A missing device or remaining water of "0000" blocks every stepper; `refresh` greys
            // all four buttons in that same case.
            val rm = deviceEntity?.remainingWater ?: "0000"
            if (rm != "0000") {
                // A missing or unparsable setting counts as 0, so the increase is still allowed
                // whenever 0 is below `maxTemp`.
                val tempTemp =
                    if (deviceEntity?.hotWaterTempSetting?.getIntValue() != null) deviceEntity?.hotWaterTempSetting?.getIntValue()!! else 0
                if (tempTemp < maxTemp) {
                    // Only these three models get the high-temperature check; other models send
                    // the increase at once.
                    if (deviceEntity?.classID == Product.E86.classId ||
                        deviceEntity?.classID == Product.E32.classId || deviceEntity?.classID == Product.E88.classId
                    ) {
                        var temp = deviceEntity?.modeFrom?.temperatureValue
                        // Works out the next preset from the mode temperature, not from
                        // `hotWaterTempSetting`: 48 gives 50, 50 gives 55, 55 gives 60, and any
                        // other value stays the same. This value is used only for the check and
                        // the message text.
                        when (temp) {
                            48 -> {
                                temp = 50
                            }
                            50 -> {
                                temp = 55
                            }
                            55 -> {
                                temp = 60
                            }
                            else -> {

                            }
                        }
                        // The confirmation dialog appears exactly when the mode temperature is 48
                        // or more. For example, 50 becomes 55, and 55 ≥ 50 returns true. With 40
                        // the value stays 40, and 40 ≥ 48 is false, so the command is sent without
                        // asking.
                        if (highTemperatureReminderAlterView(temp.toString())) {
                            val message = "是否确认调整到${temp}℃？\n\n注意：调整至高温可能会导致烫伤，请谨慎！"
                            activity?.let { showV2AlertDialog(it, "高温提醒", "确定", "取消", message, 0) { dialog, which ->
                                if (which == -1) {
                                    // "1" asks the device to step up; the preset shown in the
                                    // message is never sent.
                                    deviceEntity?.devicePubData("hotWaterTempOperate", "1")
                                }
                                dialog.dismiss()
                            } }
                        } else {
                            deviceEntity?.devicePubData("hotWaterTempOperate", "1")
                        }
                    } else {
                        deviceEntity?.devicePubData("hotWaterTempOperate", "1")
                    }
                }
            }
        }
        tempMinus = temperatureSwitch?.findViewById(R.id.res_img_minus)
        tempMinus?.setOnClickListener {
            val rm = deviceEntity?.remainingWater ?: "0000"
            if (rm != "0000") {
                // 35 is the lower bound. A null setting is not equal to 35, so the decrease
                // command is still sent.
                if (deviceEntity?.hotWaterTempSetting?.getIntValue() != 35) deviceEntity?.devicePubData(
                    "hotWaterTempOperate",
                    "0"
                )
            }
        }
        //2
        volumePlus = temperatureSwitch2?.findViewById(R.id.res_img_plus)
        volumePlus?.setOnClickListener {
            val rm = deviceEntity?.remainingWater ?: "0000"
            if (rm != "0000") {
                // 990 and 30 are the volume bounds checked here and in `refresh`; the device
                // applies the step.
                if (deviceEntity?.bathWaterInjectionSetting?.getIntValue() != 990) deviceEntity?.devicePubData(
                    "bathWaterInjectionOperate",
                    "1"
                )
            }
        }
        volumeMinus = temperatureSwitch2?.findViewById(R.id.res_img_minus)
        volumeMinus?.setOnClickListener {
            val rm = deviceEntity?.remainingWater ?: "0000"
            if (rm != "0000") {
                if (deviceEntity?.bathWaterInjectionSetting?.getIntValue() != 30) deviceEntity?.devicePubData(
                    "bathWaterInjectionOperate",
                    "0"
                )
            }
        }
        //set text
        temperatureSwitch?.findViewById<TextView>(R.id.res_text_unit)?.text = getString(R.string.unit_degree_c)
        temperatureSwitch2?.findViewById<TextView>(R.id.res_text_unit)?.text = getString(R.string.unit_litre)

        closer = view.findViewById(R.id.close)
        closer?.setOnClickListener {
            // Closing works only in status "0" or "1". In "2" and "3", including the forced "3"
            // from `refresh`, the close control does nothing.
            if (deviceEntity?.waterInjectionStatus == "0" || deviceEntity?.waterInjectionStatus == "1") {
                deviceEntity?.devicePubData("regularMode", "01")
                dismiss()
            }
        }
        // Renders whatever entity was set before the view existed; `setDeviceEntity` skipped
        // `refresh` while `context` was null.
        refresh(deviceEntity)
    }

    override fun dismiss() {
        // Calls through only while the fragment is added, so the back-to-list and close handlers
        // can call `dismiss` without first checking the fragment's state.
        if (isAdded) {
            super.dismiss()
        }
    }

    fun setDeviceEntity(entity: DeviceEntity?) {
        deviceEntity = entity
        // Without a context, `refresh` would fail on `context!!`, so the update waits for
        // `onViewCreated`.
        if (context != null) refresh(deviceEntity)
    }


    @SuppressLint("SetTextI18n")
    private fun refresh(entity: DeviceEntity?) {
        // A null entity or setting leaves both value texts null.
        value1?.text = entity?.hotWaterTempSetting?.getIntValue()?.toString()
        value2?.text = entity?.bathWaterInjectionSetting?.getIntValue()?.toString()
        //颜色，警告颜色=指示灯红色
        if ((entity?.hotWaterTempSetting?.getIntValue()
                ?: 0) >= 50
        ) value1?.setTextColor(ContextCompat.getColor(context!!, R.color.indicator_red))//indicator_red
        else value1?.setTextColor(ContextCompat.getColor(context!!, R.color.millennium_blue))//millennium_blue

        //刷新加减上限,这个值受注水状态影响
        maxTemp = if (entity?.waterInjectionStatus == "2") {
            //注水中
            43
        } else if (deviceEntity?.classID == Product.E86.classId || deviceEntity?.classID == Product.E88.classId) {//非注水中
            //E86、E88：60
            60
        } else {
            48
        }

        // At a bound, the button that would go past it gets the `_un` image: minus at 30 L, plus
        // at 990 L.
        if (entity?.bathWaterInjectionSetting?.getIntValue() == 30) {
            volumeMinus?.setImageResource(R.drawable.plus_blue_un)
            volumePlus?.setImageResource(R.drawable.minus_blue_en)
        } else if (entity?.bathWaterInjectionSetting?.getIntValue() == 990) {
            volumeMinus?.setImageResource(R.drawable.plus_blue_en)
            volumePlus?.setImageResource(R.drawable.minus_blue_un)
        } else {
            volumeMinus?.setImageResource(R.drawable.plus_blue_en)
            volumePlus?.setImageResource(R.drawable.minus_blue_en)
        }
        // Temperature images follow the same pattern: minus at 35 and plus at or above `maxTemp`.
        // For example, 45 while filling (`maxTemp` 43) changes the plus image.
        val atMinTemp = entity?.hotWaterTempSetting?.getIntValue() == 35
        if (atMinTemp) {
            tempMinus?.setImageResource(R.drawable.plus_blue_un)
            tempPlus?.setImageResource(R.drawable.minus_blue_en)
        } else {
            if ((entity?.hotWaterTempSetting?.getIntValue()
                    ?: 0) >= maxTemp
            ) {  //高温上限
                tempMinus?.setImageResource(R.drawable.plus_blue_en)
                tempPlus?.setImageResource(R.drawable.minus_blue_un)
            } else {
                tempMinus?.setImageResource(R.drawable.plus_blue_en)
                tempPlus?.setImageResource(R.drawable.minus_blue_en)
            }
        }
        // Runs after the bound checks, so it overrides them and shows all four buttons in their
        // `_un` state when no water is left.
        if (entity?.remainingWater == "0000") {
            tempMinus?.setImageResource(R.drawable.plus_blue_un)
            tempPlus?.setImageResource(R.drawable.minus_blue_un)
            volumeMinus?.setImageResource(R.drawable.plus_blue_un)
            volumePlus?.setImageResource(R.drawable.minus_blue_un)
        }

        // 不能使用的情况讨论，热水不能使用优先级大于提醒就绪
        if (entity?.hotWaterUseableSign == "2" || entity?.hotWaterUseableSign == "3") {
            entity.waterInjectionStatus = "3"
        }
        // "0" is setup, "1" is waiting for the tap, "2" is filling, and "3" is done or unusable.
        // Any other value leaves the views as the last refresh set them.
        when (entity?.waterInjectionStatus) {
            "0" -> {
                backToList?.setTextColor(ContextCompat.getColor(context!!, R.color.gray_text))
                closer?.visibility = View.VISIBLE
                closer?.setImageResource(R.drawable.grey_triangle)
                textLayout?.visibility = View.GONE
                text3?.visibility = View.GONE
                imgTag?.visibility = View.GONE
                midLine?.visibility = View.VISIBLE
                backToList?.visibility = View.VISIBLE
                temperatureSwitch?.visibility = View.VISIBLE
                temperatureSwitch2?.visibility = View.VISIBLE
                tip?.text = "选择合适的温度水量后，点击确定"
                tip?.visibility = View.VISIBLE
                confirmBtn?.visibility = View.VISIBLE
                confirmBtn?.text = getString(R.string.comfirm)//确定
                confirmBtn?.setBackgroundResource(R.drawable.ww_blue_r30)
                confirmBtn?.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                // The listener holds the entity from this refresh; a new refresh with another
                // entity replaces it.
                confirmBtn?.setOnClickListener {
                    entity.devicePubData("bathModeConfirm", "01")//确定
                }
            }
            "1" -> {
                backToList?.setTextColor(ContextCompat.getColor(context!!, R.color.gray_text))
                closer?.visibility = View.VISIBLE
                closer?.setImageResource(R.drawable.grey_triangle)
                text3?.visibility = View.GONE
                imgTag?.visibility = View.GONE
                imgTag?.visibility = View.GONE
                midLine?.visibility = View.VISIBLE
                backToList?.visibility = View.VISIBLE
                textLayout?.visibility = View.GONE
                temperatureSwitch?.visibility = View.VISIBLE
                temperatureSwitch2?.visibility = View.VISIBLE
                tip?.text = "等待注水，请打开水龙头"
                tip?.visibility = View.VISIBLE
                confirmBtn?.visibility = View.VISIBLE
                // Shows remaining water as a whole number of litres, and removing the listener
                // makes the button display-only.
                confirmBtn?.text = "剩余水量 ${entity.remainingWater.getIntValue()}L"
                confirmBtn?.setBackgroundResource(R.drawable.ww_lightgray_r30)
                confirmBtn?.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.gray_text
                    )
                )
                confirmBtn?.setOnClickListener(null)
            }
            "2" -> {
                backToList?.setTextColor(ContextCompat.getColor(context!!, R.color.gray_text))
                closer?.visibility = View.VISIBLE
                closer?.setImageResource(R.drawable.black_cross)
                text3?.visibility = View.GONE
                textLayout?.visibility = View.GONE
                imgTag?.visibility = View.GONE
                midLine?.visibility = View.VISIBLE
                imgTag?.visibility = View.GONE
                backToList?.visibility = View.VISIBLE
                temperatureSwitch?.visibility = View.VISIBLE
                temperatureSwitch2?.visibility = View.VISIBLE
                tip?.text = "正在注水..."
                tip?.visibility = View.VISIBLE
                confirmBtn?.visibility = View.VISIBLE
                confirmBtn?.text = "剩余水量 ${entity.remainingWater.getIntValue()}L"
                confirmBtn?.setBackgroundResource(R.drawable.ww_lightgray_r30)
                confirmBtn?.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.gray_text
                    )
                )
                confirmBtn?.setOnClickListener(null)
                // Set after the filling tip, so this text replaces it once the remaining water
                // parses to 0.
                if (entity.remainingWater.getIntValue() == 0) {
                    tip?.text = "注水完成"
                }
            }
            "3" -> {
                // Hides the steppers and tip and shows the message lines and status image; the
                // confirm button's visibility is decided below.
                text3?.visibility = View.VISIBLE
                backToList?.visibility = View.VISIBLE
                closer?.visibility = View.GONE
                midLine?.visibility = View.GONE
                textLayout?.visibility = View.VISIBLE
                text3?.visibility = View.VISIBLE
                temperatureSwitch?.visibility = View.GONE
                temperatureSwitch2?.visibility = View.GONE
                tip?.visibility = View.GONE
                imgTag?.visibility = View.VISIBLE
                // Reads the stored `deviceEntity`; the grey check appears only when the sign is
                // "0", and a sign of "2", "3" or any other value shows the red triangle.
                if (deviceEntity?.hotWaterUseableSign == "0") {
                    imgTag?.setImageResource(R.drawable.grey_correct)
                } else {
                    imgTag?.setImageResource(R.drawable.red_triangle)
                }
                // Sign "2" hides the confirm button and asks the user to check the tap. The
                // listener set below is still attached but cannot be reached.
                if (deviceEntity?.hotWaterUseableSign == "2") {
                    confirmBtn?.visibility = View.GONE
                    text1?.text = "请确认水龙头是否打开？"
                    text2?.text = ""
                    text3?.text = "请暂时关闭所有水龙头。"
                    text3?.setTextColor(ContextCompat.getColor(context!!, R.color.high_red_alert))
                } else {
                    // For this `classID` the confirm button stays hidden, and the messages end at
                    // "close the tap" without the "press confirm" line.
                    if (deviceEntity?.classID != "02720E66") {
                        confirmBtn?.visibility = View.VISIBLE
                    } else {
                        confirmBtn?.visibility = View.GONE
                    }
                    if (deviceEntity?.hotWaterUseableSign == "0") {
                        text1?.text = "热水已注入完成，"
                        text2?.text =
                            if (deviceEntity?.classID == "02720E66") "请先关闭水龙头。" else "请先关闭水龙头，"
                        text3?.text =
                            if (deviceEntity?.classID == "02720E66") "" else "再按\"确定键\"。"
                        text2?.setTextColor(ContextCompat.getColor(context!!, R.color.high_red_alert))
                        text3?.setTextColor(ContextCompat.getColor(context!!, R.color.millennium_blue))
                    } else {
                        text1?.text = "热水不能使用，"
                        text2?.text =
                            if (deviceEntity?.classID == "02720E66") "请暂时关闭所有水龙头。" else "请暂时关闭所有水龙头，"
                        text3?.text =
                            if (deviceEntity?.classID == "02720E66") "" else "再按\"确定键\"。"
                        text2?.setTextColor(ContextCompat.getColor(context!!, R.color.high_red_alert))
                        text3?.setTextColor(ContextCompat.getColor(context!!, R.color.millennium_blue))
                    }
                }
                confirmBtn?.text = getString(R.string.comfirm)//确定
                confirmBtn?.setBackgroundResource(R.drawable.ww_blue_r30)
                confirmBtn?.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.white
                    )
                )
                // Sends the completion acknowledgement for the entity captured in this pass.
                confirmBtn?.setOnClickListener {
                    entity.devicePubData("waterInjectionCompleteConfirm", "01")//确定
                }
            }
        }
    }

    fun setOutCancel(outCancel: Boolean) {
        isOutCancel = outCancel
    }

    // 高温提醒：目标温度达到阈值时需要确认
    private fun highTemperatureReminderAlterView(hotTempSetting: String): Boolean {
        // Compares against the mode temperature of the stored entity. When that temperature is
        // null, the result is false and no parsing happens. When it is 48 or more, the threshold
        // is the mode temperature itself. Below 48, the fixed 48 is used instead.
        val temp = deviceEntity?.modeFrom?.temperatureValue
        if (temp != null) {
            if (temp >= 48) {
                if (Integer.parseInt(hotTempSetting) >= temp) return true
            } else {
                if (hotTempSetting.toInt() >= 48) return true
            }
        }
        return false
    }

    /**
     * Alert dialog that the user cannot cancel; its only exit is the `bt_confirm` view, which
     * dismisses it. A null context throws at construction because of `context!!`.
     */
    class TipDialog(context: Context?) : Dialog(context!!, R.style.DialogStyle) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            this.setCancelable(false)
            setContentView(R.layout.layout_info_alert_dialog)
            findViewById<TextView>(R.id.bt_confirm)?.setOnClickListener {
                this.dismiss()
            }
        }
    }
}
