/*
 * Drives the account flows: requesting SMS or voice codes with a 60-second countdown, checking
 * codes, and registering, resetting or logging in. Password flows pass through getLogin, which
 * stores the phone number and MD5 hash. Their responses land in loginConsumer, which copies the
 * account fields into the KEY_REPOSITORY properties, bumps succeed and opens the MQTT connection.
 * autoLogin and loginSilent reuse the stored phone number and hash.
 */
package com.pelralia.rinnai.furnace.repository.login

import android.annotation.SuppressLint
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.pelralia.rinnai.furnace.RinnaiApplication.Companion.thisRole
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.bean.Login
import com.pelralia.rinnai.furnace.repository.BaseRepo
import com.pelralia.rinnai.furnace.service.account
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.util.Constant.DOWNLOAD
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.ADDRESS
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.AVATAR
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.CITYID
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.DISTRICTID
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.IDENTITY
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.NICKNAME
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.OCCUPATION
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.PASSWORD
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.PHONE_NUMBER
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.PROVINCEID
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.REALNAME
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.SEX
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.TOKEN
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY.USER_ID
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.xingxing.uikit.util.md5
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class LoginRepo : BaseRepo() {

    /**
     * Seconds left before a code can be requested again; -1 means the countdown has ended.
     */
    val count = MutableLiveData<Int>()

    @SuppressLint("CheckResult")
    private val loginConsumer = Consumer<Bean<Login>> {
        if(it.success && it.data!=null && it.data!!.token.isNotEmpty()) {
            it.data?.let {
                TOKEN = it.token
                USER_ID = it.id
                AVATAR = DOWNLOAD + it.avatar
                ADDRESS = it.address
                NICKNAME = it.nickName
                OCCUPATION = it.occupation
                CITYID = it.cityId
                PROVINCEID = it.provinceId
                SEX = it.sex
                DISTRICTID = it.districtId
                REALNAME = it.realName
                IDENTITY = it.identityLevel?:"0"
                thisRole=it.identityLevel?:"0"
                // Posts one more than the current succeed value, so each login arrives as a new,
                // larger number.
                succeed.postValue(successCount())
                // Clears the relogin flag before opening the MQTT connection, and connection
                // messages are forwarded to msg.
                MQTTHelper.reloging=false
                MQTTHelper.instance?.establishMQTTConnectionWithTCP({ str ->
                    msg.postValue(str)
                })
                // Fault codes are refreshed through async only once the account fields are set.
                async {
                    FaultManager.instance.updateCodeList()
                }
            }
        }else{
            msg.postValue(it.message)
        }
    }

    /**
     * Next value the countdown will post. It is reset to 59 before each code request and
     * decremented on each tick.
     */
    private var countMi = -1

    fun getVerificationCode(phone: String) {
        countMi = 59
        // startCount runs only after the server accepts the request, so a failed request starts no
        // countdown.
        netWorkMode(account.getVerificationCode(phone), {
            if (it.success) {
                startCount()
            }
        })
    }

    fun checkVerificationCode(phone: String, code: String) {
        netWorkMode(account.checkVerificationCode(code, phone), {
            if (it.success) {
                succeed.postValue(successCount())
            } else {
                msg.postValue(it.message)
            }
        })
    }

    fun getVoiceVerificationCode(phone: String) {
        countMi = 59;
        netWorkMode(account.getVoiceVerificationCode(phone), {
            if (it.success) {
                startCount()
            }
        })
    }

    private var thisCount: CountDownTimer? = null

    /**
     * Replaces any running timer with a fresh 60 s timer that ticks every second. With countMi at
     * 59 the ticks post 59, 58 and so on down to 0; countMi is then -1, so the timer cancels
     * itself and posts -1.
     */
    private fun startCount() {
        // Cancelling first keeps two timers from posting to count at once when a code is requested
        // again.
        thisCount?.cancel()
        thisCount = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                postFinish()
            }

            override fun onTick(l: Long) {
                postCount(countMi--)
                if (countMi < 0) {
                    this.cancel()
                    postFinish()
                }
            }
        }
        thisCount?.start()
    }

    private fun postCount(i: Int) {
        count.postValue(i)
    }

    private fun postFinish() {
        count.postValue(-1)
    }

    /**
     * Logs in again with the stored phone number and hash, without touching succeed, msg or MQTT.
     * fallback runs when the response reports failure and from execute's second callback, while a
     * successful response with null data updates nothing.
     */
    fun loginSilent(fallback: () -> Unit) {
        // An empty stored identity falls back to level 0.
        val identity = if (IDENTITY.isNotEmpty()) IDENTITY else "0"
        account
                .login(PHONE_NUMBER, PASSWORD, identity)
                .execute(
                        {
                            if (it.success) {
                                it.data?.let {
                                    TOKEN = it.token
                                    USER_ID = it.id
                                    AVATAR = DOWNLOAD + it.avatar
                                    ADDRESS = it.address
                                    NICKNAME = it.nickName
                                    OCCUPATION = it.occupation
                                    CITYID = it.cityId
                                    PROVINCEID = it.provinceId
                                    SEX = it.sex
                                    DISTRICTID = it.districtId
                                    REALNAME = it.realName
                                    IDENTITY = it.identityLevel?:"0"
                                    thisRole=it.identityLevel?:"0"
                                }
                            } else {
                                fallback()
                            }
                        },
                        {
                            fallback()
                        }
                )
    }

    /**
     * Example: succeed holding 2 gives 3, and holding null gives 1.
     */
    private fun successCount(): Int {
        return (succeed.value ?: 0) + 1
    }

    fun registerAndLogin(phoneNumber: String, password: String, ) {
        // Registration sends the MD5 of the password, while getLogin receives the plain text and
        // hashes it itself.
        val observable = account.register(phoneNumber, password.md5())
                .flatMap {
                    if (it.success) {
                        getLogin(phoneNumber, password, "0")
                    } else {
                        msg.postValue(it.message)
                        // completes without emitting, so no login is attempted
                        return@flatMap Observable.create<Bean<Login>> { it.onComplete() }
                    }
                }
        netWorkMode(observable, loginConsumer)
    }

    fun resetAndLogin(phoneNumber: String, password: String) {
        val observable = account.reset(phoneNumber, password.md5())
                .flatMap {
                    if (it.success) {
                        getLogin(phoneNumber, password, "0")
                    } else {
                        msg.postValue(it.message)
                        return@flatMap Observable.create<Bean<Login>> { it.onComplete() }
                    }
                }
        netWorkMode(observable, loginConsumer)
    }

    fun login(phoneNumber: String, password: String, identity: String) {
        // The credentials are stored before the request is sent, whatever the outcome.
        netWorkMode(getLogin(phoneNumber, password, identity), loginConsumer)
    }

    fun autoLogin() {
        val identity = if (IDENTITY.isNotEmpty()) IDENTITY else "0"
        // PASSWORD already holds the stored hash, so it is sent without hashing again.
        netWorkMode(account.login(PHONE_NUMBER, PASSWORD, identity), loginConsumer)
    }

    /**
     * Stores the phone number and hashed password before building the request. They are kept even
     * if the login later fails, and autoLogin and loginSilent reuse them.
     */
    private fun getLogin(phoneNumber: String, password: String, identity: String): Observable<Bean<Login>> {
        PHONE_NUMBER = phoneNumber
        PASSWORD = password.md5()
        return account.login(PHONE_NUMBER, PASSWORD, identity)
    }
}
