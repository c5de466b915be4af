package com.pelralia.rinnai.v2.setting

import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.VersionEvent
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.repository.message.MessageType
import com.pelralia.rinnai.furnace.service.deleteDevice
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.control.DeviceSharedListActivity
import com.pelralia.rinnai.furnace.ui.control.gbuilder.DataPusher
import com.pelralia.rinnai.furnace.ui.message.MessageListActivity
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers

/*
 * Setting rows that PRODUCT_DEVICE_SETTING_CONFIG names (::childLockBinder, ...), with only what
 * the rows need.
 */

/** Child lock switch (GBoiler): shows childLock and sends the gbuilder "childLock" toggle on set/. */
fun childLockBinder(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
    val sc = thisView.findViewById<SwitchCompat>(R.id.switch_compat)
    sc.setOnCheckedChangeListener(null)
    // gbuilder switch values: "31" on, "30" off (DataPusher.recirculationSwitch).
    sc.isChecked = device.childLock == "31"
    sc.setOnCheckedChangeListener { _, _ ->
        DataPusher(device.mac, device.authCode, device.classID).childLock()
    }
}

/** Error history: the device's fault messages. */
fun errorHistoryBinder(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
    thisView.setOnClickListener {
        activity.startActivity(MessageListActivity.intentFor(activity, MessageType.TROUBLE, device.id))
    }
}

/** Gas consumption: the statistics screen, as ResConsumptionBinder opens it. */
fun gasConsumptionBinder(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) =
    ResConsumptionBinder(device, thisView, activity)

/** Device sharing: the shared-person list. */
fun deviceShareBinder(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
    thisView.setOnClickListener {
        activity.startActivity(DeviceSharedListActivity.parseIntent(activity, device.id, device.mac))
    }
}

/** Delete: confirm, then V1/device/delete (Device.deleteDevice) and close the screen. */
fun deviceDeleteBinder(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
    thisView.setOnClickListener {
        showV2AlertDialog(activity, "删除设备", activity.getString(R.string.confirm), activity.getString(R.string.cancel),
            "确定删除该设备吗？", listener = DialogInterface.OnClickListener { d, which ->
                d.dismiss()
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deviceService.deleteDevice(device.id, device.mac, !device.share)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.success) activity.finishAllWithout() else makeToast(activity, it.message)
                        }, { makeToast(activity, it.message) })
                }
            })
    }
}

/** The 4G module reports no version of its own in VersionEvent: its firmware rides the Wi-Fi one. */
fun wifi4gVersionCmp(code: String, v: VersionEvent) = WifiVersionNewer(code, v)

fun wifi4gVersionGet(v: VersionEvent): String? = WifiSoftVersionGetter(v)
