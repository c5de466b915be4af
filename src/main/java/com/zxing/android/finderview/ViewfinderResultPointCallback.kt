package com.zxing.android.finderview

import com.google.zxing.ResultPoint
import com.google.zxing.ResultPointCallback

/**
 * Forwards possible result points found by the decoder to the finder view.
 */
class ViewfinderResultPointCallback(private val viewfinderView: BaseResultPointFinderView) : ResultPointCallback {

    /**
     * May run off the UI thread; addPossibleResultPoint locks its list.
     */
    override fun foundPossibleResultPoint(point: ResultPoint) {
        viewfinderView.addPossibleResultPoint(point)
    }
}
