/*
 * List adapter for the bind candidates: it draws each row with either a thermostat layout or a
 * plain device layout and tracks which rows are checked. Tapping a row toggles it in checkIdList,
 * redraws every row and tells the callback whether anything is checked; the activity reads result
 * on confirm. Thermostats, and heat pump thermostats whose controller number is not "00", can be
 * checked together, while any other device replaces the previous such pick.
 */
package com.pelralia.rinnai.thermostat.ui.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.v2.util.IMAGE_RES
import com.pelralia.rinnai.v2.util.Product

class CanBindDeviceAdapter(private val dev: DeviceEntity,private val block:(Boolean)->Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The last row checked under the one-at-a-time rule; it is removed from checkIdList when
     * another such row is tapped.
     */
    private var singleChecked:DeviceEntity?=null
    private val listData = ArrayList<DeviceEntity>()

    /**
     * Checked devices keyed by id, so tapping a checked device again unchecks it.
     */
    private val checkIdList = hashMapOf<String,DeviceEntity>()

    /**
     * Builds a new list on each read; its order follows the hash map, not the order of taps.
     */
    val result get() = checkIdList.values.toList()

    fun resetData(data: List<DeviceEntity>) {
        listData.clear()
        listData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var h: RecyclerView.ViewHolder
        // View type 2 comes from getItemViewType for thermostat classes and gets the layout with a
        // room-type icon.
        if (viewType == 2) {
            val v =
                LayoutInflater.from(parent.context).inflate(2131493056, parent, false)
            h = MyVHThermostat(v)
        } else {
            val v =
                LayoutInflater.from(parent.context).inflate(2131493057, parent, false)
            h = MyVHDevice(v)

        }
        // The listener is set once per holder and looks up the row when clicked, so a recycled
        // holder acts on the row it currently shows.
        h.itemView.setOnClickListener {
            val data=listData[h.bindingAdapterPosition]
            // Tapping a checked row unchecks it whatever its class.
            if(checkIdList.containsKey(data.id)){
                checkIdList.remove(data.id)
            }else if (data.classID==Product.Thermostat.classId||data.classID==Product.Thermostat_whrf.classId
                ||(data.classID==Product.HeatPumperThermostat.classId&&data.controllerNumber!="00")){
                checkIdList[data.id] = data
            }else{
                // Only one such device may be selected at a time
                singleChecked?.let {
                    checkIdList.remove(it.id)
                }
                singleChecked=data
                checkIdList[data.id] = data
            }
            // A full refresh keeps every check icon in line with checkIdList, including a row
            // unchecked by the single-pick rule.
            notifyDataSetChanged()
            // Passes true while at least one row stays checked.
            block.invoke(checkIdList.isNotEmpty())
        }


        return h
    }

    /**
     * Heat pump thermostats get the thermostat layout whatever their controller number.
     */
    override fun getItemViewType(position: Int): Int {
        return if (listData[position].classID == Product.Thermostat.classId || listData[position].classID == Product.Thermostat_whrf.classId
             ||listData[position].classID == Product.HeatPumperThermostat.classId
        ) 2 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = listData[position]
        when (holder) {
            is MyVHDevice -> {
                holder.bind(data)
            }
            is MyVHThermostat -> {
                holder.bind(data)
            }
        }
        // Every bind sets the check icon from checkIdList, so a recycled row shows its own state.
        holder.itemView.findViewById<ImageView>(R.id.checkImg).setImageResource(if (checkIdList.containsKey(data.id)) 2131231146
        else 2131231147)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    class MyVHDevice(private val v: View) : RecyclerView.ViewHolder(v) {
        fun bind(d: DeviceEntity) {
            v.findViewById<TextView>(R.id.productNameTv).text = d.name
            // A class with no IMAGE_RES entry keeps whatever image the layout or an earlier bind
            // left.
            IMAGE_RES[d.classID]?.let {
                v.findViewById<ImageView>(R.id.productImg).setImageResource(it)
            }
        }
    }

    class MyVHThermostat(private val v: View) : RecyclerView.ViewHolder(v) {
        fun bind(d: DeviceEntity) {
            v.findViewById<TextView>(R.id.productNameTv).text = d.name
            // Uses the second entry of the room type's icon array; an unknown room type leaves the
            // icon unchanged.
            SetSuccessThermostatActivity.icons[d.roomType]?.let {
                v.findViewById<ImageView>(R.id.room_type).setImageResource(it[1])
            }
            IMAGE_RES[d.classID]?.let {
                v.findViewById<ImageView>(R.id.productImg).setImageResource(it)
            }
        }
    }
}
