/*
 * Declares an empty class that has no members, state or behaviour of its own.
 */
package com.pelralia.rinnai.ripple.view.evnet

class HotWaterAvailable
