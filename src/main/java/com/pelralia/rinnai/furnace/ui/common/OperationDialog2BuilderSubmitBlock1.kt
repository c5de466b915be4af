/*
 * A no-op click handler for an OperationDialog that ignores both arguments.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.view.View

internal object OperationDialog2BuilderSubmitBlock1: Function2<OperationDialog, View, Unit> {
  override fun invoke(dialog: OperationDialog, view: View) {
  }
}
