/*
 * Shows one restart dialog for its activity when an MqttLostEvent arrives over EventBus. It
 * switches to the UI thread first, and skips showing if the activity is finishing or destroyed or
 * the dialog is already up.
 */
package com.pelralia.xingxing.uikit

import androidx.appcompat.app.AlertDialog
import org.greenrobot.eventbus.Subscribe

class MqttSubscriber(val activity: BaseActivity) {

    val lostDialog by lazy {
        AlertDialog.Builder(activity)
            .setMessage("应用错误，请重启软件！")
            .create()
    }

    @Subscribe
    fun onLostMqttConnection(event: MqttLostEvent) {
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed && !lostDialog.isShowing) {
                lostDialog.show()
            }
        }
    }
}
