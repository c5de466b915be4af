/*
 * Base for MAC-addressed devices that answers whether a device is offline and whether it reports a
 * fault.
 */
package com.pelralia.rinnai.furnace.db.entity

open class MacDevice(
        open val id:String,
        open val classID:String,
        open val mac:String,
        open val online:String,
        open val errorCode: String,
        private val share:Boolean,
        private val name:String,
        private val sharePerson: String,
        private val authCode: String,
        private val city: String,
        open val errorType: String = "",
) {
    /**
     * Only an online value of exactly "1" counts as online.
     */
    fun isOffline() = "1" != online

    // Same as isOffline(), for callers that read it as a property.
    @get:JvmName("isOfflineValue")
    val isOffline: Boolean get() = isOffline()

    /**
     * Any errorCode other than "00" or "0" counts as a fault.
     */
    val hasError get() =  !("00" == errorCode  || "0" == errorCode)
}
