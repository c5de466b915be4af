/*
 * Shows the screen after a device is configured, where the user confirms or edits its name. The
 * launch extras come from the companion factories and are read in onCreate. onFinish then sends
 * the rename through WifiModel, and the observers react to the model's LiveData. After a
 * successful update, a normal launch renames the device in the local message table and, for
 * furnace types other than OT, refreshes the device list and offers any bindable devices in a
 * dialog; other types return to the Wi-Fi type picker. Task launches, which include every camera
 * launch, just finish; any message from the model is shown as a toast and leads back to the
 * picker.
 */
package com.pelralia.rinnai.furnace.ui.wifiset

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.CanBindDev
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.ui.common.OperationDialog2
import com.pelralia.rinnai.furnace.ui.control.ControlRepo
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.ripple.view.wifi.WiFiTypePickActivity
import com.pelralia.rinnai.thermostat.ui.add.CanBindDeviceActivity
import com.pelralia.rinnai.v2.util.PRODUCT_FURNACE
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.BaseActivity

import kotlinx.android.synthetic.main.add_set_success.*

import kotlin.jvm.internal.Ref

class SetSuccessActivity : BaseActivity() {

    /**
     * Scoped to this activity, so the observers and the calls made in onFinish share one WifiModel
     * instance.
     */
    private val model: WifiModel by lazy {
        ViewModelProviders.of(this).get(WifiModel::class.java)
    }

    /**
     * False when the extra is missing; parseIntentCamera sets it to true and parseIntent never
     * sets it, and it picks the update path in onFinish.
     */
    private val isCamera: Boolean by lazy { intent?.getBooleanExtra(IsCamera, false) ?: false }
    /**
     * When true, a successful update only closes this screen, skipping the local rename and any
     * navigation; parseIntentCamera always sets it.
     */
    private val showForTask: Boolean by lazy { intent?.getBooleanExtra("showForTask", false) ?: false }
    /**
     * initData replaces a missing extra with an empty string, so after onCreate this holds an id
     * or an empty string rather than null.
     */
    private var did: String? = ""
    private var name: String? = null
    private var dType: String? = null
    private var locations: String? = null
    /**
     * Message table used by updateMessage to keep the stored device name in step with the rename.
     */
    private val dao = RinnaiDatabase.INSTANCE?.messageDao()

    /**
     * initData must run before initView, because initView puts the name read from the intent into
     * the editor.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initView()
        observer()
    }

    private fun initData() {
        did = intent.getStringExtra(DID) ?: ""
        name = intent.getStringExtra(NAME)
        locations = intent.getStringExtra(LOC)
        dType = intent.getStringExtra(DTYPE)
    }

    /**
     * Runs through util.async; the id is trimmed before it is matched, while the caller has
     * already trimmed the name.
     */
    private fun updateMessage(devId: String, devName: String) {
        async {
            dao!!.updateDevName(devId.trim(), devName)
        }
    }

