package com.pelralia.rinnai.furnace.ui.control

/**
 * Callback that does nothing.
 */
internal object G56WaterNoOp : () -> Unit {
    /**
     * The body is empty, so invoking this has no side effects.
     */
    override fun invoke() {
    }
}
