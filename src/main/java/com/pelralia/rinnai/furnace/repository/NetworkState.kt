/*
 * Pairs a Status with an optional message, built only through two private presets.
 */
package com.pelralia.rinnai.furnace.repository

data class NetworkState private constructor(private val status: Status, private val msg: String? = null) {

    companion object {
        private val LOADED = NetworkState(Status.SUCCESS)
        private val LOADING = NetworkState(Status.RUNNING)
    }
}
