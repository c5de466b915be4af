package com.pelralia.rinnai.v2.hotwatermachine

import android.content.DialogInterface

/**
 * Does nothing on dismiss. The water hint dialog's dismiss listener (WaterHintRunnable, BathModeFragment).
 */
internal object WaterHintDismissListener : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // nothing to do
    }

}
