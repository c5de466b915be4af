/*
 * Renders one parent heating device as a row in a RecyclerView, with a collapsible nested list of
 * the devices attached to it. onBind stores the activity as the context, watches the LiveData of
 * all devices for children whose parentMac equals this device's mac, and works out an ON, OFF or
 * OFFLINE state from the online flag and product rules. A FaultManager lookup then hands the
 * device to one of the family binders (bind, bindG56, bindC66L, bindOt, bindGBoilder, bindQ85),
 * picked by classID or by the Product shadowClassId. Each binder fills the mode text, the heating
 * and hot-water values, units and icons, and calls setFault when the fault record has isControl
 * false. The holder shares the context c, stateDev (which bindG56 also writes) and listIsOpen
 * across these methods, and setStateColor tints the text from stateDev.
 */
package com.pelralia.rinnai.thermostat.ui

import com.pelralia.rinnai.furnace.R

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.FaultCodeG
import com.pelralia.rinnai.furnace.ui.control.gbuilder.RingThermometerViewPlus
import com.pelralia.rinnai.furnace.ui.control.gbuilder.checkBit
import com.pelralia.rinnai.furnace.ui.control.gbuilder.checkBitQ85
import com.pelralia.rinnai.furnace.ui.control.gbuilder.isOK
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.furnace.util.getOperationModeName
import com.pelralia.rinnai.furnace.util.getTemp
import com.pelralia.rinnai.heating_furnace.BindThermostatAdapter
import com.pelralia.rinnai.thermostat.ex.StateColorEnum
import com.pelralia.rinnai.thermostat.ex.StateDevice
import com.pelralia.rinnai.thermostat.ex.stateWithColor
import com.pelralia.rinnai.v2.util.PRODUCT_ALL
import com.pelralia.rinnai.v2.util.Product

/**
 * The view argument is declared nullable but is forced with !!, so constructing a holder with null
 * throws before any lookup runs.
 */
class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {


    /**
     * Set at the start of onBind and read by every ContextCompat.getColor call and by subAdapter,
     * so any bind or colour method called before the first onBind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var c: Context
    /**
     * Every view is looked up once, when the holder is built. They are used through ?. so a layout
     * without a given id skips that step. The exception is thermostatList, which subAdapter
     * forces.
     */
    private val product_img = itemView.findViewById<ImageView>(R.id.product_img)
    private val imgMaskView=itemView.findViewById<View>(R.id.imgMaskView)
    private val isShared = itemView.findViewById<ImageView>(R.id.is_shared)
    private val device_name = itemView.findViewById<TextView>(R.id.device_name)
    private val device_mode = itemView.findViewById<TextView>(R.id.device_mode)
    private val heating_temperature = itemView.findViewById<TextView>(R.id.heating_temperature)
    private val water_temperature = itemView.findViewById<TextView>(R.id.water_temperature)
    private val heating_icon = itemView.findViewById<ImageView>(R.id.heating_icon)
    private val water_icon = itemView.findViewById<ImageView>(R.id.water_icon)
    private val topf = itemView.findViewById<TextView>(R.id.topf)
    private val bottomf = itemView.findViewById<TextView>(R.id.bottomf)

    /**
     * Header row that expands and collapses the nested child list. Its background and arrow come
     * from subToggleBg.
     */
    private val roomMsgLl = itemView.findViewById<LinearLayout?>(R.id.roomMsgLl)
    private val roomMsgToggleImg = itemView.findViewById<ImageView?>(R.id.roomMsgToggleImg)
    private val roomMsgTv = itemView.findViewById<TextView?>(R.id.roomMsgFlagTv)

    /**
     * Row state passed to setStateColor. onBind always assigns it, and bindG56 may assign it
     * again.
     */
    private var stateDev: StateDevice? = null
    /**
     * The background depends only on online. The arrow image depends on both listIsOpen and
     * online, giving four combinations. For example, an open list on an offline device takes the
     * second image of the open pair. Call this after listIsOpen has been updated, or the arrow
     * shows the previous state.
     */
    private fun subToggleBg(online: Boolean) {
        roomMsgLl?.setBackgroundResource(
            if (online) 2131231461 else 2131231462
        )
        roomMsgToggleImg?.setImageResource(
            if (listIsOpen) {
                if (online) {
                    2131230845
                } else {
                    2131230846
                }
            } else {
                if (online) {
                    2131230843
                } else {
                    2131230844
                }
            }
        )
    }

    /**
     * Nested RecyclerView for the child devices. Its visibility is the real open or closed state
     * that the header click reads.
     */
    val thermostatList = itemView.findViewById<RecyclerView>(R.id.pa_thermostatList)
    /**
     * Devices are classified by shadowClassId, not by their own classID. C66L counts as on when
     * power is "01" and G55 when operationMode is not "0". The other listed families count as on
     * when online is "1". A classID missing from PRODUCT_ALL, or an unlisted family, is always off.
     */
    private fun isDeviceOn(d: DeviceEntity): Boolean {

        // A classID missing from PRODUCT_ALL yields null here, and the when below then falls to
        // else.
        val productType: Product? = PRODUCT_ALL[d.classID]

        return when (productType?.shadowClassId) {
            Product.C66L.classId -> d.power == "01"
            // This branch returns from the function directly. The result is the same as the
            // expression branches beside it.
            Product.Q85.classId -> {
                return d.online == "1"
            }
            Product.OT.classId -> d.online == "1"
            Product.Q55.classId -> {
                d.online=="1"
            }
            Product.GBoiler.classId -> {
                d.online=="1"
            }
            Product.G55.classId -> {
                // For G55 the online flag is not checked, so a G55 reporting an operationMode
                // other than "0" counts as on even when data.online is not "1".
                d.operationMode!="0"
            }
            Product.G56.classId -> {
                d.online=="1"
            }
            else -> false
        }
    }



