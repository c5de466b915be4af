/*
 * Opens the reservation time selector for the schedule type the web page picked. It records the
 * type on the view, reads that type's schedule times from the model, and starts
 * ReservationSelectorActivity with SELECT_TIME_REQUEST. The result then returns to the view's
 * activity-result handling, where the saved reservationType is available.
 */
package com.pelralia.rinnai.webview.heating

import android.content.Intent
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity

private class EnterHeartRevationAction(
    private val view: DeviceWebView2,
    private val reservationType: String,
    private val jsBridge: HeatingJsBridge
) : () -> Unit {
    override fun invoke() {
        view.reservationType = reservationType
        val scheduleInfo = view.deviceModel.getScheduleInfo(reservationType)

        val scheduleTime = scheduleInfo.scheduleTime
        val selectedType = scheduleInfo.selectedType
        // cycleReservationType is called here and again for EXTRA_IDX. The selector index is its
        // return value minus one, so 3 becomes index 2.
        view.deviceModel.cycleReservationType(reservationType)

        val intent = Intent(view.activity, ReservationSelectorActivity::class.java)
        intent.putExtra(ReservationSelectorActivity.EXTRA_LABEL, jsBridge.reservationLabels)
        // Five flags sent alongside the bridge's labels, with only the last two set.
        val flag = booleanArrayOf(false, false, false, true, true)
        intent.putExtra(ReservationSelectorActivity.EXTRA_LABEL_FLAG, flag)
        intent.putExtra(ReservationSelectorActivity.EXTRA_ARRAY, scheduleTime)
        intent.putExtra(ReservationSelectorActivity.EXTRA_IDX, view.deviceModel.cycleReservationType(reservationType) - 1)
        intent.putExtra("toolbartitle", "预约循环设定")
        intent.putExtra("mac", view.deviceModel.mac)
        intent.putExtra("classId", view.deviceModel.classId)
        // This reads the field set at the start of invoke, so it always equals the reservationType
        // argument.
        intent.putExtra("reservationType", view.reservationType)
        view.startActivityForResult(
            intent,
            ReservationSelectorActivity.SELECT_TIME_REQUEST
        )
    }
}

/** The bridge's handler for this action (the class is private to this file). */
fun enterHeartRevationClick(view: DeviceWebView2, reservationType: String, jsBridge: HeatingJsBridge): () -> Unit = EnterHeartRevationAction(view, reservationType, jsBridge)
