package cz.dorvezo.softphone.notification.channel

class ChannelEditorImpl : ChannelEditor {
    private val updated = mutableMapOf<ChannelIntent, ChannelInfo>()
    private val removed = mutableSetOf<ChannelIntent>()

    override fun update(intent: ChannelIntent, info: ChannelInfo) {
        removed.remove(intent)
        updated[intent] = info
    }

    override fun remove(intent: ChannelIntent) {
        updated.remove(intent)
        removed.add(intent)
    }

    fun getUpdatedChannels(): Map<ChannelIntent, ChannelInfo> = updated

    fun getRemovedChannels(): Iterable<ChannelIntent> = removed
}
