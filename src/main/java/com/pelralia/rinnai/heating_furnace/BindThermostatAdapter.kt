/*
 * Shows a list of thermostat devices as RecyclerView rows. resetData fills the adapter's own list.
 * onBindViewHolder looks up a fault for each device's error code and passes the result to
 * BindVH.onBind through a callback. onBind picks a StateDevice (ON, OFF, ERROR or OFFLINE) from
 * the online flag, the power state and that fault. It then sets the texts, icons, colours, room
 * image and on/off switch. Toggling the switch sends a power command through the holder's
 * MqPusher, and tapping an online row opens the thermostat control screen.
 */
package com.pelralia.rinnai.heating_furnace

import com.pelralia.rinnai.furnace.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.util.getTemp
import com.pelralia.rinnai.ripple.view.control.machine.isPowerOff
import com.pelralia.rinnai.thermostat.ex.MqPusher
import com.pelralia.rinnai.thermostat.ex.StateColorEnum
import com.pelralia.rinnai.thermostat.ex.StateDevice
import com.pelralia.rinnai.thermostat.ex.stateWithColor
import com.pelralia.rinnai.thermostat.ui.ThermostatControlActivity
import com.pelralia.rinnai.thermostat.ui.add.SetSuccessThermostatActivity
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.util.singleClick

class BindThermostatAdapter(val c: Context) : RecyclerView.Adapter<BindThermostatAdapter.BindVH>() {

    /**
     * The adapter owns this list; resetData copies entries into it, so the caller's list object is
     * not kept.
     */
    private val data = ArrayList<DeviceEntity>()

