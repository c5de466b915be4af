/*
 * Shows a year of usage as a four-column grid with one cell per entry in data, labelled by
 * position as month 1, 2 and so on. update replaces data with a copy of the incoming list, or
 * clears it when the list is too short, then asks the adapter to redraw. Tapping a cell reports
 * its zero-based position as the month to the callback set through onDateClick.
 */
package com.pelralia.rinnai.v2.setting

import com.pelralia.rinnai.furnace.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class YearCostFragment : Fragment(), ICostFragment {

    /**
     * Null until the view is created; an earlier update only stores data.
     */
    private var recyclerView: RecyclerView? = null

    var data: MutableList<String> = mutableListOf()
        private set

    var onDateClick: ((Int, Int, Int) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_gas_cost_recycler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view as RecyclerView) {
            // Four columns lay twelve months out as three rows.
            layoutManager = GridLayoutManager(requireContext(), 4).apply {
                orientation = GridLayoutManager.VERTICAL
            }
            val inflater = LayoutInflater.from(requireContext())
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): RecyclerView.ViewHolder {
                    val s = object : RecyclerView.ViewHolder(
                        inflater.inflate(R.layout.item_gas_cost_year, parent, false)
                    ) {}
                    s.itemView.setOnClickListener {
                        // Year and date are always -1; month is the cell's adapter position, so
                        // the first cell reports 0.
                        onDateClick?.invoke(-1, s.bindingAdapterPosition, -1)
                    }
                    return s
                }

                override fun getItemCount(): Int {
                    return data.size
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    holder.itemView.findViewById<TextView>(R.id.tvDate).apply {
                        // The label comes from the position, not the data, so entry 0 shows as 1月.
                        text = "${position + 1}月"
                        setTextColor(
                            if (data[position].isEmpty()) 0xff8c98a3.toInt() else 0xff000000.toInt()
                        )
                    }
                    holder.itemView.findViewById<TextView>(R.id.tvUse).apply {
                        text = data[position]
                        setTextColor(
                            if (data[position].isEmpty()) 0xff8c98a3.toInt() else 0xff18b5a6.toInt()
                        )
                    }
                }

            }
            recyclerView = this
        }
    }

    override fun update(d: List<String>, year: Int, month: Int) {
        // Fewer than 12 entries counts as no data and empties the grid. More than 12 are kept, and
        // the extra cells get labels past 12月.
        if (d.size < 12) {
            data.clear()
            recyclerView?.adapter?.notifyDataSetChanged()
            return
        }
        // year and month are unused here; the list is copied, so later changes to d do not reach
        // the grid.
        data = d.toMutableList()
        recyclerView?.adapter?.notifyDataSetChanged()
    }

    /**
     * Same effect as assigning the onDateClick property; whichever runs last wins.
     */
    override fun onDateClick(callback: (year: Int, month: Int, date: Int) -> Unit) {
        onDateClick = callback
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
