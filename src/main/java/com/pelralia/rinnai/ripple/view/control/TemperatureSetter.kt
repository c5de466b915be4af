/*
 * Activity that shows a hot water device's set temperature and sends commands to step it up or
 * down. onStart asks HotWaterMachineModel to emit the device for the mac taken from the launch
 * intent. The observer stores that device, hides the loading dialog and repaints the number. An
 * OnSend event on EventBus shows the loading dialog, so the screen waits until the next device
 * update after a command.
 */
package com.pelralia.rinnai.ripple.view.control

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.common.RoundShadowImageView
import com.pelralia.rinnai.furnace.ui.getIntValue
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.ripple.view.util.ActivityStartManager
import com.pelralia.xingxing.uikit.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TemperatureSetter : BaseActivity() {

    /**
     * Read from the launch intent in initData; while it is null, onStart never requests data.
     */
    private var mac: MacData? = null
    private var deviceEntity: DeviceEntity? = null
    /**
     * Shared by onSend, which shows it, and the machine observer, which hides it.
     */
    private val pd by lazy { Loading() }

    private val model by lazy {
        ViewModelProviders.of(this).get(HotWaterMachineModel::class.java)
    }

    override fun getLayoutId() = R.layout.activity_temperature_setter

    @Subscribe
    fun onSend(onSend: OnSend) {
        // 发送命令设发送之后进入等待状态
        pd.show(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so OnSend events reach onSend for the
        // activity's whole life.
        EventBus.getDefault().register(this)
        initToolbar()
        // Runs in onCreate, before onStart, so mac is already set when model.emit is called.
        initData()
        bindEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun bindEvent() {
        findViewById<TextView>(R.id.back_button).setOnClickListener {
            finish()
        }
        findViewById<RoundShadowImageView>(R.id.thermostat_minus).setOnClickListener {
            // 减
            deviceEntity?.devicePubData("hotWaterTempOperate","0")
        }
        findViewById<RoundShadowImageView>(R.id.thermostat_plus).setOnClickListener {
            // 加
            deviceEntity?.devicePubData("hotWaterTempOperate","1")
        }
    }

    private fun initData() {
        intent?.let {
            mac = ActivityStartManager.ExtraAnalyze(it).analyze() as MacData?
            model.machine.observe(this@TemperatureSetter) {device->
                this@TemperatureSetter.deviceEntity = device
                // Any device update ends the waiting state, whether or not it answers a command.
                if (pd.isShowing()) {
                    pd.dismiss()
                }
                device?.also { deviceEntity ->
                    deviceEntity.hotWaterTempSetting?.also { t->
                        refreshTemperature(t.getIntValue())
                    }
                }
            }
        }

    }

    private fun refreshTemperature(temperature: Int) {
        findViewById<TextView>(R.id.m_temperature_v).text = temperature.toString()
        // The threshold is inclusive: 50 gets the temperatureHover color and 49 gets
        // temperature50.
        if (temperature >= 50) {
            findViewById<TextView>(R.id.m_temperature_v).setTextColor(ContextCompat.getColor(this, R.color.temperatureHover))
        } else {
            findViewById<TextView>(R.id.m_temperature_v).setTextColor(ContextCompat.getColor(this, R.color.temperature50))
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, so the shown value is
        // fetched again.
        mac?.mac?.let {
            // 新建页面或者从后台返回到前台都需要刷新数据
            model.emit(it)
        }
    }

    private fun initToolbar() {
        findViewById<RinnaiToolbar>(R.id.temperature_setter_toolbar).setTitleColor(ContextCompat.getColor(this, R.color.whiteTransparent60))
            .setTitle(getString(R.string.temperature_setter))
            .setLeftImgBtn(R.drawable.svg_back_black)
            .setLeftImgBtnClickListener {
                onBackPressed()
            }
    }
}