    /**
     * Created on first access, which is the first non-empty child list, using whatever c holds at
     * that moment. It attaches itself to thermostatList, which throws if the layout has no such
     * list. The same adapter is then reused for every later onBind of this holder.
     */
    private val subAdapter: BindThermostatAdapter by lazy {
        BindThermostatAdapter(c).apply {
            thermostatList!!.adapter = this
        }
    }

    /**
     * Starts true, matching a list that is shown. The header click keeps it equal to the list's
     * visibility after each toggle.
     */
    private var listIsOpen = true
    /**
     * Flow: register the child-list observer, apply the online or offline state, wire the header
     * click and the shared icon, dispatch to a family binder through the fault lookup, then colour
     * by stateDev and apply the hot-water alert. devices may be null, in which case the nested
     * list is left as it was.
     */
    fun onBind(
        context: AppCompatActivity,
        data: DeviceEntity,
        devices: LiveData<List<DeviceEntity>>?
    ) {

        // Must come first, because subAdapter and all colour lookups below read c.
        c = context
        val online = data.online == "1"
        // The activity is the lifecycle owner, so the callback runs while it is at least started.
        // It also fires at once with the current value when one exists. Each onBind registers one
        // more observer on the same LiveData.
        devices?.observe(context) { allDeviceEntity ->
            val list = mutableListOf<DeviceEntity>()
            // Keeps, in their original order, only the entries whose parentMac equals this row's
            // mac. For example, if two of five devices point at data.mac, the nested list gets
            // those two.
            allDeviceEntity.forEach {
                if (it.parentMac == data.mac) {
                    list.add(it)
                }
            }

            // With no children, both the header and the list are hidden. Otherwise the header is
            // shown, the list is made visible, and the adapter receives a fresh ArrayList copy.
            // The online and offline branches do the same here; only the header styling from
            // subToggleBg differs.
            if (list.isEmpty()) {
                roomMsgLl?.visibility = View.GONE
                thermostatList?.visibility = View.GONE
            } else {
                roomMsgLl?.visibility = View.VISIBLE
                if (online) {
                    thermostatList?.visibility = View.VISIBLE
                    subAdapter.resetData(ArrayList(list))
                } else {
                    thermostatList?.visibility = View.VISIBLE
                    subAdapter.resetData(ArrayList(list))
                }
            }
        }


        // The mode colour is reset on every bind, because setFault and the binders recolour it and
        // a recycled holder would otherwise keep the previous row's colour.
        device_name?.text = data.name
        device_mode?.setTextColor(ContextCompat.getColor(c, 2131099715))


        // Online: the mask is hidden, and the mode text is shown only when isDeviceOn holds. A
        // device that is online but not on starts as OFF unless the reservation rule below makes
        // it ON.
        if (online) {
            imgMaskView?.visibility=View.GONE
            val b = isDeviceOn(data)
            subToggleBg(true)
            device_mode?.visibility = if (b) View.VISIBLE else View.GONE
            isShared?.isEnabled = true
            if (b) {
                stateDev = StateDevice.ON
            } else {
                // These classIDs are compared directly, not through shadowClassId. For them, a
                // non-zero first hex byte of heatingReservationMode counts as ON. For example,
                // "01…" parses to 1 and gives ON, "00…" gives OFF, and null falls back to 0 and
                // gives OFF. A non-null value needs at least two characters, or substring throws.
                val express =
                    listOf(
                        Product.Q85.classId,
                        Product.Q86.classId,
                        Product.Q55.classId,
                        Product.GBoiler.classId
                    )
                val states = if (express.contains(data.classID)) {

                    val state = data.heatingReservationMode?.substring(0, 2)?.toInt(16) ?: 0
                    if (state != 0) {
                        StateDevice.ON
                    } else {
                        StateDevice.OFF
                    }
                } else {
                    StateDevice.OFF
                }

                stateDev = states
            }
        } else {
            // Offline: the mask covers the image, the mode text is hidden, sharing is disabled,
            // and the state is OFFLINE whatever the product.
            imgMaskView?.visibility=View.VISIBLE
            device_mode?.visibility = View.GONE
            subToggleBg(false)
            isShared?.isEnabled = false
            stateDev = StateDevice.OFFLINE
        }


        // The listener is replaced on every bind and captures this bind's online value for the
        // arrow style. Trace: the list is visible, so listIsOpen becomes true; the list is set to
        // GONE; listIsOpen is negated to false; subToggleBg then draws the closed arrow.
        roomMsgLl?.setOnClickListener {
            listIsOpen = thermostatList?.visibility == View.VISIBLE
            thermostatList?.visibility = if (listIsOpen) View.GONE else View.VISIBLE

            listIsOpen = !listIsOpen

            subToggleBg(online)
        }

        // The shared marker needs both the share flag and a non-empty sharePerson; either one
        // alone hides it.
        val sharePerson = data.sharePerson
        if (data.share && sharePerson.isNullOrEmpty().not()) {
            isShared?.visibility = View.VISIBLE
        } else {
            isShared?.visibility = View.GONE
        }
        when {
            // G55, and G56 or G56_ZR, are matched by exact classID and look up faultCode. All
            // other devices look up errorCode and are routed by shadowClassId. Anything that is
            // not C66L, OT or GBoiler, including unknown classIDs, goes to bindQ85.
            data.classID == Product.G55.classId -> {
                FaultManager.instance.findByCodeG(data.faultCode, data.classID) {
                    bind(data, it)
                }
            }
            data.classID == Product.G56.classId || data.classID == Product.G56_ZR.classId -> {
                FaultManager.instance.findByCodeG(data.faultCode, data.classID) {
                    bindG56(data, it)
                }
            }
            else -> {
                FaultManager.instance.findByCodeG(data.errorCode, data.classID) {
                    when (PRODUCT_ALL[data.classID]?.shadowClassId) {
                        Product.C66L.classId -> bindC66L(data, it)
                        Product.OT.classId -> bindOt(data, it)
                        Product.GBoiler.classId -> bindGBoilder(data, it)
                        else -> bindQ85(data, it)
                    }
                }
            }
        }
        // stateDev is always set by one of the branches above. bindG56 then replaces it with ON
        // from isDeviceOn, OFFLINE for an offline device, or OFF.
        setStateColor(stateDev!!)
        // For an ON row, the water value is read back from the text. Text that does not parse,
        // such as the " - -" placeholder, becomes 0 and never triggers the alert colour.
        if (stateDev==StateDevice.ON){
            val wet=try {
                water_temperature?.text?.toString()?.toInt()?:0
            }catch (e:Exception){
                0}
            // The threshold is 50 when isOK(temperatureUnit) is true or null, and 125 when it is
            // false. For example, 130 in the 125 case is tinted, while 48 in the 50 case is not.
            if (wet>=if(isOK(data.temperatureUnit)==true || isOK(data.temperatureUnit)==null) 50 else 125){
                water_temperature?.setTextColor(ContextCompat.getColor(c, 2131099735))
            }
        }
    }


