/*
 * Shows the control screen for one device, identified by a MAC address and auth code passed in the
 * launching Intent. onCreate installs a shared DataPusher for that device and observes the view
 * model's device LiveData. onStart asks the model to look the device up again, and each non-null
 * emission goes through refresh. refresh stores the entity, rebuilds the toolbar and weather view,
 * and sends widget updates through confirmFaultCode. That method either refreshes every widget, or
 * locks some of them and shows an error dialog when the error code maps to a known fault.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.control.gbuilder.DataPusher
import com.pelralia.rinnai.furnace.ui.control.gbuilder.GBuilderBaseActivity
import com.pelralia.rinnai.furnace.ui.control.gbuilder.GBuilderModel
import com.pelralia.rinnai.furnace.ui.control.gbuilder.Q85BuilderThermostatActivity
import com.pelralia.rinnai.furnace.ui.control.gbuilder.Q85RingThermometerViewPlus
import com.pelralia.rinnai.furnace.ui.control.gbuilder.checkBit
import com.pelralia.rinnai.furnace.ui.control.gbuilder.checkBitQ85
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.Product
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_q85_control.*

class Q85ControlActivity : GBuilderBaseActivity() {

    // Latest entity from the model. It is null until the first emission, so taps before then find
    // no mode and open nothing.
    override var device: DeviceEntity? = null
    // Built on the first known fault and reused afterwards, so repeated refreshes update one
    // dialog instead of creating new ones.
    private var errorCodeDialog: ErrorCodeDialog? = null
    // Lazy so the ViewModel is fetched only after the activity exists; the provider hands back the
    // same instance across configuration changes.
    private val model by lazy {
        ViewModelProviders.of(this).get(GBuilderModel::class.java)
    }
    override fun getLayoutId(): Int = R.layout.activity_q85_control

    private var preCode = "0"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras fall back to an empty string, so the DataPusher constructor always gets
        // non-null values.
        val mac = intent.getStringExtra("MAC_ADDRESS") ?: ""
        val authCode = intent.getStringExtra("AUTHCODE") ?: ""
        // Replaces the shared instance; onStart and both click handlers read its mac, so this must
        // run before them.
        DataPusher.instance = DataPusher(mac, authCode, Product.Q85.classId)

        // Null emissions are ignored, leaving the previous state on screen.
        model.device.observe(this) {
            if (it != null) {
                refresh(it)
            }
        }

        initContent()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from the thermostat or settings screen re-queries the
        // device and triggers refresh through the observer.
        model.findDeviceByMac(DataPusher.instance.mac)
    }

    private fun initContent() {
        Glide.with(this).load(R.drawable.buring_bg).into(buringImg)
        heating.setOnClickListener {
            // A null operationMode counts as a cleared bit, so the thermostat screen opens only
            // when bit 16 is set.
            val heatingStatus = if (device?.operationMode != null) device?.operationMode?.checkBitQ85(16) == true else false
            if (heatingStatus) {
                val builder = Q85BuilderThermostatActivity.parseIntent(this, DataPusher.instance.mac, Q85BuilderThermostatActivity.Type.HEATING)
                startActivity(builder)
            } else {
                // The first two characters are parsed as hex. For example, "0A…" gives 10 and
                // shows the toast, while "00…" or a null mode gives 0 and the tap does nothing.
                val type = device?.heatingReservationMode?.substring(0, 2)?.toInt(16) ?: 0
                if (type != 0) {
                    makeToast("预约状态下，无法调温")
                }
            }
        }

        water.setOnClickListener {
            // Same pattern as heating, using bit 17 and hotWaterReservationMode.
            val hotWaterStatus = if (device?.operationMode != null) device?.operationMode?.checkBitQ85(17) == true else false
            if (hotWaterStatus) {
                val builder = Q85BuilderThermostatActivity.parseIntent(this, DataPusher.instance.mac, Q85BuilderThermostatActivity.Type.WATER)
                startActivity(builder)
            } else {
                val type = device?.hotWaterReservationMode?.substring(0, 2)?.toInt(16) ?: 0
                if (type != 0) {
                    makeToast("预约状态下，无法调温")
                }
            }
        }
    }

    private fun refresh(entity: DeviceEntity) {
        // Stored before anything else because showBuring and the click handlers read this field
        // rather than the parameter.
        device = entity
        initToolbar(entity.name)
        weather_content.queryWeahterByCityName(entity)
        // The widget refresh is passed as a block so confirmFaultCode can skip it when a fault
        // locks controls.
        confirmFaultCode(entity) {
            power_bar.refresh(entity)
            status_bar.refreshStatus(entity)
            heating.refresh(Q85RingThermometerViewPlus.ThermometerType.HEATING, entity)
            water.refresh(Q85RingThermometerViewPlus.ThermometerType.HOTWATER, entity)
        }
        // The burning icon is only recomputed when errorCode is exactly "0"; otherwise it keeps
        // its last visibility.
        if (entity.errorCode == "0") {
            showBuring()
        }

        if (pd.isShowing()) pd.dismiss()
    }

    private fun showBuring() {
        // Visible when either burning state equals "31"; any other value, including null, hides
        // it.
        buringIcon.visibility = if (device?.burningStateCH == "31" || device?.burningStateDHW == "31") {
            View.VISIBLE
        } else View.GONE
    }

    // Called on each refresh. The settings listener reads device at click time, so it always opens
    // the latest entity.
    private fun initToolbar(name: String?): RinnaiToolbar {
        return g_builder_toolbar
                .setLeftImgBtnClickListener {
                    finish()
                }
                .setRightBtnClickListener {
                    device?.let { nonNullDevice ->
                        DeviceSettingActivityV2.openDeviceSetting(this, nonNullDevice)
                    }
                }
                .setTitle(name.orEmpty())
    }

    private fun confirmFaultCode(device: DeviceEntity, block: () -> Unit) {
        // Refreshed before the lookup so the power bar shows current data even when the block is
        // later skipped.
        power_bar.refresh(device)
        // The result arrives through a callback; a null codeG means the error code matches no
        // known fault, so any open dialog is dismissed and the full refresh runs.
        FaultManager.instance.findByCodeG(device.errorCode, device.classID) { codeG ->
            if (codeG == null) {
                errorCodeDialog?.dismiss()
                block.invoke()
                error_code.visibility = View.GONE
            } else {

                error_code.visibility = View.VISIBLE
                error_code.text = getString(R.string.error_code) + device.errorCode
                // Bits 4 and 5 choose what gets locked. Only bit 4: the water ring and status bar
                // are locked while the heating ring still refreshes. Only bit 5: all four widgets
                // are locked. Both bits: both rings refresh and only the status bar is locked.
                // Neither bit: the normal block runs.
                val isNxiWaterOpen = device.operationMode.checkBitQ85(4)
                val NxiHeatingOpen = device.operationMode.checkBitQ85(5)

                Log.e("112233", "$isNxiWaterOpen======$NxiHeatingOpen")

                Log.e("1122333", "${device.operationMode.checkBitQ85(4)}======${device.operationMode.checkBitQ85(5)}")
                // 热水/供暖 当前运行模式锁定

                if (isNxiWaterOpen || NxiHeatingOpen) {

                    if (isNxiWaterOpen && !NxiHeatingOpen) {
                        // 热水 当前运行模式锁定
                        power_bar.closeHotWater(device.operationMode.checkBit(0))
                        heating.refresh(Q85RingThermometerViewPlus.ThermometerType.HEATING, device)
                        water.canNotControl(true, true)
                        status_bar.canNotControl()
                    } else if (!isNxiWaterOpen && NxiHeatingOpen) {
                        // 供暖 当前运行模式锁定
                        canNotControl()
                    } else if (isNxiWaterOpen && NxiHeatingOpen) {
                        power_bar.closeHeating(device.operationMode.checkBit(0), device.operationMode.checkBit(1))
                        heating.refresh(Q85RingThermometerViewPlus.ThermometerType.HEATING, device)
                        water.refresh(Q85RingThermometerViewPlus.ThermometerType.HOTWATER, device)
                        status_bar.canNotControl()
                    }
                } else {
                    // 可操作
                    block.invoke()
                }
                // The dialog is built once, then updated with the fault code and content. show is
                // called only if it is not already showing, so repeated refreshes do not reopen
                // it.
                if (errorCodeDialog == null) errorCodeDialog = ErrorCodeDialog.Build(this).build()
                errorCodeDialog?.setCode(codeG.faultCode)?.setMessage(codeG.content)
                errorCodeDialog?.let {
                    if (!it.isShowing) it.show()
                    errorCodeDialog?.refresh()
                    it.setError(getString(R.string.confirm)) {
                    }
                }
            }
        }
    }

    // Locks all four control widgets together.
    private fun canNotControl() {
        power_bar.canNotControl()
        heating.canNotControl()
        water.canNotControl(true, true)
        status_bar.canNotControl()
    }

    companion object {
        /**
         * Puts the two extras under the same keys that onCreate reads back.
         */
        fun parseIntent(context: Context, mac: String, authCode: String): Intent {
            val intent = Intent(context, Q85ControlActivity::class.java)
            intent.putExtra("MAC_ADDRESS", mac)
            intent.putExtra("AUTHCODE", authCode)
            return intent
        }
    }

}
