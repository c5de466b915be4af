/*
 * Sends control commands for one thermostat: each push posts an OnSend event on EventBus and
 * publishes an MQTT message with the device auth code to its set topic. A device must be set first
 * through the constructor or setDevice, because topic and push dereference dev with !!, which
 * throws on null.
 */
package com.pelralia.rinnai.thermostat.ex

import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.getTemp
import com.pelralia.rinnai.ripple.view.control.OnSend
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.util.toJson
import org.greenrobot.eventbus.EventBus

class MqPusher(private var dev: DeviceEntity? = null) {

    fun setDevice(d: DeviceEntity) {
        dev = d
    }

    //下发控制的主题
    private fun topic(): String {
        return dev!!.mac.getTopic("set")
    }

    fun push(key: ThermostatField, data: String) {
        // Pads a one-character value with a leading 0, so "a" becomes "0a"; longer values pass
        // through unchanged.
        val dt = if (data.length == 1) "0$data" else data
        // The EventBus event carries the unpadded data, while the MQTT payload carries dt.
        val onSend = OnSend(key.v, data)
        EventBus.getDefault().post(onSend)
        MQTTHelper.instance?.publish(
            topic(),
            MQTTBean.postData(
                dev!!.authCode,
                key.v,
                dt,
                fid = Product.Thermostat.classId
            ).toJson()
        ) {}
    }

    //1 打开 0 关闭
    fun offOn(open: Boolean) {
        val data = if (open) "01" else "00"
        push(ThermostatField.POWER, data)
    }

    //设置温度 温度默认5开始35结束 16进制
    fun tempSetting(isAdd: Boolean) {
        // Without a known current setpoint nothing is sent.
        if (dev == null || dev!!.roomTempSetting == null) return
        var temp = getTemp(dev?.roomTempSetting).toInt()
        // Steps by one and stays within 5..35; at a limit the unchanged value is still pushed, so
        // 35 with isAdd sends 35 again.
        if (isAdd && temp < 35) {
            temp += 1
        } else if (!isAdd && temp > 5) {
            temp -= 1
        }
        // Hex-encoded and padded to two digits, so 20 gives "14" and 9 gives "09".
        val data = temp.toString(16)
        val dt = if (data.length == 1) "0$data" else data
        push(ThermostatField.TEMPSETTING, dt)
    }

}
