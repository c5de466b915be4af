/*
 * Date formatting helpers fixed to the GMT+08:00 zone. One shifts a date by whole days and formats
 * it. The other builds a Chinese label that says today for the current date and shows the full
 * year, month and day otherwise, with the weekday and time in both cases.
 */
package com.pelralia.xingxing.uikit.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

private val FormatUntilDay = "yyyy-MM-dd"

@SuppressLint("SimpleDateFormat")
fun Date.getDateOffset(formatType: String = FormatUntilDay, days: Int = 0): String {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // The day shift uses the default zone's calendar and only the formatting below uses GMT+08:00;
    // a negative days value moves backward.
    calendar.add(Calendar.DAY_OF_YEAR, days)

    val dateFormat = SimpleDateFormat(formatType)
    dateFormat.timeZone = TimeZone.getTimeZone("GMT+08:00")
    return dateFormat.format(calendar.time)
}

fun Date.getDayString(): String {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.timeZone = TimeZone.getTimeZone("GMT+08:00")
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH)
    val msgDay = calendar.get(Calendar.DAY_OF_MONTH)
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    val minate = calendar.get(Calendar.MINUTE)
    val week = calendar.get(Calendar.DAY_OF_WEEK)
    // Reuses the same calendar for the current moment, so the message fields above must be read
    // first.
    calendar.time = Date()
    calendar.timeZone = TimeZone.getTimeZone("GMT+08:00")
    val curYear = calendar.get(Calendar.YEAR)
    val curMonth = calendar.get(Calendar.MONTH)
    val curDay = calendar.get(Calendar.DAY_OF_MONTH)
    if (curYear == year && curMonth == month && curDay == msgDay) {
        return "今天 ${getWeek(week)} $hour:${addZero(minate)}"
    } else {
        // MONTH is zero-based, so March reads 2 and prints as 3月; only minutes are zero-padded,
        // giving for example 9:05.
        return "${year}年${month + 1}月${msgDay}日 ${getWeek(week)} $hour:${addZero(minate)}"
    }
}

/**
 * Function form of Date.getDayString.
 */
@JvmName("dayStringOf")
fun getDayString(date: Date): String = date.getDayString()

private fun addZero(value: Int): String {
    return if (value < 10) "0$value" else "$value"
}

private fun getWeek(weekDay: Int): String {
    return when (weekDay) {
        Calendar.SUNDAY -> "周日"
        Calendar.MONDAY -> "周一"
        Calendar.TUESDAY -> "周二"
        Calendar.WEDNESDAY -> "周三"
        Calendar.THURSDAY -> "周四"
        Calendar.FRIDAY -> "周五"
        else -> "周六"
    }
}
