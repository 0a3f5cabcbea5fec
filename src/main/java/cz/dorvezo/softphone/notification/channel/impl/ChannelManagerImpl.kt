/*
 * Keeps the system's notification channels in step with a map from ChannelIntent to ChannelInfo,
 * for Android O and later only. edit lets a caller change a ChannelEditorImpl, then sync merges
 * those changes into channelStates. sync deletes unmanaged channels, creates missing ones and
 * renames any whose localized name changed. Each channel id is a SHA-1 hex digest of the info's
 * describeContents(), so changing an info yields a new id and the old channel is deleted. A
 * strings-reset listener renames the managed channels again on the main thread.
 */
package cz.dorvezo.softphone.notification.channel.impl

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.Handler
import android.os.Looper
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.softphone.notification.channel.ChannelEditor
import cz.dorvezo.softphone.notification.channel.ChannelEditorImpl
import cz.dorvezo.softphone.notification.channel.ChannelInfo
import cz.dorvezo.softphone.notification.channel.ChannelIntent
import cz.dorvezo.softphone.notification.channel.ChannelManager
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.util.digestSHA1ToHex
import java.util.function.Consumer

class ChannelManagerImpl(private val context: Context) : ApplicationServices.ServiceImpl(), ChannelManager {

    companion object {

        const val SDK_MIN = Build.VERSION_CODES.O

        val LOG = Log(ChannelManagerImpl::class.java)
    }

    private val notificationManager: NotificationManager
    /**
     * Holds the channel set from the last completed sync; sync replaces it only after the system
     * channels are updated.
     */
    private val channelStates = mutableMapOf<ChannelIntent, ChannelInfo>()
    /**
     * Channel ids listed here are never deleted by sync, even if no managed channel uses them.
     */
    private val persistentChannels = mutableSetOf<String>()
    private val handler = Handler(Looper.getMainLooper())

    init {
        notificationManager = context.getSystemService(NotificationManager::class.java)
        AndroidUtil.stringsLoader.addOnResetListener(Runnable {
            if (Build.VERSION.SDK_INT < SDK_MIN) return@Runnable
            // Posted to the main looper, and the set is copied only when the posted task runs, so
            // it sees the latest channelStates.
            handler.post { renameChannels(channelStates.values.toSet()) }
        })
    }

    override fun getChannelFor(intent: ChannelIntent): ChannelInfo? {
        return channelStates[intent]
    }

    override fun getChannelIdFor(intent: ChannelIntent): String {
        // Also returns an empty string when no channel is registered for the intent.
        if (Build.VERSION.SDK_INT < SDK_MIN) return ""
        return channelStates[intent]?.let { getChannelId(it) } ?: ""
    }

    override fun edit(action: Consumer<ChannelEditor>) {
        val editor = ChannelEditorImpl()
        action.accept(editor)
        // The editor's changes reach the system only through this sync call.
        sync(editor)
    }

    override fun addPersistentChannel(channelId: String) {
        persistentChannels.add(channelId)
    }

    override fun removePersistentChannel(channelId: String) {
        persistentChannels.remove(channelId)
    }

    private fun sync(editor: ChannelEditorImpl) {
        if (Build.VERSION.SDK_INT < SDK_MIN) return

        val existing = notificationManager.notificationChannels.map { it.id }.toMutableSet()
        LOG.debug("Current channels: ${existing.joinToString(", ")}")

        val updated = mutableMapOf<ChannelIntent, ChannelInfo>().also {
            it.putAll(channelStates)
            it.putAll(editor.getUpdatedChannels())
            // Removals run after updates, so an intent that is both updated and removed ends up
            // removed.
            editor.getRemovedChannels().forEach { intent -> it.remove(intent) }
        }
        LOG.debug("Managed channels: ${updated.values.joinToString(", ", transform = ::getChannelId)}")
        LOG.debug("Managed persistent channels: ${persistentChannels.joinToString(", ")}")

        // remove returns true for ids already registered, so only new channels remain in created
        // and existing keeps just unmanaged ids. For example, existing {a, b} and managed {b, c}
        // give created {c} and leave existing {a}.
        val created = updated.values.filterNot { existing.remove(getChannelId(it)) }
        // The system default channel and persistent ids are kept.
        val deleted = existing
            .filterNot { it in persistentChannels }
            .filterNot { it == NotificationChannel.DEFAULT_CHANNEL_ID }

        if (deleted.isNotEmpty()) {
            LOG.info("Deleting channels ${deleted.joinToString(", ")}")
        }
        for (id in deleted) {
            // Delete channels we don't want anymore
            notificationManager.deleteNotificationChannel(id)
        }

        val buildChannels = created.map(::buildNotificationChannel)
        if (buildChannels.isNotEmpty()) {
            LOG.info("Creating channels ${buildChannels.joinToString(", ") { it.id }}")
        }
        notificationManager.createNotificationChannels(buildChannels)

        // Runs after creation, so newly created channels already carry the current name and only
        // older ones are re-created.
        renameChannels(updated.values.toSet())

        channelStates.clear()
        channelStates.putAll(updated)
    }

    /**
     * Re-creates the channels whose registered name differs from the current localized name,
     * so that the system shows the updated name.
     */
    private fun renameChannels(channels: Set<ChannelInfo>) {
        // Read fresh from the system, so the result reflects the creations and deletions that ran
        // just before.
        val existing = notificationManager.notificationChannels.associate { it.id to it.name }
        val pending = channels.associateWith(::getChannelName)
        val changed = pending
            .filterNot { (info, name) -> existing[getChannelId(info)] == name }
            .keys

        val renameChannels = changed.map(::buildNotificationChannel)
        if (renameChannels.isNotEmpty()) {
            LOG.info("Renaming channels ${renameChannels.joinToString(", ") { "${it.id} -> ${it.name}" }}")
        }
        // Creating a channel with an existing id updates that channel's name in place.
        notificationManager.createNotificationChannels(renameChannels)
    }

    private fun buildNotificationChannel(info: ChannelInfo): NotificationChannel {
        return NotificationChannel(
            getChannelId(info),
            getChannelName(info),
            info.importance
        ).apply {
            enableLights(info.useLights)
            enableVibration(info.useVibration)
            setShowBadge(info.showBadge)
            lockscreenVisibility = info.lockScreenVisibility
            // A null sound makes the channel silent instead of using the default sound.
            if (info.sound == null) {
                setSound(null, null)
            } else {
                setSound(info.sound, AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build())
            }
        }
    }

    private fun getChannelId(info: ChannelInfo): String {
        return digestSHA1ToHex(info.describeContents())
    }

    private fun getChannelName(info: ChannelInfo): String {
        return context.resources.getString(info.nameResId)
    }

}
