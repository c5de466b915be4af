/*
 * Shows a device's burning history. It reads the device address from the launching intent, asks
 * the device service for statistics, and on a successful reply fills a list of usage times and the
 * left and right totals.
 */
package com.pelralia.rinnai.v2.setting

import com.pelralia.rinnai.furnace.R

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.v2.widget.BaseActivityV2

class UseRecordActivityV2 : BaseActivityV2() {

    /**
     * Lazy, so the intent is read on first use; a missing extra becomes an empty string.
     */
    private val deviceMac: String by lazy {
        intent?.getStringExtra("deviceMac").orEmpty()
    }

    override val myToolbarTitle: String = "使用记录"

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        setContentView(R.layout.activity_use_record)
        val recordList = findViewById<RecyclerView>(R.id.record_list)
        val lTotalTimesText = findViewById<TextView>(R.id.left_total_times_text)
        val rTotalTimesText = findViewById<TextView>(R.id.right_total_times_text)
        val lTotalHoursText = findViewById<TextView>(R.id.left_total_hours_text)
        val rTotalHoursText = findViewById<TextView>(R.id.right_total_hours_text)
        recordList.layoutManager = LinearLayoutManager(this)

        // The first lambda gets the response. If the success flag is false, the views stay as laid
        // out. The last lambda does nothing.
        execute(
            deviceService.deviceAfterSalesStatist(deviceMac, "1"),
            {
                if (it.success) {
                    // data is taken as present whenever success is true; the list adapter is built
                    // once from the returned times.
                    val useTimes = it.data!!.timeList
                    recordList.adapter = UseRecordAdapter(useTimes)

                    // Counts get the suffix 次 and durations the suffix h, for both the left and
                    // the right side.
                    lTotalTimesText.text = "${it.data!!.lTotalBurningTimes}次"
                    rTotalTimesText.text = "${it.data!!.rTotalBurningTimes}次"

                    lTotalHoursText.text = "${it.data!!.lTotalBurningTime}h"
                    rTotalHoursText.text = "${it.data!!.rTotalBurningTime}h"
                }
            },
            {

            }
        )

    }

}
