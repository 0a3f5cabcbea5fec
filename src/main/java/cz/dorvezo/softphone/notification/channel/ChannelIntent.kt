package cz.dorvezo.softphone.notification.channel

/**
 * What a notification channel is for.
 */
enum class ChannelIntent {
    Push
}
