package com.pelralia.rinnai.webview.c35heating

class BackTopAction(private val view: C35DeviceWebView) : () -> Unit {
    override fun invoke() {
        // Closes the whole host activity, leaving the web page.
        view.requireActivity().finish()
    }
}

/** The bridge's handler for this action. */
fun backTopAction(view: C35DeviceWebView): () -> Unit = BackTopAction(view)
