package com.zxing.android

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import com.google.zxing.Result
import com.pelralia.xingxing.uikit.BaseActivity
import com.zxing.android.camera.CameraManager
import com.zxing.android.finderview.BaseResultPointFinderView
import com.zxing.android.finderview.ViewfinderResultPointCallback

/**
 * Capture core the scan screens extend. This build drives no camera: it keeps the viewfinder, runs
 * DecodeThread (its DecodeHandler decodes frames sent to [decodeHandler] with zxing core) and calls
 * [handleDecode] with a hit.
 * A xingxing BaseActivity (the scan screens override its getLayoutId() and call finishAllWithout()).
 */
abstract class BaseCaptureActivity : BaseActivity() {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var viewfinderView: BaseResultPointFinderView? = null
    private var decodeThread: DecodeThread? = null

    /** The decode thread's handler (null before putViewfinderAndSurface). */
    val decodeHandler: Handler?
        get() = decodeThread?.handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CameraManager.init(this)
    }

    fun putViewfinderAndSurface(surfaceView: SurfaceView, viewfinderView: BaseResultPointFinderView) {
        this.viewfinderView = viewfinderView
        if (decodeThread == null) {
            decodeThread = DecodeThread(this, null, null, null, ViewfinderResultPointCallback(viewfinderView)).also { it.start() }
        }
    }

    open fun handleDecode(rawResult: Result, barcode: Bitmap?, scaleFactor: Float) {}

    /** Back to scanning after a result: clears the viewfinder after [delayMS]. */
    fun restartPreviewAfterDelay(delayMS: Long) {
        mainHandler.postDelayed({ viewfinderView?.drawViewfinder() }, delayMS)
    }

    override fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        decodeThread?.handler?.sendEmptyMessage(DecodeHandler.QUIT)
        decodeThread = null
        super.onDestroy()
    }
}
