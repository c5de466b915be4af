/*
 * Cancel-button handler for the priority dialog; it only dismisses the dialog.
 */
package com.pelralia.rinnai.ripple.view.control

import android.view.View
import com.pelralia.rinnai.furnace.ui.common.OperationDialog

internal object PriorityCancelAction : (OperationDialog, View) -> Unit {
    override fun invoke(dialog: OperationDialog, view: View) {
        dialog.dismiss()
    }
}
