/*
 * Bottom-sheet dialog that shows a device's bath-fill state and lets the user step the bath
 * temperature and fill volume up or down. onViewCreated binds the views and wires the buttons.
 * refresh is called when deviceEntity is assigned after the fragment has a context, and again on
 * each resume. refresh resets the views through initViewStartState, fills in the values, then
 * picks a layout by waterInjectionStatus. Taps never edit the shown values; they only send
 * commands through devicePubData, and the screen changes only when a new DeviceEntity arrives.
 * maxTemp is shared by refresh and the temperature plus handler.
 */
package com.pelralia.rinnai.ripple.view.control

import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RoundShadowImageView
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.ui.getIntValue
import com.pelralia.rinnai.ripple.view.control.machine.BathtubSetter_inv
import com.pelralia.rinnai.ripple.view.control.machine.HotWaterCanUserDialog
import com.bumptech.glide.Glide

/**
 * Made non-cancelable in init, so the back key and outside taps do not close it; only the closer,
 * back-to-list and the hot-water-usable path call dismiss.
 */
class BathtubSetterE73 :BottomSheetDialog() {

    private var textLayout: LinearLayout? = null
    private var backToList: TextView? = null
    private var text1: TextView? = null
    private var text2: TextView? = null
    private var text3: TextView? = null
    private var imgTag: ImageView? = null
    private var closer: ImageView? = null
    private var m1: RoundShadowImageView? = null
    private var m2: RoundShadowImageView? = null
    private var p1: RoundShadowImageView? = null
    private var p2: RoundShadowImageView? = null
    private var value1: TextView? = null
    private var value2: TextView? = null
    private var tip: TextView? = null
    private var confirmBtn: TextView? = null
    private var beautIsOpenTv: TextView? = null
    private var beaut: TextView? = null
    private var microHitTv: TextView? = null
    private var microSwitch: Switch? = null
    private var midLine: View? = null
    private var temperatureSwitch: View? = null
    private var temperatureSwitch2: View? = null
    /**
     * False while refresh writes the switch, so the check change it makes itself is not sent as a
     * beautyMode command; set true only after every view is updated.
     */
    private var isRefreshed = false
    private var hotHintLayout: LinearLayout? = null

    /**
     * Re-renders only when context is non-null, so an entity assigned before attach is first drawn
     * by onResume; refresh receives the new value as its argument.
     */
    @SuppressLint("SetTextI18n")
    var deviceEntity: DeviceEntity? = null
        set(value) {
            field = value
            if (context != null) {
                refresh(deviceEntity)
            }
        }

    /**
     * The entity refresh last rendered; the next refresh compares its status with the incoming one
     * to skip a repeat "5" render.
     */
    var oldValue: DeviceEntity? = null
    /**
     * These lazies use context!! or activity!!, so their first use must come after the fragment is
     * attached.
     */
    private val inv by lazy { BathtubSetter_inv(context!!) }
    private val hotWaterCanUserDialog by lazy { HotWaterCanUserDialog(activity!!) }
    private val td by lazy { TipDialog(context) }
    /**
     * Upper bound for the temperature plus button: 48 by default, 43 while status is "2" (set in
     * refresh).
     */
    private var maxTemp: Int

    init {
        this.setCancelable(false)
        maxTemp = 48
    }

    /**
     * Does nothing when the fragment is not added, so the click handlers and refresh can call it
     * in any state.
     */
    override fun dismiss() {
        if (this.isAdded)
            super.dismiss()
    }

