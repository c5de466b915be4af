/*
 * Lets the user name a newly set-up thermostat and pick its room type, then saves both through
 * `WifiModel`. `onCreate` first reads the intent extras, then maps each child of `roomChooseRg` to
 * a room code by position and wires up the views and LiveData observers. It also stores the
 * current Wi-Fi SSID and password in the local database. The save button calls `updateThermostat`;
 * when `updated` fires, the local name is rewritten and the screen either returns a result or
 * fetches bindable devices. A non-empty `devList` then leads to the binding dialog.
 */
package com.pelralia.rinnai.thermostat.ui.add

import android.annotation.SuppressLint
import android.app.Activity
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
import com.pelralia.rinnai.furnace.db.dao.MessageDao
import com.pelralia.rinnai.furnace.db.entity.WiFiEntity
import com.pelralia.rinnai.furnace.ui.common.OperationDialog2
import com.pelralia.rinnai.furnace.ui.wifiset.WifiModel
import com.pelralia.rinnai.furnace.ui.wifiset.fragment.WifiPasswordInputFragment
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.ripple.view.wifi.WiFiTypePickActivity
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import kotlinx.android.synthetic.main.set_success_layout_thermostat.*

class SetSuccessThermostatActivity : BaseActivityV2() {
    // Device id from the `DID` extra, or empty if absent; it is used for the server update, the
    // local rename and the bindable-device query.
    private var did: String = ""
    private var name: String? = null
    private var locations: String? = null
    // Currently selected room code, one of `roomTypes`, and the key into `roomTypeMap` for moving
    // the highlight.
    private var chooseRoomType: String = ""
    private val roomTypeMap = HashMap<String, View>()
    // Defaults to true when the extra is missing; true means save and return a result, false means
    // go on to offer device binding.
    private val isConnectFinish: Boolean by lazy {
        intent?.getBooleanExtra(IsConnectFinish, true) ?: true
    }
    private val dao: MessageDao? = RinnaiDatabase.INSTANCE?.messageDao()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        // Child i gets code `roomTypes[i]`, so tapping the third child sets "2"; the group must
        // not have more than the 11 children `roomTypes` covers.
        for (i in 0 until roomChooseRg.childCount) {
            val view = roomChooseRg.getChildAt(i)
            roomTypeMap[roomTypes[i]] = view
            view.setOnClickListener {
                // Clearing the old view first keeps exactly one room view selected.
                roomTypeMap[chooseRoomType]?.isSelected = false
                chooseRoomType = roomTypes[i]
                roomTypeMap[chooseRoomType]?.isSelected = true
            }
        }
        // If the code from the intent has no mapped view, nothing is highlighted.
        roomTypeMap[chooseRoomType]?.isSelected = true

