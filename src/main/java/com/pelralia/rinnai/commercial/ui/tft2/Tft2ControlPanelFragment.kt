/*
 * Shows a hot-water temperature setpoint and lets the user step it through a fixed list of allowed
 * values before sending it. Device updates arrive through the activity-scoped DeviceControlModel's
 * LiveData. Each update resyncs initTempIndex and nowTempIndex from the device, unless
 * needChangeTemp marks a local change that has not been sent. The plus and minus buttons move
 * nowTempIndex and redraw through setTempUI, and apply hands the hex-encoded value to a
 * Tft2MqPusher. The pusher posts an OnSend event that shows a loading dialog here, and the next
 * device update dismisses it.
 */
package com.pelralia.rinnai.commercial.ui.tft2

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.control.DeviceControlModel
import com.pelralia.rinnai.furnace.util.getTemp
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.ripple.view.control.OnSend
import com.pelralia.rinnai.thermostat.ex.off
import com.pelralia.rinnai.thermostat.ex.on
import com.pelralia.xingxing.uikit.util.singleClick
import kotlinx.android.synthetic.main.fragment_tft2_ctrl_panel.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class Tft2ControlPanelFragment : Fragment() {
    /**
     * Scoped to the activity, so other screens of that activity share the same device state; the
     * fragment must be attached when this is first read.
     */
    private val model by lazy {
        ViewModelProviders.of(
            activity!!
        ).get(DeviceControlModel::class.java)
    }
    /**
     * Assigned on the first device update of each view, before the apply handler that uses it is
     * set.
     */
    lateinit var mqttPusher: Tft2MqPusher

    /**
     * Allowed setpoints in ascending order; both indices point into this list, and a device value
     * not in it gives -1.
     */
    val allowTempArr = arrayListOf(35,37,38,39,40,41,42,43,44,45,46,47,48,50,55,60,75)
    var initTempIndex = -1 //目前的模式值索引号
    var nowTempIndex = -1 //目前的模式值索引号

    //记录水温当前模式的值是否要改变
    var needChangeTemp = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_tft2_ctrl_panel, container, false)

    /**
     * Reads nowTempIndex rather than its argument; minus turns off at 37 or below, and plus at 75,
     * the last entry.
     */
    fun setTempUI(index:Int) {
        if (allowTempArr[nowTempIndex]<=37){
            requireView().thermostat_minus.off(false)
        }else{
            requireView().thermostat_minus.on(false)
        }
        if (allowTempArr[nowTempIndex]>=75){
            requireView().thermostat_plus.off(true)
        }else{
            requireView().thermostat_plus.on(true)
        }
        requireView().ringView.setStateOn(false,false,allowTempArr[nowTempIndex].toString(),2)
    }

    private val loading by lazy { Loading() }

    /**
     * Guards one-time setup per view; onDestroyView resets it so a new view binds its listeners
     * and animator again.
     */
    private var isFirst = true
    private var hintAnimator: ObjectAnimator? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregister in onDestroyView, so that onSend receives OnSend events from the
        // pusher only while a view exists.
        EventBus.getDefault().register(this)

        model.device.observe(viewLifecycleOwner) {
            // Any device update ends the loading that onSend shows after a push.
            if (loading.isShowing())
                loading.dismiss()
            val online = it?.online == "1"
            // Runs only once per view. The click handlers below read `online` from the latest
            // update.
            if (isFirst){
                isFirst = false
                // Fades the hint from opaque to clear and back, repeating until onDestroyView
                // cancels it.
                hintAnimator = ObjectAnimator.ofFloat(requireView().slideHintRel2, "alpha", 1f, 0f,  1f).apply {
                    repeatCount = ObjectAnimator.INFINITE
                    duration = 2100//时间间隔
                    start()
                }
                mqttPusher = Tft2MqPusher(it)
                requireView().thermostat_minus.setOnClickListener {
                    singleClick {
                        // The bound of 1 keeps the value at 37 or above, matching where setTempUI
                        // turns minus off; at -1 the press does nothing.
                        if (nowTempIndex != -1 && nowTempIndex > 1){
                            nowTempIndex --
                            setTempUI(nowTempIndex)
                            // Apply is enabled only while online and the selection differs from
                            // the device value, e.g. stepping 40 (index 4) to 41 and back to 40
                            // disables it again.
                            requireView().applayTv.isEnabled = model.device.value?.online == "1" && nowTempIndex!=initTempIndex && nowTempIndex != -1
                            // Keeps later device updates from overwriting the user's unsent
                            // choice.
                            needChangeTemp = false
                            updateActivityBgColor()
                        }
                    }
                }

                requireView().thermostat_plus.setOnClickListener {
                    singleClick {
                        // Example: from index 15 (60), one press reaches index 16 (75), where
                        // setTempUI turns plus off.
                        if (nowTempIndex != -1 && nowTempIndex < allowTempArr.size-1){
                            nowTempIndex ++
                            setTempUI(nowTempIndex)
                            requireView().applayTv.isEnabled = model.device.value?.online == "1" && nowTempIndex!=initTempIndex && nowTempIndex != -1
                            needChangeTemp = false
                            updateActivityBgColor()
                        }
                    }
                }

                requireView().applayTv.setOnClickListener {
                    singleClick {
                        if (nowTempIndex != -1){
                            // Sent as lowercase hex, e.g. 60 becomes "3c".
                            val tempValue = allowTempArr[nowTempIndex].toString(16)
                            mqttPusher.tempSetting(tempValue)
                            // Lets the next device update resync both indices and disable apply.
                            needChangeTemp = true
                        }
                    }
                }
            }

            //水温相关------------------------------------------------
            val tempSetting = getTemp(it?.hotWaterTempSetting)
            // Skipped while offline or while a local change is pending, so the shown value stays
            // as the user set it.
            if (online && needChangeTemp){
                var tempSettingInt:Int? = null
                try {
                    tempSettingInt = tempSetting.toInt()
                    tempSettingInt?.let {
                        // A value missing from allowTempArr gives -1, and then plus, minus and
                        // apply all do nothing.
                        initTempIndex = allowTempArr.indexOf(it)
                        nowTempIndex = initTempIndex
                    }
                }catch (e:Exception){
                    // A setting that toInt cannot parse also leaves both indices at -1.
                    initTempIndex = -1
                    nowTempIndex = -1
                }

                //检测 -
                if (tempSettingInt!=null && tempSettingInt>37){
                    // These checks use the raw number rather than the index, so a value outside
                    // the list still sets the buttons.
                    requireView().thermostat_minus.on(false)
                }else{
                    requireView().thermostat_minus.off(false)
                }
                //检测 +
                if (tempSettingInt!=null && tempSettingInt<75){
                    requireView().thermostat_plus.on(true)
                }else{
                    requireView().thermostat_plus.off(true)
                }
                requireView().ringView.setStateOn(false,false,tempSetting,2)
                requireView().applayTv.isEnabled = false
            }

            requireView().centerImg.setImageResource(
                if (online) R.drawable.ic_tft2_center_circle else
                    R.drawable.ic_tft2_center_circle_offline)
        }
    }


    /**
     * Undoes the per-view setup, since the fragment instance can outlive its view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        isFirst = true
        hintAnimator?.cancel()
        hintAnimator = null
    }

    @Subscribe
    fun onSend(onSend: OnSend) {
        loading.show(childFragmentManager)

    }

    /**
     * Passes the selected temperature, not its index, and does nothing while the fragment is
     * detached.
     */
    fun updateActivityBgColor() {
        (activity as TftMainActivity2?)?.apply {
            updateBgColor(allowTempArr[nowTempIndex])
        }
    }
}
