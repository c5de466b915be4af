/*
 * Builds, shows and wires the app's dialogs and bottom sheets: confirmation alerts, option and
 * reservation sheets, a text editor, a date-and-hour picker, a list dialog, and device fault and
 * privacy prompts. Most helpers put a layout into an AlertDialog or BottomSheetDialog, call show()
 * first and only then look up child views, because the dialog content is only in place once the
 * dialog is shown. Results go back through the caller's lambda or listener. With a non-null
 * listener, the two-button alerts leave dismissal to that listener. The fault dialog reuses the
 * Context-based showV2AlertDialog for its call confirmation.
 */
package com.pelralia.rinnai.v2.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.ui.common.OperationDialog
import com.pelralia.rinnai.furnace.ui.common.RoundRectShadowTextView
import com.pelralia.rinnai.furnace.ui.login.ServiceTermActivity
import com.pelralia.rinnai.furnace.ui.login.ServiceTermActivity2
import com.pelralia.rinnai.furnace.util.Preference
import com.pelralia.rinnai.ripple.view.common.WebWindow
import com.pelralia.rinnai.ripple.view.wifi.WiFiTypePickActivity
import com.pelralia.xingxing.uikit.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 添加设备对话框
 */
fun showAddDeviceDialog(sourceActivity: Context) {
    // The positional arguments map to title, positive label, negative label and message, so the
    // Context overload that takes a DialogInterface listener is the one chosen.
    showV2AlertDialog(sourceActivity,
        sourceActivity.getString(R.string.common_tips_reminder),
        "添加",
        "取消",
        sourceActivity.getString(R.string.common_tips_add_device),
        listener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            // The listener dismisses for either button, because with a non-null listener
            // showV2AlertDialog leaves dismissal to the caller; only the positive button goes on
            // to open the Wi-Fi type screen.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                sourceActivity.startActivity(Intent(sourceActivity, WiFiTypePickActivity::class.java))
            }
        }
    )
}

/**
 * 设备权限被取消
 */

fun deviceDeniedDialog(entity: DeviceEntity?, activity: BaseActivity) {

    // A null entity still builds a message, because Kotlin renders a null name inside the string
    // template as the text null.
    val customViewDialog = OperationDialog.Builder(activity)
        .setMessage(
            "很抱歉，您的 ${
                entity?.name
            } 设备权限被取消了"
        ).setSubmitButton(
            activity.getString(R.string.confirm),
            Color.parseColor("#28B4AD")
        ) {

            // The submit button runs finishAllWithout on the host activity and then dismiss(); no
            // other action is wired to this dialog.
            activity.finishAllWithout()
            dismiss()

        }
        .build(true)


    customViewDialog.show()
}

@Deprecated(message = "替换 showV2AlertDialog")
fun showAlertDialog(activity: Activity, msg: String) {
    // Shows a bare message with no buttons; the builder's default keeps it cancelable by back or
    // an outside touch.
    AlertDialog.Builder(activity).setMessage(msg).show()
}

/**
 * Shows up to four preset option views in a bottom sheet and reports the tapped index; msg must
 * hold at most four entries, since a fifth index would throw from the fixed four-item list.
 */
