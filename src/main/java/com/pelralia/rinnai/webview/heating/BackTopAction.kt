package com.pelralia.rinnai.webview.heating

private class BackTopAction(
    private val view: DeviceWebView2
) : () -> Unit {
    override fun invoke() {
        // Leaves the page by finishing the activity that hosts this view.
        view.requireActivity().finish()
    }

}
