/*
 * Extension functions on ControlMainActivity that build and fill one thermostat row in a
 * RecyclerView. createViewThermostat inflates the row layout, adds a rectangular shadow and wraps
 * the view in a ThermostatHolder. bindViewThermostat expects that holder: it looks up the fault
 * record for the device's error code and hands both to ThermostatHolder.onBind. It then sets a row
 * click that opens the thermostat control screen for online devices and shows a toast otherwise.
 */
package com.pelralia.rinnai.thermostat.ex

import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.ui.addRectShadow
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.ui.login.FaultManager
import com.pelralia.rinnai.thermostat.ui.ThermostatControlActivity
import com.pelralia.xingxing.uikit.parseLayout
import com.pelralia.xingxing.uikit.util.singleClick

fun ControlMainActivity.createViewThermostat(parent: ViewGroup): ThermostatHolder {
    val v = parseLayout(parent, R.layout.thermostat_listitem_main)
    addRectShadow(v, ContextCompat.getColor(this, R.color.card_shadow_color), 1)
    return ThermostatHolder(v)
}

fun ControlMainActivity.bindViewThermostat(mHolder: RecyclerView.ViewHolder, entity: DeviceEntity?) {
    entity?.let { de ->
        val holder = mHolder as ThermostatHolder
        // The row is filled inside the lookup callback, so onBind receives whatever fault record
        // (possibly null) the lookup yields.
        FaultManager.getInstance().findByCodeG(de.errorCode, "0F090004") {
            holder.onBind(de, it)
        }

        holder.itemView.setOnClickListener {
            singleClick {
                // Only the exact string "1" counts as online; any other value opens nothing.
                if (de.online == "1") {
                    // The tapped device is stored in a shared static field before the control
                    // screen starts.
                    ControlMainActivity.clickDevice = de
                    startActivity(ThermostatControlActivity.parseIntent(this, de.mac, de.authCode))
                } else {
                    makeToast(getString(R.string.device_offline))
                }
            }
        }
    }
}
