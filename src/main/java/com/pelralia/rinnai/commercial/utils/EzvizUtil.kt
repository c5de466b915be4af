/*
 * Keeps an Ezviz app key as a private constant in a singleton object.
 */
package com.pelralia.rinnai.commercial.utils

object EzvizUtil {
    private val appKey = "YOUR_EZVIZ_APP_KEY"
}
