/*
 * Shows a 24-hour dial and 24 hour buttons for one reservation slot and, when editing is allowed,
 * lets the user toggle hours and send them back. The boolean array from the starting intent is
 * handed to TimeCircleDrawable by reference. Toggling an hour in place and invalidating the
 * drawable therefore redraws the dial without passing the array again. Save is shown only in
 * editable mode and is enabled only while at least one hour is set; it returns the slot index and
 * the array through setResult. The companion startActivity fills the extras this class reads and
 * starts it for a result.
 */
package com.pelralia.rinnai.v2.reservation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity.Companion.EXTRA_ARRAY
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity.Companion.EXTRA_IDX
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity.Companion.EXTRA_LABEL_FLAG
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import kotlinx.android.synthetic.main.activity_time_reservation_setter.*

/**
 * @description 时段设置
 */
class ReservationSetterActivity : BaseActivityV2() {

    // One flag per hour, 24 false entries when the extra is absent. The lazy delegate returns the
    // same array on every access, which the in-place toggles below rely on.
    private val mFlags by lazy {
        intent?.getBooleanArrayExtra(EXTRA_ARRAY) ?: BooleanArray(24)
    }

    /**
     * true can edit
     */
    private val labelFlags by lazy {
        intent?.getBooleanExtra(EXTRA_LABEL_FLAG, false) ?: false
    }

    // Slot index passed back unchanged in the result so the caller can tell which slot was edited;
    // 0 when absent.
    private val cidx by lazy {
        intent?.getIntExtra(EXTRA_IDX, 0) ?: 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_time_reservation_setter)

        val mTimeCircleDrawable = TimeCircleDrawable(this, 12F * resources.displayMetrics.density
                , 10F * resources.displayMetrics.density)
        // Marked hours are drawn in one colour when editable and in a different one when
        // read-only.
        mTimeCircleDrawable.update(mFlags, if (labelFlags) 0xff18b5a6 else 0xffd5dae1)
        findViewById<View>(R.id.timer).background = mTimeCircleDrawable
        findViewById<TextView>(R.id.save).visibility = if (labelFlags) View.VISIBLE else View.GONE
        // The position in this list is the index into mFlags, so i1 maps to index 0 and i24 to
        // index 23; reordering these ids would toggle the wrong hours.
        val images = arrayListOf<ImageView>(
                findViewById(R.id.i1), findViewById(R.id.i2), findViewById(R.id.i3),
                findViewById(R.id.i4), findViewById(R.id.i5), findViewById(R.id.i6),
                findViewById(R.id.i7), findViewById(R.id.i8), findViewById(R.id.i9),
                findViewById(R.id.i10), findViewById(R.id.i11), findViewById(R.id.i12),
                findViewById(R.id.i13), findViewById(R.id.i14), findViewById(R.id.i15),
                findViewById(R.id.i16), findViewById(R.id.i17), findViewById(R.id.i18),
                findViewById(R.id.i19), findViewById(R.id.i20), findViewById(R.id.i21),
                findViewById(R.id.i22), findViewById(R.id.i23), findViewById(R.id.i24)
        )
        images.forEachIndexed { index, imageView ->
            setImage(imageView, index)
            // Clicks do nothing in read-only mode. A toggle flips the shared array, redraws the
            // dial and this button, then recomputes whether any hour is still set.
            imageView.setOnClickListener {
                if (labelFlags){
                    save.isEnabled = true
                    mFlags[index] = !mFlags[index]
                    mTimeCircleDrawable.invalidateSelf()
                    setImage(imageView, index)
                    save.isEnabled = mFlags.fold(false) { z, b ->
                        z or b
                    }
                }
            }
        }

        // The fold ORs every flag, so Save starts disabled when the incoming array is all false,
        // for example a slot with no hours.
        save.isEnabled = mFlags.fold(false) { z, b ->
            z or b
        }
        save.setOnClickListener {
            val intent = Intent()
            intent.putExtra(EXTRA_IDX, cidx)
            intent.putExtra(EXTRA_ARRAY, mFlags)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    // A marked hour gets a check image over a background that depends on whether editing is
    // allowed. An unmarked hour gets the not-started background, and resource 0 clears its image.
    fun setImage(imageView: ImageView, index: Int) {
        if (mFlags[index]) {
            if (labelFlags)
                imageView.setBackgroundResource(R.drawable.icon_timereservation_selected)
            else
                imageView.setBackgroundResource(R.drawable.icon_timereservation_default)
            imageView.setImageResource(R.mipmap.icon_timereservation_right)
        } else {
            imageView.setBackgroundResource(R.drawable.icon_timereservation_nostart)
            imageView.setImageResource(0)
        }
    }

    companion object {

        /**
         * When an intent is passed, the extras are added to it instead of a new one being built.
         * The title goes under toolbartitle only when it is non-null. The result comes back to the
         * caller's onActivityResult under ReservationSelectorActivity.CHANGE_TIME_REQUEST.
         */
        fun startActivity(
            from: Activity, labelFlag: Boolean, timeflag: BooleanArray, index: Int, title: String? = null,
            intent: Intent? = null
        ) {
            val itemIntent: Intent = intent ?: Intent(from, ReservationSetterActivity::class.java)
            itemIntent.putExtra(EXTRA_LABEL_FLAG, labelFlag)
            itemIntent.putExtra(EXTRA_ARRAY, timeflag)
            if (title != null){
                itemIntent.putExtra("toolbartitle", title)
            }
            itemIntent.putExtra(EXTRA_IDX, index)
            from.startActivityForResult(itemIntent, ReservationSelectorActivity.CHANGE_TIME_REQUEST)
        }

    }
}
