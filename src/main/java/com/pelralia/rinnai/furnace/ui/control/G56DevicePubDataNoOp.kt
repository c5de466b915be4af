/*
 * Holds a private callback that accepts a nullable string and ignores it.
 */
package com.pelralia.rinnai.furnace.ui.control

private val G56DevicePubDataNoOp: (String?) -> Unit = { }