    /**
     * The parameter shadows the oldValue field: this.oldValue is the previous render and oldValue
     * is the incoming entity, which must be non-null. Example: previous status "5" and incoming
     * "5" returns at once, so the hint is not reset to alpha 0 and its two-second fade does not
     * start over.
     */
    @SuppressLint("SetTextI18n")
    private fun refresh(oldValue: DeviceEntity?) {

        // 新旧注水状态都为5时不刷新
        if (this.oldValue?.waterInjectionStatus == "5"  && oldValue?.waterInjectionStatus == "5"){
            return
        }
        isRefreshed = false
        // Installs a no-op check listener before isChecked is set, so the switch change made by
        // refresh publishes nothing.
        microSwitchListener(false)
        this.oldValue = oldValue
        initViewStartState()   // 赋值前先重置各元素的初始显示状态
        // The tag and the checked state both mirror the third element of modeAnalyze().
        microSwitch!!.tag = if (oldValue!!.modeAnalyze()[2]) "1" else "0"
        microSwitch!!.isChecked = oldValue.modeAnalyze()[2]

        value1?.text = oldValue.hotWaterTempSetting.getIntValue().toString()
        value2?.text = oldValue.bathWaterInjectionSetting.getIntValue().toString()
        // Temperatures of 50 or more turn red; for example 50 is red and 48 is black.
        if (oldValue.hotWaterTempSetting.getIntValue() >= 50) value1?.setTextColor(
                ContextCompat.getColor(
                        context!!,
                        R.color.ripple_red
                )
        )
        else value1?.setTextColor(ContextCompat.getColor(context!!, R.color.black))

        // Set before the temperature buttons are coloured below, because that step compares
        // against it.
        maxTemp = if (oldValue.waterInjectionStatus== "2") 43 else 48


        // Greys the volume button at the end of the range, using the same 30 and 990 limits as the
        // m2 and p2 handlers; a value of 200 keeps both buttons red.
        if (oldValue.bathWaterInjectionSetting.getIntValue() == 30) {
            m2?.setImageResource(R.mipmap.cap_tub_l_grey)
            p2?.setImageResource(R.mipmap.cap_tub_r_red)
        } else if (oldValue.bathWaterInjectionSetting.getIntValue() == 990) {
            m2?.setImageResource(R.mipmap.cap_tub_l_red)
            p2?.setImageResource(R.mipmap.cap_tub_r_grey)
        } else {
            m2?.setImageResource(R.mipmap.cap_tub_l_red)
            p2?.setImageResource(R.mipmap.cap_tub_r_red)
        }


        // Same rule for temperature: 35 greys minus and maxTemp or more greys plus. For example,
        // 45 during status "2" is at least 43, so plus turns grey.
        if (oldValue.hotWaterTempSetting.getIntValue() == 35) {
            m1?.setImageResource(R.mipmap.cap_tub_l_grey)
            p1?.setImageResource(R.mipmap.cap_tub_r_red)
        } else if (oldValue.hotWaterTempSetting.getIntValue() >= maxTemp) {
            m1?.setImageResource(R.mipmap.cap_tub_l_red)
            p1?.setImageResource(R.mipmap.cap_tub_r_grey)
        } else {
            m1?.setImageResource(R.mipmap.cap_tub_l_red)
            p1?.setImageResource(R.mipmap.cap_tub_r_red)
        }

        // Remaining water "0000" greys all four buttons, overriding the choices above; the click
        // handlers ignore taps in that case.
        if (oldValue.remainingWater == "0000") {
            m1?.setImageResource(R.mipmap.cap_tub_l_grey)
            p1?.setImageResource(R.mipmap.cap_tub_r_grey)

            m2?.setImageResource(R.mipmap.cap_tub_l_grey)
            p2?.setImageResource(R.mipmap.cap_tub_r_grey)
        }

        // Writes to the entity itself, so hotWaterUseableSign "2" or "3" routes any status into
        // branch "3". The rewritten status is also what the next refresh compares and what the
        // closer handler reads.
        if (oldValue.hotWaterUseableSign == "2" || oldValue.hotWaterUseableSign == "3") {
            oldValue.waterInjectionStatus = "3"
        }

        val context = context!!
        // Any status without a branch keeps the default state set by initViewStartState.
        when (oldValue.waterInjectionStatus) {
            "0" -> {
                backToList?.setTextColor(ContextCompat.getColor(context, R.color.liebao_orange))
                closer?.visibility = View.VISIBLE

                closer?.setImageResource(R.mipmap.back_black)

                textLayout?.visibility = View.GONE
                text3?.visibility= View.GONE
                imgTag?.visibility = View.GONE
                midLine?.visibility = View.VISIBLE
                backToList?.visibility = View.VISIBLE
                temperatureSwitch?.visibility = View.VISIBLE
                temperatureSwitch2?.visibility = View.VISIBLE
                tip?.text = "选择合适的温度水量后，点击确定"
                confirmBtn?.visibility = View.VISIBLE
                confirmBtn?.text = getString(R.string.confirm)
                confirmBtn?.setBackgroundResource(R.drawable.ripple_bg_setter_btn)
                confirmBtn?.setTextColor(ContextCompat.getColor(context, R.color.white))
                // Confirming only sends bathModeConfirm; the dialog stays open until an entity
                // with the next status arrives.
                confirmBtn?.setOnClickListener {
                    oldValue.devicePubData("bathModeConfirm", "01")
                }
            }
            "1" -> {
                backToList?.setTextColor(ContextCompat.getColor(context, R.color.liebao_orange))
                closer?.visibility = View.VISIBLE
                closer?.setImageResource(R.mipmap.back_black)
                text3?.visibility = View.GONE
                imgTag?.visibility = View.GONE
                imgTag?.visibility = View.GONE
                midLine?.visibility = View.VISIBLE
                backToList?.visibility = View.VISIBLE
                textLayout?.visibility = View.GONE
                temperatureSwitch?.visibility = View.VISIBLE
                temperatureSwitch2?.visibility = View.VISIBLE
                tip?.text = "等待注水，请打开水龙头"
                // In this state the confirm button only shows remaining litres; its click listener
                // is removed below.
                confirmBtn?.text = "剩余水量 ${oldValue.remainingWater.getIntValue()}L"
                confirmBtn?.setBackgroundResource(R.drawable.ripple_bg_can_use)
                confirmBtn?.setTextColor(
                        ContextCompat.getColor(
                                context,
                                R.color.liebao_orange
                        )
                )

                confirmBtn?.setOnClickListener(null)
                confirmBtn?.visibility = View.VISIBLE
            }
            "2" -> {
                backToList?.setTextColor(ContextCompat.getColor(context, R.color.liebao_orange))
                closer?.visibility = View.VISIBLE
                // The close icon shows here, but the closer handler acts only for status "0" or
                // "1", so taps in this state are ignored.
                closer?.setImageResource(R.mipmap.ic_close)
                text3?.visibility = View.GONE
                textLayout?.visibility = View.GONE
                imgTag?.visibility = View.GONE

                midLine?.visibility = View.VISIBLE
                imgTag?.visibility = View.GONE
                backToList?.visibility = View.VISIBLE
                temperatureSwitch?.visibility = View.VISIBLE
                temperatureSwitch2?.visibility = View.VISIBLE
                tip?.text = "正在注水..."
                confirmBtn?.text = "剩余水量 ${oldValue.remainingWater.getIntValue()}L"
                confirmBtn?.setBackgroundResource(R.drawable.ripple_bg_can_use)
                confirmBtn?.setTextColor(ContextCompat.getColor(context, R.color.liebao_orange))

                confirmBtn?.setOnClickListener(null)
                confirmBtn?.visibility = View.VISIBLE
                // A remaining value of 0 replaces the filling tip with the completion text.
                if (oldValue.remainingWater.getIntValue() == 0) {
                    tip?.text = "注水完成"
                }
                // The beauty switch is hidden while filling; the read-only "open" label shows only
                // when the mode flag is set.
                beaut?.visibility = View.GONE
                microSwitch?.visibility = View.GONE
                if (oldValue.modeAnalyze()[2]){
                    beautIsOpenTv?.visibility = View.VISIBLE
                }
            }

            "3" -> {
                text2?.visibility = View.VISIBLE
                text3?.visibility= View.VISIBLE
                backToList?.visibility = View.VISIBLE
                closer?.visibility = View.GONE
                midLine?.visibility = View.GONE
                textLayout?.visibility = View.VISIBLE
                text3?.visibility= View.VISIBLE
                temperatureSwitch?.visibility = View.GONE
                temperatureSwitch2?.visibility = View.GONE
                tip?.visibility = View.GONE
                imgTag?.visibility = View.VISIBLE
                beaut?.visibility = View.GONE
                microSwitch?.visibility = View.GONE
                // Both callers pass deviceEntity itself, so this property is the same object as
                // the oldValue argument.
                when (deviceEntity?.hotWaterUseableSign) {

                    "0" -> {
                        imgTag?.setImageResource(R.mipmap.done)
                        text1?.text = "热水已注入完成，"
                        text2?.text = "请先关闭水龙头，"
                        text3?.text = "再按\"确定键\"。"
                        text2?.setTextColor(ContextCompat.getColor(context, R.color.liebao_red))
                        text3?.setTextColor(ContextCompat.getColor(context, R.color.black))
                    }

                    "1" ->{
                        // Sign "1" hands over to the hot-water-usable dialog and closes this one;
                        // the confirm setup after this when still runs on the closed view.
                        hotWaterCanUserDialog.show()
                        this.dismiss()
                    }
                    "2" -> {
                        imgTag?.setImageResource(R.mipmap.warning)
                        // Sign "2" hides confirm, so nothing can be acknowledged until a later
                        // entity brings a different sign.
                        confirmBtn?.visibility = View.GONE
                        text1?.text = "请确认水龙头是否打开？"
                        text2?.text = ""
                        text3?.text = "请暂时关闭所有水龙头。"
                        text3?.setTextColor(ContextCompat.getColor(context, R.color.liebao_red))
                    }
                    "3" -> {
                        imgTag?.setImageResource(R.mipmap.warning)
                        confirmBtn?.visibility = View.VISIBLE
                        text1?.text = "热水不能使用，"
                        text2?.text = "请暂时关闭所有水龙头，"
                        text3?.text = "再按\"确定键\"。"
                        text2?.setTextColor(ContextCompat.getColor(context, R.color.liebao_red))
                        text3?.setTextColor(ContextCompat.getColor(context, R.color.black))
                    }
                }
                // With every sign, confirm sends waterInjectionCompleteConfirm.
                confirmBtn?.text = getString(com.pelralia.rinnai.furnace.R.string.confirm)
                confirmBtn?.setBackgroundResource(R.drawable.ripple_bg_setter_btn)
                confirmBtn?.setTextColor(ContextCompat.getColor(context, R.color.white))
                confirmBtn?.setOnClickListener {
                    oldValue.devicePubData("waterInjectionCompleteConfirm", "01")
                }
            }
            "4" -> {
                // Status "4" only shows an image and one line of text; it has no button and no
                // value controls.
                text3?.visibility= View.VISIBLE
                backToList?.visibility = View.VISIBLE
                closer?.visibility = View.GONE
                midLine?.visibility = View.GONE
                textLayout?.visibility = View.VISIBLE
                text3?.visibility= View.VISIBLE
                temperatureSwitch?.visibility = View.GONE
                temperatureSwitch2?.visibility = View.GONE
                tip?.visibility = View.GONE
                imgTag?.visibility = View.VISIBLE
                confirmBtn?.visibility = View.GONE
                text2?.visibility = View.GONE
                text3?.visibility = View.GONE
                // Uses !!, so the hint layout must already be bound by onViewCreated.
                hotHintLayout!!.visibility = View.GONE
                beaut?.visibility = View.GONE
                microSwitch?.visibility = View.GONE

                imgTag?.setImageResource(R.mipmap.timer_over)
                text1?.text = "连续注水已完成，断续注水即将开始。"
            }
            "5" -> {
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
                confirmBtn?.visibility = View.GONE
                text2?.visibility = View.GONE
                text3?.visibility = View.GONE
                beaut?.visibility = View.GONE
                 microSwitch?.visibility = View.GONE
                // Fades the hint from the alpha 0 set in initViewStartState to 1 over 2000 ms. The
                // empty listener replaces any listener left on the animator.
                hotHintLayout!!.visibility =  View.VISIBLE
                hotHintLayout!!.animate() .setDuration(2000) .alpha(1.0f).setListener(object : AnimatorListenerAdapter() {})
                    .start()

                // Glide loads the waiting image into imgTag with this dialog's context.
                imgTag?.let { Glide.with(context).load(R.mipmap.waiting_pause_e73).into(it) }
                text1?.text = "断续注水中..."
            }
        }
        // Turns publishing back on only now that the switch reflects the device.
        isRefreshed = true
        microSwitchListener(true)
    }

