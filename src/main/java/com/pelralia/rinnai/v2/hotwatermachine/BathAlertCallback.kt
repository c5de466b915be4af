/*
 * Supplies a shared () -> Unit action whose invocation has no effect.
 */
package com.pelralia.rinnai.v2.hotwatermachine

/**
 * 洗浴提示弹窗回调
 */
internal object BathAlertCallback: () -> Unit {
    override fun invoke() {
    }

}
