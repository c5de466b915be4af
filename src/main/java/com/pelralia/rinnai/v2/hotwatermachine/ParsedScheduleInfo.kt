package com.pelralia.rinnai.v2.hotwatermachine

//解析的预约信息数据
data class ParsedScheduleInfo(
    val reserveOnOff: Boolean,
    val selectedType: Int,
    val scheduleTime: BooleanArray
)
