/*
 * Shows a remote-control screen for one OT-class device. The activity reads a MAC and an auth code
 * from its launch Intent and installs them in the shared DataPusher singleton. It then observes
 * the view model's device LiveData, and each emitted device updates the summer/winter toggle,
 * toolbar, weather panel, both thermometer rings and a fault-code dialog. onStart asks the model
 * to look the device up by DataPusher.instance.mac, so onCreate must set that instance first.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.control.gbuilder.DataPusher
import com.pelralia.rinnai.furnace.ui.control.gbuilder.GBuilderBaseActivity
import com.pelralia.rinnai.furnace.ui.control.gbuilder.GBuilderModel
import com.pelralia.rinnai.furnace.ui.control.gbuilder.OTRingThermometerViewPlus
import com.pelralia.rinnai.furnace.ui.control.gbuilder.checkBitQ85
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.Product
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_ot_remote_control.*

class OtRemoteControlActivity : GBuilderBaseActivity() {

    private val model: GBuilderModel by lazy {
        ViewModelProviders.of(this)[GBuilderModel::class.java]
    }

    private var errorCodeDialog: ErrorCodeDialog? = null

    // Last error code handed to preCodeConfirm; starting at "0" means a first device reporting "0"
    // does not count as a change.
    private var preCode: String = "0"

    // Mirrors bit 7 of the device's operation mode, but the toggle handler also flips it locally
    // before any device update arrives.
    private var isSummer: Boolean = false

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun parseIntent(context: Context, mac: String, authCode: String): Intent {
            val intent = Intent(context, OtRemoteControlActivity::class.java)
            intent.putExtra("MAC_ADDRESS", mac)
            intent.putExtra("AUTHCODE", authCode)
            return intent
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ot_remote_control

    override var device: DeviceEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so DataPusher is still constructed with them.
        val mac = intent.getStringExtra("MAC_ADDRESS") ?: ""
        val authCode = intent.getStringExtra("AUTHCODE") ?: ""

        initContent()
        // Replaces the shared instance on every creation; onStart and all click handlers read the
        // MAC from it.
        DataPusher.instance = DataPusher(mac, authCode, Product.OT.classId)
        model.device.observe(this) {
            if (it == null) return@observe

            // bit 7 of the operation mode marks summer mode
            isSummer = it.operationMode.checkBitQ85(7)

            if (!isSummer) {
                toggle_button.setImageResource(R.mipmap.g_build_switch2)
            } else {
                toggle_button.setImageResource(R.mipmap.g_build_switch1)
            }

            refresh(it)
        }
        // Sends "00" to leave summer mode or "01" to enter it, and swaps the icon at once instead
        // of waiting for the next device emission.
        toggle_button.setOnClickListener {
            if (isSummer) {
                DataPusher.instance.summerWinter("00")
                toggle_button.setImageResource(R.mipmap.g_build_switch2)
                isSummer = false
            } else {
                DataPusher.instance.summerWinter("01")
                toggle_button.setImageResource(R.mipmap.g_build_switch1)
                isSummer = true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        model.findDeviceByMac(DataPusher.instance.mac)
    }

    private fun initContent() {
        Glide.with(this).load(R.mipmap.ot_burning).into(buringImg)
        heating.setOnClickListener {
            // Heating settings open only outside summer mode; hot water always opens, passing
            // !isSummer as the extra flag.
            if (!isSummer)
                startActivity(
                    ThermostatActivity.parseIntent(
                        this,
                        true,
                        DataPusher.instance.mac
                    )
                )
        }
        water.setOnClickListener {
            startActivity(
                ThermostatActivity.parseIntent(
                    this,
                    false,
                    DataPusher.instance.mac,
                    !isSummer
                )
            )
        }
    }

    private fun initToolbar(mName: String): RinnaiToolbar = g_builder_toolbar.setLeftImgBtnClickListener { finish() }
        .setRightBtnClickListener { device?.let { DeviceSettingActivityV2.openDeviceSetting(this, it) } }
        .setTitle(mName)

    // The rings redraw inside the fault lookup callback, which runs the block whether or not a
    // fault matches.
    private fun refresh(device: DeviceEntity) {
        this.device = device
        initToolbar(device.name)
        weather_content.queryWeahterByCityName(device)
        confirmFaultCode(device) {
            heating.refresh(OTRingThermometerViewPlus.ThermometerType.HEATING, device)
            water.refresh(OTRingThermometerViewPlus.ThermometerType.HOTWATER, device)
        }
        // With a non-"0" error code the burning icon keeps its previous visibility.
        if (device.errorCode == "0") showBuring()
        if (pd.isShowing()) pd.dismiss()
    }

    private fun showBuring() {
        val runParam2 = device?.burningState
        buringIcon.visibility = if (runParam2 == "01") View.VISIBLE else View.GONE
    }

    // The dialog is shown only when it is not already visible and the code differs from the last
    // one checked, because && skips preCodeConfirm while it is showing. For example, "E1" after
    // "0" shows it, and a later "E1" after the user dismisses it does not. A code with no match
    // dismisses the dialog and hides error_code.
    private fun confirmFaultCode(device: DeviceEntity, block: () -> Unit) =
        FaultManager.instance.findByCodeG(device.errorCode, Product.OT.classId) {
            if (it != null) {
                block()
                if (errorCodeDialog == null)
                    errorCodeDialog = ErrorCodeDialog.Build(this).build()
                errorCodeDialog?.setCode(it.faultCode)?.setMessage(it.content)
                errorCodeDialog?.run {
                    if (errorCodeDialog?.isShowing != true && preCodeConfirm(device.errorCode)) show()
                    errorCodeDialog?.refresh()
                    setError(getString(R.string.confirm)) {}
                }
            } else {
                errorCodeDialog?.dismiss()
                block()
                error_code.visibility = View.GONE
            }
        }

    // Returns true only on a change and stores the new code, so a repeated code is reported once.
    private fun preCodeConfirm(preCode: String): Boolean {
        val needRefresh = (this.preCode != preCode)
        this.preCode = preCode
        return needRefresh
    }


}
