/*
 * Holds the table of settings rows for each product and the helpers the settings screen uses. Each
 * DeviceSettingItem has a title resource, a row kind and a binder that fills the row's view from
 * the device, the view and a DeviceSettingActivityV2. PRODUCT_DEVICE_SETTING_CONFIG maps a product
 * classId to its ordered list of rows. Upgrade rows come from buildUpgradeItem, which registers a
 * version listener on the activity and starts a device check when tapped. The rest are small
 * helpers: a dotted-version comparator, dp-to-pixel conversion, notification and push checks,
 * error-to-toast mapping with a silent re-login, and a value-taking computeIfAbsent.
 */
package com.pelralia.rinnai.v2.setting

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import cn.jpush.android.api.JPushInterface
import com.pelralia.rinnai.furnace.R
import com.pelralia.rinnai.furnace.bean.VersionEvent
import com.pelralia.rinnai.furnace.db.entity.DeviceEntity
import com.pelralia.rinnai.furnace.repository.login.LoginRepo
import com.pelralia.rinnai.v2.util.Product
import com.pelralia.rinnai.webview.cook.TimeIntervalViewModel

/**
 * Row kinds, passed as the second argument of every DeviceSettingItem below. ACTION is used by the
 * plain rows and by every upgrade row. SWITCHER is used by the child lock, thermostat and
 * hot-water mode rows. BUTTON is used only by the delete row.
 */
const val DEVICE_SETTING_ITEM_TYPE_ACTION = 1
const val DEVICE_SETTING_ITEM_TYPE_SWITCHER = 2
const val DEVICE_SETTING_ITEM_TYPE_BUTTON = 3

const val NAME_SETTING_REQUESTCODE = 0

/**
 * This is top-level and lateinit, so one instance is shared by the whole process. It must be
 * assigned before its first read, or Kotlin throws UninitializedPropertyAccessException.
 */
lateinit var timeViewModel: TimeIntervalViewModel

/**
 * Rows named ::xxxBinder are the binder objects of this package (NameBinder, ...); the others are
 * in DeviceSettingBinders.kt.
 *
 * The first argument is a string resource id used as the row title; entries added later pass
 * R.string values in the same position. The third argument is the binder run for the row.
 */
private val DEVICE_SETTING_ROOM_TYPE: DeviceSettingItem =
    DeviceSettingItem(2131886416, DEVICE_SETTING_ITEM_TYPE_ACTION, RoomTypeBinder)

/**
 * Public, unlike most rows here, so code outside this file can refer to it. In the table it
 * appears for GBoiler, G55, Q85, Q55, C66L and C35.
 */
val DEVICE_SETTING_ROOM_MANAGE: DeviceSettingItem =
    DeviceSettingItem(2131886414, DEVICE_SETTING_ITEM_TYPE_ACTION, RoomManageBinder)

val DEVICE_SETTING_THERMOSTAT: DeviceSettingItem =
    DeviceSettingItem(2131886450, DEVICE_SETTING_ITEM_TYPE_SWITCHER, ThermostatBinder)

/**
 * The name row is in every list except Thermostat, HeatPumperThermostat and TFT_SUB.
 */
private val DEVICE_SETTING_NAME: DeviceSettingItem =
    DeviceSettingItem(2131886207, DEVICE_SETTING_ITEM_TYPE_ACTION, NameBinder)

/**
 * Child lock comes first, ahead of the name row, in the GBoiler, E76, E86 and E66 lists.
 */
private val DEVICE_SETTING_CHILD_LOCK: DeviceSettingItem =
    DeviceSettingItem(2131886267, DEVICE_SETTING_ITEM_TYPE_SWITCHER, ::childLockBinder)

/**
 * The error history row is in every list except TFT_SUB.
 */
private val DEVICE_SETTING_ERROR_HISTORY: DeviceSettingItem =
    DeviceSettingItem(2131886223, DEVICE_SETTING_ITEM_TYPE_ACTION, ::errorHistoryBinder)

private val DEVICE_SETTING_MAINTAIN_ALERT: DeviceSettingItem =
    DeviceSettingItem(2131886301, DEVICE_SETTING_ITEM_TYPE_ACTION, MaintainAlertBinder)

/**
 * The use-record row and the time-interval row appear only in the ZJ list.
 */
private val DEVICE_SETTING_USERECORD_ALERT: DeviceSettingItem =
    DeviceSettingItem(2131886457, DEVICE_SETTING_ITEM_TYPE_ACTION, UseRecordAlert)

