package com.pelralia.rinnai.webview.heating

private class BackTopAction(
    private val view: DeviceWebView2
) : () -> Unit {
    override fun invoke() {
        // Leaves the page by finishing the activity that hosts this view.
        view.requireActivity().finish()
    }

}

/** The bridge's handler for this action (the class is private to this file). */
fun backTopClick(view: DeviceWebView2): () -> Unit = BackTopAction(view)