    /**
     * Each view first gets the stateWithColor style for its role. Then any value still showing a
     * placeholder is recoloured with the fixed colour, together with its unit label, unless the
     * row is OFFLINE.
     */
    private fun setStateColor(device: StateDevice) {
        topf?.let { it.stateWithColor(device, StateColorEnum.TempUnit) }
        bottomf?.let { it.stateWithColor(device, StateColorEnum.TempUnit) }
        heating_temperature?.let { it.stateWithColor(device, StateColorEnum.Temp) }
        water_temperature?.let { it.stateWithColor(device, StateColorEnum.Temp) }
        device_name?.let { it.stateWithColor(device, StateColorEnum.NAME) }
        roomMsgTv?.let { it.stateWithColor(device, StateColorEnum.ROOMTOGGLE) }

        // True only when the heating text exists and has no '-'. A missing heating view also
        // counts as a placeholder, so topf is still recoloured.
        val heatOnline = heating_temperature?.text?.contains('-')?.not() ?: false
        //设备不在线时，颜色不改变
        if (heatOnline.not() &&device!=StateDevice.OFFLINE) {
            heating_temperature?.setTextColor(
                ContextCompat.getColor(
                    c,
                    2131099780
                )
            )
            topf?.setTextColor(
                ContextCompat.getColor(
                    c,
                    2131099780
                )
            )
        }

        val waterOnline = water_temperature?.text?.contains('-')?.not() ?: false
        //设备不在线时，颜色不改变 同上
        if (waterOnline.not()&&device!=StateDevice.OFFLINE) {
            water_temperature?.setTextColor(
                ContextCompat.getColor(
                    c,
                    2131099780
                )
            )
            bottomf?.setTextColor(
                ContextCompat.getColor(
                    c,
                    2131099780
                )
            )
        }


    }

    /**
     * Puts the row into the fault look: a fault label, placeholder values in a fixed colour, and
     * standby icons. heatingBurningControl "31" selects the alternative heating icon.
     */
    fun setFault(data: DeviceEntity) {
        device_mode?.visibility = View.VISIBLE
        device_mode?.setTextColor(ContextCompat.getColor(c, 2131099735))
        device_mode?.text = "设备故障"
        water_temperature?.text = " - -"
        heating_temperature?.text = " - -"
        water_temperature?.setTextColor(ContextCompat.getColor(c, 2131100272))
        heating_temperature?.setTextColor(ContextCompat.getColor(c, 2131100272))
        water_icon?.setImageResource(2131231607)
        if (data.heatingBurningControl != "31") {

            heating_icon?.setImageResource(2131231120)
        } else {

            heating_icon?.setImageResource(2131231438)
        }
        topf?.setTextColor(ContextCompat.getColor(c, 2131100272))
        // G56 families keep whatever unit text topf already shows. Other families get C when
        // isOK(temperatureUnit) is true and F otherwise, including null.
        if (data.classID != Product.G56.classId && data.classID != Product.G56_ZR.classId) {
            topf?.text =
                if (isOK(data.temperatureUnit) == true) RingThermometerViewPlus.ThermometerUnit.C.unit else RingThermometerViewPlus.ThermometerUnit.F.unit
        }
        bottomf?.setTextColor(ContextCompat.getColor(c, 2131100272))

    }

