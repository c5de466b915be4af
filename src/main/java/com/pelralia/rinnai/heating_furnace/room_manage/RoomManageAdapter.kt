/*
 * Renders a list of DeviceEntity rows, each with a room-type icon, a product icon, a name and an
 * unbind button. The owning activity replaces the whole list through resetData, which redraws
 * every row. Unbind clicks are not handled here: they are passed to the unBind lambda with the row
 * position and its device.
 */
package com.pelralia.rinnai.heating_furnace.room_manage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.thermostat.ui.add.SetSuccessThermostatActivity
import com.pelralia.rinnai.v2.util.IMAGE_RES

class RoomManageAdapter(private val c: Context) : RecyclerView.Adapter<RoomManageAdapter.BindVH>() {
    /**
     * The adapter keeps its own list, and resetData copies entries into it rather than keeping the
     * caller's list.
     */
    private val data = ArrayList<DeviceEntity>()

    /**
     * While this is null, unbind clicks do nothing.
     */
    var unBind: ((Int, DeviceEntity) -> Unit)? = null

    /**
     * Clears and refills the list, then redraws all rows, not only the ones that changed.
     */
    fun resetData(list: ArrayList<DeviceEntity>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindVH {
        return BindVH(LayoutInflater.from(c).inflate(R.layout.item_bind_device, parent, false));
    }

    override fun onBindViewHolder(holder: BindVH, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * An inner class, so it can read the adapter's data list and unBind callback.
     */
    inner class BindVH(private val v: View) : RecyclerView.ViewHolder(v) {
        private var device: DeviceEntity? = null
        private val product_img = itemView.findViewById<ImageView>(R.id.product_img)
        private val device_name = itemView.findViewById<TextView>(R.id.device_name)
        private val room_type = itemView.findViewById<ImageView>(R.id.room_type)
        private val unBindTv = itemView.findViewById<TextView>(R.id.unBindTv)

        fun onBind(position: Int) {
            device = data[position]
            // Looks up the icon entry by roomType and uses its element at index 1.
            SetSuccessThermostatActivity.icons[device!!.roomType]?.let {
                room_type.setImageResource(it[1])
            }
            // The product image is set only when IMAGE_RES has an entry for the device's classID.
            IMAGE_RES[device!!.classID]?.run(product_img::setImageResource)
            //房间名称
            device_name.text = device!!.name
            //删除
            unBindTv.setOnClickListener {
                // Passes the position and device captured when this row was last bound.
                unBind?.invoke(position, device!!)
            }
        }

    }
}
