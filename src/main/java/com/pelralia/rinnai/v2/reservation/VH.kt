/*
 * Builds one reservation selector page for a RecyclerView: the holder labels seven weekday slots
 * and gives each slot's clock view its own TimeCircleDrawable background. The drawables list keeps
 * those backgrounds in clock1 to clock7 order. Later, update() cuts a flag string into seven
 * six-character slices and passes slice i, converted by toTimeArray, to drawables[i] together with
 * one shared time value. Because of this, label i, clock i+1 and slice i all refer to the same
 * day.
 */
package com.pelralia.rinnai.v2.reservation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.databinding.PageReservationSelectorBinding
import com.pelralia.rinnai.v2.hotwatermachine.toTimeArray

/**
 * Weekday labels, Monday first (as HeaterPumperReservationSetterActivity's own labelStr).
 */
internal val labelStr = arrayOf("一", "二", "三", "四", "五", "六", "日")

internal class VH(viewBinding: PageReservationSelectorBinding) : RecyclerView.ViewHolder(viewBinding.itemView) {
    // Filled only in init and read by index 0 to 6 in update, so all seven drawables must be added
    // before update is called.
    private val drawables = ArrayList<TimeCircleDrawable>()
    // Holds timer1 to timer7 in day order, in the same order as drawables.
    val children = ArrayList<View>()
    // Last string given to update; only update can change it. The 42-character start value has the
    // same length as the seven six-character slices update reads.
    var flagStr = "000000000000000000000000000000000000000000"
        private set


    init {
        with(viewBinding) {
            label1.text = labelStr[0]
            label2.text = labelStr[1]
            label3.text = labelStr[2]
            label4.text = labelStr[3]
            label5.text = labelStr[4]
            label6.text = labelStr[5]
            label7.text = labelStr[6]
        }

        val context = viewBinding.itemView.context
        val resources = viewBinding.itemView.resources

        with(viewBinding){
            // Resource id 0 leaves these ImageViews with no image.
            s1.setImageResource(0)
            s2.setImageResource(0)
            // Both size arguments are 8 dp turned into pixels, for example 16 px at density 2.0.
            clock1.background = TimeCircleDrawable(context, 8f * resources.displayMetrics.density, 8f * resources.displayMetrics.density)
            // Reading the background back stores the same drawable the view draws, so updating it
            // changes what appears on screen.
            drawables.add(clock1.background as TimeCircleDrawable)
            clock2.background = TimeCircleDrawable(context, 8f * resources.displayMetrics.density, 8f * resources.displayMetrics.density)
            drawables.add(clock2.background as TimeCircleDrawable)
            timer1.visibility = View.VISIBLE
            timer2.visibility = View.VISIBLE
            children.add(timer1)
            children.add(timer2)
            h2.visibility = View.VISIBLE

            s3.setImageResource(0)
            s4.setImageResource(0)
            clock3.background = TimeCircleDrawable(context, 8f * resources.displayMetrics.density, 8f * resources.displayMetrics.density)
            drawables.add(clock3.background as TimeCircleDrawable)
            clock4.background = TimeCircleDrawable(context, 8f * resources.displayMetrics.density, 8f * resources.displayMetrics.density)
            drawables.add(clock4.background as TimeCircleDrawable)
            timer3.visibility = View.VISIBLE
            timer4.visibility = View.VISIBLE
            children.add(timer3)
            children.add(timer4)
            h3.visibility = View.VISIBLE

            s5.setImageResource(0)
            s6.setImageResource(0)
            clock5.background = TimeCircleDrawable(context, 8f * resources.displayMetrics.density, 8f * resources.displayMetrics.density)
            drawables.add(clock5.background as TimeCircleDrawable)
            clock6.background = TimeCircleDrawable(context, 8f * resources.displayMetrics.density, 8f * resources.displayMetrics.density)
            drawables.add(clock6.background as TimeCircleDrawable)
            timer5.visibility = View.VISIBLE
            timer6.visibility = View.VISIBLE
            children.add(timer5)
            children.add(timer6)
            h4.visibility = View.VISIBLE

            // The seventh day stands alone: it has no partner slot and no h separator.
            s7.setImageResource(0)
            clock7.background = TimeCircleDrawable(context, 8f * resources.displayMetrics.density, 8f * resources.displayMetrics.density)
            drawables.add(clock7.background as TimeCircleDrawable)
            timer7.visibility = View.VISIBLE
            children.add(timer7)
        }
    }

    // Each of the seven clocks reads its own six-character slice of the flag string.
    fun update(data: String, time: Long) {
        // data must have at least 42 characters or substring throws. flagStr is assigned first, so
        // it keeps data even when that happens.
        flagStr = data
        with(data) {
            // Slice i covers characters 6i to 6i+6; for example, drawables[3] reads characters 18
            // to 24.
            drawables[0].update(toTimeArray(substring(0, 6), 2), time)
            drawables[1].update(toTimeArray(substring(6, 12), 2), time)
            drawables[2].update(toTimeArray(substring(12, 18), 2), time)
            drawables[3].update(toTimeArray(substring(18, 24), 2), time)
            drawables[4].update(toTimeArray(substring(24, 30), 2), time)
            drawables[5].update(toTimeArray(substring(30, 36), 2), time)
            drawables[6].update(toTimeArray(substring(36, 42), 2), time)
        }

    }


}
