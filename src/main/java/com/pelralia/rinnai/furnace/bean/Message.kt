/*
 * Room entity for one message row, keyed by its string id.
 */
package com.pelralia.rinnai.furnace.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only isShow has a default (0). Every other field must be given, including the nullable remark,
 * parentDeviceId and deviceType.
 */
@Entity
class Message(
    @PrimaryKey
    val id: String,
    val time: Long,
    val title: String,
    val content: String,
    val url: String,
    val status: Int,
    val sharePersonUsername: String,
    val sharedPersonUsername: String,
    val type: Int,
    val operationType: Int,
    val deviceId: String,
    var deviceName: String,
    var isShow: Int = 0,
    var sharedPersonAvatar: String,
    var remark: String?,
    var parentDeviceId: String?,
    var deviceType: String?
)
