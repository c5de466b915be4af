/*
 * Shows the view at full alpha while the text has any character and at 0.4 when it is null or
 * empty; the other two callbacks do nothing.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class AlphaTextWatcher(private val action: View?) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if(s != null && s.isNotEmpty()) {
            action?.setAlpha(1F)
        } else {
            action?.setAlpha(0.4F)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
