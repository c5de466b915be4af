/*
 * Holds a private callback that takes no arguments and does nothing.
 */
package com.pelralia.rinnai.furnace.ui.control

private val G56ConfirmFaultCodeNoOp: () -> Unit = { }
