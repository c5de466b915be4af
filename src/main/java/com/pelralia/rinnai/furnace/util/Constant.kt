package com.pelralia.rinnai.furnace.util

object Constant {

    /**
     * Host of the stand-ins, when the app is pointed at them: the JVM system property "rinnai.host"
     * (runs and tests pass -Drinnai.host=127.0.0.1), or else 127.0.0.1 when the login screen's
     * server switch chose the test server (KEY_REPOSITORY.APP_SERVER_TYPE == 1). Null: the
     * production defaults below. Read on first use, after Preference.init.
     */
    private val TEST_HOST: String? = System.getProperty("rinnai.host")
        ?: if (KEY_REPOSITORY.APP_SERVER_TYPE == 1) "127.0.0.1" else null

    var DOWNLOAD = download(TEST_HOST?.let { "http://$it:18080" } ?: "https://iot.vendor.example")
        private set
    var WEB_URL = baseWebUrl(TEST_HOST?.let { "http://$it:18080/disk/index.html" } ?: "https://iot.vendor.example/disk/index.html")
        private set
    var BASE_URL = baseUrl(TEST_HOST?.let { "http://$it:18080" } ?: "https://iot.vendor.example")
        private set
    val MQTT_SSL_ADDRESS = mqttSslAddress(TEST_HOST?.let { "$it:18883" } ?: "mqtt.vendor.example:8883")

    /**
     * baseUrl and download end with a slash, so paths appended to them should not start with one.
     */
    fun baseUrl(base: String) = "$base/app/"
    fun baseWebUrl(base: String) = base
    fun download(base: String) = "$base/downloadFile/"
    fun mqttSslAddress(base: String) = base

}
