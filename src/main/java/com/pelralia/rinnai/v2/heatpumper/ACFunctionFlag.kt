/*
 * Annotation for type uses, kept at runtime, with no parameters.
 */
package com.pelralia.rinnai.v2.heatpumper

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class ACFunctionFlag {
    companion object
}
