/*
 * Shows one month of usage as a seven-column calendar grid. The first seven cells are fixed header
 * labels, and each later cell is either an invisible padding slot or a day with its usage text.
 * update builds the data list from per-day strings plus year and month, then asks the adapter to
 * redraw. The adapter reads the data field on every call, so update can swap in a new list.
 * Tapping a day cell passes its day number to the callback set through onDateClick.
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

import java.util.Calendar

class MonthCostFragment : Fragment(), ICostFragment {

    /**
     * Set once the view is created; before that, update only changes data and skips the redraw.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Grid cells after the header row. Null marks a padding slot before day one; otherwise the
     * pair holds the day number and its usage text, and an empty text is drawn in the alternate
     * colors.
     */
    var data: MutableList<Pair<Int, String>?> = mutableListOf()
        private set

    /**
     * Called with (year, month, date); this fragment always passes -1 for year and month and fills
     * only the date.
     */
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
            // Seven columns make each row one week, and the padding from update lines day one up
            // under its weekday header.
            layoutManager = GridLayoutManager(requireContext(), 7).apply {
                orientation = GridLayoutManager.VERTICAL
            }
            val inflater = LayoutInflater.from(requireContext())
            val week = listOf("日","一","二","三","四","五","六")
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): RecyclerView.ViewHolder {
                    // View type 0 is a header cell, as getItemViewType assigns to positions 0 to
                    // 6.
                    if (viewType == 0) {
                        return object : RecyclerView.ViewHolder(
                            inflater.inflate(R.layout.item_gas_cost_title, parent, false)
                        ) {}
                    }
                    val s = object : RecyclerView.ViewHolder(
                        inflater.inflate(R.layout.item_gas_cost, parent, false)
                    ) {}
                    s.itemView.setOnClickListener {
                        // Positions 0 to 6 are headers, so the data index is position minus 7;
                        // position 10 reads data[3]. Padding slots are null and ignore taps.
                        if (s.bindingAdapterPosition > 6) {
                            data[s.bindingAdapterPosition - 7]?.let {
                                onDateClick?.invoke(-1, -1, it.first)
                            }
                        }
                    }
                    return s
                }

                override fun getItemCount(): Int {
                    // Seven header cells come before the data cells, so an empty data list still
                    // shows the header row.
                    return data.size + 7
                }

                override fun getItemViewType(position: Int): Int = if (position <= 6) 0 else 1

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    if (position <= 6) {
                        (holder.itemView as TextView).text = week[position]
                    } else {
                        data[position - 7].let {
                            if (it == null) {
                                // Hidden but still laid out, so padding keeps its grid cell and
                                // later days stay in the right column.
                                holder.itemView.visibility = View.INVISIBLE
                            } else {
                                holder.itemView.visibility = View.VISIBLE
                                holder.itemView.findViewById<TextView>(R.id.tvDate).apply {
                                    text = it.first.toString()
                                    setTextColor(
                                        if (it.second.isEmpty()) 0xff8c98a3.toInt() else 0xff000000.toInt()
                                    )
                                }
                                holder.itemView.findViewById<TextView>(R.id.tvUse).apply {
                                    text = it.second
                                    setTextColor(
                                        if (it.second.isEmpty()) 0xff8c98a3.toInt() else 0xff18b5a6.toInt()
                                    )
                                }
                            }
                        }
                    }
                }

            }
            recyclerView = this
        }
    }

    override fun update(d: List<String>, year: Int, month: Int) {
        // Empty input clears the grid down to the header row.
        if (d.isEmpty()) {
            data.clear()
            recyclerView?.adapter?.notifyDataSetChanged()
            return
        }
        val dayNum = intArrayOf(31,0,31,30,31,30,31,31,30,31,30,31)
        // Leap rule: a year divisible by 4 but not by 100, or divisible by 400, gets a 29-day
        // February; one divisible by 100 but not by 400 gets 28.
        dayNum[1] = if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) 29 else 28
        val calendar = Calendar.getInstance()
        // month is zero-based, as Calendar expects and as dayNum is indexed, so month 1 reads
        // dayNum[1], February.
        calendar.set(year, month, 1)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month starting on a Wednesday
        // (4) gets three padding slots.
        val weekDay = calendar.get(Calendar.DAY_OF_WEEK)
        data = mutableListOf()
        // empty cells before the first day of the month
        for (i in 0 until weekDay - 1) {
            data.add(null)
        }
        // d needs at least as many entries as the month has days; entry i becomes day i + 1.
        for (i in 0 until dayNum[month]) {
            data.add(Pair(i + 1, d[i]))
        }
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
