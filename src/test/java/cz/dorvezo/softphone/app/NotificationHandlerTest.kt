/*
 * Drives the GUI notification layer through the engine's in-process Instance API and checks what
 * the shadow NotificationManager ends up holding. Setup creates a work account with a push
 * selector and the answered-elsewhere option, then raises startup to GUI. Each test then adds
 * calls, messages, voicemail or pushes and reads notifications back by their fixed ids. Message
 * conversations are read by the hashCode of their stream key. Texts come from the compat extras,
 * so the checks do not depend on which style built the notification.
 */
package cz.dorvezo.softphone.app

import android.app.Notification
import android.app.NotificationManager
import android.media.AudioAttributes
import android.net.Uri
import androidx.core.app.NotificationCompat
import cz.dorvezo.AppTest
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.data.Voicemail
import cz.dorvezo.libsoftphone.event.history.ChangedEvents
import cz.dorvezo.libsoftphone.event.history.ChangedStreams
import cz.dorvezo.softphone.call.GuiCallHandler
import cz.dorvezo.softphone.message.handler.MessageHandler
import cz.dorvezo.softphone.notification.channel.ChannelInfo
import cz.dorvezo.softphone.notification.channel.ChannelIntent
import cz.dorvezo.softphone.notification.channel.ChannelManager
import cz.dorvezo.startup.Embryo
import cz.dorvezo.startup.StartupLifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NotificationHandlerTest : AppTest() {
    private val manager by lazy { embryo.getSystemService(NotificationManager::class.java) }
    /**
     * A getter, so the handler is looked up after setup has raised startup to GUI rather than when
     * the test class is built.
     */
    private val handler get() = GuiCallHandler.getInstance().notificationHandler

    @Before
    fun start() {
        // The selector sel-work is what a push payload must carry to match this account.
        account("work", "selector" to "sel-work", "saveAndNotifyCallsAnsweredElseWhere" to "1")
        upgrade(StartupLifecycle.State.GUI)
    }

    private fun notification(id: Int): Notification? = shadowOf(manager).getNotification(id)

    private fun text(id: Int) = notification(id)?.extras?.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString()

    private fun message(streamKey: String, from: String, text: String) = messageEvent(streamKey, from, text, "work")

    @Test
    fun fixedChannelsExistAndManagedChannelsFollowTheStrings() {
        // A lambda so the channel list is read again after each change.
        val channels = { manager.notificationChannels.map { it.id } }
        assertTrue(channels().containsAll(listOf("004_message_20200111", "001_call_incoming_20201202", "002_call_in_progress_20200111",
            "003_call_missed_20200111", "000_push_20200111", "005_voicemail_20200111", "006_info_20200111")))

        val channelManager = Embryo.getService(ChannelManager::class.java)
        // Registers a push channel whose name comes from the channel_push string resource.
        channelManager.edit { it.update(ChannelIntent.Push, ChannelInfo(NotificationManager.IMPORTANCE_HIGH, true, true, true, 0, null, cz.dorvezo.cloudsoftphone.R.string.channel_push)) }
        val id = channelManager.getChannelIdFor(ChannelIntent.Push)
        // Before any override, the channel's name is the resource's own text.
        assertEquals("Alerts", manager.getNotificationChannel(id).name)
        assertTrue(channels().contains("004_message_20200111"))

        // Overriding the string renames the existing channel once the posted update has run;
        // finally restores an empty override so the other tests see the default strings.
        AndroidUtil.stringsLoader.load(mapOf("channel_push" to "Server alerts"))
        try {
            idle()
            assertEquals("Server alerts", manager.getNotificationChannel(id).name)
        } finally {
            AndroidUtil.stringsLoader.load(emptyMap())
        }

        // Removing the intent deletes the channel from the system as well.
        channelManager.edit { it.remove(ChannelIntent.Push) }
        assertNull(manager.getNotificationChannel(id))
    }

    @Test
    fun callNotificationFollowsTheCallAndItsHangUpActionReachesTheEngine() {
        val call = incomingCall("sip:1234@pbx", account = "work")
        assertEquals("Incoming call", text(NotificationHandler.ID_CALL_INCOMING))
        // The incoming notification offers exactly these two actions, in this order.
        assertEquals(listOf("Answer", "Dismiss"), notification(NotificationHandler.ID_CALL_INCOMING)!!.actions.map { it.title.toString() })

        // Establishing the call replaces the incoming notification with one under the in-progress
        // id.
        Instance.Calls.setState(call, Call.State.Established)
        assertNull(notification(NotificationHandler.ID_CALL_INCOMING))
        val inProgress = notification(NotificationHandler.ID_CALL_IN_PROGRESS)!!
        assertEquals("Call in progress", text(NotificationHandler.ID_CALL_IN_PROGRESS))

        // Sending the action's PendingIntent takes the same path as a tap; after idling, the
        // engine's call is terminated and the notification is gone.
        inProgress.actions.single { it.title == "Hang up" }.actionIntent.send()
        idle()
        assertEquals(Call.State.Terminated, Instance.Calls.getState(call))
        assertNull(notification(NotificationHandler.ID_CALL_IN_PROGRESS))
    }

    @Test
    fun missedCallsGiveTheSummaryThatOpensTheHistory() {
        val first = incomingCall("sip:1111@pbx", account = "work")
        Instance.Calls.setState(first, Call.State.IncomingMissed)
        // One missed call gives a singular title, with the caller as the text.
        assertEquals("1 missed call", notification(NotificationHandler.ID_MISSED_CALL)!!.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("sip:1111@pbx", text(NotificationHandler.ID_MISSED_CALL))

        val second = incomingCall("sip:2222@pbx", account = "work")
        Instance.Calls.setState(second, Call.State.IncomingMissed)
        val summary = notification(NotificationHandler.ID_MISSED_CALL)!!
        assertEquals("2 missed calls", summary.extras.getString(NotificationCompat.EXTRA_TITLE))
        // A second miss updates the same id into a summary listing the callers, newest first.
        assertEquals(listOf("sip:2222@pbx", "sip:1111@pbx"), summary.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)!!.map { it.toString() })
        // The shadow exposes the intent wrapped in the PendingIntent, so its target activity and
        // action can be checked.
        val opens = shadowOf(summary.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, opens.component!!.className)
        assertEquals("cz.dorvezo.softphone.MISSED_CALL", opens.action)
    }

    @Test
    fun unreadConversationsGiveOneNotificationEachAndASummaryThatPreviewModeNoneHides() {
        Instance.Events.add(message("alice", "sip:alice@pbx", "Hello"))
        Instance.Events.add(message("bob", "sip:bob@pbx", "Call me"))
        // Each conversation's notification id is its stream key's hashCode; trim drops surrounding
        // whitespace from the text.
        assertEquals("Hello", text("alice".hashCode())!!.trim())
        assertEquals("Call me", text("bob".hashCode())!!.trim())
        // The summary counts both the messages and the distinct conversations.
        assertEquals("2 messages in 2 conversations", text(NotificationHandler.ID_MESSAGE_GENERAL))
        // The summary flag ties the per-conversation notifications together as one group.
        assertTrue(notification(NotificationHandler.ID_MESSAGE_GENERAL)!!.flags and Notification.FLAG_GROUP_SUMMARY != 0)

        // Setting the account's preview mode to none makes the next summary drop its title and
        // show only a generic text.
        account("work", "messagePreviewMode" to "none")
        Instance.Events.add(message("carol", "sip:carol@pbx", "Secret"))
        val hidden = notification(NotificationHandler.ID_MESSAGE_GENERAL)!!
        assertNull(hidden.extras.getCharSequence(NotificationCompat.EXTRA_TITLE))
        assertEquals("New messages received", text(NotificationHandler.ID_MESSAGE_GENERAL))

        // Cancels the summary and the per-conversation notifications alike.
        handler.cancelAllMessageNotifications()
        assertNull(notification(NotificationHandler.ID_MESSAGE_GENERAL))
        assertNull(notification("alice".hashCode()))
    }

    @Test
    fun aChangeToAKnownMessageNeitherRepeatsNorRevivesIt() {
        val hello = message("alice", "sip:alice@pbx", "Hello").also(Instance.Events::add)
        Instance.Events.add(message("bob", "sip:bob@pbx", "Call me"))
        // Simulates the engine reporting that the alice message and stream changed, without adding
        // any message.
        val changed = { MessageHandler.getInstance().onEventsChanged(ChangedEvents(longArrayOf(hello.eventId)), ChangedStreams(arrayOf("alice"))) }
        changed()
        // A change to a message already shown leaves the counts at two and two, so it is not
        // counted again.
        assertEquals("2 messages in 2 conversations", text(NotificationHandler.ID_MESSAGE_GENERAL))
        MessageHandler.getInstance().markMessagesRead("alice")
        // Once alice's messages are read, the same change must not bring her notification back.
        changed()
        assertNull(notification("alice".hashCode()))
    }

    @Test
    fun aCustomMessageToneSoundsAsANotification() {
        account("work", "textTone" to "content://media/internal/audio/media/7")
        // Attributes are refreshed from the account's new tone before the channel is rebuilt from
        // them.
        handler.updateNotificationAttributes()
        handler.updateNotificationChannel()
        val channel = manager.getNotificationChannel(handler.channelMessageId)
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), channel.sound)
        // The tone plays with notification usage.
        assertEquals(AudioAttributes.USAGE_NOTIFICATION, channel.audioAttributes.usage)
    }

    @Test
    fun pushOfAnUnknownAccountIsIgnoredAndAKnownOneFillsItsPlaceholders() {
        // Key s carries the account selector and c the caller; sel-other matches no account, so
        // nothing is posted.
        handler.processPushNotification(mapOf("s" to "sel-other", "c" to "1234@pbx"), "incoming_call_answered_elsewhere")
        assertNull(notification(NotificationHandler.ID_CALL_INCOMING_ANSWERED_ELSEWHERE))

        handler.processPushNotification(mapOf("s" to "sel-work", "c" to "1234@pbx"), "incoming_call_answered_elsewhere")
        // With sel-work the template is filled with the caller's user part, 1234 out of 1234@pbx.
        assertEquals("The call from 1234 was answered elsewhere", text(NotificationHandler.ID_CALL_INCOMING_ANSWERED_ELSEWHERE))
    }

    @Test
    fun voicemailShowsTheCountsAndNoneCancelsIt() {
        val account = Instance.Registration.getAccount("work")!!
        handler.showVoicemailNotification(account, Voicemail.Record(2, 1))
        // Record(2, 1) shows up as 2 new and 1 old in the text, prefixed with the account name.
        assertEquals("work: 2 new, 1 old voicemail messages", text(NotificationHandler.ID_VOICEMAIL))
        // A null record cancels the voicemail notification.
        handler.showVoicemailNotification(account, null)
        assertNull(notification(NotificationHandler.ID_VOICEMAIL))
    }
}
