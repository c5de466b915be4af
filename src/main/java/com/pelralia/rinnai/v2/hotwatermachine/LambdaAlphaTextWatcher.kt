/*
 * Same rule as AlphaTextWatcher: the view is fully opaque while the text holds any character and
 * faded to 0.4 alpha otherwise.
 */
package com.pelralia.rinnai.v2.hotwatermachine

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class LambdaAlphaTextWatcher(private val action: View?) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // nothing to do
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null view makes both branches do nothing.
        if(s != null && s.isNotEmpty()) {
            action?.setAlpha(1F)
        } else {
            action?.setAlpha(0.4F)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // nothing to do
    }

}