@SuppressLint("SetTextI18n")
private val DEVICE_SETTING_TIME_INTERVAL_ALERT: DeviceSettingItem =
    DeviceSettingItem(2131886451, DEVICE_SETTING_ITEM_TYPE_ACTION, TimeIntervalAlert)

private val DEVICE_SETTING_REPLACEMENT_ALERT: DeviceSettingItem =
    DeviceSettingItem(2131886407, DEVICE_SETTING_ITEM_TYPE_ACTION, ReplacementAlertBinder)

private val DEVICE_SETTING_GAS_CONSUMPTION: DeviceSettingItem =
    DeviceSettingItem(2131886236, DEVICE_SETTING_ITEM_TYPE_ACTION, ::gasConsumptionBinder)

private val DEVICE_SETTING_DEVICE_SHARE: DeviceSettingItem =
    DeviceSettingItem(2131886213, DEVICE_SETTING_ITEM_TYPE_ACTION, ::deviceShareBinder)

/**
 * Stands in for the gas consumption row for G58, G68 and the five products with a hot-water mode
 * switch. No list holds both rows.
 */
private val DEVICE_SETTING_RES_CONSUMPTION: DeviceSettingItem =
    DeviceSettingItem(2131886411, DEVICE_SETTING_ITEM_TYPE_ACTION, ResConsumptionBinder)

/**
 * Built by buildUpgradeItem, so its binder is a lambda. "wifi" serves both as the type passed to
 * the filter and checkWifiDevice and as the listener key. This one object is reused by most
 * product lists and is the only row for TFT_SUB.
 */
private val DEVICE_SETTING_DEVICE_WIFI_UPDATE: DeviceSettingItem =
    buildUpgradeItem(
        2131886476,
        "wifi",
        WifiVersionNewer,
        WifiSoftVersionGetter,
        "wifi"
    )

/**
 * Wherever the delete row is present, it is the last entry of the list.
 */
private val DEVICE_SETTING_DEVICE_DELETE: DeviceSettingItem =
    DeviceSettingItem(2131886199, DEVICE_SETTING_ITEM_TYPE_BUTTON, ::deviceDeleteBinder)

/**
 * Looked up by a product's classId; get returns null for a classId that is not listed, and mapOf
 * keeps the last pair if a key repeats. Row objects are shared between lists, while the upgrade
 * rows written inline for WDispenser and TFT are built once, when this property initializes.
 * WDispenser's 4G row passes the same type, "wifi", as the plain Wi-Fi row but uses the listener
 * key "4g". TFT uses type "tftsoftversion" with key "tft". Thermostat and HeatPumperThermostat
 * share the same five rows.
 */