    /**
     * With false it installs an empty listener instead of clearing it. With true, each user toggle
     * sends "01" or "00".
     */
    private fun microSwitchListener(yes: Boolean) {
      if (yes) {
          microSwitch!!.setOnCheckedChangeListener { _, isChecked->
              if (isRefreshed) {
                  // Reads deviceEntity at tap time, not the entity captured when refresh ran.
                  deviceEntity?.devicePubData("beautyMode", if (isChecked) "01" else "00")
              }
          }
      } else {
          microSwitch!!.setOnCheckedChangeListener { _, _->

          }
      }
    }

    /**
     * Must run before any refresh that touches views, since refresh dereferences microSwitch and
     * hotHintLayout with !!.
     */
    override fun onViewCreated(view: View) {
        beautIsOpenTv = view.findViewById(R.id.e73beaut_open)
        microHitTv = view.findViewById(R.id.micro_hit)
        microSwitch = view.findViewById(R.id.micro_switch)

        beaut = view.findViewById(R.id.beaut)
        beaut?.setOnClickListener { inv.show() }

        closer = view.findViewById(R.id.closer)

        Log.e("dev-注水状态onViewCreated", deviceEntity?.waterInjectionStatus.toString())

        // The existing note applies in every status other than "0" and "1"; in those two,
        // bathtubMode "00" is sent before the dialog closes.
        closer!!.setOnClickListener {
            // 注水完成补关水龙头界面不能退出
            if (deviceEntity?.waterInjectionStatus == "0" ||deviceEntity?.waterInjectionStatus == "1" ) {
                deviceEntity?.devicePubData("bathtubMode", "00")
                this.dismiss()
            }
        }

        hotHintLayout = view.findViewById(R.id.p5_hot_hint_layout)
        midLine = view.findViewById(R.id.mid_line)
        temperatureSwitch = view.findViewById(R.id.temperature_switch)
        temperatureSwitch2 = view.findViewById(R.id.temperature_switch2)

        textLayout = view.findViewById(R.id.text_style)
        text1 = view.findViewById(R.id.text_tag_1)
        text2 = view.findViewById(R.id.text_tag_2)
        text3 = view.findViewById(R.id.text_tag_3)
        imgTag = view.findViewById(R.id.img_tag)

        // Both containers hold children with the same ids, so value_yu, p and m are looked up
        // inside each container to get separate views.
        value1 = temperatureSwitch!!.findViewById(R.id.value_yu)
        value2 = temperatureSwitch2!!.findViewById(R.id.value_yu)
        tip = view.findViewById(R.id.tip)
        confirmBtn = view.findViewById(R.id.confirm_btn)


        backToList = view.findViewById(R.id.back_to_list)
        // Dismisses, then starts ControlMainActivity with FLAG_ACTIVITY_CLEAR_TOP and the "relog"
        // extra set to true.
        backToList?.setOnClickListener {
            this.dismiss()
            Intent(requireContext(), ControlMainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                putExtra("relog", true)
                startActivity(this)
            }
        }

        p1 = temperatureSwitch!!.findViewById(R.id.p)
        p1!!.setOnClickListener {
            // Sends the increase op "1" only if water remains and the current temperature is below
            // maxTemp. For example, 42 during status "2" sends, while 43 does not. A missing
            // setting counts as 0 and passes the check.
            val remain = deviceEntity?.remainingWater ?: "0000"

            if (remain != "0000" && (deviceEntity?.hotWaterTempSetting ?: "0").getIntValue() < maxTemp) {
                deviceEntity?.devicePubData("hotWaterTempOperate", "1")
            }
        }
        m1 = temperatureSwitch!!.findViewById(R.id.m)
        // Decrease stops at 35, the same lower limit refresh uses to grey this button.
        m1!!.setOnClickListener {
            val remain = deviceEntity?.remainingWater ?: "0000"
            val noCanDo = remain == "0000"
            if (noCanDo) return@setOnClickListener
            if ((deviceEntity?.hotWaterTempSetting ?: "0").getIntValue() == 35) return@setOnClickListener
            deviceEntity?.devicePubData("hotWaterTempOperate", "0")
        }
        p2 = temperatureSwitch2!!.findViewById(R.id.p)
        // Volume plus stops at 990 and volume minus (below) at 30, matching the greyed states in
        // refresh.
        p2!!.setOnClickListener {
            val remain = deviceEntity?.remainingWater ?: "0000"
            val noCanDo = remain == "0000"
            if (noCanDo) return@setOnClickListener
            if ((deviceEntity?.bathWaterInjectionSetting ?: "0").getIntValue() == 990) return@setOnClickListener
            deviceEntity?.devicePubData("bathWaterInjectionOperate", "1")
        }
        m2 = temperatureSwitch2!!.findViewById<RoundShadowImageView>(R.id.m)
        m2!!.setOnClickListener {
            val remain = deviceEntity?.remainingWater ?: "0000"
            val noCanDo = remain == "0000"
            if (noCanDo) return@setOnClickListener
            if ((deviceEntity?.bathWaterInjectionSetting ?: "0").getIntValue() == 30) return@setOnClickListener
            deviceEntity?.devicePubData("bathWaterInjectionOperate", "0")
        }


        // Both containers share one layout, so their titles are set here to tell temperature apart
        // from volume.
        temperatureSwitch!!.findViewById<TextView>(R.id.title).text = getString(R.string.bath_temp_set)
        temperatureSwitch2!!.findViewById<TextView>(R.id.title).text = getString(R.string.bath_water_set)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.e("dev-num-life","onActivityCreated}")
    }

