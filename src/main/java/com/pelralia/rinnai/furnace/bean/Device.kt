package com.pelralia.rinnai.furnace.bean

import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.util.DeviceManager
import java.util.Locale

/**
 * One device of V1/device/list. parameterMap is filled from V1/device/processParameter before
 * toEntity. location is the raw "longitude,latitude" text.
 */
data class Device(
    val id: String = "",
    val classID: String = "",
    val classIDName: String? = null,
    val name: String? = null,
    val mac: String = "",
    val authCode: String? = null,
    val share: Boolean? = null,
    val sharePerson: String? = null,
    val online: String? = null,
    val city: String? = null,
    val location: String? = null,
    val remark: String? = null,
    val roomType: String? = null,
    val parentMac: String? = null,
    val childMac: String? = null,
    val bindShare: Boolean? = null
) {
    var parameterMap: Map<String, String>? = null

    /**
     * The row for Room: the list fields, then every parameter whose name is a DeviceEntity field or
     * alias (written the same way as MQTT reports, through DeviceManager.fieldsCache).
     */
    fun toEntity(): DeviceEntity {
        val entity = DeviceEntity(
            id = id, classID = classID, classIDName = classIDName, name = name ?: "", mac = mac,
            share = share ?: false, sharePerson = sharePerson ?: "", authCode = authCode ?: "",
            online = online ?: "", city = city ?: "", remark = remark, roomType = roomType,
            parentMac = parentMac, childMac = childMac, bindShare = bindShare
        )
        parameterMap?.forEach { (key, value) ->
            DeviceManager.fieldsCache[key.toLowerCase(Locale.ENGLISH)]?.invoke(entity, value)
        }
        return entity
    }
}
