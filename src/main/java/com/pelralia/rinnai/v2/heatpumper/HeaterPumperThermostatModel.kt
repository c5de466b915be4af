/*
 * View model for heat pump units grouped under a parent device. It loads the group as a paged list
 * and maps a device's error code to a fault entry. Every setter turns a user action into a
 * command/value pair and hands it to setValue, which pushes it onto one debounced subject. The
 * subscriber forwards only the last pair seen in a 500 ms quiet window to the superclass send.
 * Watching and unbinding instead call deviceService directly, then update the local database or
 * the parent device.
 */
package com.pelralia.rinnai.v2.heatpumper

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.paging.LivePagedListBuilder
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.bean.UnOrBindEvent
import com.pelralia.rinnai.furnace.bean.UnOrBindType
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.db.entity.HeatPumperMachine20
import com.pelralia.rinnai.furnace.db.entity.MacDevice
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.control.ControlRepo
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.util.KEY_REPOSITORY
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.water.DeviceListViewModel
import com.pelralia.xingxing.uikit.util.toJson
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

open class HeaterPumperThermostatModel(app: Application) : DeviceListViewModel<HeatPumperMachine20>(app) {
    private val repo: ControlRepo = ControlRepo(RinnaiDatabase.INSTANCE!!)
    override val classId: String
        get() = Product.HeatPumperThermostat.classId
    private var isVirtual = false
    override fun isVirtual(): Boolean{
        return isVirtual
    }

    override fun loadDevice(mac: String) {
        super.loadDevice(mac)
        // Swaps in a paged list of the units whose parent is mac, 36 per page, after the
        // superclass load has run.
        model = LivePagedListBuilder(dao.findHeatPumperGroupByParent(mac), 36).build()
    }

    /**
     * Returns null for an empty code or the zero forms "0", "00" and "0000". Otherwise it looks
     * the code up for this classId. A hit gets control set from errorType ("1" or "01"). A miss
     * falls back to a generic FaultCodeG built from the raw error code and the device's class ID.
     */
    fun error(device: HeatPumperMachine20): FaultCodeG? {
        if (device.errorCode.isNotEmpty() && device.errorCode != "0" && device.errorCode != "00" && device.errorCode != "0000"){
            val codeG = FaultManager.instance.findByCodeGSync(device.errorCode, classId)
            return if (codeG != null){
                codeG.control = device.errorType == "1" || device.errorType == "01"
                codeG
            } else {
                FaultCodeG("",0,"故障",true, device.errorCode, device.classID)
            }
        } else {
            return null
        }
    }
    /**
     * Top is written as two hex digits and bottom as decimal after a literal "0", so top 26 with
     * bottom 5 gives "1a05". Unless force is true, nothing is sent when heatingTempSetting already
     * holds that string.
     */
    open fun setTemperature(device: HeatPumperMachine20, top: Int, bottom: Int = 0, force: Boolean = false){
        val value = top.toString(16).padStart(2, '0') + "0" + bottom.toString()
        if (force || device.heatingTempSetting != value){
            setValue(device, "heatingTempSetting", value)
        }
    }
    /**
     * Index 0 to 4 maps to "00" to "04"; any other index sends nothing.
     */
    open fun setOperationMode(device: HeatPumperMachine20, index: Int){
        when(index){
            0 -> setValue(device, "operationMode", "00")
            1 -> setValue(device, "operationMode", "01")
            2 -> setValue(device, "operationMode", "02")
            3 -> setValue(device, "operationMode", "03")
            4 -> setValue(device, "operationMode", "04")
        }
    }

    /**
     * Sent only when controllerNumber parses to 0; other numbers and non-numeric values ignore the
     * request.
     */
    open fun setRapidHeating(device: HeatPumperMachine20,state: Boolean){
        if (device.controllerNumber.toIntOrNull()==0){
            setValue(device, "rapidHeating", if (state) "01" else "00")
        }
    }
    open fun setFanState(device: HeatPumperMachine20, state: Int){
        // States outside 0..3 are ignored; inside, the state becomes two hex digits such as "02"
        // and is sent only if it differs from fanState.
        if (state in 0..3){
            val data = state.toString(16).padStart(2, '0')
            if (device.fanState != data){
                setValue(device, "fanState", data)
            }
        }
    }

