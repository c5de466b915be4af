/*
 * A reusable click handler that dismisses the given dialog and ignores the view.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.app.Dialog
import android.view.View

internal object ErrorDialogBuilderConfirmBlock1: Function2<Dialog, View, Unit> {
  override fun invoke(dialog: Dialog, view: View) {
		dialog.dismiss()
  }
}
