/*
 * Pairs a scan's decoded text with the caller's Bundle, as built by
 * ScanActivity.parseActivityResult.
 */
package com.pelralia.rinnai.zxing.android

import android.os.Bundle

data class IntentResult constructor(val contents: String, val arg: Bundle)
