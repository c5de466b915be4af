package com.pelralia.rinnai.furnace.db

import androidx.room.TypeConverter

class ArrayConverters {
    private val separator = "|" //自定义分隔符

    @TypeConverter
    fun fromStringArray(ss: Array<String>?): String? {
        return ss?.joinToString(separator)

    }

    @TypeConverter
    fun toStringArray(value: String?): List<String>? {
        // Returns a List, not an Array. An element containing "|" comes back split into several; an
        // empty string is the empty array.
        return value?.let { if (it.isEmpty()) emptyList() else it.split(separator) }
    }
}
