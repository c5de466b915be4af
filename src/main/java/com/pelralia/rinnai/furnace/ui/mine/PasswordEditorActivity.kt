/*
 * Lets a signed-in user change their password. The save button is enabled only while both the
 * current and new password fields hold at least 8 characters. Tapping save checks the MD5 of the
 * current password against the stored value. It then rejects a new password that is longer than 20
 * characters, contains anything besides ASCII letters and digits, or lacks a letter or a digit. A
 * new password that passes is sent as an MD5 hash. On success, preferences, the database and the
 * MQTT connection are cleared, and the login screen opens in a fresh task.
 */
package com.pelralia.rinnai.furnace.ui.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.service.user
import com.pelralia.rinnai.furnace.ui.bindDisplayer
import com.pelralia.rinnai.furnace.ui.login.LoginActivity
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.xingxing.uikit.util.md5
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PasswordEditorActivity : BaseActivityV2() {

    override fun getLayoutId(): Int = 2131492938

    override val myToolbarTitle: String? = "修改密码"

    companion object {

        fun parseIntent(context: Context): Intent {
            return Intent(context, PasswordEditorActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
    }

    // 密码格式是否正确
    private fun isPassword(text: EditText): Boolean {
        // Only the minimum of 8 is checked here; the 20-character limit is enforced in the save
        // handler.
        return text.text.toString().length >= 8
    }

    //包含特殊字符
    private fun hasExChar(text: EditText): Boolean {
        val source = text.text.toString()
        val chars = source.toCharArray()
        for (char in chars) {
            // Anything outside these ASCII ranges counts, so a space, punctuation or a non-ASCII
            // letter returns true at the first hit, as in "abc 1234".
            if ((char !in 'a'..'z') && (char !in 'A'..'Z') && (char !in '0'..'9')) {
                return true
            }
        }
        return false
    }


    //包含字母和数字
    private fun hasAD(text: EditText): Boolean {
        val source = text.text.toString()
        var hasA = false
        var hasD = false
        val chars = source.toCharArray()
        // For example, "abc12345" sets both flags, while "abcdefgh" leaves hasD false.
        for (char in chars) {
            if ((char in 'a'..'z') || (char in 'A'..'Z')) {
                hasA = true
            }
            if (char in '0'..'9') {
                hasD = true
            }
        }
        return hasA && hasD
    }


    @SuppressLint("CheckResult")
    private fun initView() {
        bindDisplayer(findViewById(R.id.p_editor), findViewById(R.id.password_icon_origin))

        bindDisplayer(findViewById(R.id.n_editor), findViewById(R.id.password_icon))

        // Both watchers run the same check, so editing either field re-evaluates the button from
        // the lengths of both.
        findViewById<EditText>(R.id.n_editor).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // For example, a 7-character current password and a 10-character new one keep the
                // button disabled.
                findViewById<TextView>(R.id.save).isEnabled = !(findViewById<EditText>(R.id.p_editor).length() < 8 || findViewById<EditText>(R.id.n_editor).length() < 8)
            }
        })

        findViewById<EditText>(R.id.p_editor).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.save).isEnabled = !(findViewById<EditText>(R.id.p_editor).length() < 8 || findViewById<EditText>(R.id.n_editor).length() < 8)
            }
        })

        findViewById<TextView>(R.id.save).setOnClickListener {
            val password = findViewById<EditText>(R.id.p_editor).text.toString()
            // The stored password is kept as an MD5 hash, so the typed value is hashed before
            // comparing; a mismatch stops before any new-password rule runs.
            if (password.md5() != KEY_REPOSITORY.PASSWORD) {
                showV2AlertDialog(this, "提示", "确定", "密码错误")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.n_editor).length() > 20) {
                showV2AlertDialog(this, "提示", "确定", "密码最大长度为20位，请您重新输入")
                return@setOnClickListener
            }

            if (hasExChar(findViewById(R.id.n_editor))) {
                showV2AlertDialog(this, "提示", "确定", "密码不能包含特殊字符，请您重新输入")
                return@setOnClickListener
            }
            if (!hasAD(findViewById(R.id.n_editor))) {
                showV2AlertDialog(this, "提示", "确定", "密码必须同时包含字母和数字，请您重新输入")
                return@setOnClickListener
            }
            // A new password shorter than 8 characters does nothing here, and no dialog is shown.
            if (isPassword(findViewById(R.id.n_editor))) {
                // The call runs on the IO scheduler and its result arrives on the main thread,
                // because the callbacks show dialogs and start an activity.
                val observable = com.pelralia.rinnai.furnace.service.user.setUser(password = findViewById<EditText>(R.id.n_editor).text.toString().md5())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                observable.subscribe({
                    if (it.success) {
                        // The phone number is read before the clears and written back after them,
                        // so it survives the wipe.
                        val phoneNumber = KEY_REPOSITORY.PHONE_NUMBER
                        Preference.clear()
                        RinnaiDatabase.clear()
                        KEY_REPOSITORY.PHONE_NUMBER = phoneNumber
                        MQTTHelper.getInstance()?.disconnect()
                        val intent = LoginActivity.parseIntent(this)
                        // CLEAR_TASK together with NEW_TASK discards the existing task, so Back
                        // cannot return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } else {
                        // A response with success set to false shows the server's message; the
                        // lambda below shows the message of an error raised by the call.
                        showV2AlertDialog(this, "提示", "确定", it.message)
                    }
                }) {
                    showV2AlertDialog(this, "提示", "确定", it.message)
                }
            }
        }
    }
}
