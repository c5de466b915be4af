/*
 * When run, it calls the view's hideNavigationBar() and then setFullScreen(), in that order.
 */
package com.pelralia.rinnai.webview.c35heating

import android.view.View

/**
 * 实现 Runnable 接口，方便在 View 树预绘制时隐藏状态栏和导航栏
 */
class HideBarsOnPreDraw(private val targetView: View, private val view: C35DeviceWebView) :
    Runnable {

    override fun run() {
        view.hideNavigationBar()
        view.setFullScreen()
    }
}