val PRODUCT_DEVICE_SETTING_CONFIG: Map<String, List<DeviceSettingItem>> =
    mapOf(
        Product.Thermostat.classId to listOf(
            DEVICE_SETTING_ROOM_TYPE,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.GBoiler.classId to listOf(
            DEVICE_SETTING_CHILD_LOCK,
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ROOM_MANAGE,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_GAS_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.G55.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ROOM_MANAGE,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_GAS_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.Q85.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ROOM_MANAGE,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_GAS_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.Q55.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ROOM_MANAGE,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_GAS_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.C66L.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ROOM_MANAGE,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.C35.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ROOM_MANAGE,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E76.classId to listOf(
            DEVICE_SETTING_CHILD_LOCK,
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_GAS_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E86.classId to listOf(
            DEVICE_SETTING_CHILD_LOCK,
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_GAS_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E73.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_GAS_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E66.classId to listOf(
            DEVICE_SETTING_CHILD_LOCK,
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_GAS_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E32.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_GAS_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.WRO.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.WDispenser.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_DEVICE_SHARE,
            buildUpgradeItem(
                R.string.device_setting_wifi4g_update,
                "wifi",
                ::wifi4gVersionCmp,
                ::wifi4gVersionGet,
                "4g"
            ),
            buildUpgradeItem(
                R.string.device_setting_mcu_version,
                "mcu",
                McuVersionNewer,
                McuSoftVersionGetter,
                "mcu"
            ),
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.TFT.classId to listOf(
            DEVICE_SETTING_NAME,
            DeviceSettingItem(
                R.string.device_setting_alternating, DEVICE_SETTING_ITEM_TYPE_ACTION,
                CameraDeviceRowBinder
            ),
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_DEVICE_SHARE,
            buildUpgradeItem(
                R.string.device_setting_wifi_update,
                "tftsoftversion",
                TftVersionNewer,
                TftSoftVersionGetter,
                "tft"
            ),
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.TFT_SUB.classId to listOf(
            DEVICE_SETTING_DEVICE_WIFI_UPDATE
        ),
        Product.WSoft.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.G56.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_GAS_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.OT.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E51.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.G58.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_RES_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.G68.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_RES_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E16.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E17.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E20.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E23.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E65.classId to listOf(DEVICE_SETTING_NAME,
            DeviceSettingItem(R.string.device_hot_water_model, DEVICE_SETTING_ITEM_TYPE_SWITCHER,
                BathModeSwitchBinder),
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_RES_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E75.classId to listOf(DEVICE_SETTING_NAME,
            DeviceSettingItem(R.string.device_hot_water_model, DEVICE_SETTING_ITEM_TYPE_SWITCHER,
                BathModeSwitchBinderE75),
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_RES_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.GC67r.classId to listOf(DEVICE_SETTING_NAME,
            DeviceSettingItem(R.string.device_hot_water_model, DEVICE_SETTING_ITEM_TYPE_SWITCHER,
                BathModeSwitchBinderGC67r),
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_RES_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.E89.classId to listOf(DEVICE_SETTING_NAME,
            DeviceSettingItem(R.string.device_hot_water_model, DEVICE_SETTING_ITEM_TYPE_SWITCHER,
                BathModeSwitchBinderE89),
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_RES_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE
        ),
        Product.R66G.classId to listOf(DEVICE_SETTING_NAME,
            DeviceSettingItem(R.string.device_hot_water_model, DEVICE_SETTING_ITEM_TYPE_SWITCHER,
                BathModeSwitchBinderR66G),
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_MAINTAIN_ALERT,
            DEVICE_SETTING_REPLACEMENT_ALERT,
            DEVICE_SETTING_RES_CONSUMPTION,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.HeatPumperThermostat.classId to listOf(
            DEVICE_SETTING_ROOM_TYPE,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
        Product.ZJ.classId to listOf(
            DEVICE_SETTING_NAME,
            DEVICE_SETTING_ERROR_HISTORY,
            DEVICE_SETTING_USERECORD_ALERT,
            DEVICE_SETTING_TIME_INTERVAL_ALERT,
            DEVICE_SETTING_DEVICE_SHARE,
            DEVICE_SETTING_DEVICE_WIFI_UPDATE,
            DEVICE_SETTING_DEVICE_DELETE,
        ),
    )
/**
 * Orders dotted version strings one segment at a time, walking the segments of s2. A segment with
 * more characters is greater; segments of equal length fall back to String.compareTo. Example:
 * "1.10" vs "1.9" gives 1 at the second segment because "10" is longer, and "2.0" vs "10.0" gives
 * -1 at the first segment.
 */
val cmp = Comparator<String> { s1, s2 ->
    val vs1 = s1.split(".")
    val vs2 = s2.split(".")
    val lastIndexOfVs1 = vs1.lastIndex
    val lastIndexOfVs: Int
    lastIndexOfVs = lastIndexOfVs1

    for ((i, _) in vs2.withIndex()) {
        // Length is compared first, so for digit-only segments without leading zeros the result
        // matches numeric order. "09" still counts as greater than "9".
        if (vs1[i].length > vs2[i].length) return@Comparator 1
        if (vs1[i].length < vs2[i].length) return@Comparator -1
        //compare each segment
        if (vs1[i].compareTo(vs2[i]) > 0) return@Comparator 1
        if (vs1[i].compareTo(vs2[i]) < 0) return@Comparator -1
        // Every segment so far is equal and s1 has no more segments. The result is 0 if s2 also
        // ends here; otherwise s1 is a shorter prefix and is smaller, e.g. "1.2" vs "1.2.1" gives
        // -1. Returning here means vs1 is never indexed past its end.
        if (i == lastIndexOfVs) return@Comparator if (i == vs2.lastIndex) 0 else -1
    }
    // Reached only when s2 runs out first with all its segments equal, so the longer s1 is
    // greater: "1.2.1" vs "1.2" gives 1. An empty string splits into one empty segment, so "" vs
    // "" returns 0 at the check above.
    return@Comparator 1
}

/**
 * Scales by the display density and truncates toward zero. For example, 10 dp at density 2.75
 * gives 27.5, which is returned as 27.
 */
fun dpToPx(dp: Int, context: Context): Int {
    return (dp * context.resources.displayMetrics.density).toInt()
}

//是否打开消息通知
fun isSystemNotificationEnabled(context: Context): Boolean {
    val notificationManager: NotificationManager =
        context.getSystemService(NotificationManager::class.java)
    return notificationManager.areNotificationsEnabled()
}

/**
 * Both conditions must hold. Because && stops early, JPushInterface.isPushStopped is not called
 * when system notifications are off.
 */
fun isJpush(context: Context) =
    isSystemNotificationEnabled(context) && !JPushInterface.isPushStopped(context)

/**
 * Builds an ACTION row whose binder links a version label and a click handler to the activity.
 * type goes to UpgradeItemVersionFilter and to checkWifiDevice, and versionCmp goes to the filter.
 * versionGet turns the activity's current VersionEvent into the label text, and cachedKey names
 * the listener registration.
 */
private fun buildUpgradeItem(
    @StringRes titleRes: Int,
    type: String,
    versionCmp: (String, VersionEvent) -> Boolean,
    versionGet: (VersionEvent) -> String?,
    cachedKey: String
): DeviceSettingItem {

    return DeviceSettingItem(
        titleRes,
        DEVICE_SETTING_ITEM_TYPE_ACTION
    ) { _: DeviceEntity, thisView: View, v: DeviceSettingActivityV2 ->
        val tvWifiVersion: TextView = thisView.findViewById(R.id.tv_wifi_version)
        // Read once, when the row is bound. The label below shows only this snapshot, while the
        // click handler reads versionEvent again at tap time.
        val event = v.versionEvent
        // Runs every time the row is bound, registering a new UpgradeItemVersionFilter under
        // cachedKey on each bind.
        v.addVersionEventListener(
            cachedKey,
            UpgradeItemVersionFilter(
                v,
                type,
                versionCmp
            )
        )
        thisView.setOnClickListener {
            // Checked when tapped rather than taken from the captured event, so a version that
            // arrives after binding makes the row work without a rebind. With no version event,
            // the tap does nothing.
            if (v.versionEvent != null) {
                //在读取版本号的时候，如果出现错误，就不应该进行下面的逻辑
                v.checkWifiDevice(type, true)
            }
        }
        if (event != null) {
            tvWifiVersion.visibility = View.VISIBLE
            tvWifiVersion.text = versionGet(event)
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the row's layout does not
            // shift when a version shows up on a later bind.
            tvWifiVersion.visibility = View.INVISIBLE
        }
    }
}

/**
 * Turns an error message into a toast. The checks run in order and the first match wins; null is
 * ignored. Matching is case-sensitive, so "java.net.SocketTimeoutException: time out" hits the
 * "java" branch and shows the general network message, never the timeout message.
 */
fun makeToast(v: DeviceSettingActivityV2, s: String?) {
    if (s == null) {
        return
    }
    if (s.startsWith("Unable to resolve host")) {
        Toast.makeText(v, "请检查网络是否链接", Toast.LENGTH_SHORT).show();
    } else if (s.contains("SSL") || s.contains("HTTP") || s.contains("java")) {
        Toast.makeText(v, "网络错误", Toast.LENGTH_SHORT).show();
    } else if (s.contains("time out")) {
        Toast.makeText(v, "请求超时，请重试", Toast.LENGTH_SHORT).show();
    } else if (s == "请重新登录") {
        Log.d("relog", "relog position 2")
        Toast.makeText(v, "操作失败，请重试", Toast.LENGTH_SHORT).show();
        // A new LoginRepo is created on each call; no instance is kept.
        val loginRepo = LoginRepo()
        loginRepo.loginSilent {
            v.reLogin()
        }
    } else {
        // Any other text is shown as given. An exception from building or showing the toast is
        // printed and swallowed, so the caller never sees it.
        try {
            Toast.makeText(v, s, Toast.LENGTH_SHORT).show();
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}

/**
 * Value-taking form of computeIfAbsent: returns the value already present, or else stores default
 * and returns it. The caller evaluates default even when the key exists. Example: on {a=1},
 * computeIfAbsent(a, 5) returns 1 and leaves the map unchanged, while computeIfAbsent(b, 5) stores
 * b=5 and returns 5.
 */
fun <K, V> MutableMap<K, V>.computeIfAbsent(key: K, default: V): V {
    // The trailing lambda resolves to the member MutableMap.computeIfAbsent, which takes a mapping
    // function, not to this extension, so the call does not recurse. Under that method's rules, a
    // null default records no mapping.
    return this.computeIfAbsent(key) { default }
}