    /**
     * C66L family: the image is chosen by exact classID. The mode name applies only when power is
     * "01". Otherwise it is "关机".
     */
    fun bindC66L(data: DeviceEntity, it: FaultCodeG?) {

        product_img?.setImageResource(
            if (data.classID == Product.C66L_CRL1.classId) 2131231354
            else 2131231353
        )

        // Only the first two characters are compared. A non-null value shorter than two characters
        // throws.
        val reserved = data.hotWaterReservationMode?.substring(0, 2)
        val isReserved = (reserved == "01")
        val tmpC = data.temporaryCycleInsulationSetting == "AA"

        device_mode?.let {
            val name = when {
                data.power == "01" -> {
                    // When summerWinter is "55", the name combines hot-water reservation and
                    // temporaryCycleInsulationSetting "AA". Both together give "循环预约 一键循环",
                    // neither gives "夏季普通".
                    if (data.summerWinter == "55") {
                        if (isReserved && tmpC) {
                            "循环预约 一键循环"
                        } else if (isReserved) {
                            "循环预约"
                        } else if (tmpC) {
                            "一键循环"
                        } else "夏季普通"
                    } else {
                        // Otherwise a single base name is picked by priority: outdoorMode "AA",
                        // then heating reservation "01", then ecoMode "AA", then rapidHeating
                        // "AA".
                        var text = if (data.outdoorMode == "AA") {
                            "采暖外出"
                        } else {
                            val reserved1 = data.heatingReservationMode?.substring(0, 2)
                            if (reserved1 == "01") {
                                "采暖预约"
                            } else {
                                if (data.ecoMode == "AA") {
                                    "采暖节能"
                                } else {
                                    if (data.rapidHeating == "AA") {
                                        "快速采暖"
                                    } else
                                        "冬季普通"
                                }
                            }
                        }
                        // Rapid heating is appended to a reservation or eco name. For example,
                        // reservation "01" with rapidHeating "AA" gives "采暖预约 快速采暖". When the base
                        // is already "快速采暖" nothing is appended, because neither condition held.
                        if (data.rapidHeating == "AA") {
                            val reserved1 = data.heatingReservationMode?.substring(0, 2)
                            if (reserved1 == "01" || data.ecoMode == "AA") {
                                text = "$text 快速采暖"
                            }
                        }
                        text
                    }
                }
                else -> {
                    "关机"
                }
            }
            it.text = name
        }
        topf?.text = RingThermometerViewPlus.ThermometerUnit.C.unit
        // heatingTempSetting is forced non-null here, so a null value throws before anything below
        // runs.
        heating_temperature?.text = getTemp(data.heatingTempSetting!!)
        bottomf?.text = RingThermometerViewPlus.ThermometerUnit.C.unit
        water_temperature?.text = getTemp(data.hotWaterTempSetting)


        // A null fault record fails the isControl == false test, so an offline device without a
        // fault lookup result shows offline placeholders rather than the fault look.
        if (data.online != "1") {
            device_mode?.visibility = View.GONE
            if (it?.isControl == false) {
                setFault(data)
            } else {
                water_temperature?.text = " - -"
                heating_temperature?.text = " - -"
                water_icon?.setImageResource(2131231603)
                heating_icon?.setImageResource(2131231117)
                topf?.visibility = View.VISIBLE
            }
        } else {
            device_mode?.visibility = View.VISIBLE
            if (it?.isControl == false) {
                setFault(data)
            } else if (data.power == "00")/*power=00 关机*/ {
                water_temperature?.text = " - -"
                heating_temperature?.text = " - -"
                water_icon?.setImageResource(2131231607)
                heating_icon?.setImageResource(2131231120)
                topf?.visibility = View.VISIBLE
            } else {

                water_icon?.setImageResource(2131231608)
                heating_icon?.setImageResource(2131231121)
                //需求 ：50度开始提示，变成红色显示
                if (water_temperature?.text.toString()
                        .toInt() >= 50
                ) water_temperature?.setTextColor(
                    Color.parseColor(
                        "#FF4D4D"
                    )
                )
                //summerWinter==55时为夏季，剔除采暖
                if (data.summerWinter == "55") {
                    heating_icon?.setImageResource(2131231120)
                    heating_temperature?.text = " - -"
                    heating_temperature?.setTextColor(
                        ContextCompat.getColor(
                            c,
                            2131100272
                        )
                    )
                    topf?.setTextColor(ContextCompat.getColor(c, 2131100272))
                } else {
                    // When outdoorMode is "AA", "Lo" replaces the number and the unit label is
                    // hidden, since "Lo" has no unit.
                    if (data.outdoorMode == "AA") {
                        heating_icon?.setImageResource(2131231121)
                        heating_temperature?.text = "Lo"
                        heating_temperature?.setTextColor(
                            ContextCompat.getColor(
                                c,
                                2131100272
                            )
                        )
                        topf?.visibility = View.GONE
                    } else {
                        topf?.visibility = View.VISIBLE
                        heating_temperature?.setTextColor(
                            ContextCompat.getColor(c, 2131100274)
                        )
                    }
                }
            }
        }
    }

    /**
     * OT family: the values are hex strings. Bit 7 of operationMode hides the heating value;
     * otherwise "2D" would show as 45. This binder leaves unit labels and mode visibility as they
     * were.
     */
    fun bindOt(data: DeviceEntity, it: FaultCodeG?) {
        product_img?.setImageResource(2131231382)
        if (data.online == "1") {
            heating_icon?.setImageResource(2131231120)
            device_mode?.text =""
            var b7 = checkBitQ85(data.operationMode, 7)
            when (b7) {
                true -> {
                    heating_temperature?.text = "- -"
                }
                false -> {
                    heating_icon?.setImageResource(2131231121)
                    heating_temperature?.text = data.heatingTempSetting?.toInt(16)?.toString()
                }
            }
            // Hot water always shows when online. For example, "37" becomes 55, which reaches the
            // 50 alert threshold.
            water_temperature?.text = data.hotWaterTempSetting.toInt(16).toString()
            water_icon?.setImageResource(2131231608)
            //需求 ：50度开始提示，变成红色显示
            if (water_temperature?.text.toString()
                    .toInt() >= 50
            ) water_temperature?.setTextColor(
                ContextCompat.getColor(
                    c,
                    2131099735
                )
            )
        } else {
            heating_temperature?.text = "- -"
            water_temperature?.text = "- -"
            heating_icon?.setImageResource(2131231117)
            water_icon?.setImageResource(2131231603)
        }

    }

