/*
 * Extension functions that let ControlMainActivity build and bind list rows for heating devices.
 * The create step inflates the row and adds a shadow. The bind step looks up linked thermostats,
 * passes them to the holder, and sets a click that opens the control screen for the device's class
 * ID. Binding casts to ViewHolder, so it expects a holder made by the create step.
 */
package com.pelralia.rinnai.heating_furnace

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.addRectShadow
import com.pelralia.rinnai.furnace.ui.control.C66LControlActivity
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.ui.control.DeviceControlActivity
import com.pelralia.rinnai.furnace.ui.control.G56ControlActivity
import com.pelralia.rinnai.furnace.ui.control.OtRemoteControlActivity
import com.pelralia.rinnai.furnace.ui.control.Q85ControlActivity
import com.pelralia.rinnai.furnace.ui.control.gbuilder.GBuilderActivity
import com.pelralia.xingxing.uikit.parseLayout
import com.pelralia.xingxing.uikit.util.singleClick

fun ControlMainActivity.createViewHeatingFurnace(parent: ViewGroup) : ViewHolder{
    val layout = parseLayout(parent, R.layout.item_control_device)
    addRectShadow(layout.findViewById<ConstraintLayout>(R.id.deviceCsl), ContextCompat.getColor(this, R.color.shadow), dy = 1)
    return ViewHolder(layout)
}

fun ControlMainActivity.bindViewHeatingFurnace(mHolder: RecyclerView.ViewHolder, data: DeviceEntity?) {
    if(data != null){
        val holder = mHolder as ViewHolder
        // childMac is split on commas, so "A,B" queries thermostats for both A and B. A null or
        // empty childMac skips the query, and onBind receives null.
        val liveData = if(data.childMac.isNullOrEmpty()){
            null
        }else{
            // The double-bang calls throw if the database instance or its DAO is null.
            RinnaiDatabase.INSTANCE!!.deviceDao()!!.findBindThermostat(data.childMac?.split(',') ?: emptyList())
        }
        holder.onBind(this@bindViewHeatingFurnace, data, liveData)
        holder.itemView.setOnClickListener {
            singleClick {
                // Only online == "1" opens a control screen. Any other value, including null,
                // shows the disconnect toast.
                if (data.online == "1") {
                    // The device is written to the shared companion field before the intent is
                    // built and started.
                    ControlMainActivity.clickDevice = data

                    // Class IDs without a dedicated screen fall back to DeviceControlActivity.
                    // Both 0F060001 and 0F060008 open the Q85 screen.
                    val intent = when (data.classID) {

                        "0F060002" -> C66LControlActivity.parseIntent(this@bindViewHeatingFurnace, data.mac, data.authCode)

                        "0F060001", "0F060008" -> Q85ControlActivity.parseIntent(this@bindViewHeatingFurnace, data.mac, data.authCode)

                        "0F06000C" -> G56ControlActivity.parseIntent(this@bindViewHeatingFurnace, data.mac, data.authCode)

                        "0F090009" -> OtRemoteControlActivity.parseIntent(this@bindViewHeatingFurnace, data.mac, data.authCode)

                        "0F060B0B" -> GBuilderActivity.parseIntent(this@bindViewHeatingFurnace, data.mac, data.authCode)

                        else -> DeviceControlActivity.parseIntent(this@bindViewHeatingFurnace, data.mac, data.authCode)

                    }

                    startActivity(intent)

                } else {
                    getString(R.string.disconnect).makeToast()
                }
            }

        }

    }

}
