package com.pelralia.rinnai.ripple.view.control

import com.pelralia.rinnai.ripple.view.common.Loading

/**
 * Singleton function object that returns a new Loading each call.
 */
internal object LoadingFactory : () -> Loading {

    override fun invoke(): Loading {
        return Loading()
    }
}