fun showModeSetterDialog(activity: Activity, title: String, msg: List<String>, selected: Int, callback: (Int) -> Unit) {
    val dialog = BottomSheetDialog(activity)
    dialog.setContentView(R.layout.common_setter_bottom_sheet)
    // The sheet is shown before the lookups so findViewById can reach the inflated layout.
    dialog.show()

    dialog.findViewById<TextView>(R.id.setter_title)?.let {
        it.text = title
    }

    // The lookups may return null, so every use below goes through safe calls; only the first
    // msg.size views are made visible and labelled, and the rest keep the layout's own visibility.
    val items = arrayListOf(
            dialog.findViewById<RoundRectShadowTextView>(R.id.first),
            dialog.findViewById<RoundRectShadowTextView>(R.id.second),
            dialog.findViewById<RoundRectShadowTextView>(R.id.third),
            dialog.findViewById<RoundRectShadowTextView>(R.id.fourth)
    )

    for (index in msg.indices) {
        // selected is compared with list indices, so a value of -1 or one past the end of msg
        // marks no entry.
        if (index == selected) {
            items[index]?.selected()
        }
        items[index]?.visibility = View.VISIBLE
        items[index]?.text = msg[index]

        // The sheet is dismissed before the callback runs, and the callback gets the zero-based
        // index; for example, tapping the third entry passes 2.
        items[index]?.setOnClickListener {
            dialog.dismiss()
            callback(index)
        }
    }
}

/**
 * Shows a bottom sheet with a switch and returns its status TextView so the caller can change the
 * label while the sheet is open. The callback gets -1 when the custom button is tapped with the
 * switch on; otherwise, on dismissal, it gets 1 for switch on and 0 for off.
 */
fun showReservationDialog(
    fragment: Fragment,
    title: String,
    selected: Boolean,
    label: String,
    callback: (Int) -> Unit,
): TextView {
    val dialog = BottomSheetDialog(fragment.requireActivity())
    dialog.setContentView(R.layout.common_reservation_bottom_sheet)
    dialog.show()

    // The !! assumes the layout holds these ids; a missing view throws here.
    val headerView = dialog.findViewById<TextView>(R.id.title)!!
    headerView.text = title

    val swichSlider = dialog.findViewById<SwitchCompat>(R.id.slider)!!
    swichSlider.isChecked = selected
    val statusTextView = dialog.findViewById<TextView>(R.id.status)!!
    statusTextView.text = label
    // The status colour follows the switch, with one colour when checked and another when not,
    // both on open and on every toggle.
    statusTextView.setTextColor(
            ContextCompat.getColor(
                    fragment.requireContext(),
                    if (swichSlider.isChecked) R.color.color_btn_text else R.color.color_black_light
            )
    )
    swichSlider.setOnCheckedChangeListener { _, isChecked ->
        statusTextView.setTextColor(
                ContextCompat.getColor(
                        fragment.requireContext(), if (isChecked) R.color.color_btn_text else R.color.color_black_light
                )
        )
    }

    val customButton = dialog.findViewById<View>(R.id.custom)
    customButton?.setOnClickListener {
        // Tapping custom with the switch off does nothing, and the sheet stays open.
        if (swichSlider.isChecked) {
            // The dismiss listener is removed first so this path reports only -1; otherwise the
            // dismiss below would also fire callback(1).
            dialog.setOnDismissListener(null)
            callback(-1)
            dialog.dismiss()
        }
    }

    // This covers every other way the sheet closes; for example, dragging it down with the switch
    // on gives callback(1).
    dialog.setOnDismissListener {
        if (swichSlider.isChecked) callback(1) else callback(0)
    }

    return statusTextView
}

/**
 * A shorter form with no title and with confirm/cancel labels taken from resources; it returns
 * null and shows nothing when the activity is destroyed or finishing.
 */
fun showDialog(activity: Activity, msg: String, clickListener: (DialogInterface, Int) -> Unit): Dialog? {
    if (!activity.isDestroyed && !activity.isFinishing) {
        val positiveLabel = activity.getString(R.string.confirm)
        val negativeLabel = activity.getString(R.string.cancel)
        // Wraps the Kotlin lambda in an OnClickListener so both buttons feed the same callback,
        // which tells them apart by the button constant.
        return showDialog(activity, null, msg, positiveLabel, negativeLabel, DialogInterface.OnClickListener { dialog, i ->
            clickListener(dialog, i)
        })
    }
    return null
}

/**
 * Builds a non-cancelable alert in which one listener serves both buttons and must check which
 * button fired; it returns null without showing anything when the activity is going away, so no
 * window is attached to a screen being torn down.
 */
