/*
 * Drives a device detail screen that shows return-water, outlet-water and outdoor readings, power,
 * working mode, set temperature and error state, and sends the user's changes back through
 * deviceModel. User actions go only to deviceModel setters; the screen is redrawn by the observer
 * on deviceModel.model, which sets every view from scratch on each update. Two control layouts are
 * used: when hpHaiXin() is true, six ViewSwitchers drive setHaiXinHpMode; otherwise two mode rows
 * drive setHpMode. A busy observer shows a loading overlay with a 10 s timeout, and a
 * self-rescheduling runnable publishes a state query over MQTT. The plusDrawable and minusDrawable
 * fields are shared between updatePlushAndMinus, which writes them, and the plus and minus click
 * handlers, which read them.
 */
package com.pelralia.rinnai.v2.heatpumper

import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.v2.DeviceBaseActivity
import com.pelralia.rinnai.v2.DeviceFragment
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.widget.TemperatureSeekBarV2
import com.pelralia.rinnai.v2.widget.TemperatureSeekBase
import com.pelralia.xingxing.uikit.util.singleClick
import com.pelralia.xingxing.uikit.util.toJson

import kotlin.math.absoluteValue

class HeaterPumperMachineFragment : DeviceFragment<HeaterPumperMachineModel>() {

    /**
     * Reads the view-model class from the "model" argument and asks the provider for that class.
     * The argument must be present, because the !! throws otherwise, and the cast to
     * Class<HeaterPumperMachineModel> is unchecked.
     */
    override fun createModel(provider: ViewModelProvider): HeaterPumperMachineModel {
        return provider.get(requireArguments().getSerializable("model")!! as Class<HeaterPumperMachineModel>)
    }

