/*
 * A singleton factory that builds a new Loading instance per call.
 */
package com.pelralia.rinnai.v2.water.dispenser

import com.pelralia.rinnai.ripple.view.common.Loading

internal object PdLoadingFactory : () -> Loading {
    override fun invoke() = Loading()

}
