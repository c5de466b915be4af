package com.pelralia.rinnai.furnace.bean

/**
 * ptn has a default but comes first, so callers must use named arguments to leave it out.
 */
data class UnOrBindEvent(
    var ptn: String = "JA6", // 绑定或解绑
    var type: String, // 操作类型
    var owner: String, //	操作人id
    var deviceid: String, //	机器id
    var It: String //		附加信息
)
