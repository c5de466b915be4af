/*
 * Opens the reservation selector screen for one schedule type. It records the type on the view,
 * reads that type's schedule times and cycle index from the device model, packs them with labels
 * into an Intent, and starts the activity. The result comes back to the view under
 * SELECT_TIME_REQUEST.
 */
package com.pelralia.rinnai.webview.c35heating

import android.content.Intent

import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity

class EnterHeartRevation(
    private val view: C35DeviceWebView,
    private val type: String,
    private val webActions: C35DeviceWebViewJsBridge
) : () -> Unit {
    override fun invoke() {
        // This is set before the Intent is built because the reservationType extra below reads it
        // back from the view.
        view.reservationType = type
        val scheduleInfo = view.deviceModel.getScheduleInfo(type)
        val timeList = scheduleInfo.scheduleTime
        val selectedType = scheduleInfo.selectedType
        val idx = view.deviceModel.cycleReservationType(type)

        //进入预约界面
        var intent = Intent(view.activity, ReservationSelectorActivity::class.java).apply {
            putExtra(ReservationSelectorActivity.EXTRA_LABEL, webActions.reservationLabels)
            putExtra(
                ReservationSelectorActivity.EXTRA_LABEL_FLAG,
                booleanArrayOf(false, false, false, true, true)
            )
            putExtra(
                ReservationSelectorActivity.EXTRA_ARRAY,
                timeList
            )
            // The index is sent minus one, so a value of 1 from cycleReservationType reaches the
            // selector as 0.
            putExtra(ReservationSelectorActivity.EXTRA_IDX, idx - 1)
            putExtra("toolbartitle", "预约循环设定")
            putExtra("mac", view.deviceModel.mac)
            putExtra("classId", view.deviceModel.classId)
            putExtra("reservationType", view.reservationType)
        }
        view.startActivityForResult(
            intent,
            ReservationSelectorActivity.SELECT_TIME_REQUEST
        )
    }
}

/** The bridge's handler for this action. */
fun enterHeartRevationAction(view: C35DeviceWebView, type: String, webActions: C35DeviceWebViewJsBridge): () -> Unit = EnterHeartRevation(view, type, webActions)