        initView()
        observer()
       // Saves the SSID and password currently held by `WifiPasswordInputFragment`.
       RinnaiDatabase.INSTANCE?.wifidao()
            ?.insert(WiFiEntity(WifiPasswordInputFragment.ssid, WifiPasswordInputFragment.psw))
    }

    private fun initData() {
        did = intent.getStringExtra(DID) ?: ""
        name = intent.getStringExtra(NAME)
        locations = intent.getStringExtra(LOC)
        // A missing room type falls back to "0", matching the default in `parseIntent`.
        chooseRoomType = intent.getStringExtra(RTP) ?: "0"
    }

    // Runs off the main thread and stores the trimmed name against the device id in the local
    // message table.
    private fun updateMessage(devId: String, devName: String) {
        async {
            dao!!.updateDevName(devId, devName.trim())
        }
    }

    private fun observer() {
        // The local name is updated before branching, so both modes keep the database in step with
        // the saved name.
        model.updated.observe(this) {
            updateMessage(did, name_editor.text.toString())

            if (isConnectFinish) {
                val result = Intent()
                result.putExtra(NAME, name_editor.text.toString().trim())
                result.putExtra(RTP, chooseRoomType)
                setResult(Activity.RESULT_OK, result)
                finish()
            } else {
                // The answer arrives through `devList`, observed below.
                model.getCanBindDeviceList(did)
            }
        }
        model.msg.observe(this) {
            makeToast(it)
        }
        model.devList.observe(this) {
            // A null or empty list means nothing to bind, so the flow goes straight back to the
            // type picker.
            if (it == null || it.isEmpty()) {
                if (isConnectFinish) {
                    finishPage()
                } else {
                    finishPage()
                }
            } else {
                showBindDeviceDialog(it.toMutableList())
            }
        }
    }

    private fun finishPage() {
        // `FLAG_ACTIVITY_CLEAR_TOP` removes activities above an existing `WiFiTypePickActivity` in
        // the task, this one included, and returns to it.
        var it = Intent(this, WiFiTypePickActivity::class.java)
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it)
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        setTitle(
            if (isConnectFinish) {
                "房间名称与类型"
            } else {
                "配置成功"
            }
        )
        name_editor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Save is enabled only for non-empty text; a name of only spaces still enables it
                // and is sent trimmed.
                connect_btn.isEnabled = !(p0 == null || p0.isEmpty())
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })
        // `setText` fires `onTextChanged`, so the button state matches the initial name; a null
        // name gives empty text.
        name_editor.setText(name)
        // Puts the cursor after the prefilled name.
        name_editor.setSelection(name_editor.length())
        if (isConnectFinish) {
            finishConnectImg.visibility = View.GONE
            connect_btn.text = "保存"
        }
        connect_btn.setOnClickListener {
            onFinish(it)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.set_success_layout_thermostat
    }

    // Sends the trimmed name, the device id, the locations (empty if absent) and the selected room
    // code; the outcome comes back through the model's LiveData.
    fun onFinish(v: View) {
        did?.let {
            model.updateThermostat(
                    name_editor.text.toString().trim().toString(),
                    it,
                    locations ?: "",
                    chooseRoomType
            )
        }

    }

    // Created lazily on first use, which happens in `observer()` after `super.onCreate`.
    private val model: WifiModel by lazy {
        ViewModelProviders.of(this).get(WifiModel::class.java)
    }

    // Left button skips binding; right button returns to the type picker and then opens
    // `CanBindDeviceActivity` on top of it with the list and device id.
    private fun showBindDeviceDialog(list: MutableList<CanBindDev>) {
        val title = this.resources.getString(R.string.reminder)
        val msg = this.resources.getString(R.string.have_can_bind_device)
        val left = this.resources.getString(R.string.dont_bind)
        val right = this.resources.getString(R.string.sure_bind)
        val leftColor = Color.parseColor("#B3B3B3")
        val rightColor = Color.parseColor("#28B4AD")
        val dialog = OperationDialog2(this@SetSuccessThermostatActivity, title, msg, left, right, leftColor, rightColor, { d, _ ->
            d.dismiss()
            if (isConnectFinish) {
                finishPage()
            } else {
                startActivity(
                    Intent(this@SetSuccessThermostatActivity, WiFiTypePickActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                )
            }
        }, { d, _ ->
            d.dismiss()
            // Started before `CanBindDeviceActivity`, so leaving the binding screen lands on the
            // type picker.
            startActivity(
                Intent(
                    this@SetSuccessThermostatActivity,
                    WiFiTypePickActivity::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
            CanBindDeviceActivity.show(this@SetSuccessThermostatActivity, list, did)
        })

        dialog.show()
    }

    companion object {
        private const val IsConnectFinish: String = "isConnectFinish"
        /**
         * Position-aligned with the children of `roomChooseRg`: index i gives code "i".
         */
        private val roomTypes = arrayOf(
                "0",
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
                "10"
        )
        /**
         * Each room code maps to three drawables: a base icon plus left and right variants. The ""
         * key repeats the icons for "0".
         */
        val icons = mapOf(
                "" to intArrayOf(
                        R.drawable.bed,
                        R.drawable.bed_left,
                        R.drawable.bed_right
                ), "0" to intArrayOf(
                R.drawable.bed,
                R.drawable.bed_left,
                R.drawable.bed_right
        ),
                "1" to intArrayOf(
                        R.drawable.bath,
                        R.drawable.bath_left,
                        R.drawable.bath_right
                ),
                "2" to intArrayOf(
                        R.drawable.wash,
                        R.drawable.wash_left,
                        R.drawable.wash_right
                ),
                "3" to intArrayOf(
                        R.drawable.pull_shower,
                        R.drawable.pull_shower_left,
                        R.drawable.pull_shower_right
                ), "4" to intArrayOf(
                R.drawable.bath_side,
                R.drawable.bath_side_left,
                R.drawable.bath_side_right
        ),
                "5" to intArrayOf(
                        R.drawable.c_bath,
                        R.drawable.c_bath_left,
                        R.drawable.c_bath_right
                ),
                "6" to intArrayOf(
                        R.drawable.bath_pull,
                        R.drawable.bath_pull_left,
                        R.drawable.bath_pull_right
                ),
                "7" to intArrayOf(
                        R.drawable.bath_shower_side,
                        R.drawable.bath_shower_side_left,
                        R.drawable.bath_shower_side_right
                ),
                "8" to intArrayOf(
                        R.drawable.bath_c,
                        R.drawable.bath_c_left,
                        R.drawable.bath_c_right
                ), "9" to intArrayOf(
                R.drawable.body,
                R.drawable.body_left,
                R.drawable.body_right
        ),
                "10" to intArrayOf(
                        R.drawable.wc,
                        R.drawable.wc_left,
                        R.drawable.wc_right
                )
        )
        private const val DID = "did"

        /**
         * Public because the same keys also label the name and room code in the returned result.
         */
        val NAME = "name"
        val LOC = "loc"
        val RTP = "rtp"

        /**
         * Builds the launch intent for this screen; a null or empty `rtp` becomes "0", while "5"
         * stays "5".
         */
        fun parseIntent(context: Context, deviceId: String, name: String, locations: String, isConnectFinish: Boolean, rtp: String?): Intent {
            val it = Intent(context, SetSuccessThermostatActivity::class.java)
            val t = if (rtp.isNullOrEmpty()) {
                "0"
            } else {
                rtp
            }
            it.putExtra(DID, deviceId)
            it.putExtra(NAME, name)
            it.putExtra(LOC, locations)
            it.putExtra(RTP, t)
            it.putExtra(IsConnectFinish, isConnectFinish)
            return it
        }
    }
}
