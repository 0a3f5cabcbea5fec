/*
 * Builds and posts the app's Android notifications for calls, missed calls, messages, voicemail,
 * pushes and a status notification, and on Android O and later keeps the app's notification
 * channels in line with a fixed list of ids. Public entry points work out the title, text,
 * actions, channel and a fixed notification id, then pass them through the showNotification
 * overloads into buildNotification, and finally to NotificationManager.notify. Posting again with
 * the same id replaces the earlier notification. Avatars load asynchronously, so many
 * notifications are posted from an ImageLoader callback after the calling method has returned.
 * mSoundUri and mChannelMessageId are set by updateNotificationAttributes and read when message
 * notifications and channels are built, so call it before updateNotificationChannel.
 * mIdMessageNotificationGroups records the per-conversation ids so that those notifications can be
 * cancelled later.
 */
package cz.dorvezo.softphone.app;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;
import cz.dorvezo.app.Activity;
import cz.dorvezo.data.RingtoneItem;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.Voicemail;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.internal.ContactsUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.ringtone.RingtoneHandler;
import cz.dorvezo.softphone.call.CallActivity;
import cz.dorvezo.softphone.content.SoftphoneGuiContext;
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable;
import cz.dorvezo.softphone.message.MessageDetailActivity;
import cz.dorvezo.softphone.message.MessageUtil;
import cz.dorvezo.softphone.message.data.NotificationGroup;
import cz.dorvezo.softphone.message.data.UnreadMessagesInfo;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.Units;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Class that orchestrates convenience methods to creating notifications
 * Only processes requests, user interaction is handled by the {@link NotificationBroadcastReceiver}
 */
public class NotificationHandler {
    private static final Log LOG = new Log(NotificationHandler.class);

