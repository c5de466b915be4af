/*
 * Base screen that, on creation, extends the layout under the system bars and inflates the
 * subclass layout, and gives its subclasses shared helpers. makeToast turns error messages into
 * short toasts. When the message is a token failure, it starts a silent login and hands it reLogin
 * as the callback. reLogin restarts the task at the login screen, and finishAllWithout returns to
 * the control screen. Both tag the intent with relog set to true.
 */
package com.pelralia.xingxing.uikit

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.pelralia.rinnai.furnace.repository.login.LoginRepo
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.ui.login.LoginActivity
import org.greenrobot.eventbus.Subscribe

/**
 * Screens extend this and supply getLayoutId(). A value of 0 skips setContentView, so the subclass sets
 * its own content.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    class NoUseEvent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent == null) {
            AlertDialog.Builder(this)
                .setMessage("应用错误，请重启软件！")
                .create()
            return
        }
        val vis = window.decorView.systemUiVisibility
        // ORs into the current flags so the earlier ones stay; these two let content draw behind
        // the status bar with stable insets.
        window.decorView.systemUiVisibility = vis or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Subscribe
    fun doNothing(eventBus: NoUseEvent) {
        // do nothing！
    }

    fun makeToast(s: String?) {
        if (s == null) return
        // Branch order matters: "java.net.SocketTimeoutException: time out" contains "java", so it
        // shows the network error toast rather than the timeout one.
        when {
            s.startsWith("Unable to resolve host") -> {
                Toast.makeText(this, "请检查网络是否链接", Toast.LENGTH_SHORT).show()
            }
            s.contains("SSL") || s.contains("HTTP") || s.contains("java") -> {
                Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show()
            }
            s.contains("time out") -> {
                Toast.makeText(this, "请求超时，请重试", Toast.LENGTH_SHORT).show()
            }
            // Only these exact messages trigger the silent login.
            s == "请重新登录" || s == "token失效" -> {
                Log.d("relog", "relog position 1")
                Toast.makeText(this, "操作失败，请重试", Toast.LENGTH_SHORT).show()
                LoginRepo().loginSilent {
                    reLogin()
                }
            }
            else -> {
                try {
                    Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    //重新启动LoginActivity（手动重登或被动重登）
    fun reLogin() {
        val i = Intent(this, LoginActivity::class.java)
        // Combined with NEW_TASK, CLEAR_TASK finishes every activity in the task, so LoginActivity
        // starts alone.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.putExtra("relog", true)
        startActivity(i)
    }

    //除了ControlMainActivity不关
    fun finishAllWithout() {
        val i = Intent(this, ControlMainActivity::class.java)
        // If ControlMainActivity is already in the task, the activities above it are finished.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.putExtra("relog", true)
        startActivity(i)
    }
}
