/*
 * An empty plain Activity with no layout or behaviour of its own.
 */
package com.pelralia.rinnai.furnace.ui

import android.app.Activity

class MainActivity: Activity(){
}
