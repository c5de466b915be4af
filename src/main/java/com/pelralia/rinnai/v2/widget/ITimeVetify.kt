/*
 * Marker interface typed by the result a time verifier parses.
 */
package com.pelralia.rinnai.v2.widget

interface ITimeVetify<T>
