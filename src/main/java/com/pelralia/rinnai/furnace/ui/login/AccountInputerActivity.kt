/*
 * Collects a phone number as the first step of either registration or password reset, the choice
 * carried by the isForget flag that parseIntent puts into the launching intent. The flag sets the
 * toolbar title and is handed on unchanged to CodeInputerActivity. A text watcher gates the
 * confirm button on input length, and onGetCode runs the full isPhoneNumber check before moving
 * on, showing a toast otherwise.
 */
package com.pelralia.rinnai.furnace.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.isPhoneNumber
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.xingxing.uikit.BaseActivity
import com.pelralia.xingxing.uikit.bindDeleter
import kotlinx.android.synthetic.main.activity_account_inputer.*

class AccountInputerActivity : BaseActivityV2() {

    companion object {
        private const val IS_FORGET = "isForget"

        /**
         * Callers should start this screen through this intent so the flag sits under the same key
         * that initData reads back.
         */
        fun parseIntent(a: BaseActivity, isForget: Boolean): Intent {
            val intent = Intent(a, AccountInputerActivity::class.java)
            intent.putExtra(IS_FORGET, isForget)
            return intent
        }
    }

    private var isForget : Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_account_inputer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData must run before initToolbar, since the title is chosen from isForget; in the
        // other order the title would always come from the default false branch.
        initData()
        initToolbar()
        initView()
    }

    private fun initData() {
        // A missing extra gives false, which selects the registration title.
        isForget = intent.getBooleanExtra(IS_FORGET,false)
    }

    private  fun initView() {

        // Only clickability is cleared here; the enabled state stays as the layout defines it
        // until the first text change.
        confirm_btn.isClickable = false
        phone_number_editor.bindDeleter(phone_deleter)
        phone_number_editor.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val num = it.length
                    // the confirm button is only usable once an 11-digit number has been typed
                    if (num == 11){
                        confirm_btn.isClickable = true
                        confirm_btn.isEnabled = true
                    } else {
                        confirm_btn.isClickable = false
                        confirm_btn.isEnabled = false
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

        })
    }


    fun onGetCode(view: View) {
        // The watcher checks only length, so an 11-character entry that isPhoneNumber rejects
        // still ends at the toast.
        if (phone_number_editor.isPhoneNumber()){
            // The raw editor text is passed, so the next screen receives exactly what was typed.
            startActivity(CodeInputerActivity.parseIntent(this,phone_number_editor.text.toString(),isForget))
        } else {
            makeToast("请输入正确的手机号")
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        setTitle(if (isForget) "重置密码" else "注册账号")
    }
}
