/*
 * Drives the replacement-alert row of the device settings screen. When the row is bound it reads
 * the stored flag for message type 2 to decide whether the badge is visible. A click stores flag 1
 * for that type and opens the message list of replacement messages for this device. The click
 * handler leaves the badge as it is, so the badge only changes when invoke runs again.
 */
package com.pelralia.rinnai.v2.setting

import android.view.View
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.DeviceMessageEntity
import com.pelralia.rinnai.furnace.repository.message.MessageType
import com.pelralia.rinnai.furnace.ui.message.MessageListActivity
import com.pelralia.rinnai.furnace.util.async

object ReplacementAlertBinder : (DeviceEntity, View, DeviceSettingActivityV2) -> Unit {

    override fun invoke(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
        // Badge is shown while the replacement message (type 2) is still unread
        val messageDao = RinnaiDatabase.INSTANCE?.messageDao()
        val tag = messageDao?.findTag(device.id, 2)
        // The badge is hidden when the DAO or the flag is null. Only a flag of exactly 0 shows it,
        // so a flag of 1 hides it.
        val isShow = (messageDao != null && tag != null && tag == 0)
        thisView.findViewById<View>(R.id.bage).visibility = if (isShow) View.VISIBLE else View.GONE

        thisView.setOnClickListener {
            async {
                // Flag 1 for type 2 is the value the badge check above reads as hidden.
                RinnaiDatabase.INSTANCE?.messageDao()?.saveDeviceMessageFlag(DeviceMessageEntity(device.id, 2, 1))
            }
            activity.startActivity(MessageListActivity.intentFor(activity, MessageType.REPLACE, device.id))
        }
    }
}
