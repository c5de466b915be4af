/*
 * Keeps the activity's checked set in step with one list row's checkbox and returns that row's
 * checkbox view.
 */
package com.pelralia.rinnai.v2.water.dispenser

import android.view.View
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatCheckBox

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

class CheckboxBinder(private val itemView: View, private val activity: WaterDispenserListActivity) : (Boolean, Int) -> CompoundButton {

    override fun invoke(isChecked: Boolean, position: Int): CompoundButton {
        val checkbox = itemView.findViewById<AppCompatCheckBox>(R.id.checkbox)
        // A negative position, such as -1, skips all bookkeeping but still returns the view.
        if (position >= 0) {
            val bean = activity.adapterData[position] as WaterDispenser
            val contained = activity.checkedItem.contains(bean.id)
            // The set changes only when it disagrees with the checkbox, so repeated calls with the
            // same state are no-ops. Adding goes through addCheckItem, while removal works
            // directly on checkedItem by id.
            if (isChecked && !contained) {
                activity.addCheckItem(bean)
            } else if (!isChecked && contained) {
                activity.checkedItem.remove(bean.id)
            }
            // Runs for every non-negative position, even when nothing changed.
            activity.updateActionBtnState()
        }
        return checkbox
    }
}
