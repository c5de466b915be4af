/*
 * Adapts login screen input for LoginRepo: each method reads text out of the passed views or
 * strings and hands it to the repo, and counter turns the repo's count into a button label.
 */
package com.pelralia.rinnai.furnace.ui.login

import android.app.Application
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.pelralia.rinnai.furnace.repository.login.LoginRepo
import com.pelralia.rinnai.furnace.ui.BaseViewModel

class LoginViewModel(application: Application) : BaseViewModel<LoginRepo>(LoginRepo(), application) {

    /**
     * A negative count means the countdown is over and yields the fixed resend text; otherwise the
     * number is put in front of a seconds suffix, so 30 becomes "30s后可重发".
     */
    val counter: LiveData<String> = Transformations.map(repo.count) {
        if (it < 0) {
            "重新发送"
        } else {
            "${it}s后可重发"
        }
    }

    fun autoLogin() {
        repo.autoLogin()
    }

    fun getVerificationCode(phoneView: TextView) {
        repo.getVerificationCode(phoneView.text.toString())
    }

    /**
     * Both values are passed on as plain strings, with no trimming or validation here.
     */
    fun checkVerificationCode(phoneView: TextView, code: EditText) {
        repo.checkVerificationCode(phoneView.text.toString(), code.text.toString())
    }

    fun getVoiceVerificationCode(phone: String) {
        repo.getVoiceVerificationCode(phone)
    }

    fun registerAndLogin(phoneNumber: String, password_editor: EditText) {
        repo.registerAndLogin(phoneNumber, password_editor.text.toString())
    }

    fun resetAndLogin(phoneNumber: String, password_editor: EditText) {
        repo.resetAndLogin(phoneNumber, password_editor.text.toString())
    }

    fun login(phoneNumber: EditText, password_editor: EditText, identity: String) {
        repo.login(phoneNumber.text.toString(), password_editor.text.toString(), identity)
    }
}
