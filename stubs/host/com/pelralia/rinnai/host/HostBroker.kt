// Stands in for the vendor's MQTT cloud broker (Constant.MQTT_SSL_ADDRESS, dialled as ssl://): a real Moquette 0.17
// broker on 127.0.0.1:18883, TLS only, with a self-signed certificate made at run time (keytool) into target/host-tls/.
// Authentication: the app's user name "a:rinnai:SR:01:SR:<phone>" with that HostCloud user's md5 password, or a device
// stand-in ("device:<mac>" / its authCode), or the control client ("host"); anything else is refused (reason code 4,
// which the app's MQTTHelper answers with doRelog). Telemetry, metrics and persistence are off.
package com.pelralia.rinnai.host

import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.broker.security.IAuthenticator
import io.moquette.broker.security.IAuthorizatorPolicy
import io.moquette.broker.subscriptions.Topic
import io.netty.handler.ssl.SslContextBuilder
import java.io.File
import java.io.FileInputStream
import java.security.KeyStore
import java.util.Properties
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object HostTls {
    const val PASSWORD = "standin"

    /** target/host-tls/host.p12 under the working directory (the project's basedir under Maven). */
    val store: File get() = File(System.getProperty("rinnai.host.tls") ?: "target/host-tls/host.p12").absoluteFile

    /** Makes the key store (RSA key + self-signed cert for 127.0.0.1/localhost) if it isn't there yet. */
    @Synchronized
    fun ensure(): File {
        val f = store
        if (f.isFile && f.length() > 0) return f
        f.parentFile.mkdirs()
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val p = ProcessBuilder(keytool, "-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048",
            "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
            "-storetype", "PKCS12", "-keystore", f.path, "-storepass", PASSWORD, "-keypass", PASSWORD)
            .redirectErrorStream(true).start()
        val out = p.inputStream.readBytes().toString(Charsets.UTF_8)
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) error("keytool failed: $out")
        return f
    }

    fun keyStore(): KeyStore = KeyStore.getInstance("PKCS12").apply { FileInputStream(ensure()).use { load(it, PASSWORD.toCharArray()) } }

    /** An SSLContext that trusts only the stand-in certificate. */
    fun clientContext(): SSLContext {
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keyStore()) }
        return SSLContext.getInstance("TLS").apply { init(null, tmf.trustManagers, null) }
    }

    /**
     * Makes this JVM trust the stand-in certificate for the app's `SSLSocketFactory.getDefault()`: points
     * javax.net.ssl.trustStore at the store and replaces the default SSLContext (so it also works if something made
     * the default context earlier). Call before the app first connects MQTT.
     */
    fun trustInThisJvm() {
        val f = ensure()
        System.setProperty("javax.net.ssl.trustStore", f.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        SSLContext.setDefault(clientContext())
    }
}

class HostBroker(private val port: Int = 18883) {
    private var server: Server? = null

    companion object {
        const val USER_PREFIX = "a:rinnai:SR:01:SR:"
        const val CONTROL_USER = "host"
        val CONTROL_PASSWORD = "host-" + java.util.UUID.randomUUID()
    }

    fun start() {
        val props = Properties().apply {
            setProperty("host", "127.0.0.1")
            setProperty("port", "disabled")
            setProperty("websocket_port", "disabled")
            setProperty("secure_websocket_port", "disabled")
            setProperty("ssl_port", port.toString())
            setProperty("allow_anonymous", "false")
            setProperty("persistence_enabled", "false")
            setProperty("telemetry_enabled", "false")
            setProperty("use_metrics", "false")
            setProperty("use_bugsnag", "false")
            setProperty("netty.epoll", "false")
        }
        val ks = HostTls.keyStore()
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(ks, HostTls.PASSWORD.toCharArray()) }
        val auth = IAuthenticator { clientId, username, password ->
            val pw = password?.toString(Charsets.UTF_8) ?: ""
            when {
                username == null -> false
                username == CONTROL_USER -> pw == CONTROL_PASSWORD
                username.startsWith("device:") -> HostCloud.deviceByMac(username.removePrefix("device:"))?.authCode == pw
                username.startsWith(USER_PREFIX) -> {
                    val u = HostCloud.users[username.removePrefix(USER_PREFIX)]
                    u != null && u.password.equals(pw, true) && (clientId ?: "").startsWith(username)
                }
                else -> false
            }
        }
        val allowAll = object : IAuthorizatorPolicy {
            override fun canWrite(topic: Topic?, user: String?, client: String?) = true
            override fun canRead(topic: Topic?, user: String?, client: String?) = true
        }
        server = Server().also {
            it.startServer(MemoryConfig(props), emptyList(), { SslContextBuilder.forServer(kmf).build() }, auth, allowAll)
        }
    }

    fun stop() {
        server?.stopServer(); server = null
    }
}
