/*
 * Drives one Wi-Fi provisioning attempt on screen: it searches for the device, waits for it to
 * report in, binds it to the user and then opens the success screen or a failure view. setState
 * moves a numeric state forward from init through sniff, connected and bind. Sniffing fetches the
 * product list, then either opens a QR scan (dispenser class) or starts smart link, BLE and an
 * MQTT topic at once. The MQTT path ends in onSuccess through DeviceManager, and the scan path
 * ends in onActivityResult; both call setState(STATE_BIND). A 60 s countdown and progress bar run
 * during sniffing, and onFailure stops every search and offers a retry from the current state.
 */
package com.pelralia.rinnai.v2.wifi

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.MqttLostEvent
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.ClassType
import com.pelralia.rinnai.furnace.bean.DeviceLocation
import com.pelralia.rinnai.furnace.bean.WIFIBean
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.WiFiEntity
import com.pelralia.rinnai.furnace.service.getUser
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.wifiset.AddSuccess
import com.pelralia.rinnai.furnace.ui.wifiset.SetSuccessActivity
import com.pelralia.rinnai.furnace.ui.wifiset.fragment.ConnectingFragment
import com.pelralia.rinnai.furnace.ui.wifiset.fragment.ConntectFailureFragment
import com.pelralia.rinnai.furnace.util.DeviceManager
import com.pelralia.rinnai.furnace.util.async
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.SimpleSmartLinker
import com.pelralia.rinnai.v2.util.showAlertDialog
import com.pelralia.rinnai.v2.util.showDialog
import com.pelralia.rinnai.zxing.android.ScanActivity
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.sollerix.blelink.BleLinker2
import com.sollerix.blelink.LinkedModule
import com.sollerix.blelink.LinkingError
import com.sollerix.blelink.LinkingProgress
import com.sollerix.blelink.OnLinkListener
import com.sollerix.smartlink.OnSmartLinkListener
import com.sollerix.smartlink.SmartLinkedModule

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * Registered with DeviceManager in subscribeTopic, so the device-online report arrives as
 * onSuccess or onFailure from outside the UI thread.
 */
class ConnectingFragmentV2:Fragment(), ConnectingFragment.OnConnectStateListener {

    val vm:WifiModelV2 by lazy {
        ViewModelProviders.of(requireActivity()).get(WifiModelV2::class.java)
    }
    lateinit var v:View
    /**
     * States are 0, 1, 2 and 3 in order; setState compares them numerically, so the order of these
     * four declarations is what lets states only move forward.
     */
    private var STATE_INIT:Int = 0
    private val STATE_SNIFF:Int = STATE_INIT+1
    val STATE_CONNECTED:Int = STATE_SNIFF+1
    private val STATE_BIND:Int = STATE_CONNECTED+1
    var topic: String? = null
        private set
    private var bleLinkListener: OnLinkListener? = null
    private var bleLinker: BleLinker2? = null
    private var lastWifiBean : WIFIBean? = null
    /**
     * Seconds of countdown; it also sets the progress animation's length, so the bar fills exactly
     * as the count reaches zero.
     */
    private var COUNT_MAX = 60
    var countDown = COUNT_MAX
    private var disp:Disposable? = null
    /**
     * Runs 0 to 100 linearly over COUNT_MAX seconds; only its fraction is used, to size the
     * progress bar.
     */
    private val progressAnimator = ValueAnimator.ofInt(0, 100)
        .setDuration(COUNT_MAX * 1000L)
        .apply {
            interpolator = LinearInterpolator()
            repeatCount = 0
        }
    var deviceName = ""
    private var beans = emptyList<ClassType>()
    /**
     * Built in onCreateView, because it reads and posts to v; every path that cancels the
     * countdown removes this same Runnable.
     */
    var countDownTask: Runnable? = null
        private set
    private var currState = STATE_INIT

