/*
 * Shows a device's instruction PDF. onCreate asks deviceService for after-sales data using the
 * "mac" extra, and on success passes the returned instruction URL to loadPDFFromUrl. That method
 * downloads the bytes on the IO dispatcher, then hands them to PDFView on the main thread. A long
 * loading toast stays up until PDFView's onLoad hides it. loadJob holds the running download so
 * that a new load or onDestroy can cancel it, and currentToast holds the loading toast so that it
 * can be cancelled.
 */
package com.pelralia.rinnai.webview.cook

import android.os.Bundle
import android.widget.Toast
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.service.deviceService
import com.pelralia.rinnai.furnace.ui.execute
import com.pelralia.rinnai.v2.widget.BaseActivityV2
import com.github.barteksc.pdfviewer.PDFView
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InstructionPDFActivity : BaseActivityV2() {
    var pdfView: PDFView? = null
    /**
     * Holds only the latest download. It is cancelled before each new launch and again in
     * onDestroy.
     */
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)
        pdfView = findViewById(R.id.pdfView)
        val mac = intent.getStringExtra("mac").toString()
        // The first callback loads the PDF only when the response reports success. The second
        // callback shows the failure toast on the UI thread.
        deviceService.deviceAfterSalesStatist(mac, "2").execute({
            if (it.success) {
                loadPDFFromUrl(it.data?.instruction.toString())
            }
        }, {
            runOnUiThread {
                Toast.makeText(this, "加载失败，请重新尝试", Toast.LENGTH_SHORT).show()
            }
        })
    }

    // 从URL加载PDF文件
    fun loadPDFFromUrl(pdfFileUrl: String) {
        showNewToast("页面加载中...")
        loadJob?.cancel()
        loadJob = GlobalScope.launch(Dispatchers.IO) {
            try {
                val pdfFileData = URL(pdfFileUrl).readBytes()
                // 在主线程中处理PDF文件数据
                withContext(Dispatchers.Main) {
                    pdfView?.fromBytes(pdfFileData)?.also {
                        it.enableSwipe(true)   //左右滑动翻页
                            ?.swipeHorizontal(false)
                            ?.enableDoubletap(true)  //双击放大
                            ?.onLoad {
                                hideCurrentToast() //上面代码执行结束之后回调加载完成
                            }
                            ?.load();
                    }
                }
            } catch (e: Exception) {
                // Rethrows cancellation so that a job stopped by a newer load or by onDestroy ends
                // quietly instead of showing the failure toast.
                if (e is CancellationException) throw e
                // 处理错误
                e.printStackTrace()
                runOnUiThread {
                    // 在主线程中显示错误提示
                    Toast.makeText(
                        baseContext,
                        "加载失败，请重新尝试",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onDestroy() {
        loadJob?.cancel()
        loadJob = null
        super.onDestroy()
    }

    /**
     * Only the loading toast from showNewToast is kept here. hideCurrentToast clears it once
     * PDFView reports the file loaded.
     */
    private var currentToast: Toast? = null

    private fun showNewToast(message: String) {
        // 在显示新Toast之前，取消当前Toast
        currentToast?.cancel()
        // 显示新Toast并保存引用
        currentToast = Toast.makeText(applicationContext, message, Toast.LENGTH_LONG)
        currentToast?.show()
    }

    internal fun hideCurrentToast() {
        // 在隐藏当前Toast之前，取消当前Toast
        currentToast?.cancel()
        currentToast = null
    }
}
