package com.pelralia.xingxing.uikit.util

import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * json解析工具类 扩展方法
 */
private val gson by lazy {
    Gson()
}

fun <T> String.fromJson(clz: Class<T>): T {
    return gson.fromJson(this, clz)
}

fun <T> String.fromJsonArray(clz: Class<T>): List<T> {
    // Input that is not a JSON array throws here.
    val array = JsonParser().parse(this).asJsonArray
    // Elements are converted one by one with the given class.
    val list = ArrayList<T>(10)
    array.forEach { element ->
        list.add(gson.fromJson(element, clz))
    }
    return list
}

fun <T> T.toJson(): String = gson.toJson(this)

// Function forms of toJson/fromJson, for callers that pass the receiver as the first argument.
@JvmName("toJsonOf")
fun <T> toJson(value: T): String = value.toJson()

@JvmName("fromJsonOf")
fun <T> fromJson(json: String, clz: Class<T>): T = json.fromJson(clz)