fun showDialog(
    activity: Activity, title: String?, msg: String,
    positiveLabel: String, negativeLabel: String,
    clickListener: DialogInterface.OnClickListener
): AlertDialog? {

    if (!activity.isDestroyed && !activity.isFinishing) {
        // A null title leaves the title area empty. setCancelable(false) stops back and outside
        // touches from closing the dialog, so only the buttons close it, through AlertDialog's
        // default dismissal after the listener runs.
        val dialog = AlertDialog.Builder(activity)
            .setMessage(msg)
            .setTitle(title)
            .setCancelable(false)
            .setPositiveButton(positiveLabel, clickListener)
            .setNegativeButton(negativeLabel, clickListener).create()
        dialog.show()
        return dialog
    }
    return null
}

/**
 * 显示文本编辑对话框
 */
fun showEditDialog(activity: Activity, title: String, defaultValue: String, consumer: (EditResult) -> Unit) {
    // Uses the same lifecycle guard as showDialog; when the guard fails, nothing is shown and
    // consumer is never called.
    if (!activity.isDestroyed && !activity.isFinishing) {
        val dialog = AlertDialog.Builder(activity).setTitle(title)
            .setView(R.layout.edit_dialog_layout).create()
        // The EditText is looked up from the dialog window at click time; if it cannot be found,
        // the consumer gets -1 and empty text, otherwise the button constant and the typed text.
        val listener = DialogInterface.OnClickListener { _, which ->
            val textWindow = dialog.window
            val e = textWindow?.findViewById(R.id.edit_dialog_text) as EditText?
            if (e == null) {
                consumer(EditResult(-1, ""))
            } else {
                consumer(EditResult(which, e.text.toString()))
            }
        }
        // Both buttons share the listener, and AlertDialog's default button handling dismisses the
        // dialog after the consumer returns.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.confirm), listener)
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), listener)
        // This must run before the lookup below, because the view set through setView only exists
        // once the dialog is shown.
        dialog.show()
        val edVal = dialog.findViewById(R.id.edit_dialog_text) as EditText?
        if (edVal != null) {
            edVal.setText(defaultValue)
            edVal.requestFocus()
            // The keyboard request is posted so it runs after the focused field is attached to the
            // window.
            edVal.post {
                val imm: InputMethodManager = edVal.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(edVal, 0)
            }
        }
    }
}

/**
 * 显示日期与时间选择的整合对话框
 */
