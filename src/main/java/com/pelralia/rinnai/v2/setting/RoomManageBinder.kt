/*
 * Decides whether the room-management row works, based on the device's sharePerson. For the owner
 * case a click opens RoomManageActivity with the device MAC. Otherwise the label is recolored and
 * clicks do nothing.
 */
package com.pelralia.rinnai.v2.setting

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.heating_furnace.room_manage.RoomManageActivity

object RoomManageBinder : (DeviceEntity, View, DeviceSettingActivityV2) -> Unit {

    override fun invoke(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
        // Only the owner (not a shared device) may manage rooms
        if (device.sharePerson == "") {
            thisView.setOnClickListener {
                RoomManageActivity.show(activity, device.mac)
            }
        } else {
            // An empty listener replaces any listener set earlier on this view, so the row still
            // takes clicks but nothing opens.
            thisView.setOnClickListener { }
            thisView.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor("#DBDCDC"))
        }
    }

}
