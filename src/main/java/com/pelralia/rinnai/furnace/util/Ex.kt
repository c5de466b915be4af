/*
 * Converts temperatures and a 24-hour timer mask between decimal and hex strings, publishes device
 * settings over MQTT, names operation-mode codes and runs Rx observables off the main thread.
 * getTimer and get0xValue are counterparts. getTimer parses hex through getTemp into 24 booleans.
 * get0xValue packs such a list back into six hex digits.
 */
package com.pelralia.rinnai.furnace.util

import com.pelralia.rinnai.furnace.bean.MQTTBean
import com.pelralia.rinnai.furnace.ui.getTopic
import com.pelralia.xingxing.uikit.util.toJson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Decimal string to unpadded lowercase hex, e.g. "45" -> "2d"; non-numeric input throws
 * NumberFormatException.
 */
fun String.toTemp(): String {
    val temp = this.toInt()
    return Integer.toString(temp, 16)
}

/**
 * The hex temperature as decimal, as getTemp.
 */
val String.temp: String
    @JvmName("temp") get() = getTemp(this)

/**
 * Adds each digit from the right times a place value that grows by 16, e.g. "-1A" -> 10*1 + 1*16 =
 * 26 -> "-26"; null input lands in the catch and yields "--".
 */
fun getTemp(str: String?): String {
    try {
        val b = str!!.startsWith("-")
        var value = str

        if (b) {
            value = str.substring(1)
        }
        val vu = value.toUpperCase()
        var res = 0
        var times = 1
        for (i in vu.length downTo 1) {
            val c = vu[i - 1].toInt()
            val hex = if (c in 0x30..0x39) {
                c - 0x30
            } else {
                c - 0x41 + 10
            }
            res += hex * times
            times *= 16
        }
        return if (b) "-$res" else "$res"
    } catch (e: Exception) {

    }
    return "--"
}

fun String.getTimer(): List<Boolean> {

    val openTimer = arrayOfNulls<Boolean>(24)
    // On input that isn't hex, getTemp yields "--", and parseInt then throws.
    val oldValue = Integer.parseInt(getTemp(this))
    for (t in 0..23) {
        openTimer[t] = ((1 shl t) and oldValue) != 0
    }

    val openTimer2 = arrayOfNulls<Boolean>(24)
    for (t in 0..23) {
        // Reverses bit order within each byte: t=0 takes bit 7 and t=8 takes bit 15.
        openTimer2[t] = openTimer[(t / 8) * 8 + (7 - t % 8)]
    }
    // After reversing, index i holds openTimer2[23-i], so "1" (bit 0) sets only index 16.
    return openTimer2.mapTo(ArrayList(24)) { it == true }.reversed()
}

fun Iterable<Boolean>.get0xValue(): String {

    // Undoes getTimer's reversal and byte swap, so index t again holds bit t; other sizes skip
    // this and return "".
    val orderedBits = reversed().run {
        if (size == 24) {
            val reordered = Array(24) { false }
            reordered.indices.forEach { reordered[it] = this[(it / 8) * 8 + (7 - it % 8)] }
            reordered.toList()
        } else {
            this
        }
    }

    // Each digit takes four bits, starting at bits 20-23, so only bit 0 set gives "000001" with
    // uppercase letters.
    return if (orderedBits.size == 24) {
        (5 downTo 0).map { it * 4 }.map { nibbleStart ->
            (3 downTo 0).fold(0) { nibble, bit -> nibble + if (orderedBits[nibbleStart + bit]) 1 shl bit else 0 }
        }.let {
            var hex = ""
            it.forEach {
                hex += if (it < 0xA) {
                    "$it"
                } else {
                    "${'A' + it - 10}"
                }
            }
            hex
        }

    } else {
        ""
    }
}

/**
 * first builds the topic and second goes to postData; nothing is sent when
 * MQTTHelper.getInstance() returns null.
 */
fun Pair<String, String>.devicePubData(key: String, data: String) {
    MQTTHelper.getInstance()?.publish(getTopic(first, "set"), MQTTBean.postData(second, key, data).toJson()) {}
}

/**
 * Any code not listed, including lowercase forms such as "b", maps to 关机.
 */
fun String.getOperationModeName(): String {
    return when (this) {
        "1" -> "夏季普通"
        "3" -> "冬季普通"
        "5" -> "快速热水"
        "B" -> "采暖节能"
        "13" -> "采暖外出"
        "23" -> "采暖预约"
        "43" -> "快速采暖"
        "4B" -> "采暖节能  快速采暖"
        "53" -> "采暖外出  快速采暖"
        "63" -> "采暖预约  快速采暖"
        else -> "关机"// 关机
    }
}

/**
 * Errors go to onSuspend, or are dropped when it is null; the Disposable isn't returned, so
 * callers can't cancel.
 */
fun <T : Any> Observable<T>.netWorkMode(onSuccess: Consumer<T>, onSuspend: Consumer<Throwable>? = null) {
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, Consumer {
        onSuspend?.accept(it)
    })
}
