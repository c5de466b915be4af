/*
 * Reloads the web page, then saves currentVersion under html_version_heating; nothing is saved
 * when sharedPreferences is null.
 */
package com.pelralia.rinnai.webview.heating

import android.content.SharedPreferences

/**
 * 重载网页并保存当前网页版本
 */
internal suspend fun DeviceWebView2.reloadAfterVersionCheck(currentVersion: String) {
    mAgentWeb.webCreator.webView.reload()
    sharedPreferences?.edit()?.putString("html_version_heating", currentVersion)?.apply()
}
