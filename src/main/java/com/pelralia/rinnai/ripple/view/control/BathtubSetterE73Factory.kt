/*
 * Singleton function object that returns a new BathtubSetterE73 each call.
 */
package com.pelralia.rinnai.ripple.view.control

object BathtubSetterE73Factory : () -> BathtubSetterE73 {
    override fun invoke(): BathtubSetterE73 {
        return BathtubSetterE73()
    }
}
