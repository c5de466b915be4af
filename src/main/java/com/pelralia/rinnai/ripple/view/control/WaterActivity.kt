/*
 * Shows a control screen for one water-purifier device, identified by a MAC address taken from the
 * launch intent. The address is read in onCreate, and onStart asks the view model to emit that
 * device. Each non-null device the model's machine LiveData delivers redraws everything: filter
 * bars, TDS and temperature readouts, the mode banner, any new fault dialog and the toolbar. An
 * EventBus subscription, registered in onCreate and removed in onDestroy, shows a denial dialog
 * when a delete event names this device.
 */
package com.pelralia.rinnai.ripple.view.control

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.util.delay
import com.pelralia.rinnai.ripple.view.common.ErrorCodeDialog
import com.pelralia.rinnai.ripple.view.util.ActivityStartManager.ExtraAnalyze
import com.pelralia.rinnai.ripple.view.weight.ColorSeekBar
import com.pelralia.rinnai.ripple.view.weight.WaveView
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.util.deviceDeniedDialog
import com.pelralia.xingxing.uikit.BaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 净水机控制界面
 */
class WaterActivity : BaseActivity() {

    /**
     * Built lazily on first use, which happens in initData during onCreate, so the observer and
     * the later emits share one activity-scoped instance.
     */
    private val model: HotWaterMachineModel by lazy {
        ViewModelProviders.of(this).get(HotWaterMachineModel::class.java)
    }

    private var mac = ""
    /**
     * Stays null until the first machine update arrives, so the toolbar's settings button does
     * nothing before then.
     */
    private var device: DeviceEntity? = null
    /**
     * Holds the last fault code that was processed. Because it starts at "0", a first update
     * carrying code "0" triggers no fault lookup.
     */
    private var preCode = "0"
    private var errorCodeDialog : ErrorCodeDialog? = null

    override fun getLayoutId(): Int {
        return 2131492961
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        initData()
    }

    /**
     * EventBus may deliver on the posting thread, so the dialog is shown through runOnUiThread.
     */
    @Subscribe
    fun deleteEvent(e: DeleteEvent) {
        if (e.mac == device?.mac) {
            runOnUiThread {
                deviceDeniedDialog(device, this)
            }
        }
    }

    /**
     * Requests the device for mac, then requests it once more 400 ms later. mac is already set
     * because onCreate runs before onStart.
     */
    override fun onStart() {
        super.onStart()
        model.emit(mac)
        delay(400) {
            model.emit(mac)
        }
    }

    /**
     * Unregistering here pairs with the register call in onCreate, so the bus stops delivering to
     * this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initData() {
        mac = ExtraAnalyze(intent).analyze<MacData>().mac

        // Every non-null emission redraws the whole screen and rebuilds the toolbar, so the title
        // tracks the latest device name.
        model.machine.observe(this, Observer {
            it?.let {
                initView(it)
                initToolbar()
            }
        })
    }

    // 查找布局中的控件
    private fun <T : View> find(id: Int): T = findViewById<T>(id)

    /**
     * Reads a hex string as a hundredths value, for example "32" is 0x32 = 50, giving 0.5. Empty
     * text counts as "0".
     */
    private fun getPercent(p: String): Float {
        var p = p
        if (TextUtils.isEmpty(p)) {
            p = "0"
        }
        return Integer.parseInt(p, 16) / 100f
    }

    /**
     * Returns the rated amount minus the used amount, both read as hex, with null treated as "0".
     * For example, used "0A" and rated "1E" give 30 - 10 = 20.
     */
    private fun getLeft(s: String?, all: String?): Int {
        var s = s
        var all = all
        if (s == null) s = "0"
        if (all == null) all = "0"
        return Integer.parseInt(all, 16) - Integer.parseInt(s, 16)
    }

