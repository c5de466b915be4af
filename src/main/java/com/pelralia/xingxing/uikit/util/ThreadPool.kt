/*
 * Wraps a fixed-size executor with the given thread count; the companion lazily creates a shared
 * five-thread instance and a Handler.
 */
package com.pelralia.xingxing.uikit.util

import android.os.Handler
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 线程池
 */
class ThreadPool(threads: Int) {

    private val pool: ExecutorService = Executors.newFixedThreadPool(threads)

    companion object {
        private val THREAD_POOL by lazy {
            ThreadPool(5)
        }
        private val HANDLER by lazy {
            Handler()
        }
    }
}
