/*
 * Renders one device row of a RecyclerView: the name, a mode label, the heating and hot-water set
 * temperatures with their unit labels, icons, colors and a collapsible list of child devices.
 * onBind is the entry point. It stores the context and re-registers a LiveData observer that
 * filters child devices by parentMac. It then sets the online or offline mask and the shared
 * badge, computes stateDev, and asks FaultManager for the fault entry. The FaultManager callback
 * passes that entry to one of the bind methods, chosen by classID. Every bind method writes into
 * the same view fields and calls setFault when the entry is non-null and isControl is false.
 * setStateColor then recolors the texts by state, and c must be set by onBind before any other
 * method runs.
 */
package com.pelralia.rinnai.heating_furnace

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.FaultCode
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.ui.control.gbuilder.RingThermometerViewPlus.ThermometerUnit.C
import com.pelralia.rinnai.furnace.ui.control.gbuilder.RingThermometerViewPlus.ThermometerUnit.F
import com.pelralia.rinnai.furnace.ui.control.gbuilder.checkBit
import com.pelralia.rinnai.furnace.ui.control.gbuilder.checkBitQ85
import com.pelralia.rinnai.furnace.ui.control.gbuilder.isOK
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.util.getOperationModeName
import com.pelralia.rinnai.furnace.util.getTemp
import com.pelralia.rinnai.thermostat.ex.StateColorEnum
import com.pelralia.rinnai.thermostat.ex.StateDevice
import com.pelralia.rinnai.thermostat.ex.stateWithColor

/**
 * The constructor asserts view with !!, so a null view throws at construction. Each lookup below
 * is nullable, so a layout without one of these ids simply skips the updates to that widget.
 */
