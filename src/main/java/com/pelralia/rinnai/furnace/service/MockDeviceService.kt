/*
 * MockDeviceService wraps another Device implementation and answers the bindable-device query from
 * the local database, while every other call goes unchanged to the wrapped delegate. The DAO comes
 * from a lazy property, so the database is touched only when getCanBindDeviceList first runs. That
 * method looks up the source device, picks candidates by its class and controller number, and maps
 * the matches to CanBindDev items. Each result is wrapped in Observable.just, so callers get the
 * same stream shape as the delegate returns.
 */
package com.pelralia.rinnai.furnace.service

import com.pelralia.rinnai.furnace.bean.AirConsumption
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.bean.BeanList
import com.pelralia.rinnai.furnace.bean.CanBindDev
import com.pelralia.rinnai.furnace.bean.DeviceList
import com.pelralia.rinnai.furnace.bean.DeviceLocation
import com.pelralia.rinnai.furnace.bean.ScheduleInfo
import com.pelralia.rinnai.furnace.bean.SharePerson
import com.pelralia.rinnai.furnace.db.dao.DeviceDao
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.db.entity.FaultVersion
import com.pelralia.rinnai.v2.util.PRODUCT_FURNACE
import com.pelralia.rinnai.v2.util.Product

import io.reactivex.Observable

/**
 * 测试用
 */
class MockDeviceService(private val delegate: Device) : Device {

    /**
     * Kotlin lazy accepts any () -> DeviceDao, so the initializer object is used directly. The
     * first read runs RinnaiDatabase.INSTANCE!!, so the database must already be created by then
     * or a NullPointerException is thrown.
     */
    val deviceDao: DeviceDao by lazy(DeviceDaoInitializer)

    /**
     * The DAO queries and filtering run eagerly on the calling thread when this method is invoked,
     * because Observable.just only wraps an already computed value and does not defer work to
     * subscription.
     */
    override fun getCanBindDeviceList(id: String): Observable<Bean<List<CanBindDev>>> {
        // An unknown id returns early with a Bean built from false, an empty list and a message,
        // so the class checks below never see a null device.
        val device = deviceDao.findDeviceById(id) ?:
        return Observable.just(Bean(false, emptyList(), "mock：没有该设备"))
        // Only classIDs that are keys of PRODUCT_FURNACE produce a candidate list; any other class
        // skips both branches and falls through to the unsupported-type result at the end.
        if (PRODUCT_FURNACE.containsKey(device.classID)) {
            // A heat-pump thermostat source is matched against the full device table, while any
            // other furnace product is matched only against thermostats.
            if (device.classID == Product.HeatPumperThermostat.classId) {
                // findAll2 loads every stored device and all filtering happens in memory.
                deviceDao.findAll2().let {
                    // A controller number of "0" or "00" marks the source as the main controller.
                    // It can take any other furnace-class device that has no parentMac yet; for
                    // example, with source mac A, device B with null parentMac is kept, device C
                    // with parentMac X is dropped, and A itself is dropped.
                    return if (device.controllerNumber == "0" || device.controllerNumber == "00") {
                        Observable.just(Bean(true, it.filter {
                            it.mac != device.mac && PRODUCT_FURNACE.containsKey(it.classID)
                                    && it.parentMac.isNullOrEmpty()
                        }.map {
                            // Every branch builds CanBindDev from the same five fields in the same
                            // order (roomType, name, classID, id, mac), so a change to that
                            // constructor must be made in all three places.
                            CanBindDev(it.roomType, it.name, it.classID, it.id, it.mac)
                        }))
                    } else {
                        // A source with any other controller number, for example "01", can only
                        // bind to a main thermostat: another thermostat whose controllerNumber is
                        // exactly "00" and whose mac differs from the source's current parentMac.
                        // This branch does not check the candidate's own parentMac.
                        Observable.just(Bean(true, it.filter {
                            it.mac != device.mac && it.classID == Product.HeatPumperThermostat.classId
                                    && it.controllerNumber == "00" && it.mac != device.parentMac
                        }.map {
                            CanBindDev(it.roomType, it.name, it.classID, it.id, it.mac)
                        }))
                    }
                }
            } else {
                // A non-thermostat furnace device can bind only to thermostats with controller
                // number "00" and no parent. The query already narrows by classId, and the filter
                // checks classId again on the returned rows.
                return Observable.just(Bean(true, deviceDao.searchDeviceByClassId(Product.HeatPumperThermostat.classId)
                        .filter { it.mac != device.mac
                                && it.classID == Product.HeatPumperThermostat.classId && it.controllerNumber == "00"
                                && it.parentMac.isNullOrEmpty()
                        }
                        .map { CanBindDev(it.roomType, it.name, it.classID, it.id, it.mac) }
                ))
            }
        }
        // Reached only when the source's classID is not a key of PRODUCT_FURNACE, because every
        // branch inside that check returns.
        return Observable.just(Bean(false, emptyList(), "mock：不支持的类型"))
    }

    /**
     * This and every following override pass their arguments to the delegate unchanged and return
     * its Observable as is, so these calls match the wrapped service exactly.
     */
    override fun addBathtubRole(deviceId: String, bathWaterInjectionSetting: String, hotWaterTempSetting: String, roleName: String, roleSn: String): Observable<Bean<Map<String, Any>>> {
        return delegate.addBathtubRole(deviceId, bathWaterInjectionSetting, hotWaterTempSetting, roleName, roleSn)
    }

    override fun addDevice(name: String, mac: String, authCode: String, province: String, city: String, deviceType: String?): Observable<Bean<DeviceLocation>> {
        return delegate.addDevice(name, mac, authCode, province, city, deviceType)
    }

