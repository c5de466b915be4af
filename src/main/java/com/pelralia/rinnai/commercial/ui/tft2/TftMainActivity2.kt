/*
 * Shows the main screen for one device found by mac: a two-page panel, a list of sub-devices with
 * tiles counting them by state, local weather, and fault and maintenance dialogs. onCreate reads
 * the mac and authCode extras, installs a shared DataPusher, builds the toolbar, pager and list,
 * and then starts observing the model's device, which it asks to load by mac. Each device emission
 * stores the entity and checks its errorCode against the fault lookup, which updates the error
 * dialog and preCode before calling updateUI to redraw. A DeleteEvent for the same mac, delivered
 * through EventBus, opens a denied dialog. onDestroy closes the dialogs and drops the observer and
 * the EventBus registration.
 */
package com.pelralia.rinnai.commercial.ui.tft2

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pelralia.rinnai.commercial.entity.HeaterListDevice
import com.pelralia.rinnai.commercial.entity.getTft2List
import com.pelralia.rinnai.commercial.entity.operationTypeImage
import com.pelralia.rinnai.commercial.view.SpaceItemDecoration
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.control.DeviceControlModel
import com.pelralia.rinnai.furnace.ui.control.gbuilder.DataPusher
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.ui.weather.WeatherActivity
import com.pelralia.rinnai.furnace.util.getTemp
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.ripple.view.common.WeatherGetter
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.deviceDeniedDialog
import com.pelralia.xingxing.uikit.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements WeatherGetter.OnWeatherResponse so that weatherGetter, built with this activity, can
 * hand results back through response.
 */
class TftMainActivity2 : BaseActivity(), WeatherGetter.OnWeatherResponse {

