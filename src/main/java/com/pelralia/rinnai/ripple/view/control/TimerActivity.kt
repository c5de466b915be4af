/*
 * Shows one device's 24-hour cycle reservation as two 12-slot lists and sends edits back to the
 * device. The device MAC comes from the launch intent. onStart asks the view model for that
 * device, and each entity it emits rebuilds the lists through refreshUI. Tapping a slot toggles it
 * on the shared timer view, and applyTimer swaps in the active apply button only while the encoded
 * schedule differs from the device's stored timeSetting. An OnSend event shows the loading dialog;
 * the next entity update dismisses it and closes the screen if a change was pending.
 */
package com.pelralia.rinnai.ripple.view.control

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.timer.TimerAdapter
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.ripple.view.util.ActivityStartManager
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.BaseActivity
import com.pelralia.xingxing.uikit.dip
import com.wangjie.shadowviewhelper.ShadowProperty
import com.wangjie.shadowviewhelper.ShadowViewHelper

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_timer_setting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TimerActivity : BaseActivity() {

    private val model: HotWaterMachineModel by lazy {
        ViewModelProviders.of(this).get(HotWaterMachineModel::class.java)
    }

    /**
     * The constructor arguments 0 and 12 match the subList offsets used in refreshUI.
     */
    private val amAdapter = TimerAdapter(0)
    private val pmAdapter = TimerAdapter(12)
    /**
     * Both adapters share this listener. It returns the toggle result to the adapter, and
     * applyTimer then re-checks whether the schedule now differs from the device.
     */
    private val onTimerClick = object : TimerAdapter.OnTimerClick {
        override fun onTimerClick(i: Int): Boolean {
            val b = timer.changeTimeState(i)
            applyTimer()
            return b
        }
    }

    override fun getLayoutId(): Int {
        return 2131492957
    }

    private val pd: Loading by lazy { Loading() }

    private var mac: String? = null
    /**
     * Encoded schedule last reported by the device. It stays empty until the first entity arrives,
     * so any six-digit toOxString result counts as changed before then.
     */
    private var deviceValue: String = ""

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration is needed for onSend to receive events, and it is undone in onDestroy.
        EventBus.getDefault().register(this)
        timer_toolbar.setLeftImgBtn(2131230816)
                .setLeftImgBtnClickListener {
                    finish()
                }.setTitle("预约时间设定")
                .setTitleColor(Color.parseColor("#5B5B5B"))
        timer_name.text = "循环预约"

        mac = ActivityStartManager
                .ExtraAnalyze(intent).analyze<MacData>().mac

        ShadowViewHelper.bindShadowHelper(ShadowProperty()
                .setShadowColor(0x77DBDCDC)
                .setShadowRadius(am_timer.dip(5).toInt()), am_timer)

        // 下午列表的阴影半径同样按上午列表换算
        ShadowViewHelper.bindShadowHelper(ShadowProperty()
                .setShadowColor(0x77DBDCDC)
                .setShadowRadius(am_timer.dip(5).toInt()), pm_timer)
        model.machine.observe(this, Observer {
            entity -> entity?.let { refreshUI(it) }
        })
        // Nothing has been edited yet, so the inactive button shows first.
        apply_btn.visibility = View.GONE
        apply_btn_n.visibility = View.VISIBLE
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning to the screen reloads the device. Nothing is
        // requested when the intent carried no MAC.
        mac?.let { model.emit(it) }
    }

    private fun applyTimer() {
        if (deviceValue != timer.timeList.toOxString()) {
            apply_btn.visibility = View.VISIBLE
            apply_btn_n.visibility = View.GONE
        } else {
            apply_btn_n.visibility = View.VISIBLE
            apply_btn.visibility = View.GONE
        }
    }

    @Subscribe
    fun onSend(onSend: OnSend){
        pd.show(supportFragmentManager)
    }

    private fun refreshUI(entity: DeviceEntity) {
        deviceValue = entity.timeSetting

        // A showing dialog means a send was in progress, so this update is treated as its reply.
        if (pd.isShowing()) {
            pd.dismiss()

            // This is checked before applyTimer below resets the buttons, so it still reflects
            // whether a change was pending when the send started.
            if (apply_btn.visibility == View.VISIBLE) {
                finish()
            }
        }

        timer.setTimer(entity.timeList())

        am_timer.adapter = amAdapter
        pm_timer.adapter = pmAdapter
        amAdapter.setOnTimerClick(onTimerClick)
        pmAdapter.setOnTimerClick(onTimerClick)

        // Slots 0–11 fill the morning list and slots 12–23 fill the afternoon list.
        amAdapter.setMode(timer.timeList.subList(0, 12))
        pmAdapter.setMode(timer.timeList.subList(12, 24))

        // The listener is replaced on every refresh, so it always uses the latest entity.
        apply_btn.setOnClickListener {
            if(entity.classID==Product.E32.classId){
                val mac = entity.mac
                // The E32 payload is "01", the two characters of cycleReservationSetting1 at index
                // 2, the six-digit hour mask, and then that setting from index 10 onward.
                val temp = "01${entity.cycleReservationSetting1?.substring(2, 4)}${timer.timeList.toOxString()}${entity.cycleReservationSetting1?.substring(10)}"
                deviceService.deviceScheduleSaveScheduleHour(mac, "E32_HOT_WATER", temp).netWorkMode(Consumer {            })
            }else{
                // Other products publish the mask with a space after each two-digit pair.
                entity.devicePubData("cycleReservationTimeSetting",timer.timeList.toOxString().addBlank())

            }
        }

        applyTimer()
    }

}
