/*
 * Renders HeaterPumperThermostatFragment's thermostats in a RecyclerView where position p shows
 * fragment.selectedItem(p-2). Tapping position 1 starts a bind flow for fragment.masterController.
 * Tapping a thermostat moves fragment.selectedItemPosition, redraws the old and new rows and asks
 * the fragment to update its UI. The selection is kept only in the fragment, so each bind reads it
 * again.
 */
package com.pelralia.rinnai.v2.heatpumper

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.control.ControlMainActivity
import com.pelralia.rinnai.furnace.util.netWorkMode
import com.pelralia.rinnai.heating_furnace.room_manage.RoomManageActivity
import com.pelralia.rinnai.thermostat.ui.add.CanBindDeviceActivity
import com.pelralia.rinnai.thermostat.ui.add.SetSuccessThermostatActivity
import com.pelralia.rinnai.v2.util.showAddDeviceDialog
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import io.reactivex.functions.Consumer

// Item 0 and the last item are hidden spacers, item 1 is the "add thermostat" entry,
// the rest show the thermostats of fragment.data.
class HeaterPumperThermostatAdapter(private val layoutInflater: LayoutInflater, private val fragment: HeaterPumperThermostatFragment):RecyclerView.Adapter<HpHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HpHolder {
        // Uses the fragment's recycle_view only as the parent for layout params, without
        // attaching; throws if the fragment has no view.
        val holder = HpHolder(layoutInflater.inflate(R.layout.item_thermostat,fragment.view!!.findViewById<RecyclerView>(R.id.recycle_view),false))
        // Only position 1 gets view type 1 (see getItemViewType), so each holder is given exactly
        // one of the two click behaviours.
        if (viewType == 1){
            holder.icon.setColorFilter(Color.TRANSPARENT)
            holder.contenView.setOnClickListener {
                // Read at click time because the holder may have been rebound; the equality check
                // also skips a holder that has no adapter position.
                val position = holder.absoluteAdapterPosition
                if (position == 1){
                    if (fragment.deviceModel.isVirtual()){
                        (fragment.activity as BaseActivityV2).showToast("虚拟体验设备不能执行此项操作")
                    }else{
                        fragment.masterController?.let {m->
                            if (m.sharePerson.isEmpty()) {
                                // Owned controllers with kControllerNumber 0 go to room
                                // management; any other value fetches the list of bindable
                                // devices.
                                if (m.kControllerNumber == 0) {
                                    RoomManageActivity.show(fragment.requireActivity(), m.mac)
                                } else {
                                    deviceService.getCanBindDeviceList(m.id).netWorkMode(Consumer {
                                        if (it.success) {
                                            // The cast is to a nullable collection, so both null
                                            // data and an empty list show the add-device dialog.
                                            val list = it.data as Collection<*>?
                                            if (list.isNullOrEmpty()) {
                                                showAddDeviceDialog(fragment.requireContext())
                                            }else{
                                                // A non-empty list opens CanBindDeviceActivity only
                                                // for the heat pumper thermostat class; for other
                                                // classes nothing happens.
                                                if (m.classID == Product.HeatPumperThermostat.classId){
                                                    CanBindDeviceActivity.show(fragment.requireActivity(), it.data!!, m.id)
                                                }
                                            }
                                        }else{
                                            (fragment.requireActivity() as ControlMainActivity).makeToast(it.message)
                                        }
                                    })
                                }
                            }else{
                                (fragment.activity as BaseActivityV2).showToast("被分享设备不能绑定")
                            }
                        }
                    }
                }
            }
        }else{
            holder.contenView.setOnClickListener {
                val position = holder.absoluteAdapterPosition
                // Skips the spacers and the add entry; with 3 thermostats itemCount is 6, so only
                // taps on positions 2 to 4 count.
                if (position > 1 && position < itemCount-1){
                    // The old row is refreshed using the index from before the update (index + 2
                    // gives its adapter position), then the index is replaced and the new row
                    // refreshed.
                    notifyItemChanged(fragment.selectedItemPosition+2)
                    fragment.selectedItemPosition = position - 2
                    notifyItemChanged(position)
                    fragment.masterController?.let {m->
                        fragment.updateUI(m,fragment.selectedItem(fragment.selectedItemPosition))
                    }
                }
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        // Data size plus the leading spacer, the add entry and the trailing spacer; empty data
        // still yields 3 rows.
        return fragment.data.size+2+1
    }

    override fun onBindViewHolder(holder: HpHolder, position: Int) {
        if (position == 0 || position == itemCount-1){
            holder.contenView.visibility = View.GONE
        }else{
            // Visibility is reset on every bind because recycled holders may have been hidden as a
            // spacer or a null item.
            holder.contenView.visibility = View.VISIBLE
            if (position == 1){
                holder.icon.setBackgroundResource(R.drawable.shape_oval_thermostat_bind)
                holder.icon.setImageResource(R.drawable.icon_add_thermostat)
            }else{
                val item = fragment.selectedItem(position-2)
                // A null from selectedItem hides the row but keeps its position.
                if (item == null){
                    holder.contenView.visibility = View.GONE
                }else{
                    // Per-room icon array indices: 0 for the selected row, 1 for an unselected
                    // normal row, 2 for an unselected offline row; a default drawable is used when
                    // roomType has no entry.
                    val roomIcon = SetSuccessThermostatActivity.icons[item.roomType]
                    if (fragment.selectedItemPosition+2 == position){
                        holder.indicator.visibility = View.VISIBLE
                        // Offline, powered-off and errorType "02" thermostats share one look.
                        if (item.isOffline() || item.isPowerOff || item.errorType == "02"){
                            holder.icon.setBackgroundResource(R.drawable.shape_oval_thermostat_normal_gray_icon)
                            holder.icon.setImageResource(roomIcon?.get(0)?: R.drawable.icon_thermostat)
                            return
                        }else{
                            holder.icon.setBackgroundResource(R.drawable.shape_oval_thermostat_normal)
                            holder.icon.setImageResource(roomIcon?.get(0)?: R.drawable.icon_thermostat)
                            return
                        }
                    }else{
                        // INVISIBLE rather than GONE, so the indicator keeps its space on
                        // unselected rows.
                        holder.indicator.visibility = View.INVISIBLE
                        if (item.isOffline() || item.isPowerOff || item.errorType == "02"){
                            holder.icon.setBackgroundResource(R.drawable.shape_oval_thermostat_offline)
                            holder.icon.setImageResource(roomIcon?.get(2)?: R.drawable.icon_thermostat_offline)
                            return
                        }else{
                            holder.icon.setBackgroundResource(R.drawable.shape_oval_thermostat_bind)
                            holder.icon.setImageResource(roomIcon?.get(1)?: R.drawable.icon_thermostat_normal)
                            return
                        }
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 1){
            1
        }else{
            0
        }
    }


}
