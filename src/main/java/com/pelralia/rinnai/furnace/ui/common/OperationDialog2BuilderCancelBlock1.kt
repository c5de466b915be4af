/*
 * Dismisses the OperationDialog it receives and ignores the clicked view.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.view.View

internal object OperationDialog2BuilderCancelBlock1: Function2<OperationDialog, View, Unit> {
  override fun invoke(dialog: OperationDialog, view: View) {
		dialog.dismiss()
  }
}
