package com.pelralia.rinnai.blur

import android.graphics.Bitmap

/**
 * Produces blurred versions of one input bitmap into a fixed number of output slots.
 */
interface ImageProcessor {
    /**
     * invoked before [blur] called
     */
    fun configureInputAndOutput(inputImage: Bitmap, outputCount: Int)

    /**
     * call [configureInputAndOutput] before calling this method
     */
    fun blur(radius: Float, index: Int): Bitmap

    /**
     * release all resource
     */
    fun cleanup()
}
