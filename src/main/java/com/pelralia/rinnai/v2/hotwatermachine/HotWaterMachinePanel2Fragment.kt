/*
 * Shows one of three settings panels for a hot water device, chosen by the "type" argument:
 * temperature mode, eco heat load, or cycle reservation. All three reuse one layout with three
 * selectable lines, a switch and a reservation time row. onViewCreated first registers an observer
 * on deviceModel.model that redraws the markers, the switch and the reservation text on each
 * update, then sets the titles, visibility and click handlers for the chosen panel. Clicks call
 * setters on deviceModel, and the displayed state changes only when the model update comes back
 * through the observer. For six product classes the reservation panel uses the E75 calls, and
 * e75ClickReservationSwitch carries a user switch toggle over to a later schedule push from the
 * observer.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.databinding.V2HotmachinePanel2Binding
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.reservation.ReservationSelectorActivity
import com.pelralia.rinnai.v2.util.Product
import java.util.Locale

class HotWaterMachinePanel2Fragment : DeviceFragment<HotWaterMachineModel>() {

    /**
     * The "model" argument must hold a Class extending HotWaterMachineModel; without it,
     * requireArguments or the cast throws.
     */
    override fun createModel(provider: ViewModelProvider): HotWaterMachineModel {
        return provider.get(requireArguments().getSerializable("model") as Class<out HotWaterMachineModel>)
    }

    /**
     * Errors reported to this panel are dropped and nothing is shown.
     */
    override fun handleError(err: String, errType: String) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the root is returned, so every view below is looked up by id rather than through
        // the binding.
        return V2HotmachinePanel2Binding.inflate(inflater).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.fragment_back).setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // Only "mode", "eco" and "reservation" are handled; any other value or null leaves the
        // layout in its inflated state with no handlers.
        val type = arguments?.getString("type")
        // In each line, child 0 is the label TextView and child 1 the marker ImageView; a line's
        // index in this list is the value sent to and read from the model.
        val lines = listOf(
            view.findViewById<ViewGroup>(R.id.line1),
            view.findViewById<ViewGroup>(R.id.line2),
            view.findViewById<ViewGroup>(R.id.line3)
        )
        // Last reservation state seen for the E75 path, captured by the observer closure so that
        // it sends setWaterReservationE75 only when this state changes.
        var e75ReservationSwitch = deviceModel.isWaterCycleReservationOnE75()
        // Indices into this array are model reservation mode values: the observer shows the entry
        // for the current mode, and the time row selector is offered entries 1 to 5.
        val reservationTimeStrings = resources.getStringArray(R.array.water_reservation_types)
        // Each branch clears every marker before setting one, so at most one line is marked after
        // an update.
        deviceModel.model.observe(viewLifecycleOwner) {
            when (type) {
                "mode" -> {
                    val mode = deviceModel.temperatureMode()
                    lines.forEach {
                        val imageView = it.getChildAt(1) as ImageView
                        imageView.setImageDrawable(null)
                    }
                    // A temperatureMode outside 0..2 leaves all three lines unmarked.
                    if (mode in lines.indices) {
                        val imageView = lines[mode].getChildAt(1) as ImageView
                        // marker of the selected line
                        imageView.setImageResource(2131623959)
                    }
                }

                "eco" -> {
                    val isOn = deviceModel.isEcoModeOn()
                    view.findViewById<SwitchCompat>(R.id.switcher_sw).isChecked = isOn
                    // The heat load line is marked whether or not eco is on; only the drawable
                    // depends on isOn.
                    val mode = deviceModel.heatLoad()
                    lines.forEach {
                        val imageView = it.getChildAt(1) as ImageView
                        imageView.setImageDrawable(null)
                    }
                    val imageView = lines[mode].getChildAt(1) as ImageView
                    // selected line gets a different marker while the switch is off
                    imageView.setImageResource(if (isOn) 2131623959 else 2131623958)

                }

                "reservation" -> {
                    val isOn: Boolean
                    // The same six-class test appears again in the switch listener and the time
                    // row click, so a product added here must be added in all three places.
                    if (deviceModel.classId == Product.E75.classId ||
                        deviceModel.classId == Product.E89.classId ||
                        deviceModel.classId == Product.R66G.classId||
                        deviceModel.classId == Product.GS87r.classId||
                        deviceModel.classId == Product.GC67r.classId||
                        deviceModel.classId == Product.GD77r.classId){
                        view.findViewById<TextView>(R.id.reservation_time_text).text =
                            reservationTimeStrings[deviceModel.hotWaterReservationModeE75()]
                        isOn = deviceModel.isWaterCycleReservationOnE75()
                        view.findViewById<SwitchCompat>(R.id.switcher_sw).isChecked = isOn
                        val newButton = isOn
                        // The local copy is updated before the call, so repeated updates with the
                        // same state send nothing; for example, last false and reported true sends
                        // one call with true, and a second true sends none.
                        if (e75ReservationSwitch != newButton) {
                            e75ReservationSwitch = newButton
                            deviceModel.setWaterReservationE75(newButton)
                        }
                        val scheduleTime = deviceModel.getScheduleInfoE75().scheduleTime
                        val reservationMode = deviceModel.hotWaterReservationModeE75()
                        // Mode 0 skips the schedule check; for mode 2 the slice takes entries 24
                        // to 47, so scheduleTime needs at least reservationMode * 24 entries.
                        if (reservationMode > 0) {
                        // 24 hourly slots per reservation mode
                        val e75Date = scheduleTime.slice(IntRange((reservationMode - 1) * 24,
                            ((reservationMode * 24) - 1))).toBooleanArray()
                        // Both texts are lower-cased with Locale.ROOT so that case differences are
                        // ignored; a null from hotWaterReservationTime always counts as a
                        // mismatch.
                        val string1 = deviceModel.getReversationTimeE75(e75Date).lowercase(Locale.ROOT)
                        val string2 = deviceModel.hotWaterReservationTime()?.lowercase(Locale.ROOT)
                        if (string1 != string2){
                                // The schedule is pushed at most once per user toggle: the switch
                                // listener sets the flag, and clearing it here stops later
                                // mismatches from resending.
                                if (e75ClickReservationSwitch){
                                    e75ClickReservationSwitch = false
                                    deviceModel.sReversationTimeE75(e75Date)
                                }
                        }
                        }
                    }else{
                        view.findViewById<TextView>(R.id.reservation_time_text).text =
                            reservationTimeStrings[deviceModel.waterCycleReservationType()]
                        isOn = deviceModel.isWaterCycleReservationOn()
                        view.findViewById<SwitchCompat>(R.id.switcher_sw).isChecked = isOn
                    }

                    // cycleMode picks the marked line on both product paths.
                    val mode = deviceModel.cycleMode()
                    lines.forEach {
                        val imageView = it.getChildAt(1) as ImageView
                        imageView.setImageDrawable(null)
                    }
                    // The selected drawable is used if either the reservation or the cycle is on.
                    val isCycleOn = isOn || deviceModel.isWaterCycleOn()
                    val imageView = lines[mode].getChildAt(1) as ImageView
                    imageView.setImageResource(if (isCycleOn) 2131623959 else 2131623958)
                }
            }
        }

        when (type) {
            "mode" -> {
                view.findViewById<TextView>(R.id.title).text = "模式设定"
                // The mode panel hides the switch and the time row and shows only the three lines.
                view.findViewById<LinearLayout>(R.id.switcher).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.line_layout).visibility = View.VISIBLE
                view.findViewById<FrameLayout>(R.id.reservation_time_layout).visibility = View.GONE

                val texts = resources.getStringArray(R.array.temperature_modes)
                lines.forEachIndexed { index, it ->
                    val textView = it.getChildAt(0) as TextView
                    textView.text = texts[index]
                    // A click only sends the index; the marker moves when the model update reaches
                    // the observer.
                    it.setOnClickListener {
                        deviceModel.setTemperatureMode(index)
                    }
                }
            }

            "eco" -> {
                view.findViewById<TextView>(R.id.title).text = "节能模式"
                view.findViewById<LinearLayout>(R.id.switcher).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.line_layout).visibility = View.VISIBLE
                view.findViewById<FrameLayout>(R.id.reservation_time_layout).visibility = View.GONE
                view.findViewById<TextView>(R.id.switcher_label).text = "节能开关"
                // This listener also fires when the observer sets isChecked; because the observer
                // sets it from isEcoModeOn, comparing with the model means only a user toggle
                // calls switchEco.
                view.findViewById<SwitchCompat>(R.id.switcher_sw)
                    .setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked != deviceModel.isEcoModeOn()) {
                            deviceModel.switchEco()
                        }
                    }
                val texts = resources.getStringArray(R.array.eco_modes)
                lines.forEachIndexed { index, it ->
                    val textView = it.getChildAt(0) as TextView
                    textView.text = texts[index]
                    it.setOnClickListener {
                        // While eco is off, heat load clicks are refused with a toast instead of
                        // being sent.
                        if (deviceModel.isEcoModeOn()) {
                            deviceModel.setHeatLoad(index)
                        } else {
                            Toast.makeText(
                                requireContext(),
                                "请打开节能开关再操作",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

            }

            "reservation" -> {
                view.findViewById<TextView>(R.id.title).text = "循环预约设定"
                view.findViewById<LinearLayout>(R.id.switcher).visibility = View.VISIBLE
                view.findViewById<FrameLayout>(R.id.reservation_time_layout).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.line_layout).visibility = View.GONE
                view.findViewById<TextView>(R.id.switcher_label).text = "预约开关"
                // Refreshes the local copy that the observer compares against, so it matches the
                // model when this panel's handlers are set.
                e75ReservationSwitch = deviceModel.isWaterCycleReservationOnE75()
                view.findViewById<SwitchCompat>(R.id.switcher_sw)
                    .setOnCheckedChangeListener { _, isChecked ->
                        val isOnPre = deviceModel.isWaterCycleReservationOn()
                        // Changes made by the observer match the model, so a mismatch here means
                        // the user toggled the switch; the six classes read the E75 state, the
                        // others the plain reservation state.
                        val isOnCurrent = if (deviceModel.classId == Product.E75.classId ||
                            deviceModel.classId == Product.E89.classId ||
                            deviceModel.classId == Product.R66G.classId||
                            deviceModel.classId == Product.GS87r.classId ||
                            deviceModel.classId == Product.GC67r.classId||
                            deviceModel.classId == Product.GD77r.classId
                        ) deviceModel.isWaterCycleReservationOnE75() else isOnPre
                        if (isChecked != isOnCurrent) {
                            if (deviceModel.classId == Product.E75.classId ||
                                deviceModel.classId == Product.E89.classId ||
                                deviceModel.classId == Product.R66G.classId||
                                deviceModel.classId == Product.GS87r.classId ||
                                deviceModel.classId == Product.GC67r.classId||
                                deviceModel.classId==Product.GD77r.classId
                                ){
                                // Arms the observer's one-time schedule push, which happens once
                                // the updated model arrives.
                                e75ClickReservationSwitch = true
                                deviceModel.setCycleReservationOnE75(isChecked)
                            }else {
                                deviceModel.setWaterReservation(isChecked)
                            }
                        }
                    }

                val texts = resources.getStringArray(R.array.cycle_modes)

                // Entry 0 of reservationTimeStrings is not offered. The selector index passed
                // below is the mode minus 1, so mode 1 maps to items[0]. The array needs at least
                // six entries.
                val items = arrayOf(reservationTimeStrings[1],reservationTimeStrings[2],reservationTimeStrings[3],reservationTimeStrings[4],reservationTimeStrings[5])

                 // Both branches start the selector from the parent fragment with the same items
                 // and flags; only the schedule source and the current mode differ. Without a
                 // parent fragment the click does nothing.
                 view.findViewById<FrameLayout>(R.id.reservation_time_layout).setOnClickListener {
                     if (deviceModel.classId==Product.E75.classId||
                         deviceModel.classId == Product.E89.classId ||
                         deviceModel.classId == Product.R66G.classId||
                         deviceModel.classId == Product.GS87r.classId||
                         deviceModel.classId == Product.GC67r.classId||
                         deviceModel.classId == Product.GD77r.classId){
                         val schedule = deviceModel.getScheduleInfoE75().scheduleTime
                         parentFragment?.let { parent ->
                             ReservationSelectorActivity.startActivity(
                                 parent,
                                 items,
                                 booleanArrayOf(false, false, false, true, true),
                                 schedule,
                                 deviceModel.hotWaterReservationModeE75() - 1,
                                 "预约循环设定"
                             )
                         }
                     }else {
                         val schedule = deviceModel.getScheduleInfo().scheduleTime
                         parentFragment?.let { parent ->
                             ReservationSelectorActivity.startActivity(
                                 parent,
                                 items,
                                 booleanArrayOf(false, false, false, true, true),
                                 schedule,
                                 deviceModel.waterCycleReservationType() - 1,
                                 "预约循环设定"
                             )
                         }
                     }

                 }
                 // Shows the lines again after they were hidden above, so the reservation panel
                 // ends with lines, switch and time row all visible.
                 view.findViewById<LinearLayout>(R.id.line_layout).visibility = View.VISIBLE
                // Labels come from cycle_modes, and a click sends the line index as the cycle
                // mode.
                lines.forEachIndexed { index, it ->
                    val textView = it.getChildAt(0) as TextView
                    textView.text = texts[index]
                    it.setOnClickListener {
                        deviceModel.setCycleMode(index)
                    }
                }

            }
        }
    }
    /**
     * Set by the reservation switch listener on a user toggle for the six classes and cleared by
     * the observer after it sends the schedule; both closures read and write this one property.
     */
    var e75ClickReservationSwitch: Boolean = false
}
