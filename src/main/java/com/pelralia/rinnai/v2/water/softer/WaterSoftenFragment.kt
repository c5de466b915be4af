/*
 * Shows a water softener's live state and lets the user set its regeneration start time or force a
 * regeneration. The fragment gets WaterSofterViewModel through createModel, wires its views in
 * onViewCreated, and repaints them from each emission of deviceModel.model. Most device fields
 * arrive as hex strings parsed with toIntOrZero. The time row opens showRegenDialog, whose result
 * goes to reGenStartTime, and the regen button calls forceRegen. The observer also pushes the
 * error code into deviceError and decides whether forcing regeneration is allowed.
 */
package com.pelralia.rinnai.v2.water.softer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.NumberPicker
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.ripple.view.weight.WaveView
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.water.soft.WaterSofterViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.math.max

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class WaterSoftenFragment : DeviceFragment<WaterSofterViewModel>() {

    private var param1: String? = null
    private var param2: String? = null

    override fun createModel(provider: ViewModelProvider): WaterSofterViewModel {
        return provider[WaterSofterViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_water_soften, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


       requireView().findViewById<WaveView>(R.id.waveView).waveHeight(0.83f)
       requireView().findViewById<WaveView>(R.id.waveView).waveGood()
       requireView().findViewById<WaveView>(R.id.waveView).slowy()

       // Reads the stored start time, which is a comma-separated pair of hex values: "0d,1e" gives
       // (13, 30). A missing minute part or bad text falls back to 0, and nothing happens if no
       // device has loaded yet.
       requireView().findViewById<ConstraintLayout>(R.id.regentime).setOnClickListener {
            deviceModel.model.value?.let {
                val arr = it.turnOnHour.split(',')
                val st = Pair(
                    arr[0].toIntOrZero(16),
                    arr.getOrElse(1) { "" }.toIntOrZero(16)
                )
                // The picked hour and minute go to reGenStartTime, which encodes them back to hex
                // for the device.
                showRegenDialog(st, requireContext()){
                    deviceModel.reGenStartTime(it.first, it.second)
                }
            }

       }

        // Repaints the screen on each device update. The state color and drain label are reset
        // first so that an earlier error color or regenerating label does not linger. An
        // operationMode outside the four known codes leaves the state text as it was.
        deviceModel.model.observe(viewLifecycleOwner){ softener ->
            //工作状态
            requireView().findViewById<TextView>(R.id.state).setTextColor(ContextCompat.getColor(requireContext(),R.color.card_gas_water))
            requireView().findViewById<TextView>(R.id.drain_text).setText(R.string.regen_water)
               if(WaterSofterViewModel.SOFT_MODE_WORK == softener.operationMode) {
                   requireView().findViewById<TextView>(R.id.state).setText(R.string.sofing)

               }else if (WaterSofterViewModel.SOFT_MODE_REGEN == softener.operationMode) {
                   requireView().findViewById<TextView>(R.id.state).setText(R.string.regening)
                   requireView().findViewById<TextView>(R.id.drain_text).setText(R.string.regening)

               }else if (WaterSofterViewModel.SOFT_MODE_ERROR == softener.operationMode) {
                   requireView().findViewById<TextView>(R.id.state).setText(R.string.err_state)
                   requireView().findViewById<TextView>(R.id.state).setTextColor(ContextCompat.getColor(requireContext(),R.color.card_gas_error))

               }else if (WaterSofterViewModel.SOFT_MODE_OFF == softener.operationMode) {
                   requireView().findViewById<TextView>(R.id.state).setText(R.string.close_state)
               }
            // hasError takes precedence over whatever text operationMode chose.
            if(softener.hasError){
                requireView().findViewById<TextView>(R.id.state).setText(R.string.err_state)
                requireView().findViewById<TextView>(R.id.state).setTextColor(ContextCompat.getColor(requireContext(),R.color.card_gas_error))
            }

            // Published on every update, even when hasError is false, and the second element is
            // always empty here.
            deviceModel.deviceError.postValue(Pair(softener.errorCode, ""))
            //再生时间
            val turnOnHour = softener.turnOnHour.split(",")
            //再生时间
            requireView().findViewById<TextView>(R.id.regentimevalue).setText("${turnOnHour[0].toIntOrZero(16).toString().padStart(2, '0')}:${turnOnHour.getOrElse(1) { "" }.toIntOrZero(16).toString().padStart(2, '0')}")
               //工作流量
            requireView().findViewById<TextView>(R.id.flow).setText(getString(R.string.flow_i_s,(softener.waterVelocity.toIntOrZero(16)*10).toFloat()/60))

            // Volume counters are hex values scaled by ten, so "1e" is 30 and displays as 300. The
            // flow line above uses the same scale divided by 60, so "0c" shows 2.0.
            requireView().findViewById<TextView>(R.id.regen_water_progress).setText((softener.waterVolPeriodic.toIntOrZero(16)*10).toString())
            requireView().findViewById<TextView>(R.id.regen_water_progress2).setText((softener.customVolPeriodic.toIntOrZero(16)*10).toString())

            // Days left before regeneration are the interval minus the elapsed days, clamped at
            // zero: an interval of "07" with 9 days elapsed gives -2, which is shown as 0.
            val surplusHour = max(0,softener.regenSIntervalSet.toIntOrZero(16)-softener.waterDayPeriodic.toIntOrZero(16))
            requireView().findViewById<TextView>(R.id.regen_day_progress).setText(surplusHour.toString())
            requireView().findViewById<TextView>(R.id.regen_day_progress2).setText(softener.regenSIntervalSet.toIntOrZero(16).toString())

            // A saltAlarm of "1" means low salt, and any other value, including empty, counts as
            // sufficient.
            if (softener.saltAlarm == "1") {
                requireView().findViewById<TextView>(R.id.salt_value).setText(R.string.insufficient)
                requireView().findViewById<TextView>(R.id.salt_value).setTextColor(ContextCompat.getColor(requireContext(),R.color.card_gas_error))

                // The alert is created only while no dialog is held, so later low-salt updates do
                // not stack new ones. If context is null, the field stays null.
                if(this.saltErrorCodeDialog==null){
                    this.saltErrorCodeDialog = context?.let { ErrorCodeDialog(it, "00",getString(R.string.salt_less_alert_message), getString(R.string.confirm), getString(R.string.salt_less_alert_title)) }
                    saltErrorCodeDialog?.show()
                }


            } else {
                requireView().findViewById<TextView>(R.id.salt_value).setText(R.string.sufficient)
                requireView().findViewById<TextView>(R.id.salt_value).setTextColor(ContextCompat.getColor(requireContext(),R.color.card_gas_normal))
            }
            //缺盐/正常
            //强制再生按钮, 故障，离线，缺盐不可用
            requireView().findViewById<FrameLayout>(R.id.regen).setEnabled(!softener.hasError && !softener.isOffline && (WaterSofterViewModel.SOFT_MODE_WORK == softener.operationMode) && (softener.saltAlarm != "1"))

        }

        useDefault()

        // The observer enables this button only while the softener is in work mode, has no error,
        // is online and has enough salt.
        requireView().findViewById<FrameLayout>(R.id.regen).setOnClickListener{
            deviceModel.forceRegen()
        }

    }

    var saltErrorCodeDialog: ErrorCodeDialog? =null

    companion object

    /**
     * Returns 0 instead of throwing for empty or malformed text, so absent device fields render as
     * 0.
     */
    private fun String.toIntOrZero(radix:Int): Int {
        return  this.toIntOrNull(radix)?:0
    }
    /**
     * Builds a bottom sheet with an hour picker limited to 0–23 and a minute picker limited to
     * 0–59, both preset from time. Confirm reads both pickers, closes the sheet and then hands the
     * pair to callBack, while cancel only closes it.
     */
    private fun showRegenDialog(time: Pair<Int, Int>, ctx: Context, callBack: (Pair<Int, Int>) -> Unit) {
        val root = LayoutInflater.from(ctx).inflate(R.layout.regen_dialog, null, false)
        val dialog = BottomSheetDialog(ctx)
        // Back presses and outside taps do not dismiss the sheet, so only the two buttons close
        // it.
        dialog.setCancelable(false)
        root.findViewById<NumberPicker>(R.id.on_time).minValue = 0
        root.findViewById<NumberPicker>(R.id.on_time).maxValue = 23

        root.findViewById<NumberPicker>(R.id.on_time).value = time.first

        root.findViewById<NumberPicker>(R.id.off_time).minValue = 0
        root.findViewById<NumberPicker>(R.id.off_time).maxValue = 59
        root.findViewById<NumberPicker>(R.id.off_time).value = time.second
        root.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.cancel() }
        root.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val onT = root.findViewById<NumberPicker>(R.id.on_time).value
            val offT = root.findViewById<NumberPicker>(R.id.off_time).value
            dialog.cancel()
            callBack(Pair(onT, offT))
        }
        dialog.setContentView(root)
        dialog.show()
    }
}
