/*
 * Supplies popup menu rows from a list of strings, one row per item, with the item's position as
 * its id.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.pelralia.rinnai.furnace.R

class BathMenuAdapter(
    private val items: List<String>,
    private val fragment: BathModeFragment
) : BaseAdapter() {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView when one is given; the layout's first child must be a TextView or the
        // cast throws.
        val view = (convertView ?: fragment.layoutInflater.inflate(R.layout.item_popup_menu, parent, false)) as ViewGroup
        val item = items[position]
        val action = view.getChildAt(0) as TextView
        // The third row (position 2) gets its own text colour; both literals are ARGB ints.
        if(position == 2) {
            action.setTextColor(-0xbdc5)
        } else {
            action.setTextColor(-0xd0c1a5)
        }
        action.setText(item)
        return view
    }

}
