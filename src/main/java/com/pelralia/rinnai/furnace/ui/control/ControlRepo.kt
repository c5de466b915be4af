/*
 * Loads the account's devices and paged water dispenser lists from the server, stores them in the
 * local database and subscribes to MQTT topics for each stored device. getDeviceListV2 runs one
 * RxJava chain: it filters the server list, deletes local devices the server no longer returns,
 * adds each device's parameter map, saves each device in a transaction and subscribes to its sys,
 * inf and res topics. waterDispenserList maps one page of raw JSON rows to entities with fixed
 * default fields, stores them and returns them in a new Bean.
 */
package com.pelralia.rinnai.furnace.ui.control

import androidx.lifecycle.MutableLiveData
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.bean.Device
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.dao.DeviceDao
import com.pelralia.rinnai.furnace.db.dao.MessageDao
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.WaterDispenser
import com.pelralia.rinnai.furnace.repository.BaseRepo
import com.pelralia.rinnai.furnace.service.clientManager
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.service.getScheduleInfo
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.LocationManager
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import kotlin.math.min

class ControlRepo(val database: RinnaiDatabase) : BaseRepo() {

    val dao: DeviceDao = database.deviceDao()
    val messageDao: MessageDao = database.messageDao()
    val count = MutableLiveData<Int>()

    /**
     * Keeps only devices whose classID is a key in PRODUCT_ALL, so other device types are neither
     * stored nor subscribed.
     */
    fun getDeviceList(function: ((List<DeviceEntity>) -> Unit)? = null) {
        getDeviceListV2({ PRODUCT_ALL.containsKey(it.classID) }, function)
    }

