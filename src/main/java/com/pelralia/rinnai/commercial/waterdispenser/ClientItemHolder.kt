/*
 * Wraps a client item binding as a RecyclerView row, exposing it for adapters.
 */
package com.pelralia.rinnai.commercial.waterdispenser

import androidx.recyclerview.widget.RecyclerView
import com.pelralia.rinnai.furnace.databinding.FragmentClientItemBinding

class ClientItemHolder(
    val itemBinding: FragmentClientItemBinding
) : RecyclerView.ViewHolder(itemBinding.root)
