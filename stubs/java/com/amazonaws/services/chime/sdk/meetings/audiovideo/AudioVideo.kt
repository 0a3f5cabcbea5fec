/*
 * Stand-ins for the Amazon Chime SDK's attendee types (com.amazonaws.services.chime.sdk.meetings.audiovideo), which
 * are not served here: plain data, as the built files use them.
 */
package com.amazonaws.services.chime.sdk.meetings.audiovideo

data class AttendeeInfo(val attendeeId: String, val externalUserId: String)

enum class SignalStrength { None, Low, High }

enum class VolumeLevel { Muted, NotSpeaking, Low, Medium, High }
