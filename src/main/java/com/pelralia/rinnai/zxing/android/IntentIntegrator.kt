/*
 * Declares an empty singleton object with no members.
 */
package com.pelralia.rinnai.zxing.android

@Suppress("unused")
object IntentIntegrator {}
