// Stand-in for the RenderScript-migration sample SDK (com.android.example.rsmigration): a plain blur shared by
// RenderEffectImageProcessor and RenderScriptImageProcessor, so they run without RenderScript, RenderEffect or native code.
package com.android.example.rsmigration

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.roundToInt

internal object BoxBlur {
    /** Three passes of a horizontal and a vertical box blur (close to a Gaussian of the given radius). */
    fun blur(input: Bitmap, radius: Float): Bitmap {
        val w = input.width
        val h = input.height
        val r = max(1, (radius / 2f).roundToInt())
        val a = IntArray(w * h)
        val b = IntArray(w * h)
        input.getPixels(a, 0, w, 0, 0, w, h)
        repeat(3) {
            pass(a, b, w, h, r, true)
            pass(b, a, w, h, r, false)
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(a, 0, w, 0, 0, w, h)
        return out
    }

    /** One box pass along rows (horizontal) or columns, edges clamped. */
    private fun pass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val div = 2 * r + 1
        fun at(line: Int, i: Int) = src[if (horizontal) line * w + i.coerceIn(0, len - 1) else i.coerceIn(0, len - 1) * w + line]
        for (l in 0 until lines) {
            var sa = 0; var sr = 0; var sg = 0; var sb = 0
            for (i in -r..r) {
                val p = at(l, i)
                sa += p ushr 24; sr += (p shr 16) and 0xff; sg += (p shr 8) and 0xff; sb += p and 0xff
            }
            for (i in 0 until len) {
                dst[if (horizontal) l * w + i else i * w + l] =
                    ((sa / div) shl 24) or ((sr / div) shl 16) or ((sg / div) shl 8) or (sb / div)
                val pOut = at(l, i - r)
                val pIn = at(l, i + r + 1)
                sa += (pIn ushr 24) - (pOut ushr 24)
                sr += ((pIn shr 16) and 0xff) - ((pOut shr 16) and 0xff)
                sg += ((pIn shr 8) and 0xff) - ((pOut shr 8) and 0xff)
                sb += (pIn and 0xff) - (pOut and 0xff)
            }
        }
    }
}
