/*
 * Shows one heater inside one subsystem of a device and lets the user change its hot-water
 * temperature. The fragment observes the activity-wide DeviceControlModel, picks the heater at
 * sysIndex/index out of each DeviceEntity update, and fills the data views through updateUI. The
 * isFirst flag ties these steps together. While it is true, each update rebuilds the click
 * handlers, the pusher and the temperature selector. Once the user picks a value other than the
 * current setting, it turns false, so later updates stop resetting the selector.
 */
package com.pelralia.rinnai.commercial.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelralia.rinnai.commercial.entity.HeaterDevice
import com.pelralia.rinnai.commercial.entity.HeaterDeviceData
import com.pelralia.rinnai.commercial.entity.SubSystemInfo
import com.pelralia.rinnai.commercial.entity.subSysState
import com.pelralia.rinnai.commercial.entity.sysList
import com.pelralia.rinnai.commercial.entity.toNumberStr
import com.pelralia.rinnai.commercial.utils.TFTSubField
import com.pelralia.rinnai.commercial.utils.TFTSubPusher
import com.pelralia.rinnai.commercial.view.SingleDataView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.control.DeviceControlModel
import com.pelralia.rinnai.furnace.util.getTemp
import com.pelralia.rinnai.ripple.view.common.Loading
import com.pelralia.rinnai.v2.setting.DeviceSettingActivityV2
import com.pelralia.xingxing.uikit.BaseActivity
import kotlinx.android.synthetic.main.layout_fragment_tft_sub_device.view.*

class TftSubDeviceFragment : Fragment() {
    companion object {
        /**
         * Puts both positions into the arguments Bundle, and onViewCreated reads them back from
         * there.
         */
        fun get(sysIndex:Int,index: Int):TftSubDeviceFragment{
            val f = TftSubDeviceFragment()
            val args = Bundle()
            args.putInt("sysIndex",sysIndex)
            args.putInt("index",index)
            f.arguments = args
            return f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_fragment_tft_sub_device, container, false)
    }

