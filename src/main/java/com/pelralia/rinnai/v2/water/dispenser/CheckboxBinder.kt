package com.pelralia.rinnai.v2.water.dispenser

import android.view.View
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatCheckBox

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.db.entity.WaterDispenser

class CheckboxBinder(private val v: View, private val activity: WaterDispenserListActivity) : (Boolean, Int) -> CompoundButton {

    override fun invoke(p1: Boolean, p2: Int): CompoundButton {
        val checkbox = v.findViewById<AppCompatCheckBox>(R.id.checkbox)
        val index = p2
        // A negative position means the view has no item, so only the checkbox is returned.
        if (index >= 0) {
            val bean = activity.adapterData[index] as WaterDispenser
            val contained = activity.checkedItem.contains(bean.id)
            // Adds or removes only on a real change, so checkedItem never gets duplicate ids.
            if (p1 && !contained) {
                activity.addCheckItem(bean)
            } else if (!p1 && contained) {
                activity.checkedItem.remove(bean.id)
            }
            activity.updateActionBtnState()
        }
        return checkbox
    }
}
