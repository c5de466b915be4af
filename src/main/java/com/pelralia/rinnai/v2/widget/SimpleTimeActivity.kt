/*
 * Lets the user pick on-hours across a 24-hour day and returns them as a boolean array. Flags
 * arrive by intent extra and are shown on a clock view. They are also split between a list for
 * hours 0–11 and a list for hours 12–23, and a tap in either list toggles that hour on the clock.
 * On apply, WaterDispenserTimeVertify checks the clock's hours and either shows a message or ends
 * the activity with the array as its result.
 */
package com.pelralia.rinnai.v2.widget

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.timer.TimerAdapter
import com.pelralia.rinnai.furnace.ui.timer.TimerClockView
import org.greenrobot.eventbus.EventBus

class SimpleTimeActivity : BaseActivityV2() {

    /**
     * With no array passed, every hour is off; refreshUI splits the flags at 12 and 24, so a
     * passed array needs at least 24 entries.
     */
    private val flags by lazy {
        intent?.getBooleanArrayExtra(EXTRA_ARRAY) ?: newFlags(false)
    }

    private val amAdapter = TimerAdapter(0)
    private val pmAdapter = TimerAdapter(12)

    private val onTimerClick = object : TimerAdapter.OnTimerClick {
        override fun onTimerClick(index: Int): Boolean {
            // The index a list reports goes straight to the clock, and the clock's answer is
            // returned to the adapter.
            val changeTimeState = findViewById<TimerClockView>(R.id.timer).changeTimeState(index)
            applyTimer()
            return changeTimeState
        }
    }

    companion object {

        private const val EXTRA_ARRAY = "01xtimearray"
        private const val EXTRA_LABEL = "01xtimelabel"

        fun newFlags(status: Boolean) = BooleanArray(24) { status }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_timer)

        findViewById<TextView>(R.id.timer_name).text = intent.getStringExtra(EXTRA_LABEL)
            ?: "预约设定"

        refreshUI()
    }

    override fun onStart() {
        super.onStart()
    }

    private fun applyTimer() {

    }

    private fun refreshUI() {
        findViewById<RecyclerView>(R.id.am_timer).adapter = amAdapter
        findViewById<RecyclerView>(R.id.pm_timer).adapter = pmAdapter

        val timerArray = flags.toList()

        amAdapter.setOnTimerClick(onTimerClick)
        pmAdapter.setOnTimerClick(onTimerClick)
        findViewById<TimerClockView>(R.id.timer).setTimer(timerArray)

        amAdapter.setMode(timerArray.subList(0, 12))
        pmAdapter.setMode(timerArray.subList(12, 24))

        val verifier = WaterDispenserTimeVertify()

        findViewById<TextView>(R.id.apply_btn).setOnClickListener {

            // Starting all false means hours missing from timeList stay off; a timeList longer
            // than 24 would overflow this array.
            val array = BooleanArray(24) { false }

            findViewById<TimerClockView>(R.id.timer).timeList
                .forEachIndexed { index, b -> array[index] = b }

            val result = verifier
                .parseTimeArray(array)

            if (verifier.hasError(result, array)) {
                showToast(verifier.getMessage(result, array))
                return@setOnClickListener
            }

            // The result uses the same extra key as the input, so a caller can pass it back in
            // unchanged.
            setResult(RESULT_OK, Intent().putExtra(EXTRA_ARRAY, array))
            finish()
        }
    }
}