    /**
     * Q85 and Q86 share one image; every other device routed here, including Q55 and unknown
     * classIDs, uses the other.
     */
    fun bindQ85(data: DeviceEntity, it: FaultCodeG?) {
        product_img?.setImageResource(
            when {
                data.classID == Product.Q85.classId -> 2131231384
                data.classID == Product.Q86.classId -> 2131231384
                else -> 2131231381
            }

        )
        // The mode name is picked by bit priority: 23, then 8, then 16 or 17, otherwise "关机". For
        // example, bits 8 and 16 both set give "快速采暖".
        device_mode?.text =
            when {
                checkBitQ85(data.operationMode, 23) -> {
                    "外出模式"
                }

                checkBitQ85(data.operationMode, 8) -> {
                    "快速采暖"
                }

                checkBitQ85(data.operationMode, 16) || checkBitQ85(
                    data.operationMode, 17
                ) -> {
                    "普通模式"
                }
                else -> {
                    "关机"
                }
            }
        topf?.text =
            if (isOK(data.temperatureUnit) == true) RingThermometerViewPlus.ThermometerUnit.C.unit else RingThermometerViewPlus.ThermometerUnit.F.unit

        // Bit 23 replaces the heating number with "Lo" and clears the unit. Otherwise the unit
        // follows isOK and heatingTempSetting is parsed as hex.
        val setLo = checkBitQ85(data.operationMode, 23)
        if (setLo) {
            topf?.text = ""
            heating_temperature?.text = "Lo"
        } else {
            topf?.text =
                if (isOK(data.temperatureUnit) == true) RingThermometerViewPlus.ThermometerUnit.C.unit else RingThermometerViewPlus.ThermometerUnit.F.unit
            heating_temperature?.text = data.heatingTempSetting?.toInt(16)?.toString()
        }
        bottomf?.text =
            if (isOK(data.temperatureUnit) == true) RingThermometerViewPlus.ThermometerUnit.C.unit else RingThermometerViewPlus.ThermometerUnit.F.unit
        // A hot-water value of 0xFF does not set the text at all, so the view keeps its earlier
        // text until a later branch overwrites it.
        if (data.hotWaterTempSetting.toInt(16) != 0xFF) {
            water_temperature?.text = data.hotWaterTempSetting.toInt(16).toString()
        }

        if (data.online != "1") {
            if (it?.isControl == false) {
                setFault(data)
            } else {
                water_temperature?.text = " - -"
                heating_temperature?.text = " - -"
                water_icon?.setImageResource(2131231603)
                if (data.heatingBurningControl != "31") {
                    heating_icon?.setImageResource(2131231117)
                } else {
                    heating_icon?.setImageResource(2131231436)
                }
                topf?.text =
                    if (isOK(data.temperatureUnit) == true) RingThermometerViewPlus.ThermometerUnit.C.unit else RingThermometerViewPlus.ThermometerUnit.F.unit
            }
        } else {
            if (it?.isControl == false) {
                setFault(data)
            } else {
                // Hot water counts as active when the first reservation byte is 0x01 or bit 17 is
                // set. A 0xFF setting still shows a placeholder.
                val hotWaterReserved =
                    data.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0x01
                if (hotWaterReserved || checkBitQ85(data.operationMode, 17)/*热水等*/) {
                    if (data.hotWaterTempSetting.toInt(16) != 0xFF) {
                        val wSetting = water_temperature?.text?.toString()?.toInt() ?: 0
                        val color =
                            if (wSetting < if (isOK(data.temperatureUnit) == true) 50 else 125) {
                                ContextCompat.getColor(c, 2131100274)
                            } else {
                                ContextCompat.getColor(c, 2131099735)
                            }
                        water_temperature?.setTextColor(color)

                        water_icon?.setImageResource(2131231608)
                        bottomf?.setTextColor(
                            ContextCompat.getColor(
                                c,
                                2131099697
                            )
                        )
                    } else {
                        water_temperature?.setTextColor(
                            ContextCompat.getColor(
                                c,
                                2131100272
                            )
                        )
                        water_icon?.setImageResource(2131231607)
                        water_temperature?.text = " - -"
                        bottomf?.setTextColor(
                            ContextCompat.getColor(
                                c,
                                2131100272
                            )
                        )
                    }
                } else {
                    water_temperature?.setTextColor(
                        ContextCompat.getColor(
                            c,
                            2131100272
                        )
                    )
                    water_icon?.setImageResource(2131231607)
                    water_temperature?.text = " - -"
                    bottomf?.setTextColor(ContextCompat.getColor(c, 2131100272))

                }

                // Heating counts as active on bit 16 or a first heating-reservation byte of 1. A
                // "Lo" value set above gets its own colour instead of the normal value colour.
                val c66lHeating = checkBitQ85(data.operationMode, 16)/*采暖等待*/
                if (c66lHeating || data.heatingReservationMode?.substring(0, 2)?.toInt(16) == 1) {
                    heating_temperature?.let {
                        if (it.text == "Lo") {
                            it.setTextColor(ContextCompat.getColor(c, 2131099697))
                        } else {
                            it.setTextColor(ContextCompat.getColor(c, 2131100274))
                        }
                    }
                    heating_icon?.setImageResource(2131231121)

                    topf?.setTextColor(ContextCompat.getColor(c, 2131099697))
                } else {
                    heating_temperature?.setTextColor(
                        ContextCompat.getColor(
                            c,
                            2131100272
                        )
                    )
                    heating_icon?.setImageResource(2131231120)
                    heating_temperature?.text = " - -"
                    topf?.setTextColor(ContextCompat.getColor(c, 2131100272))

                }
            }
        }
    }

