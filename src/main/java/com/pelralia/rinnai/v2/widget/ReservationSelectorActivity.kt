/*
 * Lets the user choose one of up to five timers, each described by 24 hourly flags stored back to
 * back in one flat list, and opens a setter screen to edit a timer's flags. A fragment launches it
 * through startActivity, which packs labels, label flags, hourly flags and a start index into the
 * intent, and lazy properties read them back. onCreate builds one card per label, with a drawable
 * drawn from that timer's 24-flag slice and the selIdx timer highlighted. Flags edited in the
 * setter are merged back in onActivityResult, and back navigation returns the whole list with the
 * selected index.
 */
package com.pelralia.rinnai.v2.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.pelralia.rinnai.furnace.R
import org.greenrobot.eventbus.EventBus

class ReservationSelectorActivity : BaseActivityV2() {

    companion object {

        /**
         * The timeflag array should hold 24 entries per timer, so timer i reads positions i*24 up
         * to (i+1)*24.
         */
        fun startActivity(
            from: Fragment,
            label: Array<String>,
            labelflag: BooleanArray,
            timeflag: BooleanArray,
            index: Int,
            toolbarTitle: String? = null,
            intent: Intent? = null,
        ) {
            // A caller-supplied intent is reused as is, so it must already target this activity;
            // the extras are added to it.
            val target = intent ?: (Intent(from.context, ReservationSelectorActivity::class.java))
            target.putExtra(EXTRA_LABEL, label)
            target.putExtra(EXTRA_LABEL_FLAG, labelflag)
            target.putExtra(EXTRA_ARRAY, timeflag)
            target.putExtra(EXTRA_IDX, index)
            if (toolbarTitle != null)
                target.putExtra("toolbartitle", toolbarTitle)
            // The result returns to the fragment under SELECT_TIME_REQUEST and is filled in by
            // onBackPressed.
            from.startActivityForResult(target, SELECT_TIME_REQUEST)
        }

        val EXTRA_LABEL = "01xtimelabel"
        val EXTRA_ARRAY = "01xtimearray"
        val EXTRA_IDX = "01xtimeindex"
        val EXTRA_LABEL_FLAG = "01xtimelabelflag"

        val SELECT_TIME_REQUEST = 8997
        val CHANGE_TIME_REQUEST = 8998
    }

    // 24 hourly flags for each of the 5 timers
    private val mFlags: MutableList<Boolean> by lazy {
        (intent?.getBooleanArrayExtra(EXTRA_ARRAY) ?: BooleanArray(120)).toMutableList()
    }
    /**
     * One flag per timer; without the extra it is five false values.
     */
    private val labelFlags: BooleanArray by lazy {
        intent?.getBooleanArrayExtra(EXTRA_LABEL_FLAG) ?: BooleanArray(5)
    }

    private val cidx: Int by lazy {
        intent?.getIntExtra(EXTRA_IDX, 0) ?: 0
    }

    /**
     * Index of the highlighted timer, starting at cidx; it is also the slice that returned flags
     * are written to and the index handed back on exit.
     */
    private var selIdx = 0

    private lateinit var timerCards: List<ViewGroup>
    private lateinit var clockViews: List<View>
    private lateinit var switchIcons: List<ImageView>
    /**
     * Filled in label order, so drawables[i] belongs to timer i and is redrawn whenever timer i's
     * selection state or flags change.
     */
    private lateinit var drawables: MutableList<TimeCircleDrawable>

    private val label: Array<String> by lazy {
        intent.getStringArrayExtra(EXTRA_LABEL) ?: emptyArray()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reservation_selector)


        timerCards = listOf(
            findViewById<CardView>(R.id.timer1),
            findViewById<CardView>(R.id.timer2),
            findViewById<CardView>(R.id.timer3),
            findViewById<CardView>(R.id.timer4),
            findViewById<CardView>(R.id.timer5),
        )
        clockViews = listOf(
            (findViewById<View>(R.id.clock1)),
            (findViewById<View>(R.id.clock2)),
            (findViewById<View>(R.id.clock3)),
            (findViewById<View>(R.id.clock4)),
            (findViewById<View>(R.id.clock5)),
        )
        val labelViews = listOf(
            findViewById<TextView>(R.id.label1),
            findViewById<TextView>(R.id.label2),
            findViewById<TextView>(R.id.label3),
            findViewById<TextView>(R.id.label4),
            findViewById<TextView>(R.id.label5),
        )
        switchIcons = listOf(
            findViewById(R.id.s1),
            findViewById(R.id.s2),
            findViewById(R.id.s3),
            findViewById(R.id.s4),
            findViewById(R.id.s5),
        )