    /**
     * Holds the last icon id given to the plus button, and also acts as its gate. The plus click
     * handler only moves the seek bar while this field equals 2131623991, the value
     * updatePlushAndMinus stores while the index is below the mode's limit.
     */
    private var plusDrawable = 2131623991
    /**
     * Plays the same role for the minus button. Its click only acts while this field equals
     * 2131623984, the value stored while the seek bar index is above 0.
     */
    private var minusDrawable = 2131623984

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Clears the host's status bar colour and title background and sets the frame image. These
        // are changes to activity-owned views, so they stay in place after this fragment is gone.
        activity?.window?.statusBarColor = 0
        activity?.findViewById<View>(R.id.title_layout)?.setBackgroundColor(0)
        activity?.findViewById<android.widget.ImageView>(R.id.frame)?.apply {
            setImageResource(2131624013)
            scaleType = android.widget.ImageView.ScaleType.FIT_START
        }
        (activity as DeviceBaseActivity).setTitle("空气源热泵")
        return inflater.inflate(R.layout.v2_heatpumper_detail, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These controls are looked up through the activity, not the fragment view. The !! on each
        // makes a missing id throw right here, before any listener is attached.
        val cold_layout = activity?.findViewById<LinearLayout>(R.id.cold_layout)!!
        val hp_hot = activity?.findViewById<LinearLayout>(R.id.hp_hot)!!
        val hp_cold = activity?.findViewById<LinearLayout>(R.id.hp_cold)!!
        val fuzhu_layout = activity?.findViewById<LinearLayout>(R.id.fuzhu_layout)!!
        val cold_vs = activity?.findViewById<android.widget.ViewSwitcher>(R.id.cold_vs)!!
        val hot_vs = activity?.findViewById<android.widget.ViewSwitcher>(R.id.hot_vs)!!
        val floor_vs = activity?.findViewById<android.widget.ViewSwitcher>(R.id.floor_vs)!!
        val slience_vs = activity?.findViewById<android.widget.ViewSwitcher>(R.id.slience_vs)!!
        val eco_vs = activity?.findViewById<android.widget.ViewSwitcher>(R.id.eco_vs)!!
        val fure_vs = activity?.findViewById<android.widget.ViewSwitcher>(R.id.fure_vs)!!
        // Each mode switcher shows child 1 when its mode is active, as set by the model observer.
        // A tap on the already-active cold, hot or floor switcher therefore sends nothing.
        cold_vs.setOnClickListener {
            singleClick {
                if (cold_vs.displayedChild == 1) return@singleClick
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                // The six switchers map to setHaiXinHpMode arguments 0 to 5 in this order:
                // cold_vs, hot_vs, floor_vs, slience_vs, eco_vs, fure_vs.
                deviceModel.setHaiXinHpMode(0)
            }
        }
        hot_vs.setOnClickListener {
            singleClick {
                if (hot_vs.displayedChild == 1) return@singleClick
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                deviceModel.setHaiXinHpMode(1)
            }
        }
        floor_vs.setOnClickListener {
            singleClick {
                if (floor_vs.displayedChild == 1) return@singleClick
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                deviceModel.setHaiXinHpMode(2)
            }
        }
        // Unlike the first three, the slience, eco and fure handlers skip the displayedChild
        // check. They send their mode code whether or not the switcher currently shows child 1.
        slience_vs.setOnClickListener {
            singleClick {
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                deviceModel.setHaiXinHpMode(3)
            }
        }
        eco_vs.setOnClickListener {
            singleClick {
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                deviceModel.setHaiXinHpMode(4)
            }
        }
        fure_vs.setOnClickListener {
            singleClick {
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                deviceModel.setHaiXinHpMode(5)
            }
        }
        requireView().findViewById<ImageView>(R.id.power).setOnClickListener {
            singleClick {
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                // Sends the inverse of the power state currently held by the model. The icon only
                // changes later, when the model observer runs.
                deviceModel.setHpPower(!deviceModel.hpPower())
            }
        }
        // Both bitmaps are decoded once per view and reused by the model observer whenever it
        // switches the seek bar's colour. The casts require the resources to be BitmapDrawables,
        // and context!! requires the fragment to be attached.
        val hotCenter = (ContextCompat.getDrawable(context!!, 2131624023) as BitmapDrawable).bitmap
        val coldCenter = (ContextCompat.getDrawable(context!!, 2131624061) as BitmapDrawable).bitmap
        // Gives the seek bar a starting colour and the hot-centre bitmap. This holds until the
        // first model update picks the real mode.
        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).usePureColor(true, -0x1a22, hotCenter)
        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).setCallback(object : TemperatureSeekBase.IndexChangedCallback {
            // Rejects any index above the highest one allowed in the current mode. The limit
            // matches the ranges set in the model observer. In HaiXin cold mode with a cold set
            // point of 18, the range minimum is min(5, 18) = 5, so the limit is 25 - 5 = 20.
            // HaiXin hot and floor allow index 38 (25 + 38 = 63). Plain cold allows 30 - min(12,
            // cold), and plain hot allows 35 (20 + 35 = 55).
            override fun beforeChanged(index: Int): Boolean {
                val maxTemp = if (deviceModel.hpHaiXin()) {
                    if ((deviceModel.haiXinMode()).workMode == ACWorkMode.COLD) 25 - 5.coerceAtMost(deviceModel.hpColdTemperature()) else 38
                } else {
                    if (deviceModel.hpMode() == 0) 30 - 12.coerceAtMost(deviceModel.hpColdTemperature()) else 35
                }
                return index <= maxTemp
            }

            // Turns the chosen index back into a temperature by adding the same minimum the
            // observer used for setRange. It shows the result and sends it as the cold or hot set
            // point, depending on the current mode. Offline, nothing is sent and only the
            // placeholder is shown. The plus and minus icons are refreshed in both cases.
            override fun afterChanged(index: Int) {
                if (deviceModel.isOnline()) {
                    if (deviceModel.hpHaiXin()) {
                        val haixin = deviceModel.haiXinMode()
                        // In cold mode with a stored cold set point of 18, the offset is min(5,
                        // 18) = 5, so index 13 gives 18. In hot or floor mode the offset is 25, so
                        // index 13 gives 38.
                        val temperature = index + (if (haixin.workMode == ACWorkMode.COLD) 5.coerceAtMost(deviceModel.hpColdTemperature()) else 25)
                        requireView().findViewById<TextView>(R.id.show_temperature).text = temperature.toString().padStart(2, '0')
                        if (haixin.workMode == ACWorkMode.COLD) {
                            deviceModel.setHpColdTemperature(temperature)
                        } else {
                            deviceModel.setHpHotTemperature(temperature)
                        }
                    } else {
                        val hpMode = deviceModel.hpMode()
                        // For non-HaiXin units, mode 0 uses the offset min(12, cold set point).
                        // Any other mode uses 20, the same minimum as the hot range set in the
                        // observer.
                        val temperature = index + if (hpMode == 0) (12.coerceAtMost(deviceModel.hpColdTemperature())) else 20
                        requireView().findViewById<TextView>(R.id.show_temperature).text = temperature.toString().padStart(2, '0')
                        if (hpMode == 0) {
                            deviceModel.setHpColdTemperature(temperature)
                        } else {
                            deviceModel.setHpHotTemperature(temperature)
                        }
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.show_temperature).text = "- -"
                }
                updatePlushAndMinus()
            }

        })
        // Moves the seek bar up one step only while plusDrawable holds the id written when the
        // index is below the limit, and only if the new index stays within rangeCnt.
        requireView().findViewById<ImageView>(R.id.temperature_plus).setOnClickListener {
            if (plusDrawable == 2131623991) {
                val i = requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).index + 1
                if (i <= requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).rangeCnt) {
                    requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).index = i
                }
            }
        }
        // Moves the seek bar down one step only while minusDrawable holds the id written when the
        // index is above 0. The i >= 0 check keeps the index from going negative.
        requireView().findViewById<ImageView>(R.id.temperature_minus).setOnClickListener {
            if (minusDrawable == 2131623984) {
                val i = requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).index - 1
                if (i >= 0) {
                    requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).index = i
                }
            }
        }
        // Taps on the status row do nothing unless the model reports an error. In that case the
        // error object is passed to showError.
        requireView().findViewById<LinearLayout>(R.id.state_layout).setOnClickListener {
            val g = deviceModel.error() ?: return@setOnClickListener
            showError(g)
        }
        // The two non-HaiXin mode rows send 0 for cold and 1 for hot. There is no check for the
        // mode already being active, so tapping the current mode sends it again.
        hp_cold.setOnClickListener {
            singleClick {
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                deviceModel.setHpMode(0)
            }
        }
        hp_hot.setOnClickListener {
            singleClick {
                if (!deviceModel.isOnline()) {
                    Toast.makeText(requireContext(), "设备已离线", Toast.LENGTH_SHORT).show()
                    return@singleClick
                }
                deviceModel.setHpMode(1)
            }
        }
        // A single Runnable instance is kept so that the busy observer can cancel it with
        // removeCallbacks. On timeout it reposts the model's current value, which runs the model
        // observer again and redraws the screen from the last known state.
        val runnable = Runnable {
            activity?.apply {
                Toast.makeText(this, "响应超时", Toast.LENGTH_SHORT).show()
                deviceModel.model.postValue(deviceModel.model.value)
            }
        }
        // Any pending timeout is cancelled first, so each busy=true starts a fresh 10 s window. A
        // later busy=false cancels the timeout and hides the overlay.
        deviceModel.busy.observe(viewLifecycleOwner, Observer { value: Boolean ->
            view.removeCallbacks(runnable)
            if (value) {
                requireView().findViewById<LinearLayout>(R.id.loading_layout).visibility =
                    View.VISIBLE
                view.postDelayed(runnable, 10000L)
            } else {
                requireView().findViewById<LinearLayout>(R.id.loading_layout).visibility =
                    View.INVISIBLE
            }
        })
        // This colour is resolved once and used as the text colour of whichever non-HaiXin mode
        // row is active.
        val modeColor = ContextCompat.getColor(requireContext(), 2131100333)
        // Query the unit state 10 s after start, then every 30 s while the view exists
        requireView().findViewById<LinearLayout>(R.id.state_layout)?.postDelayed(object : Runnable {
            override fun run() {
                // The fragment's current view is null after its view is destroyed, and it is a
                // different object after the view is recreated. In both cases this chain returns
                // without publishing.
                if (this@HeaterPumperMachineFragment.view !== view) return
                // Publishes a query for the hpUnit field to the device's "get" topic and ignores
                // the reply callback. If MQTTHelper.getInstance() returns null, the publish is
                // skipped, but the next poll below is still scheduled.
                MQTTHelper.getInstance()
                    ?.publish(getTopic(deviceModel.mac, "get"), MQTTBean("J00", "", Product.HeatPumperThermostat.classId,
                        "1", listOf(ENL("hpUnit", "01")),null,null
                    ).toJson()) { }
                // The next poll is scheduled through the view this chain started on. Once that
                // view is no longer the fragment's current view the chain stops and nothing is
                // reposted.
                view.findViewById<LinearLayout>(R.id.state_layout)?.postDelayed(this, 30000L)
            }
        }, 10000L)
        // Runs on every model update and rebuilds the whole screen from the model. Every visual
        // property that any branch changes is first reset or set explicitly, so that styling from
        // an earlier state, such as offline or an error, does not carry over.
        deviceModel.model.observe(viewLifecycleOwner, Observer {
            // The HaiXin flag picks which mode controls are shown. With HaiXin, the six switchers
            // and the auxiliary row appear and the two plain mode rows are hidden. Without it, the
            // opposite applies.
            if (deviceModel.hpHaiXin()) {
                fuzhu_layout.visibility = View.VISIBLE
                cold_layout.visibility = View.VISIBLE
                hp_hot.visibility = View.GONE
                hp_cold.visibility = View.GONE

            } else {
                hp_hot.visibility = View.VISIBLE
                hp_cold.visibility = View.VISIBLE
                cold_layout.visibility = View.GONE
                fuzhu_layout.visibility = View.GONE
            }
            val online = deviceModel.isOnline()
            val power = deviceModel.hpPower()
            requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).isEnabled = online
            // Cleared here and set again only in the offline branch below. This keeps the selected
            // state in step with connectivity on every update.
            requireView().findViewById<LinearLayout>(R.id.sensor_layout).isSelected = false
            requireView().findViewById<ImageView>(R.id.power)
                .setImageResource(if (online && power) 2131231540 else 2131231539)
            if (online) {
                val loopTemperature = deviceModel.hpReturnWaterTemp()
                val water = deviceModel.hpOutLetWaterTemperature()
                val outDoor = deviceModel.hpOutDoorTemperature()
                // Each reading arrives as integer and fraction parts. The sign travels on the
                // integer part, or on the fraction when the integer part is zero, and the fraction
                // is shown without one, so [-3, -5] is displayed as "-3.5" instead of "-3.-5".
                requireView().findViewById<TextView>(R.id.return_temperature).text =
                    (if (loopTemperature[0] == 0 && loopTemperature[1] < 0) "-" else "") +
                    loopTemperature[0].toString() + "." + loopTemperature[1].absoluteValue.toString()
                // Formats the outlet and outdoor readings with the same sign rule as the return
                // temperature above.
                requireView().findViewById<TextView>(R.id.outlet_temperature).text =
                    (if (water[0] == 0 && water[1] < 0) "-" else "") +
                    water[0].toString() + "." + water[1].absoluteValue.toString()
                requireView().findViewById<TextView>(R.id.outdoor_temperature).text =
                    (if (outDoor[0] == 0 && outDoor[1] < 0) "-" else "") +
                    outDoor[0].toString() + "." + outDoor[1].absoluteValue.toString()
                // Each HaiXin switcher is first reset to child 0 and enabled according to power.
                // The work mode and the isSilent, isEco and hasAuxHeat flags then select child 1
                // for the items that are active.
                if (deviceModel.hpHaiXin()) {
                    slience_vs.isEnabled = power
                    eco_vs.isEnabled = power
                    fure_vs.isEnabled = power
                    val haixin = deviceModel.haiXinMode()
                    slience_vs.displayedChild = 0
                    eco_vs.displayedChild = 0
                    fure_vs.displayedChild = 0
                    if (haixin.workMode == ACWorkMode.COLD) {
                        cold_vs.displayedChild = 1
                        hot_vs.displayedChild = 0
                        floor_vs.displayedChild = 0
                        // In cold mode the fure switcher is disabled even when power is on. The
                        // hot and floor branches enable it again according to power.
                        fure_vs.isEnabled = false
                    }
                    if (haixin.workMode == ACWorkMode.HOT) {
                        hot_vs.displayedChild = 1
                        floor_vs.displayedChild = 0
                        cold_vs.displayedChild = 0
                        fure_vs.isEnabled = power
                    }
                    if (haixin.workMode == ACWorkMode.FLOOR) {
                        floor_vs.displayedChild = 1
                        cold_vs.displayedChild = 0
                        hot_vs.displayedChild = 0
                        fure_vs.isEnabled = power
                    }
                    if (haixin.isSilent) {
                        slience_vs.displayedChild = 1
                    }
                    if (haixin.isEco) {
                        eco_vs.displayedChild = 1
                    }
                    if (haixin.hasAuxHeat) {
                        fure_vs.displayedChild = 1
                    }
                    // Whether fure_vs is shown depends only on hasFure. Its selected state comes
                    // separately from hasAuxHeat.
                    if (haixin.hasFure) {
                        fure_vs.visibility = View.VISIBLE
                    } else {
                        fure_vs.visibility = View.GONE
                    }
                    // With power off, every option switcher is forced back to child 0 and dimmed
                    // to 0.6, whatever the flags say. With power on, fure stays dimmed only in
                    // cold mode, matching its disabled state.
                    if (!power) {
                        slience_vs.displayedChild = 0
                        eco_vs.displayedChild = 0
                        fure_vs.displayedChild = 0
                        slience_vs.alpha = 0.6f
                        eco_vs.alpha = 0.6f
                        fure_vs.alpha = 0.6f
                    } else {
                        slience_vs.alpha = 1f
                        eco_vs.alpha = 1f
                        if (haixin.workMode != ACWorkMode.COLD) {
                            fure_vs.alpha = 1f
                        } else {
                            fure_vs.alpha = 0.6f
                        }
                    }
                    // The cold range starts at the lower of 5 and the stored set point, so a set
                    // point below 5 still gets index 0 instead of a negative one. For example, a
                    // set point of 3 gives range 3 to 25 with index 0, and a set point of 18 gives
                    // range 5 to 25 with index 13.
                    if (haixin.workMode == ACWorkMode.COLD) {
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).usePureColor(true, 0xffccf4f0.toInt(), coldCenter)
                        val min = 5.coerceAtMost(deviceModel.hpColdTemperature())
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).setRange(min, 25, 1)
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).index = deviceModel.hpColdTemperature() - min
                        requireView().findViewById<TextView>(R.id.show_temperature).text = deviceModel.hpColdTemperature().toString().padStart(2, '0')
                    }
                    // Hot and floor share a fixed range of 25 to 63. The index is the hot set
                    // point minus 25, so 45 gives index 20.
                    if (haixin.workMode == ACWorkMode.HOT || haixin.workMode == ACWorkMode.FLOOR) {
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).usePureColor(true, 0xffffe5de.toInt(), hotCenter)
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).setRange(25, 63, 1)
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).index = deviceModel.hpHotTemperature() - 25
                        requireView().findViewById<TextView>(R.id.show_temperature).text = deviceModel.hpHotTemperature().toString().padStart(2, '0')
                    }
                } else {
                    // Mode 0 highlights the cold row and sets a cold range from min(12, cold set
                    // point) to 30. For example, a set point of 10 gives range 10 to 30 with index
                    // 0. Any other mode highlights the hot row and uses a fixed range of 20 to 55.
                    if (deviceModel.hpMode() == 0) {
                        requireView().findViewById<ImageView>(R.id.hp_cold_icon)
                            .setImageResource(2131624057)
                        requireView().findViewById<TextView>(R.id.hp_cold_text).setTextColor(modeColor)
                        requireView().findViewById<ImageView>(R.id.hp_hot_icon)
                            .setImageResource(2131624060)
                        requireView().findViewById<TextView>(R.id.hp_hot_text).setTextColor(0xffd5dae1.toInt())
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).usePureColor(true, 0xffccf4f0.toInt(), coldCenter)
                        val min = 12.coerceAtMost(deviceModel.hpColdTemperature())
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).setRange(min, 30, 1)
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).index = deviceModel.hpColdTemperature() - min
                        requireView().findViewById<TextView>(R.id.show_temperature).text = deviceModel.hpColdTemperature().toString().padStart(2, '0')
                    } else {
                        requireView().findViewById<ImageView>(R.id.hp_cold_icon)
                            .setImageResource(2131624058)
                        requireView().findViewById<TextView>(R.id.hp_cold_text).setTextColor(0xffd5dae1.toInt())
                        requireView().findViewById<ImageView>(R.id.hp_hot_icon)
                            .setImageResource(2131624059)
                        requireView().findViewById<TextView>(R.id.hp_hot_text).setTextColor(modeColor)
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).usePureColor(true, 0xffffe5de.toInt(), hotCenter)
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).setRange(20, 55, 1)
                        requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).index = deviceModel.hpHotTemperature() - 20
                        requireView().findViewById<TextView>(R.id.show_temperature).text = deviceModel.hpHotTemperature().toString().padStart(2, '0')
                    }
                }
            } else {
                // When offline, the screen shows placeholders, disables the seek bar and resets
                // its index to 0. All mode indicators, switchers or icons, are shown as inactive.
                requireView().findViewById<LinearLayout>(R.id.sensor_layout).isSelected = true
                requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).isEnabled = false
                requireView().findViewById<TextView>(R.id.return_temperature).text = "- -"
                requireView().findViewById<TextView>(R.id.outlet_temperature).text = "- -"
                requireView().findViewById<TextView>(R.id.outdoor_temperature).text = "- -"
                requireView().findViewById<TextView>(R.id.show_temperature).text = "- -"
                requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).index = 0
                if (deviceModel.hpHaiXin()) {
                    cold_vs.displayedChild = 0
                    hot_vs.displayedChild = 0
                    floor_vs.displayedChild = 0
                    slience_vs.displayedChild = 0
                    eco_vs.displayedChild = 0
                    fure_vs.displayedChild = 0
                } else {
                    requireView().findViewById<ImageView>(R.id.hp_hot_icon).setImageResource(2131624060)
                    requireView().findViewById<TextView>(R.id.hp_hot_text).setTextColor(0xffd5dae1.toInt())
                    requireView().findViewById<ImageView>(R.id.hp_cold_icon).setImageResource(2131624058)
                    requireView().findViewById<TextView>(R.id.hp_cold_text).setTextColor(0xffd5dae1.toInt())

                }
            }
            // The question icon, label colours, indicator colour and return-water selection are
            // reset to their normal values. The offline and error branches below then override
            // only what they need.
            requireView().findViewById<ImageView>(R.id.question).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.state_label).setTextColor(0xff2f3e5b.toInt())
            requireView().findViewById<View>(R.id.state_indicator).setBackgroundResource(2131100333)
            requireView().findViewById<TextView>(R.id.show_temperature).setTextColor(0xff2f3e5b.toInt())
            requireView().findViewById<TextView>(R.id.temperature_fraction).setTextColor(0xff2f3e5b.toInt())
            requireView().findViewById<TextView>(R.id.temperature_unit).setTextColor(0xff2f3e5b.toInt())
            requireView().findViewById<TextView>(R.id.show_temperature_hint).setTextColor(0xff2f3e5b.toInt())
            requireView().findViewById<LinearLayout>(R.id.return_water_layout).isSelected = false
            if (!online) {
                requireView().findViewById<TextView>(R.id.state_label).text = "离线"
                requireView().findViewById<TextView>(R.id.show_temperature)
                    .setTextColor(0xffd5dae1.toInt())
                requireView().findViewById<TextView>(R.id.temperature_unit)
                    .setTextColor(0xffd5dae1.toInt())
                requireView().findViewById<TextView>(R.id.temperature_fraction)
                    .setTextColor(0xffd5dae1.toInt())
                requireView().findViewById<TextView>(R.id.show_temperature_hint)
                    .setTextColor(0xffd5dae1.toInt())
                requireView().findViewById<View>(R.id.state_indicator)
                    .setBackgroundColor(0xffd5dae1.toInt())
                requireView().findViewById<LinearLayout>(R.id.return_water_layout).isSelected = true
            } else {
                // When online, a non-null error takes priority. Its content replaces the running
                // or off text, and both the label and the indicator turn red. With no error, the
                // indicator and label follow the power state.
                val g = deviceModel.error()
                if (g == null) {
                    requireView().findViewById<View>(R.id.state_indicator)
                        .setBackgroundColor(if (power) 0xff18b5a6.toInt() else 0xffd5dae1.toInt())
                    requireView().findViewById<TextView>(R.id.state_label).text =
                        if (power) "运行中" else "关机"
                } else {
                    requireView().findViewById<TextView>(R.id.state_label)
                        .setTextColor(0xFFFF423B.toInt())
                    requireView().findViewById<View>(R.id.state_indicator)
                        .setBackgroundColor(0xFFFF423B.toInt())
                    requireView().findViewById<TextView>(R.id.state_label).text = g.content
                    requireView().findViewById<ImageView>(R.id.question).visibility = View.VISIBLE
                }
            }
            // Refreshes the plus and minus icons after the range and index have been set above, so
            // their gates match the new limits.
            updatePlushAndMinus()
            val model = deviceModel.model.value
            // handleError is called on every update. It receives ("E3", "02") when the model's
            // errorCode is "E3", and ("00", "00") in every other case, including a null model.
            if (model?.errorCode == "E3") {
                handleError("E3", "02")
            } else {
                handleError("00", "00")
            }
        })
    }

    /**
     * Recomputes the same per-mode index limit as beforeChanged, so the two must be kept in step.
     * It then stores icon ids in plusDrawable and minusDrawable, which the click handlers use as
     * gates. For example, in HaiXin hot mode with a set point of 63, the index is 38, which is at
     * least 38, so plusDrawable becomes 2131623990 and further plus taps are ignored.
     */
    fun updatePlushAndMinus() {
        val maxTemp = if (deviceModel.hpHaiXin()) {
            if ((deviceModel.haiXinMode()).workMode == ACWorkMode.COLD) 25 - 5.coerceAtMost(deviceModel.hpColdTemperature()) else 38
        } else {
            if (deviceModel.hpMode() == 0) 30 - 12.coerceAtMost(deviceModel.hpColdTemperature()) else 35
        }
        if (deviceModel.isOnline()) {
            minusDrawable = if (requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).index == 0) 2131623983 else 2131623984
            plusDrawable = if (requireView().findViewById<TemperatureSeekBarV2>(R.id.tseeker).index >= maxTemp) 2131623990 else 2131623991
        } else {
            // Offline, both fields are given the ids that the click handlers do not accept, so
            // neither button changes the seek bar until the device is back online.
            minusDrawable = 2131623983
            plusDrawable = 2131623990
        }
        requireView().findViewById<ImageView>(R.id.temperature_plus).setImageResource(plusDrawable)
        requireView().findViewById<ImageView>(R.id.temperature_minus).setImageResource(minusDrawable)
    }
}
