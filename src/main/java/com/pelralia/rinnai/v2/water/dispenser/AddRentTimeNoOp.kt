/*
 * Callback that accepts a nullable string and does nothing with it.
 */
package com.pelralia.rinnai.v2.water.dispenser

object AddRentTimeNoOp : (String?) -> Unit {

    override fun invoke(p1: String?) {
    }
}
