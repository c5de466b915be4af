/*
 * Opens the settings screen for the current device. Virtual devices get a toast instead. Otherwise
 * the device is looked up by mac in the local database, and nothing happens if the database
 * instance or the record is absent.
 */
package com.pelralia.rinnai.webview.heating

import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2

private class EnterSettingAction(
    private val view: DeviceWebView2
) : () -> Unit {
    override fun invoke() {
        if (view.deviceModel.isVirtual()) {
            view.showToast("虚拟设备不可进入设置页面")
            return
        }

        val mac = view.deviceModel.mac
        val dev = RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice(mac)
        if (dev != null) {
            DeviceSettingActivityV2.openDeviceSetting(view.requireActivity(), dev.mac, dev.classID)
        }
    }

}

/** The bridge's handler for this action (the class is private to this file). */
fun enterSettingClick(view: DeviceWebView2): () -> Unit = EnterSettingAction(view)
