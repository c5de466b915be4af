/*
 * A RecyclerView holder for one thermostat row that shows the device name, share icon, current and
 * set temperatures, a power switch and an error label. onBind first stores the device and gives it
 * to an MqPusher, which the power switch later uses to send on/off commands. It then picks one of
 * four states: ON, OFF, ERROR or OFFLINE. The helpers on, off, error and notOnline fill the
 * temperature texts, icon and mask for that state, reading the stored device. setStateColor then
 * recolours every text for the chosen state.
 */
package com.pelralia.rinnai.thermostat.ex

import com.pelralia.rinnai.furnace.R

import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.util.getTemp

class ThermostatHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val product_img: ImageView = itemView.findViewById<ImageView>(R.id.product_img)
    private val imgMaskView: View = itemView.findViewById<View>(R.id.v_mask)
    private val deviceShareImg: ImageView = itemView.findViewById<ImageView>(R.id.deviceShareImg)
    private val deviceName: TextView = itemView.findViewById<TextView>(R.id.device_name)
    private val errorMsgTv: TextView = itemView.findViewById<TextView>(R.id.errorMsgTV)
    private val onOffswitch: Switch = itemView.findViewById<Switch>(R.id.switch1)
    private val nowTempTv: TextView = itemView.findViewById<TextView>(R.id.nowTempTV)
    private val nowFontTmg: ImageView = itemView.findViewById<ImageView>(R.id.nowTempImg)

    private val setTempTv: TextView = itemView.findViewById<TextView>(R.id.setTempTV)
    private val setTv: TextView = itemView.findViewById<TextView>(R.id.setTv)
    private val topTempUnitTv: TextView = itemView.findViewById<TextView>(R.id.unit_top)
    private val belowTempUnitTv: TextView = itemView.findViewById<TextView>(R.id.temp_unit)

    /**
     * Created on the first bind and reused when the row is recycled; setDevice retargets it on
     * each bind.
     */
    private val pusher: MqPusher by lazy { MqPusher() }
    /**
     * Must be set before on, off or error run, since they read temperatures from it.
     */
    private var device: DeviceEntity? = null
    fun onBind(dev: DeviceEntity, g: FaultCodeG?) {
        onOffswitch.setEnabled(false)
        // Replacing the previous bind's listener with a no-op means isChecked changes made during
        // this bind, such as in notOnline, send no command for a recycled row.
        onOffswitch.setOnCheckedChangeListener { _, _ -> }
        this.device = dev

        errorMsgTv.visibility = View.INVISIBLE

        pusher.setDevice(dev)
        deviceName.setText(dev.name)

        // The share icon appears only when share is true and sharePerson is non-empty.
        deviceShareImg.visibility = if (dev.share && !dev.sharePerson.isNullOrEmpty()) View.VISIBLE else View.GONE
        imgMaskView.visibility = View.GONE
        // The if-expression yields the StateDevice used for colouring at the end.
        val device = if (dev.online == "1") {

            errorMsgTv.visibility = if (g == null) View.INVISIBLE else View.VISIBLE

            onOffswitch.setEnabled(true)
            val power = isPower(dev.operationMode)

            onOffswitch.isChecked = power
            // Attached after isChecked is set, so binding itself sends nothing. Every toggle sends
            // the switch's new checked state.
            onOffswitch.setOnCheckedChangeListener { _, isChecked ->
                pusher.offOn(isChecked)
            }
            product_img.setImageResource(R.drawable.thermostat)
            //用于记录控温器当前状态
            val myDevice =
                if (g != null && g.isControl) {
                    if (power) {
                        on()
                        StateDevice.ON
                    } else {
                        off()
                        StateDevice.OFF
                    }

                } else if (g != null && !g.isControl) {
                    error()
                    StateDevice.ERROR
                } else {
                    if (power) {
                        on()
                        StateDevice.ON

                    } else {
                        off()
                        StateDevice.OFF
                    }
                }
            myDevice
        } else {
            notOnline()
            StateDevice.OFFLINE
        }
        setStateColor(device)
    }

    private fun setStateColor(device: StateDevice) {
        setTv.stateWithColor(device,
            StateColorEnum.SETFONT)
        topTempUnitTv.stateWithColor(device, StateColorEnum.TempUnit)
        belowTempUnitTv.stateWithColor(device, StateColorEnum.SETTempUnit)
        nowTempTv.stateWithColor(device, StateColorEnum.Temp)
        setTempTv.stateWithColor(device, StateColorEnum.SETTemp)

        deviceName.stateWithColor(device, StateColorEnum.NAME)

    }

    /**
     * 故障（控温器，不能控制）
     */
    private fun error() {
        // Needed because onBind enabled the switch before choosing this state.
        onOffswitch.setEnabled(false)
        imgMaskView.visibility = View.GONE
        nowTempTv.setText("- -")
        // Shows the set temperature formatted by getTemp, or "- -" when roomTempSetting or
        // getTemp's result is null.
        var s = "- -"
        device?.run {
            this.roomTempSetting?.let { getTemp(it) }?.let { s = it }
        }
        setTempTv.setText(s)

        nowFontTmg.setImageResource(R.drawable.thermostat_temp_blue)
    }

    private fun on() {
        var s = "- -"
        var temp = "- -"
        device?.run {
            // Only in the ON state is the current room temperature shown; each value falls back to
            // "- -" when missing.
            this.roomTemperature?.let { getTemp(it) }?.let { temp = it }
            this.roomTempSetting?.let { getTemp(it) }?.let { s = it }
        }
        nowTempTv.setText(temp)
        setTempTv.setText(s)

        nowFontTmg.setImageResource(R.drawable.thermostat_temp_orange)
    }

    private fun off() {

        // When off, the current temperature is hidden but the set temperature is still shown.
        nowTempTv.setText("- -")
        var s = "- -"
        device?.run {
            this.roomTempSetting?.let { getTemp(it) }?.let { s = it }
        }
        setTempTv.setText(s)

        nowFontTmg.setImageResource(R.drawable.thermostat_temp_blue)

    }

    /**
     * 不在线（控温器，不能控制）
     */
    private fun notOnline() {
        // The listener is the no-op from onBind at this point, so unchecking sends no command.
        onOffswitch.isChecked = false

        nowTempTv.setText("- -")
        setTempTv.setText("- -")

        errorMsgTv.visibility = View.INVISIBLE
        // The mask is visible only when offline; onBind hides it on every other path.
        imgMaskView.visibility = View.VISIBLE
        nowFontTmg.setImageResource(R.drawable.thermostat_temp_grey)
    }
}
