/*
 * Shows one sub-system of a device. The activity reads mac, authCode and a sub-system index from
 * its intent and observes the device through DeviceControlModel. On each update it picks that
 * sub-system from sysList, checks heater fault codes and then refreshes the header values. On the
 * first update it builds one fragment page per heater in a ViewPager; with exactly two heaters,
 * page dots and a page listener track which heater is shown. Faults for the current page's heater
 * are looked up through FaultManager, and an ErrorCodeDialog opens only when that page's code
 * differs from the last code remembered for it.
 */
package com.pelralia.rinnai.commercial.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.pelralia.rinnai.commercial.entity.SubSystemInfo
import com.pelralia.rinnai.commercial.entity.subSysState
import com.pelralia.rinnai.commercial.entity.sysList
import com.pelralia.rinnai.commercial.entity.toNumberStr
import com.pelralia.rinnai.commercial.view.SingleDataView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.control.DeviceControlModel
import com.pelralia.rinnai.furnace.ui.control.gbuilder.DataPusher
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.BaseActivity

class TftSubDeviceActivity : BaseActivity() {

    companion object {
        private const val MAC = "mac"
        private const val AUTH_CODE = "authCode"
        private const val SYS_INDEX = "sysIndex"
        /**
         * Builds the launch intent. onCreate reads the three extras back, turning a missing string
         * into an empty one and a missing index into 0.
         */
        fun parseIntent(context: Context, mac: String, authCode: String, sysIndex: Int): Intent {
            return Intent(context, TftSubDeviceActivity::class.java).apply {
                putExtra(MAC, mac)
                putExtra(AUTH_CODE, authCode)
                putExtra(SYS_INDEX, sysIndex)
            }
        }
    }

