/*
 * Groups three callbacks to search, clear, and read the current search word.
 */
package com.pelralia.rinnai.v2.util

class SearchAction(
    val searchAction: (String?) -> Unit,
    val clearAction: (Boolean) -> Unit,
    val searchWord: () -> String
)
