/*
 * BaseAdapter that offers seven avatar drawables keyed "0" to "6". Tapping a cell stores its key
 * in _sel and redraws all cells, so only the cell with the matching key shows its border;
 * selectedRole returns that key.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import com.pelralia.rinnai.furnace.R

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.pelralia.rinnai.furnace.ui.layoutToView

class AvatarEditorAdapter(private var _sel: String = "0") : BaseAdapter() {
    private val items = arrayOf(
        "0" to R.drawable.bath_elderly,
        "1" to R.drawable.bath_man,
        "2" to R.drawable.bath_woman,
        "3" to R.drawable.bath_child,
        "4" to R.drawable.bath_infant,
        "5" to R.drawable.bath_other,
        "6" to R.drawable.bath_pet
    )
    /**
     * Reads the key that getView stored in the view's tag.
     */
    private val onClick = { view: View ->
        _sel = view.tag as String
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int) = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses convertView when one is given; otherwise it inflates from parent, which must then
        // be non-null.
        return (convertView ?: parent!!.layoutToView(R.layout.item_avatar_layout_1)).apply {
            findViewById<View>(R.id.v_avatar_border).visibility =
                if (items[position].first == _sel) View.VISIBLE else View.GONE
            findViewById<ImageView>(R.id.avatar).setImageResource(items[position].second)
            // The tag carries the avatar key that onClick needs.
            tag = items[position].first
            setOnClickListener(onClick)
        }
    }

    override fun getCount() = items.size

    val selectedRole
        get() = _sel

}
