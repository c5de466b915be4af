/*
 * Extension helpers for the page version check: one runs an OkHttp call, and the other reloads the
 * web view and stores the version.
 */
package com.pelralia.rinnai.webview.c35heating

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * execute() blocks the calling thread until the response arrives.
 */
fun C35DeviceWebView.executeVersionRequest(client: OkHttpClient, request: Request) =
    client.newCall(request).execute()

fun C35DeviceWebView.reloadAndSaveVersion(currentVersion: String) {
    mAgentWeb.webCreator.webView.reload()
    sharedPreferences?.edit()?.putString("html_version_heating", currentVersion)?.apply()
}
