/*
 * Holds the device field names used as keys in MQTT set commands.
 */
package com.pelralia.rinnai.commercial.ui.tft2

enum class Tft2Field(val v:String){
    TEMPSETTING("hotWaterTempSetting"),
}
