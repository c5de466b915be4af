package com.pelralia.rinnai.furnace

/**
 * Carries no data; receiving one makes MqttSubscriber show its error dialog.
 */
class MqttLostEvent
