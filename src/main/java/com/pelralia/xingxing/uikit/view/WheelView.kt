package com.pelralia.xingxing.uikit.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A scrolling wheel of strings (furnace AreaSelectorDialog), built on NumberPicker: refresh shows a
 * new list at its first entry, setIndext moves to an entry, and OnSelected hears the index the user
 * scrolls to.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {

    interface OnSelected {
        fun onSelected(i: Int)
    }

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = false
    }

    fun refresh(list: List<String>) {
        displayedValues = null
        minValue = 0
        maxValue = if (list.isEmpty()) 0 else list.size - 1
        displayedValues = if (list.isEmpty()) arrayOf("") else list.toTypedArray()
        value = 0
    }

    fun setIndext(i: Int) {
        if (i in minValue..maxValue) value = i
    }

    fun setOnSelected(onSelected: OnSelected) {
        setOnValueChangedListener { _, _, newVal -> onSelected.onSelected(newVal) }
    }
}
