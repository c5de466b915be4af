/*
 * Logs at error level through android.util.Log, writing "null" for a null message.
 */
package com.pelralia.xingxing.uikit.util

import android.util.Log

/**
 * Log shorthand.
 */
object Logz {
    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }
}