    fun getDeviceListV2(
        filter: (device: Device) -> Boolean = { true },
        function: ((List<DeviceEntity>) -> Unit)? = null
    ) {
        // This snapshot is read on the calling thread before the server request, so the deletion
        // step later compares the server list against rows that existed at call time.
        val allLocal = dao.findAll2()
        deviceService.getDevicelist()
            .concatMap { bean ->
                if (bean.success) {
                    // The server message is posted even when the request succeeds.
                    msg.postValue(bean.message)
                    val mapList = ArrayList<Device>()
                    val macs = HashSet<String>() // macs of every device the server returns
                    val deviceList = bean.data?.list
                    deviceList?.let {
                        for (device in it) {
                            // The MAC is recorded before the filter runs, so a device the filter
                            // drops is still treated as present and its local row is kept.
                            macs.add(device.mac)
                            if (filter(device))
                                mapList.add(device)
                        }
                    }
                    async { // remove local devices the server no longer returns
                        database.runInTransaction {
                            allLocal.forEach {
                                if (!macs.contains(it.mac)) {
                                    dao.deleteDevice(it.mac)
                                    messageDao.clearDeviceMessage(it.id)
                                }
                            }
                        }
                    }
                    return@concatMap Observable
                        .create(ObservableOnSubscribe<List<Device>> { emitter ->
                            // emit the devices one at a time
                            var i = 0
                            while (i < mapList.size) {
                                // Each sublist holds exactly one device, because min caps the end
                                // at i + 1; three devices give [d0], [d1], [d2], and concatMap
                                // processes them in order.
                                emitter.onNext(mapList.subList(i, min(mapList.size, i + 1)))
                                i++
                            }
                            emitter.onComplete()
                        })
                } else {
                    // A failed response ends the chain, and the final error handler posts this
                    // message.
                    return@concatMap Observable.error(Throwable(bean.message))
                }
            }
            .map { deviceList ->
                Observable
                    .create(ObservableOnSubscribe<DeviceEntity> { emitter ->
                        var cnt = deviceList.size
                        // cnt counts the parameter requests still pending, so the emitter
                        // completes only after the last callback, whatever order the callbacks
                        // arrive in.
                        for (device in deviceList) {
                            deviceService.getProcessParameterMap(device.id).execute({
                                device.parameterMap = it.data
                                val enity = device.toEntity()
                                // Only water dispensers get a location from reverse geocoding
                                // their GPS location; other classes keep the geoLocations value
                                // that toEntity gives them.
                                if (enity.classID == Product.WDispenser.classId ) {
                                    enity.geoLocations = LocationManager.reGeoByGps(device.location)
                                }
                                emitter.onNext(enity.remode())
                                if (--cnt == 0) {
                                    emitter.onComplete()
                                }
                            }, {
                                // An error here fails collectInto, blockingGet then throws inside
                                // map, and the whole chain ends in the msg error handler.
                                emitter.onError(it)
                            })
                        }
                    })
                    .collectInto(ArrayList<DeviceEntity>(), { list, device ->
                        list.add(device)
                    }).blockingGet()
            }
            .doOnNext {
                val topics = ArrayList<String>()
                database.runInTransaction {
                    // update local data
                    for (device in it) {
                        // The call blocks inside the transaction until schedule information for
                        // this device arrives, and its returned value is not used here.
                        deviceService.getScheduleInfo(device).blockingFirst()
                        // A lookup by MAC picks update or insert, so a device seen before keeps
                        // its row and is not duplicated.
                        if (dao.findDevice(device.mac) != null) {
                            dao.update(device)
                        } else {
                            dao.insertDevice(device)
                        }

                        // Three topics per device are collected, and one subscribe call after the
                        // transaction covers all of them.
                        topics.add(getTopic(device.mac, "sys"))
                        topics.add(getTopic(device.mac, "inf"))
                        topics.add(getTopic(device.mac, "res"))
                    }
                }

                // Subscription problems are only logged or posted to msg, so the device list still
                // reaches the callback.
                try {
                    MQTTHelper.getInstance()?.subscribe(topics, 1) { ex ->
                        msg.postValue(ex)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .collectInto(ArrayList<DeviceEntity>(), { list, it ->
                list.addAll(it)
            })
            .subscribeOn(Schedulers.newThread())
            .subscribe({ function?.invoke(it) }, { msg.postValue(it.message) })
    }


    /**
     * Unlike getDeviceListV2, this returns a cold Observable, so nothing runs until the caller
     * subscribes.
     */
    fun waterDispenserList(
        groupId: String,
        page: Int,
        pageSize: Int,
        filterValue: Int,
        search: String
    ): Observable<Bean<List<WaterDispenser>>> {
        return clientManager.waterDispenserList(groupId, page, pageSize, filterValue, search).map {
            val list = ArrayList<WaterDispenser>()
            if (it.success) {
                val rows =
                    it.data?.list ?: emptyList<JsonObject>()
                // An empty or failed page leaves the database unchanged and returns an empty list.
                if (rows.isNotEmpty()) {
                    database.transaction {
                        // Only the first page with filterValue 0 clears stored dispensers, so
                        // later pages and filtered queries add rows on top of the existing ones.
                        if (page == 1 && filterValue == 0) {
                            dao.deleteWithType(Product.WDispenser.classId)
                        }
                        val topics =ArrayList<String>()
                        for (obj in rows) {
                            val wDispenser = WaterDispenser.from(obj)
                            wDispenser.let {
                                it.hotWaterReservationMode = "0"
                                // The JSON flag decides the remaining life of all four filters:
                                // "0" for each when it is true, "63" for each when it is false.
                                if (obj["filterEndTime"].asBoolean){
                                    it.firstFilterRemainingLife = "0"
                                    it.secondFilterRemainingLife = "0"
                                    it.thirdFilterRemainingLife = "0"
                                    it.forthFilterRemainingLife = "0"
                                } else{
                                    it.firstFilterRemainingLife = "63"
                                    it.secondFilterRemainingLife = "63"
                                    it.thirdFilterRemainingLife = "63"
                                    it.forthFilterRemainingLife = "63"
                                }
                                it.hotWaterTempOperate = "104"
                                it.rssi="6"
                                it.hotWaterTempSetting="63"
                                it.csTds="0"
                                it.hotWaterReservationMode="00"
                                it.turnOnHour="0"
                                it.turnOffHour="0"

                            }
                            // Every row is inserted, and the row is then read back by MAC, so the
                            // returned object is the stored copy.
                            dao.insertDevice(wDispenser)
                            val dbWaterDispenser =
                                dao.findWaterDispenserByMacSync(wDispenser.mac)
                            // projectName and filterEndTime are set only on the copy that was read
                            // back, after the insert, so the stored row does not get them.
                            dbWaterDispenser.projectName = obj["projectName"].asString
                            dbWaterDispenser.filterEndTime = obj["filterEndTime"].asBoolean
                            list.add(dbWaterDispenser)

                            topics.add(getTopic(dbWaterDispenser.mac, "sys"))
                            topics.add(getTopic(dbWaterDispenser.mac, "inf"))
                            topics.add(getTopic(dbWaterDispenser.mac, "res"))
                        }
                        // A failure to subscribe is printed and does not stop the page from being
                        // returned.
                        try {
                            MQTTHelper.getInstance()?.subscribe(topics, 1) { ex ->
                                msg.postValue(ex)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // A new Bean keeps the server's success flag, message and code, but its data is the
            // stored entity list.
            Bean(it.success, list, it.message, it.code)
        }
    }
}
