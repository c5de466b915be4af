/*
 * Holds a timer grid cell view, and a null view throws.
 */
package com.pelralia.rinnai.furnace.ui.timer

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TimerViewHolder(itemView:View?):RecyclerView.ViewHolder(itemView!!){


}
