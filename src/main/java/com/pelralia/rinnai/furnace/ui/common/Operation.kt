/*
 * Three operation kinds, DELETE, UPDATE and CALL, carrying no extra data.
 */
package com.pelralia.rinnai.furnace.ui.common

enum class Operation{

    DELETE,
    UPDATE,
    CALL;

}
