/*
 * Adapts a Kotlin function to an RxJava Consumer; accept calls it and drops its result.
 */
package com.pelralia.rinnai.furnace.ui.login

import io.reactivex.functions.Consumer

internal class FaultManagerSamConsumer(private val function: (Any) -> Any) : Consumer<Any> {
    override fun accept(t: Any) {
        function(t)
    }
}
