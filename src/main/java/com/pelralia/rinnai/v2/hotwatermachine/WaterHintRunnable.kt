/*
 * Delayed task that shows the water hint dialog only if the device sign is still 42 or 51, a hint
 * dialog exists and is not showing, no error dialog is held, and the fragment still has an
 * activity. It reads both holders when it runs, so changes made during the delay are respected. It
 * also wires the close text to WaterHintCloseClickListener.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.app.Dialog
import android.view.View

import com.pelralia.rinnai.furnace.R

import kotlin.jvm.internal.Ref

internal class WaterHintRunnable(private val fragment: BathModeFragment,
                                 private val waterHintDialog: Ref.ObjectRef<Dialog?>, private val errDialog: Ref.ObjectRef<Dialog?>) : Runnable {

    override fun run() {
        val hotWaterUseableSign = fragment.deviceModel.hotWaterUseableSign()
        if (hotWaterUseableSign == 42 || hotWaterUseableSign == 51) {
            if(waterHintDialog.element != null && errDialog.element == null){
                if (waterHintDialog.element != null && !waterHintDialog.element!!.isShowing) {
                    if (fragment.activity != null) {
                        waterHintDialog.element!!.setOnDismissListener(WaterHintDismissListener)
                        waterHintDialog.element!!.show()
                        val closeView: View = waterHintDialog.element!!.findViewById(R.id.closeText)
                        closeView.setOnClickListener(WaterHintCloseClickListener(waterHintDialog))
                    }
                }
            }
        }
    }
}
