package com.pelralia.rinnai.furnace.util

object Constant {

    var DOWNLOAD = download("https://iot.vendor.example")
        private set
    var WEB_URL = baseWebUrl("https://iot.vendor.example/disk/index.html")
        private set
    var BASE_URL = baseUrl("https://iot.vendor.example")
        private set
    val MQTT_SSL_ADDRESS = mqttSslAddress("mqtt.vendor.example:8883")

    /**
     * baseUrl and download end with a slash, so paths appended to them should not start with one.
     */
    fun baseUrl(base: String) = "$base/app/"
    fun baseWebUrl(base: String) = base
    fun download(base: String) = "$base/downloadFile/"
    fun mqttSslAddress(base: String) = base

}
