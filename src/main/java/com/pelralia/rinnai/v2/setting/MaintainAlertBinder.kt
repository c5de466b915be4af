/*
 * Drives the maintenance-alert row of the device settings screen. When the row is bound it reads
 * the stored flag for message type 3 to decide whether the badge is visible. A click stores flag 1
 * for that type and opens the message list for this device's maintenance messages. Nothing in the
 * click handler changes the badge, so the badge only updates when invoke runs again.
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

object MaintainAlertBinder : (DeviceEntity, View, DeviceSettingActivityV2) -> Unit {

    override fun invoke(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
        // Badge is shown while the maintenance message (type 3) is still unread
        val messageDao = RinnaiDatabase.INSTANCE?.messageDao()
        val tag = messageDao?.findTag(device.id, 3)
        // A missing DAO or a missing flag hides the badge, and only a stored 0 shows it, so a flag
        // of 1 hides it.
        val isShow = (messageDao != null && tag != null && tag == 0)
        thisView.findViewById<View>(R.id.bage).visibility = if (isShow) View.VISIBLE else View.GONE

        thisView.setOnClickListener {
            async {
                // Writes flag 1 for type 3, which the badge check above treats as not showing.
                RinnaiDatabase.INSTANCE?.messageDao()?.saveDeviceMessageFlag(DeviceMessageEntity(device.id, 3, 1))
            }
            // The list is opened from the same click as the flag write.
            activity.startActivity(MessageListActivity.intentFor(activity, MessageType.MAINTAIN, device.id))
        }
    }
}