    /**
     * Re-renders on every resume, so changes that arrived while paused appear, subject to the
     * repeat-"5" skip in refresh.
     */
    override fun onResume() {
        super.onResume()
        deviceEntity?.let { refresh(it) }
    }

    // 每次refresh前重置元素的初始显示状态
    private fun initViewStartState() {
        // Hides the beauty label, the status image and the hot-water hint before each render; the
        // list below then shows the default controls, and each status branch hides what it does
        // not use.
        var beautIsOpenTv : View? = this.beautIsOpenTv
        var imgTag : View? = this.imgTag
        var hotHintLayout : View? = this.hotHintLayout
        for (v in arrayListOf(beautIsOpenTv,beautIsOpenTv,imgTag,hotHintLayout)) {
            if (v == null) continue
            v.visibility = View.GONE
        }
        // Alpha 0 lets the status "5" fade start from invisible.
        hotHintLayout!!.setAlpha(0.0f)
        // 以下元素默认显示
        for (v1 in arrayListOf(closer, backToList ,midLine,beaut,microSwitch,tip,confirmBtn,textLayout,text3)) {
            if (v1 == null) continue
            v1.visibility = View.VISIBLE
        }
    }

    /**
     * The base class inflates this layout and passes the root to onViewCreated.
     */
    override fun layoutId(): Int = R.layout.el_74pro_bathtub_setter
    /**
     * Non-cancelable dialog whose only button closes it; its context must be non-null.
     */
    class TipDialog(context: Context?) : Dialog(context!!, R.style.WrapDialog) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            this.setCancelable(false)
            this.setContentView(R.layout.el_bath_tip)
            findViewById<TextView>(R.id.confirm_btn).setOnClickListener {
                dismiss()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
