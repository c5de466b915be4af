package com.pelralia.rinnai.furnace.ui.control

/**
 * Callback for a nullable string that ignores its argument and does nothing.
 */
internal object DevicePubDataCallback : Function1<String?, Unit> {
    override fun invoke(p1: String?) {
    }
}
