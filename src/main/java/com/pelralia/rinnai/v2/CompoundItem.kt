/*
 * A RecyclerView holder whose CompoundButton comes from the action lambda at construction; the
 * same lambda is called again on each click.
 */
package com.pelralia.rinnai.v2

import android.view.View
import android.widget.CompoundButton

import androidx.recyclerview.widget.RecyclerView

open class CompoundItem(itemView: View, checked: Boolean,
                        private val action: (checked: Boolean,
                                             adapterPosition: Int) -> CompoundButton)
    : RecyclerView.ViewHolder(itemView) {
    /**
     * Position -1 marks the call made at construction, before the holder is bound.
     */
    val comp: CompoundButton =
            action(checked, -1)

    init {
        comp.setOnClickListener { v ->
            if (v is CompoundButton) {
                // The button the lambda returns on a click is ignored.
                action(v.isChecked, adapterPosition)
            }
        }
    }
}
