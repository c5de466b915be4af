package com.pelralia.rinnai.ripple.view.control

import android.view.View
import com.pelralia.rinnai.furnace.ui.common.OperationDialog

/**
 * Submit-button handler that only dismisses the dialog passed in.
 */
internal object UndoDialogSubmitAction: (OperationDialog, View) -> Unit {

    override fun invoke(dialog: OperationDialog, view: View) {
        dialog.dismiss()
    }
}
