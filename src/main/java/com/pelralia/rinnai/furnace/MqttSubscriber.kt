/*
 * Receives MqttLostEvent through EventBus for one BaseActivity and shows an error dialog on the UI
 * thread. The dialog appears only while the activity is neither finishing nor destroyed.
 */
package com.pelralia.rinnai.furnace

import androidx.appcompat.app.AlertDialog
import org.greenrobot.eventbus.Subscribe

class MqttSubscriber(val activity: BaseActivity) {

    /**
     * Built once and reused, so the isShowing check stops repeated events from stacking dialogs.
     */
    val lostDialog by lazy {
        AlertDialog.Builder(activity).run {
            setMessage("应用错误，请重启软件！")
            create()
        }
    }

    @Subscribe
    fun onLostMqttConnection(event: MqttLostEvent) {
        activity.runOnUiThread {
            //页面正在关闭或已被销毁，就没有必要再弹出dialog了
            if (!activity.isFinishing && !activity.isDestroyed && !lostDialog.isShowing) {
                lostDialog.show()
            }
        }
    }

}
