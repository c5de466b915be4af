package com.pelralia.rinnai.furnace.bean

/*
* 版本信息监听事件实体类
 */

data class VersionEvent(
    val tfthardversion: String?,
    val tftsoftversion: String?,
    val wifisoftversion: String?,
    val wifihardversion: String?,
    val mcusoftversion: String?,
    val mcuhardversion: String?,
    val deviceid: String?,
    val devicetype: String?,
    val mac:String
)