    /**
     * Replaces every entry and redraws all rows, with no per-item change tracking.
     */
    fun resetData(list: ArrayList<DeviceEntity>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    inner class BindVH(private val v : View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {
        /**
         * Kept so on() can read roomTemperature and onBind can pass roomType to setRoomImg.
         */
        private var device: DeviceEntity? = null
        private var faultCode: FaultCodeG? = null
        private val product_img: ImageView = itemView.findViewById(R.id.product_img)
        private val deviceShareImg: ImageView = itemView.findViewById(R.id.deviceShareImg)
        private val deviceName: TextView = itemView.findViewById(R.id.deviceName)
        private val errorMsgTv: TextView = itemView.findViewById(R.id.errorMsgTv)
        private val onOffswitch: Switch = itemView.findViewById(R.id.onOffswitch)

        private val nowTempTv: TextView = itemView.findViewById(R.id.nowTempTv)
        private val nowFontTmg: ImageView = itemView.findViewById(R.id.nowFontTmg)
        private val topTempUnitTv: TextView = itemView.findViewById(R.id.topTempUnitTv)
        private val deviceStateTv: TextView = itemView.findViewById(R.id.deviceStateTv)
        /**
         * Created once per holder on first use and reused across rebinds; onBind retargets it with
         * setDevice before any command can be sent.
         */
        private val pusher: MqPusher by lazy {
            MqPusher()
        }

        fun onBind(dev : DeviceEntity, faultCode: FaultCodeG?) {

            // Detach the previous listener so setting the checked state below does not send a command
            onOffswitch.setOnCheckedChangeListener { _, _ -> }

            this.device = dev
            this.faultCode = faultCode
            errorMsgTv.visibility = if (faultCode != null) View.VISIBLE else View.INVISIBLE
            pusher.setDevice(dev)
            deviceName.text = dev.name

            deviceShareImg.visibility = if (dev.share && !dev.sharePerson.isNullOrEmpty()) View.VISIBLE else View.GONE

            val device: StateDevice
            // The device counts as online only when online equals "1"; any other value takes the
            // offline branch. For example, online "1", powered on and a fault with isControl()
            // false gives ERROR.
            if (dev.online == "1") {
                deviceShareImg.setEnabled(true)
                onOffswitch.isEnabled = true
                val poweron = !dev.isPowerOff()
                // At this point the no-op listener is still attached, so setting the checked state
                // sends nothing.
                onOffswitch.isChecked = poweron
                // The listener sends the switch's new checked value as the power state.
                onOffswitch.setOnCheckedChangeListener { _, isChecked ->
                    pusher.offOn(isChecked)
                }
                // With no fault, or a fault that still allows control, the state depends only on
                // power.
                if (faultCode == null) {
                    if (poweron) {
                        device = StateDevice.ON
                        on()
                        deviceStateTv.visibility = View.GONE
                    } else {
                        device = StateDevice.OFF
                        off()
                        deviceStateTv.visibility = View.VISIBLE
                    }
                } else {
                    if (faultCode.isControl()) {
                        if (poweron) {
                            device = StateDevice.ON
                            on()
                            deviceStateTv.visibility = View.GONE
                        } else {
                            device = StateDevice.OFF
                            off()
                            deviceStateTv.visibility = View.VISIBLE
                        }
                    } else {
                        // The switch was enabled above, but error() disables it again; it keeps
                        // the checked state from the power flag.
                        device = StateDevice.ERROR
                        error()
                    }
                }
            } else {
                deviceShareImg.setEnabled(false)
                onOffswitch.isEnabled = false
                deviceStateTv.visibility = View.GONE
                notOnline()
                device = StateDevice.OFFLINE
            }
            // Runs for all four states, so colours and room image always match the chosen state.
            setStateColor(device)
            setRoomImg(device, this.device?.roomType)
        }

        private fun setStateColor(device: StateDevice) {
            topTempUnitTv.stateWithColor(device, StateColorEnum.TempUnit)
            nowTempTv.stateWithColor(device, StateColorEnum.Temp)
            deviceName.stateWithColor(device, StateColorEnum.NAME)
        }

        private fun error() {
            onOffswitch.isEnabled = false
            nowTempTv.text = "- -"
            nowFontTmg.setImageResource(R.drawable.icon_wendu)
        }

        private fun on() {
            // Shows "- -" when the device has no room temperature; otherwise getTemp formats the
            // value.
            val temp = device?.roomTemperature?.let { getTemp(it) } ?: "- -"
            nowTempTv.text = temp
            nowFontTmg.setImageResource(R.drawable.icon_wendu_open)
        }

        private fun off() {
            nowTempTv.text = "- -"
            nowFontTmg.setImageResource(R.drawable.icon_wendu)
        }

        /**
         * The no-op listener from the start of onBind is still attached here, so unchecking sends
         * no power command.
         */
        private fun notOnline() {
            onOffswitch.isChecked = false
            nowTempTv.text = "- -"
            nowFontTmg.setImageResource(R.drawable.ic_tem_fot_lose)
        }

        /**
         * Index 1 of the room-type entry is used for ON and index 2 for every other state. If the
         * room type has no entry, product_img is left unchanged.
         */
        private fun setRoomImg(device : StateDevice, s: String?) {
            if (device == StateDevice.ON) {
                SetSuccessThermostatActivity.icons[s]?.let { product_img.setImageResource(it[1]) }
            } else {
                SetSuccessThermostatActivity.icons[s]?.let { product_img.setImageResource(it[2]) }
            }
        }
    }

    override fun onBindViewHolder(holder: BindVH, position: Int) {
        val data = data[position]
        // The holder is bound inside the callback with the matching fault, or null, for this
        // device's error code and the thermostat class id.
        FaultManager.instance.findByCodeG(data.errorCode, Product.Thermostat.classId){
            holder.onBind(data, it)
        }
        holder.itemView.setOnClickListener {
            singleClick {
                // The online check reads the entity captured at bind time, not a fresh copy.
                if (data.online == "1") {
                    c.startActivity(ThermostatControlActivity.parseIntent(c, data.mac, data.authCode))
                } else Toast.makeText(c, c.getString(R.string.device_is_offline), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun getItemCount(): Int {
       return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindVH {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val inflate = LayoutInflater.from(c).inflate(R.layout.include_bind_furnace, parent, false)
        return BindVH(inflate)
    }
}
