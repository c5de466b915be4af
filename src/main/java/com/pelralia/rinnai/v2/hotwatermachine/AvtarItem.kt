/*
 * Holds the five views of one avatar card, looked up once when the holder is created, so that
 * AvatarAdapter can bind rows without searching the layout again.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import com.pelralia.rinnai.furnace.R

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class AvtarItem(itemView: View): RecyclerView.ViewHolder(itemView) {
    val avatar:ImageView = itemView.findViewById(R.id.avatar)
    val name:TextView = itemView.findViewById(R.id.name)
    val temperature:TextView = itemView.findViewById(R.id.temperature)
    val water:TextView = itemView.findViewById(R.id.water)
    val operation:ImageView = itemView.findViewById(R.id.operation)
}
