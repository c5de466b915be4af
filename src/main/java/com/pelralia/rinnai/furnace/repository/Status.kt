/*
 * The three states of a request: running, succeeded or failed.
 */
package com.pelralia.rinnai.furnace.repository

enum class Status {
    RUNNING,
    SUCCESS,
    FAILED
}
