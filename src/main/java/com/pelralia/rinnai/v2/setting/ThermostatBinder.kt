/*
 * Keeps the temperature-control-first switch in step with the stored device row. An observable
 * lookup by MAC, tied to the activity's lifecycle, resets the switch on every emission. Toggling
 * the switch sends updateTempCtrlFirst. Only when that request's consumer runs is the new value
 * written to the captured device and saved through the DAO. If that save makes the lookup emit
 * again, the switch is reset with its listener detached, so no second request follows.
 */
package com.pelralia.rinnai.v2.setting

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.util.netWorkMode
import io.reactivex.functions.Consumer

object ThermostatBinder : (DeviceEntity, View, DeviceSettingActivityV2) -> Unit {

    override fun invoke(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
        val isFrist = thisView.findViewById<SwitchCompat>(R.id.switchLeft)
        val leftTv = thisView.findViewById<TextView>(R.id.tvName)
        val leftTvBottom = thisView.findViewById<TextView>(R.id.btmTv)

        // Each invoke adds another observer for this MAC, bound to the activity's lifecycle.
        RinnaiDatabase.INSTANCE!!.deviceDao().findDevice2(device.mac)
            .observe(activity, Observer {
                onDeviceChanged(isFrist, device, it)
            })
        leftTvBottom.visibility = View.GONE
        leftTv.setTextColor(ContextCompat.getColor(thisView.context, R.color.rn_dark_grey))
    }

    /**
     * On each emission, the switch state is taken from the emitted row, or from the device passed
     * to invoke when no row is emitted.
     */
    private fun onDeviceChanged( isFrist: SwitchCompat, device: DeviceEntity, it: DeviceEntity?) {
        // Detach the listener so restoring the state does not send an update request
        isFrist.setOnCheckedChangeListener { _, _ -> }
        // A row whose tempCtrlFirst is null leaves the switch off, even if the passed device had
        // true. The fallback to device applies only when the emitted row itself is null.
        isFrist.isChecked = (it ?: device).tempCtrlFirst ?: false
        isFrist.setOnCheckedChangeListener { _, isSelected ->
            deviceService.updateTempCtrlFirst(device.id, if (isSelected) 1 else 0).netWorkMode(Consumer<Bean<Any>> {
                // The object captured by invoke is changed, not the emitted row, so later null
                // emissions fall back to this updated value.
                device.tempCtrlFirst = isSelected
                RinnaiDatabase.INSTANCE?.deviceDao()?.update(device)
            })
        }
    }
}
