/*
 * Lets the user edit one weekday's hourly heating reservation slots for a heat pump thermostat and
 * apply them to one or more days and devices. The caller passes a schedule string made of
 * 6-character day slots, the day index, the current device MAC, a device table and a virtual flag.
 * onCreate decodes that day's slot into a Boolean array, which the hour buttons and the circular
 * drawable both use. Save opens a bottom-sheet confirmation whose day and device pickers call
 * showApplyDialog again with edited copies of the selection arrays. Applying encodes the hours as
 * six hex characters and splices them into each chosen device's schedule for each chosen day. A
 * background thread then either updates the in-memory virtual device list or publishes one MQTT
 * set message per device, and the activity finishes.
 */
package com.pelralia.rinnai.v2.reservation

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.v2.heatpumper.VirtualHeaterPumperThermostatModel
import com.pelralia.rinnai.v2.hotwatermachine.toTimeArray
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.xingxing.uikit.util.toJson
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * State comes from intent extras written by startActivity; the Boolean hour array built in
 * onCreate is the one editable copy, shared by the buttons, the drawable and the apply job.
 */
class HeaterPumperReservationSetterActivity:BaseActivityV2() {
    /**
     * Index of the day being edited. It picks the 6-character slot from the schedule and is the
     * only preselected day. It is 0 when the extra is missing, which shows as the first label in
     * labelStr.
     */
    private val day by lazy { intent?.getIntExtra("dayExtra",0) ?:0 }
    /**
     * When true, applying writes into VirtualHeaterPumperThermostatModel instead of publishing
     * over MQTT, and no progress dialog is shown.
     */
    private val isVirtual by lazy { intent?.getBooleanExtra("virtualExtra",false) ?:false }
    /**
     * MAC of the current device; the save handler preselects device-table rows whose first column
     * equals it, so an empty value matches only rows with an empty MAC.
     */
    private val mac by lazy { intent?.getStringExtra("macExtra") ?:"" }
    companion object {
        /**
         * Reuses the caller's intent when given, otherwise builds an explicit one, and starts this
         * screen for a result under ReservationSelectorActivity.CHANGE_TIME_REQUEST. Device rows
         * are read by column: 0 MAC, 1 display name, 2 that device's schedule string, 3 a status
         * code.
         */
        fun startActivity(from: Activity, flagStr: String, mac: String, day: Int,device:Array<Array<String>>,isVirtual: Boolean,intent: Intent?){
            (intent?: Intent(from, HeaterPumperReservationSetterActivity::class.java)).apply {
                putExtra("flagExtra", flagStr)
                putExtra("dayExtra", day)
                putExtra("macExtra",mac)
                putExtra("virtualExtra",isVirtual)
                putExtra("deviceExtra",device)
                from.startActivityForResult(this, ReservationSelectorActivity.CHANGE_TIME_REQUEST)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_heater_pump_reservation_setter_v2)
        val drawable = TimeCircleDrawable(
            this,
            12 * resources.displayMetrics.density,
            10 * resources.displayMetrics.density
        )
        // The fallback has 42 zeros, seven 6-character day slots, so every hour starts unchecked.
        val flagStr =
            intent?.getStringExtra("flagExtra") ?: "000000000000000000000000000000000000000000"
        // Day 3, for example, reads characters 18 until 24; a schedule shorter than (day + 1) * 6
        // throws here.
        val startIndex = day * 6
        val timeStrArray = flagStr.substring(startIndex, startIndex + 6)
        // The 24 image views below index this array directly, one per hour, so it needs at least
        // 24 entries.
        val timeBooleanArray =toTimeArray(timeStrArray, 2)
        // The drawable is handed the same array object the hour buttons later mutate, and the
        // click handler relies on invalidateSelf to repaint the circle from it.
        drawable.update(timeBooleanArray, 0xFF18B5A6)
        findViewById<View>(R.id.timer).background = drawable

        val saveView = findViewById<TextView>(R.id.save)
        saveView.visibility = View.VISIBLE
        // Views i1 to i24 map to hours 0 to 23 by list position, which is also the bit order used
        // when the hours are encoded.
        val images = arrayListOf<ImageView>()
        images.add(findViewById(R.id.i1))
        images.add(findViewById(R.id.i2))
        images.add(findViewById(R.id.i3))
        images.add(findViewById(R.id.i4))
        images.add(findViewById(R.id.i5))
        images.add(findViewById(R.id.i6))
        images.add(findViewById(R.id.i7))
        images.add(findViewById(R.id.i8))
        images.add(findViewById(R.id.i9))
        images.add(findViewById(R.id.i10))
        images.add(findViewById(R.id.i11))
        images.add(findViewById(R.id.i12))
        images.add(findViewById(R.id.i13))
        images.add(findViewById(R.id.i14))
        images.add(findViewById(R.id.i15))
        images.add(findViewById(R.id.i16))
        images.add(findViewById(R.id.i17))
        images.add(findViewById(R.id.i18))
        images.add(findViewById(R.id.i19))
        images.add(findViewById(R.id.i20))
        images.add(findViewById(R.id.i21))
        images.add(findViewById(R.id.i22))
        images.add(findViewById(R.id.i23))
        images.add(findViewById(R.id.i24))
        images.forEachIndexed { index, imageView ->
            setImage(timeBooleanArray[index], imageView)
            // Flipping the shared array changes both this button and what the circle draws;
            // nothing is stored until the apply job runs.
            imageView.setOnClickListener {
                timeBooleanArray[index] = !timeBooleanArray[index]
                drawable.invalidateSelf()
                setImage(timeBooleanArray[index], imageView)
            }
        }
        // Read once here; the same table backs the confirmation labels, the device picker and the
        // apply job.
        val deviceArray = intent?.getSerializableExtra("deviceExtra") as Array<Array<String>>
        saveView.setOnClickListener {
            // The selection starts as only the edited day and only the rows for this device; the
            // confirmation sheet lets the user widen both.
            val dayArray = IntArray(7)
            val deviceArrayList = IntArray(deviceArray.size)
            dayArray[day] = 1
            deviceArray.forEachIndexed { index, item ->
                if (item[0] == mac)
                    deviceArrayList[index] = 1
            }
            showApplyDialog(dayArray, deviceArrayList, deviceArray, timeBooleanArray)
        }

    }

    /**
     * Checked hours get the filled background and check mark; resource 0 clears the image for
     * unchecked hours.
     */
    private fun setImage(flag: Boolean, view: ImageView) {
        if (flag) {
            view.setBackgroundResource(R.drawable.bg_circle_reservation_time_1_v2)
            view.setImageResource(R.mipmap.ic_checked)
        } else {
            view.setBackgroundResource(R.drawable.bg_circle_reservation_time_0_v2)
            view.setImageResource(0)
        }
    }

    /**
     * Weekday labels indexed like the day arrays, so index 0 shows as 一; the day picker prefixes
     * them with 周.
     */
    private val labelStr = arrayOf("一", "二", "三", "四", "五", "六", "日")
    /**
     * Shows the confirmation sheet for the given selection. The copies taken first are what the
     * day and device pickers edit, so the caller's arrays stay intact. That lets a picker's close
     * button reopen this sheet with the pre-edit selection. Each picker dismisses this sheet and
     * opens a fresh one through a recursive call.
     */
    private fun showApplyDialog(
        dayArray: IntArray,
        deviceArrayList: IntArray,
        deviceArray: Array<Array<String>>,
        timeBooleanArray: BooleanArray
    ) {
        val copyDayArray = dayArray.copyOf()
        val copyDeviceArrayList = deviceArrayList.copyOf()
        val from = LayoutInflater.from(this)
        val dialog = BottomSheetDialog(this)
        val rootView = from.inflate(
            R.layout.dialog_day_machine_set,
            dialog.findViewById<CoordinatorLayout>(R.id.coordinator_layout),
            false
        )
        dialog.setContentView(rootView)
        (rootView.parent as View).setBackgroundColor(0)
        var daySetStr = ""
        // Builds a comma-prefixed list and drops its first character. For example, days
        // [1,0,1,0,0,0,0] give ",一,三" and show "一,三".
        dayArray.forEachIndexed { index, i ->
            if (i == 1) {
                daySetStr += "," + labelStr[index]
            }
        }
        rootView.findViewById<TextView>(R.id.label_day).text = daySetStr.substring(1)
        var machineSetStr = ""
        // Same pattern for device names, taken from column 1 of the selected rows.
        deviceArrayList.forEachIndexed { index, i ->
            if (i == 1) {
                machineSetStr += "," + deviceArray[index][1]
            }
        }
        rootView.findViewById<TextView>(R.id.label_machine).text = machineSetStr.substring(1)
        rootView.findViewById<View>(R.id.close).setOnClickListener {
            dialog.dismiss()
        }
        // Blocks a second tap from starting another apply thread before the first has finished.
        var isApply = false
        rootView.findViewById<View>(R.id.save).setOnClickListener {
            if (isApply) {
                return@setOnClickListener
            }
            isApply = true
            dialog.dismiss()
            var progressDialog: ProgressDialog? = null
            // Only the MQTT path gets a blocking progress dialog; the virtual path is just an
            // in-memory update.
            if (!isVirtual) {
                progressDialog = ProgressDialog(this).apply {
                    setMessage("应用中请稍后...")
                    setCancelable(false)
                    show()
                }
            }
            // Runs off the UI thread because the MQTT path sleeps between publishes; UI work
            // inside goes through runOnUiThread.
            Thread(Runnable {
                try {
                    // one bit per hour, hour 0 in the highest of 24 bits
                    var flagValue = 0
                    for (i in timeBooleanArray.indices) {
                        if (timeBooleanArray[i]) {
                            flagValue = flagValue or (1 shl (23 - i))
                        }
                    }
                    // toString(16) gives lowercase hex without leading zeros, so padding restores
                    // six characters. For example, hours 9 to 17 set bits 14 down to 6, giving
                    // 0x7FC0, stored as "007fc0". The substring keeps the last six characters if
                    // the value has more digits.
                    var dateStr = flagValue.toString(16).padStart(6, '0')
                    dateStr = dateStr.substring(dateStr.length - 6)
                    // Read once before the loop; the virtual path edits entries of this list in
                    // place and posts it after all devices are done.
                    val list = VirtualHeaterPumperThermostatModel.virtualHeaterPumperList.value
                    // Iterates this call's device selection. copyDayArray holds the same days as
                    // dayArray at this point, because the pickers that edit the copy dismiss this
                    // sheet first.
                    deviceArrayList.forEachIndexed { index, i ->
                        if (i == 1) {
                            // Each device's own schedule is the base, so only the chosen days
                            // change and its other days stay as they were.
                            var reservationStr = deviceArray[index][2]
                            copyDayArray.forEachIndexed { cIndex, i ->
                                if (i == 1) {
                                    // A reservation string shorter than cIndex * 6 throws into the
                                    // outer catch, which ends the whole job. The finally block
                                    // still dismisses the progress dialog and finishes the activity.
                                    val substring = reservationStr.substring(0, cIndex * 6)
                                    // A string that is too short for the end of this slice throws
                                    // into the outer catch, which also ends the job.
                                    val substring1 = reservationStr.substring(cIndex * 6 + 6)
                                    // Replaces one 6-character day slot. Day 2, for example, keeps
                                    // characters 0 until 12, inserts the new hours, then keeps
                                    // everything from 18 on.
                                    reservationStr = substring + dateStr + substring1
                                }
                            }
                            // Returning from the Runnable here skips the remaining devices and the
                            // virtual postValue, but finally still closes the screen.
                            val deviceMac = try {
                                deviceArray[index][0]
                            } catch (e: Exception) {
                                return@Runnable
                            }
                            if (isVirtual) {
                                // Devices without an entry in the position map are skipped without
                                // notice.
                                val indexOfFist =
                                    VirtualHeaterPumperThermostatModel.virtualHeatPumperPosition[deviceMac]
                                if (indexOfFist != null)
                                    list?.let { listActivity ->
                                        listActivity[indexOfFist].heatingReservationTime =
                                            reservationStr
                                    }
                            } else {
                                // One set command per device, carrying only the
                                // heatingReservationTime field with the full updated schedule
                                // string.
                                val bean = MQTTBean(
                                    "J00",
                                    "",
                                    Product.HeatPumperThermostat.classId,
                                    "1",
                                    listOf(ENL("heatingReservationTime", reservationStr)),
                                    null,
                                    null
                                )
                                // If no MQTT helper instance exists, nothing is published and the
                                // job still ends normally.
                                val mqttManager: MQTTHelper? = MQTTHelper.instance
                                mqttManager?.publish(
                                    deviceMac.getTopic("set"),
                                    bean.toJson(),
                                    {}
                                )
                                // Spaces successive publishes, so with three devices the job takes
                                // about 600 ms before the screen closes.
                                SystemClock.sleep(200)
                            }
                        }
                    }
                    if (isVirtual) {
                        // postValue is used because this code runs on the worker thread.
                        VirtualHeaterPumperThermostatModel.virtualHeaterPumperList.postValue(list)
                    }
                } catch (e: Exception) {
                    // Any exception in the job lands here, including a short schedule string in
                    // the splice, and shows a generic failure toast.
                    runOnUiThread {
                        showToast("应用失败")
                    }
                } finally {
                    // Runs on success and failure alike, so the screen always closes after an
                    // apply attempt.
                    runOnUiThread {
                        progressDialog?.dismiss()
                        finish()
                    }
                    isApply = false
                }
            }).start()
        }
        // Opens the day picker. The first day selected when it opens stays locked on, so at least
        // one day remains selected.
        rootView.findViewById<View>(R.id.whole_week).setOnClickListener {
            val firstIndex = copyDayArray.indexOfFirst {
                it == 1
            }
            // With no selected day the tap does nothing and this sheet stays open.
            if (firstIndex == -1) {
                return@setOnClickListener
            }
            dialog.dismiss()
            val wholeDialog = BottomSheetDialog(this)
            val wholeDialogView = from.inflate(
                R.layout.dialog_whole,
                wholeDialog.findViewById<CoordinatorLayout>(R.id.coordinator_layout),
                false
            )
            // Saving reopens the confirmation with the edited day copy.
            wholeDialogView.findViewById<View>(R.id.save).setOnClickListener {
                wholeDialog.dismiss()
                showApplyDialog(copyDayArray, copyDeviceArrayList, deviceArray, timeBooleanArray)
            }
            wholeDialogView.findViewById<View>(R.id.close).setOnClickListener {
                wholeDialog.dismiss()
                // Closing reopens it with the original days, discarding this picker's edits.
                showApplyDialog(dayArray, copyDeviceArrayList, deviceArray, timeBooleanArray)
            }
            wholeDialogView.findViewById<RecyclerView>(R.id.recycler).adapter =
                object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): RecyclerView.ViewHolder {
                        val itemView =
                            from.inflate(R.layout.item_week_checked, parent, false)
                        return object : RecyclerView.ViewHolder(itemView) {
                        }.apply {
                            this.itemView.setOnClickListener {
                                // Opened from day 2, for example, tapping 周三 at position 2 does
                                // nothing while the other rows toggle.
                                if (bindingAdapterPosition != firstIndex) {
                                    if (copyDayArray[bindingAdapterPosition] == 0)
                                        copyDayArray[bindingAdapterPosition] = 1
                                    else
                                        copyDayArray[bindingAdapterPosition] = 0
                                    notifyItemChanged(bindingAdapterPosition)
                                }
                            }
                        }
                    }

                    override fun getItemCount(): Int {
                        return 7
                    }

                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                        (holder.itemView as ViewGroup).run {
                            // Child 0 of item_week_checked is the label and child 1 the check
                            // mark, which is visible only for selected rows.
                            getChildAt(0).run {
                                (this as TextView).text = "周${labelStr[position]}"
                                if (copyDayArray[position] == 1) {
                                    (holder.itemView as ViewGroup).getChildAt(1).visibility =
                                        View.VISIBLE
                                } else {
                                    (holder.itemView as ViewGroup).getChildAt(1).visibility =
                                        View.INVISIBLE
                                }
                            }
                        }
                    }
                }
            wholeDialog.setContentView(wholeDialogView)
            wholeDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            (wholeDialogView.parent as View).setBackgroundColor(0)
            // Not cancelable, so the only way out is save or close, each of which reopens the
            // confirmation sheet.
            wholeDialog.setCancelable(false)
            wholeDialog.show()
        }
        // Device picker, built like the day picker but listing rows of the device table.
        rootView.findViewById<View>(R.id.whole_machine).setOnClickListener {
            val firstValidIndex = copyDeviceArrayList.indexOfFirst {
                it == 1
            }
            if (firstValidIndex == -1) {
                return@setOnClickListener
            }
            dialog.dismiss()
            val wholeDialog = BottomSheetDialog(this)
            val wholeDialogView = from.inflate(
                R.layout.dialog_whole,
                wholeDialog.findViewById<CoordinatorLayout>(R.id.coordinator_layout),
                false
            )
            wholeDialogView.findViewById<View>(R.id.save).setOnClickListener {
                wholeDialog.dismiss()
                showApplyDialog(copyDayArray, copyDeviceArrayList, deviceArray, timeBooleanArray)
            }
            wholeDialogView.findViewById<View>(R.id.close).setOnClickListener {
                wholeDialog.dismiss()
                // Closing keeps the day copy but restores the device selection passed into this
                // call.
                showApplyDialog(copyDayArray, deviceArrayList, deviceArray, timeBooleanArray)
            }
            wholeDialogView.findViewById<RecyclerView>(R.id.recycler).adapter =
                object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    override fun onCreateViewHolder(
                        parent: ViewGroup,
                        viewType: Int
                    ): RecyclerView.ViewHolder {
                        val itemView =
                            from.inflate(R.layout.item_week_checked, parent, false)
                        return object : RecyclerView.ViewHolder(itemView) {
                        }.apply {
                            this.itemView.setOnClickListener {
                                // The first selected device stays locked on, so at least one
                                // device remains selected.
                                if (bindingAdapterPosition == firstValidIndex) {
                                    return@setOnClickListener
                                }
                                // Status column 3: rows with "0" or "1" cannot be toggled and only
                                // show a toast, while any other value can be toggled.
                                if (deviceArray[bindingAdapterPosition][3] == "0") {
                                    showToast("设备已离线")
                                    return@setOnClickListener
                                }
                                if (deviceArray[bindingAdapterPosition][3] == "1") {
                                    showToast("故障状态不能预约")
                                    return@setOnClickListener
                                }
                                if (copyDeviceArrayList[bindingAdapterPosition] == 0)
                                    copyDeviceArrayList[bindingAdapterPosition] = 1
                                else
                                    copyDeviceArrayList[bindingAdapterPosition] = 0
                                notifyItemChanged(bindingAdapterPosition)
                            }
                        }
                    }

                    override fun getItemCount(): Int {
                        return deviceArray.size
                    }

                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                        (holder.itemView as ViewGroup).run {
                            getChildAt(0).run {
                                (this as TextView).text = deviceArray[position][1]
                                if (copyDeviceArrayList[position] == 1) {
                                    (holder.itemView as ViewGroup).getChildAt(1).visibility =
                                        View.VISIBLE
                                } else {
                                    (holder.itemView as ViewGroup).getChildAt(1).visibility =
                                        View.INVISIBLE
                                }
                            }
                        }
                    }
                }
            wholeDialog.setContentView(wholeDialogView)
            wholeDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            (wholeDialogView.parent as View).setBackgroundColor(0)
            wholeDialog.setCancelable(false)
            wholeDialog.show()
        }
        // The confirmation sheet closes only through its close, save or picker buttons.
        dialog.setCancelable(false)
        dialog.show()
    }
}
