/*
 * RinnaiMessage that passes every field to its parent and adds isAccepted, which stays null unless
 * a value is given.
 */
package com.pelralia.rinnai.furnace.repository.message

class SharedMessage(
    messageType: MessageType,
    messageContent: String,
    messageTitle: String,
    messageTime: String,
    id: String,
    remark: String,
    deviceType:String,
    val isAccepted: Boolean?=null
) : RinnaiMessage(messageType, messageContent, messageTitle, messageTime,id, remark,deviceType)
