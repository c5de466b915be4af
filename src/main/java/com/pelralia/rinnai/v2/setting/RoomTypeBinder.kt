/*
 * Puts the device name in the row's right-hand text. A click opens SetSuccessThermostatActivity
 * for a result with the id, name, an empty string, true and roomType.
 */
package com.pelralia.rinnai.v2.setting

import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.thermostat.ui.add.SetSuccessThermostatActivity

object RoomTypeBinder : (DeviceEntity, View, DeviceSettingActivityV2) -> Unit {

    override fun invoke(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
        val tvRight = thisView.findViewById<TextView>(R.id.tvRight)
        // Unlike NameBinder, backslashes are not removed from the name here.
        tvRight.text = device.name
        tvRight.visibility = View.VISIBLE
        thisView.setOnClickListener {
            // This uses the same request code as NameBinder, so the result handler cannot tell
            // these two launches apart by the code alone.
            activity.startActivityForResult(
                SetSuccessThermostatActivity.parseIntent(
                    activity,
                    device.id,
                    device.name,
                    "",
                    true, device.roomType
                ), NAME_SETTING_REQUESTCODE
            )
        }
    }

}
