/*
 * Shows a list of value strings as a horizontally scrolling row of bars, one per entry, each
 * labelled with its index as an hour. update scales the strings against their largest value into
 * data, selects the last non-empty entry, then refreshes and scrolls the list. Binding reads data
 * and sel to size and colour each DayColumn. Tapping a bar that has text moves the selection and
 * redraws the old and new rows.
 */
package com.pelralia.rinnai.v2.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R

class DayCostFragment : Fragment(), ICostFragment {

    private var onDateClick: ((Int, Int, Int) -> Unit)? = null
    /**
     * Each pair holds the bar's fraction of the largest value and its label; an empty label is
     * drawn as nothing and cannot be selected.
     */
    var data = mutableListOf<Pair<Float, String>>()
        private set(value) { field = value }
    var sel = 0
    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_day_cost, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root of the inflated layout must itself be a RecyclerView, or this cast throws.
        val rv = view as RecyclerView
        rv.layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        val inflater = LayoutInflater.from(requireContext())
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val vh = object : RecyclerView.ViewHolder(inflater.inflate(R.layout.day_column_layout, parent, false)) {}
                // Each holder gets its own DayColumn, which onBindViewHolder reads back by casting
                // the background.
                vh.itemView.findViewById<View>(R.id.view_column).background = DayColumn(resources)
                vh.itemView.setOnClickListener {
                    val old = sel
                    // The position can be NO_POSITION when the holder is no longer bound, so it is
                    // checked before data is indexed.
                    if (vh.bindingAdapterPosition != RecyclerView.NO_POSITION && data[vh.bindingAdapterPosition].second.isNotEmpty()) {
                        sel = vh.bindingAdapterPosition
                        // Only the previously selected row and the new one are refreshed, so only
                        // those two change colour.
                        rv.adapter?.notifyItemChanged(old)
                        rv.adapter?.notifyItemChanged(sel)
                    }
                }
                return vh
            }

            override fun getItemCount(): Int {
                return data.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val column =
                    holder.itemView.findViewById<View>(R.id.view_column).background as DayColumn
                column.setHeightAndColor(
                    data[position].second,
                    data[position].first, if (sel == position) 0xFF18B5A6.toInt() else 0xFFE8F8F6.toInt()
                )
                val tv = holder.itemView.findViewById<TextView>(R.id.tv_txt)
                // For example, position 5 shows as 05:00.
                tv.text = "${(position).toString().padStart(2, '0')}:00"
                tv.setTextColor(if (sel != position) 0xFF8C98A3.toInt() else 0xFF18B5A6.toInt())
            }
        }
        recyclerView = rv
    }

    override fun update(d: List<String>, year: Int, month: Int) {
        if (d.isEmpty()) {
            data.clear()
            recyclerView?.adapter?.notifyDataSetChanged()
            return
        }
        // Largest value, never below zero
        val max = d.fold(0f) { acc, s ->
            val v = s.toFloatOrNull() ?: 0f
            if (v > acc) v else acc
        }
        // For example, ["2", "", "4"] gives max 4 and the pairs (0.5,"2"), (0,""), (1,"4"). When
        // max is 0, every fraction stays 0 instead of dividing by zero, and unparsable text keeps
        // its label with fraction 0.
        val newData = d.map {
            if (it.isEmpty()) Pair(0f, "")
            else Pair(if (max == 0f) 0f else ((it.toFloatOrNull() ?: 0f) / max), it)
        }
        data = newData.toMutableList()
        sel = 0
        // The selection defaults to the last entry with text, index 2 in that example, or stays 0
        // if every label is empty.
        for (idx in data.size - 1 downTo 0) {
            if (data[idx].second.isNotEmpty()) {
                sel = idx
                break
            }
        }
        recyclerView?.adapter?.notifyDataSetChanged()
        // Scrolls so that the new selection is in view after the refresh.
        recyclerView?.layoutManager?.scrollToPosition(sel)
    }

    override fun onDateClick(callback: (Int, Int, Int) -> Unit) {
        onDateClick = callback
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
