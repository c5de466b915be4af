/*
 * Declares an empty generic class whose only member is an empty companion object.
 */
package com.pelralia.xingxing.uikit.util

class Preference<T> {
    companion object
}
