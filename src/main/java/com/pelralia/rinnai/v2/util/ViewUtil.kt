/*
 * Wires a search bar inside parent: it finds the edit field and the delete icon by id, shows or
 * hides the icon as the text changes, and returns a SearchAction whose callbacks drive the field.
 * Typing alone never searches. callback receives the text only when the keyboard's search key or
 * searchAction starts a search, and receives an empty string whenever the field becomes empty.
 */
package com.pelralia.rinnai.v2.util

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.pelralia.rinnai.furnace.R

object ViewUtil {

    fun useSearchLayout(
        parent: View,
        callback: (View, String) -> Unit,
        searchHint: String? = null
    ): SearchAction {
        val imvDelete = parent.findViewById<ImageView>(R.id.imv_delete)
        val edtSearch = parent.findViewById<EditText>(R.id.edt_search)
        if (searchHint != null) {
            edtSearch.hint = searchHint
        }
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Emptying the field, whether by the user or by clearAction, reports an empty
                // query so the caller can reset its results.
                if (editable == null || editable.isEmpty()) {
                    imvDelete.visibility = View.GONE
                    callback(edtSearch, "")
                } else {
                    imvDelete.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }
        })
        val inputMethodManager = ContextCompat.getSystemService(
            edtSearch.context, InputMethodManager::class.java
        )
        // Clearing the editable fires the watcher above, which hides the icon and calls back with
        // an empty string; hide also dismisses the keyboard.
        val clearAction = fun(hide: Boolean) {
            edtSearch.editableText.clear()
            edtSearch.clearFocus()
            if (hide) {
                inputMethodManager?.hideSoftInputFromWindow(
                    edtSearch.windowToken,
                    0
                )
            }
        }
        val action = SearchAction(
            { s: String? ->
                var text = s
                // A null or empty argument searches the current text. Any other argument replaces
                // the field's text, which fires the watcher and shows the icon.
                if (TextUtils.isEmpty(text)) {
                    text = edtSearch.editableText.toString()
                } else {
                    edtSearch.setText(text)
                }
                // An empty field skips the callback, but the keyboard is still hidden.
                if (!TextUtils.isEmpty(text)) {
                    callback(edtSearch, edtSearch.editableText.toString())
                }
                inputMethodManager?.hideSoftInputFromWindow(
                    edtSearch.windowToken,
                    0
                )
            },
            clearAction
        ) {
            edtSearch.editableText.toString()
        }
        // The delete icon clears the field without hiding the keyboard.
        imvDelete.setOnClickListener {
            action.clearAction(false)
        }
        parent.findViewById<EditText>(R.id.edt_search)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    action.searchAction(null)
                }
                true
            }
        return action
    }
}
