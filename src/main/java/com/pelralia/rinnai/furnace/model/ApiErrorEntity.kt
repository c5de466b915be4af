package com.pelralia.rinnai.furnace.model

/**
 * An error code and its message (ui/common/ErrorDialog.Builder.setErrorEntity).
 */
data class ApiErrorEntity(val code: String, val message: String)
