/*
 * Holds one bath preset and converts its temperature between a single stored integer and separate
 * whole and fractional digits.
 */
package com.pelralia.rinnai.v2.hotwatermachine

data class BathMode(
    var avatar: String,
    var name: String,
    private var hotWaterTempSetting: Int,
    var bathWaterInjectionSetting: Int,
    val roleId: String
) {
    // Temperature is stored in tenths of a degree
    fun temperatureIntPart() = hotWaterTempSetting / 10

    fun temperatureFractionPart() = hotWaterTempSetting % 10

    fun setTemperature(intPart: Int, fractionPart: Int) {
        // For example, 42 and 5 are stored as 425.
        hotWaterTempSetting = intPart * 10 + fractionPart
    }
}