fun showDayTimePickerDialog(@LayoutRes layoutRes: Int, ctx: Context, consumer: (Date) -> Unit): Dialog {
    // The view is inflated without a parent because it is handed to the bottom sheet later through
    // setContentView.
    val view = LayoutInflater.from(ctx).inflate(layoutRes, null, false)
    val dialog = BottomSheetDialog(ctx)
    // Back and outside touches cannot close the sheet; only the cancel, confirm and skip buttons
    // do.
    dialog.setCancelable(false)
    val calendar = Calendar.getInstance(Locale.CHINA)
    // The pickers start one hour ahead of now; at 23:30 on the last day of a year this rolls into
    // the next year, which then also becomes the year picker's minimum.
    calendar.add(Calendar.HOUR_OF_DAY, 1)
    val yearValue = calendar.get(Calendar.YEAR)
    // Calendar months are zero-based, so one is added for the 1..12 month picker and subtracted
    // again when the picker is read back.
    val monthValue = calendar.get(Calendar.MONTH) + 1
    view.findViewById<NumberPicker>(R.id.year).minValue = yearValue
    view.findViewById<NumberPicker>(R.id.year).maxValue = 2099
    view.findViewById<NumberPicker>(R.id.year).value = yearValue
    view.findViewById<NumberPicker>(R.id.month).minValue = 1
    view.findViewById<NumberPicker>(R.id.month).maxValue = 12
    view.findViewById<NumberPicker>(R.id.month).value = monthValue
    view.findViewById<NumberPicker>(R.id.day).minValue = 1
    // The first day range comes from the calendar's month; for example, the maximum is 30 for a
    // 30-day month.
    view.findViewById<NumberPicker>(R.id.day).maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    view.findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DAY_OF_MONTH)
    view.findViewById<NumberPicker>(R.id.time).minValue = 0
    view.findViewById<NumberPicker>(R.id.time).maxValue = 23
    view.findViewById<NumberPicker>(R.id.time).value = calendar.get(Calendar.HOUR_OF_DAY)
    // The shared calendar tracks year and month only so resetDate can size the day picker; the day
    // and hour pickers are read only on confirm.
    view.findViewById<NumberPicker>(R.id.year).setOnValueChangedListener { _, oldVal, newVal ->
        if (oldVal != newVal) {
            // The day is set to 1 before the year changes so a lenient Calendar cannot roll over;
            // for example, day 29 of the second month would otherwise fall into the third month on
            // a switch to a non-leap year.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.YEAR, newVal)
            resetDate(calendar, view)
        }
    }
    view.findViewById<NumberPicker>(R.id.month).setOnValueChangedListener { _, oldVal, newVal ->
        if (oldVal != newVal) {
            // The same applies to months: from day 31 of the first month, switching to month 2
            // without this step would roll into month 3 and size the day picker wrongly.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.MONTH, newVal - 1)
            resetDate(calendar, view)
        }
    }
    view.findViewById<AppCompatButton>(R.id.cancel_btn).setOnClickListener {
        // Cancel closes the sheet without calling consumer.
        dialog.cancel()
    }
    view.findViewById<AppCompatButton>(R.id.confirm_btn).setOnClickListener {
        dialog.cancel()
        // Rebuilds the moment from all four pickers with minutes and seconds at zero; for example,
        // month 6, day 15 and hour 9 give day 15 of the sixth month at 09:00:00 of the picked
        // year.
        calendar.set(view.findViewById<NumberPicker>(R.id.year).value,
                view.findViewById<NumberPicker>(R.id.month).value - 1,
                view.findViewById<NumberPicker>(R.id.day).value,
                view.findViewById<NumberPicker>(R.id.time).value,
                0,
                0)
        val date = calendar.time
        consumer(date)
    }
    // 跳过按钮（可选）：返回 2099 年底作为日期
    view.findViewById<AppCompatButton>(R.id.skip_btn)?.setOnClickListener {
        // The skip button is optional in the layout; when present, it also closes the sheet first
        // and then passes the fixed far-future moment set below.
        dialog.cancel()
        calendar.set(2099, 11, 31, 23, 59, 59)
        val date = calendar.time
        consumer(date)
    }
    // The content is attached only after every listener is wired, and the sheet is returned so the
    // caller can dismiss it.
    dialog.setContentView(view)
    dialog.show()
    return dialog
}

/**
 * Narrows the day picker to the days in the calendar's current month and moves the selection down
 * if it no longer fits; for example, 31 becomes 30 when the month has 30 days.
 */
private fun resetDate(calendar: Calendar, view: View) {
    val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

    view.findViewById<NumberPicker>(R.id.day).maxValue = maxDay
    if (view.findViewById<NumberPicker>(R.id.day).value > maxDay) {
        view.findViewById<NumberPicker>(R.id.day).value = maxDay
    }
}

/**
 * Builds but does not show the list dialog: the caller must call show(), and only then does the
 * show listener fill in the views.
 */
