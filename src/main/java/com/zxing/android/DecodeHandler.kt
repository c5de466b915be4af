package com.zxing.android

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * Decodes frames on DecodeThread's looper with zxing core. This build drives no camera, so frames
 * arrive as a Bitmap in a message's obj (what a camera preview callback would hand over); a hit
 * goes to handleDecode on the main thread.
 */
class DecodeHandler(
    private val activity: BaseCaptureActivity,
    hints: Map<DecodeHintType, Any?>
) : Handler(Looper.myLooper()!!) {

    private val reader = MultiFormatReader().apply { setHints(hints) }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            DECODE -> (msg.obj as? Bitmap)?.let { decode(it) }
            QUIT -> Looper.myLooper()?.quit()
        }
    }

    private fun decode(bitmap: Bitmap) {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        try {
            val result = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
            activity.runOnUiThread { activity.handleDecode(result, bitmap, 1f) }
        } catch (e: ReaderException) {
            // nothing found in this frame
        } finally {
            reader.reset()
        }
    }

    companion object {
        const val DECODE = 1
        const val QUIT = 2
    }
}
