/*
 * Drives a native image processor through a Long handle: configureInputAndOutput sets up the
 * native input and outputCount output buffers and wraps each as a Bitmap, blur has native code
 * fill one output and returns that cached Bitmap, and cleanup destroys the native object;
 * configure must come before blur.
 */
package com.pelralia.rinnai.blur

import android.graphics.Bitmap
import android.hardware.HardwareBuffer

class VulkanImageProcessor : ImageProcessor {
    /**
     * pointer of this in C++ code
     */
    private var mVulkanProcessor: Long = 0
    private lateinit var mOutputImages: Array<Bitmap>

    override fun configureInputAndOutput(inputImage: Bitmap, outputCount: Int) {
        if (!configureInputAndOutput(mVulkanProcessor, inputImage, outputCount)) {
            throw RuntimeException("Failed to configureInputAndOutput")
        }
        // Each Bitmap is built once here, so blur returns the same object for an index and later
        // blurs on that index overwrite its pixels.
        mOutputImages = Array(outputCount) { index ->
            val hardwareBuffer = getOutputHardwareBuffer(mVulkanProcessor, index)
                ?: throw RuntimeException("Failed to getOutputHardwareBuffer at index $index")
            val bitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, null)
                ?: throw RuntimeException("Failed to wrapHardwareBuffer at index $index")
            hardwareBuffer.close()
            return@Array bitmap
        }
    }

    override fun blur(radius: Float, index: Int): Bitmap {
        if (!blur(mVulkanProcessor, radius, index)) {
            throw RuntimeException("Failed to blur")
        }
        // The index must be below outputCount; with outputCount 3, index 3 throws
        // ArrayIndexOutOfBoundsException.
        return mOutputImages[index]
    }

    override fun cleanup() {
        // Zeroing the handle makes a repeated cleanup do nothing.
        if (mVulkanProcessor != 0L) {
            destroyVulkanProcessor(mVulkanProcessor)
            mVulkanProcessor = 0
        }
    }

    private external fun configureInputAndOutput(
        handle: Long,
        inputImage: Bitmap,
        outputCount: Int
    ): Boolean

    private external fun getOutputHardwareBuffer(handle: Long, index: Int): HardwareBuffer?

    private external fun blur(handle: Long, radius: Float, index: Int): Boolean
    private external fun destroyVulkanProcessor(handle: Long)

    companion object {
        // Loads the native library when the class is initialized, before any external function is
        // called.
        init {
            System.loadLibrary("rs_jni")
        }
    }
}
