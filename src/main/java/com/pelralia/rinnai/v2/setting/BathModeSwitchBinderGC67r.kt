/*
 * Binds this model's bath fill reminder switch to the "bath_mode_notify" preference, gated on
 * notification permission. The switch starts from the stored value combined with the system
 * notification state. The listener then persists each toggle as 1 or 0. Switching on without
 * permission shows a dialog that can open the app's notification settings page.
 */
package com.pelralia.rinnai.v2.setting

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.v2.util.showV2AlertDialog

internal object BathModeSwitchBinderGC67r : (DeviceEntity, View, DeviceSettingActivityV2) -> Unit {

    override fun invoke(entity: DeviceEntity, thisView: View, v: DeviceSettingActivityV2) {
        val sc: SwitchCompat = thisView.findViewById(R.id.sc_bath)

        val enableNotice = Preference.prefs.getInt("bath_mode_notify", -1)
        val notice = NotificationManagerCompat.from(thisView.context)
        // This runs before the listener is set, so it triggers no write. An unset key reads -1,
        // which starts the switch on when notifications are enabled. A stored 0 starts it off.
        sc.isChecked = (notice.areNotificationsEnabled()) && enableNotice != 0
        sc.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val permissionInfo = notice.areNotificationsEnabled()
                if (!permissionInfo) {
                    val context = thisView.context
                    // The run block executes as soon as the dialog is shown, not on a button
                    // press. It saves 0 and unchecks the switch, which re-enters this listener
                    // with false.
                    showV2AlertDialog(context, "浴缸注水提醒", "允许", "取消", "注水提醒需要通知权限。是否允许开启应用通知？") { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            val intent = Intent()

                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                            context.startActivity(intent)
                        }
                        dialog.dismiss()
                    }.run {
                        // 不允许开始通知，重置供水提醒
                        Preference.prefs.edit().putInt("bath_mode_notify", 0).apply()
                        sc.isChecked = false
                    }
                } else {
                    // isChecked is true in this branch, so the stored value is always 1.
                    Preference.prefs.edit().putInt("bath_mode_notify", if (isChecked) 1 else 0)
                            .apply()
                }
            } else {
                Preference.prefs.edit().putInt("bath_mode_notify", 0).apply()
            }
        }
    }
}
