/*
 * Shows and controls one G-series boiler. onCreate puts the intent's mac and auth code into a
 * shared DataPusher, onStart asks GBuilderModel for the device with that mac, and each non-null
 * entity the model emits goes through refresh. refresh stores the entity in nowStatus, which the
 * click handlers, the toolbar and the base class's delete check read later. It then lets
 * confirmFaultCode choose between a normal refresh and a partly or fully locked layout. Flags are
 * read from operationMode through checkBit, so protocol positions 20 and 21 become binary bits 4
 * and 5.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.Product

/**
 * G 系设备控制页面
 */
class GBuilderActivity : GBuilderBaseActivity() {

    /**
     * Null until the model first emits. Readers use ?., so before that the toolbar's settings
     * button does nothing.
     */
    private var nowStatus: DeviceEntity? = null
    /**
     * The last status shown, so the base class's delete check compares each DeleteEvent mac with
     * this page's device.
     */
    override val device: DeviceEntity?
        get() = nowStatus

    private val model by lazy { ViewModelProviders.of(this).get(GBuilderModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required, and a missing one makes !! throw here. DataPusher.instance
        // must be set before onStart, which reads its mac.
        val mac = intent.getStringExtra("MAC_ADDRESS")!!
        val authCode = intent.getStringExtra("AUTHCODE")!!
        DataPusher.instance = DataPusher(mac, authCode)

        // Null emissions are skipped, so the page keeps showing the last device.
        model.device.observe(this, Observer {
            if (it != null) {
                refresh(it)
            }
        })
        initContent()
    }

    override fun onStart() {
        super.onStart()
        // The device is queried again on every start, not only once in onCreate.
        model.findDeviceByMac(DataPusher.instance.mac)
    }

    override fun getLayoutId() = R.layout.activity_g_builder

    /**
     * nowStatus is set first so the handlers see this entity. The toolbar and weather update even
     * when a fault locks the controls, and the Loading that the base class shows on OnSend is
     * dismissed last.
     */
    private fun refresh(entity: DeviceEntity) {
        nowStatus = entity
        initToolbar(entity.name)

        val weatherContent = findViewById<GBuilderWeatherContent>(R.id.weather_content)
        weatherContent.queryWeahterByCityName(entity)

        confirmFaultCode(entity) {
            val powerBar = findViewById<GBuilderPowerLayout>(R.id.power_bar)
            powerBar.refresh(entity)

            val statusBar = findViewById<GBuilderStatusBar>(R.id.status_bar)
            statusBar.refreshStatus(entity)

            val heating = findViewById<RingThermometerViewPlus>(R.id.heating)
            heating.refresh(RingThermometerViewPlus.ThermometerType.HEATING, entity)

            val water = findViewById<RingThermometerViewPlus>(R.id.water)
            water.refresh(RingThermometerViewPlus.ThermometerType.HOTWATER, entity)
        }

        if (pd.isShowing()) {
            pd.dismiss()
        }
    }

    /**
     * block runs only when findByCodeG finds no fault for errorCode, or when neither alarm flag is
     * set. Otherwise the fault code is shown and one of three locked layouts replaces the normal
     * refresh. Example: operationMode "20" is 0x20 = 32, so binary bit 5 (protocol 21) is set and
     * bit 4 (protocol 20) is not, which selects the hot-water branch.
     */
    private fun confirmFaultCode(entity: DeviceEntity, block: () -> Unit) {
        FaultManager.instance.findByCodeG(entity.errorCode, Product.GBoiler.classId) {
            if (it == null) {
                block()
                findViewById<TextView>(R.id.error_code).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.error_code).visibility = View.VISIBLE
                // The label is followed by the raw errorCode string.
                findViewById<TextView>(R.id.error_code).text = getString(R.string.v1_fault_code) + entity.errorCode
                var alarmLogicFlag = entity.operationMode.checkBit(21)
                var alarmFaultFlag = entity.operationMode.checkBit(20)

                //正常继续退出
                if (!alarmLogicFlag && !alarmFaultFlag) {
                    block()
                    return@findByCodeG
                }

                //仅第 20 位：全部不可操作
                if (!alarmLogicFlag && alarmFaultFlag) {
                    canNotControl()
                    return@findByCodeG
                }

                //仅第 21 位：关闭热水，热水和状态栏不可操作
                if (alarmLogicFlag && !alarmFaultFlag) {
                    // block is not run in this branch, so the normal power bar and status bar
                    // refresh is skipped. closeHotWater gets protocol bit 0, which is binary bit
                    // 16.
                    val powerBar = findViewById<GBuilderPowerLayout>(R.id.power_bar)
                    powerBar.closeHotWater(entity.operationMode.checkBit(0))

                    val heating = findViewById<RingThermometerViewPlus>(R.id.heating)
                    heating.refresh(RingThermometerViewPlus.ThermometerType.HEATING, entity)
                    val water = findViewById<RingThermometerViewPlus>(R.id.water)
                    water.canNotControl()
                    val statusBar = findViewById<GBuilderStatusBar>(R.id.status_bar)
                    statusBar.canNotControl()

                    return@findByCodeG
                }

                //两位都有：关闭采暖，状态栏不可操作
                if (alarmLogicFlag && alarmFaultFlag) {
                    // Unlike the hot-water branch, both thermometers are refreshed and only the
                    // power bar and status bar change.
                    val powerBar = findViewById<GBuilderPowerLayout>(R.id.power_bar)
                    powerBar.closeHeating(entity.operationMode.checkBit(1))

                    val heating = findViewById<RingThermometerViewPlus>(R.id.heating)
                    heating.refresh(RingThermometerViewPlus.ThermometerType.HEATING, entity)
                    val water = findViewById<RingThermometerViewPlus>(R.id.water)
                    water.refresh(RingThermometerViewPlus.ThermometerType.HOTWATER, entity)
                    val statusBar = findViewById<GBuilderStatusBar>(R.id.status_bar)
                    statusBar.canNotControl()

                    return@findByCodeG
                }
            }
        }
    }

