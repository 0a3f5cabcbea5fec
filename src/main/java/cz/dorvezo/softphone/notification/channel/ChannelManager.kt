package cz.dorvezo.softphone.notification.channel

import cz.dorvezo.startup.ApplicationServices
import java.util.function.Consumer

/**
 * Keeps the notification channels the app wants, and removes the others except the persistent ones.
 */
interface ChannelManager : ApplicationServices.Service<ChannelManager> {
    fun getChannelFor(intent: ChannelIntent): ChannelInfo?
    fun getChannelIdFor(intent: ChannelIntent): String
    fun edit(action: Consumer<ChannelEditor>)
    fun addPersistentChannel(channelId: String)
    fun removePersistentChannel(channelId: String)
}