    // Default channel identifiers
    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            CHANNEL_MESSAGE, CHANNEL_MESSAGE_SILENT, CHANNEL_MISSED_CALL, CHANNEL_CALL_IN_PROGRESS,
            CHANNEL_CALL_INCOMING, CHANNEL_VOICEMAIL, CHANNEL_PUSH, CHANNEL_INFO
    })
    public @interface Channel {
    }

    /**
     * Android O and later store these strings as channel ids. deleteNotificationChannels removes
     * any channel whose id is not in its current list. Renaming a constant therefore deletes the
     * old channel, together with any user settings kept on it, and the constructor creates a fresh
     * channel under the new id.
     */
    private static final String CHANNEL_MESSAGE = "004_message_20200111";
    /**
     * This id is not in the deletion list itself. It survives only while mChannelMessageId equals
     * it. updateNotificationChannel also checks for it with endsWith to decide whether the message
     * channel plays sound.
     */
    private static final String CHANNEL_MESSAGE_SILENT = "message_silent";
    private static final String CHANNEL_MISSED_CALL = "003_call_missed_20200111";
    private static final String CHANNEL_CALL_IN_PROGRESS = "002_call_in_progress_20200111";
    private static final String CHANNEL_CALL_INCOMING = "001_call_incoming_20201202";
    private static final String CHANNEL_VOICEMAIL = "005_voicemail_20200111";
    private static final String CHANNEL_PUSH = "000_push_20200111";
    private static final String CHANNEL_INFO = "006_info_20200111";

    /**
     * Notification ids are fixed per kind, so each new post of a kind replaces the previous one.
     * Per-conversation message notifications use ids from Utils.getUniqueIdFromString instead.
     * ID_MESSAGE_GENERAL is also forced by showMessageNotification when the preview mode is
     * "none".
     */
    public static final int ID_MESSAGE_GENERAL = 100;
    public static final int ID_MESSAGE_AUTOHIDE = 101;
    /**
     * One group key is shared by every per-conversation message notification and by the summary
     * notification that doNotification(MessageEvent…) posts with isGroupSummary set to true.
     */
    public static final String MESSAGE_GROUP_NAME = AndroidUtil.getApplicationId() + "_MESSAGE_GROUP";
    public static final int ID_MISSED_CALL = 200;
    public static final int ID_CALL_IN_PROGRESS = 300;
    public static final int ID_CALL_PUT_ON_HOLD = 301;
    public static final int ID_CALL_INCOMING = 302;
    public static final int ID_CALL_INCOMING_ANSWERED_ELSEWHERE = 303;
    public static final int ID_VOICEMAIL = 400;
    public static final int ID_PUSH = 500;
    public static final int ID_INFO = 600;

    /**
     * This key is stored in an action's extras to tag it as mark-read, reply or view.
     * showMessageNotification reads the tag back to decide which actions to keep when previews are
     * hidden.
     */
    private static final String ACTION_TYPE_EXTRA = "action_type";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {
            ACTION_MARK_READ, ACTION_REPLY, ACTION_VIEW
    })
    public @interface ActionType {
    }
    private static final String ACTION_MARK_READ = "mark_read";
    private static final String ACTION_REPLY = "reply";
    private static final String ACTION_VIEW = "view";

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            Notification.DEFAULT_SOUND,
            Notification.DEFAULT_VIBRATE,
            Notification.DEFAULT_ALL
    })
    public @interface Defaults {
    }

    /**
     * MAX_NOTIFICATION_LINES caps how many missed calls are fetched and listed. NO_COUNT is the
     * sentinel that makes buildNotification skip setNumber.
     */
    public static final int MAX_NOTIFICATION_LINES = 5;
    public static final int NO_COUNT = -1;
    /**
     * Points at a packaged empty.wav. Passing it as the sound makes buildNotification clear
     * DEFAULT_SOUND and null the vibration pattern. It is resolved during class initialisation, so
     * AndroidUtil.getContext() must already work the first time this class is touched.
     */
    private static final Uri DUMMY_SOUND = Uri.parse(String.format(Locale.ROOT, "android.resource://%s/empty.wav", AndroidUtil.getContext().getPackageName()));

    /**
     * Custom message tone set by updateNotificationAttributes. Null leaves the channel or system
     * default sound in place.
     */
    private Uri mSoundUri;
    /**
     * Maps a stream key to the id of that conversation's notification.
     * doNotification(MessageEvent…) rebuilds it on Android N and later, and the cancel methods use
     * it to remove the right notifications.
     */
    private HashMap<String, Integer> mIdMessageNotificationGroups = new HashMap<>();
    /**
     * The message channel id currently in use. It starts as the plain message channel and changes
     * with the selected text tone.
     */
    private String mChannelMessageId = NotificationHandler.CHANNEL_MESSAGE;
    @NonNull
    private final NotificationManager mManager;

    /**
     * Fetches contact avatars for large icons. It calls back with null when no image is available,
     * and each caller then substitutes a default bitmap.
     */
    private ImageLoader mImageLoader;

    /**
     * Building a handler cancels every notification this app currently shows. On O and later it
     * also deletes unknown channels and (re)creates the standard ones.
     */
    public NotificationHandler() {
        mManager = AndroidUtil.getSystemService(NotificationManager.class);
        // clear all old notifications
        mManager.cancelAll();

        mImageLoader = new ImageLoader(Glide.with(AndroidUtil.getApplicationContext()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            reviewNotificationChannels();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(@Channel String channelId, String name, int importance, boolean lights, boolean vibrate, boolean badge, boolean playSound) {
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.enableLights(lights);
        channel.enableVibration(vibrate);
        if(!playSound) {
            channel.setSound(null, null);
        } else if (mSoundUri != null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(mSoundUri, audioAttributes);
        }
        channel.setShowBadge(badge);
        mManager.createNotificationChannel(channel);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void deleteNotificationChannels() {
        // Only the library's own channel, the current message channel and the fixed call,
        // voicemail, push and info channels are kept. Any other channel is removed, including any
        // channel named after a stream key and the plain message channel when mChannelMessageId
        // points elsewhere.
        List<String> systemChannelIds = Arrays.asList(Instance.Notifications.CHANNEL_ID, mChannelMessageId, CHANNEL_MISSED_CALL, CHANNEL_CALL_IN_PROGRESS, CHANNEL_CALL_INCOMING, CHANNEL_VOICEMAIL, CHANNEL_PUSH, CHANNEL_INFO);
        List<NotificationChannel> channels = mManager.getNotificationChannels();
        for(NotificationChannel channel: channels) {
            // The system's default channel id is skipped explicitly so that it is never passed to
            // deleteNotificationChannel.
            if(!NotificationChannel.DEFAULT_CHANNEL_ID.equals(channel.getId()) && !systemChannelIds.contains(channel.getId())) {
                mManager.deleteNotificationChannel(channel.getId());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void reviewNotificationChannels() {
        // Deleting first and then creating means a stale message channel from an earlier tone is
        // gone before the standard set is recreated. Creating a channel that already exists leaves
        // its user settings as they are.
        deleteNotificationChannels();
        createNotificationChannel(CHANNEL_MESSAGE, AndroidUtil.getString(R.string.channel_messages), NotificationManager.IMPORTANCE_DEFAULT, true, true, true, true);
        // The incoming-call channel has maximum importance but no lights, vibration, badge or
        // sound, so this notification makes no noise of its own.
        createNotificationChannel(CHANNEL_CALL_INCOMING, AndroidUtil.getString(R.string.channel_calls_incoming), NotificationManager.IMPORTANCE_MAX,false, false, false, false);
        createNotificationChannel(CHANNEL_CALL_IN_PROGRESS, AndroidUtil.getString(R.string.channel_call_in_progress), NotificationManager.IMPORTANCE_DEFAULT, false,false,false, false);
        createNotificationChannel(CHANNEL_MISSED_CALL, AndroidUtil.getString(R.string.channel_missed_calls), NotificationManager.IMPORTANCE_DEFAULT, true, true,true, true);
        createNotificationChannel(CHANNEL_PUSH, AndroidUtil.getString(R.string.channel_push), NotificationManager.IMPORTANCE_HIGH, true, true,true, true);
        createNotificationChannel(CHANNEL_VOICEMAIL, AndroidUtil.getString(R.string.channel_voicemails), NotificationManager.IMPORTANCE_DEFAULT,true, true,true, true);
        createNotificationChannel(CHANNEL_INFO, AndroidUtil.getString(R.string.channel_info), NotificationManager.IMPORTANCE_DEFAULT,true, true,true, true);
    }

    /**
     * Maps a call state to one notification. IncomingRinging posts under ID_CALL_INCOMING. Trying
     * and Established post under ID_CALL_IN_PROGRESS. The ending states cancel all call
     * notifications and then show either an answered-elsewhere notice or another live call. Any
     * other state returns without changes. The post itself happens in the avatar callback, always
     * as ongoing with defaults 0.
     */
    public void doNotification(@NonNull CallEvent callEvent, @NonNull Call.State callState) {
        Context context = AndroidUtil.getContext();
        String title = context.getString(R.string.app_name);
        String contentText = "";
        String ticker = "";
        int icon = R.drawable.ic_notification_call;
        boolean useHeadsUpNotification = false;
        boolean autoCancel = false;
        int priority = NotificationCompat.PRIORITY_DEFAULT;
        String category = null;
        String channelId = CHANNEL_CALL_IN_PROGRESS;
        PendingIntent fullScreenIntent = null;
        ArrayList<NotificationCompat.Action> actions = null;
        int notificationId = ID_CALL_IN_PROGRESS;

        // The remote party drives the avatar, the generated fallback bitmap and the contact lookup
        // URI attached as a person.
        StreamParty party = callEvent.getRemoteUser().toStreamParty();
        // Filled only for IncomingRinging, where it carries the event id into the content intent
        // that opens CallActivity.
        final Bundle extras = new Bundle();
        // Incoming and established calls show a non-empty Diversion header unconditionally.
        // Outgoing calls show it only when the account enables it. The account name is shown only
        // when no diversion is shown.
        String diversion = callEvent.getAttribute("Diversion");
        switch (callState) {
            case IncomingRinging:
                contentText = AndroidUtil.getString(Instance.Calls.offersIncomingVideo(callEvent) ? R.string.notification_call_incoming_video : R.string.notification_call_incoming);
                if (!TextUtils.isEmpty(diversion)) {
                    // Appends the diversion to the state text through the notification_bullet
                    // format. With no diversion but showAccountTitle on, the account name is
                    // appended instead.
                    contentText = AndroidUtil.getString(R.string.notification_bullet, contentText, diversion);
                } else if (Utils.showAccountTitle()) {
                    contentText = AndroidUtil.getString(R.string.notification_bullet, contentText, callEvent.getAccountName());
                }
                ticker = contentText;
                title = getCallNotificationTitle(callEvent);
                // True only above Android P, i.e. on Android 10 and later.
                final boolean apiFit = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
                // The full-screen path is used only when the app is in the background, the in-app
                // full-screen setting is off and call integration is not "managed". Otherwise the
                // ringing call stays a normal high-priority notification.
                useHeadsUpNotification = (apiFit && Utils.isAppInBackground() && !SoftphoneGuiContext.instance().incomingCallFullscreen.get() &&
                        !"managed".equals(SoftphoneGuiContext.instance().callIntegrationMode.get()));
                autoCancel = true;
                actions = new ArrayList<>();
                // Every action button carries this event id so that NotificationBroadcastReceiver
                // can act on the right call.
                final long eventId = callEvent.getEventId();
                extras.putLong("eventId", eventId);
                // A video offer gets two answer buttons, with and without video. A voice call gets
                // a single answer button. Dismiss is always added last.
                if (Instance.Calls.offersIncomingVideo(callEvent)) {
                    actions.add(createAnswerVideoAction(context, eventId));
                    actions.add(createAnswerNoVideoAction(context, eventId));
                } else {
                    actions.add(createAnswerAction(context, eventId));
                }
                actions.add(createDismissAction(context, eventId));
                priority = NotificationCompat.PRIORITY_HIGH;
                category = NotificationCompat.CATEGORY_CALL;
                notificationId = ID_CALL_INCOMING;
                if(useHeadsUpNotification) {
                    Intent incomingCallActivityIntent = CallActivity.getStartCallActivityIntent(context, true);
                    // FLAG_CANCEL_CURRENT cancels any matching PendingIntent first, so an old
                    // full-screen intent with request code 0 cannot be reused.
                    fullScreenIntent = PendingIntent.getActivity(context, 0, incomingCallActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    channelId = CHANNEL_CALL_INCOMING;
                } // otherwise the incoming call goes to channel CALL_IN_PROGRESS without full screen intent
                break;
            case Established:
                contentText = context.getString(R.string.notification_call_progress);
                if (!TextUtils.isEmpty(diversion)) {
                    contentText = AndroidUtil.getString(R.string.notification_bullet, contentText, diversion);
                } else if (Utils.showAccountTitle()) {
                    contentText = AndroidUtil.getString(R.string.notification_bullet, contentText, callEvent.getAccountName());
                }
                ticker = contentText;
                title = getCallNotificationTitle(callEvent);
                autoCancel = true;
                actions = new ArrayList<>();
                actions.add(createHangupAction(context, callEvent.getEventId()));
                // The ringing notification used a different id, so without this cancel it would
                // stay next to the in-progress one after answering.
                cancelNotification(ID_CALL_INCOMING);
                break;
            case Trying:
                contentText = context.getString(R.string.notification_call_outgoing);
                if (!TextUtils.isEmpty(diversion) && AccountUtil.isAccountLevelDiversionHeaderEnabled(callEvent.getAccountId())) {
                    contentText = AndroidUtil.getString(R.string.notification_bullet, contentText, diversion);
                } else if (Utils.showAccountTitle()) {
                    contentText = AndroidUtil.getString(R.string.notification_bullet, contentText, callEvent.getAccountName());
                }
                ticker = contentText;
                title = getCallNotificationTitle(callEvent);
                // An outgoing call that is still trying is not dismissed by a tap.
                autoCancel = false;
                actions = new ArrayList<>();
                actions.add(createHangupAction(context, callEvent.getEventId()));
                break;
            case IncomingMissed:
                // Refreshes the missed-call summary first, then continues into the shared cleanup
                // below.
                showMissedCallNotification(context);
                // falls through
            case IncomingRejected:
            case Terminated:
            case IncomingAnsweredElsewhere:
            case Error:
            case Busy:
            case Unauthorized:
            case IncomingForwarded:
                // All three call ids are cleared before anything else is shown, so no stale
                // incoming or ongoing entry remains.
                cancelNotification(ID_CALL_INCOMING_ANSWERED_ELSEWHERE);
                cancelNotification(ID_CALL_IN_PROGRESS);
                cancelNotification(ID_CALL_INCOMING);
                switch (callState) {
                    case IncomingAnsweredElsewhere:
                        showCallAnsweredElseWhereNotification(callEvent);
                        break;

                    default:
                        // For every ending state except answered-elsewhere, another live call, if
                        // there is one, gets a notification again.
                        tryNotifyOtherCall();
                }
                return;
            default:
                // States not listed leave any existing notification untouched.
                return;
        }
        // The lambda below can only capture effectively final locals. The switch reassigns the
        // originals, so final copies are taken here.
        final String finalTitle = title;
        final String finalTicker = ticker;
        final String finalContentText = contentText;
        final String finalChannelId = channelId;
        final int finalNotificationId = notificationId;
        final boolean finalAutoCancel = autoCancel;
        final int finalPriority = priority;
        final PendingIntent finalFullScreenIntent = fullScreenIntent;
        final String finalCategory = category;
        final ArrayList<NotificationCompat.Action> finalActions = actions;
        mImageLoader.loadNotificationAvatar(party, false, bitmap -> {
            // With no avatar, a 40 dp bitmap is generated from the display name and transport URI.
            final Bitmap largeIcon = bitmap == null ? AvatarDrawable.getDefaultNotificationBitmap(party.displayName, party.getCurrentTransportUri(), Units.dp(40f /* dp */)) : bitmap;
            final Intent intent = getIntent(context, CallActivity.class, Intent.ACTION_MAIN)
                    .putExtras(extras);
            // Defaults 0 and a null sound mean the builder requests no default sound or vibration,
            // and on O and later the channel decides both.
            showNotification(intent, finalTitle, finalContentText, finalTicker, null, finalActions,
                    0, null, finalNotificationId, largeIcon, icon,
                    true, finalAutoCancel, finalPriority, finalFullScreenIntent, finalCategory,
                    finalChannelId, NO_COUNT,
                    getLookupUri(party));
        });
    }

    @Nullable
    private static String getLookupUri(StreamParty party) {
        return party.contactId != null && party.contactId.source == ContactSource.ADDRESS_BOOK
                ? ContactsUtil.getLookupUri(party.contactId.id) : null;
    }

    /**
     * Checks the state of the first call in each conference. Every ringing conference is
     * re-notified immediately. Of the others, a trying call wins over an established one, and for
     * each state only the last conference found is kept. Example: conferences A established and B
     * trying gives a Trying notification for B. The nested doNotification calls use non-ending
     * states, so they never come back here.
     */
    private void tryNotifyOtherCall() {
        // if the user still has some active call show it notification :
        if (Instance.Calls.getNonTerminalCount() > 0) {
            String[] conferences = Instance.Calls.Conferences.list();

            CallEvent toBeOngoingNotified = null;
            CallEvent toBeInProgressNotified = null;

            for (String confId : conferences) {
                CallEvent[] calls = Instance.Calls.Conferences.getCalls(confId);
                // Conferences with no calls are skipped, and a finished first call makes its whole
                // conference count as finished.
                if (calls.length == 0) continue;
                Call.State callState = Instance.Calls.getState(calls[0]);
                if (callState.isTerminal()) continue;
                if (callState == Call.State.IncomingRinging) {
                    doNotification(calls[0], callState);
                } else if (callState == Call.State.Established) {
                    toBeOngoingNotified = calls[0];
                } else if (callState == Call.State.Trying) {
                    toBeInProgressNotified = calls[0];
                }
            }
            if (toBeInProgressNotified != null) {
                doNotification(toBeInProgressNotified, Call.State.Trying);
            } else if (toBeOngoingNotified != null) {
                doNotification(toBeOngoingNotified, Call.State.Established);
            }
        }
    }

    /**
     * Reads the missed count from the GUI context and fetches up to five missed events. A count of
     * 1 shows one address with an avatar. A count of 2–5 lists each address in an inbox style. A
     * count above 5 shows only the plural title. Zero or less cancels the notification.
     */
    public void showMissedCallNotification(Context context) {
        final int nMissedCalls = SoftphoneGuiContext.instance().missedCount.get();
        NotificationCompat.InboxStyle style;
        if (nMissedCalls > 0) {
            final CallEventQuery query = new CallEventQuery();
            query.streamKey = StreamQuery.legacyCallHistoryStreamKey();
            query.resultMask = CallEventQuery.RESULT_MISSED;
            EventPaging paging = new EventPaging();
            // Example: 8 missed calls gives a limit of 5, and 3 gives a limit of 3.
            paging.limit = Math.min(nMissedCalls, MAX_NOTIFICATION_LINES);
            EventFetchResult missedCalls = Instance.Events.fetch(query, paging);
            // If the history holds no missed events despite a positive count, nothing is posted or
            // cancelled, so any previous notification stays.
            if (missedCalls.events.length == 0) return;
            String title = AndroidUtil.getString(R.plurals.lbl_missed_calls, nMissedCalls);
            // Before Android N the app name is folded into the title through notification_bullet.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                title = AndroidUtil.getString(R.string.notification_bullet, title, AndroidUtil.getString(R.string.app_name));
            }
            String contentText = null;
            // The ticker always names the first fetched event, whatever the count.
            String ticker = context.getString(R.string.lbl_missed_call_msg,
                    MessageUtil.getEventAddress(missedCalls.events[0]));
            if (nMissedCalls > 1 && nMissedCalls <= MAX_NOTIFICATION_LINES) {
                contentText = AndroidUtil.getString(R.plurals.lbl_missed_calls, nMissedCalls);
                style = new NotificationCompat.InboxStyle();
                for (Event event : missedCalls.events) {
                    String diversion = event.getAttribute("Diversion");
                    // In the list, a Diversion header is shown only when the account enables it.
                    // Otherwise the account name is shown when account titles are on, and
                    // otherwise just the address.
                    if (!TextUtils.isEmpty(diversion) && AccountUtil.isAccountLevelDiversionHeaderEnabled(event.getAccountId())) {
                        style.addLine(AndroidUtil.getString(R.string.notification_bullet, MessageUtil.getEventAddress(event), diversion));
                    } else if (Utils.showAccountTitle()) {
                        style.addLine(AndroidUtil.getString(R.string.notification_bullet, MessageUtil.getEventAddress(event), event.getAccountName()));
                    } else {
                        style.addLine(MessageUtil.getEventAddress(event));
                    }
                }
            } else if (nMissedCalls > 1) {
                style = null;
            } else {
                style = null;
                contentText = MessageUtil.getEventAddress(missedCalls.events[0]);
                String diversion = missedCalls.events[0].getAttribute("Diversion");
                if (!TextUtils.isEmpty(diversion) && AccountUtil.isAccountLevelDiversionHeaderEnabled(missedCalls.events[0].getAccountId())) {
                    contentText = AndroidUtil.getString(R.string.notification_bullet, contentText, diversion);
                } else if (Utils.showAccountTitle()) {
                    contentText = AndroidUtil.getString(R.string.notification_bullet, contentText, missedCalls.events[0].getAccountName());
                }
            }
            // The custom action lets HomeActivity tell a missed-call tap apart from a normal
            // launch.
            final Intent intent = getIntent(context, HomeActivity.class, "cz.dorvezo.softphone.MISSED_CALL");
            final String finalTitle = title;
            final String finalContentText = contentText;
            int icon = R.drawable.ic_notification_call_missed;
            if (nMissedCalls == 1) {
                StreamParty party = missedCalls.events[0].getRemoteUser(0).toStreamParty();
                // DEFAULT_ALL with a null sound keeps the default sound, vibration and lights
                // where the platform still honours builder defaults. The count is shown through
                // setNumber.
                mImageLoader.loadNotificationAvatar(party, false, bitmap -> showNotification(intent, finalTitle, finalContentText, ticker, style,
                        null,
                        Notification.DEFAULT_ALL, null, ID_MISSED_CALL,
                        bitmap == null ? AndroidUtil.getBitmap(R.drawable.icon_notification) : bitmap /* bmp */,
                        icon,  // icon
                        false, // ongoing
                        true,  // autoCancel
                        NotificationCompat.PRIORITY_DEFAULT,  // priority
                        null,  // fullScreenIntent
                        null,  // category
                        CHANNEL_MISSED_CALL, // channel
                        nMissedCalls,
                        null));
            } else {
                // Several callers have no single avatar to show, so no large icon is set.
                showNotification(intent, finalTitle, finalContentText, ticker, style, null,
                        Notification.DEFAULT_ALL, null, ID_MISSED_CALL, null, icon,  // icon
                        false, // ongoing
                        true,  // autoCancel
                        NotificationCompat.PRIORITY_DEFAULT,  // priority
                        null,  // fullScreenIntent
                        null,  // category
                        CHANNEL_MISSED_CALL, // channel
                        nMissedCalls,
                        null);
            }

        } else {
            cancelNotification(ID_MISSED_CALL);
        }
    }

    @NonNull
    public static Notification createStatusNotification(Context context, @NonNull String text,
                                                        @DrawableRes int smallIcon, int priority,
                                                        boolean addActionButton) {
        PendingIntent pendingIntent;
        Intent intent = new Intent()
                .setComponent(new ComponentName(context, "cz.dorvezo.softphone.LauncherAlias"))
                .setAction(Intent.ACTION_MAIN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Instance.Notifications.CHANNEL_ID);
        // Request code 0 with FLAG_UPDATE_CURRENT means every equal intent shares one
        // PendingIntent whose extras are refreshed, not duplicated.
        pendingIntent = PendingIntent.getActivity(context,
                0 /* requestCode - multiple notifications */,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setTicker(text);
        // Before N the app name is the title and the text is the body. From N on the text itself
        // is the title.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            builder.setContentText(text);
            builder.setContentTitle(AndroidUtil.getString(R.string.app_name));
        } else {
            builder.setContentTitle(text);
        }
        builder.setSmallIcon(smallIcon);
        builder.setLargeIcon(AndroidUtil.getBitmap(R.drawable.icon_notification));
        builder.setPriority(priority);
        if (addActionButton) {
            String title = AndroidUtil.getString(R.string.exit);
            int icon = R.drawable.ic_exit;
            Intent broadcastIntent = new Intent("cz.dorvezo.gui.ACTION_EXIT_APP_REQUEST",
                    null /* uri */,
                    context,
                    NotificationBroadcastReceiver.class);

            PendingIntent action = PendingIntent.getBroadcast(
                    context,
                    0, /* requestCode - multiple notifications */
                    broadcastIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            builder.addAction(new NotificationCompat.Action(icon, title, action));
        }

        return builder.build();
    }

    /* Shows message notifications: on Android N and newer one notification per conversation,
       and a summary notification covering all unread messages.
     */
    public void doNotification(MessageEvent messageEvent, UnreadMessagesInfo msgInfo, int notificationId) {

        // A stream with its "notify" attribute false gets no notification at all. A missing
        // attribute counts as true. From Android N on, each conversation gets its own notification
        // in MESSAGE_GROUP_NAME, and a summary with notificationId is added unless only one
        // conversation is unread. Before N only the summary is posted.
        if (!Types.toBool(messageEvent.getStream()
                .getAttribute("notify"),
                true)) {
            return;
        }
        Context context = AndroidUtil.getContext();
        String accountId = messageEvent.getAccountId();
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

        StreamParty party = messageEvent.getRemoteUser(0).toStreamParty();
        final String contactId = getLookupUri(party);

        // With more than one unread conversation the title becomes the app name and the summary
        // reads as a message count across conversations.
        boolean makeGroupedNotification = msgInfo.getConversationCount() > 1;
        String title;
        String summary;
        int unreadMessageCount = msgInfo.getUnreadMessageList().size();
        if (makeGroupedNotification) {
            title = AndroidUtil.getString(R.string.app_name);
            summary = AndroidUtil.getString(R.string.lbl_msg_conversation, unreadMessageCount,
                    msgInfo.getConversationCount());
        } else {
            title = MessageUtil.getChatName(messageEvent.getStream());
            // On Android M and below a single conversation is still handled as grouped. It uses
            // the app name as the title and passes true to getAbbreviatedMessage for every line.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                makeGroupedNotification = true;
                title = AndroidUtil.getString(R.string.app_name);
            }
            summary = AndroidUtil.getString(R.plurals.messages, unreadMessageCount);
        }
        // One unread conversation opens MessageDetailActivity. Several open HomeActivity.
        Intent intent = getConversationIntent(context, msgInfo.isOnlyOneConversationUnread());

        ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
        int priority = NotificationCompat.PRIORITY_DEFAULT;
        // The auto-hide id gets no actions and default priority. Every other id gets high priority
        // and a mark-read action over the stream key of every unread message, with one entry per
        // message, not per conversation.
        if (notificationId != ID_MESSAGE_AUTOHIDE) {
            ArrayList<String> streamKeys = new ArrayList<>();
            for (MessageEvent msg : msgInfo.getUnreadMessageList()) {
                streamKeys.add(msg.getStreamKey());
            }
            priority = NotificationCompat.PRIORITY_HIGH;
            actions.add(createMarkReadAction(context, streamKeys, notificationId));

            if (msgInfo.isOnlyOneConversationUnread()) {
                // The stream key goes onto the content intent before createReplyAction copies it,
                // so the reply path carries the key as well.
                intent.putExtra(
                        "streamKey", messageEvent.getStreamKey());
                actions.add(createReplyAction(context, intent, messageEvent.getStreamKey(), notificationId));
            } else {
                actions.add(createMessageViewAction(intent));
            }
        }

        boolean enableVibrate = Types.toBool(messageEvent.getStream()
                .getAttribute("vibrate"), true);
        // Insertion order keeps conversations in their order of first appearance in the unread
        // list. Each is still posted from its own avatar callback.
        LinkedHashMap<String, NotificationGroup> groups = new LinkedHashMap<>();
        List<MessageEvent> msgList = msgInfo.getUnreadMessageList();
        for (MessageEvent unreadMessageEvent : msgList) {
            // Stays null for messages without attachments, which createNotificationContent treats
            // the same as an empty list.
            List<EventAttachment> attachments = null;
            if (unreadMessageEvent.getAttachmentCount() > 0) {
                attachments = new ArrayList<>();
                for (int i = 0; i < unreadMessageEvent.getAttachmentCount(); i++) {
                    attachments.add(unreadMessageEvent.getAttachmentAt(i));
                }
            }
            // The first message of a stream creates its group, and that group's preview text is
            // the single combined line that createNotificationContent returns for manyMessages
            // true. Later messages only bump the group's count.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String unreadMessage = MessageUtil.getAbbreviatedMessage(unreadMessageEvent, false);
                final String key = unreadMessageEvent.getStreamKey();
                String messageSender = MessageUtil.getChatName(unreadMessageEvent.getStream());
                NotificationCompat.InboxStyle unreadStyle;
                if (!groups.containsKey(key)) {
                    StreamParty messageSenderParty = unreadMessageEvent.getRemoteUser(0).toStreamParty();
                    unreadStyle = new NotificationCompat.InboxStyle();
                    List<String> lines = createNotificationContent(unreadMessage, attachments, true);
                    groups.put(key, new NotificationGroup(unreadStyle, messageSender, lines.get(0), key, messageSenderParty));
                } else {
                    NotificationGroup unread = groups.get(key);
                    unread.incrementCount();
                    unreadStyle = unread.getStyle();
                }
                // Every message, the first one included, adds its lines to its conversation's own
                // inbox style.
                for (String line : createNotificationContent(unreadMessage, attachments, msgList.size() > 1)) {
                    unreadStyle.addLine(line);
                }
            }
            // Every unread message is also added to the summary style, abbreviated according to
            // makeGroupedNotification.
            String unreadMessage = MessageUtil.getAbbreviatedMessage(unreadMessageEvent, makeGroupedNotification);
            for (String line : createNotificationContent(unreadMessage, attachments, msgList.size() > 1)) {
                style.addLine(line);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Rebuilt from scratch, so the map holds only conversations in this call's unread
            // list.
            mIdMessageNotificationGroups.clear();
            for (Map.Entry<String, NotificationGroup> entry : groups.entrySet()) {
                NotificationGroup group = entry.getValue();
                // The id is derived from the stream key, so a conversation that is posted again
                // replaces its own notification.
                final int groupNotificationId = Utils.getUniqueIdFromString(group.getStreamKey());
                mIdMessageNotificationGroups.put(group.getStreamKey(), groupNotificationId);
                ArrayList<NotificationCompat.Action> groupNotificationActions = new ArrayList<>();
                // This intent's action includes the stream key. Intent extras do not count when
                // PendingIntents are matched, so a shared action would make every conversation's
                // content intent carry the last stream key.
                final Intent groupIntent = getConversationIntent(context, group.getStreamKey());
                ArrayList<String> streamKeys = new ArrayList<>();
                streamKeys.add(group.getStreamKey());
                // Per-conversation notifications always get mark-read for their own stream and a
                // reply action, even when the summary uses the auto-hide id.
                groupNotificationActions.add(createMarkReadAction(context, streamKeys, groupNotificationId));
                groupNotificationActions.add(createReplyAction(context, groupIntent, group.getStreamKey(), groupNotificationId));
                final int groupNotificationPriority = priority;
                final String finalContactId = getLookupUri(group.getStreamParty());
                mImageLoader.loadNotificationAvatar(group.getStreamParty(), false, bitmap -> {
                    Bitmap icon = bitmap == null ? AvatarDrawable.getDefaultNotificationBitmap(group.getStreamParty().displayName, group.getStreamParty().getCurrentTransportUri(), Units.dp(40f /* dp */)) : bitmap;
                    // These go out as non-summary group children with the current tone and message
                    // channel. showMessageNotification may still hide their content according to
                    // the account's preview mode.
                    showMessageNotification(accountId, groupIntent, group.getTitle(), group.getText(), group.getText(),
                            group.getStyle(),
                            groupNotificationActions,
                            Notification.DEFAULT_ALL,
                            mSoundUri,
                            groupNotificationId,
                            icon,
                            R.drawable.ic_notification_message,  // icon
                            false, // ongoing
                            true,  // autoCancel
                            groupNotificationPriority,  // priority
                            null,  // fullScreenIntent
                            NotificationCompat.CATEGORY_MESSAGE,  // category
                            mChannelMessageId, // channel
                            NO_COUNT,
                            MESSAGE_GROUP_NAME,
                            false /* isSummary for group */,
                            finalContactId);
                });
            }
        }
        // On N and later a single unread conversation already has its own notification, so no
        // summary is posted and notificationId goes unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && msgInfo.isOnlyOneConversationUnread()) {
            return;
        }
        style.setSummaryText(summary);
        // A per-stream "notification" sound is used only below Android O. From O on, and when the
        // attribute is absent, the current mSoundUri is used.
        String notificationPathString = Types.toString(messageEvent.getStream().getAttribute("notification"));
        Uri notificationUri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && notificationPathString != null) {
            notificationUri = Uri.parse(notificationPathString);
        } else {
            notificationUri = mSoundUri;
        }
        // A channel named after the stream key is used if one exists, which is possible only on O
        // and later. Otherwise the current message channel is used.
        String channel = isNotificationChannelExist(messageEvent.getStreamKey()) ? messageEvent.getStreamKey() : mChannelMessageId;
        final boolean autoCancel = true;
        final int finalNumberOfMessages = msgInfo.getUnreadMessageList().size();
        final String finalTitle = title;
        final int finalPriority = priority;
        final Uri finalNotificationUri = notificationUri;
        // The summary carries the unread message count as its number and isGroupSummary true, so
        // it heads the group of per-conversation notifications.
        mImageLoader.loadNotificationAvatar(party, false, bitmap -> showMessageNotification(accountId, intent, finalTitle, summary, summary,
                style,
                actions,
                Notification.DEFAULT_ALL,
                finalNotificationUri,
                notificationId,
                bitmap == null ? AvatarDrawable.getDefaultNotificationBitmap(party.displayName, party.getCurrentTransportUri(), Units.dp(40f /* dp */)) : bitmap, R.drawable.ic_notification_message,  // icon
                false, // ongoing
                autoCancel,  // autoCancel
                finalPriority,  // priority
                null,  // fullScreenIntent
                NotificationCompat.CATEGORY_MESSAGE,  // category
                channel, // channel
                finalNumberOfMessages,
                MESSAGE_GROUP_NAME, true /* isSummary */,
                contactId));
    }

    @NonNull
    private List<String> createNotificationContent(@Nullable String message, @Nullable List<EventAttachment> attachmentList, boolean manyMessages) {
        String attachmentLine = "";
        boolean isMessage = !TextUtils.isEmpty(message);
        boolean hasAttachment = attachmentList != null && !attachmentList.isEmpty();
        if (isMessage) {
            // Truncation happens only in the many-messages layout when an attachment shares the
            // line. A text of exactly 30 characters also gets the ellipsis.
            if (manyMessages && hasAttachment && message.length() >= 30) {
                message = String.format("%s \u2026", message.substring(0, 30));
            }
        } else {
            // A missing text becomes "", so the length checks below cannot fail on null.
            message = "";
        }
        if (hasAttachment) {
            boolean multiAttachment = attachmentList.size() > 1;
            String iconType = null;
            MediaType mediaType = null;
            // The first attachment sets the media type. Any later attachment of a different type
            // turns it into UNKNOWN, which falls to the default symbol.
            for (EventAttachment attachment : attachmentList) {
                MediaType attachmentType = MediaType.fromMimeType(attachment.getContentType());
                if (mediaType == null) {
                    mediaType = attachmentType;
                }
                if (mediaType != attachmentType) {
                    mediaType = MediaType.UNKNOWN;
                    break;
                }
            }
            switch (mediaType) {
                case IMAGE:
                    iconType = "\uD83D\uDDBC";
                    break;
                case VIDEO:
                    iconType = "\uD83C\uDF9E";
                    break;
                case AUDIO:
                    iconType = "\uD83C\uDFB5";
                    break;
                case TEXT:
                    iconType = "\uD83D\uDCC4";
                    break;
                default:
                    iconType = "\uD83D\uDCCE";
            }
            if (multiAttachment) {
                // Several attachments show one symbol and a count through
                // multiple_attachment_line.
                attachmentLine = AndroidUtil.getString(R.string.multiple_attachment_line, iconType, attachmentList.size());
            } else {
                // A single attachment shows its original file name, or a placeholder that depends
                // on its media type when no name is recorded.
                final String originalFilename = attachmentList.get(0).getOriginalFilename() != null ? attachmentList.get(0).getOriginalFilename() : getAttachmentNamePlaceholder(mediaType);
                attachmentLine = String.format("%s %s", iconType, originalFilename);
            }
        }
        List<String> content = new ArrayList<>();
        if (manyMessages) {
            // With no text, the attachment line stands alone. With neither text nor attachments
            // this adds a single empty string.
            content.add((isMessage) ? String.format("%s %s", message, attachmentLine) : attachmentLine);
        } else {
            if (message.length() > 0) {
                content.add(message);
            }
            if (hasAttachment) {
                content.add(attachmentLine);
            }
        }
        return content;
    }

    /**
     * UNKNOWN and any type without its own case fall back to the generic file placeholder.
     */
    private String getAttachmentNamePlaceholder(MediaType type) {
        switch (type) {
            case IMAGE:
                return AndroidUtil.getString(R.string.single_attachment_name_placeholder_photo);
            case VIDEO:
                return AndroidUtil.getString(R.string.single_attachment_name_placeholder_video);
            case AUDIO:
                return AndroidUtil.getString(R.string.single_attachment_name_placeholder_audio);
            case TEXT:
                return AndroidUtil.getString(R.string.single_attachment_name_placeholder_document);
            default:
                return AndroidUtil.getString(R.string.single_attachment_name_placeholder_file);
        }
    }

    private boolean isNotificationChannelExist(@NonNull String streamKey) {
        // Always false below Android O, where channels do not exist.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mManager.getNotificationChannel(streamKey) != null;
    }

    public void showPushNotification(String message) {
        showPushNotification(message, null /* style */);
    }

    public void showPushNotification(String message, NotificationCompat.Style style) {
        // Push notices share ID_PUSH on the push channel, so each new push replaces the last one.
        showNotification(message, ID_PUSH, CHANNEL_PUSH, null, style);
    }

    protected void processPushNotification(Map<String, String> data, String message) {
        // The account selector comes from key "s" when present, otherwise from "s_elsewhere".
        // Without either, no account is looked up and xmlAccount stays null.
        String selector = data.get(data.get("s") != null ? "s" : "s_elsewhere");
        Xml xmlAccount = null;
        if (selector != null) {
            String accountId = Instance.Registration.getAccountIdForSelector(selector);
            // A selector that matches no account drops the push completely.
            if (accountId == null) {
                LOG.debug("Ignoring push notification, account with provided selector doesn't exist.");
                return;
            }
            xmlAccount = Instance.Registration.getAccount(accountId).getXml();
        }
        // The incoming message is treated as a string resource name. The name is kept because
        // message is overwritten with the resolved text.
        final String stringName = message;
        final int stringId = AndroidUtil.getStringResIdByName(stringName);
        // An unknown resource name leaves the raw message as the text, and no placeholders are
        // substituted.
        if (stringId == 0) {
            LOG.debug("Unknown alert resource id.");
        } else {
            try {
                message = AndroidUtil.getString(stringId);
            } catch (Resources.NotFoundException e) {
                // A resource id that cannot be loaded is logged to Crashlytics when supported, and
                // the push is dropped.
                final String errorMessage = String.format(Locale.ROOT, "ResourceNotFoundException for string name: \"%s\", resource id: %d", stringName, stringId);
                if (SoftphoneGuiContext.instance().isCrashlyticsSupported()) {
                    FirebaseCrashlytics.getInstance().log(LOG.tag + errorMessage);
                }
                return;
            }
            message = getPushMessageToDisplay(data, message);
        }
        LOG.debug("Push message: %s", message);
        // Answered-elsewhere pushes appear only for an account whose
        // saveAndNotifyCallsAnsweredElseWhere is "1". Without a selector, xmlAccount is null and
        // nothing is shown.
        if (stringName.equals("incoming_call_answered_elsewhere")) {
            if (xmlAccount != null && "1".equals(xmlAccount.getChildValue("saveAndNotifyCallsAnsweredElseWhere"))) {
                showNotification(message, ID_CALL_INCOMING_ANSWERED_ELSEWHERE, CHANNEL_CALL_INCOMING, "cz.dorvezo.softphone.MISSED_CALL", new NotificationCompat.BigTextStyle().bigText(message));
            }
        } else {
            showPushNotification(message, new NotificationCompat.BigTextStyle().bigText(message));
        }
    }

    public void showCallAnsweredElseWhereNotification(CallEvent callEvent) {
        // Shown only when the call's account has saveAndNotifyCallsAnsweredElseWhere set to "1".
        // The id is shared with the push variant, so one replaces the other.
        Xml xmlAccount = Instance.Registration.getAccount(callEvent.getAccountId()).getXml();
        if (xmlAccount != null && "1".equals(xmlAccount.getChildValue("saveAndNotifyCallsAnsweredElseWhere"))) {
            StreamParty party = callEvent.getRemoteUser().toStreamParty();
            // A party matched to a contact is shown by display name. Otherwise the raw transport
            // URI replaces %name%.
            String title = (party.contactId != null) ? party.displayName : party.getCurrentTransportUri();
            String message = AndroidUtil.getString(R.string.incoming_call_answered_elsewhere)
                    .replace("%name%", title);
            showNotification(message, ID_CALL_INCOMING_ANSWERED_ELSEWHERE, CHANNEL_CALL_INCOMING, "cz.dorvezo.softphone.MISSED_CALL", new NotificationCompat.BigTextStyle().bigText(message));
        }
    }

    /**
     * Opens HomeActivity with the given action. A null or empty action leaves the intent without
     * one.
     */
    public void showNotification(String message, int notificationId, String channelId, @Nullable String action, NotificationCompat.Style style) {
        Context context = AndroidUtil.getContext();
        Intent intent = getIntent(context, HomeActivity.class, action);
        showNotification(intent, message, style, notificationId, channelId);
    }

    /**
     * A generic app-titled notification with the app icon, default priority, DEFAULT_ALL and no
     * auto-cancel.
     */
    public void showNotification(@Nullable Intent intent, String message, NotificationCompat.Style style, int notificationId, String channelId) {
        String title = AndroidUtil.getString(R.string.app_name);
        final int number = NO_COUNT;
        final int icon = R.drawable.icon_notification;
        Bitmap bmp = AndroidUtil.getBitmap(R.drawable.icon_notification);
        final boolean autoCancel = false;
        showNotification(intent, title, message, message, style, null, Notification.DEFAULT_ALL, null, notificationId, bmp, icon, false /* ongoing */, autoCancel, NotificationCompat.PRIORITY_DEFAULT, null /* fullScreenIntent */, null /* category */, channelId, number, null /* person */);
    }

    /**
     * Shows notification for voice mail if it has any new messages
     *
     * @param account       account whose title is shown in the notification
     * @param voiceMailData number of new and old messages, null cancels the notification
     */
    public void showVoicemailNotification(@NonNull AccountXml account,
                                          @Nullable Voicemail.Record voiceMailData) {
        // Null cancels the voicemail notification. Zero new messages returns early and leaves
        // whatever is already shown.
        if (voiceMailData == null) {
            cancelNotification(ID_VOICEMAIL);
            return;
        }
        if (voiceMailData.newMessages == 0) {
            return;
        }

        final Intent intent = getIntent(AndroidUtil.getContext(), HomeActivity.class, null);
        String title = AndroidUtil.getString(R.string.app_name);
        // The text names the account title and both new and old message counts.
        String message = AndroidUtil.getString(R.string.voice_mail_notification, account.getString("title"), voiceMailData.newMessages, voiceMailData.oldMessages);
        int icon = R.drawable.ic_voicemail_black_36dp;
        showNotification(intent, title, message, message, new NotificationCompat.BigTextStyle().bigText(message), null,
                0 /* flags */,
                null /* sound */,
                ID_VOICEMAIL,
                null /* icon */,
                icon /* smallIcon */,
                false /* ongoing */,
                true /* autoCancel */,
                NotificationCompat.PRIORITY_DEFAULT /* priority */,
                null /* fullscreenIntent */,
                null /* category */, CHANNEL_VOICEMAIL, NO_COUNT, null);

    }
    /**
     * Shows a silent notification indicating that a call was put on hold
     */
    public void showCallOnHoldNotification() {
        // Uses its own id, so it does not replace the ongoing call notification. DUMMY_SOUND
        // clears default sound and vibration on the builder, and the call-in-progress channel
        // governs sound on O and later.
        Intent intent = getIntent(AndroidUtil.getContext(), CallActivity.class, Intent.ACTION_MAIN);
        String title = AndroidUtil.getString(R.string.app_name);
        Bitmap bmp = AndroidUtil.getBitmap(R.drawable.icon_notification);
        String content = AndroidUtil.getString(R.string.on_hold_automatically);
        showNotification(intent, title, content, content, null, null,
                0 /* flags*/,
                DUMMY_SOUND,
                ID_CALL_PUT_ON_HOLD,
                bmp, R.drawable.ic_notification_call, false, false, NotificationCompat.PRIORITY_HIGH, null, null, CHANNEL_CALL_IN_PROGRESS, NO_COUNT, null);
    }

    protected void showMessageNotification(@Nullable String accountId, @Nullable Intent intent,
                                           @Nullable String title, @Nullable String text,
                                           @NonNull String ticker,
                                           @Nullable NotificationCompat.Style style,
                                           @Nullable ArrayList<NotificationCompat.Action> actions,
                                           @Defaults int defaults, @Nullable Uri sound,
                                           int notificationId, @Nullable Bitmap largeIcon,
                                           int smallIcon, boolean ongoing, boolean autoCancel,
                                           int priority, @Nullable PendingIntent fullScreenIntent,
                                           @Nullable String category, @NonNull String channel,
                                           int number, @Nullable String group,
                                           boolean isGroupSummary, @Nullable String searchUri) {
        // The account's preview mode decides how much of the message is shown. "none" drops the
        // title and avatar and forces ID_MESSAGE_GENERAL, so every conversation collapses into one
        // notification. It then falls into "sender", which keeps the title but replaces text and
        // style with a generic "messages received" line. "full" and unknown modes pass everything
        // through.
        switch (AccountUtil.getMessagePreviewMode(accountId)) {
            case "none":
                title = null;
                largeIcon = null;
                notificationId = ID_MESSAGE_GENERAL;
                // falls through
            case "sender":
                // no text
                text = AndroidUtil.getString(R.string.messages_received);
                style = new NotificationCompat.InboxStyle().addLine(
                        AndroidUtil.getString(R.string.messages_received));
                // The caller's action list is rewritten in place. Reply is dropped, mark-read is
                // kept if present, and a view action always ends the list.
                if (actions != null) {
                    // keep only the mark-as-read and view actions
                    NotificationCompat.Action viewAction = null;
                    NotificationCompat.Action markReadAction = null;
                    for (NotificationCompat.Action action : actions) {
                        String tag = action.getExtras().getString(ACTION_TYPE_EXTRA);
                        if (tag == null) continue;
                        switch (tag) {
                            case ACTION_VIEW:
                                viewAction = action;
                                break;
                            case ACTION_MARK_READ:
                                markReadAction = action;
                                break;

                        }
                    }
                    actions.clear();
                    if (markReadAction != null) {
                        actions.add(markReadAction);
                    }
                    if (viewAction == null) {
                        // Without a tagged view action one is built from this notification's
                        // content intent.
                        viewAction = createMessageViewAction(intent);
                    }
                    actions.add(viewAction);
                }
                break;
            case "full":
            default:
                break;
        }
        showNotification(intent, title, text, ticker, style, actions, defaults, sound,
                notificationId, largeIcon, smallIcon, ongoing, autoCancel, priority,
                fullScreenIntent, category, channel, number, group, isGroupSummary, searchUri);
    }


    protected void showNotification(Intent intent, String title, String text, String ticker,
                                    NotificationCompat.Style style,
                                    ArrayList<NotificationCompat.Action> actions,
                                    @Defaults int defaults, Uri sound, int notificationId,
                                    Bitmap largeIcon, int smallIcon, boolean ongoing,
                                    boolean autoCancel, int priority,
                                    PendingIntent fullScreenIntent, String category,
                                    @NonNull String channelId, int number, String searchUri) {
        // Calls without group settings pass null for both group and isGroupSummary, so
        // buildNotification sets neither.
        showNotification(intent, title, text, ticker, style, actions, defaults, sound,
                notificationId, largeIcon, smallIcon, ongoing, autoCancel, priority,
                fullScreenIntent, category, channelId, number, null, null, searchUri);
    }

    protected void showNotification(@Nullable Intent intent, @Nullable String title,
                                    @Nullable String text, @NonNull String ticker,
                                    @Nullable NotificationCompat.Style style,
                                    @Nullable ArrayList<NotificationCompat.Action> actions,
                                    @Defaults int defaults, @Nullable Uri sound,
                                    int notificationId, @Nullable Bitmap largeIcon,
                                    int smallIcon, boolean ongoing, boolean autoCancel,
                                    int priority, @Nullable PendingIntent fullScreenIntent,
                                    @Nullable String category, @NonNull String channelId,
                                    int number, @Nullable String group, @Nullable Boolean isGroupSummary,
                                    @Nullable String searchUri) {

        Notification notification = buildNotification(intent, title, text, ticker, style, actions,
                defaults, sound, largeIcon, smallIcon, ongoing, autoCancel, priority,
                fullScreenIntent, category, channelId, number, group, isGroupSummary, searchUri)
                .build();
        // Posting with an id already shown replaces that notification.
        mManager.notify(notificationId, notification);
    }

    private NotificationCompat.Builder buildNotification(@Nullable Intent intent,
                                                         @Nullable String title,
                                                         @Nullable String text,
                                                         @Nullable String ticker,
                                                         @Nullable NotificationCompat.Style style,
                                                         @Nullable ArrayList<NotificationCompat.Action> actions,
                                                         @Defaults int defaults,
                                                         @Nullable Uri sound,
                                                         @Nullable Bitmap largeIcon,
                                                         @DrawableRes int smallIcon,
                                                         boolean ongoing,
                                                         boolean autoCancel,
                                                         int priority,
                                                         @Nullable PendingIntent fullScreenIntent,
                                                         @Nullable String category,
                                                         @NonNull String channelId,
                                                         int number, @Nullable String group,
                                                         @Nullable Boolean isGroupSummary,
                                                         @Nullable String searchUri) {
        NotificationCompat.Builder builder;
        Context context = AndroidUtil.getContext();
        builder = new NotificationCompat.Builder(context, channelId);
        // Only non-null arguments are applied, so a null leaves the builder's default. On Android
        // O and later the channel's settings, not the priority, defaults or sound given here,
        // govern importance, sound and vibration.
        builder.setSmallIcon(smallIcon)
                .setPriority(priority);
        if (intent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every content intent that matches on
            // action, component and data share one PendingIntent. Posting another notification
            // refreshes the extras that earlier ones will deliver.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0 /* requestCode - multiple notifications */,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        if (ticker != null) {
            builder.setTicker(ticker);
        }
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (searchUri != null) {
            // The contact lookup URI is attached as a person.
            builder.addPerson(searchUri);
        }

        if (text != null) {
            builder.setContentText(text);
        }
        if (style != null) {
            builder.setStyle(style);
        }
        if (category != null) {
            builder.setCategory(category);
        }
        // NO_COUNT skips setNumber, so no count is shown.
        if (number != NO_COUNT) {
            builder.setNumber(number);
        }
        if (fullScreenIntent != null) {
            // Passing true marks the full-screen intent as high priority.
            builder.setFullScreenIntent(fullScreenIntent, true);
        }
        if (autoCancel) {
            builder.setAutoCancel(true);
        }
        if (actions != null) {
            for (NotificationCompat.Action action : actions) {
                builder.addAction(action);
            }
        }
        if (group != null) {
            builder.setGroup(group);
        }
        if (isGroupSummary != null) {
            builder.setGroupSummary(isGroupSummary);
        }
        if (ongoing) {
            builder.setOngoing(true);
        }

        if (sound != null) {
            builder.setSound(sound);
            // An explicit sound replaces the default one. DEFAULT_ALL is -1, so clearing
            // DEFAULT_SOUND (1) leaves -2, which keeps the vibration and lights defaults.
            defaults = ~Notification.DEFAULT_SOUND & defaults;
            builder.setVibrate(null);
        }
        builder.setDefaults(defaults);
        return builder;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void cancelMessageNotification(String streamKey) {
        Integer id = mIdMessageNotificationGroups.get(streamKey);
        if (id != null) {
            mIdMessageNotificationGroups.remove(streamKey);
            cancelNotification(id);
            if (mIdMessageNotificationGroups.isEmpty()) {
                cancelNotification(ID_MESSAGE_GENERAL);
                cancelNotification(ID_MESSAGE_AUTOHIDE);
            }
        }
    }

    public void cancelAllMessageNotifications() {
        // Cancels every tracked conversation id, then both summary ids.
        for (Integer id : mIdMessageNotificationGroups.values()) {
            cancelNotification(id);
        }
        cancelNotification(ID_MESSAGE_GENERAL);
        cancelNotification(ID_MESSAGE_AUTOHIDE);
    }

    public void cancelNotification(int id) {
        mManager.cancel(id);
    }

    public void cancelRunningNotifications() {
        // Only the in-progress call id is cancelled. Incoming, on-hold and answered-elsewhere
        // notifications remain.
        mManager.cancel(ID_CALL_IN_PROGRESS);
    }

    public void cancelAllNotifications() {
        mManager.cancelAll();
    }

    @NonNull
    public String getChannelMessageId() {
        return mChannelMessageId;
    }

    private static PendingIntent createCallNotificationPendingIntent(Context context, String actionString, long eventId) {
        // Each call action is a broadcast to NotificationBroadcastReceiver carrying the event id.
        // The extras do not count when PendingIntents are matched, so all buttons with the same
        // action string share one PendingIntent, and its eventId is the one set most recently.
        Intent broadcastIntent = new Intent(actionString,
                null /* uri */,
                context,
                NotificationBroadcastReceiver.class);
        final Bundle extras = new Bundle();
        extras.putLong("eventId", eventId);
        broadcastIntent.putExtras(extras);
        return PendingIntent.getBroadcast(context, 0 /* requestCode */, broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcasts the decline action for the ringing call.
     */
    private NotificationCompat.Action createDismissAction(Context context, long eventId) {
        final PendingIntent pendingIntent = createCallNotificationPendingIntent(
                context, "cz.dorvezo.gui.ACTION_DECLINE_INCOMING_CALL", eventId);
        return new NotificationCompat.Action(
                R.drawable.ic_call_end_black_24dp,
                AndroidUtil.getString(R.string.dismiss),
                pendingIntent);
    }

    private NotificationCompat.Action createAnswerAction(Context context, long eventId) {
        final PendingIntent answerCallIntent = createCallNotificationPendingIntent(
                context, "cz.dorvezo.gui.ACTION_ANSWER_VOICE_INCOMING_CALL", eventId);
        return new NotificationCompat.Action(
                R.drawable.ic_call_black_24dp,
                AndroidUtil.getString(R.string.answer),
                answerCallIntent);
    }

    private NotificationCompat.Action createAnswerVideoAction(Context context, long eventId) {
        final PendingIntent answerVideoCallIntent = createCallNotificationPendingIntent(
                context, "cz.dorvezo.gui.ACTION_ANSWER_VOICE_INCOMING_CALL_VIDEO", eventId);
        return new NotificationCompat.Action(
                R.drawable.ic_videocam_black_24dp,
                AndroidUtil.getString(R.string.lbl_answer_video_short),
                answerVideoCallIntent);
    }

    /**
     * Uses the same broadcast action as the plain answer button, only with a video-off icon and
     * label.
     */
    private NotificationCompat.Action createAnswerNoVideoAction(Context context, long eventId) {
        final PendingIntent answerCallIntent = createCallNotificationPendingIntent(
                context, "cz.dorvezo.gui.ACTION_ANSWER_VOICE_INCOMING_CALL", eventId);
        return new NotificationCompat.Action(
                R.drawable.ic_videocam_off_black,
                AndroidUtil.getString(R.string.lbl_answer_audio_short),
                answerCallIntent);
    }

    /**
     * The label switches to "hang up all" when more than one conference exists. The broadcast
     * action is the same either way.
     */
    private NotificationCompat.Action createHangupAction(Context context, long eventId) {
        final PendingIntent pendingIntent = createCallNotificationPendingIntent(
                context, "cz.dorvezo.gui.ACTION_HANG_UP_ONGOING_CALL", eventId);
        String actionDescription = AndroidUtil.getString(R.string.lbl_hang_up);
        if (Instance.Calls.Conferences.count() > 1) {
            actionDescription = AndroidUtil.getString(R.string.lbl_hang_up_all);
        }
        return new NotificationCompat.Action(R.drawable.ic_call_end_black_24dp, actionDescription, pendingIntent);
    }

    private NotificationCompat.Action createMarkReadAction(Context context,
                                                           ArrayList<String> streamKeys,
                                                           int notificationId) {
        // The id suffix gives each notification its own PendingIntent. Example: id 100 gives
        // "cz.dorvezo.gui.ACTION_MESSAGE_MARK_AS_READ100", so its stream-key list is not
        // overwritten by another notification's list.
        String actionNameMarkAsRead = "cz.dorvezo.gui.ACTION_MESSAGE_MARK_AS_READ" + notificationId;
        Intent broadcastIntent = new Intent(actionNameMarkAsRead,
                null /* uri */,
                context,
                NotificationBroadcastReceiver.class);
        Bundle extras = new Bundle();
        extras.putStringArrayList("streamKey", streamKeys);
        broadcastIntent.putExtras(extras);
        PendingIntent markAsRead = PendingIntent.getBroadcast(
                context,
                0,
                broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The tag lets showMessageNotification keep this action when it hides message previews.
        Bundle tag = new Bundle();
        tag.putString(ACTION_TYPE_EXTRA, ACTION_MARK_READ);
        return new NotificationCompat.Action.Builder(R.drawable.ic_reply_white_24dp,
                AndroidUtil.getString(R.string.mark_as_read), markAsRead)
                .addExtras(tag)
                .build();
    }

    /**
     * Below Android 5.1 the button opens the conversation activity once through a one-shot
     * PendingIntent. From 5.1 on it is an inline reply: a RemoteInput collects the text and a
     * broadcast carries the stream key, and under the same key as the RemoteInput, the
     * notification id. The broadcast action is suffixed with the id so that notifications do not
     * share a PendingIntent.
     */
    private NotificationCompat.Action createReplyAction(Context context,
                                                        Intent intent,
                                                        String streamKey, int id) {
        PendingIntent replyIntent;
        // Copying keeps the caller's intent free of the showKeyboard extra.
        intent = new Intent(intent)
                .putExtra("showKeyboard", 0);
        NotificationCompat.Action reply;
        // for api below android 5.1 create standard "reply" action button
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            replyIntent = PendingIntent.getActivity(AndroidUtil.getContext(), 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            reply = new NotificationCompat.Action(R.drawable.ic_reply_white_24dp,
                    AndroidUtil.getString(R.string.reply), replyIntent);
        } else {
            RemoteInput input = new RemoteInput.Builder("cz.dorvezo.gui.EXTRA_MESSAGE_REPLY_TEXT")
                    .setLabel(AndroidUtil.getString(R.string.reply)).build();
            Intent broadcastIntent = new Intent(
                    "cz.dorvezo.gui.ACTION_MESSAGE_REPLY" + id,
                    null /* uri */,
                    context,
                    NotificationBroadcastReceiver.class);
            Bundle extras = new Bundle();
            extras.putString("streamKey", streamKey);
            extras.putInt("cz.dorvezo.gui.EXTRA_MESSAGE_REPLY_TEXT", id);
            broadcastIntent.putExtras(extras);
            PendingIntent replyBroadcast = PendingIntent.getBroadcast(
                    context,
                    0,
                    broadcastIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Tagged as reply, so showMessageNotification drops it when previews are limited.
            Bundle tag = new Bundle();
            tag.putString(ACTION_TYPE_EXTRA, ACTION_REPLY);
            reply = new NotificationCompat.Action.Builder(R.drawable.ic_reply_white_24dp,
                    AndroidUtil.getString(R.string.reply), replyBroadcast)
                    .addRemoteInput(input)
                    .addExtras(tag)
                    .build();
        }

        return reply;
    }

    private NotificationCompat.Action createMessageViewAction(Intent intent) {
        Bundle tag = new Bundle();
        tag.putString(ACTION_TYPE_EXTRA, ACTION_VIEW);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent viewIntent = PendingIntent.getActivity(
                AndroidUtil.getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        return new NotificationCompat.Action.Builder(R.drawable.ic_view_stream_white_24dp,
                AndroidUtil.getString(R.string.view), viewIntent)
                .addExtras(tag)
                .build();
    }

    private NotificationCompat.Action createDoNotShowDndNotificationAction(Intent intent) {
        // Wraps the given intent as a broadcast with request code 0, behind a "do not show again"
        // button.
        PendingIntent action = PendingIntent.getBroadcast(
                AndroidUtil.getContext(),
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        return new NotificationCompat.Action(R.drawable.ic_info_24dp, AndroidUtil.getString(R.string.do_not_show_again), action);
    }

    private Intent getConversationIntent(Context context, boolean isOnlyOneConversationUnread) {
        // HomeActivity is the target unless exactly one conversation is unread.
        Class<? extends Activity> cl = HomeActivity.class;
        if (isOnlyOneConversationUnread) {
            cl = MessageDetailActivity.class;
        }
        return getIntent(context, cl, "cz.dorvezo.softphone.MESSAGE");
    }

    private Intent getConversationIntent(@NonNull Context context, @NonNull String streamKey) {
        // The stream key is part of the action as well as an extra, which keeps PendingIntents for
        // different conversations apart.
        Intent intent = getIntent(context, MessageDetailActivity.class, "cz.dorvezo.softphone.MESSAGE" + streamKey);
        intent.putExtra("streamKey", streamKey);
        return intent;
    }

    private Intent getIntent(Context context, Class<? extends Activity> cl, @Nullable String action) {
        // FLAG_ACTIVITY_NEW_TASK is needed because these intents start activities from outside an
        // activity context.
        Intent intent = new Intent(context, cl).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        return intent;
    }

    private String getCallNotificationTitle(CallEvent callEvent) {
        // Before Android N the app name is appended to the caller's address through
        // notification_bullet.
        String title = MessageUtil.getEventAddress(callEvent);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            title = AndroidUtil.getString(R.string.notification_bullet, title, AndroidUtil.getString(R.string.app_name));
        }
        return title;
    }

    @NonNull
    private String getPushMessageToDisplay(@NonNull Map<String, String> map, @NonNull String protoMessage) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            if (value == null) continue;
            String key = entry.getKey();
            protoMessage = protoMessage.replace("%" + key + "%", value);
            if (key.equalsIgnoreCase("c")) {
                int i = value.indexOf('@');
                if (i != -1) {
                    value = value.substring(0, i);
                }
                StreamParty party = new StreamParty();
                party.setCurrentTransportUri(value);
                party.match(null);
                if (!TextUtils.isEmpty(party.displayName)) {
                    value = party.displayName;
                }
                protoMessage = protoMessage.replace("%name%", value);
            }
        }
        return protoMessage;
    }

    public void updateNotificationAttributes() {
        // Reads the default account's text tone. No tone, or "default", restores the plain message
        // channel with no custom sound. "silent" switches to the silent channel. Any other tone
        // becomes mSoundUri, and on O and later a channel id built from it. Example: a tone whose
        // URI ends in tone_a gives "004_message_20200111_tone_a". Below O a custom tone leaves
        // mChannelMessageId as it was.
        String defaultAccountId = Instance.Registration.getDefaultAccountId();
        RingtoneItem channelTone = RingtoneHandler.getInstance().getCurrentTextTone(defaultAccountId);
        if (channelTone != null && !channelTone.getResource().equals("default")) {
            if (channelTone.getResource().equals("silent")) {
                mChannelMessageId = CHANNEL_MESSAGE_SILENT;
                mSoundUri = null;
            } else {
                mSoundUri = Uri.parse(channelTone.getResource().toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A new last path segment means a new channel id, since an existing channel's
                    // sound cannot be changed by recreating it.
                    mChannelMessageId = String.format(Locale.ROOT, "%1$s_%2$s", CHANNEL_MESSAGE, mSoundUri.getLastPathSegment());
                }
            }
        } else {
            mChannelMessageId = CHANNEL_MESSAGE;
            mSoundUri = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void updateNotificationChannel() {
        // Run after updateNotificationAttributes. The deletion keeps only the current message id,
        // so the previous message channel is removed, and the plain one too unless it is current.
        // Only the current message channel is then created, with sound turned off when its id ends
        // with the silent suffix.
        deleteNotificationChannels();
        createNotificationChannel(mChannelMessageId, AndroidUtil.getString(R.string.channel_messages), NotificationManager.IMPORTANCE_DEFAULT, true, true, true, !mChannelMessageId.endsWith(CHANNEL_MESSAGE_SILENT));
    }
}