    private fun initView(device: DeviceEntity) {
        // Runs before the new entity is stored, and it is driven only by a change of errorCode.
        confirmFaultCode(device)
        this.device = device
        // Views f/fp/ftt show the third filter, s/sp/stt the first, and t/tp/ttt the second.
        setP(find(R.id.f), find(R.id.fp), find(R.id.ftt), getPercent(device.thirdFilterRemainingLife
                ?: "0"), getLeft(device.thirdFilterTotalDay, device.thirdFilterRatedDay), getLeft(device.thirdFilterTotalFlow, device.thirdFilterRatedFlow))
        setP(find(R.id.s), find(R.id.sp), find(R.id.stt), getPercent(device.firstFilterRemainingLife
                ?: "0"), getLeft(device.firstFilterTotalDay, device.firstFilterRatedDay), getLeft(device.firstFilterTotalFlow, device.firstFilterRatedFlow))
        setP(find(R.id.t), find(R.id.tp), find(R.id.ttt), getPercent(device.secondFilterRemainingLife
                ?: "0"), getLeft(device.secondFilterTotalDay, device.secondFilterRatedDay), getLeft(device.secondFilterTotalFlow, device.secondFilterRatedFlow))
        // TDS is hex, and a missing value shows as 0. For example, "96" = 150 still falls in the
        // first band, while "97" = 151 falls in the other.
        val tds = device.csTds?.toInt(16) ?: 0
        find<TextView>(R.id.tds_value).text = tds.toString()
        find<TextView>(R.id.temp_v).text = device.jsTemp?.toInt(16).toString()
        when {
            (tds <= 150) -> {
                find<TextView>(R.id.tds_type).text = "优良"
                find<TextView>(R.id.tds_type).setTextColor(ContextCompat.getColor(this, 2131099788))
                find<ImageView>(R.id.clarifier).setImageResource(2131231601)
                find<WaveView>(R.id.wave).waveGood()
            }
            else -> {
                find<TextView>(R.id.tds_type).text = "差"
                find<TextView>(R.id.tds_type).setTextColor(ContextCompat.getColor(this, 2131099688))
                find<ImageView>(R.id.clarifier).setImageResource(2131231602)
                find<WaveView>(R.id.wave).waveBad()
            }
        }
        // This block runs after the TDS block, so mode "05" overrides its image, wave and value
        // with a dash and hides the TDS label. Any unlisted mode falls through to the 制水 state.
        when (device.operationMode) {
            "03" -> {
                find<ImageView>(R.id.warning_img).setImageResource(2131230976)
                find<TextView>(R.id.warning).text = "冲洗"
                find<WaveView>(R.id.wave).fast()
                find<TextView>(R.id.tds_type).visibility = View.VISIBLE
            }
            "00" -> {
                find<ImageView>(R.id.warning_img).setImageResource(2131230959)
                find<TextView>(R.id.warning).text = "待机"
                find<WaveView>(R.id.wave).frozen()
                find<TextView>(R.id.tds_type).visibility = View.VISIBLE
            }
            "05" -> {
                find<ImageView>(R.id.warning_img).setImageResource(2131230976)
                find<TextView>(R.id.warning).text = "冲洗"
                find<WaveView>(R.id.wave).fast()
                find<TextView>(R.id.tds_type).visibility = View.GONE
                find<ImageView>(R.id.clarifier).setImageResource(2131231602)
                find<TextView>(R.id.tds_value).text = "- -"
                find<WaveView>(R.id.wave).waveBad()
            }
            "02" -> {
                find<ImageView>(R.id.warning_img).setImageResource(2131230905)
                find<TextView>(R.id.warning).text = "滤芯预警"
                find<WaveView>(R.id.wave).slowy()
                find<TextView>(R.id.tds_type).visibility = View.VISIBLE
            }
            "04" -> {
                find<ImageView>(R.id.warning_img).setImageResource(2131230905)
                find<TextView>(R.id.warning).text = "滤芯到期"
                find<WaveView>(R.id.wave).slowy()
                find<TextView>(R.id.tds_type).visibility = View.VISIBLE
            }
            else -> {
                find<ImageView>(R.id.warning_img).setImageResource(2131230989)
                find<TextView>(R.id.warning).text = "制水"
                find<WaveView>(R.id.wave).slowy()
                find<TextView>(R.id.tds_type).visibility = View.VISIBLE
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun setP(colorSeekBar: ColorSeekBar, title: TextView, error: View, percent: Float, d: Int, flow: Int) {
        // A percent of 0.5 shows as "50%". toInt truncates, so 0.999 shows "99%".
        title.text = "${(percent * 100).toInt()}%"
        colorSeekBar.percent = percent
        colorSeekBar.setColor(d, flow)

        // The error marker follows the bar's own isError result, checked after both the percent
        // and the colors have been set.
        if (colorSeekBar.isError()) {
            error.visibility = View.VISIBLE
        } else {
            error.visibility = View.GONE
        }
    }

    /**
     * Returns true only when the code differs from the stored one, and it records the new code in
     * that case. Repeated updates with the same code return false.
     */
    private fun preCodeConfirm(preCode: String): Boolean {
        if (this.preCode == preCode) {
            return false
        } else {
            this.preCode = preCode
            return true
        }
    }

    /**
     * The dialog is created once and reused. It is updated with the new code and message, shown
     * only if it is hidden, and refreshed. Its confirm action has an empty handler.
     */
    private fun confirmFaultCode(entity: DeviceEntity) {
        if (preCodeConfirm(entity.errorCode)) {
            FaultManager.instance.findByCodeG(entity.errorCode, Product.WSoft.classId) {
                it?.apply {
                    if (errorCodeDialog == null) {
                        errorCodeDialog = ErrorCodeDialog.Build(this@WaterActivity).build()
                    }
                    errorCodeDialog?.setCode(faultCode)?.setMessage(content)
                    if (errorCodeDialog?.isShowing == false) {
                        errorCodeDialog?.show()
                    }
                    errorCodeDialog?.refresh()
                    errorCodeDialog?.setError(getString(R.string.confirm)) {
                    }
                }
            }
        }
    }

    /**
     * The settings button opens settings only after a device has been received.
     */
    private fun initToolbar() {
        find<RinnaiToolbar>(R.id.water_control_toolbar)
                .setTitleColor(ContextCompat.getColor(this, 2131100318))
                .setTitle(device?.name ?: "")
                .setLeftImgBtn(2131231138)
                .setLeftImgBtnClickListener { onBackPressed() }
                .setRightImgBtn(2131230957)
                .setRightBtnClickListener {
                    device?.run {
                        toDeviceSetting(this)
                    }
                }
    }

    private fun toDeviceSetting(device: DeviceEntity) {
        // 跳转入设备设置界面
        DeviceSettingActivityV2.openDeviceSetting(this, device)
    }

}
