/*
 * A mutable list of user maps plus a selected index that starts at 0.
 */
package com.pelralia.rinnai.furnace.bean

import java.util.ArrayList

class BathModeUser {
    val users = ArrayList<Map<String, Any>>()
    var selected = 0
}
