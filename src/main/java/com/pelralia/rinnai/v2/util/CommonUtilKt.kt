/*
 * Counts days left until a parsed end date: null gives Int.MAX_VALUE, and a date now or past gives
 * 0.
 */
package com.pelralia.rinnai.v2.util

import java.text.DateFormat

fun serviceEndTime2serviceRemainingDay(
    df: DateFormat,
    serviceEndTime: String?,
    now: Long
): Int {
    val expireTime = serviceEndTime?.let { df.parse(it)!! }?.time
    return when {
        expireTime == null -> {
            Int.MAX_VALUE
        }
        expireTime - now <= 0 -> {
            0
        }
        else -> {
            // Partial days round up: 36 hours is 1.5 days, giving 2.
            Math.ceil(((expireTime - now).toDouble() / (1000 * 60 * 60 * 24)))
                .toInt()
        }
    }
}
