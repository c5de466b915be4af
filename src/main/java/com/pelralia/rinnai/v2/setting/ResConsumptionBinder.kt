/*
 * Sets only a click handler, which opens CostActivityV2 with the device id under "deviceId" and
 * the class ID under "classId"; binding the row shows no data.
 */
package com.pelralia.rinnai.v2.setting

import android.content.Intent
import android.view.View
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

object ResConsumptionBinder : (DeviceEntity, View, DeviceSettingActivityV2) -> Unit {

    override fun invoke(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
        thisView.setOnClickListener {
            val intent = Intent(activity, CostActivityV2::class.java)
            intent.putExtra("deviceId", device.id)
            intent.putExtra("classId", device.classID)
            activity.startActivity(intent)
        }
    }

}
