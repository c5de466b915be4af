/*
 * Base for activities that lays content under the status bar, keeps each created activity in
 * activityStack and reacts to MQTT-lost events only while in the foreground. onCreate sets the
 * layout flags, inflates the subclass's getLayoutId and adds the activity to the stack, and
 * onDestroy removes it. The subscriber is registered in onResume and unregistered in onPause, so
 * each registration is matched. makeToast turns raw error messages into short user-facing texts.
 */
package com.pelralia.rinnai.furnace

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity: AppCompatActivity() {

    private val subscriber = MqttSubscriber(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent == null) {
            AlertDialog.Builder(this).run {
                setMessage("应用错误，请重启软件！")
                create()
            }
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android6.0及以上让布局延伸到状态栏下方
            this.window.decorView.systemUiVisibility =
                    this.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Returning 0 from getLayoutId skips inflating any layout here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        activityStack.add(this)
    }

    abstract fun getLayoutId(): Int

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(subscriber)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(subscriber)
    }

    override fun onDestroy() {
        super.onDestroy()
        activityStack.remove(this)
    }

    fun makeToast(msg: String?) {
        // A null message shows nothing.
        if (msg != null) {
            // Checked in order, so the first match wins: "SSL handshake time out" hits the SSL
            // branch, not the time-out one.
            if (msg.startsWith("Unable to resolve host")) {
                Toast.makeText(this, "请检查网络是否链接", Toast.LENGTH_LONG).show()
            } else if (msg.contains("SSL") || msg.contains("HTTP") || msg.contains("java")) {
                Toast.makeText(this, "数据异常", Toast.LENGTH_LONG).show()
            } else if (msg.contains("time out")) {
                Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show()
            } else if (msg == "请重新登录") {
                activityStack.reLogin(this)
            } else {
                try {
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
