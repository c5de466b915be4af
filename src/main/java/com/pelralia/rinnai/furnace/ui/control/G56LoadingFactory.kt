/*
 * Provides a private factory lambda that returns a new Loading instance on each call.
 */
package com.pelralia.rinnai.furnace.ui.control

import com.pelralia.rinnai.ripple.view.common.Loading

private val G56LoadingFactory: () -> Loading = {
    Loading()
}
