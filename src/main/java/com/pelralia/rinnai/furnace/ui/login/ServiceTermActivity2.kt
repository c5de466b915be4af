/*
 * Shows one fixed web page under a toolbar whose back button calls onBackPressed, so back first
 * steps through the page's history and leaves the screen only when none remains.
 */
package com.pelralia.rinnai.furnace.ui.login

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.xingxing.uikit.BaseActivity

/**
 * The privacy-policy page (login "privacy protection" link, AboutActivity.loadWeb, the privacy
 * dialog's "service2" link), the twin of ServiceTermActivity (same layout).
 */
class ServiceTermActivity2 : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_service_term

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RinnaiToolbar>(R.id.service_term_toolbar)
            .setTitleColor(resources.getColor(2131100318))
            .setTitle("隐私政策")
            .setLeftImgBtn(2131231138)
            .setLeftImgBtnClickListener { onBackPressed() }
        // With caching off, each visit loads the page fresh instead of a stored copy.
        findViewById<WebView>(R.id.content_html).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.content_html).loadUrl("https://iot.vendor.example/view/html/privacyPolicy.html")
    }

    override fun onBackPressed() {
        val web = findViewById<WebView>(R.id.content_html)
        // If the layout has no such web view, back closes the screen as usual.
        if (web != null && web.canGoBack()) web.goBack() else super.onBackPressed()
    }
}
