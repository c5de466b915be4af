package com.pelralia.rinnai.furnace.ui.control.gbuilder

/**
 * Callback that ignores the given value.
 */
internal object NoOpStringCallback : (String?) -> Unit {
    /**
     * The body is empty, so null and non-null values are both ignored.
     */
    override fun invoke(it: String?) {
    }
}