    companion object {
        private const val MAC = "mac"
        private const val AUTH_CODE = "authCode"

        /**
         * Builds the launch intent; initData reads both extras back and falls back to an empty
         * string when one is missing.
         */
        fun parseIntent(context: Context, mac: String, authCode: String): Intent {
            return Intent(context, TftMainActivity2::class.java)
                .apply {
                    putExtra(MAC, mac)
                    putExtra(AUTH_CODE, authCode)
                }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_tft_main2

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Registering first lets deleteEvent arrive at any time; the init calls keep this order
        // because observer() can reach updateUI, which reads fragments[1] filled by initViewPager.
        EventBus.getDefault().register(this)
        initData()
        initToolbar()
        initViewPager()
        initList()
        observer()
    }

    /**
     * Latest entity from the device observer; it stays null until the first emission, so every
     * reader uses safe calls.
     */
    var device: DeviceEntity? = null
        private set
    private var deviceObserver: Observer<DeviceEntity>? = null
    private var errorCodeDialog: ErrorCodeDialog? = null
    private var maintenanceDialog: AlertDialog? = null
    private var offOnlineNum: String = "-"

    private var mac: String = ""
    private var authCode: String = ""

    //init model
    private val weatherGetter = WeatherGetter(this)
    private val model: DeviceControlModel by lazy {
        ViewModelProviders.of(this)[DeviceControlModel::class.java]
    }

    /**
     * A row click opens sub-device settings only when both the row has a macAddress and the parent
     * device has loaded; otherwise it does nothing.
     */
    private val deviceListAdapter: HotWaterDevListAdapter by lazy {
        HotWaterDevListAdapter(object : HotWaterDevListAdapter.InnerClickListener {
            override fun clickInner(dev: HeaterListDevice) {
                if (null != dev.macAddress) {
                    device?.apply {
                        DeviceSettingActivityV2.openTftSubDevice(this@TftMainActivity2, this, dev.macAddress!!)
                    }
                }
            }
        })
    }

    private val fragments = mutableListOf<Fragment>()
    private val vAdapter: MyFragmentAdapter by lazy {
        MyFragmentAdapter()
    }

    private var isFirst: Boolean = true
    private val loading: Loading by lazy {
        Loading()
    }

    /**
     * 作为预报警记录点
     */
    private var preCode: String = "00"

    override fun onDestroy() {
        errorCodeDialog?.dismiss()
        maintenanceDialog?.dismiss()
        super.onDestroy()
        // An observer registered with observeForever is not bound to the lifecycle, so it has to
        // be removed here or it keeps receiving updates after the activity is gone.
        deviceObserver?.apply {
            model.device.removeObserver(this as Observer<in DeviceEntity?>)
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by weatherGetter after queryByCityName and fills the city, temperature range and
     * weather icon views.
     */
    override fun response(cityName: String, temperatureRange: String, iconRes: Int) {
        findViewById<TextView>(R.id.city).text = cityName
        findViewById<TextView>(R.id.temp).text = temperatureRange
        findViewById<ImageView>(R.id.wicon).setImageResource(iconRes)
    }

    fun onWeather(view: View) {
        // Weather details open only when the device has a non-empty city; the screen is fed from
        // weatherGetter's cached data rather than a new query.
        var city = device?.city ?: ""
        if (city != "") {
            startActivity(WeatherActivity.parseIntent(this, weatherGetter.cacheData))
        } else {
            makeToast("暂未获取到城市")
        }
    }

    private fun initData() {
        mac = intent.getStringExtra(MAC) ?: ""
        authCode = intent.getStringExtra(AUTH_CODE) ?: ""
        // Replaces the process-wide DataPusher each time this activity is created, so it always
        // targets this mac and authCode.
        DataPusher.instance = DataPusher(mac, authCode)
    }

    private fun initList() {
        findViewById<RecyclerView>(R.id.list).adapter = deviceListAdapter
        findViewById<RecyclerView>(R.id.list).addItemDecoration(SpaceItemDecoration(10f))
    }

    fun updateBgColor(temp: Int) {
        findViewById<ImageView>(R.id.ground).setBackgroundResource(getBgColor(temp))
    }

    internal fun updateUI() {
        device?.apply {
            operationType?.let {
                // The image for the operation type is stored on the adapter's shared deviceImage,
                // which every row reads; unknown types leave the previous image in place.
                operationTypeImage(it)?.let { res ->
                    HotWaterDevListAdapter.deviceImage = res
                }
            }
        }

        // Shown only while preCode is "99" and no maintenance dialog is already visible, so
        // repeated updates do not stack dialogs; it cannot be dismissed by an outside touch, and
        // confirming calls finishAllWithout.
        if (preCode == "99" && maintenanceDialog?.isShowing != true) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("系统已进入维保模式，请尽快与经销商联系")
            builder.setPositiveButton("确认") { _, _ ->
                finishAllWithout()
            }
            val alertDialog = builder.create()
            maintenanceDialog = alertDialog
            alertDialog.apply {
                setCanceledOnTouchOutside(false)
                show()
            }
        }


        // The cast relies on initViewPager adding Tft2ControlPanelFragment second; if the order
        // changes, this cast fails.
        if ((fragments[1] as Tft2ControlPanelFragment).needChangeTemp) {
            val temp = getTemp(device?.hotWaterTempSetting).toInt()
            findViewById<ImageView>(R.id.ground).setBackgroundResource(getBgColor(temp))
        }

        val dataList = device.getTft2List()
        deviceListAdapter.setData(dataList)

        var stateNumTips = mutableListOf<StateNumTip>()
        var off = 0
        var run = 0
        var ready = 0
        var error = 0
        var offOnline = 0
        // Each sub-device is counted by its operationMode, and any code other than "00" to "03"
        // counts as offline; for example, modes 00, 03, 03 and 07 give off 1, run 2 and offline 1.
        with(dataList) {
            forEach {
                when (it.heaterInfo.operationMode) {
                    "00" -> off++
                    "01" -> error++
                    "02" -> ready++
                    "03" -> run++
                    else -> offOnline++
                }
            }
        }
        StateNumTip(
                findViewById(R.id.tipOffLl),
                findViewById(R.id.offNumTv),
                findViewById(R.id.offStateTv),
                0,
                off
        ).apply {
            stateNumTips.add(this)
        }

        StateNumTip(
                findViewById(R.id.tipRunLl),
                findViewById(R.id.runNumTv),
                findViewById(R.id.runStateTv),
                1,
                run
        ).apply {
            stateNumTips.add(this)
        }

        StateNumTip(
                findViewById(R.id.tipWaitLl),
                findViewById(R.id.waitNumTv),
                findViewById(R.id.waitStateTv),
                2,
                ready
        ).apply {
            stateNumTips.add(this)
        }

        StateNumTip(
                findViewById(R.id.tipErrorLl),
                findViewById(R.id.errorNumTv),
                findViewById(R.id.errorStateTv),
                3,
                error
        ).apply {
            stateNumTips.add(this)
        }

        StateNumTip(
                findViewById(R.id.tipOffLineLl),
                findViewById(R.id.offLineNumTv),
                findViewById(R.id.offLineStateTv),
                4,
                offOnline
        ).apply {
            stateNumTips.add(this)
        }

        // Every update restyles all five tiles in full, so no tile keeps a stale count or colour
        // from a previous update.
        stateNumTips.forEach {
            val background = when (it.state) {
                0 -> R.drawable.bg_tip_off
                1 -> R.drawable.bg_tip_run
                2 -> R.drawable.bg_tip_ready
                3 -> R.drawable.bg_tip_error
                else -> R.drawable.bg_tip_offline
            }
            it.tile.setBackgroundResource(background)
            it.numTv.setTextColor(ContextCompat.getColor(this, R.color.white))
            it.numTv.text = it.num.toString()
            it.stateTv.setTextColor(ContextCompat.getColor(this, R.color.gray0))
        }
    }

    /**
     * Groups one tile's views with its state index (0 off to 4 offline), which picks the
     * background, and the count it shows.
     */
    private data class StateNumTip(
            val tile: LinearLayout,
            val numTv: TextView,
            val stateTv: TextView,
            val state: Int,
            val num: Int
    )

    private fun initToolbar() {
        findViewById<RinnaiToolbar>(R.id.device_control_toolbar)
                .setTitleColor(resources.getColor(R.color.textColorPrimaryInverse))
                .setLeftImgBtn(R.drawable.gray_arrow_left)
                .setLeftImgBtnClickListener {
                    onBackPressed()
                }
                .setRightImgBtn(R.drawable.device_setting)
                .setRightBtnClickListener {
                    toDeviceSetting()
                }
    }

    private fun toDeviceSetting() {
        device?.let {
            DeviceSettingActivityV2.openDeviceSetting(this, it)
        }
    }

    private fun initViewPager() {
        fragments.add(Tft2ShowPanelFragment())
        fragments.add(Tft2ControlPanelFragment())
        // The adapter serves fragments by index straight from this list, so the list must be
        // filled before the adapter is attached.
        findViewById<ViewPager>(R.id.viewPager).adapter = vAdapter
    }

    @SuppressLint("SetTextI18n")
    private fun observer() {
        // Each emission dismisses any loading indicator, stores the entity, retitles the toolbar
        // and redraws only after the fault check has finished.
        deviceObserver = Observer {
            if (loading.isShowing()) {
                loading.dismiss()
            }
            device = it
            findViewById<RinnaiToolbar>(R.id.device_control_toolbar).setTitle(it.name)

            confirmFaultCode(it) {
                updateUI()
            }
            // The weather is queried on the first emission only, using the device's city.
            if (isFirst) {
                weatherGetter.queryByCityName(device)
                isFirst = false
            }
        }
        model.device.observeForever(deviceObserver!! as Observer<in DeviceEntity?>)
        // Starts the lookup whose result arrives through the observer registered above.
        model.findDeviceByMac(mac)
    }

    inner class MyFragmentAdapter : FragmentPagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size
    }

    /**
     * Returns true and records curCode only when it differs from the stored code, so each distinct
     * fault code counts as changed once.
     */
    private fun preCodeConfirm(curCode: String): Boolean {
        return if (preCode != curCode) {
            preCode = curCode
            true
        } else {
            false
        }
    }

    private fun confirmFaultCode(entity: DeviceEntity, function: () -> Unit) {
        // A blank or zero errorCode resets preCode, so if the same fault comes back later it
        // counts as changed again and the dialog reappears.
        if (entity.errorCode == "") {
            preCode = "00"
        } else if (entity.errorCode.toInt() == 0) {
            preCode = "00"
        }
        // updateUI runs in both outcomes: after closing the dialog when no fault record matches,
        // and after refreshing it when one does.
        FaultManager.instance.findByCodeG(entity.errorCode, Product.TFT.classId
        ) { g ->
            if (g == null) {
                errorCodeDialog?.dismiss()
                function.invoke()
            }

            g?.also {
                // A single dialog is created lazily and reused, and each matching fault rewrites
                // its code and message.
                if (errorCodeDialog == null) {
                    errorCodeDialog = ErrorCodeDialog.Build(this@TftMainActivity2)
                            .build()
                }
                errorCodeDialog?.apply {
                    setCode(it.faultCode)?.setMessage(it.content)
                }

                errorCodeDialog?.apply {
                    // the recorded code is updated even while the dialog is already showing
                    val changed = preCodeConfirm(entity.errorCode)
                    // The dialog is shown only when it is hidden and the code is new: codes 12, 12
                    // show it once, while 12, 00, 12 show it twice because 00 resets preCode.
                    if ((!(errorCodeDialog?.isShowing == true)) && changed) {
                        show()
                    }
                    errorCodeDialog?.refresh()
                    setError(getString(R.string.confirm)) {}
                }
                function.invoke()
            }
        }
    }

    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        Log.i("mac", e.mac)
        // With the default thread mode, EventBus calls this on the thread that posted the event,
        // so the dialog is moved onto the UI thread.
        if (e.mac == device?.mac) {
            runOnUiThread {
                deviceDeniedDialog(device, this)
            }
        }
    }

    private fun getBgColor(temp: Int): Int {
        // Chooses the background by temperature band: 40 gives bg_grad_1 and 46 gives bg_grad_3,
        // while anything outside 35..49, such as 30 or 50, gives bg_grad_4.
        return when (temp) {
            in 35..38 -> R.drawable.bg_gray0_18
            in 39..43 -> R.drawable.bg_grad_1
            in 44..49 -> R.drawable.bg_grad_3
            else -> R.drawable.bg_grad_4
        }
    }
}
