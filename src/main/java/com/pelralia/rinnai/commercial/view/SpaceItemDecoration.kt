/*
 * Leaves a gap under every RecyclerView item, given in dp and converted to pixels.
 */
package com.pelralia.rinnai.commercial.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between RecyclerView items: [dp] below every item.
 */
class SpaceItemDecoration(private val dp: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // At dp 8 and density 2.75 this is 22 px; fractions are truncated.
        outRect.bottom = (dp * view.resources.displayMetrics.density).toInt()
    }
}
