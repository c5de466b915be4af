/*
 * Fixed-size thread executor; the companion holds a lazily built shared five-thread pool and a
 * Handler.
 */
package com.pelralia.rinnai.furnace.util

import android.os.Handler
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ThreadPool(threads: Int) {
    private val pool: ExecutorService = Executors.newFixedThreadPool(threads)

    companion object {
        val THREAD_POOL: ThreadPool by lazy { ThreadPool(5) }
        // The no-argument Handler binds to the Looper of whichever thread first reads HANDLER.
        val HANDLER: Handler by lazy { Handler() }
    }

    fun execute(runnable: Runnable) = pool.execute(runnable)

    fun execute(block: () -> Unit) = pool.execute { block() }
}