fun simpleListDialog(activity: Context, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, s: String?): AlertDialog {
    val dialog = AlertDialog.Builder(activity).setView(R.layout.dialog_list).create()
    // Views from setView exist only once the dialog is shown, so the title and adapter are applied
    // here rather than right after create().
    dialog.setOnShowListener {
        val recyclerView = dialog.window?.findViewById<RecyclerView>(R.id.recycler)
        val tvTitle = dialog.window?.findViewById<TextView>(R.id.tv_title)
        // A null title hides the title view entirely, while an empty string still shows it, just
        // blank.
        if (s != null) {
            tvTitle?.visibility = View.VISIBLE
            tvTitle?.text = s
        } else {
            tvTitle?.visibility = View.GONE
        }
        recyclerView?.adapter = adapter

    }
    return dialog
}


/**
 * 显示V2类型的对话框（标题、内容、确定与取消按钮）
 */
fun showV2AlertDialog(
    activity: Context, title: CharSequence?,
    positiveLabel: String?,
    negativeLabel: String?,
    message: CharSequence?,
    type: Int = 0,
    listener: DialogInterface.OnClickListener?
): Dialog {
    // A null or empty message picks the second layout and a non-empty one the first; the message
    // view is looked up only when a message is given.
    val dialog = AlertDialog.Builder(
        activity,
        R.style.xx_delete_dialog
    ).setView(if (TextUtils.isEmpty(message)) R.layout.common_v2_alert_dialog_layout2 else R.layout.common_v2_alert_dialog_layout1)
        .create()
    // Type 10 stops outside touches from closing the dialog, while back can still cancel it.
    if (type == 10) {
        dialog.setCanceledOnTouchOutside(false)
    }
    dialog.show()
    // An empty title keeps whatever text the layout declares.
    if (!TextUtils.isEmpty(title)) {
        dialog.findViewById<TextView>(R.id.title)!!.text = title
    }
    if (!TextUtils.isEmpty(message)) {
        dialog.findViewById<TextView>(R.id.message)!!.text = message
    }
    dialog.findViewById<TextView>(R.id.confirm_text)?.let {
        if (!positiveLabel.isNullOrEmpty()) {
            // Type 1 swaps in the positive button background, and only when a positive label is
            // given.
            if (type == 1) {
                it.setBackgroundResource(R.drawable.common_positive_button_bg)
            }
            it.text = positiveLabel
        }
        // With no listener, each button simply dismisses; with one, the listener gets the dialog
        // and the button constant and must dismiss the dialog itself, since nothing else here
        // does.
        it.setOnClickListener {
            if (listener == null) {
                dialog.dismiss()
            } else {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
        }
    }
    dialog.findViewById<TextView>(R.id.cancel_text)?.let {
        if (!negativeLabel.isNullOrEmpty()) {
            it.text = negativeLabel
        }
        it.setOnClickListener {
            if (listener == null) {
                dialog.dismiss()
            } else {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }
    }
    return dialog
}

/**
 * Repeats the Context overload step for step but needs an Activity and an explicit type; a change
 * to either one has to be copied to the other to keep the two dialogs alike.
 */
fun showV3AlertDialog(
    activity: Activity, title: CharSequence?,
    positiveLabel: String?,
    negativeLabel: String?,
    message: CharSequence?,
    type: Int,
    listener: DialogInterface.OnClickListener?
): Dialog {
    val dialog = AlertDialog.Builder(
        activity,
        R.style.xx_delete_dialog
    ).setView(if (TextUtils.isEmpty(message)) R.layout.common_v2_alert_dialog_layout2 else R.layout.common_v2_alert_dialog_layout1)
        .create()
    if (type == 10) {
        dialog.setCanceledOnTouchOutside(false)
    }
    dialog.show()
    if (!TextUtils.isEmpty(title)) {
        dialog.findViewById<TextView>(R.id.title)!!.text = title
    }
    if (!TextUtils.isEmpty(message)) {
        dialog.findViewById<TextView>(R.id.message)!!.text = message
    }
    dialog.findViewById<TextView>(R.id.confirm_text)?.let {
        if (!positiveLabel.isNullOrEmpty()) {
            if (type == 1) {
                it.setBackgroundResource(R.drawable.common_positive_button_bg)
            }
            it.text = positiveLabel
        }
        it.setOnClickListener {
            if (listener == null) {
                dialog.dismiss()
            } else {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
        }
    }
    dialog.findViewById<TextView>(R.id.cancel_text)?.let {
        if (!negativeLabel.isNullOrEmpty()) {
            it.text = negativeLabel
        }
        it.setOnClickListener {
            if (listener == null) {
                dialog.dismiss()
            } else {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }
    }
    return dialog
}

/**
 * A single-button alert: the layout's cancel_text view is the only button, which runs the listener
 * and then dismisses. When cancelable is false, back finishes the host activity instead of closing
 * the dialog.
 */
@SuppressLint("CutPasteId")
fun showV2AlertDialog(
    activity: Activity,
    title: String?,
    buttonText: String?,
    content: String?,
    cancelable: Boolean = true,
    listener: View.OnClickListener? = null
) {
    val builder = AlertDialog.Builder(
        activity,
        R.style.xx_delete_dialog
    )
        .setView(R.layout.common_v2_alert_dialog_layout)
    if (!cancelable) {
        builder.setCancelable(false)
        // setCancelable(false) blocks the usual back handling, so this listener consumes back and
        // finishes the activity; any other key returns false and gets normal handling.
        builder.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity.finish()
                true
            } else false
        }
    }
    val dialog = builder.create()
    dialog.show()
    if (!TextUtils.isEmpty(title)) {
        dialog.findViewById<TextView>(R.id.title)!!.text = title

        // Only a title equal to this exact literal restyles the button as a filled rounded
        // rectangle with white text; any other title keeps the layout's look.
        if (title == "燃具判废年限提醒") {
            dialog.findViewById<TextView>(R.id.cancel_text)?.apply {
                setTextColor(Color.WHITE)
                val bg = GradientDrawable()
                bg.shape = GradientDrawable.RECTANGLE;
                bg.cornerRadius = 30f
                bg.setColor(Color.parseColor("#E82400"))
                background = bg
            }
        }
    }
    if (!TextUtils.isEmpty(content)) {
        dialog.findViewById<TextView>(R.id.message)!!.text = content
    }
    if (!TextUtils.isEmpty(buttonText)) {
        dialog.findViewById<TextView>(R.id.cancel_text)!!.text = buttonText
    }
    // The listener runs before dismiss, so it can still read the dialog's state; with a null
    // listener the button just closes the dialog.
    dialog.findViewById<View>(R.id.cancel_text)?.setOnClickListener { view ->
        listener?.onClick(view)
        dialog.dismiss()
    }
}

/**
 * Follows the same flow as the single-button showV2AlertDialog on its own layout, with the confirm
 * view as the button and no title handling.
 */
fun showV4AlertDialog(
    activity: Activity,
    title: String?,
    buttonText: String?,
    content: String?,
    cancelable: Boolean,
    listener: View.OnClickListener?
) {
    val builder = AlertDialog.Builder(
        activity,
        R.style.xx_delete_dialog
    ).setView(R.layout.common_v4_alert_dialog_layout)
    if (!cancelable) {
        builder.setCancelable(false)
        builder.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                activity.finish()
                true
            } else false
        }
    }
    val dialog = builder.create()
    dialog.show()
    if (!TextUtils.isEmpty(content)) {
        dialog.findViewById<TextView>(R.id.message)!!.text = content
    }
    if (!TextUtils.isEmpty(buttonText)) {
        dialog.findViewById<TextView>(R.id.confirm)!!.text = buttonText
    }
    dialog.findViewById<View>(R.id.confirm)?.setOnClickListener {
        listener?.onClick(it)
        dialog.dismiss()
    }
}

