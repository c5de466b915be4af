/*
 * Click listener that dismisses whichever dialog the shared holder contains at click time, and
 * does nothing when the holder is null.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.app.Dialog
import android.view.View

import kotlin.jvm.internal.Ref

/**
 * 提示框关闭
 */
internal class WaterHintCloseClickListener(private val waterHintDialog: Ref.ObjectRef<Dialog?>): View.OnClickListener {

    override fun onClick(v: View?) {
        waterHintDialog.element?.dismiss()
    }
}