        drawables = ArrayList<TimeCircleDrawable>()

        selIdx = cidx


        // Cards are set visible and wired up only for indices that have a label.
        label.forEachIndexed { i, s ->
            timerCards[i].visibility = View.VISIBLE
            // Both size arguments are 8 dp converted to pixels, so at density 2.0 each is 16f.
            TimeCircleDrawable(
                this@ReservationSelectorActivity,
                8f * resources.displayMetrics.density,
                8f * resources.displayMetrics.density
            ).also {
                drawables.add(it)
                // Timer 2 uses subList(48, 72); the selected timer is drawn with one value and the
                // others with another.
                it.update(
                    mFlags.subList(i * 24, (i + 1) * 24),
                    if (i == selIdx) 0xFF18B5A6L else 0xFFD5DAE1L
                )
            }.also {
                switchIcons[i].setImageResource(
                    if (i == selIdx)
                        R.drawable.settings_r_timing_on
                    else
                        R.drawable.settings_r_timing_off
                )
                // A tap on the switch icon only moves the highlight: the old timer is redrawn as
                // unselected, then the new one as selected.
                switchIcons[i].setOnClickListener {
                    // A negative selection is treated as 0 so the drawables and icons lookups stay
                    // in range.
                    val prev = if (selIdx < 0) 0 else selIdx
                    drawables[prev].update(
                        mFlags.subList(
                            prev * 24,
                            (prev + 1) * 24
                        ), 0xFFD5DAE1L
                    )
                    switchIcons[prev].setImageResource(R.drawable.settings_r_timing_off)
                    selIdx = i
                    switchIcons[selIdx].setImageResource(R.drawable.settings_r_timing_on)
                    drawables[selIdx].update(
                        mFlags.subList(
                            selIdx * 24,
                            (selIdx + 1) * 24
                        ), 0xFF18B5A6L
                    )
                }
                clockViews[i].background = it
                labelViews[i].text = s
                // A tap on the card moves the highlight exactly like the switch icon does, and
                // then also opens the setter for this timer.
                timerCards[i].setOnClickListener {
                    val prev = if (selIdx < 0) 0 else selIdx
                    drawables[prev].update(
                        mFlags.subList(
                            prev * 24,
                            (prev + 1) * 24
                        ), 0xFFD5DAE1L
                    )
                    switchIcons[prev].setImageResource(R.drawable.settings_r_timing_off)
                    selIdx = i
                    switchIcons[selIdx].setImageResource(R.drawable.settings_r_timing_on)
                    drawables[selIdx].update(
                        mFlags.subList(
                            selIdx * 24,
                            (selIdx + 1) * 24
                        ), 0xFF18B5A6L
                    )

                    // The setter gets this timer's label flag, a copied array of its 24 flags, its
                    // index and its label text.
                    ReservationSetterActivity.startActivity(
                        this@ReservationSelectorActivity,
                        labelFlags[i],
                        mFlags.subList(i * 24, (i + 1) * 24).toBooleanArray(),
                        i,
                        s
                    )
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only results from the setter's change request are merged in; a cancelled or different
        // request leaves the flags untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == CHANGE_TIME_REQUEST && intent != null) {
            // If the setter sends no index, the flags go to the currently selected timer.
            val idx = intent.getIntExtra(EXTRA_IDX, selIdx)
            val returnedFlags = intent.getBooleanArrayExtra(EXTRA_ARRAY)
            if (returnedFlags != null) {
                // The old selection is unhighlighted before selIdx is replaced, otherwise its icon
                // and drawable would stay in the selected state.
                switchIcons[selIdx].setImageResource(R.drawable.settings_r_timing_off)
                drawables[selIdx].update(
                    mFlags.subList(
                        selIdx * 24,
                        (selIdx + 1) * 24
                    ), 0xFFD5DAE1L
                )
                selIdx = idx
                // Each returned flag is copied to selIdx*24 + index: with idx 3, element 5 lands
                // at mFlags[77].
                returnedFlags.forEachIndexed { index, boolean ->
                    mFlags[selIdx * 24 + index] = boolean
                }
                switchIcons[selIdx].setImageResource(R.drawable.settings_r_timing_on)
                drawables[selIdx].update(
                    mFlags.subList(
                        selIdx * 24,
                        (selIdx + 1) * 24
                    ), 0xFF18B5A6L
                )
            }
        }
    }

    /**
     * Leaving by back always reports RESULT_OK with the full flag list, including edits merged
     * from the setter, and the last selected index.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(EXTRA_ARRAY, mFlags.toBooleanArray())
            putExtra(EXTRA_IDX, selIdx)
        })
        super.onBackPressed()
    }
}
