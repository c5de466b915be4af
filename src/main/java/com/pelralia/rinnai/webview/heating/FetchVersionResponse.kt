/*
 * Blocks the calling thread on execute() until a response arrives; callers must close it.
 */
package com.pelralia.rinnai.webview.heating

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * 发送版本检查请求
 */
internal suspend fun fetchVersionResponse(
    client: OkHttpClient,
    request: Request
): Response {
    return client.newCall(request).execute()
}
