/*
 * Runs a step-by-step Wi-Fi setup flow for a device by swapping fragments in one container: tip,
 * password input, connecting and failure. The `indexed` field records the step on screen and
 * decides what the toolbar back button does. When the device reports a connection, the product
 * list is fetched and the bean id is matched to a classID to find a name. The view model then adds
 * the device with the location `l`, which the user-location call fills in after the permission
 * check. When the model posts the added device, `onsuc` is set and the success screen opens; from
 * then on `onsuc` makes later success or failure callbacks do nothing.
 */
package com.pelralia.rinnai.furnace.ui.wifiset

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Bundle
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.BaseActivity
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.Location
import com.pelralia.rinnai.furnace.bean.WIFIBean
import com.pelralia.rinnai.furnace.service.user
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.ui.wifiset.fragment.ConnectingFragment
import com.pelralia.rinnai.furnace.ui.wifiset.fragment.ConntectFailureFragment
import com.pelralia.rinnai.furnace.ui.wifiset.fragment.SetTipFragment
import com.pelralia.rinnai.furnace.ui.wifiset.fragment.WifiPasswordInputFragment
import com.pelralia.rinnai.furnace.util.DeviceManager
import com.pelralia.rinnai.furnace.util.GpsSettingUtil
import com.pelralia.rinnai.furnace.util.LocationManager
import com.pelralia.rinnai.zxing.android.ScanActivity
import com.pelralia.rinnai.furnace.activityStack
import com.pelralia.rinnai.furnace.util.MQTTHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Deprecated("")
@SuppressLint("WifiManagerLeak")
class WifiSetActivity : BaseActivity(), SetTipFragment.OnNextStepListener,
    WifiPasswordInputFragment.OnConnectListener,
    ConnectingFragment.OnConnectStateListener,
    ConntectFailureFragment.OnRetryListener {
    companion object {
        fun parseIntent(a: BaseActivity): Intent {
            return Intent(a, WifiSetActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_set
    }

    private val toolBarTile by lazy {
        // Falls back to a fixed default when the intent has no "toolbartitle" extra; onRetry
        // restores this title after the failure step replaced it.
        intent?.getStringExtra("toolbartitle") ?: "配置WiFi"
    }

    private val model by lazy {
        ViewModelProviders.of(this).get(WifiModel::class.java)
    }

    private val failureFragment by lazy {
        ConntectFailureFragment.makeConntectFailureFragment(this)
    }

    /**
     * The SSID is read once, the first time the password step is needed, and reused on every later
     * return to that step. A DISCONNECTED supplicant state gives the placeholder; otherwise
     * surrounding quotes are stripped, so "\"Home\"" becomes Home.
     */
    private val wifiPassFragment by lazy {
        var wifiSsid: String
        val wifiManager = getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        val wifiState = info.supplicantState.name
        val disState = SupplicantState.DISCONNECTED.name
        /*未连接时使用占位的 unknown ssid*/
        wifiSsid = if (wifiState == disState)
            "unknown ssid"
        else
            info.ssid.removeSurrounding("\"")
        WifiPasswordInputFragment.makeWifiPassFragment(this, wifiSsid)
    }

    private val setTipFragment by lazy {
        SetTipFragment.makeSetTipFragment(this)
    }

    private val connectingFragment by lazy {
        ConnectingFragment.makeConnectingFragment(this)
    }
    /**
     * Sent to addDevice with the device; it keeps its empty strings until loca gets a successful
     * response, so a device added before that carries the empty values.
     */
    private var l: Location = Location("", "")

    /**
     * Step on screen: 0 tip, 1 password input, 2 connecting, 3 failure; read by the toolbar back
     * handler set up in initView.
     */
    private var indexed = 0

    /**
     * Leaves the failure step (3) for the password step, restoring the title that onFailure
     * replaced.
     */
    override fun onRetry() {
        findViewById<RinnaiToolbar>(R.id.wifi_set_toolbar).setTitle(toolBarTile)
        indexed = 1
        replaceFragment(wifiPassFragment)
    }

    /**
     * Once onsuc is set, failures are ignored so a late error cannot cover the success flow.
     * Otherwise it unsubscribes from the device's "sys" topic on the UI thread before showing the
     * failure step.
     */
    override fun onFailure() {
        if (onsuc) {
            return
        }

        runOnUiThread {
            findViewById<RinnaiToolbar>(R.id.wifi_set_toolbar).setTitle("配置失败")
            indexed = 3
            MQTTHelper.getInstance()
                ?.unsubscribe(getTopic(DeviceManager.getSsid(), "sys"))
            replaceFragment(failureFragment)

        }
    }

    private var deviceName: String? = null
    /**
     * Set only when the model reports the added device and a matching name was found; guards both
     * onSuccess and onFailure.
     */
    private var onsuc = false
    /**
     * Every product whose classID equals bean.id stores its name and calls addDevice, so two
     * matches would add twice. No match adds nothing and does not fail; an unsuccessful response
     * or request error goes to onFailure.
     */
    override fun onSuccess(bean: WIFIBean) {
        runOnUiThread {
            if (onsuc)return@runOnUiThread
            com.pelralia.rinnai.furnace.service.user.productGetList().observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ t ->
                    if (t.success) {
                        t.data?.let {
                            it.list?.forEach {
                                if (bean.id == it.classID) {
                                    deviceName = it.classIDName
                                    model.addDevice(it.classIDName, bean, l)
                                }
                            }
                        }
                    } else onFailure()
                }, {
                    onFailure()
                })
        }

    }

    /**
     * Also reached from a QR scan with an empty password. The listener is set before the replace
     * so the connecting fragment reports back through onSuccess or onFailure.
     */
    override fun onConnect(ssid: String, password: String) {
        connectingFragment.setData(ssid, password)
        indexed = 2
        connectingFragment.setListener(this)
        replaceFragment(connectingFragment)
    }

    override fun onNext() {
        indexed = 1
        replaceFragment(wifiPassFragment)
    }


    /**
     * commitNowAllowingStateLoss swaps synchronously and does not throw if state was already
     * saved, which matters because steps change from async callbacks.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .apply {
                replace(R.id.container, fragment)
            }
            .commitNowAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // Any value posted to msg is treated as a failure, whatever its content.
        model.msg.observe(this@WifiSetActivity, Observer {
            onFailure()
        })
        // Continues only if onSuccess stored a name; the result id and that name go to the success
        // screen, and activityStack.finishAllWithout is called with ControlMainActivity's name.
        model.deviceAddLoca.observe(this, Observer {
            val id = it.id
            val name = deviceName
            if (name != null) {
                this@WifiSetActivity.onsuc = true
                startActivity(SetSuccessActivity.parseIntent(this@WifiSetActivity, id, name, ""))
                activityStack.finishAllWithout(ControlMainActivity::class.java.name)
            }
        })
        gpsUtil.registerGPSReceiver()
        //检测gps是否开启
        if (!gpsUtil.gpsIsOpen(this@WifiSetActivity)) {
            makeToast("GPS未打开，可能影响配网")
        }

        // Location is fetched at once only when both permissions are held; otherwise request code
        // 17 is raised and handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this@WifiSetActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this@WifiSetActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            getLocation(this@WifiSetActivity)
        } else {
            ActivityCompat.requestPermissions(
                this@WifiSetActivity,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                17
            )
        }


    }

    private fun getLocation(context: Context) {
        LocationManager.init(context)
        LocationManager.getLocation {
            Log.e("lolaloaction", it.toString())
            loca(it.longitude, it.latitude)
        }
    }

    /**
     * first is longitude and second latitude, in the order getLocation passes them. Only a
     * successful response with data replaces l; request errors are shown as a toast.
     */
    private fun loca(first: Double, second: Double) {
        com.pelralia.rinnai.furnace.service.user.userLoaction(first, second).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ t ->
                if (t.success) {
                    t.data?.let {
                        l = it
                        Log.i("loca", it.toString())
                    }
                }
            }, { e ->
                makeToast(e.message)
            })
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            17 -> {
                // Indexes follow the order requested: 0 is fine location, 1 is coarse; both must
                // be granted.
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    getLocation(this@WifiSetActivity)
                } else {
                    makeToast("权限被拒绝可能无法配网")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 1211 is the scan request; on RESULT_OK the scanned contents are used as the SSID
            // with an empty password, skipping the password step. Other result codes do nothing.
            1211 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val result =
                            ScanActivity.parseActivityResult(requestCode, resultCode, data)
                        if (result == null) {
                            makeToast("识别失败，请重新尝试！")
                            return
                        }
                        onConnect(result.contents, "")
                    }
                }
            }
        }
    }

    private fun initView() {
        val toolbar = findViewById<RinnaiToolbar>(R.id.wifi_set_toolbar)
        toolbar.setTitle(toolBarTile)
        toolbar.setTitleColor(Color.BLACK)
        toolbar.setLeftImgBtn(R.drawable.back_normal)
        toolbar.setLeftImgBtnClickListener {
            // From password (1) back to tip; from connecting (2) the fragment's onBack runs first,
            // then the password step returns; tip or failure finishes the activity.
            when (indexed) {
                1 -> {
                    indexed = 0
                    replaceFragment(setTipFragment)
                }
                2 -> {
                    indexed = 1
                    connectingFragment.onBack()
                    replaceFragment(wifiPassFragment)
                }
                else -> {
                    finish()
                }
            }
        }
        addFragment(setTipFragment)
    }

    /**
     * Only the first step is added; every later step uses replace, so the container holds one
     * fragment at a time.
     */
    private fun addFragment(fragment: SetTipFragment) {
        supportFragmentManager
            .beginTransaction()
            .apply {
                add(R.id.container, fragment)
            }
            .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        gpsUtil.unregisterReceiver()
        // Same unsubscribe as in onFailure, so leaving from any step drops the "sys" topic.
        MQTTHelper.getInstance()?.unsubscribe(getTopic(DeviceManager.getSsid(), "sys"))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Touching connectingFragment here creates it through lazy if the connecting step was
        // never reached.
        connectingFragment.onBack()
    }

    /**
     * Assigned when the activity is constructed, so it is ready when onCreate registers the GPS
     * receiver.
     */
    private val gpsUtil = GpsSettingUtil
}
