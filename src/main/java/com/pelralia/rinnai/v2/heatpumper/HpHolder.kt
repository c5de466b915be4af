/*
 * View holder that finds its content view, icon and indicator once, when it is created.
 */
package com.pelralia.rinnai.v2.heatpumper

import com.pelralia.rinnai.furnace.R

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class HpHolder(view: View) : RecyclerView.ViewHolder(view) {
    val contenView = view.findViewById<View>(R.id.conten)
    val icon = view.findViewById<ImageView>(R.id.icon)
    val indicator = view.findViewById<View>(R.id.indicator)
}
