/*
 * Singleton function object that returns a new BathtubSetter each call.
 */
package com.pelralia.rinnai.ripple.view.control

object BathtubSetterFactory : () -> BathtubSetter {

    override fun invoke(): BathtubSetter {
        return BathtubSetter()
    }
}
