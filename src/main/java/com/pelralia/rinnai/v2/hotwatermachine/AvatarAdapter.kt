/*
 * RecyclerView adapter that shows bath modes as avatar cards with name, temperature and water
 * volume, and tracks a selected index. In style 0, a tap moves sel, redraws the old and new rows
 * and passes the selected mode to onClick. In the other styles, a tap passes the tapped mode to
 * onClick without changing sel. setData keeps the caller's list itself, so removeRole and
 * updateRole change that list in place.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import com.pelralia.rinnai.furnace.R

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class AvatarAdapter(
    context: Context,
    sel: Int,
    private var onClick: (AvatarAdapter,BathMode) -> Unit,
) : RecyclerView.Adapter<AvtarItem>() {
    private var layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var data: MutableList<BathMode> = mutableListOf()

    /**
     * Rebinds every row so that the selection highlight and the operation icon follow the new
     * style.
     */
    var style: Int = 0//0选择1编辑2选择带开关
        set(value) {
            field = value
            notifyItemRangeChanged(0, itemCount)
        }

    var sel: Int = sel
        private set

    /**
     * Reads data[sel] directly, so it throws when sel is out of range, for example when data is
     * empty.
     */
    val selectedRole
        get() = data[sel]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvtarItem {
        return layoutInflater.inflate(R.layout.item_avatar_layout, parent, false)
            .let { view ->
                AvtarItem(view).apply {
                    itemView.setOnClickListener {
                        if (style == 0) {
                            val old = sel
                            // Both the old and the new position are redrawn so that exactly one
                            // row shows as selected.
                            sel = bindingAdapterPosition
                            notifyItemChanged(old)
                            notifyItemChanged(sel)
                            onClick(this@AvatarAdapter,data[sel])
                        } else {
                            onClick(this@AvatarAdapter, data[bindingAdapterPosition])
                        }
                    }
                }
            }
    }

    override fun getItemCount() = data.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AvtarItem, i: Int) {
        holder.name.text = data[i].name
        // An avatar key missing from avatarMap falls back to the elderly drawable.
        holder.avatar.setImageResource(avatarMap[data[i].avatar] ?: R.drawable.bath_elderly)
        // An integer part below 35 always shows as 32.0℃. Otherwise both parts are shown, e.g. 40
        // and 5 show 40.5℃.
        if (data[i].temperatureIntPart() < 35) {
            holder.temperature.text = "32.0℃"
        } else {
            holder.temperature.text =
                "${data[i].temperatureIntPart()}.${data[i].temperatureFractionPart()}℃"
        }

        holder.water.text = "${data[i].bathWaterInjectionSetting}L"

        // Style 0 only highlights; style 1 shows the settings icon on every row; style 2
        // highlights the selected row and shows the power icon on the others.
        if (style == 0) { // PREVIEW_STYLE
            holder.operation.visibility = View.GONE
            holder.itemView.isSelected = sel == i
        } else if (style == 1) { //SETTING_STYLE
            holder.itemView.isSelected = false
            holder.operation.visibility = View.VISIBLE
            holder.operation.setImageResource(R.drawable.ic_setting)
        } else if (sel == i) { // PREVIEW_STYLE_WITH_SETTING
            holder.itemView.isSelected = true
            holder.operation.visibility = View.GONE
        } else {
            holder.itemView.isSelected = false
            holder.operation.visibility = View.VISIBLE
            holder.operation.setImageResource(R.drawable.ic_power_on)
        }
    }

    /**
     * Only the first entry with the matching roleId is removed. Afterwards sel is moved to the new
     * index of the role that was selected before; e.g. if index 3 was selected and index 1 is
     * removed, sel becomes 2.
     */
    fun removeRole(roleId: String) {
        val old = selectedRole.roleId
        for (i in 0 until data.size){
            if (data[i].roleId == roleId){
                data.removeAt(i)
                data.size.let { size->
                    for (j in 0 until size){
                        if (data[j].roleId == old){
                            sel = j
                            break
                        }
                    }
                }
                notifyItemRemoved(i)
                break
            }
        }
    }

    /**
     * Every entry with the roleId is renamed and given the new avatar key, and each of those rows
     * is redrawn.
     */
    fun updateRole(roleId:String,roleName: String,role:String){
        for ((index,value) in data.withIndex()){
            if (value.roleId == roleId){
                value.name = roleName
                value.avatar = role
                notifyItemChanged(index)
            }
        }
    }

    fun addRole(bathMode: BathMode) {
        data.add(bathMode)
    }


    fun setData(list:MutableList<BathMode>) { data = list }
}
