/*
 * Defines the bind and unbind device actions, each paired with its string value v.
 */
package com.pelralia.rinnai.furnace.bean

enum class UnOrBindType(val v: String) {
    Bind("binding"),    //绑定设备
    UnBind("unbinding")  //解绑设备
}
