/*
 * Fills a settings row with the device name. A click opens DeviceNameUpdateActivity for a result
 * under NAME_SETTING_REQUESTCODE, passing the device id, the name currently shown, the MAC and the
 * room type.
 */
package com.pelralia.rinnai.v2.setting

import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.control.DeviceNameUpdateActivity

object NameBinder : (DeviceEntity, View, DeviceSettingActivityV2) -> Unit {

    override fun invoke(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
        val deviceNameTextView = thisView.findViewById<TextView>(R.id.tvRight)
        // Only names containing this model string have every backslash removed; all other names
        // are shown unchanged.
        val nameStr: String = if (device.name.contains("RB-2RLH1L")) {
            device.name.replace("\\", "")
        } else {
            device.name
        }
        deviceNameTextView.text = nameStr
        deviceNameTextView.visibility = View.VISIBLE

        thisView.setOnClickListener {
            // The label's text is passed rather than device.name, so the edit screen starts from
            // the cleaned name. A null roomType is sent as an empty string.
            activity.startActivityForResult(
                DeviceNameUpdateActivity.parseIntent(
                    activity,
                    device.id,
                    deviceNameTextView.text.toString(),
                    device.mac,
                    device.roomType ?: ""
                ), NAME_SETTING_REQUESTCODE
            )
        }
    }

}
