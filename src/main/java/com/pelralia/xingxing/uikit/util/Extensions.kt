/*
 * Provides MD5 hashing on strings, plus singleClick, which drops any call within 600 ms of the
 * last accepted one.
 */
package com.pelralia.xingxing.uikit.util

/**
 * 将字符串加密为MD5
 */
fun String.md5(): String {
    return MD5.encodeMD5(this)
}

private var lastClickTime: Long = 1

fun singleClick(block : () -> Unit) {
    val time = System.currentTimeMillis()
    if (time - lastClickTime < 600) return
    lastClickTime = time
    block()
}
