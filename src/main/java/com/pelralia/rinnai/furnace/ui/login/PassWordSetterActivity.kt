/*
 * Lets the user choose a password for a phone number passed in by intent, either registering a new
 * account or, in forget mode, resetting an existing one. parseIntent builds the intent. onCreate
 * must read the extras before setting up the toolbar and views, since both pick their text from
 * isForget. onRegisterAndLogin validates the field and calls the LoginViewModel, and observer
 * reacts to its msg and succeed LiveData by showing an alert or moving to the main control screen.
 */
package com.pelralia.rinnai.furnace.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.control.gbuilder.ControlMainFragment
import com.pelralia.rinnai.v2.util.showV2AlertDialog
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.xingxing.uikit.BaseActivity
import com.pelralia.xingxing.uikit.bindDeleter
import com.pelralia.xingxing.uikit.bindDisplayer

class PassWordSetterActivity : BaseActivityV2() {

    private lateinit var phoneNumber: String
    private var isForget: Boolean = false

    private val model by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()

        initToolbar()

        initView()

        observer()

    }

    /**
     * Used as the last check in onRegisterAndLogin, after the other rules have passed.
     */
    private fun isPassword(et: EditText): Boolean {
        //最短密码为8
        return et.text.toString().length >= 8
    }

    /**
     * Returns true at the first character outside ASCII letters and digits, so "abc_1" stops at
     * '_'; an empty text returns false.
     */
    private fun hasExChar(str: EditText): Boolean {
        var i = 0
        val strText = str.text.toString()
        while (i < strText.length) {
            val c = strText[i]
            return if (!(c in 'a'..'z' || c in 'A'..'Z' || c in '0'..'9')) {
                true
            } else {
                i++
                continue
            }
        }
        return false
    }

    /**
     * True only when at least one ASCII letter and at least one ASCII digit both appear; other
     * characters are ignored here.
     */
    private fun hasAD(str: EditText): Boolean {
        var i = 0
        var isLetter = false
        var isDigit = false
        val strText = str.text.toString()
        while (i < strText.length) {
            val c = strText[i]
            when {
                c in 'a'..'z' || c in 'A'..'Z' -> isLetter = true
                c in '0'..'9' -> isDigit = true
            }
            i++
        }
        return isLetter && isDigit
    }

    /**
     * Checks run in order, and the first failing one shows its alert: longer than 20, then special
     * characters, then letter plus digit, then the 8-character minimum. For example, "abcd1234"
     * passes every check and goes to registerAndLogin, or to resetAndLogin when isForget is set.
     */
    fun onRegisterAndLogin(view: View) {

        if (findViewById<EditText>(R.id.password_editor).length() > 20) {

            showV2AlertDialog(this, "提示", "确定", "密码最大长度为20位，请您重新输入")

        } else if (hasExChar(findViewById<EditText>(R.id.password_editor))) {

            showV2AlertDialog(this, "提示", "确定", "密码不能包含特殊字符，请您重新输入")

        } else if (!hasAD(findViewById<EditText>(R.id.password_editor))) {

            showV2AlertDialog(this, "提示", "确定", "密码必须同时包含字母和数字，请您重新输入")

        } else if (isPassword(findViewById<EditText>(R.id.password_editor))) {

            if (!isForget) {
                model.registerAndLogin(phoneNumber, findViewById<EditText>(R.id.password_editor))
            } else {
                model.resetAndLogin(phoneNumber, findViewById<EditText>(R.id.password_editor))
            }

        } else {
            showV2AlertDialog(this, "提示", "确定", "请按提示设置密码")
        }
    }


    private fun observer() {

        model.msg.observe(this) {
            showV2AlertDialog(this, "提示", "确定", it)
        }

        // The emitted value is ignored; any emission navigates away.
        model.succeed.observe(this) {

            startActivity(ControlMainFragment.parseIntent(this))
            finishAllWithout()


        }

    }

    private fun initView() {

        // The button starts disabled, and the watcher below enables it once the field has more
        // than 7 characters, matching the minimum in isPassword.
        findViewById<TextView>(R.id.confirm_btn).isClickable = false
        findViewById<TextView>(R.id.confirm_btn).isEnabled = false
        findViewById<EditText>(R.id.password_editor).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.length > 7) {
                        findViewById<TextView>(R.id.confirm_btn).isClickable = true
                        findViewById<TextView>(R.id.confirm_btn).isEnabled = true
                    } else {
                        findViewById<TextView>(R.id.confirm_btn).isClickable = false
                        findViewById<TextView>(R.id.confirm_btn).isEnabled = false

                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        bindDisplayer(
            findViewById(R.id.password_editor),
            findViewById(R.id.password_icon),
            2131231344,
            2131231345
        )

        bindDeleter(
            findViewById(R.id.password_editor),
            findViewById(R.id.password_deleter)
        )

        if (isForget) {
            findViewById<TextView>(R.id.confirm_btn).text = "重置并登录"
        }
    }

    private fun initData() {
        // The !! throws if the intent lacks the phone extra, so this screen must be opened with an
        // intent built by parseIntent.
        phoneNumber = intent.getStringExtra(PHONE_NUMBER)!!
        isForget = intent.getBooleanExtra(IS_FORGET, false)
    }

    override fun initToolbar() {
        super.initToolbar()
        // Set after super.initToolbar(), and depends on initData having already read isForget.
        title = if (isForget) "重置密码" else "注册账号"
    }

    companion object {
        private const val PHONE_NUMBER = "phone_number"
        private const val IS_FORGET = "isForget"
        fun parseIntent(a: BaseActivity, phone: String, isForget: Boolean): Intent {
            return Intent(a, PassWordSetterActivity::class.java)
                .apply {
                    putExtra(PHONE_NUMBER, phone)
                    putExtra(IS_FORGET, isForget)
                }
        }
    }

    override fun getLayoutId(): Int {
        return 2131492937
    }
}