/**
 * 显示设备故障的对话框
 * @param activity 上下文
 * @param fault 故障代码
 * @param listener 点击确定按钮的回调
 */
fun showDeviceError(activity: Activity, fault: FaultCodeG?, listener: View.OnClickListener?) = showDeviceError(activity,
        if (fault == null) "故障" else "故障代码：${fault.faultCode}", if (fault == null) "设备故障" else fault.content.toString(), listener)

/**
 * 显示设备故障的对话框
 * @param activity 上下文
 * @param code 故障信息
 * @param content 故障描述
 * @param listener 点击确定按钮的回调
 */
fun showDeviceError(activity: Activity, code: String, content: String, listener: View.OnClickListener?): Dialog {
    // The dialog is shown before the lookups, and every view here goes through safe calls, so a
    // layout without call, server or cancel_text simply lacks that action.
    val dialog = AlertDialog.Builder(
        activity,
        R.style.xx_delete_dialog
    ).setView(R.layout.device_error_dialog_layout).create()
    dialog.show()
    dialog.findViewById<TextView>(R.id.title)?.text = code
    dialog.findViewById<TextView>(R.id.message)?.text = content
    dialog.findViewById<View>(R.id.call)?.setOnClickListener {
        // The named DialogInterface listener selects the Context overload: title null, a positive
        // label, no negative label, and the maintenance text as message, so the message layout is
        // used.
        showV2AlertDialog(activity, null, "呼叫", null, activity.getString(R.string.maintenance_tip_dialog_content),
            listener = DialogInterface.OnClickListener { p0, p1 ->
                if (p1 == DialogInterface.BUTTON_POSITIVE) {
                    // A call is placed only when CALL_PHONE is already granted; otherwise the
                    // permission is requested with request code 1, and no call happens on this
                    // tap.
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            android.Manifest.permission.CALL_PHONE
                        )
                        ==
                        PackageManager.PERMISSION_GRANTED) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_CALL
                        intent.data = Uri.parse("tel:4001234567")
                        activity.startActivity(intent)
                    } else {
                        ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.CALL_PHONE), 1)
                    }
                }
                // The confirmation is dismissed on every button, whether or not the call went out,
                // since this overload leaves dismissal to the listener.
                p0.dismiss()
            })
    }
    dialog.findViewById<View>(R.id.server)?.setOnClickListener {
        // Opens the service URL in whatever app handles ACTION_VIEW, and leaves the fault dialog
        // open.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WebWindow.SERVER_URL)))
    }
    dialog.findViewById<View>(R.id.cancel_text)?.setOnClickListener {
        // The listener runs first and then the dialog dismisses, as in the other single-action
        // dialogs.
        listener?.onClick(it)
        dialog.dismiss()
    }
    return dialog
}

/**
 * 显示隐私政策的对话框
 */
fun showPrivatePolicyDialog(activity: Activity) {
    // Only confirm records acceptance: it initialises the SDK and stores false under
    // show_service_policy. Cancel closes the dialog without writing, so the stored flag keeps its
    // earlier value.
    val dialog = AlertDialog.Builder(
        activity,
        R.style.xx_delete_dialog
    ).setView(R.layout.private_policy_dialog_layout).create()
    dialog.show()
    dialog.findViewById<TextView>(R.id.confirm_text)?.setOnClickListener {
        RinnaiApplication.initSdk(activity.applicationContext)
        Preference.prefs.edit().putBoolean("show_service_policy", false).apply()
        dialog.dismiss()
    }
    dialog.findViewById<TextView>(R.id.cancel_text)?.setOnClickListener {
        dialog.dismiss()
    }
    // The two term links open their screens over the dialog without closing it.
    dialog.findViewById<View>(R.id.service2)?.setOnClickListener {
        activity.startActivity(Intent(activity, ServiceTermActivity2::class.java))
    }
    dialog.findViewById<View>(R.id.service)?.setOnClickListener {
        activity.startActivity(Intent(activity, ServiceTermActivity::class.java))
    }
}
