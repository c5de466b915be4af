/*
 * Lets the user share a device with another account by phone number. The device id comes from the
 * launch intent that parseIntent builds. On confirm, an entered number equal to the stored own
 * number is refused with a toast. Otherwise deviceService.share runs, and a successful result
 * shows a toast and closes the screen.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.xingxing.uikit.bindDeleter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_share_device.*

class ShareDeviceActivity : BaseActivityV2() {

    override val myToolbarTitle: String? = "添加分享"

    private var deviceId: String = ""

    companion object {
        /**
         * Builds the intent that starts this screen; the "id" extra key must match the key read in
         * onCreate.
         */
        fun parseIntent(context: Context, deviceId: String): Intent {
            val intent = Intent(context, ShareDeviceActivity::class.java)
            intent.putExtra("id", deviceId)
            return intent
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_share_device

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the activity was started without an "id" extra, so start it through
        // parseIntent.
        deviceId = intent.getStringExtra("id")!!
        confirm_btn.setOnClickListener {
            // A device cannot be shared with the logged-in user's own phone number
            if (phone_number_editor.text.toString() == KEY_REPOSITORY.PHONE_NUMBER) {
                makeToast("该设备不能分享给自己")
            } else {
                // share runs on an IO thread and its result arrives on the main thread; a false
                // success flag shows the response message, and a stream error shows the exception
                // message.
                deviceService
                        .share(phone_number_editor.text.toString(), deviceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bean ->
                            if (bean.success) {
                                Toast.makeText(this, "分享消息已发出", Toast.LENGTH_LONG).show()
                                runOnUiThread {
                                    finish()
                                }
                            } else {
                                makeToast(bean.message)
                            }
                        }, { e ->
                            makeToast(e.message)
                        })
            }
        }
        bindDeleter(phone_number_editor, phone_deleter)
        // Focus starts in the phone field.
        phone_number_editor.requestFocus()
    }
}
