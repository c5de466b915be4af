/*
 * Requests a verification code for the phone number handed over by AccountInputerActivity, checks
 * the entered code, and then opens PassWordSetterActivity. All requests go through LoginViewModel,
 * and the activity only reacts to its counter, msg and succeed LiveData. In onCreate, initData
 * reads the extras first, then the title and views are set up, and the observers are attached
 * before the first code request is sent. The isForget flag is never used here except to pass it on
 * to the next screen.
 */
package com.pelralia.rinnai.furnace.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.xingxing.uikit.BaseActivity
import kotlinx.android.synthetic.main.activity_code_inputer.*

class CodeInputerActivity : BaseActivityV2() {

    // Created on first access. ViewModelProviders scopes it to this activity, so the same instance
    // survives configuration changes.
    private val model: LoginViewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    companion object {
        private const val PHONE_NUMBER = "phoneNumber"

        private const val IS_FORGET = "isForget"

        fun parseIntent(a: BaseActivity, phoneNumber: String, isForget: Boolean): Intent {
            val intent = Intent(a, CodeInputerActivity::class.java)
            intent.putExtra(PHONE_NUMBER, phoneNumber)
            intent.putExtra(IS_FORGET, isForget)
            return intent
        }
    }

    private lateinit var phoneNumber: String
    private var isForget: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_code_inputer

    private fun initData() {
        // The !! throws if the activity was started without parseIntent's extra; initView and
        // getVoice both read this lateinit field.
        phoneNumber = intent.getStringExtra(PHONE_NUMBER)!!
        isForget = intent.getBooleanExtra(IS_FORGET, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initToolbar()
        initView()
        observer()
        // The view itself is passed, not the string; its text was filled from phoneNumber by
        // initView just above.
        model.getVerificationCode(phone_number)
    }

    private fun observer() {
        model.counter.observe(this, Observer {
            verify_code_btn.text = it
            // Resend and voice code become usable only when the counter emits exactly the resend
            // label; any other text, such as a running countdown, blocks both.
            verify_code_btn.isClickable = (it == "重新发送")
            voice_code.isEnabled = (it == "重新发送")
        })

        model.msg.observe(this, Observer {
            makeToast(it)
        })

        // Every succeed emission starts the next screen, passing the number shown on screen and
        // isForget.
        model.succeed.observe(this, Observer {
            startActivity(PassWordSetterActivity.parseIntent(this,phone_number.text.toString(),isForget))
        })

    }

    override val myToolbarTitle: String = "输入验证码"

    fun onResend(view: View) {
        model.getVerificationCode(phone_number)
    }

    private fun initView() {
        phone_number.text = phoneNumber
        code_deleter.setOnClickListener {
            code_inputer.setText("")
        }
        // Voice code stays disabled until the counter first emits the resend label.
        confirm_btn.isClickable = false
        confirm_btn.isEnabled = false
        voice_code.isEnabled = false
        code_inputer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val length = it.length

                    // INVISIBLE rather than GONE keeps the deleter's space in the layout, so the
                    // row does not shift as the user types.
                    if (length > 0) {
                        code_deleter.visibility = View.VISIBLE
                        code_deleter.isEnabled = true
                    } else {
                        code_deleter.visibility = View.INVISIBLE
                        code_deleter.isEnabled = false
                    }

                    // At least four characters are needed: "123" disables confirm and "1234"
                    // enables it. There is no upper bound here.
                    if (length < 4) {
                        confirm_btn.isClickable = false
                        confirm_btn.isEnabled = false
                    } else {
                        confirm_btn.isClickable = true
                        confirm_btn.isEnabled = true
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

    fun onNextStep(view: View) {
        // Both views are handed over, and the ViewModel reads their contents itself.
        model.checkVerificationCode(phone_number,code_inputer)
    }

    fun getVoice(view: View) {
        // Unlike the SMS requests, the voice request takes the stored string rather than the view.
        model.getVoiceVerificationCode(phoneNumber)
    }

}