class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

    /**
     * Assigned on every onBind and read by all color lookups and by subAdapter. Calling setFault
     * or any bind method before the first onBind throws, because the lateinit field is still
     * unset.
     */
    private lateinit var c: Context
    /**
     * Computed in onBind and recomputed by bindG56. The !! in onBind never meets null, because
     * both the online and the offline branch assign it first.
     */
    private var stateDev: StateDevice? = null
    /**
     * observedData and listObserver remember the last registration, so the next onBind can remove
     * it before adding a new one.
     */
    private var observedData: LiveData<MutableList<DeviceEntity>>? = null
    private var listObserver: Observer<MutableList<DeviceEntity>>? = null

    private val product_img = itemView.findViewById<ImageView?>(R.id.rv_product_img)

    /**
     * An overlay shown only for offline devices.
     */
    private val imgMaskView = itemView.findViewById<View?>(R.id.layout_mask)
    private val isShared = itemView.findViewById<ImageView?>(R.id.isShared)
    private val device_name = itemView.findViewById<TextView?>(R.id.tv_device_name)
    private val device_mode = itemView.findViewById<TextView?>(R.id.tv_device_mode)
    private val heating_temperature = itemView.findViewById<TextView?>(R.id.tv_heating_temperature)
    private val water_temperature = itemView.findViewById<TextView?>(R.id.tv_water_temperature)
    private val heating_icon = itemView.findViewById<ImageView?>(R.id.iv_heating_icon)
    private val water_icon = itemView.findViewById<ImageView?>(R.id.iv_water_icon)
    /**
     * topf labels the heating temperature and bottomf the hot-water temperature, as the pairs in
     * setStateColor show. Bind methods set their text, color and visibility separately from the
     * numbers.
     */
    private val topf = itemView.findViewById<TextView?>(R.id.tv_f_top)
    private val bottomf = itemView.findViewById<TextView?>(R.id.tv_f_bottom)

    /**
     * The room strip: its background and arrow follow the online state and listIsOpen, and
     * clicking it toggles thermostatList.
     */
    private val roomMsgLl = itemView.findViewById<LinearLayout?>(R.id.ll_room_msg)
    private val roomMsgToggleImg = itemView.findViewById<ImageView?>(R.id.img_room_msg)
    private val roomMsgTv = itemView.findViewById<TextView?>(R.id.tv_room_msg)
    /**
     * Tracks whether the child list is expanded. It starts true and onBind never resets it, so a
     * recycled holder keeps the arrow state from its previous toggle.
     */
    private var listIsOpen = true

    /**
     * Public, so code outside the holder can reach the nested child list.
     */
    val thermostatList = itemView.findViewById<RecyclerView?>(R.id.rv_thermostat)
    /**
     * Created on first access, which happens on the first non-empty child emission. It uses the c
     * from that bind and attaches itself to thermostatList, which must exist or the !! throws.
     */
    private val subAdapter by lazy {
        BindThermostatAdapter(c).apply {
            thermostatList!!.adapter = this
        }
    }

    /**
     * The background follows only the online state. The arrow follows both inputs, giving four
     * icons: expanded shows the plain arrow and collapsed shows the _up variant. It must be called
     * again whenever either input changes, as the click handler does.
     */
    private fun subToggleBg(isOnline: Boolean) {
        roomMsgLl?.setBackgroundResource(
                if (isOnline) R.drawable.item_room_msg_bg_on
                else R.drawable.item_room_msg_bg_off
        )

        roomMsgToggleImg?.setImageResource(
                if (listIsOpen) {
                    if (isOnline) R.mipmap.arrow_normal
                    else R.mipmap.arrow_offline
                } else {
                    if (isOnline) R.mipmap.arrow_normal_up
                    else R.mipmap.arrow_offline_up
                }
        )
    }

    /**
     * Decides "on" by classID. For 0F060G55 any operationMode other than "0" counts, for 0F060002
     * power must be "01", and for the five other listed IDs being online is enough. Any other
     * classID is never on, so onBind hides its mode text and marks it OFF even when it is online.
     */
    private fun isDeviceOn(data: DeviceEntity): Boolean = when (data.classID) {
        "0F060G55" -> data.operationMode != "0"
        "0F090009" -> data.online == "1"
        "0F06000C" -> data.online == "1"
        "0F060008" -> data.online == "1"
        "0F060001" -> data.online == "1"
        "0F060B0B" -> data.online == "1"
        "0F060002" -> data.power == "01"
        else -> false
    }

    fun onBind(
            context: AppCompatActivity,
            data: DeviceEntity,
            data1: LiveData<MutableList<DeviceEntity>>?
    ) {
        // Must run first: the lazy subAdapter, the color lookups below and every bind method read
        // c.
        c = context
        // Captured once, so the observer and the click listener below keep this bind's value.
        val isOnline = data.online == "1"
        // Only devices whose parentMac equals this device's mac are shown as children. The
        // observer runs until the row is rebound or the activity's lifecycle ends.
        listObserver?.let { observedData?.removeObserver(it) }
        // The previous observer was removed just before, so a recycled row stops receiving
        // children of the device it showed earlier. Each emission is filtered to this row's
        // children. For example, three devices of which one has parentMac equal to data.mac give a
        // one-item list, which makes the strip and list visible and resets the adapter.
        val observer = Observer<MutableList<DeviceEntity>> { itList ->
            val list = mutableListOf<DeviceEntity>()
            itList.forEach { d ->
                if (d.parentMac == data.mac) {
                    list.add(d)
                }
            }
            // With no children, both the room strip and the nested list are hidden.
            if (list.isEmpty()) {
                roomMsgLl?.visibility = View.GONE
                thermostatList?.visibility = View.GONE
            } else {
                roomMsgLl?.visibility = View.VISIBLE
                if (isOnline) {
                    thermostatList?.visibility = View.VISIBLE
                    subAdapter.resetData(list.toMutableList())
                } else {
                    thermostatList?.visibility = View.VISIBLE
                    subAdapter.resetData(list.toMutableList())
                }
            }
        }
        // A null data1 registers nothing, but listObserver is still replaced, so the next removal
        // call finds no registration.
        data1?.observe(context, observer)
        observedData = data1
        listObserver = observer

        device_name?.text = data.name

        // Reset to the normal mode color first, because setFault may have switched it to the fault
        // color on an earlier bind of this recycled holder.
        device_mode?.setTextColor(ContextCompat.getColor(c, R.color.state_on_device_mode))
        // Online rows drop the mask, enable the shared badge and show the mode text only when
        // isDeviceOn agrees. The bind method called later can override that visibility.
        if (isOnline) {
            imgMaskView?.visibility = View.GONE
            device_mode?.visibility =
                    if (isDeviceOn(data)) View.VISIBLE else View.GONE
            subToggleBg(true)
            isShared?.apply {
                isEnabled = true
            }

            // isDeviceOn decides first. For the three listed classIDs, the first two hex digits of
            // heatingReservationMode are then parsed: "01…" gives 1 and so ON, "00…" gives 0 and
            // so OFF, and a null field counts as 0.
            stateDev =
                    if (isDeviceOn(data)) StateDevice.ON
                    else if (data.classID == "0F060001" || data.classID == "0F060008" || data.classID == "0F060B0B")
                        if ((data.heatingReservationMode?.substring(0, 2)?.toInt(16) ?: 0) != 0) {
                            StateDevice.ON
                        } else StateDevice.OFF
                    else StateDevice.OFF
        } else {
            // Offline rows always end as OFFLINE, whatever their classID, with the mask shown and
            // the mode text hidden.
            imgMaskView?.visibility = View.VISIBLE
            device_mode?.visibility = View.GONE
            subToggleBg(false)
            isShared?.apply {
                isEnabled = false
            }
            stateDev = StateDevice.OFFLINE
        }

        // Reads the current visibility, flips it, and stores the new visibility in listIsOpen so
        // subToggleBg picks the matching arrow. For example, a visible list becomes hidden,
        // listIsOpen becomes false and the up arrow is shown. The listener is replaced on each
        // bind, so it uses the current isOnline.
        roomMsgLl?.setOnClickListener {
            listIsOpen = thermostatList?.isVisible == true
            thermostatList?.isVisible = !listIsOpen
            listIsOpen = !listIsOpen
            subToggleBg(isOnline)
        }
        // The badge needs both the share flag and a non-empty sharePerson; a null sharePerson
        // hides it.
        if (data.share && data.sharePerson?.isNotEmpty() == true) {
            isShared?.isVisible = true
        } else {
            isShared?.isVisible = false
        }


        // 0F060G55 looks up faultCode with findByCode and renders with bind. 0F06000C looks up
        // faultCode with findByCodeG and renders with bindG56. Every other class looks up
        // errorCode and picks its renderer inside the callback. Each renderer receives the
        // looked-up entry, which may be null.
        if (data.classID == "0F060G55") {
            FaultManager.getInstance().findByCode(data.faultCode, 0) {
                bind(data, it)
            }
        } else if (data.classID == "0F06000C") {
            FaultManager.getInstance().findByCodeG(data.faultCode, data.classID) {
                bindG56(data, it)
            }
        } else {
            FaultManager.getInstance().findByCodeG(data.errorCode, data.classID) {
                when (data.classID) {
                    "0F060002" -> bindC66L(data, it)
                    "0F090009" -> bindOt(data, it)
                    "0F060001", "0F060008" -> bindQ85(data, it)
                    else -> bindGBoilder(data, it)
                }
            }
        }

        // Applies state colors over whatever the renderer has written so far. It uses stateDev as
        // bindG56 may have reset it, and its dashed-text check reads the texts the renderer set.
        setStateColor(stateDev!!)

        // In the ON state the hot-water text gets an extra highlight. A non-numeric text such as "
        // - -" fails to parse and stays 0. The threshold is 125 when isOK() is false and 50
        // otherwise, so "55" with isOK true is highlighted.
        if (stateDev == StateDevice.ON) {
            var temperature = 0
            try {
                temperature = water_temperature?.text?.toString()?.toInt() ?: 0
            } catch (e: Exception) {
            }
            if (temperature >=
                    if (data.temperatureUnit.isOK() == false) {
                        125
                    } else {
                        50
                    }
            ) {
                water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.thermoster_set_tenperature))
            }
        }
    }

    /**
     * First colors every text by its role through stateWithColor. It then overrides dashed
     * temperatures and their unit labels with the empty color, except when offline, so the offline
     * coloring from stateWithColor is kept.
     */
    private fun setStateColor(device: StateDevice) {
        topf?.let { stateWithColor(it, device, StateColorEnum.TempUnit) }
        bottomf?.let { stateWithColor(it, device, StateColorEnum.TempUnit) }
        heating_temperature?.let { stateWithColor(it, device, StateColorEnum.Temp) }
        water_temperature?.let { stateWithColor(it, device, StateColorEnum.Temp) }
        device_name?.let { stateWithColor(it, device, StateColorEnum.NAME) }
        roomMsgTv?.let { stateWithColor(it, device, StateColorEnum.ROOMTOGGLE) }

        // a missing or dashed value counts as empty
        val h = heating_temperature?.text?.contains('-') ?: true
        if (h && device != StateDevice.OFFLINE) {
            heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.temp_empty_color))
            topf?.setTextColor(ContextCompat.getColor(c, R.color.temp_empty_color))
        }
        val w = water_temperature?.text?.contains('-') ?: true
        if (w && device != StateDevice.OFFLINE) {
            water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.temp_empty_color))
            bottomf?.setTextColor(ContextCompat.getColor(c, R.color.temp_empty_color))
        }
    }

    /**
     * The fault display shared by all renderers. The mode text is shown in the fault color, both
     * temperatures are dashed and masked, and the heating icon depends on whether
     * heatingBurningControl is "31". topf gets its text from the unit setting except for 0F06000C;
     * bottomf is only recolored. It overwrites what the caller set earlier, so callers invoke it
     * after their normal text setup.
     */
    fun setFault(data: DeviceEntity) {
        device_mode?.visibility = View.VISIBLE
        device_mode?.setTextColor(ContextCompat.getColor(c, R.color.thermoster_set_tenperature))
        device_mode?.text = "设备故障"
        water_temperature?.text = " - -"
        heating_temperature?.text = " - -"
        water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
        heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
        water_icon?.setImageResource(R.mipmap.hot_water_small_im)
        if (data.heatingBurningControl != "31") {
            heating_icon?.setImageResource(R.mipmap.heating_unselect)
        } else {
            heating_icon?.setImageResource(R.mipmap.preheat_normal)
        }
        topf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
        if (data.classID != "0F06000C") {//故障状态下显示温度单位
            topf?.text = if (data.temperatureUnit.isOK() == true) {
                C.unit
            } else {
                F.unit
            }
        }
        bottomf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
    }//故障

    /**
     * Renders classID 0F060002, whose two unit labels are fixed to C.unit rather than following
     * temperatureUnit.
     */
    fun bindC66L(data: DeviceEntity, g: FaultCodeG?) {
        // Only the first two characters of the reservation string are compared; a null mode makes
        // this false.
        val hotReservationIsOpen = data.hotWaterReservationMode?.substring(0, 2) == "01"
        val hotCanCycleInsulation = data.temporaryCycleInsulationSetting == "AA"
        product_img?.setImageResource(R.mipmap.icon_warranty_c66l)
        // power "01" is required; otherwise the off label is shown. summerWinter "55" picks a
        // summer label from the two hot-water flags. Any other value picks a winter label in this
        // priority: outdoorMode, heating reservation, ecoMode, rapidHeating. The rapid suffix is
        // appended only when rapidHeating is "AA" together with the reservation or ecoMode. For
        // example, ecoMode "AA" plus rapidHeating "AA" gives the ecoMode label plus the suffix,
        // while rapidHeating alone gives just its own label.
        device_mode?.text =
                if (data.power == "01") {
                    if (data.summerWinter == "55") {
                        if (hotReservationIsOpen && hotCanCycleInsulation) {
                            "循环预约 一键循环"
                        } else if (hotReservationIsOpen) {
                            "循环预约"
                        } else if (hotCanCycleInsulation) {
                            "一键循环"
                        } else "夏季普通"//夏季模式
                    } else {
                        //冬季时outdoorMode为“AA”显示“采暖外出”
                        (if (data.outdoorMode == "AA") {
                            "采暖外出"
                        } else if (data.heatingReservationMode?.substring(0, 2) == "01") {
                            "采暖预约"
                        } else if (data.ecoMode == "AA") {
                            "采暖节能"
                        } else if (data.rapidHeating == "AA") {
                            "快速采暖"
                        } else "冬季普通") +
                                (if (data.rapidHeating == "AA" && (data.heatingReservationMode?.substring(0, 2) == "01" || data.ecoMode == "AA")) {
                                    " 快速采暖"
                                } else "")
                    }
                } else {
                    "关机"
                }

        topf?.text = C.unit
        // heatingTempSetting is asserted non-null here, so an entity of this class without it
        // throws. Hot water goes through getTemp without that assertion.
        heating_temperature?.text = getTemp(data.heatingTempSetting!!)
        bottomf?.text = C.unit
        water_temperature?.text = getTemp(data.hotWaterTempSetting)

        when {
            // Offline rows hide the mode text. A non-controllable fault still shows setFault;
            // otherwise both temperatures are dashed with unselected icons.
            data.online != "1" -> {
                device_mode?.isVisible = false
                if (g != null && !g.isControl) {
                    setFault(data)
                } else {
                    water_temperature?.text = " - -"
                    heating_temperature?.text = " - -"
                    water_icon?.setImageResource(R.mipmap.hot_water_small_un_select)//如果达不到开机条件就未选中
                    heating_icon?.setImageResource(R.mipmap.un_selected)
                    topf?.isVisible = true
                }
            }
            else -> {
                // Online checks run in this order: fault first, then power "00", then the normal
                // display.
                device_mode?.isVisible = true
                if (g != null && !g.isControl) {//无法控制时，改为显示故障
                    setFault(data)
                } else if (data.power == "00") {//关机
                    water_temperature?.text = " - -"
                    heating_temperature?.text = " - -"
                    water_icon?.setImageResource(R.mipmap.hot_water_small_im)
                    heating_icon?.setImageResource(R.mipmap.heating_unselect)
                    topf?.isVisible = true
                } else {//如果（其余）正常状态
                    water_icon?.setImageResource(R.mipmap.hot_water_small_se)
                    heating_icon?.setImageResource(R.mipmap.heating_select)
                    // Parses the text getTemp produced earlier; 50 or more turns it red, so "60"
                    // is red and "45" keeps its color.
                    if (water_temperature?.text.toString().toInt() >= 50) {
                        water_temperature?.setTextColor(Color.parseColor("#FF4D4D"))
                    }

                    // Summer blanks the heating value. outdoorMode "AA" shows Lo and hides the
                    // unit. Any other value shows heating in the normal color with its unit.
                    if (data.summerWinter == "55") {
                        heating_icon?.setImageResource(R.mipmap.heating_unselect)
                        heating_temperature?.text = " - -"
                        heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                        topf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                    } else if (data.outdoorMode == "AA") {
                        heating_icon?.setImageResource(R.mipmap.heating_select)
                        heating_temperature?.text = "Lo"
                        heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                        topf?.isVisible = false
                    } else {
                        topf?.isVisible = true
                        heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.temp_normal_color))
                    }
                }
            }
        }
    }

    /**
     * Renders classID 0F090009 from hex fields. The heating setting appears only when checkBitQ85
     * reports position 7 clear; otherwise it is dashed. Hot water is always shown while online.
     */
    fun bindOt(data: DeviceEntity, g: FaultCodeG?) {
        product_img?.setImageResource(R.mipmap.icon_warranty_ot)
        if (data.online == "1") {
            // The heating icon starts unselected and becomes selected only in the position-7-clear
            // branch.
            heating_icon?.setImageResource(R.mipmap.heating_unselect)
            device_mode?.text = ""
            if (!checkBitQ85(data.operationMode, 7)) {
                heating_icon?.setImageResource(R.mipmap.heating_select)
                heating_temperature?.text = data.heatingTempSetting?.toInt(16)?.toString()//采暖设定
            } else heating_temperature?.text = "- -"
            // Parsed as hex; for example, "32" gives 50, which reaches the highlight threshold.
            water_temperature?.text =
                    data.hotWaterTempSetting?.toInt(16)?.toString()//热水设定温度

            water_icon?.setImageResource(R.mipmap.hot_water_small_se)
            if (water_temperature?.text.toString().toInt() >= 50) {
                water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.thermoster_set_tenperature))
            }
        } else {
            heating_temperature?.text = "- -"
            water_temperature?.text = "- -"

            heating_icon?.setImageResource(R.mipmap.un_selected)
            water_icon?.setImageResource(R.mipmap.hot_water_small_un_select)
        }
    }

    /**
     * Renders classIDs 0F060001 and 0F060008. The 0F060001 variant gets its own product image.
     */
    fun bindQ85(data: DeviceEntity, g: FaultCodeG?) {
        product_img?.setImageResource(
                if (data.classID == "0F060001") R.mipmap.icon_warranty_q85_room
                else R.mipmap.icon_warranty_q85
        )

        // The label priority comes from checkBitQ85 on operationMode: position 23 first, then 8,
        // then 16 or 17, and otherwise the off label.
        device_mode?.text =
                if (checkBitQ85(data.operationMode, 23)) {
                    "外出模式"
                } else if (checkBitQ85(data.operationMode, 8)) {
                    "快速采暖"
                } else if (checkBitQ85(data.operationMode, 16) || checkBitQ85(data.operationMode, 17)) {
                    "普通模式"
                } else {
                    "关机"
                }

        topf?.text = if (data.temperatureUnit.isOK() == true) {
            C.unit
        } else {
            F.unit
        }
        // Position 23 replaces the heating number with Lo and clears its unit. Otherwise the
        // heating setting is parsed as hex, so "16" gives 22.
        if (checkBitQ85(data.operationMode, 23)) {
            topf?.text = ""
            heating_temperature?.text = "Lo"
        } else {
            //设定采暖温度
            topf?.text = if (data.temperatureUnit.isOK() == true) {
                C.unit
            } else {
                F.unit
            }
            heating_temperature?.text = data.heatingTempSetting?.toInt(16)?.toString()
        }
        bottomf?.text = if (data.temperatureUnit.isOK() == true) {
            C.unit
        } else {
            F.unit
        }
        // A value of FF (255) is treated as no reading, so the hot-water text is not written from
        // it.
        if (data.hotWaterTempSetting?.toInt(16) != 255) {//0xff是无效
            water_temperature?.text = data.hotWaterTempSetting?.toInt(16)?.toString()
        }

        when {
            // Offline rows show the fault display for a non-controllable fault. Otherwise they
            // show dashes, with the preheat icon when heatingBurningControl is "31". The heating
            // unit is restored because position 23 may have cleared it.
            data.online != "1" -> {
                if (g != null && !g.isControl) {//故障
                    setFault(data)
                } else {
                    water_temperature?.text = " - -"
                    heating_temperature?.text = " - -"
                    water_icon?.setImageResource(R.mipmap.hot_water_small_un_select)
                    if (data.heatingBurningControl != "31") {
                        heating_icon?.setImageResource(R.mipmap.un_selected)
                    } else {
                        heating_icon?.setImageResource(R.mipmap.preheat_small_normal)
                    }
                    topf?.text = if (data.temperatureUnit.isOK() == true) {
                        C.unit
                    } else {
                        F.unit
                    }
                }
            }
            else -> {
                if (g != null && !g.isControl) {//故障
                    setFault(data)
                } else {
                    // Hot water counts as active when the first byte of the hot-water reservation
                    // parses to 1 or position 17 is set. Only then is the number kept and colored.
                    if (data.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 1
                            ||
                            checkBitQ85(data.operationMode, 17)
                    ) {
                        if (data.hotWaterTempSetting?.toInt(16) != 255) {//0xff是无效
                            water_temperature?.apply {
                                // The threshold follows the unit: 50 when isOK() is true, else
                                // 125. A non-numeric text falls back to 0 and stays in the normal
                                // color. So 60 with isOK true is highlighted, while 60 otherwise
                                // stays normal.
                                val value = this.text?.toString()?.toIntOrNull() ?: 0
                                if (value < if (data.temperatureUnit.isOK() == true) {
                                            50
                                        } else {
                                            125
                                        }
                                ) {
                                    water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.temp_normal_color))
                                } else {
                                    water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.thermoster_set_tenperature))
                                }
                            }
                            water_icon?.setImageResource(R.mipmap.hot_water_small_se)
                            bottomf?.setTextColor(ContextCompat.getColor(c, R.color.vice_main_color))
                        } else {
                            water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                            water_icon?.setImageResource(R.mipmap.hot_water_small_im)
                            water_temperature?.text = " - -"
                            bottomf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                        }
                    } else {
                        water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                        water_icon?.setImageResource(R.mipmap.hot_water_small_im)
                        water_temperature?.text = " - -"
                        bottomf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                    }


                    // Heating counts as active on position 16, or on a heating reservation whose
                    // first byte is 1. Lo keeps its own color and any number gets the normal
                    // color.
                    if (checkBitQ85(data.operationMode, 16) || data.heatingReservationMode?.substring(0, 2)?.toInt(16) == 1) {
                        if (heating_temperature?.text == "Lo") {
                            heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.vice_main_color))
                        } else {
                            heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.temp_normal_color))
                        }
                        heating_icon?.setImageResource(R.mipmap.heating_select)
                        topf?.setTextColor(ContextCompat.getColor(c, R.color.vice_main_color))
                    } else {
                        heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                        heating_icon?.setImageResource(R.mipmap.heating_unselect)
                        heating_temperature?.text = " - -"
                        topf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                    }
                }
            }
        }
    }

    /**
     * Renders classID 0F060G55 in onBind and takes a FaultCode from findByCode instead of a
     * FaultCodeG.
     */
    @SuppressLint("SetTextI18n")
    fun bind(data: DeviceEntity, code: FaultCode?) {
        product_img?.setImageResource(
                when (data.classID) {
                    "0F060B0B" -> R.mipmap.icon_warranty_heating
                    else -> R.mipmap.icon_warranty_room
                }
        )
        // For 0F060B0B the label comes from checkBit positions 7 and then 8; every other classID
        // uses getOperationModeName.
        device_mode?.text = if (data.classID == "0F060B0B") {//B53面板特殊处理
            when {
                checkBit(data.operationMode, 7) -> {
                    "外出模式"
                }
                checkBit(data.operationMode, 8) -> {
                    "快速采暖"
                }
                else -> "普通模式"
            }
        } else getOperationModeName(data.operationMode)

        // Each branch sets the unit label as a side effect before yielding the number. For
        // 0F060G55 the value comes from the HES field when operationMode is "4B" or "B" and from
        // the NM field otherwise, always with C.unit.
        heating_temperature?.text =
                when (data.classID) {
                    "0F060G55" -> {
                        topf?.text = C.unit

                        getTemp(
                                when (data.operationMode) {
                                    "4B", "B" -> {
                                        data.heatingTempSettingHES
                                    }
                                    else -> {
                                        data.heatingTempSettingNM
                                    }
                                }
                        )
                        //采暖设定温度
                    }
                    else -> {
                        //采暖设定温度
                        topf?.text = if (data.temperatureUnit.isOK() == true) {
                            C.unit
                        } else {
                            F.unit
                        }

                        data.heatingTempSetting?.toInt(16)?.toString()
                    }
                }


        // The same pattern for hot water: 0F060G55 goes through getTemp with C.unit, and other
        // classes parse the hex setting with the unit from temperatureUnit.
        water_temperature?.text =
                when (data.classID) {
                    "0F060G55" -> {
                        bottomf?.text = C.unit
                        getTemp(data.hotWaterTempSetting)
                    }
                    else -> {
                        bottomf?.text = if (data.temperatureUnit.isOK() == true) {
                            C.unit
                        } else {
                            F.unit
                        }

                        data.hotWaterTempSetting?.toInt(16)?.toString()
                    }
                }

        // The active display needs online "1" and an operationMode other than "0"; the fault check
        // comes first.
        if (data.online == "1" && data.operationMode != "0") {
            if (code != null && !code.isControl) {
                setFault(data)
            } else {
                heating_icon?.setImageResource(R.mipmap.heating_select)
                // String().plus turns the water text into a String for parsing; 50 or more turns
                // it red.
                if (String().plus(water_temperature?.text).toInt() >= 50) {
                    water_temperature?.setTextColor(Color.parseColor("#FF4D4D"))
                }

                // heatingBurningControl "31" swaps the heating number for the room temperature
                // setting, chosen HES or NM by the same operationMode rule, and shows the mock
                // preheat icon.
                if (data.heatingBurningControl == "31") {
                    heating_temperature?.text = getTemp(
                            when (data.operationMode) {
                                "B", "4B" -> {
                                    data.roomTempSettingHES
                                }
                                else -> {
                                    data.roomTempSettingNM
                                }
                            }
                    )
                    heating_icon?.setImageResource(R.mipmap.mock_pre_open)
                }
                // Checked after the "31" branch, so modes "1" and "5" blank heating even then.
                // Modes "13" and "53" show Lo with the unit hidden.
                if (data.operationMode == "1" || data.operationMode == "5") {
                    heating_icon?.setImageResource(R.mipmap.heating_unselect)
                    heating_temperature?.text = " - -"
                } else if (data.operationMode == "13" || data.operationMode == "53") {
                    heating_temperature?.text = "Lo"
                    topf?.isVisible = false
                } else {
                    topf?.isVisible = true
                }
            }
        } else {
            // In this branch a fault is shown only when operationMode is "0". An offline device in
            // any other mode gets dashes instead.
            if (code != null && !code.isControl && data.operationMode == "0") {
                setFault(data)
            } else {
                // online "0" gets the unselected icons. Any other value, including online "1" with
                // mode "0", gets the greyed icons.
                if (data.online == "0") {
                    water_temperature?.text = " - -"
                    heating_temperature?.text = " - -"
                    water_icon?.setImageResource(R.mipmap.hot_water_small_un_select)
                    if (data.heatingBurningControl != "31") {
                        heating_icon?.setImageResource(R.mipmap.un_selected)
                    } else {
                        heating_icon?.setImageResource(R.mipmap.preheat_small_normal)
                    }
                } else {
                    water_temperature?.text = " - -"
                    heating_temperature?.text = " - -"
                    water_icon?.setImageResource(R.mipmap.hot_water_small_im)
                    if (data.heatingBurningControl != "31") {
                        heating_icon?.setImageResource(R.mipmap.heating_unselect)
                    } else {
                        heating_icon?.setImageResource(R.mipmap.preheat_normal)
                    }
                }
            }
        }

    }

    /**
     * Renders classID 0F06000C from operationMode positions read with checkBitQ85. It also
     * rewrites stateDev: for this class isDeviceOn is just the online check, so the result is ON
     * when online and OFFLINE otherwise.
     */
    @SuppressLint("SetTextI18n")
    fun bindG56(data: DeviceEntity, g: FaultCodeG?) {
        stateDev =
                if (isDeviceOn(data)) StateDevice.ON
                else if (data.online != "1") StateDevice.OFFLINE
                else StateDevice.OFF

        product_img?.setImageResource(R.mipmap.icon_warranty_g56)
        // online "0" gives a blank label and a clear position 0 gives the off label. Otherwise
        // combined labels are tested before single ones: positions 0, 3 and 6 give the first
        // combined label, and positions 0 and 1 alone give the normal label.
        device_mode?.text = if (data.online == "0") {
            ""
        } else {
            if (!checkBitQ85(data.operationMode, 0)) {//设备开关
                "关机"
            } else {
                when {
                    checkBitQ85(data.operationMode, 6) && checkBitQ85(data.operationMode, 3) -> {
                        "节能模式 快速采暖"
                    }
                    checkBitQ85(data.operationMode, 6) && checkBitQ85(data.operationMode, 4) -> {
                        "外出模式 快速采暖"
                    }
                    checkBitQ85(data.operationMode, 3) -> {
                        "节能模式"
                    }
                    checkBitQ85(data.operationMode, 4) -> {
                        "外出模式"
                    }
                    checkBitQ85(data.operationMode, 6) -> {
                        "快速采暖"
                    }
                    checkBitQ85(data.operationMode, 1) -> {
                        "普通模式"
                    }
                    else -> {
                        ""
                    }
                }
            }
        }

        // Shown unconditionally, overriding the visibility onBind chose.
        device_mode?.visibility = View.VISIBLE

        if (data.online == "1") {
            if (g != null && !g.isControl) {//故障
                setFault(data)
            } else {
                // Position 0 clear: all texts are dashed and masked. Position 0 set and position 1
                // clear: heating is dashed and water is shown. Both set: heating is shown, with
                // position 4 forcing Lo and position 3 choosing the HES setting over the NM
                // setting.
                if (checkBitQ85(data.operationMode, 0)) {
                    //设备开关
                    if (!checkBitQ85(data.operationMode, 1)) {
                        //采暖关
                        heating_icon?.setImageResource(R.mipmap.heating_unselect)
                        heating_temperature?.text = " - -"
                        heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                        bottomf?.setTextColor(ContextCompat.getColor(c, R.color.temp_normal_color))

                        // Water is colored when getTemp's result is 50 or more, the same threshold
                        // as the heating-on branch.
                        if (getTemp(data.hotWaterTempSetting).toInt() >= 50) {
                            water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.thermoster_set_tenperature))
                        } else {
                            water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.temp_normal_color))
                        }
                        water_icon?.setImageResource(R.mipmap.hot_water_small_se)
                        topf?.visibility = View.VISIBLE

                        water_temperature?.text = getTemp(data.hotWaterTempSetting)
                        topf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))

                    } else {
                        heating_icon?.setImageResource(R.mipmap.heating_select)

                        if (checkBitQ85(data.operationMode, 3)) {//节能模式
                            if (checkBitQ85(data.operationMode, 4)) {//外出模式
                                topf?.visibility = View.GONE
                                heating_temperature?.text = "Lo"
                            } else {
                                topf?.visibility = View.VISIBLE
                                //采暖设定温度
                                heating_temperature?.text = getTemp(data.heatingTempSettingHES)
                            }
                        } else {
                            if (checkBitQ85(data.operationMode, 4)) {//外出模式
                                topf?.visibility = View.GONE
                                heating_temperature?.text = "Lo"
                            } else {
                                topf?.visibility = View.VISIBLE
                                //采暖设定温度
                                heating_temperature?.text = getTemp(data.heatingTempSettingNM)
                            }
                        }

                        heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.temp_normal_color))

                        bottomf?.setTextColor(ContextCompat.getColor(c, R.color.temp_normal_color))

                        water_icon?.setImageResource(R.mipmap.hot_water_small_se)
                        water_temperature?.text = getTemp(data.hotWaterTempSetting)
                        if (getTemp(data.hotWaterTempSetting).toInt() >= 50) {
                            water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.thermoster_set_tenperature))
                        } else {
                            water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.temp_normal_color))
                        }
                        topf?.setTextColor(ContextCompat.getColor(c, R.color.temp_normal_color))
                    }
                } else {
                    water_temperature?.text = " - -"
                    heating_temperature?.text = " - -"
                    water_icon?.setImageResource(R.mipmap.hot_water_small_im)
                    heating_icon?.setImageResource(R.mipmap.heating_unselect)
                    water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                    heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                    topf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                    bottomf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                }
            }//controllable status
        } else {

            // Offline rows are dashed with all four texts masked, and the fault entry is not
            // consulted here.
            water_temperature?.text = " - -"
            heating_temperature?.text = " - -"
            water_icon?.setImageResource(R.mipmap.hot_water_small_un_select)
            heating_icon?.setImageResource(R.mipmap.un_selected)

            water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
            heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
            topf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
            bottomf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
        }
    }//56G

    /**
     * Renders every classID the onBind callback does not match to another renderer. It follows
     * bind's layout but reads checkBit positions and takes a FaultCodeG.
     */
    fun bindGBoilder(data: DeviceEntity, g: FaultCodeG?) {
        product_img?.setImageResource(
                when (data.classID) {
                    "0F060B0B" -> R.mipmap.icon_warranty_heating
                    else -> R.mipmap.icon_warranty_room
                }
        )
        device_mode?.text = if (data.classID == "0F060B0B") {//B53面板特殊处理
            when {
                checkBit(data.operationMode, 7) -> {
                    "外出模式"
                }
                checkBit(data.operationMode, 8) -> {
                    "快速采暖"
                }
                else -> "普通模式"
            }
        } else getOperationModeName(data.operationMode)
        heating_temperature?.text =
                when (data.classID) {
                    "0F060G55" -> {
                        topf?.text =  C.unit
                        getTemp(
                                when (data.operationMode) {
                                    "4B", "B" -> {
                                        data.heatingTempSettingHES
                                    }
                                    else -> {
                                        data.heatingTempSettingNM
                                    }
                                }
                        )
                    }
                    else -> {
                        // Position 7 shows Lo and clears the heating unit; otherwise the hex
                        // setting is shown with the unit from temperatureUnit.
                        if(checkBit(data.operationMode, 7)){//外出模式
                            topf?.text = ""
                            "Lo"
                        }else{
                            //设定采暖温度
                            topf?.text = if (data.temperatureUnit.isOK() == true) { C.unit } else { F.unit }
                            data.heatingTempSetting?.toInt(16)?.toString()
                        }
                    }//采暖设定温度
                }

        water_temperature?.text =
                when (data.classID) {
                    "0F060G55" -> {
                        bottomf?.text =  C.unit
                        getTemp(data.hotWaterTempSetting)
                    }
                    else -> {
                        bottomf?.text = if (data.temperatureUnit.isOK() == true) { C.unit } else { F.unit }
                        data.hotWaterTempSetting?.toInt(16)?.toString()
                    }
                }

        // Offline rows use maskColor2 rather than maskColor, and the preheat icon when
        // heatingBurningControl is "31".
        if (data.online != "1") {
            if (g != null && !g.isControl) {//故障
                setFault(data)
            } else {
                water_temperature?.text = " - -"
                heating_temperature?.text = " - -"
                water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor2))
                heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor2))
                water_icon?.setImageResource(R.mipmap.hot_water_small_un_select)
                if (data.heatingBurningControl != "31") {
                    heating_icon?.setImageResource(R.mipmap.un_selected)
                } else {
                    heating_icon?.setImageResource(R.mipmap.preheat_small_normal)
                }

                topf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor2))
                bottomf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor2))
            }
        } else {
            if (g != null && !g.isControl) {//故障
                setFault(data)
            } else {
                // Hot water is active when the first byte of the hot-water reservation is 1, or
                // when position 1 is set together with position 14 or a clear position 12. For
                // example, positions 1 and 12 set with 14 clear count as inactive, so the value is
                // dashed.
                if (data.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 1
                        ||
                        (checkBit(data.operationMode, 1) && (checkBit(data.operationMode, 14) || !checkBit(data.operationMode, 12)))
                ) {
                    water_temperature?.apply {
                        // The same unit-dependent threshold as in bindQ85; for example, 130 with
                        // isOK not true reaches 125 and gets the highlight color.
                        if ((this.text?.toString()?.toInt() ?: 0) < if (data.temperatureUnit.isOK() == true) { 50 } else { 125 }) {
                            water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.temp_normal_color))
                        } else {
                            water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.thermoster_set_tenperature))
                        }
                    }
                    water_icon?.setImageResource(R.mipmap.hot_water_small_se)
                    bottomf?.setTextColor(ContextCompat.getColor(c, R.color.vice_main_color))
                } else {
                    water_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                    water_icon?.setImageResource(R.mipmap.hot_water_small_im)
                    water_temperature?.text = " - -"

                    bottomf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                }


                // Heating is active on position 0, or on a heating reservation whose first byte is
                // 1; Lo keeps its own color.
                if (checkBit(data.operationMode, 0) || data.heatingReservationMode?.substring(0, 2)?.toInt(16) == 1) {
                    if (heating_temperature?.text == "Lo") {
                        heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.vice_main_color))
                    } else {
                        heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.temp_normal_color))
                    }
                    heating_icon?.setImageResource(R.mipmap.heating_select)
                    topf?.setTextColor(ContextCompat.getColor(c, R.color.vice_main_color))
                } else {
                    heating_temperature?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                    heating_icon?.setImageResource(R.mipmap.heating_unselect)
                    heating_temperature?.text = " - -"

                    topf?.setTextColor(ContextCompat.getColor(c, R.color.maskColor))
                }
            }
        }
    }
}
