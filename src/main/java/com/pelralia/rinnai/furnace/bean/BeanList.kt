/*
 * A generic wrapper that holds a single list of items of type T.
 */
package com.pelralia.rinnai.furnace.bean

data class BeanList<T>(val list: List<T>)
