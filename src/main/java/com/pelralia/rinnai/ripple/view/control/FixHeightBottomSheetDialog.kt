package com.pelralia.rinnai.ripple.view.control

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The sheet dialog ripple's BottomSheetDialog uses: a material BottomSheetDialog that opens fully
 * expanded at its content's height instead of peeking.
 */
class FixHeightBottomSheetDialog(context: Context) :
    com.google.android.material.bottomsheet.BottomSheetDialog(context) {

    override fun onStart() {
        super.onStart()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
    }
}
