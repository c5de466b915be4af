/*
 * Shows a busy toast when passed true and hides it again after ten seconds, unless the next call
 * cancels that timer first.
 */
package com.pelralia.rinnai.webview.heating

import android.view.View

class DeviceWebView2LoadingObserver(
        private val view: View,
        private val dismissLoading: Runnable,
        private val deviceWebView: DeviceWebView2
) : Function1<Boolean, Unit> {

    override fun invoke(it: Boolean) {
        // Any earlier pending dismissal is cancelled first, so a false call leaves nothing pending
        // and a repeated true call restarts the ten-second timer.
        view.removeCallbacks(dismissLoading)
        if (it) {
            deviceWebView.showNewToast("操作中...")
            view.postDelayed(dismissLoading, 10000)
        }
    }
}
