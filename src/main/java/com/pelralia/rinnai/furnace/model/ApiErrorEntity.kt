package com.pelralia.rinnai.furnace.model

/**
 * Written from its one caller (ui/common/ErrorDialog.Builder.setErrorEntity): an error code and
 * its message.
 */
data class ApiErrorEntity(val code: String, val message: String)
