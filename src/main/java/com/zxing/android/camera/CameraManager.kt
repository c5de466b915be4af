package com.zxing.android.camera

import android.content.Context
import android.graphics.Rect

/**
 * The capture core's camera manager. This build opens no camera, so it only keeps the framing
 * rectangle (a centred square of 5/8 of the shorter screen side) that ViewfinderView2 draws around.
 */
class CameraManager private constructor(private val context: Context) {

    val framingRect: Rect?
        get() {
            val metrics = context.resources.displayMetrics
            val size = minOf(metrics.widthPixels, metrics.heightPixels) * 5 / 8
            if (size <= 0) return null
            val left = (metrics.widthPixels - size) / 2
            val top = (metrics.heightPixels - size) / 2
            return Rect(left, top, left + size, top + size)
        }

    /**
     * The framing rectangle in the coordinates of the preview frames, which result points are
     * given in. This build opens no camera and has no preview size of its own, so it is the
     * framing rectangle itself.
     */
    val framingRectInPreview: Rect?
        get() = framingRect

    companion object {
        private var cameraManager: CameraManager? = null

        @JvmStatic
        fun init(context: Context) {
            if (cameraManager == null) cameraManager = CameraManager(context.applicationContext)
        }

        @JvmStatic
        fun get(): CameraManager = cameraManager!!
    }
}