    private var device: DeviceEntity? = null
    private var deviceObserver: Observer<DeviceEntity>? = null
    private val model: DeviceControlModel by lazy {
        ViewModelProviders.of(this).get(DeviceControlModel::class.java)
    }
    private val loading: Loading by lazy { Loading() }
    private var mac = ""
    private var authCode = ""
    private var errorCodeDialog: ErrorCodeDialog? = null
    private var sysIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.rinnai_activity_tft_sub_device
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mac = intent.getStringExtra(MAC) ?: ""
        authCode = intent.getStringExtra(AUTH_CODE) ?: ""
        sysIndex = intent.getIntExtra(SYS_INDEX, 0)
        // Sets the shared DataPusher.instance to this device's mac and authCode before the
        // observer starts.
        DataPusher.instance = DataPusher(mac, authCode)
        initToolbar()
        observer()
    }

    override fun onDestroy() {
        errorCodeDialog?.dismiss()
        errorCodeDialog = null
        super.onDestroy()
    }

    private fun initToolbar() {
        findViewById<RinnaiToolbar>(R.id.device_control_toolbar).setTitleColor(resources.getColor(R.color.white4)).setTitle("TFT")
            .setLeftImgBtn(R.drawable.rinnai_icon_back).setLeftImgBtnClickListener { onBackPressed() }
    }

    private fun observer() {
        // Each emitted device dismisses the loading indicator if it is shown, stores the device
        // and selects sysList[sysIndex], where an index past the list end throws. updateUI runs
        // only from inside the fault lookup callback, so it is skipped if the activity is
        // finishing.
        deviceObserver = Observer { newDevice ->
            if (loading.isShowing()) {
                loading.dismiss()
            }
            device = newDevice
            sysInfo = newDevice.sysList[sysIndex]
            confirmFaultCode(newDevice) {
                updateUI()
            }
        }
        // The cast fits the observer to the LiveData's nullable element type; findDeviceByMac then
        // starts the load that feeds it.
        model.device.observe(this, deviceObserver!! as Observer<in DeviceEntity?>)
        model.findDeviceByMac(mac)
    }

    /**
     * mPosition is the selected page (0 or 1). The positionNError fields hold each heater's
     * current code and the preCodeN fields the last code that was confirmed, with "00" meaning no
     * fault.
     */
    private var mPosition = 0
    private var position1Error = "00"
    private var position2Error = "00"
    private var preCode1 = "00"
    private var preCode2 = "00"

    /**
     * Page 0 reads heater 0's code; any other page reads heater 1's.
     */
    private fun getNowPositionError(): String {
        return if(mPosition == 0){
            position1Error
        }else{
            position2Error
        }
    }

    // Returns true when the code differs from the last one seen for the current page
    private fun preCodeConfirm(errorCode: String): Boolean{
        // For example, with preCode1 at "00" and code "E1", this returns true and stores "E1"; a
        // second call with "E1" returns false, so the dialog is not reopened for the same fault.
        return if(mPosition == 0){
            if(preCode1 != errorCode){
                preCode1 = errorCode
                true
            }else{
                false
            }
        }else{
            if(preCode2 != errorCode){
                preCode2 = errorCode
                true
            }else{
                false
            }
        }
    }

    /**
     * Copies heater 0's code into position1Error and each later heater's code into position2Error,
     * so a third heater overwrites the second. A "00" code resets that slot's remembered code, so
     * the same fault coming back later counts as new.
     */
    private fun confirmFaultCode(device: DeviceEntity, function: () -> Unit) {
        sysInfo!!.heaterList.forEachIndexed { index, heaterDevice ->
            if(index == 0){
                position1Error = heaterDevice.heaterInfo.errorCode
                if(position1Error == "00"){
                    preCode1 = "00"
                }
            }else{
                position2Error = heaterDevice.heaterInfo.errorCode
                if(position2Error == "00"){
                    preCode2 = "00"
                }
            }
        }
        // Only the current page's code is looked up.
        var nowError = getNowPositionError()
        FaultManager.instance.findByCodeG(nowError, Product.TFT_SUB.classId) {
            if (isFinishing || isDestroyed) return@findByCodeG
            // When no fault entry matches, the dialog is closed and the callback still runs.
            if(it == null){
                errorCodeDialog?.dismiss()
                function()
            }
            it?.let { errorCodeG ->
                if(errorCodeDialog == null){
                    errorCodeDialog = ErrorCodeDialog.Build(this@TftSubDeviceActivity).build()
                }
                errorCodeDialog?.setCode(errorCodeG.faultCode)?.setMessage(errorCodeG.content)
                errorCodeDialog?.let { dialog ->
                    val isNewError = preCodeConfirm(nowError)
                    if(errorCodeDialog?.isShowing != true){
                        if (isNewError) dialog.show()
                    }
                    errorCodeDialog?.refresh()
                    dialog.setError(getString(R.string.confirm)) {
                    }
                }
                function()
            }
        }
    }

    /**
     * Uses the same lookup and dialog handling as confirmFaultCode but has no follow-up callback.
     * It runs on page change so the dialog follows the newly selected heater.
     */
    private fun handlerShowError() {
        var nowError = getNowPositionError()
        FaultManager.instance.findByCodeG(nowError, Product.TFT_SUB.classId) {
            if (isFinishing || isDestroyed) return@findByCodeG
            if(it == null){
                errorCodeDialog?.dismiss()
            }
            it?.let { errorCodeG ->
                if(errorCodeDialog == null){
                    errorCodeDialog = ErrorCodeDialog.Build(this@TftSubDeviceActivity).build()
                }
                errorCodeDialog?.setCode(errorCodeG.faultCode)?.setMessage(errorCodeG.content)
                errorCodeDialog?.let { dialog ->
                    val isNewError = preCodeConfirm(nowError)
                    if(errorCodeDialog?.isShowing != true){
                        if (isNewError) dialog.show()
                    }
                    errorCodeDialog?.refresh()
                    dialog.setError(getString(R.string.confirm)) {
                    }
                }
            }
        }
    }

    private var sysInfo: SubSystemInfo? = null

    fun updateUI() {
        // All three headers read the sysInfo that the observer set.
        findViewById<RinnaiToolbar>(R.id.device_control_toolbar).setTitle(sysInfo!!.subSystemName)
        findViewById<SingleDataView>(R.id.tftSubTop1Sdv).putData("", "运行状态", subSysState(sysInfo!!.subSystemState),2)
        findViewById<SingleDataView>(R.id.tftSubTop2Sdv).putData(sysInfo!!.tankWaterTemp.toNumberStr(), "水箱温度")
        findViewById<SingleDataView>(R.id.tftSubTop3Sdv).putData(sysInfo!!.subSystemWaterFlow.toNumberStr(false), "水流量", unit = 1)
        // isFirst keeps the pager from being rebuilt on every device update.
        if (isFirst) {
            initData()
            isFirst = false
        }
    }

    private var isFirst = true

    private val fragments = mutableListOf<Fragment>()
    private val adapterVPage1 by lazy { MyFragmentAdapter() }

    /**
     * Pages come straight from the activity's fragments list, which initData fills before the
     * adapter is attached.
     */
    inner class MyFragmentAdapter : FragmentPagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }


    private fun initData() {
        fragments.clear()
        // Expects pointLl to have at least two children. The second dot starts disabled because
        // page 0 is shown first.
        val firstDot = findViewById<LinearLayout>(R.id.pointLl).getChildAt(0)
        val secondDot = findViewById<LinearLayout>(R.id.pointLl).getChildAt(1)
        secondDot.isEnabled = false
        // With no sub-systems on the device or no heaters, both dots are hidden and no pages are
        // made.
        if (device?.subSystemInfo.isNullOrEmpty() || sysInfo!!.heaterList == null || sysInfo!!.heaterList.size == 0) {
            firstDot.visibility = View.INVISIBLE
            secondDot.visibility = View.INVISIBLE
            return
        }
        for (position in sysInfo!!.heaterList.indices) {
            val subDeviceFragment = TftSubDeviceFragment.get(sysIndex, position)
            fragments.add(subDeviceFragment)
        }
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = adapterVPage1
        // Dots are shown only for exactly two heaters. One heater, or three or more, hides them
        // and adds no page listener, so mPosition stays 0.
        if (sysInfo!!.heaterList.size != 2) {
            firstDot.visibility = View.INVISIBLE
            secondDot.visibility = View.INVISIBLE
        }else{
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(position: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Keeps mPosition and the enabled dot in step with the selected page, then runs
                // the fault lookup again for the new heater.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> {
                            mPosition = 0
                            firstDot.isEnabled = true
                            secondDot.isEnabled = false
                        }
                        1 -> {
                            mPosition = 1
                            firstDot.isEnabled = false
                            secondDot.isEnabled = true
                        }
                    }
                    handlerShowError()
                }
            })
        }

    }
}
