/*
 * Displays hot water heater devices as cards in a RecyclerView list. setData replaces the whole
 * list, and each MyVH.bind first resets the card to a baseline, then applies one of five state
 * stylings chosen by operationMode. A MAC-keyed set shared by all holders records which cards show
 * the settings panel instead of the temperature panel. Tapping either panel flips that card's
 * entry in the set, and tapping the settings image passes the bound device to the listener.
 */
package com.pelralia.rinnai.commercial.ui.tft2

import com.pelralia.rinnai.furnace.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.commercial.entity.HeaterListDevice
import com.pelralia.rinnai.commercial.entity.toNumberStr
import com.pelralia.rinnai.commercial.view.SingleDataView
import com.pelralia.rinnai.furnace.ui.addRectShadow
import com.pelralia.rinnai.furnace.util.getTemp

class HotWaterDevListAdapter(val listener: InnerClickListener) :
    RecyclerView.Adapter<HotWaterDevListAdapter.MyVH>() {
    /**
     * Filled by copying in setData, so later changes to the caller's list are not seen until
     * setData is called again.
     */
    private val dataList: ArrayList<HeaterListDevice> by lazy { ArrayList() }
    /**
     * Keyed by macAddress, so the toggle survives row recycling and setData calls; entries are
     * never cleared, and devices sharing a MAC toggle together.
     */
    private val showSettingMacList = HashSet<String>()

    fun setData(list: List<HeaterListDevice>) {
        dataList.clear()
        dataList.addAll(list)
        // Rebinds every visible row, which also reapplies each card's settings-panel state from
        // the MAC set.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVH {
        val context = parent.context
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_commercial_tft2_hotwater_devlist, parent, false)
        // The shadow is added once per inflated view rather than in bind, so a recycled view does
        // not get it again.
        v.addRectShadow(ContextCompat.getColor(context, R.color.colorMainBgOverLay), 1)
        return MyVH(v)
    }

    override fun onBindViewHolder(holder: MyVH, position: Int) {
        holder.bind(dataList[position])
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    interface InnerClickListener {
        fun clickInner(device: HeaterListDevice)
    }

    inner class MyVH(private val v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        /**
         * Replaces the set temperature when the device is off or offline.
         */
        private val NOTEMP = "- -"

        private val tempCl: ConstraintLayout = v.findViewById(R.id.cl_temp)
        private val deviceImg: ImageView = v.findViewById(R.id.iv_device)
        private val imgMaskView: View = v.findViewById(R.id.view_mask)
        private val devNameTv: TextView = v.findViewById(R.id.tv_name)
        private val devStateTv: TextView = v.findViewById(R.id.tv_state)
        private val burningIcon: ImageView = v.findViewById(R.id.iv_burning)
        private val devErrorTv: TextView = v.findViewById(R.id.tv_error)
        private val tempUnitTv: TextView = v.findViewById(R.id.tv_unit)
        private val setTempTv: TextView = v.findViewById(R.id.tv_temp)
        private val setFontTv: TextView = v.findViewById(R.id.tv_font)
        private val settingCl: ConstraintLayout = v.findViewById(R.id.cl_setting)
        private val settingImg: ImageView = v.findViewById(R.id.iv_setting)

        private val waterSdv: SingleDataView = v.findViewById(R.id.sdv_water)
        private val waterInSdv: SingleDataView = v.findViewById(R.id.sdv_in_water_temp)
        private val waterOutSdv: SingleDataView = v.findViewById(R.id.sdv_out_water_temp)

        /**
         * Assigned by bind before the click listeners are attached, so onClick always sees the
         * device of the current row.
         */
        private lateinit var device: HeaterListDevice

        fun bind(dev: HeaterListDevice) {
            device = dev

            tempCl.setOnClickListener(this)
            settingCl.setOnClickListener(this)
            settingImg.setOnClickListener(this)

            // Reads the companion value on each bind, so a change to deviceImage only affects rows
            // bound afterwards.
            deviceImg.setImageResource(deviceImage)
            // The state methods each change only some views, so everything is reset here first;
            // without this, a recycled row that was offline would keep its mask and grey name.
            imgMaskView.visibility = View.INVISIBLE

            devStateTv.visibility = View.VISIBLE
            devErrorTv.visibility = View.INVISIBLE
            burningIcon.visibility = View.INVISIBLE
            devNameTv.text = dev.heaterName
            devNameTv.setTextColor(ContextCompat.getColor(v.context, R.color.colorMainBgWhite))
            setFontTv.setTextColor(
                ContextCompat.getColor(
                    v.context,
                    R.color.colorMainBgLightWhite
                )
            )
            // Set before the state branch on purpose: stateOff and stateOffLine overwrite it with
            // NOTEMP, while the other states keep it.
            setTempTv.text = getTemp(dev.heaterInfo.hotWaterTempSetting)

            // Display state of the data views: 1 for modes "01".."03", 0 for "04", otherwise 2
            val waterFlowStr = dev.heaterInfo.hotWaterOutletWaterFlow.toNumberStr()
            // Mode "00" (off) falls into the else branch and gets 2, the same as unknown modes,
            // while "04" gets 0.
            val runSDVNumState = if (arrayListOf("03", "01", "02").contains(dev.heaterInfo.operationMode)) {
                1
            } else if (dev.heaterInfo.operationMode == "04") {
                0
            } else 2
            // Only the flow view passes unitType = 1; the two temperature views use putData2's
            // default.
            waterSdv.putData2(waterFlowStr, "水流量", unitType = 1, runState = runSDVNumState)

            waterInSdv.putData2(
                numStr = dev.heaterInfo.inletWaterTemp.toNumberStr(),
                desStr = "进水温度",
                runState = runSDVNumState
            )
            waterOutSdv.putData2(
                numStr = dev.heaterInfo.hotWaterOutletWaterTemp.toNumberStr(),
                desStr = "出水温度",
                runState = runSDVNumState
            )

            // This overrides the reset above, so an icon that is not burning ends up GONE rather
            // than INVISIBLE.
            burningIcon.visibility =
                if (dev.heaterInfo.burningState == "01") View.VISIBLE else View.GONE
            settingImg.setImageResource(R.mipmap.ic_set_btn_comm)

            // For example, "02" selects stateWait; "04" and any unlisted or empty mode fall to
            // stateOffLine, even though "04" got data state 0 above.
            when (dev.heaterInfo.operationMode) {
                "00" -> stateOff()
                "01" -> stateError()
                "02" -> stateWait()
                "03" -> stateRun()
                else -> stateOffLine()
            }

            // 是否能设置
            val isShowSetting: Boolean = showSettingMacList.contains(dev.macAddress)
            // INVISIBLE, not GONE, keeps both panels' space in the layout, so toggling does not
            // shift the card.
            tempCl.visibility = if (isShowSetting) View.INVISIBLE else View.VISIBLE
            settingCl.visibility = if (isShowSetting) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Leaves the bound set temperature text and only colours it as active.
         */
        private fun stateRun() {
            devStateTv.text = "运行中"
            setTempTv.setTextColor(
                ContextCompat.getColor(
                    v.context,
                    R.color.colorMainFont
                )
            )
            tempUnitTv.setTextColor(
                ContextCompat.getColor(
                    v.context,
                    R.color.colorMainFontWhite
                )
            )
        }

        /**
         * Hides the set temperature behind NOTEMP and dims it and its unit.
         */
        private fun stateOff() {
            devStateTv.text = "关机"
            setTempTv.text = NOTEMP
            setTempTv.setTextColor(
                ContextCompat.getColor(
                    v.context,
                    R.color.colorMainBgLightWhite
                )
            )
            tempUnitTv.setTextColor(
                ContextCompat.getColor(
                    v.context,
                    R.color.colorMainBgLightWhite
                )
            )
        }

        /**
         * Hides the state text and shows the error line with the device's errorCode; devStateTv's
         * text is left unchanged because it is not visible.
         */
        private fun stateError() {
            devStateTv.visibility = View.INVISIBLE
            devErrorTv.visibility = View.VISIBLE
            devErrorTv.text = "故障 ${device.heaterInfo.errorCode}"

            setTempTv.setTextColor(
                ContextCompat.getColor(
                    v.context,
                    R.color.colorMainFont
                )
            )
            tempUnitTv.setTextColor(
                ContextCompat.getColor(
                    v.context,
                    R.color.colorMainFontWhite
                )
            )
        }

        /**
         * Styled like stateRun, with only the state text changed.
         */
        private fun stateWait() {
            devStateTv.text = "待机"
            setTempTv.setTextColor(
                ContextCompat.getColor(
                    v.context,
                    R.color.colorMainFont
                )
            )
            tempUnitTv.setTextColor(
                ContextCompat.getColor(
                    v.context,
                    R.color.colorMainFontWhite
                )
            )
        }

        /**
         * The only state that shows the image mask and dims the name and label colours, which bind
         * resets on the next bind.
         */
        private fun stateOffLine() {
            devStateTv.text = "离线"
            imgMaskView.visibility = View.VISIBLE

            devNameTv.setTextColor(ContextCompat.getColor(v.context, R.color.colorMainBgLightWhite))
            setFontTv.setTextColor(ContextCompat.getColor(v.context, R.color.colorMainBgGrey))
            setTempTv.text = NOTEMP
            setTempTv.setTextColor(ContextCompat.getColor(v.context, R.color.colorGreyBlue))
            tempUnitTv.setTextColor(ContextCompat.getColor(v.context, R.color.colorGreyBlue))
        }

        /**
         * The parameter is the clicked view; a null view or any other id falls to the empty
         * branch.
         */
        override fun onClick(let: View?) {
            when (let?.id) {
                R.id.cl_temp, R.id.cl_setting -> {
                    // The toggle state comes from the MAC set, so it stays with the device across
                    // recycling rather than with this holder view.
                    val isSettingShown = showSettingMacList.contains(device.macAddress)
                    // Visibility is computed from the set before it is updated, so showing panels
                    // that are the inverse of the old state matches the new set entry.
                    tempCl.visibility = if (isSettingShown) View.VISIBLE else View.INVISIBLE
                    settingCl.visibility = if (isSettingShown) View.INVISIBLE else View.VISIBLE

                    // Updates this card's views directly without notifying the adapter; later
                    // binds read the same set entry and show the same panel.
                    if (isSettingShown) showSettingMacList.remove(device.macAddress)
                    else showSettingMacList.add(device.macAddress)
                }
                R.id.iv_setting -> {
                    // Passes the device bound at click time, not one looked up by adapter
                    // position.
                    listener.clickInner(device)
                }
                else -> {
                }
            }
        }

    }

    companion object {
        /**
         * A mutable companion value shared by every adapter instance; changing it affects only
         * cards bound afterwards.
         */
        @DrawableRes
        var deviceImage = R.mipmap.ic_cmcl_tft2_hotwater
    }
}
