/*
 * Binds the reminder interval row. It shows whether push notifications are on and the device's
 * interval in minutes, and a tap opens TimeIntervalDialog. A value picked in the dialog arrives
 * through the activity-scoped TimeIntervalViewModel. Its observer sends the device mac and the
 * value to deviceService.setUserSelectedType, then shows the interval the server echoes back.
 */
package com.pelralia.rinnai.v2.setting

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.webview.cook.TimeIntervalDialog
import com.pelralia.rinnai.webview.cook.TimeIntervalViewModel
import io.reactivex.functions.Consumer

internal object TimeIntervalAlert : (DeviceEntity, View, DeviceSettingActivityV2) -> Unit {

    override fun invoke(device: DeviceEntity, rootView: View, activity: DeviceSettingActivityV2) {
        val tv: TextView = rootView.findViewById(R.id.itemTvContent)
        val tvExplain: TextView = rootView.findViewById(R.id.itemTvExplain)
        rootView.findViewById<LinearLayout>(R.id.llClickItem).run {
            val lp = layoutParams
            lp.height = dpToPx(90, activity)
            layoutParams = lp
        }
        tvExplain.visibility = View.VISIBLE
        val isJpushNotify = if (isJpush(activity)) "已开启" else "已关闭"
        tvExplain.text =
            "推送通知$isJpushNotify${"，请到\"我的\"-\"设置\"-\"消息推送\"开关进行变更。"}"

        tv.visibility = View.VISIBLE
        // The model is kept in the timeViewModel property and scoped to the activity. The observer
        // below is tied to the activity's lifecycle.
        timeViewModel = ViewModelProvider(activity).get(TimeIntervalViewModel::class.java)
        timeViewModel.selectedTimeIntervalData.observe(activity, Observer {
            deviceService.setUserSelectedType(mapOf("mac" to device.mac, "timeCell" to it.toString()))
                .execute(Consumer<Bean<Map<String, String>>> {
                    if (it.success) {
                        val str = it.data
                        // Only a successful response updates the label. A null data map renders as
                        // "null分钟".
                        tv.text = "${str?.get("timeCell")}分钟"
                    }
                })
        })
        // While push is off, the content label shows the off status instead of the interval.
        if (isJpushNotify.contains("已关闭")) {
            tv.text = isJpushNotify
        } else {
            tv.text = "${device.timeCell}分钟"
        }
        rootView.setOnClickListener {
            // isJpush is evaluated again on every tap. Turning push on later unlocks the dialog
            // without rebinding the row.
            if (isJpush(activity)) {
                TimeIntervalDialog().apply {
                    show(activity.supportFragmentManager, tag)
                }
            } else {
                Toast.makeText(activity, "请先开启推送通知！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
