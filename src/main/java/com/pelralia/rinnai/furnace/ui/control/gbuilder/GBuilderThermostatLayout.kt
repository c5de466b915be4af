package com.pelralia.rinnai.furnace.ui.control.gbuilder

import android.content.Context
import android.widget.Toast
import com.pelralia.rinnai.furnace.util.delay

private var isShowing = false


 /**
  * Splits the first four characters into two pairs: "1A3C" gives ["1A", "3C"]. Null gives ["00",
  * "00"]. A string shorter than 4 characters throws.
  */
 internal fun getRange(s: String?) = if (s != null) listOf(s.substring(0, 2), s.substring(2, 4)) else listOf("00", "00")




 /**
  * One shared flag for all callers: at most one toast per 3 s, and later calls are dropped.
  */
 internal fun showSingleToast(context: Context, s: String) {
    if (!isShowing) {
        isShowing = true
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show()
        delay(3000) {
            isShowing = false
        }
    }
}
