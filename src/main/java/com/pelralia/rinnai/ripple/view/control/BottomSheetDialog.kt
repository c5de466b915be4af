/*
 * Base class for bottom sheets that supply their layout id and a setup hook. onCreateView inflates
 * layoutId(), passes the view to the one-argument onViewCreated, and returns it. onCreateDialog
 * swaps in FixHeightBottomSheetDialog.
 */
package com.pelralia.rinnai.ripple.view.control

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BottomSheetDialog : BottomSheetDialogFragment() {

    abstract fun layoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(layoutId(), container, false)
        if (v != null) {
            onViewCreated(v)
        }
        return v
    }

    abstract fun onViewCreated(v: View)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! throws if the fragment is not attached to a context when the dialog is built.
        return FixHeightBottomSheetDialog(context!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
