/*
 * Shows a single web page in a full-screen WebView. Callers use load to start it with a toolbar
 * title and a URL as intent extras. onCreate reads the URL and loads it, and the lifecycle
 * callbacks pass resume, pause and destroy on to the same WebView.
 */
package com.pelralia.rinnai.v2.widget

import com.pelralia.rinnai.furnace.R

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

class WebActivity : BaseActivityV2(){

    companion object {
        val WEB_URL = "webviewurl"

        fun load(from: Activity, title: String, url: String) {
            val intent = Intent(from, WebActivity::class.java).apply {
                putExtra("toolbartitle", title)
                putExtra(WEB_URL, url)
            }
            from.startActivity(intent)
        }
    }

    private val webUrl by lazy {
        // Falls back to an empty string when the extra is missing, so loadUrl always gets a
        // non-null value.
        intent?.getStringExtra(WEB_URL) ?: ""
    }
    private var web: WebView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        web = findViewById(R.id.web)
        web!!.apply {
            settings.loadWithOverviewMode = true
            webChromeClient = object : WebChromeClient() {

            }
            // Setting any WebViewClient keeps link navigation inside this WebView instead of
            // handing it to another app.
            webViewClient = object : WebViewClient() {

            }
            settings.javaScriptEnabled = true
            loadUrl(webUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        web?.onResume()
    }

    override fun onPause() {
        super.onPause()
        web?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        web?.destroy()
    }
}
