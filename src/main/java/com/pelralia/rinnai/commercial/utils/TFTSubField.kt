/*
 * Lists the field keys pushed to TFT sub-devices; v holds the key string that is sent.
 */
package com.pelralia.rinnai.commercial.utils

enum class TFTSubField(val v: String) {
    HOTWATERTEMPSETTING("hotWaterTempSetting"),      //出热水温度（热水温度）
}
