/*
 * Property delegate that keeps one value in a shared SharedPreferences file under a fixed key. The
 * type of the default decides which typed getter and setter are used, and other types are written
 * as JSON strings. Preference.init must run before the first read or write.
 */
package com.pelralia.rinnai.furnace.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.pelralia.xingxing.uikit.util.fromJson
import com.pelralia.xingxing.uikit.util.toJson
import kotlin.reflect.KProperty

/**
 *  使用示例
 *  var someString by Preference(PreferenceKey.AUTH_TOKEN, "")
 *  someString = "somthing"
 *
 * */

class Preference<T>(private val name: String, private val defaultValue: T) {

    private var clz: Class<T>? = null

    /**
     * Long, String, Int, Boolean and Float are read directly. Any other type throws in
     * findPreference and falls through to the JSON branch, which returns the default when the
     * stored string is empty or clz is null.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return try {
            findPreference(name, defaultValue)
        } catch (e: IllegalArgumentException) {
            val jsonStrig: String? = prefs.getString(name, "")
            return  if (jsonStrig == "" || clz == null) {
                defaultValue
            } else {
                fromJson(jsonStrig!!, clz!!)
            }
        }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putPreference(name, value)
    }

    /**
     * A null default also reaches the else branch and throws, which getValue catches.
     */
    private fun findPreference(key: String, fallback: T): T {
        return when (fallback) {
            is Long -> prefs.getLong(key, fallback) as T
            is String -> prefs.getString(key, fallback)
            is Int -> prefs.getInt(key, fallback)
            is Boolean -> prefs.getBoolean(key, fallback)
            is Float -> prefs.getFloat(key, fallback)
            else -> throw IllegalArgumentException("can not get this type")
        } as T
    }

    @SuppressLint("CommitPrefEdits")
    private fun putPreference(key: String, value: T) = with(prefs.edit()) {
        when (value) {
            is Long -> putLong(key, value)
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is Float -> putFloat(key, value)
            else -> putString(key, value.toJson())
        }.apply()
    }


    companion object {

        /**
         * All Preference instances share this one private file.
         */
        lateinit var prefs: SharedPreferences

        fun init(context: Context) {
            prefs = context.getSharedPreferences("RinnaiSharedPreference", Context.MODE_PRIVATE)
        }

        /**
         * After clearing, every delegate reads back its default.
         */
        fun clear() {
            prefs.edit().clear().apply()
        }
    }
}
