/*
 * Shows a device's live readings on one panel. The fragment observes the device LiveData of an
 * activity-scoped DeviceControlModel. On every update it pushes water temperatures, flow, fan
 * state and four pump group states into SingleDataView widgets. The first update also starts an
 * endless alpha blink on the slide hint; onDestroyView cancels it and resets the flag, so a
 * recreated view starts it again. A null device leaves the widgets with their previous content.
 */
package com.pelralia.rinnai.commercial.ui.tft2

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.commercial.entity.pumpState
import com.pelralia.rinnai.commercial.entity.toNumberStr
import com.pelralia.rinnai.commercial.view.SingleDataView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.control.DeviceControlModel

class Tft2ShowPanelFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment shares one DeviceControlModel instance with
     * anything else that resolves it from the same activity; it is first read in onViewCreated,
     * when activity is attached.
     */
    private val model by lazy {
        ViewModelProviders.of(activity!!).get(DeviceControlModel::class.java)
    }
    /**
     * Ensures the hint animation is built once per view.
     */
    private var isFirst = true
    private var hintAnimator: ObjectAnimator? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_guangyan_show_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Because the observer uses viewLifecycleOwner, it is removed with the view and added
        // again for each new view.
        model.device.observe(viewLifecycleOwner, {
            // The slide hint starts blinking on the first update, even without a device
            if (isFirst) {
                isFirst = false
                // Alpha runs 1 to 0 and back to 1 in each 2100 ms cycle, so the hint fades out
                // fully and returns about every two seconds.
                val animator = ObjectAnimator.ofFloat(
                    requireView().findViewById<RelativeLayout>(R.id.slideHintRel), "alpha"
                    , 1.0f, 0f, 1.0f
                )
                animator.repeatCount = ValueAnimator.INFINITE
                animator.duration = 2100
                animator.start()
                hintAnimator = animator
            }

            it?.let { device ->
                requireView().findViewById<SingleDataView>(R.id.aSdv)
                    .putData2(
                        device.hotWaterOutletWaterTemp?.toNumberStr() ?: "", "系统出水温度",
                        visibility = 1, isNumber = true
                    )
                requireView().findViewById<SingleDataView>(R.id.bSdv)
                    .putData2(
                        device.returnWaterTemp?.toNumberStr() ?: " ", "回水温度",
                        visibility = 1, isNumber = true
                    )
                requireView().findViewById<SingleDataView>(R.id.cSdv)
                    .putData2(
                        device.hotWaterOutletWaterFlow?.toNumberStr() ?: " ", "系统总水流量",
                        textType = 1, visibility = 1, isNumber = true
                    )
                requireView().findViewById<SingleDataView>(R.id.dSdv).putData2(
                    "", "风机状态",
                    when (device.fanState) {
                        "01" -> "开"
                        "00" -> "关"
                        else -> "-"
                    }, textType = 2, visibility = 1
                )

                requireView().findViewById<SingleDataView>(R.id.oneSdv).putData2(
                    "", "1-1组",
                    device.pumpState( 1,  1),
                    2,
                    visibility = 1
                )
                requireView().findViewById<SingleDataView>(R.id.twoSdv).putData2(
                    "", "1-2组",
                    device.pumpState( 1,  2),
                    textType = 2, visibility = 1
                )
                requireView().findViewById<SingleDataView>(R.id.threeSdv).putData2(
                    "", "2-1组",
                    device.pumpState( 2,  1),
                    textType = 2, visibility = 1
                )
                requireView().findViewById<SingleDataView>(R.id.fourSdv).putData2(
                    "", "2-2组",
                    device.pumpState( 2,  2),
                    textType = 2, visibility = 1
                )

                // Once a device is present, the group name takes the text_fire_number color, and
                // nothing here switches it back.
                requireView().findViewById<TextView>(R.id.groupNameTv).setTextColor(ContextCompat.getColor(requireContext(),R.color.text_fire_number))
            }
        })
    }

    override fun onDestroyView() {
        // The animator repeats forever, so it is cancelled here to stop it from animating a view
        // that is gone.
        hintAnimator?.cancel()
        hintAnimator = null
        isFirst = true
        super.onDestroyView()
    }
}
