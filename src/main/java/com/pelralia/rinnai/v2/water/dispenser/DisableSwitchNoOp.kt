/*
 * Callback that takes a nullable string and ignores it.
 */
package com.pelralia.rinnai.v2.water.dispenser

object DisableSwitchNoOp : (String?) -> Unit {

    override fun invoke(p1: String?) {
    }
}