    /**
     * Reached from onBind for an exact G55 classID. The GBoiler branch names modes from checkBit
     * bits 7 and 8; any other classID uses getOperationModeName.
     */
    @SuppressLint("SetTextI18n")
    fun bind(data: DeviceEntity, it: FaultCodeG?) {

        product_img?.setImageResource(2131231375)

        device_mode?.text = when (data.classID) {
            Product.GBoiler.classId -> {
                when {
                    checkBit(data.operationMode, 7) -> {
                        "外出模式"
                    }
                    checkBit(data.operationMode, 8) -> {
                        "快速采暖"
                    }
                    else -> {
                        "普通模式"
                    }
                }
            }
            else
            -> {
                data.operationMode.getOperationModeName()
            }
        }

        // G55 reads the HES setting when operationMode is "B" or "4B", and the NM setting
        // otherwise, with a fixed C unit. Other classIDs parse heatingTempSetting as hex, with the
        // unit from isOK.
        heating_temperature?.let {
            val temp = when {
                data.classID == Product.G55.classId -> {
                    topf?.text = RingThermometerViewPlus.ThermometerUnit.C.unit
                    getTemp(
                        if (data.operationMode == "B" || data.operationMode == "4B")
                            data.heatingTempSettingHES
                        else data.heatingTempSettingNM
                    )
                }
                else -> {
                    topf?.text =
                        if (isOK(data.temperatureUnit) == true) RingThermometerViewPlus.ThermometerUnit.C.unit else RingThermometerViewPlus.ThermometerUnit.F.unit
                    data.heatingTempSetting?.toInt(16)?.toString()
                }
            }
            it.text = temp
        }

        // Only the exact classID literal goes through getTemp with a fixed C unit. Any other
        // classID parses hotWaterTempSetting as hex.
        water_temperature?.let {
            val temp = when (data.classID) {
                "0F060G55" -> {
                    bottomf?.text = RingThermometerViewPlus.ThermometerUnit.C.unit
                    getTemp(data.hotWaterTempSetting)
                }
                else -> {
                    bottomf?.text =
                        if (isOK(data.temperatureUnit) == true) RingThermometerViewPlus.ThermometerUnit.C.unit else RingThermometerViewPlus.ThermometerUnit.F.unit
                    data.hotWaterTempSetting.toInt(16).toString()
                }
            }
            it.text = temp
        }

        // Online with operationMode not "0" is the running case. A fault record with isControl
        // false still wins.
        if (data.online == "1" && data.operationMode != "0") {
            if (it?.isControl == false) {
                setFault(data)
            } else {

                heating_icon?.setImageResource(2131231121)
                //需求 ：50度开始提示，变成红色显示
                if (water_temperature?.text.toString()
                        .toInt() >= 50
                ) water_temperature?.setTextColor(
                    Color.parseColor(
                        "#FF4D4D"
                    )
                )
                //房间温度设定状态显示
                if (data.heatingBurningControl == "31" /*房间温度设定状态*/) {
                    heating_temperature?.text =
                        getTemp(
                            if (data.operationMode == "B" || data.operationMode == "4B")
                                data.roomTempSettingHES
                            else data.roomTempSettingNM
                        )
                    heating_icon?.setImageResource(2131231439)
                }

                when {
                    data.operationMode == "1" ||
                            data.operationMode == "5" -> {
                        heating_icon?.setImageResource(2131231120)
                        heating_temperature?.text = " - -"
                    }
                    data.operationMode == "13"
                            || data.operationMode == "53" -> {
                        heating_temperature?.text = "Lo"
                        topf?.visibility = View.GONE
                    }
                    else -> {
                        topf?.visibility = View.VISIBLE
                    }
                }
            }
        } else if (it?.isControl == false && data.operationMode == "0") {
            setFault(data)
        } else if (data.online == "0") {
            water_temperature?.text = " - -"
            heating_temperature?.text = " - -"
            water_icon?.setImageResource(2131231603)
            if (data.heatingBurningControl != "31") {
                heating_icon?.setImageResource(2131231117)
            } else {
                heating_icon?.setImageResource(2131231436)
            }
        } else {
            water_temperature?.text = " - -"
            heating_temperature?.text = " - -"
            water_icon?.setImageResource(2131231607)
            if (data.heatingBurningControl != "31") {
                heating_icon?.setImageResource(2131231120)
            } else {
                heating_icon?.setImageResource(2131231438)
            }
        }
    }

