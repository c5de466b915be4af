/*
 * Binds a list of usage-time strings into a RecyclerView, one per row; the list is fixed at
 * construction with no way to change it later.
 */
package com.pelralia.rinnai.v2.setting

import com.pelralia.rinnai.furnace.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class UseRecordAdapter(private val useTimes: List<String>) : RecyclerView.Adapter<UseRecordAdapter.UserViewHolder>() {

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so each bind only sets text.
         */
        private val time: TextView = itemView.findViewById(R.id.record_time)

        fun bind(useTime: String) {
            time.text = useTime
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_use_record,
            parent, false))
    }

    /**
     * One row per string; an empty list shows no rows.
     */
    override fun getItemCount(): Int = useTimes.size

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(useTimes[position])
    }
}
