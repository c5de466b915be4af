/*
 * Backs a popup menu list from a fixed list of strings. Each row is recycled or inflated through
 * the fragment's layoutInflater, and its text color is set by whether the row is the delete entry.
 */
package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Adapter for the device popup menu; the delete entry is shown in red.
 */
internal class MenuAdapter(
    items: List<String>,
    fragment: ControlMainFragment
) : BaseAdapter() {
    private val items: List<String> = items
    private val fragment: ControlMainFragment = fragment

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The inflated root must be a ViewGroup whose first child is a TextView; otherwise the
        // casts throw.
        val view = (convertView ?: fragment.layoutInflater.inflate(2131493193, parent, false)) as ViewGroup
        val item = items[position]
        val textView = view.getChildAt(0) as TextView
        // The color is set on every bind, because a recycled row may have been the delete entry.
        if (item == "删除设备") {
            textView.setTextColor(-48581)
        } else {
            textView.setTextColor(-13681061)
        }
        textView.text = item
        return view
    }
}
