/*
 * Immutable pair of an EventState and a payload of any non-null type.
 */
package com.valtabex.android.drqian.event

data class EventMessage(val state: EventState, val event: Any)
