/*
 * Lets the user rename a device. It reads the device id, name, room type and mac from the
 * launching intent (see parseIntent) and shows the name in an editor capped at 10 characters. On
 * save it sends the name through deviceService, writes it to the local message table and returns
 * the name and room type as the activity result. While the screen is started, a DeleteEvent for
 * this device's mac shows a dialog that closes the screens via finishAllWithout.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.rinnai.thermostat.ui.add.SetSuccessThermostatActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_device_name_update.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlin.math.max

class DeviceNameUpdateActivity : BaseActivityV2() {

    override val myToolbarTitle: String? = "设备名称"

    private lateinit var deviceId: String
    private lateinit var deviceName: String
    private lateinit var roomType: String
    private val dao = RinnaiDatabase.INSTANCE?.messageDao()
    /**
     * Set from the "mac" extra in initData. deleteEvent compares incoming events against it.
     */
    private var mac: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData must come before initView, because initView reads the lateinit deviceName and
        // would throw if it were unset.
        initData()
        initToolbar()
        initView()
    }
    override fun onStart() {
        super.onStart()
        // Registered in onStart and unregistered in onStop, so delete events are only handled
        // while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        // Events for other devices are ignored.
        if (e.mac == mac) {
            // @Subscribe without a thread mode runs on the posting thread, so the dialog is shown
            // via the UI thread.
            runOnUiThread {
                OperationDialog.Builder(this@DeviceNameUpdateActivity).setMessage("很抱歉，您的 ${this@DeviceNameUpdateActivity.deviceName} 设备权限被取消了")
                    .setSubmitButton(getString(R.string.i_know), Color.parseColor("#28B4AD")) {
                        finishAllWithout()
                        dismiss()
                    }.build(true).show()

            }
        }
    }
    private fun initView() {
        name_editor.setText(deviceName)
        // Holds the text from before each edit, so onTextChanged can tell whether the edit made
        // the name longer.
        var beforeStr: String = deviceName
        name_editor.setSelection(name_editor.length())
        name_editor.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeStr = s.toString()
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Save is enabled only for names of 1 to 10 characters.
                save.isEnabled = name_editor.length() in 1..10
                // Reject input that grows the name beyond 10 characters
                if (s.toString().length > beforeStr.length && s.toString().length > 10) {
                    // Example: if the text had 9 characters and a 5-character paste makes 14, it
                    // is cut to max(9, 10) = 10. The nested setText runs the watcher again, but
                    // the length no longer grows, so it stops there.
                    name_editor.setText(s.toString().substring(0, max(beforeStr.length, 10)))
                    // Moves the cursor back to the end after truncating.
                    name_editor.setSelection(name_editor.length())
                }
                // The tint only reflects whether the text is empty, not the 10-character limit.
                if (name_editor.length() == 0) {
                    save.background.setTint(ContextCompat.getColor(this@DeviceNameUpdateActivity, R.color.cecece))
                } else {
                    save.background.setTint(ContextCompat.getColor(this@DeviceNameUpdateActivity, R.color.c_28b4ad))
                }
            }
        })


        save.setOnClickListener {
            val content = name_editor.text.toString()
            if (content.isNotEmpty()) {
                // The update runs on the io scheduler, and its result is handled on the main
                // thread.
                deviceService
                    .update(content, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it.success) {
                            val nextIntent = Intent()
                            nextIntent.putExtra(
                                SetSuccessThermostatActivity.NAME,
                                name_editor.text.toString()
                            )
                            nextIntent.putExtra(SetSuccessThermostatActivity.RTP, roomType)
                            // The local copy is stored trimmed, while the server request and the
                            // result get the untrimmed text.
                            updateMessage(deviceId,name_editor.text.toString())
                            setResult(Activity.RESULT_OK, nextIntent)
                            this@DeviceNameUpdateActivity.finish()
                        } else {
                            // Shows the server's message when it reports failure; the error
                            // callback below shows the exception message.
                            makeToast(it.message)
                        }
                    }, {
                        makeToast(it.message)
                    })

            } else {
                makeToast("名称为必填")
            }
        }
    }
    /**
     * Updates the device name in the local message table through async, storing the trimmed name.
     */
    fun updateMessage(devId:String,name:String){
        async {
            dao!!.updateDevName(devId,name.trim())
        }
    }

    private fun initData() {
        // All four extras are required, because !! throws if any is missing; launch with
        // parseIntent so they are present.
        deviceId = intent.getStringExtra("arg0")!!
        deviceName = intent.getStringExtra("arg1")!!
        roomType = intent.getStringExtra("arg2")!!
        mac = intent.getStringExtra("mac")!!
    }

    companion object {
        /**
         *@function parseIntent 创建跳转该页面的intent对象
         *@param  [a, deviceId, deviceName, mac, roomType]
         *@return android.content.Intent
         */
        fun parseIntent(a: Context, deviceId: String, deviceName: String, mac: String, roomType: String) =
            Intent(a, DeviceNameUpdateActivity::class.java).apply {
                // These keys must match the ones initData reads.
                putExtra("arg0", deviceId)
                putExtra("arg1", deviceName)
                putExtra("arg2", roomType)
                putExtra("mac", mac)
            }
    }

    override fun getLayoutId() = R.layout.activity_device_name_update
}
