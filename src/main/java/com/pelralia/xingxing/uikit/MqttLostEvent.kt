/*
 * Data-free event whose type alone tells MqttSubscriber a connection was lost.
 */
package com.pelralia.xingxing.uikit

class MqttLostEvent