    private var sniffer: SimpleSmartLinker = SimpleSmartLinker.getInstance()
    /**
     * Resets the per-attempt values; a retry runs it through setState(STATE_INIT) before searching
     * again.
     */
    private fun initValues() {
        deviceName = ""
        countDown = COUNT_MAX
        lastWifiBean = null
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initValues()
    }
    private fun startLocalSearch(){
        subscribeTopic()
        startBle()
        // The linker is a shared singleton, so a run left over from an earlier attempt is stopped
        // before this screen installs its own listeners.
        sniffer.run{
            if (isSmartLinking) stop()
            // 90 s is longer than the 60 s countdown, so the countdown normally ends the attempt
            // first; onTimeOut here does nothing.
            timeoutPeriod = 90_000
            setOnError {
                onFailure(it)
            }
            setOnSmartLinkListener(object : OnSmartLinkListener {
                override fun onTimeOut() {}
                override fun onCompleted() {}
                // A module without a MAC is ignored; otherwise the state moves to connected on the
                // UI thread, which restarts the countdown.
                override fun onLinked(module: SmartLinkedModule?) {
                    if(module == null || module.mac == null) return
                    activity?.runOnUiThread { setState(STATE_CONNECTED, module) }
                }
            })
        }

        // Started on its own thread, and a start error is turned into the failure dialog instead
        // of escaping; onFailure switches back to the UI thread itself.
        Thread{ try {sniffer.start(context, vm.confirmedPass, vm.confirmedSSID)}catch (p:Exception){onFailure(p.message?:p.toString())} }.start()
    }
    /**
     * Releases everything an attempt may have started, whichever state it reached: both linkers,
     * the product-list request, the countdown, the animator and the MQTT topic.
     */
    override fun onDestroy() {
        super.onDestroy()
        sniffer?.stop()
        bleLinker?.run {
            stop()
            destroy()
        }
        if(disp != null && disp?.isDisposed != true) disp?.dispose()
        countDownTask?.run{
            v.removeCallbacks(this)
        }
        progressAnimator?.cancel()
        topic?.run{MQTTHelper.getInstance()?.unsubscribe(this)}
    }
    /**
     * BLE provisioning is optional: with a missing Bluetooth permission or a missing or disabled
     * adapter it returns quietly and smart link runs alone.
     */
    fun startBle(){
        if(bleLinker == null) {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            var bleAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            if (bleAdapter == null || !bleAdapter.isEnabled) {
                return
            }
            // Only Bluetooth being switched off counts as a failure; link errors, timeouts and
            // progress are ignored because success is reported over MQTT.
            bleLinkListener = object : OnLinkListener {
                override fun onError(error: LinkingError?) {
                }
                override fun onBluetoothEnabledChanged(enabled: Boolean) {
                    if (!enabled) {
                        onFailure("蓝牙异常关闭！")
                    }
                }
                override fun onModuleLinked(module: LinkedModule?) {
                }
                override fun onModuleLinkTimeOut() {
                }
                override fun onProgress(progress: LinkingProgress?) {
                }
                override fun onFinished() {
                }
            }
            bleLinker = BleLinker2.getInstance(context)
            bleLinker?.run{
                timeoutPeriod = 90_000
                init()
            }
        }
        // The linker is created once and then reused; each call restarts it with the currently
        // confirmed SSID and password.
        bleLinker?.run {
            if (isLinking) stop()
            setSsid(vm.confirmedSSID)
            setPassword(vm.confirmedPass)
            setBleName(
                "01#Rinnai#"
            )
            setOnLinkListener(bleLinkListener)
            start()
        }
    }
    private fun subscribeTopic(){
        // The topic is derived from the confirmed SSID; it is kept in the field so the bind step
        // and onDestroy can unsubscribe it.
        topic = getTopic(vm.confirmedSSID,"sys")
        DeviceManager.setSsid(vm.confirmedSSID)
        DeviceManager.setOnwifiSetSuccess(this)
        // A non-null value passed to the callback is treated as an error text and shown through
        // onFailure.
        MQTTHelper.getInstance()?.subscribe(topic!!, 1){
            it?.run { onFailure(this) }
        }
    }
    private fun setState(state:Int, data:Any?=null) {
        // Going back to init is the only backward move: it stops the countdown, clears the attempt
        // values and returns without starting anything. A call for init while already in init
        // falls through to the guard below and does nothing.
        if (currState != STATE_INIT && state == STATE_INIT){
            countDownTask?.run{v.removeCallbacks(this)}
            initValues()
            currState = STATE_INIT
            return
        }
        // Repeated or late reports for a state already reached or passed are dropped, e.g. a
        // second onLinked while in STATE_CONNECTED or STATE_BIND.
        if (currState >= state) return
        if (state == STATE_SNIFF) {
            try{
                // The product list supplies the ClassType entries startBindUser matches against;
                // an empty list or an error fails the attempt.
                disp = getUser().productGetList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe( {
                        if (it.success && it.data != null && !it.data.list.isEmpty()){
                            beans = it.data.list
                        }else{
                            // The error text is the server message, otherwise the code as text,
                            // otherwise a generic network error.
                            val reason = it.message?: it.code?.let { it.toString() }?:"网络错误"
                            onFailure(reason)
                        }
                    },{
                        onFailure("网络错误")
                    } )
                // The dispenser class is provisioned by scanning a QR code rather than by
                // searching; currState stays at init and no countdown starts until the scan result
                // arrives.
                if(vm.classId == Product.WDispenser.classId){
                    openScan()
                    return
                }
                startLocalSearch()
            }catch (p:Exception){
                sniffer?.stop()
                showAlertDialog(requireActivity(), "端口异常，请退出当前页面后再尝试！")
                return
            }
            currState = STATE_SNIFF
        }
        // No return follows, so reaching connected falls through to startCountDown and the device
        // gets a fresh 60 s.
        if (state == STATE_CONNECTED) {
            currState = STATE_CONNECTED
            val module = data as SmartLinkedModule?
        }
        // Bind stops the countdown for good and keeps the bean so that a retry from the failure
        // dialog can bind it again.
        if (state == STATE_BIND) {
            countDownTask?.run{ v.removeCallbacks(this) }
            lastWifiBean = (data as WIFIBean?)
            startBindUser(lastWifiBean!!)
            currState = STATE_BIND
            return
        }
        startCountDown()
    }
    private fun startCountDown(){
        // Cancels any earlier countdown first, so a restart never leaves two tick chains running.
        // The first tick runs at once: 60 becomes 59, and the 60th tick, about 59 s later, reaches
        // 0.
        countDownTask?.run{ v.removeCallbacks(this) }
        countDown = COUNT_MAX
        v.post(countDownTask)
        if (progressAnimator.isRunning){
            progressAnimator.cancel()
        }
        // Listeners are cleared before they are added again; otherwise each restart would stack
        // another update listener on the shared animator.
        progressAnimator.removeAllListeners()
        progressAnimator.removeAllUpdateListeners()
        progressAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(p0: Animator?) {
                super.onAnimationStart(p0)
                v.findViewById<View>(R.id.progress_bar).layoutParams.width = 0
                v.findViewById<View>(R.id.progress_bar).layoutParams = v.findViewById<View>(R.id.progress_bar).layoutParams
            }
        })
        progressAnimator.addUpdateListener {
            it.animatedValue
            // Width is the background's width times the fraction, e.g. 300 px at fraction 0.5
            // gives 150 px; setting layoutParams again makes the view lay itself out anew.
            v.findViewById<View>(R.id.progress_bar).layoutParams.width = (v.findViewById<FrameLayout>(R.id.progress_bkg).width*it.animatedFraction).toInt()
            v.findViewById<View>(R.id.progress_bar).layoutParams = v.findViewById<View>(R.id.progress_bar).layoutParams
        }
        progressAnimator.start()

    }
    @SuppressLint("CheckResult")
    private fun startBindUser(bd: WIFIBean){
    // Binds only when the reported id equals a product's classID from the fetched list; if none
    // matches, the loop ends and the attempt fails with the generic provisioning error.
    for(type in beans){
        if (bd.id != type.classID) continue
        async {
            topic?.run{MQTTHelper.getInstance()?.unsubscribe(this)}
            // The confirmed SSID and password are saved locally once the device has joined the
            // network.
            RinnaiDatabase.INSTANCE?.wifidao()?.insert(WiFiEntity(vm.confirmedSSID,vm.confirmedPass))

            deviceName = type.classIDName
            var location = vm.getConfirmedLocation()
            var count = 10
            // wait up to 10 s for the location to become available
            while (location == null && count>0){
                Thread.sleep(1000)
                count--
                location = vm.getConfirmedLocation()
            }
            // Without a location, or when the location lookup fails or returns nothing, the device
            // is still added, with empty province and city.
            if(location == null)
                vm.addDevice(deviceName, bd.id, bd, "", "")
            else
                getUser().userLoaction(location.first, location.second)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        if (it.success) {
                            val locationRes = it.data
                            if(locationRes != null)
                                vm.addDevice(deviceName, bd.id, bd, locationRes.province, locationRes.city)
                            else
                                vm.addDevice(deviceName, bd.id, bd, "", "")
                        }else{
                            vm.addDevice(deviceName, bd.id, bd, "", "")
                        }
                    },{
                        vm.addDevice(deviceName, bd.id, bd, "", "")
                    })
        }
        return
    }
    onFailure()
}

    ///////////////////////// fragment 回调 ///////////////////////////////////////////////////
    override fun onSuccess(bean: WIFIBean) {
        // A success resets the shared smart-link failure counter that the countdown raises each
        // time it runs out.
        WifiModelV2.SMART_LINK_FAIL_CNT = 0
        activity?.runOnUiThread { setState(STATE_BIND, bean) }
    }

    override fun onFailure() {
        onFailure("配网失败！")
    }
    fun onFailure(param: String) {
        activity?.runOnUiThread {
            // Stops the countdown and both linkers first, so nothing else reports while the dialog
            // is up.
            countDownTask?.run{v.removeCallbacks(this)}
            sniffer?.stop()
            bleLinker?.stop()
            if (isDetached) return@runOnUiThread
            showDialog(requireActivity(), null, "错误：$param", "重试", "退出", DialogInterface.OnClickListener { s, i ->
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    // Retry resets to init and repeats the search for sniff or connected, and
                    // repeats only the bind, with the saved bean, for bind.
                    when (currState) {
                        STATE_SNIFF     ->  {setState(STATE_INIT);setState(STATE_SNIFF)}
                        STATE_CONNECTED ->  {setState(STATE_INIT);setState(STATE_SNIFF)}
                        STATE_BIND      ->  {val bd = lastWifiBean!!;setState(STATE_INIT);setState(STATE_BIND, bd)}
                    }
                } else {
                    activity?.finish()
                }
            })
        }
    }
    ///////////////////////// Fragment 回调 end  ///////////////////////////////////////////////////
    fun openScan(){
        requireActivity().run{
            // If permission is missing, the prompt either requests it, and the scan then starts
            // from onRequestPermissionsResult, or finishes the activity.
            if(checkCameraPermission(this, {requireActivity().finish()}))
                ScanActivity.startScan(this@ConnectingFragmentV2)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results under request code 1211 come from the scan; a cancelled scan or empty contents
        // shows a toast and closes the activity.
        if (requestCode == 1211) {
            if (resultCode != Activity.RESULT_OK) {
                activity?.let{
                    Toast.makeText(it, "识别失败，请重新尝试！", Toast.LENGTH_SHORT).show()
                    it.finish()
                }
                return
            }
            val result = ScanActivity.parseActivityResult(requestCode, resultCode, data)
            if (result != null && result.contents != null) {
                // Moving to connected starts the countdown while the QR text is decrypted; the
                // decrypted Mac is then bound under the fixed class id given here.
                setState(STATE_CONNECTED)
                vm.decryptQrcode(result.contents) {
                    setState(STATE_BIND, WIFIBean("",it["Mac"] as String, "", "","0F070005"))
                }
            } else {
                activity?.let{
                    Toast.makeText(it, "识别失败，请重新尝试！", Toast.LENGTH_SHORT).show()
                    it.finish()
                }
            }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        v = inflater.inflate(R.layout.ttm_connecting, container,false)
        countDownTask = Runnable {
            // Each tick first checks the MQTT client, because the device's success report arrives
            // over MQTT; a lost connection is announced on EventBus and fails the attempt.
            if (MQTTHelper.getInstance()?.getClient()?.isConnected != true){
                EventBus.getDefault().post(MqttLostEvent())
                onFailure("连接异常！")
                return@Runnable
            }
            countDown -= 1
            if (countDown > 0){
                v.findViewById<TextView>(R.id.countdown).text = "${countDown}s"
                v.postDelayed(countDownTask, 1000)
            }else {
                // Running out counts one more smart-link failure and swaps in the failure
                // fragment, unless the fragment is no longer attached to an activity.
                WifiModelV2.SMART_LINK_FAIL_CNT += 1
                if(!isDetached&&activity!=null)
                    activity!!.supportFragmentManager.beginTransaction()
                        .replace(R.id.vConnectStatusContainer, ConntectFailureFragment.makeConntectFailureFragment(activity!! as WifiSetActivityV2?))
                        .commitAllowingStateLoss()

            }
        }
        // addSuccess carries an AddSuccess (mac + DeviceLocation); the id is its location's.
        vm.addSuccess.observe(this, Observer<AddSuccess>{
            // The location pair is passed on as "first,second", or as an empty string when no
            // location is confirmed.
            startActivity(SetSuccessActivity.parseIntent(activity!!, it.location.id, deviceName, vm.getConfirmedLocation()?.run{"${this.first},${this.second}"}?:"", lastWifiBean?.id))
            activity!!.finish()
        })
        vm.onError.observe(this, Observer<String?>{
            onFailure(it?:"未知错误")
        })

        // The search starts as soon as the view exists, because the countdown and the progress bar
        // need v.
        setState(STATE_SNIFF)
        return v
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * WifiSetActivityV2 forwards the camera permission result here; the scan starts once it is
     * granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == openScanRequestPermision && grantResults.isNotEmpty()
            && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) openScan()
    }

    companion object {
        /** The request code checkCameraPermission asks the camera permission with. */
        const val openScanRequestPermision = 10
        /**
         * Returns true only when the camera permission is already granted; otherwise it shows the
         * prompt and returns false, and the caller waits for the outcome.
         */
        fun checkCameraPermission(activity: Activity, callback: (()->Unit)?):Boolean{
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //没有权限
                showDialog(activity, activity.getString(R.string.permission_require_camera_scan)) { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        //申请权限
                        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), openScanRequestPermision)
                    }else{
                        callback?.invoke()
                    }
                }
                return false
            }
            return true
        }
    }
}
