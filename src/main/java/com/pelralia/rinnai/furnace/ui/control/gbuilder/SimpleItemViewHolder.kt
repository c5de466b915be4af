package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Plain view holder for the simple item list.
 */
internal class SimpleItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
