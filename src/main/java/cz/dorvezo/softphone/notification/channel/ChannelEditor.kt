package cz.dorvezo.softphone.notification.channel

/**
 * Changes to the managed notification channels, applied together.
 */
interface ChannelEditor {
    fun update(intent: ChannelIntent, info: ChannelInfo)
    fun remove(intent: ChannelIntent)
}
