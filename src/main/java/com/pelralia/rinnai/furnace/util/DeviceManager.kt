/*
 * Routes incoming MQTT messages for furnace devices. delwith sorts each payload by the marker text
 * it contains, then posts EventBus events, drops MQTT subscriptions, logs a Wi-Fi setup result or
 * writes device fields into the local database. Field writes go through fieldsCache, which init
 * builds once by reflection. It maps each lowercased DeviceEntity field name and EpcAlias name to
 * a setter, and combined codes write fixed-width slices of one string field. State shared across
 * calls is the ssid under setup, two listener callbacks and one bath-mode registration, which
 * parseBean reads for JA3, J00 and J03 messages.
 */
package com.pelralia.rinnai.furnace.util

import android.content.Intent
import com.pelralia.rinnai.furnace.RinnaiApplication
import com.pelralia.rinnai.furnace.bean.DeleteEvent
import com.pelralia.rinnai.furnace.bean.DeviceDeleted
import com.pelralia.rinnai.furnace.bean.ENL
import com.pelralia.rinnai.furnace.bean.Epoch
import com.pelralia.rinnai.furnace.bean.MQTT2Bean
import com.pelralia.rinnai.furnace.bean.MQTT3Bean
import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.bean.UnOrBindEvent
import com.pelralia.rinnai.furnace.bean.UnOrBindType
import com.pelralia.rinnai.furnace.bean.VersionData
import com.pelralia.rinnai.furnace.bean.VersionEvent
import com.pelralia.rinnai.furnace.bean.WIFIBean
import com.pelralia.rinnai.furnace.db.RinnaiDatabase
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.db.entity.EpcAlias
import com.pelralia.rinnai.furnace.db.entity.EpcTye
import com.pelralia.rinnai.furnace.db.entity.WifiConfigLog
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.rinnai.furnace.ui.login.LoginActivity
import com.pelralia.rinnai.furnace.ui.wifiset.fragment.ConnectingFragment
import com.pelralia.xingxing.uikit.util.fromJson
import com.pelralia.xingxing.uikit.util.toJson
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object DeviceManager {

    /**
     * The JVM accessors are renamed so they do not clash with the explicit getSsid, setSsid and
     * callback setters below, which would otherwise have the same signatures. When a topic's
     * identity equals ssid, delwith handles the message as a Wi-Fi setup result.
     */
    @get:JvmName("ssid") @set:JvmName("ssid")
    var ssid: String = ""
    /**
     * Keys are lowercased with Locale.ENGLISH, and parseBean lowercases incoming ids the same way,
     * so matching ignores case. A setter writes only when the value is null or its runtime class
     * equals the field's declared type; otherwise it does nothing.
     */
    val fieldsCache = HashMap<String, (DeviceEntity, Any?) -> Unit>()
    @get:JvmName("onwifiSetSuccess") @set:JvmName("onwifiSetSuccess")
    var onwifiSetSuccess: ConnectingFragment.OnConnectStateListener? = null
    /**
     * Called for JA3 messages with the topic's identity and whether that device reported itself
     * online.
     */
    @get:JvmName("ja3CallBack") @set:JvmName("ja3CallBack")
    var ja3CallBack: ((mac: String, online: Boolean) -> Unit)? = null

    // Getter/setter forms of the three properties above, for the callers that use them.
    fun getSsid() = ssid
    fun setSsid(value: String) { ssid = value }
    fun setOnwifiSetSuccess(listener: ConnectingFragment.OnConnectStateListener?) { onwifiSetSuccess = listener }
    fun setJa3CallBack(callBack: ((mac: String, online: Boolean) -> Unit)?) { ja3CallBack = callBack }
    /**
     * Holds at most one registration: the device mac, the action run after each J00 or J03 update
     * of that device, and the map passed to it, which registerBathMode always creates empty.
     */
    private var bathModeNotification: Pair<String, Pair<(DeviceEntity, Map<String, Any?>) -> Unit, Map<String, Any?>>>? = null

    /**
     * closeBathNotifyOnce swaps this in. JA3 handling compares against it to tell a closed
     * registration from an open one, and invoking it does nothing.
     */
    private val noneAction: Pair<(DeviceEntity, Map<String, Any?>) -> Unit, Map<String, Any?>> = Pair({ _, _ -> }, HashMap())

    fun registerBathMode(mac: String, action: (DeviceEntity, Map<String, Any?>) -> Unit) {

        // A second registration for the same mac keeps the existing action, even after it was
        // closed. A different mac replaces the current registration.
        if (hasRegisterBathMode(mac)) return

        bathModeNotification = Pair(mac, Pair(action, HashMap()))
    }

    fun closeBathNotifyOnce() {
        bathModeNotification?.let {
            // The mac is kept, so hasRegisterBathMode stays true and the J00 request on JA3 stops
            // until another mac is registered.
            bathModeNotification = Pair(it.first, noneAction)
        }
    }

    fun hasRegisterBathMode(mac : String) = bathModeNotification?.first == mac

    /**
     * Runs once, when the object is first used; a colliding alias throws here and fails the
     * object's initialization.
     */
    init {

        val fields = DeviceEntity::class.java.declaredFields

        // classID gets no setter, so incoming messages cannot overwrite it through fieldsCache.
        fields.forEach { field ->

            if (field.name == "classID") return@forEach

            fieldsCache[field.name.toLowerCase(Locale.ENGLISH)] = @Suppress("UNCHECKED_CAST") { entity, value ->
                val type = field.type

                if (value == null || type == value::class.java) {
                    field.set(entity, value)
                }
            }

            // Set before any setter can run; the lambdas only capture the field and call set when
            // invoked later.
            field.isAccessible = true

            field.getAnnotation(EpcAlias::class.java)?.let {

                it.values.forEach { name ->

                    val lowerCase = name.toLowerCase(Locale.ENGLISH)

                    // Aliases are checked only against keys already in the cache, that is field
                    // names and aliases registered before this one.
                    if (fieldsCache.contains(lowerCase)) {
                        throw RuntimeException("Redundant alias $name @ $field ")
                    } else {
                        fieldsCache[lowerCase] = { entity, value ->
                            val type = field.type

                            if (value == null || type == value::class.java) {
                                field.set(entity, value)
                            }
                        }
                    }
                }

                // Each combined code owns a slice of the same string field, laid out from the
                // right end. The first code gets offset 0 and each next one starts after the
                // previous code's size, so codes of sizes 2 and 4 get offsets 0 and 2.
                it.combinedValues.forEach { code ->

                    var offset = 0

                    code.values.forEach { code ->

                        val lowerCase = code.value.toLowerCase(Locale.ENGLISH)

                        if (fieldsCache.contains(lowerCase)) {
                            throw RuntimeException("Redundant alias $it @ $field ")
                        } else {

                            // each code writes at the offset it had when registered
                            val thisOffset = offset

                            fieldsCache[lowerCase] = @Suppress("UNCHECKED_CAST") { device, value ->

                                val type = field.type

                                if (value == null || type == value::class.java) {

                                    // A null field counts as empty.
                                    val currentValue = field.get(device) as String? ?: ""

                                    if (code.type == EpcTye.EpcString && value is String) {
                                        // A value of the wrong length is replaced by the code's
                                        // default rather than written in part.
                                        val newValue = if (value.length == code.size) value.toUpperCase() else code.defaultValue
                                        // The current string is zero-padded to at least the offset
                                        // so the slice position exists. With current "" and offset
                                        // 2, "XY" becomes "XY00".
                                        val merge = merge(if (currentValue.length < thisOffset) currentValue.padStart(thisOffset, '0') else currentValue, newValue, thisOffset)
                                        field.set(device, merge)
                                    }
                                }
                            }

                            // Advances for every code, including those that are not EpcString, so
                            // later codes keep their place.
                            offset += code.size
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the value.length characters that end offset characters from the right of string and
     * keeps everything around them. merge("AABBCC", "XY", 2) keeps "AA" and "CC" and gives
     * "AAXYCC". If fewer characters than value.length come before that point, all of them are
     * replaced.
     */
    private fun merge(string: String, value: String, offset: Int): String {
        return string.subSequence(0, (string.length - offset - value.length).coerceAtLeast(0)).toString() + value + string.subSequence((string.length - offset).coerceAtLeast(0), string.length)
    }

    /**
     * Drops the first 16 and last 5 characters of the topic; a topic shorter than 21 characters
     * makes substring throw.
     */
    private fun getIdentityId(topic: String) = topic.substring(16, topic.length - 5)

    /**
     * Matching is a plain text search, so a marker anywhere in the JSON, even inside a value,
     * selects its branch. The checks run in the order JA0, JA1, JA6, and anything else is treated
     * as device data.
     */
    fun delwith(topic: String, json: String) {

        // This check stands apart from the chain below. On a mismatch with MQTTHelper.sysTime it
        // disconnects and opens LoginActivity as a fresh task, but the message is still handled
        // afterwards.
        if (json.contains("JA4")) {
            val epoch: Epoch = json.fromJson(Epoch::class.java)
            if (epoch.epoch != MQTTHelper.sysTime) {
                MQTTHelper.instance?.disconnect()
                RinnaiApplication.instance.let {
                    val intent = Intent(it, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("ja4",true)
                    it.startActivity(intent)
                }
            }
        }

        val identityId = getIdentityId(topic)

        if (json.contains("JA0")) {
            val bean: VersionData = json.fromJson(VersionData::class.java)
            EventBus.getDefault().post(VersionEvent(bean.tfthardversion, bean.tftsoftversion, bean.wifisoftversion, bean.wifihardversion, bean.mcusoftversion, bean.mcuhardversion, bean.deviceid, bean.devicetype, identityId))
        } else if (json.contains("JA1")) {

            val jsonObject = JSONObject(json)
            val bean: DeviceDeleted = json.fromJson(DeviceDeleted::class.java)

            if (jsonObject.has("initiator")) {

                // jsonObject.get returns the raw value, so only the string "0" selects the
                // removal. "1" and "2" are accepted without action, and a numeric 0 matches
                // neither branch.
                when (jsonObject.get("initiator")) {

                    "0" -> {

                        // Unsubscribes the device's sys, inf and res topics, then the same topics
                        // of each shared thermostat in its comma-separated childMac, before
                        // DeleteEvent tells the UI.
                        MQTTHelper.instance?.unsubscribe(getTopic(identityId, "sys"))
                        MQTTHelper.instance?.unsubscribe(getTopic(identityId, "inf"))
                        MQTTHelper.instance?.unsubscribe(getTopic(identityId, "res"))

                        val entity = RinnaiDatabase.INSTANCE!!.deviceDao().findDevice(identityId)
                        val childMac = entity?.childMac

                        if (!childMac.isNullOrEmpty()) {
                            val deviceDao = RinnaiDatabase.INSTANCE!!.deviceDao()
                            deviceDao.findBindThermostat2(entity?.childMac?.split(',') ?: emptyList()).forEach { device ->
                                if(device.bindShare == true){
                                    MQTTHelper.instance?.unsubscribe(getTopic(device.mac, "sys"))
                                    MQTTHelper.instance?.unsubscribe(getTopic(device.mac, "inf"))
                                    MQTTHelper.instance?.unsubscribe(getTopic(device.mac, "res"))
                                }
                            }
                        }

                        EventBus.getDefault().post(DeleteEvent(identityId))
                    }
                    "1", "2" -> {

                    }
                }

            } else {

                // Without an initiator, the deletion is acted on only when the owner is not this
                // phone's user, and the steps then match the "0" case.
                if (bean.owner != KEY_REPOSITORY.PHONE_NUMBER) {

                    MQTTHelper.instance?.unsubscribe(getTopic(identityId, "sys"))
                    MQTTHelper.instance?.unsubscribe(getTopic(identityId, "inf"))
                    MQTTHelper.instance?.unsubscribe(getTopic(identityId, "res"))
                    val entity = RinnaiDatabase.INSTANCE!!.deviceDao().findDevice(identityId)
                    val childMac = entity?.childMac

                    if (!childMac.isNullOrEmpty()) {
                        val deviceDao = RinnaiDatabase.INSTANCE!!.deviceDao()
                        deviceDao.findBindThermostat2(entity?.childMac?.split(',') ?: emptyList()).forEach { device ->
                            if(device.bindShare == true){
                                MQTTHelper.instance?.unsubscribe(getTopic(device.mac, "sys"))
                                MQTTHelper.instance?.unsubscribe(getTopic(device.mac, "inf"))
                                MQTTHelper.instance?.unsubscribe(getTopic(device.mac, "res"))
                            }
                        }
                    }

                    EventBus.getDefault().post(DeleteEvent(identityId))
                }
            }

        } else if (json.contains("JA6")) {

            val bean: UnOrBindEvent = json.fromJson(UnOrBindEvent::class.java)

            // Events caused by this user are ignored.
            if (KEY_REPOSITORY.PHONE_NUMBER == bean.owner) {
                return
            }

            //绑定不删除本地数据
            if (bean.type == UnOrBindType.Bind.v) {
                EventBus.getDefault().post(bean)
            } else {

                // Only unbinding a shared device is handled here, by dropping its subscriptions;
                // other unbinds go to EventBus subscribers unchanged.
                val findDevice = RinnaiDatabase.INSTANCE!!.deviceDao().findDevice(bean.deviceid)

                //共享设备
                if (findDevice?.bindShare == true) {

                    MQTTHelper.instance?.unsubscribe(getTopic(bean.deviceid, "sys"))
                    MQTTHelper.instance?.unsubscribe(getTopic(bean.deviceid, "inf"))
                    MQTTHelper.instance?.unsubscribe(getTopic(bean.deviceid, "res"))
                    EventBus.getDefault().post(DeleteEvent(bean.deviceid))

                }else{
                    EventBus.getDefault().post(bean)
                }
            }

        } else {
            // A message from the device under Wi-Fi setup is a setup result, not device data.
            if (identityId == ssid) {
                parseBean(json.fromJson(WIFIBean::class.java))
                return
            }

            // Falls back to MQTT3Bean and keeps only its single enl id, with an empty data value.
            // If neither parses, the message is dropped.
            val bean: MQTT2Bean = try {
                json.fromJson(MQTT2Bean::class.java)
            } catch (e: Exception) {
                try {
                    val mqtt3Bean = json.fromJson(MQTT3Bean::class.java)
                    MQTT2Bean(mqtt3Bean.ptn, mqtt3Bean.code, mqtt3Bean.id, mqtt3Bean.sum, listOf(ENL(mqtt3Bean.enl?.id ?: "", "")),
                            mqtt3Bean.online, mqtt3Bean.client)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
            }
            try {
                parseBean(identityId, bean)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun parseBean(bean : WIFIBean){
        // Logs the device id, its data, the phone number and the current time before notifying the
        // listener. A null database skips the log but still notifies.
        RinnaiDatabase.INSTANCE?.wifidao()?.insertConfigLog(WifiConfigLog(bean.deviceid,bean.data,KEY_REPOSITORY.PHONE_NUMBER,0,System.currentTimeMillis()))
        onwifiSetSuccess?.onSuccess(bean)
    }

    /**
     * Synchronized on DeviceManager, so concurrent messages cannot interleave the read and update
     * of a device row. Unknown hosts and unknown ptn values change nothing.
     */
    @Synchronized
    private fun parseBean(host: String, bean: MQTT2Bean) {

        val dao = RinnaiDatabase.INSTANCE?.deviceDao()
        dao?.findDevice(host)?.let {
            when (bean.ptn) {
                "J03",
                "J00" -> {

                    bean.enl?.forEach { enl ->
                        //fix if enl invalid
                        try {
                            // Ids with no setter are skipped, and a failing entry is logged while
                            // the rest still apply.
                            fieldsCache[enl.id.toLowerCase(Locale.ENGLISH)]?.invoke(it, enl.data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                "JA3" -> {

                    // "1" and "01" count as alive, while "0" or null do not. The stored value
                    // falls back to "0" only when online is null.
                    val alive = bean.online == "1" || bean.online == "01"

                    ja3CallBack?.let {
                        it.invoke(host, alive)
                    }

                    if (alive) {
                        if (bathModeNotification?.first == it.mac) {
                            // While this device's bath-mode registration is open and hot water is
                            // usable, coming online triggers a J00 request for fresh state.
                            if (bathModeNotification?.second != noneAction && (it.hotWaterUseableSign.isNotEmpty() && it.hotWaterUseableSign != "0" && it.hotWaterUseableSign != "00")) {
                                MQTTHelper.instance?.publish(getTopic(it.mac, "get"), MQTTBean("J00", "", it.classID, "0", listOf(), null, null).toJson()) {}
                            }
                        }
                    }

                    RinnaiDatabase.INSTANCE?.transaction {
                        dao.updateOnline(host, bean.online ?: "0")
                    }

                    // Returns before the shared update below, so JA3 never rewrites the entity row
                    // or runs the bath action.
                    return
                }
                "JA1" -> {

                    // A deletion from another client is ignored; with no client, or this phone's
                    // number, the device is removed.
                    if (bean.client != null && bean.client != KEY_REPOSITORY.PHONE_NUMBER) return

                    // Deletion runs inside async and reads the device again there, while
                    // unsubscribing happens at once on the calling thread.
                    async {

                        dao.findDevice(host)?.let { device ->
                            dao.deleteDevice(device.mac)
                            RinnaiDatabase.INSTANCE?.messageDao()?.clearDeviceMessage(device.id)
                        }
                    }

                    MQTTHelper.instance?.unsubscribe(getTopic(it.mac, "sys"))
                    MQTTHelper.instance?.unsubscribe(getTopic(it.mac, "inf"))
                    MQTTHelper.instance?.unsubscribe(getTopic(it.mac, "res"))
                    return
                }
                else -> return
            }

            // Reached only for J00 and J03. The device is marked online, an open bath-mode action
            // sees the updated entity before it is saved, and the row written is what remode
            // returns.
            it.online = "1"

            if (bathModeNotification?.first == it.mac) {
                bathModeNotification?.second?.let { pair ->
                    pair.first.invoke(it, pair.second)
                }
            }

            dao.update(it.remode())
        }
    }
}
