/*
 * Top-level helpers that run work on the shared pool, or after a delay through the shared Handler;
 * delayAsync then moves the work to the pool, while delay runs it on the Handler's thread.
 */
@file:JvmName("ThreadPoolKt")

package com.pelralia.rinnai.furnace.util

fun async(block: () -> Unit) = ThreadPool.THREAD_POOL.execute(block)

fun async(runnable: Runnable) = ThreadPool.THREAD_POOL.execute(runnable)

fun delayAsync(millis: Long, runnable: Runnable) {
    ThreadPool.HANDLER.postDelayed({ async(runnable) }, millis)
}

fun delay(millis: Long, block: (() -> Unit)) {
    ThreadPool.HANDLER.postDelayed({ block() }, millis)
}
