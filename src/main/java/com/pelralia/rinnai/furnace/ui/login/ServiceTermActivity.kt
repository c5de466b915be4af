/*
 * Shows the service terms as a web page in a WebView under a toolbar whose left button acts like
 * the back key. Back first walks the WebView's history and leaves the activity only when there is
 * no earlier page.
 */
package com.pelralia.rinnai.furnace.ui.login

import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView

import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.ui.common.RinnaiToolbar
import com.pelralia.xingxing.uikit.BaseActivity

class ServiceTermActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return 2131492946
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar()
        initAgreeTerm()

        //关闭webview中缓存
        findViewById<WebView>(R.id.content_html).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Loaded after the cache mode is set, so the page is not served from the WebView cache.
        findViewById<WebView>(R.id.content_html).loadUrl("https://iot.vendor.example/view/html/serviceItem.html")


    }

//toolbar返回键
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.content_html) != null) {
            if (findViewById<WebView>(R.id.content_html).canGoBack()) {//点击返回按钮的时候判断有没有上一页
                findViewById<WebView>(R.id.content_html).goBack();
            } else if (!findViewById<WebView>(R.id.content_html).canGoBack()) {
                super.onBackPressed()
            }
        }
    }
    private fun initToolbar() {
        // Routes the toolbar button through onBackPressed, so it shares the WebView history
        // handling.
        findViewById<RinnaiToolbar>(R.id.service_term_toolbar)
            .setTitleColor(resources.getColor(2131100318))
            .setTitle("暖居云应用程序服务条款")
            .setLeftImgBtn(2131231138)
            .setLeftImgBtnClickListener { onBackPressed() }
    }

    private fun initAgreeTerm() {
    }
}
