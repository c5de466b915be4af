/*
 * Gson extension helpers that share one lazily created Gson instance to parse strings into objects
 * or lists and to serialize values.
 */
package com.pelralia.rinnai.furnace.util

import com.google.gson.Gson
import com.google.gson.JsonParser

private val gson by lazy { Gson() }

fun <T> String.fromJson(clz: Class<T>): T = gson.fromJson(this, clz)

fun <T> String.fromJsonArray(clz: Class<T>): List<T> {
    // Text that is not a JSON array fails here; each element is then converted to clz on its own.
    val array = JsonParser().parse(this).asJsonArray
    val list = mutableListOf<T>()
    array.forEach { list.add(gson.fromJson(it, clz)) }
    return list
}

fun <T> T.toJson(): String = gson.toJson(this)
