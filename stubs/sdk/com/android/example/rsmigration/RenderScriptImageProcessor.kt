// Stand-in for the RenderScript-migration sample SDK (com.android.example.rsmigration): same constructor and
// ImageProcessor members, blurring in plain code (BoxBlur) instead of RenderScript.
package com.android.example.rsmigration

import android.app.Activity
import android.graphics.Bitmap
import com.pelralia.rinnai.blur.ImageProcessor

@Suppress("UNUSED_PARAMETER")
class RenderScriptImageProcessor(activity: Activity, useGlide: Boolean) : ImageProcessor {
    private var input: Bitmap? = null
    private var outputs = arrayOfNulls<Bitmap>(0)

    override fun configureInputAndOutput(inputImage: Bitmap, outputCount: Int) {
        input = inputImage
        outputs = arrayOfNulls(outputCount)
    }

    override fun blur(radius: Float, index: Int): Bitmap =
        BoxBlur.blur(input!!, radius).also { outputs[index] = it }

    override fun cleanup() {
        input = null
        outputs = arrayOfNulls(0)
    }
}
