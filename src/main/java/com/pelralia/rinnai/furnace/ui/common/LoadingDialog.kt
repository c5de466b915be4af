/*
 * Animates frames while loading. Each time round, the loop in show asks the handler to display the
 * image at index, sleeps 50 ms, and advances index, wrapping to zero at the end of ivList, so with
 * three images it runs 0, 1, 2, 0. The handler is created in onCreate and bound to that thread's
 * looper, where it sets the ImageView. The loop stops once the dialog is hidden or detached from
 * its window.
 */
package com.pelralia.rinnai.furnace.ui.common

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.util.async

/**
 * 加载中
 */
class LoadingDialog protected constructor() : Dialog(null) {

    /**
     * 图片列表
     */
    private lateinit var ivList: List<Int>

    /**
     * 当前所使用的图片index
     */
    private var index: Int = 0

    /**
     * 加载图片ImageView
     */
    private lateinit var loadImageView: ImageView

    /**
     * 刷新UI的handler
     */
    private lateinit var handler: LoadingHandler

    /**
     * 是否已经被销毁
     */
    private var detachedFromWindow: Boolean = false

    /**
     * create
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131493011)
        loadImageView = findViewById(R.id.loading_iv)
        handler = LoadingHandler()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detachedFromWindow = true
    }

    @SuppressLint("HandlerLeak")
    inner class LoadingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // The loop in show moves index after sending. This check keeps the read inside ivList
            // even if it runs between the increment and the wrap.
            if (index < ivList.size) {
                loadImageView.setImageResource(ivList[index])
            }
        }
    }

    override fun show() {
        super.show()
        async {
            while (this.isShowing && !this.detachedFromWindow) {
                handler.sendEmptyMessage(0)
                index++
                if (index >= ivList.size) {
                    index = 0
                }
                Thread.sleep(50)
            }
        }
    }
}
