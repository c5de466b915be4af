package com.pelralia.rinnai.webview.c35heating

class BackTopAction(private val view: C35DeviceWebView) : () -> Unit {
    override fun invoke() {
        // Closes the whole host activity, leaving the web page.
        view.requireActivity().finish()
    }
}