    private fun observer() {
        // Reacts to each value posted to the repository's updated LiveData; the value itself is
        // not read.
        model.updated.observe(this) {
            if (!showForTask) {
                updateMessage(did!!, name_editor.text.toString().trim())
                // Example: a dType that is a key of PRODUCT_FURNACE, other than the OT class id,
                // takes the bind path; OT or an unlisted dType goes straight back to the picker.
                if (PRODUCT_FURNACE.containsKey(dType) && dType != Product.OT.classId) {
                    // The bind screen finds the new device in the local table, which holds it only
                    // after a list refresh.
                    ControlRepo(RinnaiDatabase.INSTANCE!!).getDeviceList { model.getCanBindDeviceList(did!!) }
                } else {
                    val i = Intent(this, WiFiTypePickActivity::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(i)
                }
            } else {
                finish()
            }
        }
        // Any message ends the flow: the toast is shown first, then the user returns to the
        // picker.
        model.msg.observe(this) {
            this.makeToast(it)
            runOnUiThread { finishPage() }
        }
        model.devList.observe(this) {
            // A null or empty list skips the dialog and returns to the picker.
            if (it.isNullOrEmpty()) {
                finishPage()
            } else {
                showBindDeviceDialog(it)
            }
        }
    }

    /**
     * Does not call finish itself; with FLAG_ACTIVITY_CLEAR_TOP, if the picker is already in the
     * back stack, Android closes every activity above it, this one included.
     */
    private fun finishPage() {
        val i = Intent(this, WiFiTypePickActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(i)
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        name_editor.setText(name)
        val beforeStr = Ref.ObjectRef<String?>()
        beforeStr.element = name
        // Puts the cursor at the end of the prefilled name.
        name_editor.setSelection(name_editor.length())
        name_editor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeStr.element = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // the confirm button is only enabled while a name is entered
                connect_btn.isEnabled = !(s == null || s.isEmpty())
            }

            override fun afterTextChanged(s: Editable?) {
                s.toString()
            }
        })
        wifi_set_success_toolbar.setTitle("配置成功").setTitleColor(Color.BLACK)
    }

    override fun getLayoutId() = R.layout.add_set_success
    /**
     * Returns without doing anything when did is null. Otherwise it sends the trimmed editor text,
     * and the camera path sends no location. Example: "  Kitchen " is sent as "Kitchen", and a
     * missing location extra is sent as an empty string.
     */
    fun onFinish(view: View) {
        if (did == null) {
            return
        }
        if (!isCamera) model.update(name_editor.text.toString().trim(), did!!, locations.orEmpty())
        else model.updateTftCamera(name_editor.text.toString().trim(), did!!)

    }

    private fun showBindDeviceDialog(bindDeviceList: List<CanBindDev>) {
        val title = resources.getString(R.string.reminder)
        val content = resources.getString(R.string.current_have_can_bind_thermostat)
        val negativeText = resources.getString(R.string.dont_bind)
        val positiveText = resources.getString(R.string.sure_bind)
        val negativeColor = Color.parseColor("#B3B3B3")
        val positiveColor = Color.parseColor("#28B4AD")
        // Declining only returns to the picker. Confirming starts the picker first and the bind
        // screen second, so the bind screen sits on top of the picker, and then this activity
        // finishes.
        OperationDialog2(
            this,
            title,
            content,
            negativeText,
            positiveText,
            negativeColor,
            positiveColor,
            cancelBlock = { dialog, _ ->
                dialog.dismiss()
                finishPage()
            },
            submitBlock = { dialog, _ ->
                val i = Intent(this@SetSuccessActivity, WiFiTypePickActivity::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                this@SetSuccessActivity.startActivity(i)
                CanBindDeviceActivity.show(this@SetSuccessActivity, bindDeviceList, did!!)
                dialog.dismiss()
                this@SetSuccessActivity.finish()
            }
        ).show()
    }

    /**
     * Intent keys shared by the factories and by initData and the lazy fields; the showForTask key
     * is written as a literal in both places, so both literals must stay the same.
     */
    companion object {
        private const val LOC = "loc"
        private const val IsCamera = "isCamera"
        private const val DID = "did"
        private const val NAME = "name"
        private const val DTYPE = "device_type"

        /**
         * @param context 上下文
         * @param deviceId 设备的did
         * @param name 设备名称
         * @param locations 设备的位置
         * @param dType 设备类型
         * @param showForTask 是否是任务相关的
         * @return Intent
         */
        fun parseIntent(context: Context, deviceId: String, name: String, locations: String, dType: String? = null, showForTask: Boolean = false): Intent {
            val intent = Intent(context, SetSuccessActivity::class.java)
            intent.putExtra(DID, deviceId)
            intent.putExtra(NAME, name)
            intent.putExtra(LOC, locations)
            // dType defaults to null; after an update the observer checks it against
            // PRODUCT_FURNACE to decide whether to look for bindable devices.
            intent.putExtra(DTYPE, dType)
            intent.putExtra("showForTask", showForTask)
            return intent
        }

        /**
         * Camera launches carry no location or device type and always set showForTask, so after
         * updateTftCamera the screen simply finishes.
         */
        fun parseIntentCamera(context: Context, deviceId: String, name: String): Intent {
            val intent = Intent(context, SetSuccessActivity::class.java)
            intent.putExtra(DID, deviceId)
            intent.putExtra(NAME, name)
            intent.putExtra(IsCamera, true)
            intent.putExtra("showForTask", true)
            return intent
        }
    }

}
