/*
 * View holder for one forecast row. bindTo copies the text and icon into the row, and the adapter
 * then calls todaySet or otherSet to pick the text color.
 */
package com.pelralia.rinnai.furnace.ui.weather

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.R

class WeatherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Child views are looked up once, when the holder is created, and are reused on every bind.
     */
    private val time: TextView = itemView.findViewById(R.id.weather_time)
    private val icon: ImageView = itemView.findViewById(R.id.weather_icon)
    private val name: TextView = itemView.findViewById(R.id.weather_name)
    private val min: TextView = itemView.findViewById(R.id.weather_min)

    fun bindTo(item: ViewWeather) {
        time.text = item.time
        icon.setImageResource(item.weatherIcon)
        name.text = item.weatherName
        min.text = item.tempRange
    }

    /**
     * Only the three text views change color, and the icon is left as it is.
     */
    fun todaySet() {
        val textColor = Color.parseColor("#4A4A4A")
        time.setTextColor(textColor)
        name.setTextColor(textColor)
        min.setTextColor(textColor)
    }

    fun otherSet() {
        val textColor = Color.parseColor("#B3B3B3")
        time.setTextColor(textColor)
        name.setTextColor(textColor)
        min.setTextColor(textColor)
    }
}
