/*
 * Bottom sheet that shows a device's cycle reservation on/off switch, sends the new state when the
 * switch is flipped, and opens the timer screen for editing. setDevice must be called before the
 * view is built, because onViewCreated reads the device once to set the switch.
 */
package com.pelralia.rinnai.ripple.view.control

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.Bean
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.ripple.view.util.ActivityStartManager
import com.pelralia.rinnai.v2.util.Product
import io.reactivex.functions.Consumer

class Reservation : BottomSheetDialog() {

    private var device: DeviceEntity? = null

    fun setDevice(device: DeviceEntity?) {
        this.device = device
    }

    override fun layoutId() = R.layout.home_reservation

    override fun onViewCreated(view: View) {
        val toggle = view.findViewById<SwitchCompat>(R.id.switch_compat_button)
        // For E32 devices whose cycleReservationSetting1 is longer than two characters, the switch
        // is on unless the first two characters are "00", so "010630" shows on. Every other case,
        // including an E32 with a short value, uses cycleReservationSetting, where null becomes ""
        // and so also shows on.
        toggle.isChecked = if (device?.classID == Product.E32.classId && (device?.cycleReservationSetting1?.length ?: 0) > 2) {
            device?.cycleReservationSetting1?.substring(0, 2) != "00"
        } else {
            (device?.cycleReservationSetting  ?:"")  != "0"
        }
        // The listener is attached after isChecked is set, so the initial state does not trigger a
        // send.
        toggle.setOnCheckedChangeListener { _, isChecked ->
             if (device?.classID == Product.E32.classId) {
                 deviceService.deviceScheduleSaveScheduleHour(
                     device?.mac!!,
                     // TODO 如果是E32的 供热周期预约模式是cycleReservationSetting1中的第一字节 后面跟着 每天预约的开始时间
                     "E32_HOT_WATER",// 恒温时间 指令固定供热水机
                     "${if (isChecked) "01" else "00"}${device?.cycleReservationSetting1?.drop(2) ?: ""}"
                 ).netWorkMode(Consumer<Bean<Any>> {
                     // This branch closes the sheet from the consumer given to netWorkMode rather
                     // than right away, unlike the other branch.
                     dismiss()
                 })
            } else {
                 device?.devicePubData("cycleReservationSetting", if (isChecked) "1" else "0")
                 dismiss()
            }
        }

        view.findViewById<View>(R.id.edit).setOnClickListener {
            // Does nothing when the device or its mac is null.
            device?.mac?.let {
                context!!.startActivity(ActivityStartManager.IntentBuilder(context!!)
                    .activityType(TimerActivity::class.java)
                    .extraParcelable(MacData(it))
                    .parse())
            }
        }
    }


}
