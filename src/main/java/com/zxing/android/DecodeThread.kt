/*
 * Builds a ZXing hint map in the constructor, then runs a Looper on this thread whose
 * DecodeHandler handles decoding for the activity. The handler exists only after run() begins, so
 * the handler getter waits on a one-shot latch that run() releases. start() must be called before
 * handler is read, or the getter waits indefinitely.
 */
package com.zxing.android

import android.os.Handler
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.ResultPointCallback
import java.util.EnumMap
import java.util.EnumSet
import java.util.concurrent.CountDownLatch

class DecodeThread(
    private val activity: BaseCaptureActivity,
    private var decodeFormats: MutableCollection<BarcodeFormat>?,
    decodeHints: Map<DecodeHintType, *>?,
    characterSet: String?,
    resultPointCallback: ResultPointCallback?
) : Thread() {

    private val handlerInitLatch: CountDownLatch
    private val hints: MutableMap<DecodeHintType, Any?>

    // Blocks until run() has created the handler on this thread
    var handler: Handler? = null
        get() {
            try {
                handlerInitLatch.await()
            } catch (ie: InterruptedException) {
            }
            return field
        }
        private set

    companion object {}

    init {
        // The count of one is released exactly once, in run(), after the handler field has been
        // assigned.
        handlerInitLatch = CountDownLatch(1)
        hints = EnumMap(DecodeHintType::class.java)
        if (decodeHints != null) {
            hints.putAll(decodeHints)
        }
        // No formats given: decode every supported format
        if (decodeFormats == null || decodeFormats!!.isEmpty()) {
            decodeFormats = EnumSet.noneOf(BarcodeFormat::class.java)
            decodeFormats!!.addAll(DecodeFormatManager.PRODUCT_FORMATS)
            decodeFormats!!.addAll(DecodeFormatManager.INDUSTRIAL_FORMATS)
            decodeFormats!!.addAll(DecodeFormatManager.QR_CODE_FORMATS)
            decodeFormats!!.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS)

            decodeFormats!!.addAll(DecodeFormatManager.AZTEC_FORMATS)
            decodeFormats!!.addAll(DecodeFormatManager.PDF417_FORMATS)
        }
        hints[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
        if (characterSet != null) {
            hints[DecodeHintType.CHARACTER_SET] = characterSet
        }
        // This key is stored even when resultPointCallback is null, so it is always present in the
        // hints.
        hints[DecodeHintType.NEED_RESULT_POINT_CALLBACK] = resultPointCallback
    }

    override fun run() {
        // A Looper has to exist on this thread before DecodeHandler is created, so the handler can
        // attach to it.
        Looper.prepare()
        handler = DecodeHandler(activity, hints)
        // Released only after the assignment above, so any thread waiting in the getter sees the
        // new handler.
        handlerInitLatch.countDown()
        // Blocks and dispatches messages to the handler until the Looper is quit.
        Looper.loop()
    }

}
