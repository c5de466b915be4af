package com.pelralia.rinnai.ripple.view.control

/**
 * Stateless no-argument action object; invoking it has no effect.
 */
object ConfirmFaultCodeAction1 : () -> Unit {

    override fun invoke() {
    }
}
