/*
 * Holds the state of the Wi-Fi setup screens and binds a device to the user's account once it is
 * on the network. Building the model reads the current Wi-Fi connection into `ssid`, then
 * registers a receiver for Wi-Fi state, network state and scan-result broadcasts. That receiver
 * posts into `ssid` and `ssidList` until `onCleared` unregisters it. `addDevice` registers the
 * device through the repo and, for some product ids, then sends one extra field to
 * `deviceService`. Errors from the repo and from these calls go to the shared `onError` live data.
 */
package com.pelralia.rinnai.v2.wifi

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.pelralia.rinnai.furnace.bean.WIFIBean
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.BaseViewModel
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.ui.wifiset.AddSuccess
import com.pelralia.rinnai.furnace.ui.wifiset.WifiCallback
import com.pelralia.rinnai.furnace.ui.wifiset.WifiRepo
import com.pelralia.rinnai.furnace.util.GpsSettingUtil
import com.pelralia.rinnai.furnace.util.LocationManager
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.v2.util.Product
import io.reactivex.functions.Consumer

@SuppressLint("ServiceCast")
class WifiModelV2(val app: Application) : BaseViewModel<WifiRepo>(WifiRepo(), app) {

    companion object {
        var SMART_LINK_FAIL_CNT = 0
    }

    /**
     * Must be set before it is read, as `lateinit` throws otherwise; `WifiSetActivityV2.onCreate`
     * sets it once the product type is checked.
     */
    lateinit var classId: String
    var confirmedSSID = ""
    var confirmedPass = ""
    /**
     * First is longitude and second is latitude, the reverse of the usual order. It stays null
     * until `updateGps` gets a fix.
     */
    private var confirmedLocation: Pair<Double, Double>? = null
    fun getConfirmedLocation(): Pair<Double, Double>? {
        return confirmedLocation
    }

    /**
     * Both are the repo's own live data, so anything the repo posts reaches observers of this
     * model.
     */
    val onError = repo.msg
    val addSuccess = repo.addSuccess

    /**
     * Holds the network name and its frequency as reported by `WifiManager` (MHz). The name is
     * empty when it can't be read.
     */
    var ssid = MutableLiveData<Pair<String, Int>>(Pair("", 0))
        private set
    var ssidList = MutableLiveData<List<Pair<String, Int>>>()
        private set
    private val receiver: BroadcastReceiver

    init {
        // Reads the current network first, so `ssid` has a value before any broadcast arrives.
        updateSSID()
        receiver = WifiStateReceiver(
            app,
            ssid::postValue,
            ssidList::postValue
        )
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)

        // Registered on the Application context, so it outlives any activity; `onCleared` must
        // unregister it.
        app.registerReceiver(receiver, filter)
    }

    fun addDevice(
        name: String,
        classId: String,
        bean: WIFIBean,
        province: String,
        city: String,
        retryCnt:Int = 1
    ) {

        // These products report the class id chosen by the user once the device is bound
        if (bean.id == Product.E66.classId
            || bean.id == Product.Q85.classId
            || bean.id == Product.E86.classId
            || bean.id == Product.E51.classId
            || bean.id == Product.Thermostat.classId
            || bean.id == Product.C66L.classId
            || bean.id == Product.G56.classId
            || bean.id == Product.E65.classId
            || bean.id == Product.G58.classId
            || bean.id == Product.E75.classId
            || bean.id == Product.GC67r.classId
        ) {
            // After the repo reports success, the callback sends the `classId` parameter, not the
            // property, as the user-selected type for this MAC.
            repo.addDevice(
                name,
                bean.deviceid,
                bean.data,
                province,
                city,
                bean.id,
                1,
                object : WifiCallback {
                    override fun onSuccess() {

                        execute(
                            deviceService.setUserSelectedType(
                                mapOf(
                                    Pair("mac", bean.deviceid),
                                    Pair("userSelectedType", classId)
                                )
                            ), {
                                // A reply that arrives but is not a success is reported once and
                                // not retried.
                                if (!it.success) {
                                    onError.postValue(it.message)
                                }
                            }, {

                                // A failed call re-runs the whole `addDevice`, repo registration
                                // included. With the default `retryCnt` of 1 this gives at most
                                // two attempts: 1, then 0, then the error is posted.
                                if (retryCnt>0){
                                    addDevice(name,classId,bean,province,city,retryCnt-1)
                                }else{
                                    onError.postValue(it.message)
                                }

                            }
                        )
                    }
                }
            )
        } else if (bean.id == Product.ZJ.classId) {
            // ZJ reports the stored purchase time instead
            repo.addDevice(
                name,
                bean.deviceid,
                bean.data,
                province,
                city,
                bean.id,
                1,
                object : WifiCallback {
                    override fun onSuccess() {
                        // Reads the purchase time saved under `cook_buy_time`, with a fixed
                        // default when none was saved, and sends it as `buyTime` through the same
                        // service call.
                        app.applicationContext.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
                            .getString("cook_buy_time", "2000-01-01")?.apply {
                                execute(deviceService.setUserSelectedType(
                                    mapOf(
                                        Pair("mac", bean.deviceid),
                                        Pair("buyTime",this)
                                    )
                                ),{
                                    if (!it.success) {
                                        onError.postValue(it.message)
                                    }
                                },
                                    {

                                        if (retryCnt>0){
                                            addDevice(name,classId,bean,province,city,retryCnt-1)
                                        }else{
                                            onError.postValue(it.message)
                                        }
                                    })
                            }

                    }
                }
            )
        } else {
            // The callback is null here, so nothing follows the repo's registration for other
            // products.
            repo.addDevice(name, bean.deviceid, bean.data, province, city, bean.id, 1,null)
        }
    }

    fun decryptQrcode(barCode: String, consumer: Consumer<Map<String, String>>) {
        deviceService.decryptQrcode(barCode).netWorkMode(
            {
                if (it.success) {
                    // The result is only passed on when it has a "Mac" entry. Values are taken as
                    // strings without checking.
                    if (it.data != null && it.data["Mac"] != null) {
                        consumer.accept(it.data)
                    } else {
                        onError.postValue("返回数据错误")
                    }
                } else {
                    // The server's message is posted with its code in brackets, e.g. "timeout
                    // (500)".
                    onError.postValue("${it.message} (${it.code})")
                }
            }
        )
    }
    
    fun updateSSID() {
        val info = (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo
        // Android reports "<unknown ssid>" when the name can't be read. A name that decodes as
        // UTF-8 comes in double quotes, and those are removed, so "\"Home\"" becomes "Home".
        val name = if (info.ssid.contains("unknown ssid")) {
            ""
        } else {
            info.ssid.removeSurrounding("\"")
        }
        val frequency = info.frequency

        // Uses `postValue`, so it can be called from any thread. Observers may see only the last
        // of several quick updates.
        ssid.postValue(
            Pair(
                name,
                frequency
            )
        )
    }

    @SuppressLint("MissingPermission")
    fun updateGps() {
        // Either fine or coarse permission is enough. Without one, or with location services off,
        // nothing happens and `confirmedLocation` keeps its old value.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                app,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                app,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            if (GpsSettingUtil.gpsIsOpen(app)) {
                LocationManager.init(app)
                // The location arrives later through this callback, so `confirmedLocation` can
                // still be null right after this returns.
                LocationManager.getLocation {
                    confirmedLocation = Pair(
                        it.longitude,
                        it.latitude
                    )
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        app.unregisterReceiver(receiver)
    }

}