    /**
     * Disables all four controls. It is used when only protocol bit 20 is set.
     */
    fun canNotControl() {
        val powerBar = findViewById<GBuilderPowerLayout>(R.id.power_bar)
        powerBar.canNotControl()
        val heating = findViewById<RingThermometerViewPlus>(R.id.heating)
        heating.canNotControl()
        val water = findViewById<RingThermometerViewPlus>(R.id.water)
        water.canNotControl()
        val statusBar = findViewById<GBuilderStatusBar>(R.id.status_bar)
        statusBar.canNotControl()
    }

    private fun initContent() {
        // The thermostat opens only when protocol bit 0 (binary bit 16) is set and the child lock
        // is clear. Otherwise a toast shows if the first two hex digits of heatingReservationMode
        // are nonzero, or if the field is missing, because null != 0 is true.
        findViewById<RingThermometerViewPlus>(R.id.heating).setOnClickListener {
            if (nowStatus?.operationMode?.checkBit(0) == true) {
                // 第 9 位为童锁
                if (nowStatus?.operationMode?.checkBit(9) != true) {
                    startActivity(GBuilderThermostatActivity.parseIntent(this, DataPusher.instance.mac, GBuilderThermostatActivity.Type.HEATING))
                } else {
                    RinnaiApplication.showMessage("按键已锁，请先关闭童锁功能")
                }
            } else {
                if (nowStatus?.heatingReservationMode?.substring(0, 2)?.toInt(16) != 0) {
                    makeToast("预约状态下，无法调温")
                }
            }
        }
        // Same rules as heating, but this checks protocol bit 1 and hotWaterReservationMode.
        findViewById<RingThermometerViewPlus>(R.id.water).setOnClickListener {
            if (nowStatus?.operationMode?.checkBit(1) == true) {
                if (nowStatus?.operationMode?.checkBit(9) != true) {
                    startActivity(GBuilderThermostatActivity.parseIntent(this, DataPusher.instance.mac, GBuilderThermostatActivity.Type.WATER))
                } else {
                    RinnaiApplication.showMessage("按键已锁，请先关闭童锁功能")
                }
            } else {
                if (nowStatus?.hotWaterReservationMode?.substring(0, 2)?.toInt(16) != 0) {
                    makeToast("预约状态下，无法调温")
                }
            }
        }
    }

    private fun initToolbar(name: String): RinnaiToolbar {
        // Called on every refresh, so the listeners and title are set again each time. The
        // settings button reads nowStatus at click time.
        return findViewById<GBuilderToolbar>(R.id.g_builder_toolbar)
                .setLeftImgBtnClickListener {
                    finish()
                }
                .setRightBtnClickListener {
                    nowStatus?.let {
                        DeviceSettingActivityV2.openDeviceSetting(this, it)
                    }

                }
                .setTitle(name)
    }

    companion object {
        /**
         * These keys must match the ones onCreate reads with !!.
         */
        fun parseIntent(context: Context, mac: String, authCode: String): Intent {
            val intent = Intent(context, GBuilderActivity::class.java)
            intent.putExtra("MAC_ADDRESS", mac)
            intent.putExtra("AUTHCODE", authCode)
            return intent
        }
    }
}
