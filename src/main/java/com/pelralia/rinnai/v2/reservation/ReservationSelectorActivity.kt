/*
 * Shows up to five daily reservation timers, each drawn as a 24-slot ring by TimeCircleDrawable,
 * and lets the user choose which one is active. All hour flags live in one flat list, mFlags,
 * where timer i owns indices i*24 until i*24+24, and selIdx marks the highlighted timer. For the
 * G68, G58, G53 and C35 product classes, the flags and the active index are parsed from the stored
 * device record, which is observed from the database and picked by reservationType. For every
 * other class they come from the launch intent. Tapping a timer's group highlights it and opens
 * ReservationSetterActivity for that timer's 24 flags. Results under CHANGE_TIME_REQUEST write the
 * edits back into mFlags, and pressing back returns the whole list plus selIdx to the caller.
 */
package com.pelralia.rinnai.v2.reservation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.pelralia.rinnai.webview.heating.toTimeArray
import org.greenrobot.eventbus.EventBus

class ReservationSelectorActivity : BaseActivityV2() {


    companion object {
        /**
         * Request code the companion helper launches this screen with, so the caller's
         * onActivityResult gets the flags and index that onBackPressed sends back under this code.
         */
        val SELECT_TIME_REQUEST = 8997

        /**
         * Request code matched in onActivityResult to accept one edited 24-hour block, which must
         * come back with EXTRA_ARRAY and EXTRA_IDX.
         */
        val CHANGE_TIME_REQUEST = 8998

        /**
         * Extra keys shared by the launcher, this screen and the result intents; EXTRA_ARRAY and
         * EXTRA_IDX are read from the launch intent and also written into the result.
         */
        val EXTRA_LABEL = "01xtimelabel"
        val EXTRA_ARRAY = "01xtimearray"
        val EXTRA_IDX = "01xtimeindex"
        val EXTRA_LABEL_FLAG = "01xtimelabelflag"

        /**
         * Puts the labels, per-label flags, flat hour flags and preselected index into the given
         * intent, or into a new one aimed at this activity, and starts it from the fragment with
         * SELECT_TIME_REQUEST. The mac, classId and reservationType extras read later are not
         * added here, so a caller that wants the database-backed modes must place them in the
         * intent it passes.
         */
        fun startActivity(
            from: Fragment,
            label: Array<String>,
            labelflag: BooleanArray,
            timeflag: BooleanArray,
            selIndex: Int,
            title: String? = null, intent: Intent? = null
        ) {
            (intent ?: Intent(from.context, ReservationSelectorActivity::class.java)).let {
                it.putExtra(EXTRA_LABEL, label)
                it.putExtra(EXTRA_LABEL_FLAG, labelflag)
                it.putExtra(EXTRA_ARRAY, timeflag)
                it.putExtra(EXTRA_IDX, selIndex)
                // The title extra is added only when one is supplied, so a null title leaves any
                // value already in a reused intent as it was.
                if (title != null) {
                    it.putExtra("toolbartitle", title)
                }
                from.startActivityForResult(it, SELECT_TIME_REQUEST)
            }
        }
    }

    /**
     * Flat hour flags, 24 per timer; the 120-entry default covers five timers. The list is
     * reassigned in onCreate and again on every database emission, and the click listeners always
     * read whichever list is current.
     */
    private var mFlags = (intent?.getBooleanArrayExtra(EXTRA_ARRAY) ?: BooleanArray(120)).toMutableList()
    /**
     * Index of the highlighted timer; it becomes -1 when the stored index field is 00 or not a
     * number, and then no ring is drawn as selected.
     */
    private var selIdx = 0
    /**
     * Index supplied by the launcher; in database mode each emission replaces it with the stored
     * value minus one.
     */
    private var cidx = intent?.getIntExtra(EXTRA_IDX, 0) ?: 0
    /**
     * One flag per timer label, handed to the setter screen for the tapped timer; defaults to five
     * false entries.
     */
    private val labelFlags: BooleanArray by lazy {
        intent?.getBooleanArrayExtra(EXTRA_LABEL_FLAG) ?: BooleanArray(5)
    }
    private val mac: String by lazy {
        intent.getStringExtra("mac") ?: ""
    }
    private val classId: String by lazy {
        intent.getStringExtra("classId") ?: ""
    }
    /**
     * Parsed with toInt inside the observers: 0 reads the heating field, 1 reads the hot-water
     * field, and any other number keeps the flags and index from the intent.
     */
    private val reservationType: String by lazy {
        intent.getStringExtra("reservationType") ?: ""
    }

