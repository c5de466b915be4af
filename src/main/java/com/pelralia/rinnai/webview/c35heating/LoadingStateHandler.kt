/*
 * Each call cancels any pending dismissLoading, and a true call shows an in-progress toast and
 * schedules the dismissal 10000 ms later, so repeated true calls restart the timer.
 */
package com.pelralia.rinnai.webview.c35heating

import android.view.View

/**
 * 为 true 时显示"操作中"提示，并在 10 秒后执行 dismissLoading
 */
class LoadingStateHandler(private val view: View,
                          private val dismissLoading: Runnable,
                          private val webView: C35DeviceWebView
) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        view.removeCallbacks(dismissLoading)
        if (b) {
            webView.showNewToast("操作中...")
            view.postDelayed(dismissLoading, 10000)
        }
    }
}
