/*
 * Bottom-sheet dialog that shows and toggles one reservation setting of a device: heating when
 * type is 1, hot water for any other value. setDevice and setType must be called before the view
 * is created, because onViewCreated picks the title from type and passes the device to setState.
 * setState reads the stored mode string, sets the switch after a delay and labels the preset. Its
 * listeners send commands only after a user touch. The read button asks DataPusher to fetch the
 * current mode for the chosen type.
 */
package com.pelralia.rinnai.furnace.ui.control

import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.service.getDeviceService
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.control.gbuilder.DataPusher
import com.pelralia.rinnai.furnace.util.MQTTHelper
import com.pelralia.rinnai.ripple.view.control.BottomSheetDialog
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.xingxing.uikit.util.toJson
import io.reactivex.functions.Consumer

class C66LReservation : BottomSheetDialog() {
    private var switch_compat_button:SwitchCompat? = null
    private var typeTv:TextView? = null

    private var device: DeviceEntity? = null
    fun setDevice(entity: DeviceEntity?) {
        device = entity
    }

    /**
     * 1 selects the heating fields and DataPusher calls; every other value selects the hot-water
     * ones.
     */
    private var type = 0
    fun setType(value: Int) {
        type = value
    }

    /**
     * Null when no device is set; characters 0–1 drive the switch state and characters 2–3 the
     * preset label in setState.
     */
    private fun getModeStr():String?{
        return if(type == 1)device?.heatingReservationMode else device?.hotWaterReservationMode
    }

    override fun layoutId() = R.layout.dialog_c66l_reservation
    override fun onViewCreated(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = if (type == 1) {
            "采暖预约设定"
        } else {
            "循环预约设定"
        }

        typeTv = view.findViewById(R.id.tv_c66_type)
        switch_compat_button = view.findViewById<SwitchCompat?>(R.id.switch_compat_button)

        view.findViewById<View>(R.id.tv_c66_read).setOnClickListener {
            device?.let { entity ->
                if (type == 1) {
                    DataPusher.instance.heatingReservationMode(entity, requireContext(), "c66_heatingReservationMode")
                }else{
                    DataPusher.instance.hotWaterReservationMode(entity, requireContext(), "c66_hotWaterReservationMode")
                }
            }
        }
        activity as C66LControlActivity
        device?.let {
            setState(it)
        }
    }

    /**
     * Publishes the ENL list with the device's auth code and C66L class id to the device's "set"
     * topic; device must be non-null or the !! calls throw. The completion lambda ignores its
     * result.
     */
    private fun devicePubEnlsData(enlList:List<ENL>){
        MQTTHelper.getInstance()?.publish(
            getTopic(
                device!!.mac,
                "set"
            ),
            MQTTBean.postEnlsData(device!!.authCode, enlList, fid = Product.C66L.classId).toJson()
        ) { }
    }

    fun setState(entity: DeviceEntity) {
        device = entity
        // The tag acts as a flag: false while the code sets the checked state, true once a touch
        // starts, so programmatic changes publish nothing.
        switch_compat_button?.tag = false

        Log.e("getModeStr" , getModeStr()?.substring(0,2).toString())
        Handler().postDelayed({
            // Runs 200 ms later with the mode as it is then; e.g. "0103" gives "01" and checks the
            // switch, "0003" leaves it off. Throws if the string is shorter than two characters.
            switch_compat_button!!.isChecked = getModeStr()?.substring(0,2) == "01"
        },200)

        switch_compat_button!!.setOnTouchListener { v, event ->
            if(event.action == MotionEvent.ACTION_DOWN){
                switch_compat_button?.tag = true
            }
            // Returning false lets the switch still handle the touch normally.
            false
        }
        switch_compat_button!!.setOnCheckedChangeListener { buttonView, isChecked ->

            if (switch_compat_button?.tag == false){
                return@setOnCheckedChangeListener
            }

            if (type == 1) {
                // Only when turning heating on: the user selection is stored with "55" for both
                // modes, and whichever of ecoMode and outdoorMode is "AA" is published as "55";
                // the list is published even when empty.
                if (isChecked) {
                    getDeviceService().setUserSelectedType(
                        mapOf(Pair("mac" , device!!.mac),Pair("outDoorModeC66L" ,"55"),Pair("ecoModeC66L" ,"55"))).execute(Consumer {
                    })

                    val enls = mutableListOf<ENL>()
                    if (device?.ecoMode  == "AA"){
                        enls.add(ENL("ecoMode" , "55"))
                    }

                    if (device?.outdoorMode == "AA"){
                        enls.add(ENL("outdoorMode" , "55"))
                    }
                    devicePubEnlsData(enls)
                }
                // Sent for both on and off, after any mode publish above.
                DataPusher.instance.heatingReservationSetting(isChecked, device!!,"C66_HEAT_OVEN")

            }else{
                DataPusher.instance.hotWaterReservationSetting(isChecked, device!!,"C66_HOT_WATER")
            }
        }

        val reservationMode = if (type == 1) device!!.heatingReservationMode else device!!.hotWaterReservationMode
        // Shadows the type field; takes characters 2–3, e.g. "0102" gives "02". A null or
        // unmatched value falls to the last label, and a string shorter than four characters
        // throws.
        val type = reservationMode?.substring(2, 4)
        typeTv?.setText(
            when (type) {
                "01" -> "标准型"
                "02" -> "上班族"
                "03" -> "节能型"
                "04" -> "自定义1"
                "05" -> "自定义2"
                else -> "无"
            }
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