    override fun bathModeRoles(deviceId: String): Observable<Bean<List<Map<String, Any>>>> {
        return delegate.bathModeRoles(deviceId)
    }

    override fun bindDevice(mac: String, type: String): Observable<Bean<Any>> {
        return delegate.bindDevice(mac, type)
    }

    override fun decryptQrcode(uri: String): Observable<Bean<Map<String, String>>> {
        return delegate.decryptQrcode(uri)
    }

    override fun delete(deviceId: String): Observable<Bean<Any>> {
        return delegate.delete(deviceId)
    }

    override fun deleteBathtubRole(roleId: String): Observable<Bean<Any>> {
        return delegate.deleteBathtubRole(roleId)
    }

    override fun deviceAfterSalesStatist(mac: String, type: String): Observable<Bean<CookAfterSales>> {
        return delegate.deviceAfterSalesStatist(mac, type)
    }

    override fun deviceAirConsumption(deviceId: String, type: Int): Observable<Bean<AirConsumption>> {
        return delegate.deviceAirConsumption(deviceId, type)
    }

    override fun deviceAutoAdjustTemperature(deviceId: String, autoAdjustTemperature: String, topValue: String, bottomValue: String): Observable<Bean<Any>> {
        return delegate.deviceAutoAdjustTemperature(deviceId, autoAdjustTemperature, topValue, bottomValue)
    }

    override fun deviceCancelShare(deviceId: String, userId: String): Observable<Bean<Any>> {
        return delegate.deviceCancelShare(deviceId, userId)
    }

    override fun deviceScheduleGetScheduleInfo(mac: String, type: String): Observable<Bean<ScheduleInfo>> {
        return delegate.deviceScheduleGetScheduleInfo(mac, type)
    }

    override fun deviceScheduleSaveScheduleHour(mac: String, type: String, byteStr: String): Observable<Bean<Any>> {
        return delegate.deviceScheduleSaveScheduleHour(mac, type, byteStr)
    }

    override fun deviceSharePerson(deviceId: String): Observable<Bean<BeanList<SharePerson>>> {
        return delegate.deviceSharePerson(deviceId)
    }

    override fun faultCodeGetCodesG(classID: String): Observable<Bean<BeanList<FaultCodeG>>> {
        return delegate.faultCodeGetCodesG(classID)
    }

    override fun faultCodeVersion(): Observable<Bean<FaultVersion>> {
        return delegate.faultCodeVersion()
    }

    override fun gasWaterConsumption(date: String, dateType: Int, deviceId: String, searchType: String): Observable<Bean<EnergyConsumption>> {
        return delegate.gasWaterConsumption(date, dateType, deviceId, searchType)
    }

    override fun getDevicelist(): Observable<Bean<DeviceList>> {
        return delegate.getDevicelist()
    }

    override fun getMacByQrcode(uri: String): Observable<Bean<Map<String, String>>> {
        return delegate.getMacByQrcode(uri)
    }

    override fun getProcessParameterMap(deviceId: String): Observable<Bean<Map<String, String>>> {
        return delegate.getProcessParameterMap(deviceId)
    }

    override fun messageRemove(id: String, type: Int): Observable<Bean<Any>> {
        return delegate.messageRemove(id, type)
    }

    override fun messageShare(messageId: String, status: Int): Observable<Bean<Any>> {
        return delegate.messageShare(messageId, status)
    }

    override fun selectedBathtubRole(roleId: String): Observable<Bean<Any>> {
        return delegate.selectedBathtubRole(roleId)
    }

    override fun setUserSelectedType(body: Map<String, String>): Observable<Bean<Map<String, String>>> {
        return delegate.setUserSelectedType(body)
    }

    override fun share(username: String, deviceId: String): Observable<Bean<Any>> {
        return delegate.share(username, deviceId)
    }

    override fun unBindDevice(deviceId: String): Observable<Bean<Any>> {
        return delegate.unBindDevice(deviceId)
    }

    override fun update(name: String, deviceId: String): Observable<Bean<Any>> {
        return delegate.update(name, deviceId)
    }

    override fun updateBathtubRole(roleId: String, roleName: String, roleSn: String): Observable<Bean<Any>> {
        return delegate.updateBathtubRole(roleId, roleName, roleSn)
    }

    override fun updateBathtubRoleSetting(roleId: String, hotWaterTempSetting: String, bathWaterInjectionSetting: String): Observable<Bean<Any>> {
        return delegate.updateBathtubRoleSetting(roleId, hotWaterTempSetting, bathWaterInjectionSetting)
    }

    override fun updateHpUnitWatching(deviceId: String, flag: Int): Observable<Bean<Any>> {
        return delegate.updateHpUnitWatching(deviceId, flag)
    }

    override fun updateProcessParameter(deviceId: String, remark: String, location: String, barCode: String): Observable<Bean<Map<String, String>>> {
        return delegate.updateProcessParameter(deviceId, remark, location, barCode)
    }

    override fun updateTempCtrlFirst(deviceId: String, flag: Int): Observable<Bean<Any>> {
        return delegate.updateTempCtrlFirst(deviceId, flag)
    }

    override fun updateTftCamera(name: String, deviceId: String): Observable<Bean<Any>> {
        return delegate.updateTftCamera(name, deviceId)
    }

    override fun updateThermostat(name: String, deviceId: String, roomType: String): Observable<Bean<Any>> {
        return delegate.updateThermostat(name, deviceId, roomType)
    }

    override fun waterDispenserBind(groupId: String, mac: String, name: String, authCode: String): Observable<Bean<Map<String, String>>> {
        return delegate.waterDispenserBind(groupId, mac, name, authCode)
    }

}
