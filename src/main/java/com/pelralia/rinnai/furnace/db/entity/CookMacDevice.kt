/*
 * Declares an empty device class with no fields or methods.
 */
package com.pelralia.rinnai.furnace.db.entity

class CookMacDevice {

}
