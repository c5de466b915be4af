/*
 * When run, hides the navigation bar and then switches the same view to full-screen mode.
 */
package com.pelralia.rinnai.webview.heating

import android.view.View

class PreDrawRunnable(
    private val preDrawView: View,
    private val view: DeviceWebView2
) : Runnable {
    override fun run() {
        view.hideNavigationBar()
        view.setFullScreen()
    }

}
