/*
 * Account-cancellation screen: it shows the masked phone number and a deadline one day from now,
 * and its logout button opens a confirmation dialog. Confirming runs userLogout on the io
 * scheduler and handles the result on the main thread. A failed response or an error only toasts.
 * Success clears preferences, the database and the stored phone and identity, disconnects MQTT,
 * and opens LoginActivity as a fresh task.
 */
package com.pelralia.rinnai.furnace.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.user
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
import com.pelralia.rinnai.furnace.ui.login.LoginActivity
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar

class LogoutActivity : BaseActivityV2() {
    override val myToolbarTitle: String = "注销账号"

    override fun getLayoutId(): Int {
        return R.layout.activity_logout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatus()
        findViewById<TextView>(R.id.usernumber).run {
            // Needs a number of at least 11 characters or substring throws; for 11 digits the
            // first three and last four stay visible and the middle four become ****.
            text = KEY_REPOSITORY.run {
                "账号: ${PHONE_NUMBER.substring(0, 3)}****${PHONE_NUMBER.substring(7, 11)}，将注销于"
            }
        }
        // May be null if formatting fails, which leaves the label empty.
        findViewById<TextView>(R.id.logout_time).text= getLogoutTime()

        findViewById<TextView>(R.id.logout).setOnClickListener {
            val dialog = OperationDialog.Builder(this)
                .setMessage("确定注销账号？")
                .setSubmitButton("注销并退出", Color.parseColor("#F0525E")) {
                    dismiss()
                    com.pelralia.rinnai.furnace.service.user.userLogout() // qualified: in an Activity `user` is Context.getUser()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe( {
                        // A response that arrives but reports failure only toasts its message;
                        // nothing local is cleared.
                        if (!it.success) {
                            makeToast(it.message)
                        } else {
                            KEY_REPOSITORY.run {
                                PHONE_NUMBER

                                // Local data is wiped only after the server confirms the logout.
                                Preference.clear()
                                RinnaiDatabase.clear()
                                PHONE_NUMBER = ""
                                IDENTITY = ""
                                // Safe call skips the disconnect when getInstance returns null.
                                MQTTHelper.getInstance()?.disconnect()
                                val intent = LoginActivity.parseIntent(this@LogoutActivity)
                                // CLEAR_TASK only takes effect together with NEW_TASK; together
                                // they drop this task's back stack so Back cannot return to the
                                // logged-in screens.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            }
                        }
                    },{
                        makeToast(it.message)
                    })
                }
                .setCancelButton(color = Color.parseColor("#28B4AD"))
                .build()

            dialog.show()
        }
    }

    /**
     * Makes the status bar transparent and lets content draw under it, then, if pad is true,
     * pushes the content view's first child down by the status bar height; with pad false only
     * fitsSystemWindows is set.
     */
    fun setTranslucentStatus(pad:Boolean=true){
        //设置状态栏透明
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent);
        //设置根布局的参数
        WindowCompat.setDecorFitsSystemWindows(window, false);
        var result = 0;
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        result = resources.getDimensionPixelSize(resourceId);
        val mContentView = window.decorView.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT);
        val mChildView: ViewGroup? = mContentView.getChildAt(0) as ViewGroup?;
        val statusBarHeight = result
        if (mChildView != null) {
            //注意不是设置ContentView的FitsSystemWindows, 而是设置ContentView的第一个子View . 使其不为系统View预留空间.
            if (pad) {
                mChildView.setPadding(
                    mChildView.getPaddingLeft(),
                    statusBarHeight,
                    mChildView.getPaddingRight(),
                    mChildView.getPaddingBottom()
                )
            }
            mChildView.fitsSystemWindows = true;
        }
    }

    /**
     * Adds one calendar day to the current local time, e.g. 10:30 today gives 10:30 tomorrow; null
     * is returned only if this throws.
     */
    fun getLogoutTime(): String? {
        try {
             val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            val cal = Calendar.getInstance();//取得当前日期
            cal.add(Calendar.DATE, 1);//日期加一
            return dateFormat.format(cal.time);
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return null;
    }
}
