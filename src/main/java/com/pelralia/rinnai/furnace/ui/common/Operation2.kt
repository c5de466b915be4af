/*
 * The same three constants as Operation, but a separate type, so values don't interchange.
 */
package com.pelralia.rinnai.furnace.ui.common

enum class Operation2{

    DELETE,
    UPDATE,
    CALL;

}
