package com.pelralia.rinnai.furnace.ui.login

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import cn.jpush.android.api.JPushInterface

import com.pelralia.rinnai.commercial.waterdispenser.ClientManagerActivity
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.bean.LoginIdentity
import com.pelralia.rinnai.furnace.ui.bindDisplayer
import com.pelralia.rinnai.furnace.ui.isPhoneNumber
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
import com.pelralia.rinnai.furnace.ui.control.gbuilder.ControlMainFragment
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.v2.util.showPrivatePolicyDialog
import com.pelralia.xingxing.uikit.BaseActivity
import com.pelralia.xingxing.uikit.bindDeleter

import kotlinx.android.synthetic.main.activity_login.*

import kotlin.random.Random
import kotlin.system.exitProcess

class LoginActivity : BaseActivity() {

    /**
     * Created lazily on first use. Because it is not cancelable, it stays up until one of the
     * observers or onDestroy dismisses it.
     */
    private val pd: ProgressDialog by lazy {
        ProgressDialog(this).apply {
            setMessage("正在登录请稍后")
            setCancelable(false)
        }
    }

    private val model: LoginViewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val relog = intent.getBooleanExtra("relog", false)
        val ja4 = intent.getBooleanExtra("ja4", false)

        // The radio states are set before the listener is attached, so restoring them here does
        // not trigger a restart.
        test_server.isChecked = KEY_REPOSITORY.APP_SERVER_TYPE == 1
        server.isChecked = KEY_REPOSITORY.APP_SERVER_TYPE == 0
        // The group is hidden, so the restart branch below only runs if the group is made visible.
        debug_server.visibility = View.GONE
        // Either choice stores the server type and then ends the process after 300 ms, leaving
        // time for the toast. The stored type only takes effect once the app starts again.
        debug_server.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.test_server -> {
                    KEY_REPOSITORY.APP_SERVER_TYPE = 1
                    Toast.makeText(this, "请重启APP!", Toast.LENGTH_SHORT).show()
                    debug_server.postDelayed({
                        exitProcess(0)
                    }, 300)
                }
                else -> {
                    KEY_REPOSITORY.APP_SERVER_TYPE = 0
                    Toast.makeText(this, "请重启APP!", Toast.LENGTH_SHORT).show()
                    debug_server.postDelayed({
                        exitProcess(0)
                    }, 300)
                }
            }
        }
        initRootView()
        initInputPanel()
        initView()
        observer()
        privacy_protection.setOnClickListener {
            startActivity(Intent(this, ServiceTermActivity2::class.java))
        }
        user_service.setOnClickListener {
            startActivity(Intent(this, ServiceTermActivity::class.java))
        }
        // ja4 picks the "logged in on another device" message; relog alone gives the "login
        // expired" message.
        val msg = if (!ja4) "登录失效，请重新登录" else "该账号已在其它设备登录，请重新登录"
        // Counts as logged in only when both the stored phone number and the stored password are
        // non-empty.
        val hasLogin = KEY_REPOSITORY.PHONE_NUMBER != "" && KEY_REPOSITORY.PASSWORD != ""
        // When the caller asked for a re-login, the dialog's button only dismisses, no automatic
        // login is started, and the user stays on the form to enter the password.
        if (hasLogin && (relog || ja4)) {
            OperationDialog.Builder(this)
                .setMessage(msg)
                .setSubmitButton(
                    getString(R.string.login), ContextCompat.getColor(this, R.color.btn_enable)
                ) { _ ->
                    dismiss()
                }
                .build(true)
                .show()
        } else if (hasLogin) {
            // Hiding the identity choice means onLogin sends level "0" for this session.
            identityLevel.visibility = View.INVISIBLE
            splash.visibility = View.VISIBLE
            // If neither observer fires within 7000 ms, loginTimeOut posts a timeout message, and
            // the msg observer hides the splash.
            splash.postDelayed(loginTimeOut, 7000)
            model.autoLogin()
        } else {
            // The preference defaults to true, so a fresh install with no stored credentials sees
            // the privacy dialog.
            if (Preference.prefs.getBoolean("show_service_policy", true)) {
                showPrivatePolicyDialog(this)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request code 16, the first five results must all be granted. Auto-login is then
        // retried with the progress dialog, but only when credentials are stored.
        if (requestCode == 16) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED
                && grantResults[4] == PackageManager.PERMISSION_GRANTED
            ) {
                if (KEY_REPOSITORY.PHONE_NUMBER != "" && KEY_REPOSITORY.PASSWORD != "") {
                    pd.show()
                    model.autoLogin()
                }
            } else {
                makeToast("权限被拒绝部分功能无法使用")
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    private fun initView() {
        login_btn_d.visibility = View.VISIBLE
        login_btn.visibility = View.INVISIBLE
        login_btn.setOnClickListener {
            onLogin(it)
        }
        // The watchers are attached before the stored number is filled in, so setText immediately
        // re-runs the button rule for the prefilled value.
        password_editor.addTextChangedListener(passwordWatcher)
        phone_editor.addTextChangedListener(phoneWatcher)
        phone_editor.setText(KEY_REPOSITORY.PHONE_NUMBER)
        phone_editor.setSelection(phone_editor.text.length)
    }

    private fun observer() {
        // On success, when a phone number is stored, a background thread waits 3 s and then
        // registers the phone number as the push alias with a random sequence number, unless push
        // is stopped. The screen finishes before the next activity starts. Role "1" goes to the
        // client manager screen; any other role goes to the control screen.
        model.succeed.observe(this) {
            if (!TextUtils.isEmpty(KEY_REPOSITORY.PHONE_NUMBER)) {
                Thread {
                    SystemClock.sleep(3000)
                    if (!JPushInterface.isPushStopped(this)) {
                        JPushInterface.setAlias(applicationContext, Random(System.currentTimeMillis()).nextInt(), KEY_REPOSITORY.PHONE_NUMBER)
                    }
                }.start()
            }
            pd.dismiss()
            splash.removeCallbacks(loginTimeOut)
            splash.visibility = View.GONE
            finish()
            if (RinnaiApplication.thisRole == "1") {
                val intent = Intent(this, ClientManagerActivity::class.java)
                //根据用户角色跳转到用户管理界面
                intent.putExtra("toolbartitle", "")
                startActivity(intent)
            } else {
                startActivity(ControlMainFragment.parseIntent(this))
            }
        }
        // Handles server errors and the timeout alike. Removing the callback stops a still-pending
        // timeout from posting a second message after an error.
        model.msg.observe(this) {
            makeToast(it)
            splash.removeCallbacks(loginTimeOut)
            splash.visibility = View.GONE
            pd.dismiss()
        }
    }

    private fun initInputPanel() {
        bindDeleter(phone_editor, phone_deleter)
        bindDeleter(password_editor, password_deleter)
        bindDisplayer(password_editor, password_show)
    }

    /**
     * Public and shared by onCreate and both observers: it is scheduled on splash and cancelled
     * with the same instance, so removeCallbacks only works because this one object is reused.
     */
    val loginTimeOut = Runnable {
        model.msg.postValue("登录超时")
    }

    private fun initRootView() {
        // The full display height is read once, and every layout pass compares it with the current
        // visible frame.
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val displayHeight = dm.heightPixels
        // Fires on every layout change, including the keyboard opening and closing, so the
        // translation follows the keyboard both ways.
        root.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            val heightDifference = displayHeight - rect.bottom
            val overflow = heightDifference - displayHeight * 0.3f
            // Example: displayHeight 2000 and rect.bottom 1200 give a difference of 800 and overflow =
            // 800 - 600 = 200, so root moves up 200 px. Gaps of 50 px or less, or not over 30% of
            // the height, reset the translation.
            if (heightDifference > 50 && overflow > 0.0f) {
                root.translationY = -overflow
            } else {
                root.translationY = 0.0f
            }
        }
    }

    /**
     * Opens MyDialog. Confirm starts account registration, cancel closes the dialog, and the two
     * remaining callbacks open the privacy and service terms pages.
     */
    fun register(view: View) {
        val dialog = MyDialog(this@LoginActivity)
        dialog.setOnClickBottomListener(object : MyDialog.OnClickBottomListener {
            override fun onPositiveClick() {
                startActivity(Intent(this@LoginActivity, AccountInputerActivity::class.java))
            }

            override fun onNegativeClick() {
                dialog.dismiss()
            }

            override fun yinsiClick() {
                startActivity(Intent(this@LoginActivity, ServiceTermActivity2::class.java))
            }

            override fun fuwuClick() {
                startActivity(Intent(this@LoginActivity, ServiceTermActivity::class.java))
            }
        })
        dialog.create()
        dialog.show()
    }

    fun onForget(view: View) {
        // The true flag reuses the account input screen for password recovery.
        startActivity(AccountInputerActivity.parseIntent(this, true))
    }

    private fun onLogin(v: View) {
        // A visible login_btn_d means the watchers' rule (11-character phone, password of at least
        // 8) is not met, so the click is ignored.
        if (login_btn_d.visibility == View.VISIBLE) return
        // Checks run in a fixed order: password length, agreement checkbox, phone format, empty
        // password. Only the first failing check is shown.
        if (password_editor.text.length > 20) {
            makeToast("密码最大长度为20位，请您重新输入")
            return
        }
        if (!checkBox.isChecked) {
            makeToast("请先勾选同意后再登录")
            return;
        }
        //手机号码不正确
        if (!phone_editor.isPhoneNumber()) {
            makeToast("请输入正确的手机号")
            return
        } else if (password_editor.text.run { length <= 0 }) { //密码为空判断
            makeToast("请输入密码")
            return
        }
        // The progress dialog is shown before the call and is dismissed by whichever observer
        // reports the outcome.
        pd.show()
        // An identity level is sent only when the panel is visible, a tier is checked, and its tag
        // is a LoginIdentity. In every other case level "0" is sent.
        if (identityLevel.visibility == View.VISIBLE) {
            val selectedTag = when {
                auth_two.isChecked -> {
                    auth_two.tag
                }
                auth_three.isChecked -> {
                    auth_three.tag
                }
                else -> null
            }
            if (selectedTag != null && selectedTag is LoginIdentity) {
                model.login(phone_editor, password_editor, selectedTag.identityLevel)
                return
            }
        }
        model.login(phone_editor, password_editor, "0")
    }

    /**
     * Enables login only when the phone has exactly 11 characters and the password has 8 or more.
     * For example, 11 and 7 keep the disabled button, while 11 and 8 enable it.
     */
    private val phoneWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (phone_editor.length() == 11 && password_editor.length() > 7) {
                    login_btn.visibility = View.VISIBLE
                    login_btn_d.visibility = View.INVISIBLE
                } else {
                    login_btn_d.visibility = View.VISIBLE
                    login_btn.visibility = View.INVISIBLE
                }
            }
        }

    /**
     * Uses the same rule as phoneWatcher, so editing either field re-evaluates the button.
     */
    private val passwordWatcher =
        object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (phone_editor.length() == 11 && password_editor.length() > 7) {
                    login_btn.visibility = View.VISIBLE
                    login_btn_d.visibility = View.INVISIBLE
                } else {
                    login_btn_d.visibility = View.VISIBLE
                    login_btn.visibility = View.INVISIBLE
                }
            }
        }

    override fun onDestroy() {
        // Dismissing here keeps the non-cancelable dialog from staying attached to a destroyed
        // window.
        pd.dismiss()
        super.onDestroy()
    }

    companion object {

        /**
         * No extras are added, so relog and ja4 read as false, and onCreate either auto-logs in or
         * shows the privacy dialog.
         */
        fun parseIntent(a: Activity): Intent {
            return Intent(a, LoginActivity::class.java)
        }

    }

}
