/*
 * Sets up a settings row that opens the camera screen. It hides the row's value text and, on tap,
 * starts CameraDeviceActivity with this device's id.
 */
package com.pelralia.rinnai.v2.setting

import android.view.View
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.commercial.ui.CameraDeviceActivity
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

internal object CameraDeviceRowBinder :
        Function3<DeviceEntity, View, DeviceSettingActivityV2, Unit> {
    override fun invoke(device: DeviceEntity, thisView: View, activity: DeviceSettingActivityV2) {
        // INVISIBLE, unlike GONE, keeps the text's layout space, so the row's height stays the
        // same.
        thisView.findViewById<TextView>(R.id.tv_value).visibility = View.INVISIBLE
        thisView.setOnClickListener {
            CameraDeviceActivity.show(activity, device.id)
        }
    }
}
