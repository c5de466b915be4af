/*
 * Constructs a new Loading instance on every invocation rather than reusing one.
 */
package com.pelralia.rinnai.furnace.ui.control

import com.pelralia.rinnai.ripple.view.common.Loading

object ThermostatLoadingProvider : () -> Loading {
    override fun invoke() = Loading()
}
