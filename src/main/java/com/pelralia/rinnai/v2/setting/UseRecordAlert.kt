/*
 * Binds the usage record row. It hides both text fields and sets the row height from dpToPx(55,
 * activity). A tap opens UseRecordActivityV2 for the device.
 */
package com.pelralia.rinnai.v2.setting

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity

internal object UseRecordAlert : (DeviceEntity, View, DeviceSettingActivityV2) -> Unit {

    override fun invoke(device: DeviceEntity, rootView: View, activity: DeviceSettingActivityV2) {
        rootView.findViewById<TextView>(R.id.itemTvExplain).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.itemTvContent).visibility = View.GONE
        rootView.findViewById<LinearLayout>(R.id.llClickItem).run {
            val lp = layoutParams
            lp.height = dpToPx(55, activity)
            layoutParams = lp
        }

        rootView.setOnClickListener {
            // The title "使用记录" goes in as the toolbartitle extra, and the device mac as deviceMac.
            activity.startActivity(Intent(activity, UseRecordActivityV2::class.java).putExtra("toolbartitle","使用记录").putExtra("deviceMac",device.mac))
        }
    }

}