    /**
     * G56 and G56_ZR: stateDev is reassigned from isDeviceOn and the online flag, which replaces
     * the value onBind chose.
     */
    @SuppressLint("SetTextI18n")
    fun bindG56(data: DeviceEntity, it: FaultCodeG?) {
        stateDev = if (isDeviceOn(data)) {
            StateDevice.ON
        } else if (data.online != "1") {
            StateDevice.OFFLINE
        } else {
            StateDevice.OFF
        }
        product_img?.setImageResource(when (data.classID) {
            Product.G56.classId -> {
                2131231371

            }
            else -> {
                2131231372
            }
        })
        device_mode?.let {
            val name = when {
                // Only online "0" clears the name. Any other non-"1" value still goes on to the
                // bit checks.
                data.online == "0" -> ""
                checkBitQ85(data.operationMode, 0) -> {

                    // rapidBit and rapidBitAlone test the same bit.
                    val rapidBit = checkBitQ85(data.operationMode, 6)
                    val ecoBit = checkBitQ85(data.operationMode, 3)
                    val awayBit = checkBitQ85(data.operationMode, 4)
                    val normalBit = checkBitQ85(data.operationMode, 1)
                    val rapidBitAlone = checkBitQ85(data.operationMode, 6)

                    // Combined names come first, so bits 0, 3 and 6 together give "节能模式 快速采暖". Eco
                    // wins over away when both are set without rapid.
                    when {
                        rapidBit&&ecoBit ->
                            "节能模式 快速采暖"
                        rapidBit&&awayBit ->
                            "外出模式 快速采暖"
                        ecoBit ->
                            "节能模式"
                        awayBit ->
                            "外出模式"

                        rapidBitAlone ->
                            "快速采暖"
                        normalBit ->
                            "普通模式"
                        else -> ""

                    }
                }

                else -> {
                    "关机"
                }
            }
            it.text = name
        }
        // For this family the mode line stays visible even when offline; its text is empty then.
        device_mode?.visibility=View.VISIBLE

        val onLine = data.online == "1"
        if (onLine) {

            if (it?.isControl == false) {
                setFault(data)
            } else {
                // Bit 0 means powered and bit 1 heating. Bit 3 selects HES over NM, and bit 4
                // shows "Lo" with the unit hidden in either case.
                if (checkBitQ85(data.operationMode, 0)) {//开机
                    if (checkBitQ85(data.operationMode, 1)) {//采暖中
                        heating_icon?.setImageResource(2131231121)
                        if (checkBitQ85(data.operationMode, 3)) {//采暖节能模式
                            val setLo = checkBitQ85(data.operationMode, 4)
                            if (setLo) {
                                topf?.visibility = View.GONE
                                heating_temperature?.text = "Lo"
                            } else {
                                topf?.visibility = View.VISIBLE
                                heating_temperature?.text =
                                    getTemp(data.heatingTempSettingHES)
                            }
                        } else {
                            val setLo = checkBitQ85(data.operationMode, 4)
                            if (setLo) {
                                topf?.visibility = View.GONE
                                heating_temperature?.text = "Lo"
                            } else {
                                topf?.visibility = View.VISIBLE
                                heating_temperature?.text =
                                    getTemp(data.heatingTempSettingNM)
                            }
                        }
                        heating_temperature?.setTextColor(
                            ContextCompat.getColor(
                                c,
                                2131100274
                            )
                        )
                        bottomf?.setTextColor(ContextCompat.getColor(c, 2131100274))
                        water_icon?.setImageResource(2131231608)
                        water_temperature?.text = getTemp(data.hotWaterTempSetting)
                        // The threshold here is 50 on the getTemp result, whatever the unit. A
                        // result that is not numeric throws.
                        if (getTemp(data.hotWaterTempSetting).toInt() >= 50
                        ) water_temperature?.setTextColor(ContextCompat.getColor(c, 2131099735)) else water_temperature?.setTextColor(
                            ContextCompat.getColor(c, 2131100274)
                        )
                        topf?.setTextColor(ContextCompat.getColor(c, 2131100274))
                    } else {
                        heating_icon?.setImageResource(2131231120)
                        heating_temperature?.text = " - -"
                        heating_temperature?.setTextColor(
                            ContextCompat.getColor(
                                c,
                                2131100272
                            )
                        )
                        bottomf?.setTextColor(ContextCompat.getColor(c, 2131100274))
                        water_icon?.setImageResource(2131231608)
                        if (getTemp(data.hotWaterTempSetting).toInt() >= 50) {
                            water_temperature?.setTextColor(
                                ContextCompat.getColor(
                                    c,
                                    2131099735
                                )
                            )
                        } else {
                            water_temperature?.setTextColor(
                                ContextCompat.getColor(
                                    c,
                                    2131100274
                                )
                            )
                        }
                        topf?.visibility = View.VISIBLE
                        water_temperature?.text = getTemp(data.hotWaterTempSetting)
                        topf?.setTextColor(ContextCompat.getColor(c, 2131100272))
                    }
                } else {
                    // Online but not powered: both values become placeholders, with the inactive
                    // colour on values and units.
                    water_temperature?.text = " - -"
                    heating_temperature?.text = " - -"
                    water_icon?.setImageResource(2131231607)
                    heating_icon?.setImageResource(2131231120)
                    water_temperature?.setTextColor(
                        ContextCompat.getColor(
                            c,
                            2131100272
                        )
                    )
                    heating_temperature?.setTextColor(
                        ContextCompat.getColor(
                            c,
                            2131100272
                        )
                    )
                    topf?.setTextColor(ContextCompat.getColor(c, 2131100272))
                    bottomf?.setTextColor(ContextCompat.getColor(c, 2131100272))

                }
            }

        } else {

            // Offline: offline icons plus the inactive colour on both values and both unit labels.
            water_temperature?.text = " - -"
            heating_temperature?.text = " - -"
            water_icon?.setImageResource(2131231603)
            heating_icon?.setImageResource(2131231117)
            water_temperature?.setTextColor(
                ContextCompat.getColor(
                    c,
                    2131100272
                )
            )
            heating_temperature?.setTextColor(
                ContextCompat.getColor(
                    c,
                    2131100272
                )
            )
            topf?.setTextColor(ContextCompat.getColor(c, 2131100272))
            bottomf?.setTextColor(ContextCompat.getColor(c, 2131100272))
        }
    }

