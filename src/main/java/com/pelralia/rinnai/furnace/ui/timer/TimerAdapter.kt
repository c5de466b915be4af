/*
 * Shows one hour cell per flag in data, twelve at the start, and colours each cell green when its
 * flag is set and grey otherwise. setMode replaces the flags and rebinds every cell. A tap passes
 * the cell's hour to OnTimerClick and restyles the cell from the returned boolean.
 */
package com.pelralia.rinnai.furnace.ui.timer

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.layoutToView

class TimerAdapter(private val base:Int):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The cell at position p stands for hour base+p; with base 12, position 3 reads 15时.
     */
    private val data = mutableListOf(
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false,
        false
    )
    private var onTimerClick:OnTimerClick? = null
    private var clickable = true

    fun setOnTimerClick(onTimerClick: OnTimerClick?) {
        this.onTimerClick = onTimerClick
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder.itemView as TextView){
            text = (base+position).toString()+"时"
            setOnClickListener {
                // Taps are dropped while clickable is false or no listener is set.
                if (clickable) onTimerClick?.run{
                    // The tapped cell's style follows the listener's result and never writes into
                    // data, so a rebind shows data's old flag until setMode is called.
                    if (onTimerClick(base+position)){
                        setTextColor(Color.parseColor("#28B4AD"))
                        setBackgroundResource(R.drawable.bg_round_green_8_solid)
                    }else{
                        setTextColor(Color.parseColor("#B3B3B3"))
                        setBackgroundResource(R.drawable.bg_round_gray_8_solid)

                    }
                }
            }
            if(data[position]){
                // A set cell keeps its green background when clicks are off, and only its text
                // turns grey. setClickable takes effect on cells only when they are next bound.
                if(clickable){
                    setTextColor(Color.parseColor("#28B4AD"))
                }else{
                    setTextColor(Color.parseColor("#B3B3B3"))
                }
                setBackgroundResource(R.drawable.bg_round_green_8_solid)
            }else{
                setTextColor(Color.parseColor("#B3B3B3"))
                setBackgroundResource(R.drawable.bg_round_gray_8_solid)

            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        TimerViewHolder(parent.layoutToView(R.layout.item_grid_timer))

    fun setMode(subList: List<Boolean>) {
        data.clear()
        data.addAll(subList)
        notifyDataSetChanged()
    }

    fun setClickable(clickable: Boolean) {
        this.clickable = clickable
    }

    interface OnTimerClick{
        fun onTimerClick(base:Int):Boolean
    }
}