    private var sysIndex : Int = 0//子系统的序号
    private var index : Int = 0//子机的序号
    // Scoped to the activity, so this fragment sees the same device LiveData as the activity and
    // its other fragments.
    private val model by lazy { ViewModelProviders.of(activity!!).get(DeviceControlModel::class.java) }
    private var deviceObserver: Observer<DeviceEntity>? = null
    private var tftSubPusher : TFTSubPusher? = null
    private var sysInfo: SubSystemInfo? = null
    private var subDevice: HeaterDevice? = null
    private var device: DeviceEntity? = null
    // While true, incoming updates rebuild the controls and re-read the current setting. While
    // false, the user's unapplied choice is kept.
    var isFirst = true
    private val loading by lazy { Loading() }
    private fun observer(){
        deviceObserver = Observer {
            if(loading.isShowing()){
                loading.dismiss()
            }
            device = it
            // sysIndex and index must be valid positions in these lists.
            sysInfo = it.sysList[sysIndex]
            subDevice = sysInfo!!.heaterList[index]
            // Category and product model are joined into one key for TFTSubPusher, with a missing
            // part becoming empty.
            var cat = subDevice?.heaterInfo?.category.orEmpty() + subDevice?.heaterInfo?.productModel.orEmpty()
            if(isFirst) {
                // A new pusher is built on every update that arrives while isFirst is true, using
                // the latest mac and authCode.
                tftSubPusher =
                    TFTSubPusher(device!!.mac, device!!.authCode, cat)
                val heater = subDevice
                if (heater != null) {
                    view!!.applyBtn.setOnClickListener {
                        loading.show(childFragmentManager)
                        tftSubPusher?.apply {
                            // The selected index is mapped through tempList and sent as hex, so
                            // index 8 (45) is sent as "2d".
                            push(
                                heater.macAddress,
                                TFTSubField.HOTWATERTEMPSETTING,
                                tempList[view!!.temChangeView.v].toString(16)
                            )
                        }
                        // Setting isFirst here makes the next device update re-read the new
                        // setting and reset the selector.
                        isFirst = true
                    }

                    view!!.settingImg.setOnClickListener {
                        if (subDevice != null) {
                            activity?.let { it1 ->
                                this@TftSubDeviceFragment.device?.let { it2 ->
                                    DeviceSettingActivityV2.openTftSubDevice(
                                        it1,
                                        it2,
                                        heater.macAddress
                                    )
                                }
                            }
                        }
                    }
                }
            }
            updateUI()
        }
        // Bound to viewLifecycleOwner so the observer is removed when the view is destroyed.
        model.device.observe(viewLifecycleOwner, deviceObserver!! as Observer<in DeviceEntity?>)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sysIndex = arguments!!.getInt("sysIndex")
        index = arguments!!.getInt("index")
        // This text styling runs before observer() so the first update draws with these sizes.
        requireView().temChangeView.temperatureText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50F)
        requireView().temChangeView.flag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F)
        observer()
    }

    // Locks the selector in both branches and shows the disabled apply button. A false argument
    // shows the current setting, or 36 when no setting is known.
    private fun tempGray(gray:Boolean){
        if(gray){
            view!!.temChangeView.offline()
        }else{
            view!!.temChangeView.isCanControl(false,subDevice?.heaterInfo?.hotWaterTempSetting?.let { getTemp(it) }?.toFloat() ?: 36F)
        }
        view!!.applyBtn.visibility = View.GONE
        view!!.applyNoBtn.visibility = View.VISIBLE
        // Resetting here keeps later updates refreshing the locked display.
        isFirst = true
    }
    private fun updateUI(){
        val data = subDevice!!
        requireView().deviceNameTv.text = data.heaterName
        requireView().aSdv.putData("", "运行状态", subSysState(data.heaterInfo.operationMode),2)
        data.heaterInfo.operationMode == "00"
        val bSdv = requireView().findViewById<SingleDataView>(R.id.bSdv)
        bSdv.putData(data.heaterInfo.hotWaterOutletWaterFlow.toNumberStr(false), "水流量",null,1)
        val cSdv = requireView().findViewById<SingleDataView>(R.id.cSdv)
        cSdv.putData(data.heaterInfo.inletWaterTemp.toNumberStr(), "进水温度")
        val dSdv = requireView().findViewById<SingleDataView>(R.id.dSdv)
        dSdv.putData(data.heaterInfo.hotWaterOutletWaterTemp.toNumberStr(), "出水温度")
        val heaterInfo = data.heaterInfo
        // Live readings refresh on every update, but the selector is rebuilt only while isFirst is
        // true.
        if(isFirst) {
            // This is the baseline the jump handler compares against to decide whether the apply
            // button is shown.
            firstTemp = getTemp(heaterInfo.hotWaterTempSetting)
            view!!.burningImg.visibility =
                if (heaterInfo.burningState == "01") View.VISIBLE else View.INVISIBLE
            view!!.temChangeView.setTempList(tempList)
                .setRange(0, tempList.size - 1)
            val state = heaterInfo.operationMode
            // Only these operation modes get an adjustable selector, and every other mode is shown
            // locked.
            if (state in listOf("01", "02", "03")) {
                initTemp(heaterInfo)
            } else {
                tempGray(false)
            }
        }
    }
    private var firstTemp : String = ""
    // Returns -1 for a temperature not in tempList.
    private fun tempIndex(temp:Int):Int{
        return tempList.indexOf(temp)
    }
    private fun initTemp(data : HeaterDeviceData) {
        // Bands are given as tempList indices, so green is 0..7 (37–44), yellow 8..12 (45–50),
        // orange 13..14 (55–60) and red 15 (75).
        requireView().temChangeView
            .setGreenLevel(tempIndex(37),tempIndex(44))
                .setYellowLevel(tempIndex(45),tempIndex(50))
                .setOrangeLevel(tempIndex(55),tempIndex(60))
                .setRedLevel(tempIndex(75),tempIndex(75))
                .setJump { from, to ->
                    var newTo = to
                    if(data.burningState == "01" && from>=tempIndex(47) && newTo>from){ // 现在燃烧中 && 之前设置的就是大于等于47度的 && 最终设的温度比之前更高
                        newTo = from // 回到原来的位置
                        // Limits the warning toast to one per 800 ms while the user keeps dragging
                        // upward.
                        if(System.currentTimeMillis() - preTime > 800) {
                            preTime = System.currentTimeMillis()
                            (activity as BaseActivity).makeToast("燃烧中最大47℃")
                        }
                    }
                    // For example, while burning with from=10 (47) and to=12 (50), newTo falls
                    // back to 10, so res is "47".
                    val res = if(newTo==-1) "35" else tempList[newTo].toString()
                    requireView().applyBtn.visibility = if(res == firstTemp) View.GONE else View.VISIBLE
                    requireView().applyNoBtn.visibility = if(res == firstTemp) View.VISIBLE else View.GONE
                    // A choice equal to the current setting counts as unchanged and lets updates
                    // refresh the selector again.
                    isFirst = res == firstTemp
                    // An index outside the list is rejected by returning from, except -1, which is
                    // passed through.
                    if (to >= 0 && to < tempList.size) {
                        newTo
                    } else if(res == "35"){
                        newTo
                    } else from
                }.apply {
                    if (isFirst) {
                        this.isCanControl(
                            true,
                            if (data.hotWaterTempSetting == null) 37F else getTemp(data.hotWaterTempSetting).toFloat()
                        )
                    }
                }
    }

    // Holds 16 steps: 37 to 48 one degree apart, then 50, 55, 60 and 75. Index 10 is 47.
    private val tempList by lazy {
        val list = ArrayList<Int>()
        val range = 37..48
        range.forEach {
            list.add(it)
        }
        list.add(50)
        list.add(55)
        list.add(60)
        list.add(75)
        list
    }
    // Holds the time of the last "max 47" toast and is checked by the jump handler.
    private var preTime = System.currentTimeMillis()
}