    open fun setReservation(device: HeatPumperMachine20,state: Boolean) {
        setValue(device, "heatingReservationSetting", if (state) "01" else "00")
    }

    /**
     * The server is called first, and only on success is hpUnitWatching stored and the device
     * saved. Turning watching on under a G68 parent whose autoAdjustTemperature is 1 warns the
     * user and switches the parent's auto adjust to "0", keeping its top and bottom values.
     * Refusals and request errors both post their message to toast.
     */
    open fun setWatching(device: HeatPumperMachine20,state: Boolean) {
        deviceService.updateHpUnitWatching(device.id, if (state) 1 else 0).execute({
            if (it.success) {
                device.hpUnitWatching = if (state) "01" else "00"
                dao.updateDevice(device)
                val fatherDevice = RinnaiDatabase.INSTANCE!!.deviceDao().findDevice(device.parentMac)
                if (state &&fatherDevice != null &&fatherDevice.classID == Product.G68.classId && fatherDevice.autoAdjustTemperature.toInt()==1){
                    Toast.makeText(getApplication<Application>(),"【智能调温】功能开启中，联动开启将自动退出【智能调温】功能",Toast.LENGTH_LONG).show()
                    deviceService.deviceAutoAdjustTemperature(fatherDevice.id,"0",fatherDevice.autoAdjustTemperatureTopValue,fatherDevice.autoAdjustTemperatureBottomValue).execute({
                        if (it.success){
                            Log.d("it3","智能调温开关关闭成功")
                        }
                    })
                }
            } else {
                toast.postValue(it.message)
            }
        }, {
            toast.postValue(it.message)
    })
    }

    open fun unBind(device: HeatPumperMachine20){
        // Only units with kControllerNumber 0 and a parent MAC go through; the netWorkMode
        // callback refreshes the device list for entries matching the parent's or this unit's MAC.
        if (device.kControllerNumber == 0&&!device.parentMac.isNullOrEmpty()) {
            deviceService.unBindDevice(deviceId = device.id).netWorkMode({
                repo . getDeviceListV2 ({
                    it.mac == device.parentMac || it.mac == device.mac
                })
                // The parent is told over MQTT that this device is unbound.
                MQTTHelper.instance?.publish(topic = "rinnai/SR/01/SR/${device.parentMac}/sys/",
                    payload = UnOrBindEvent(
                        type = UnOrBindType.UnBind.v,
                        owner = KEY_REPOSITORY.PHONE_NUMBER,
                        deviceid = device.mac,
                        It = "${System.currentTimeMillis()}"
                    ).toJson()
                ) { }

            })
        }
    }
    /**
     * "1" and "01" count as on and send "00"; any other value, empty included, sends "01".
     */
    open fun switchPower(device: HeatPumperMachine20){
        if (device.power == "1" || device.power == "01"){
            setValue(device, "power", "00")
        } else {
            setValue(device, "power", "01")
        }
    }

    // 防抖：500 毫秒内只下发最后一条指令
    @SuppressLint("CheckResult")
    private val tPublisher = PublishSubject
            .create<Pair<MacDevice, List<ENL>>>()
            .apply {
                // All setValue calls share this one stream, so commands issued within 500 ms of
                // each other collapse to the last one, even for different fields.
                debounce(500, TimeUnit.MILLISECONDS)
                        .subscribe {
                            // A pair that arrives while maybeBusy() is true is dropped, not
                            // retried.
                            if (!maybeBusy())
                                super.setValue(it.first, it.second)
                        }
            }

    open fun setValue(device: MacDevice, cmd: String, value: String) {
        tPublisher.onNext(device to listOf(ENL(cmd, value)))
    }
}
