/*
 * Stand-in for the Amazon Chime SDK's media device type (com.amazonaws.services.chime.sdk.meetings.device), which is
 * not served here.
 */
package com.amazonaws.services.chime.sdk.meetings.device

enum class MediaDeviceType { AUDIO_BLUETOOTH, AUDIO_WIRED_HEADSET, AUDIO_BUILTIN_SPEAKER, AUDIO_HANDSET, OTHER }
