/*
 * Shows label/number pairs in a RecyclerView, one TextView per row, and passes the tapped pair to
 * callback. Until setData is called, datas is null and the item count is zero.
 */
package com.pelralia.rinnai.v2.util

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.furnace.R
import com.pelralia.xingxing.uikit.parseLayout

class SimpleListDialogAdapter(
    private val callback: (String, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var datas: List<Pair<String, Int>>? = null

    /**
     * Drops items whose number is above 2500: 2500 stays, 2501 goes. The whole list then redraws.
     */
    fun setData(items: List<Pair<String, Int>>) {
        datas =
            items.filter {
                it.second <= 2500
            }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tvDesc = holder.itemView.findViewById<TextView>(R.id.tv_desc)
        // Skips positions that fall outside the filtered list.
        if (position in 0 until (datas?.size ?: 0)) {
            tvDesc.text = datas?.get(position)!!.first
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.parseLayout(R.layout.item_layout_simple_list)
        val holder = object : RecyclerView.ViewHolder(view) {}
        view.setOnClickListener {
            // The position is read at click time; a holder no longer bound reports -1, which the
            // range check rejects.
            val position = holder.adapterPosition
            if (position in 0 until (datas?.size ?: 0)) {
                datas?.get(position)?.let {
                    callback(it.first, it.second)
                }
            }
        }
        return holder
    }

    override fun getItemCount() = datas?.size ?: 0
}