    /**
     * Reached from onBind for devices whose shadowClassId is GBoiler. The mode names come from
     * checkBit bits 7 and 8 when the classID equals GBoiler's.
     */
    fun bindGBoilder(data: DeviceEntity, it: FaultCodeG?) {


        product_img?.setImageResource(2131231375)
        device_mode?.text = when (data.classID) {
            Product.GBoiler.classId -> {
                when {
                    checkBit(data.operationMode, 7) -> {
                        "外出模式"
                    }
                    checkBit(data.operationMode, 8) -> {
                        "快速采暖"
                    }
                    else -> {
                        "普通模式"
                    }
                }
            }
            else
            -> {
                data.operationMode.getOperationModeName()
            }
        }

        // The classID literal is checked before bit 7. Bit 7 gives "Lo" with an empty unit;
        // otherwise hex parsing is used, for example "28" gives 40.
        heating_temperature?.let {
            val temp = when {
                data.classID == "0F060G55" -> {
                    topf?.text = RingThermometerViewPlus.ThermometerUnit.C.unit
                    getTemp(
                        if (data.operationMode == "B" || data.operationMode == "4B")
                            data.heatingTempSettingHES
                        else data.heatingTempSettingNM
                    )
                }
                checkBit(data.operationMode, 7) -> {
                    topf?.text =""
                    "Lo"
                }
                else -> {
                    topf?.text =
                        if (isOK(data.temperatureUnit) == true) RingThermometerViewPlus.ThermometerUnit.C.unit else RingThermometerViewPlus.ThermometerUnit.F.unit
                    data.heatingTempSetting?.toInt(16)?.toString()
                }
            }
            it.text = temp
        }

        water_temperature?.let {
            val temp = when (data.classID) {
                "0F060G55" -> {
                    bottomf?.text = RingThermometerViewPlus.ThermometerUnit.C.unit
                    getTemp(data.hotWaterTempSetting)
                }
                else -> {
                    bottomf?.text =
                        if (isOK(data.temperatureUnit) == true) RingThermometerViewPlus.ThermometerUnit.C.unit else RingThermometerViewPlus.ThermometerUnit.F.unit
                    data.hotWaterTempSetting.toInt(16).toString()
                }
            }
            it.text = temp
        }

        // Offline placeholders here use a colour different from the other binders, applied to both
        // values and both units.
        if (data.online != "1") {
            if (it?.isControl == false) {
                setFault(data)
            } else {
                water_temperature?.text = " - -"
                heating_temperature?.text = " - -"
                water_temperature?.setTextColor(ContextCompat.getColor(c, 2131100280))
                heating_temperature?.setTextColor(
                    ContextCompat.getColor(
                        c,
                        2131100280
                    )
                )
                water_icon?.setImageResource(2131231603)
                if (data.heatingBurningControl != "31") {
                    heating_icon?.setImageResource(2131231117)
                } else {
                    heating_icon?.setImageResource(2131231436)
                }
                topf?.setTextColor(ContextCompat.getColor(c, 2131100280))
                bottomf?.setTextColor(ContextCompat.getColor(c, 2131100280))
            }
        } else {
            if (it?.isControl == false) {
                setFault(data)
            } else {

                val hotWaterReserved =
                    data.hotWaterReservationMode?.substring(0, 2)?.toInt(16) == 0x01
                // && binds tighter than ||, so the test reads: reserved, OR (bit 1 AND (bit 14 OR
                // NOT bit 12)). For example, bits 1 and 12 set with 14 clear is inactive unless
                // reserved.
                if (hotWaterReserved || checkBit(data.operationMode, 1) &&
                    (checkBit(data.operationMode, 14) || !checkBit(data.operationMode, 12))
                ) {
                    // Parses the hex value written above. The alert threshold is 50 when isOK is
                    // true, 125 otherwise.
                    val wSetting = water_temperature?.text?.toString()?.toInt() ?: 0
                    val color =
                        if (wSetting < if (isOK(data.temperatureUnit) == true) 50 else 125) {
                            ContextCompat.getColor(c, 2131100274)
                        } else {
                            ContextCompat.getColor(c, 2131099735)
                        }
                    water_temperature?.setTextColor(color)

                    water_icon?.setImageResource(2131231608)
                    bottomf?.setTextColor(
                        ContextCompat.getColor(
                            c,
                            2131099697
                        )
                    )


                } else {
                    water_temperature?.setTextColor(
                        ContextCompat.getColor(
                            c,
                            2131100272
                        )
                    )
                    water_icon?.setImageResource(2131231607)
                    water_temperature?.text = " - -"
                    bottomf?.setTextColor(ContextCompat.getColor(c, 2131100272))

                }

                // Here heating counts as active on checkBit bit 0 or a first heating-reservation
                // byte of 1. A "Lo" value keeps its own colour.
                val c66lHeating = checkBit(data.operationMode, 0)/*采暖等待*/
                if (c66lHeating || data.heatingReservationMode?.substring(0, 2)?.toInt(16) == 1) {
                    heating_temperature?.let {
                        if (it.text == "Lo") {
                            it.setTextColor(ContextCompat.getColor(c, 2131099697))
                        } else {
                            it.setTextColor(ContextCompat.getColor(c, 2131100274))
                        }
                    }
                    heating_icon?.setImageResource(2131231121)

                    topf?.setTextColor(ContextCompat.getColor(c, 2131099697))
                } else {
                    heating_temperature?.setTextColor(
                        ContextCompat.getColor(
                            c,
                            2131100272
                        )
                    )
                    heating_icon?.setImageResource(2131231120)
                    heating_temperature?.text = " - -"
                    topf?.setTextColor(ContextCompat.getColor(c, 2131100272))

                }
            }
        }
    }
}
