/*
 * Categories that tag each RinnaiMessage by its kind.
 */
package com.pelralia.rinnai.furnace.repository.message

enum class MessageType {
    MAINTAIN, REPLACE, SHARE, SYSTEM, TROUBLE
}