    /**
     * The label count decides how many timers are shown and wired, and each label index i needs
     * matching views at index i in the view lists below.
     */
    private val label: Array<String> by lazy {
        intent.getStringArrayExtra(EXTRA_LABEL) ?: arrayOf()
    }
    private lateinit var hourLayouts: List<View>
    private lateinit var clockViews: List<View>
    private lateinit var timerGroups: List<ViewGroup>
    private lateinit var selectIcons: List<ImageView>
    private lateinit var drawables: MutableList<TimeCircleDrawable>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_multi)

        // Read again here because the activity's intent is available by the time onCreate runs.
        mFlags = (intent?.getBooleanArrayExtra(EXTRA_ARRAY) ?: BooleanArray(120)).toMutableList()
        cidx = intent?.getIntExtra(EXTRA_IDX, 0) ?: 0
        // Hour rows: timer i sits in row i / 2, so timers 0–1 use row 0, timers 2–3 use row 1 and
        // timer 4 uses row 2.
        hourLayouts = arrayListOf(findViewById(R.id.h1), findViewById(R.id.h2), findViewById(R.id.h3), findViewById(R.id.h4))
        timerGroups = arrayListOf(
            findViewById(R.id.timer1),
            findViewById(R.id.timer2),
            findViewById(R.id.timer3),
            findViewById(R.id.timer4),
            findViewById(R.id.timer5)
        )
        clockViews = arrayListOf(
            findViewById(R.id.clock1),
            findViewById(R.id.clock2),
            findViewById(R.id.clock3),
            findViewById(R.id.clock4),
            findViewById(R.id.clock5)
        )
        val labelViews = arrayListOf<TextView>(
            findViewById(R.id.label1),
            findViewById(R.id.label2),
            findViewById(R.id.label3),
            findViewById(R.id.label4),
            findViewById(R.id.label5)
        )

        selectIcons = arrayListOf(
            findViewById(R.id.s1),
            findViewById(R.id.s2),
            findViewById(R.id.s3),
            findViewById(R.id.s4),
            findViewById(R.id.s5)
        )
        // One ring per timer, indexed like the labels, so the listeners can recolour any ring by
        // its timer index.
        drawables = ArrayList()

        // Both device branches observe the stored record for this mac and redraw every ring each
        // time it emits, while the last branch draws once from the intent data.
        if (classId == Product.G68.classId) {
            RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice2(mac)?.let { data ->
                data.observe(this) {

                    // Starts from the launcher's index; the matching reservationType branch then
                    // replaces it with the stored one.
                    selIdx = cidx
                    if (reservationType.toInt() == 0) {
                        //取出数据
                        var str =
                            data.value?.heatingReservationMode ?: "0001DB2236DB0076148863000000000000"
                        // A stored value of all zeros is treated like a missing one and swapped
                        // for the same default string, so the substrings below always find their
                        // expected length.
                        str.also { s ->
                            if (s == "0000000000000000000000000000000000") {
                                str = "0001DB2236DB0076148863000000000000"
                            }
                        }
                        //计算宾期闹钟开启情况
                        val time = str.substring(4, str.length)
                        mFlags = toTimeArray(time).toMutableList()
                        //计算当前定时
                        val idx = str.substring(2, 4).toIntOrNull() ?: 0
                        cidx = idx - 1
                        selIdx = cidx
                    } else if (reservationType.toInt() == 1) {
                        //取出数据
                        var str =
                            data.value?.hotWaterReservationMode ?: "0001DB2236DB0076148863000000000000"
                        str.also { s ->
                            if (s == "0000000000000000000000000000000000") {
                                str = "0001DB2236DB0076148863000000000000"
                            }
                        }
                        //计算宾期闹钟开启情况
                        val time = str.substring(4, str.length)
                        mFlags = toTimeArray(time).toMutableList()
                        //计算当前定时
                        val idx = str.substring(2, 4).toIntOrNull() ?: 0
                        cidx = idx - 1
                        selIdx = cidx
                    }
                    // For i = 2, ii is 48, so this ring shows mFlags entries 48 to 71.
                    for (i in (label.indices)) {
                        val ii = i * 24
                        timerGroups[i].isVisible = true
                        hourLayouts[i / 2].isVisible = true
                        // Both size arguments are 8 scaled by the screen density, so the ring
                        // keeps the same physical size across displays.
                        val circle = TimeCircleDrawable(
                            this,
                            8 * resources.displayMetrics.density,
                            8 * resources.displayMetrics.density
                        )

                        // The observer can fire more than once, so a ring already at this index is
                        // replaced instead of appended, keeping drawables aligned with the label
                        // indices.
                        if (i < drawables.size) drawables[i] = circle else drawables.add(circle)
                        // 0xff18b5a6 is the colour for the selected timer and 0xffd5dae1 the
                        // colour for every other one.
                        circle.update(
                            mFlags.subList(ii, ii + 24).toBooleanArray(),
                            if (i == selIdx) 0xff18b5a6 else 0xffd5dae1
                        )
                        selectIcons[i].setImageResource(if (i == selIdx) R.drawable.ic_dot_checked else R.drawable.ic_dot_unchecked)
                        // Tapping the dot only moves the selection. The previous ring is redrawn
                        // in the neutral colour and its dot unchecked, then the tapped timer is
                        // highlighted. A negative selIdx is treated as 0 so that the list lookups
                        // stay in range.
                        selectIcons[i].setOnClickListener {
                            val kk = if (selIdx < 0) 0 else selIdx
                            val ll = kk * 24
                            drawables[kk].update(
                                mFlags.subList(ll, ll + 24).toBooleanArray(), 0xffd5dae1
                            )
                            selectIcons[kk].setImageResource(R.drawable.ic_dot_unchecked)
                            selIdx = i
                            selectIcons[i].setImageResource(R.drawable.ic_dot_checked)
                            drawables[i].update(
                                mFlags.subList(selIdx * 24, selIdx * 24 + 24).toBooleanArray(),
                                0xff18b5a6
                            )
                        }
                        clockViews[i].background = circle
                        labelViews[i].text = label[i]
                        // Tapping the group makes the same selection change and then opens the
                        // setter screen for this timer.
                        timerGroups[i].setOnClickListener {
                            val kk = if (selIdx < 0) 0 else selIdx
                            val ll = kk * 24
                            drawables[kk].update(
                                mFlags.subList(ll, ll + 24).toBooleanArray(), 0xffd5dae1
                            )
                            selectIcons[kk].setImageResource(R.drawable.ic_dot_unchecked)
                            selIdx = i
                            selectIcons[i].setImageResource(R.drawable.ic_dot_checked)
                            drawables[i].update(
                                mFlags.subList(selIdx * 24, selIdx * 24 + 24).toBooleanArray(),
                                0xff18b5a6
                            )
                            // Passes this timer's label flag, its 24 flags sliced from mFlags at
                            // click time, its index and its label text. Edits already copied back
                            // by onActivityResult are therefore included.
                            ReservationSetterActivity.startActivity(
                                this,
                                labelFlags[i],
                                mFlags.subList(ii, ii + 24).toBooleanArray(),
                                i,
                                label[i]
                            )
                        }
                    }
                }
            }

        } else if (classId == Product.G58.classId || classId == Product.G53.classId || classId == Product.C35.classId) {
            // Same parsing and drawing as the G68 branch, applied to these three product classes.
            RinnaiDatabase.INSTANCE?.deviceDao()?.findDevice2(mac)?.let { data ->
                data.observe(this) {

                    selIdx = cidx
                    if (reservationType.toInt() == 0) {
                        //取出数据
                        var str =
                            data.value?.heatingReservationMode ?: "0001DB2236DB0076148863000000000000"
                        str.also { s ->
                            if (s == "0000000000000000000000000000000000") {
                                str = "0001DB2236DB0076148863000000000000"
                            }
                        }
                        //计算宾期闹钟开启情况
                        val time = str.substring(4, str.length)
                        mFlags = toTimeArray(time).toMutableList()
                        //计算当前定时
                        val idx = str.substring(2, 4).toIntOrNull() ?: 0
                        cidx = idx - 1
                        selIdx = cidx
                    } else if (reservationType.toInt() == 1) {
                        //取出数据
                        var str =
                            data.value?.hotWaterReservationMode ?: "0001DB2236DB0076148863000000000000"
                        str.also { s ->
                            if (s == "0000000000000000000000000000000000") {
                                str = "0001DB2236DB0076148863000000000000"
                            }
                        }
                        //计算宾期闹钟开启情况
                        val time = str.substring(4, str.length)
                        mFlags = toTimeArray(time).toMutableList()
                        //计算当前定时
                        val idx = str.substring(2, 4).toIntOrNull() ?: 0
                        cidx = idx - 1
                        selIdx = cidx
                    }

                    // Same per-timer layout as above, with timer i reading mFlags from i*24.
                    for (i in (label.indices)) {
                        val ii = i * 24
                        timerGroups[i].isVisible = true
                        hourLayouts[i / 2].isVisible = true

                        val circle = TimeCircleDrawable(
                            this,
                            8 * resources.displayMetrics.density,
                            8 * resources.displayMetrics.density
                        )

                        // Replaced rather than appended for the same reason as in the G68 branch:
                        // each emission rebuilds the rings.
                        if (i < drawables.size) drawables[i] = circle else drawables.add(circle)
                        circle.update(
                            mFlags.subList(ii, ii + 24).toBooleanArray(),
                            if (i == selIdx) 0xff18b5a6 else 0xffd5dae1
                        )
                        selectIcons[i].setImageResource(if (i == selIdx) R.drawable.ic_dot_checked else R.drawable.ic_dot_unchecked)
                        selectIcons[i].setOnClickListener {
                            val kk = if (selIdx < 0) 0 else selIdx
                            val ll = kk * 24
                            drawables[kk].update(
                                mFlags.subList(ll, ll + 24).toBooleanArray(), 0xffd5dae1
                            )
                            selectIcons[kk].setImageResource(R.drawable.ic_dot_unchecked)
                            selIdx = i
                            selectIcons[i].setImageResource(R.drawable.ic_dot_checked)
                            drawables[i].update(
                                mFlags.subList(selIdx * 24, selIdx * 24 + 24).toBooleanArray(),
                                0xff18b5a6
                            )
                        }
                        clockViews[i].background = circle
                        labelViews[i].text = label[i]
                        // Reselects this timer and opens the setter with its current 24-hour
                        // slice.
                        timerGroups[i].setOnClickListener {
                            val kk = if (selIdx < 0) 0 else selIdx
                            val ll = kk * 24
                            drawables[kk].update(
                                mFlags.subList(ll, ll + 24).toBooleanArray(), 0xffd5dae1
                            )
                            selectIcons[kk].setImageResource(R.drawable.ic_dot_unchecked)
                            selIdx = i
                            selectIcons[i].setImageResource(R.drawable.ic_dot_checked)
                            drawables[i].update(
                                mFlags.subList(selIdx * 24, selIdx * 24 + 24).toBooleanArray(),
                                0xff18b5a6
                            )
                            ReservationSetterActivity.startActivity(
                                this,
                                labelFlags[i],
                                mFlags.subList(ii, ii + 24).toBooleanArray(),
                                i,
                                label[i]
                            )
                        }
                    }
                }
            }
        } else {
            //选中项
            selIdx = cidx
            // This loop runs once per onCreate, so the rings are simply appended to drawables.
            for (i in (label.indices)) {
                val ii = i * 24
                timerGroups[i].isVisible = true
                hourLayouts[i / 2].isVisible = true

                val circle = TimeCircleDrawable(
                    this,
                    8 * resources.displayMetrics.density,
                    8 * resources.displayMetrics.density
                )

                drawables.add(circle)
                circle.update(
                    mFlags.subList(ii, ii + 24).toBooleanArray(),
                    if (i == selIdx) 0xff18b5a6 else 0xffd5dae1
                )
                selectIcons[i].setImageResource(if (i == selIdx) R.drawable.ic_dot_checked else R.drawable.ic_dot_unchecked)
                selectIcons[i].setOnClickListener {
                    val kk = if (selIdx < 0) 0 else selIdx
                    val ll = kk * 24
                    drawables[kk].update(
                        mFlags.subList(ll, ll + 24).toBooleanArray(), 0xffd5dae1
                    )
                    selectIcons[kk].setImageResource(R.drawable.ic_dot_unchecked)
                    selIdx = i
                    selectIcons[i].setImageResource(R.drawable.ic_dot_checked)
                    drawables[i].update(
                        mFlags.subList(selIdx * 24, selIdx * 24 + 24).toBooleanArray(),
                        0xff18b5a6
                    )
                }
                clockViews[i].background = circle
                labelViews[i].text = label[i]
                // Same selection change and setter launch as the database branches, using the
                // flags from the launch intent.
                timerGroups[i].setOnClickListener {
                    val kk = if (selIdx < 0) 0 else selIdx
                    val ll = kk * 24
                    drawables[kk].update(
                        mFlags.subList(ll, ll + 24).toBooleanArray(), 0xffd5dae1
                    )
                    selectIcons[kk].setImageResource(R.drawable.ic_dot_unchecked)
                    selIdx = i
                    selectIcons[i].setImageResource(R.drawable.ic_dot_checked)
                    drawables[i].update(
                        mFlags.subList(selIdx * 24, selIdx * 24 + 24).toBooleanArray(), 0xff18b5a6
                    )
                    ReservationSetterActivity.startActivity(
                        this,
                        labelFlags[i],
                        mFlags.subList(ii, ii + 24).toBooleanArray(),
                        i,
                        label[i]
                    )
                }
            }
        }
    }

    /**
     * Acts only on RESULT_OK with CHANGE_TIME_REQUEST. The old selection is greyed out, the
     * returned block is copied into mFlags at the returned index (falling back to selIdx), and
     * that timer is then shown as selected with its new hours.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            CHANGE_TIME_REQUEST -> {
                if (data != null) {
                    val index = data.getIntExtra(EXTRA_IDX, selIdx)
                    val booleans = data.getBooleanArrayExtra(EXTRA_ARRAY)
                    if (booleans != null) {
                        // The old ring and dot are reset before selIdx moves, because afterwards
                        // their index is no longer known.
                        selectIcons[selIdx].setImageResource(R.drawable.ic_dot_unchecked)
                        drawables[selIdx].update(
                            mFlags.subList(selIdx * 24, selIdx * 24 + 24).toBooleanArray(),
                            0xffd5dae1
                        )
                        selIdx = index
                        // Writes the returned entries starting at selIdx*24; for index 1 and a
                        // 24-entry array, this fills mFlags entries 24 to 47.
                        booleans.forEachIndexed { index, boolean ->
                            mFlags[selIdx * 24 + index] = boolean
                        }
                        selectIcons[selIdx].setImageResource(R.drawable.ic_dot_checked)
                        drawables[selIdx].update(
                            mFlags.subList(selIdx * 24, selIdx * 24 + 24).toBooleanArray(),
                            0xff18b5a6
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Back always ends with RESULT_OK, carrying the full flat flag list and the current selection,
     * which the launching fragment receives under SELECT_TIME_REQUEST.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(EXTRA_ARRAY, mFlags.toBooleanArray())
        intent.putExtra(EXTRA_IDX, selIdx)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }
}
