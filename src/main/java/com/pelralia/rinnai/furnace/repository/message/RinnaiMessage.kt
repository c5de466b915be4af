/*
 * Immutable display form of one message; it is open so SharedMessage can add an acceptance state.
 */
package com.pelralia.rinnai.furnace.repository.message

open class RinnaiMessage(
    val messageType: MessageType,
    val messageContent: String,
    val messageTitle: String,
    val messageTime: String,
    val id:String,
    val remark:String,
    val deviceType:String
)
