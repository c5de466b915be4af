/*
 * Pairs a string key with a string value, whose default is "0".
 */
package com.pelralia.rinnai.ripple.view.control

class OnSend(val key: String = "", val value: String = "0")
