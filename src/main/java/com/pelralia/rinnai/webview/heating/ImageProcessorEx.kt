package com.pelralia.rinnai.webview.heating

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.pelralia.rinnai.blur.ImageProcessor

/**
 * What DeviceWebView2 calls on its ImageProcessor for virtual devices: draws [view] into a bitmap,
 * blurs it and shows the result as the view's background.
 */
fun ImageProcessor.processImage(view: View) {
    if (view.width <= 0 || view.height <= 0) return
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    configureInputAndOutput(bitmap, 1)
    view.background = BitmapDrawable(view.resources, blur(25f, 0))
}
