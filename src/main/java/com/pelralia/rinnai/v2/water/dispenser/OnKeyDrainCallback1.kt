/*
 * A singleton callback that accepts a nullable string and ignores it.
 */
package com.pelralia.rinnai.v2.water.dispenser

internal object OnKeyDrainCallback1 : Function1<String?, Unit> {
    override fun invoke(uuid: String?) {
    }

}
