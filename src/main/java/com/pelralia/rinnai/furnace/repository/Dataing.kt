/*
 * Bundles a data LiveData, its network state and a retry function.
 */
package com.pelralia.rinnai.furnace.repository

import androidx.lifecycle.LiveData

class Dataing<T>(
        val sourceData: LiveData<T>,
        private val networkState: LiveData<NetworkState>,
        val retry: (() -> Unit) -> Unit)
