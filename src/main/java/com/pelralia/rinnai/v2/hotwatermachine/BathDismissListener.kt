package com.pelralia.rinnai.v2.hotwatermachine

import android.content.DialogInterface

/**
 * Does nothing on dismiss. Being private, it can only be used within this file.
 */
private object BathDismissListener : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // nothing to do
    }

}
