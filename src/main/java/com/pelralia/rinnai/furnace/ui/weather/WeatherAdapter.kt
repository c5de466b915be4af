/*
 * Recycler adapter for the forecast rows. refresh replaces the whole list and redraws it, and each
 * bind recolors the row text: dark for the first row and light for the others.
 */
package com.pelralia.rinnai.furnace.ui.weather

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.ui.layoutToView

class WeatherAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<ViewWeather> = mutableListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions beyond the current list are skipped.
        if (position < items.size) {
            val weatherHolder = holder as WeatherViewHolder
            weatherHolder.bindTo(items[position])
            // Color is set on every bind because a recycled holder keeps the color of the row it
            // last showed.
            if (getItemViewType(position) == 0) {
                weatherHolder.todaySet()
            } else {
                weatherHolder.otherSet()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WeatherViewHolder(parent.layoutToView(2131493216))
    }

    fun refresh(weatherList: List<ViewWeather>) {
        this.items.clear()
        this.items.addAll(weatherList)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    companion object
}
