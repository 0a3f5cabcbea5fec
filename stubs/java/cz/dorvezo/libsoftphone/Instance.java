/*
 * Stand-in for the Java face of the native VoIP engine (libsoftphone's Instance). The engine itself is not here:
 * this keeps the engine's state in memory (accounts, calls, the event history, the app's listeners) and answers
 * from it. The nested "network side" methods are what the engine does when the network reports something; the
 * start runner and the tests call them to play the network.
 */
package cz.dorvezo.libsoftphone;

import android.Manifest;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Preference;
import cz.dorvezo.appinterface.NativeGuiAppInterface;
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingModerator;
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom;
import cz.dorvezo.cloudsoftphone.chime.data.FailureReason;
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange;
import cz.dorvezo.cloudsoftphone.chime.data.PasswordRequiredType;
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo;
import cz.dorvezo.cloudsoftphone.chime.utils.ChimeUtilsKt;
import cz.dorvezo.content.NativeGuiAndroidSoftphoneAppInterface;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.libsoftphone.account.AccountXml;
import cz.dorvezo.libsoftphone.contacts.ContactSource;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.Timestamp;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.EventFetchResult;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class Instance {
    private static final List<Object> sListeners = new CopyOnWriteArrayList<>();
    private static long sNextEventId = 1;

    private Instance() {}

    /**
     * Registers an object for every {@link Listeners} callback interface it implements.
     */
    public static void addListeners(Object listeners) {
        if (!sListeners.contains(listeners)) {
            sListeners.add(listeners);
        }
    }

    public static void removeListeners(Object listeners) {
        sListeners.remove(listeners);
    }

    /**
     * Gives a new event its id and, when it has no time, the time now.
     */
    private static void stamp(Event event) {
        if (event.getEventId() == 0) {
            event.setEventId(sNextEventId++);
        }
        if (event.getTimestamp() == null) {
            event.setTimestamp(Timestamp.fromMilliseconds(System.currentTimeMillis()));
        }
    }

    private static <T> void fire(Class<T> type, Consumer<T> callback) {
        for (Object listener : sListeners) {
            if (type.isInstance(listener)) {
                callback.accept(type.cast(listener));
            }
        }
    }

    /**
     * Forgets all state, as a restarted engine would.
     */
    public static void reset() {
        sListeners.clear();
        sNextEventId = 1;
        Registration.sAccounts.clear();
        Calls.sCalls.clear();
        Events.sEvents.clear();
        Events.sResults.clear();
        Events.sStreams.clear();
        Chime.reset();
        Calls.sDesiredMedia.clear();
        Calls.sConferences.clear();
        Audio.sMuted = false;
        VideoInstance.reset();
        sAppInterface = null;
        sGuiAppInterface = null;
        Contacts.sContacts.clear();
        SipLog.sLog.setLength(0);
    }

    public static class Notifications {
        /** The channel of the engine's own (status) notifications. */
        public static final String CHANNEL_ID = "libsoftphone_status";
    }

    public static class Registration {
        private static final Map<String, AccountXml> sAccounts = new LinkedHashMap<>();

        /**
         * Adds or replaces the account with the id of its "id" value. The first account is the default one.
         */
        public static void saveAccount(AccountXml account) {
            sAccounts.put(account.getString("id"), account);
        }

        public static int getAccountCount() {
            return sAccounts.size();
        }

        @Nullable
        public static String getDefaultAccountId() {
            return sAccounts.isEmpty() ? null : sAccounts.keySet().iterator().next();
        }

        @Nullable
        public static AccountXml getDefaultAccount() {
            String id = getDefaultAccountId();
            return id == null ? null : sAccounts.get(id);
        }

        @Nullable
        public static AccountXml getAccount(String accountId) {
            return sAccounts.get(accountId);
        }

        /**
         * @return the id of the account whose push selector this is, or null
         */
        @Nullable
        public static String getAccountIdForSelector(String selector) {
            for (Map.Entry<String, AccountXml> account : sAccounts.entrySet()) {
                if (selector.equals(account.getValue().getString("selector"))) {
                    return account.getKey();
                }
            }
            return null;
        }
    }

    public static class Contacts {
        /** The contacts of the sources other than the address book, by source. */
        private static final Map<ContactSource, List<Contact>> sContacts = new LinkedHashMap<>();

        /**
         * @return the address book, then the sources that have contacts
         */
        public static ContactSource[] getSources() {
            List<ContactSource> sources = new ArrayList<>();
            sources.add(ContactSource.ADDRESS_BOOK);
            sources.addAll(sContacts.keySet());
            return sources.toArray(new ContactSource[0]);
        }

        /**
         * @return the contacts of a source other than the address book
         */
        public static List<Contact> list(ContactSource source) {
            return new ArrayList<>(sContacts.getOrDefault(source, Collections.emptyList()));
        }

        /**
         * Network side: a contact of a source other than the address book (e.g. the provider's directory) comes.
         */
        public static void add(Contact contact) {
            sContacts.computeIfAbsent(contact.getContactId().source, source -> new ArrayList<>()).add(contact);
        }
    }

    public static class Calls {
        private static final Map<Long, CallEntry> sCalls = new LinkedHashMap<>();

        private static class CallEntry {
            final CallEvent call;
            final boolean offersIncomingVideo;
            Call.State state;

            CallEntry(CallEvent call, boolean offersIncomingVideo, Call.State state) {
                this.call = call;
                this.offersIncomingVideo = offersIncomingVideo;
                this.state = state;
            }
        }

        public static Call.State getState(CallEvent call) {
            CallEntry entry = sCalls.get(call.getEventId());
            if (entry != null) {
                return entry.state;
            }
            Call.State result = Events.sResults.get(call.getEventId());
            return result != null ? result : Call.State.Terminated;
        }

        public static boolean offersIncomingVideo(CallEvent call) {
            CallEntry entry = sCalls.get(call.getEventId());
            return entry != null && entry.offersIncomingVideo;
        }

        public static int getNonTerminalCount() {
            return sCalls.size();
        }

        public static void answerIncoming(CallEvent call, Call.DesiredMedia desiredMedia) {
            if (getState(call) == Call.State.IncomingRinging) {
                sDesiredMedia.put(call.getEventId(), desiredMedia);
                setState(call, Call.State.Established);
                fire(Listeners.OnMediaStatusChanged.class, l -> l.onMediaStatusChanged(call));
            }
        }

        public static void hangup(CallEvent call, String reason) {
            if (sCalls.containsKey(call.getEventId())) {
                setState(call, getState(call) == Call.State.IncomingRinging ? Call.State.IncomingRejected : Call.State.Terminated);
            }
        }

        /**
         * Network side: a call comes in (now, unless it has a time). Each call is a conference of its own.
         */
        public static void receive(CallEvent call, boolean offersIncomingVideo) {
            stamp(call);
            sCalls.put(call.getEventId(), new CallEntry(call, offersIncomingVideo, Call.State.IncomingRinging));
            fire(Listeners.OnNewCall.class, l -> l.onNewCall(call));
            fire(Listeners.OnCallStateChanged.class, l -> l.onCallStateChanged(call, Call.State.IncomingRinging));
        }

        /**
         * Network side: the call's state changes. A call that ends goes to the call history.
         */
        public static void setState(CallEvent call, Call.State state) {
            CallEntry entry = sCalls.get(call.getEventId());
            if (entry == null) {
                return;
            }
            entry.state = state;
            if (state.isTerminal()) {
                sCalls.remove(call.getEventId());
                call.setStreamKey(StreamQuery.legacyCallHistoryStreamKey());
                Events.sResults.put(call.getEventId(), state);
                Events.add(call);
            }
            fire(Listeners.OnCallStateChanged.class, l -> l.onCallStateChanged(call, state));
        }

        public static class Conferences {
            /** @return the ids of the conferences */
            public static String[] list() {
                Set<String> ids = new LinkedHashSet<>();
                for (Long id : sCalls.keySet()) {
                    ids.add(conferenceOf(id));
                }
                return ids.toArray(new String[0]);
            }

            public static CallEvent[] getCalls(String conferenceId) {
                List<CallEvent> calls = new ArrayList<>();
                for (CallEntry entry : sCalls.values()) {
                    if (conferenceOf(entry.call.getEventId()).equals(conferenceId)) {
                        calls.add(entry.call);
                    }
                }
                return calls.toArray(new CallEvent[0]);
            }

            public static int count() {
                return list().length;
            }

            /** @return the calls of the call's conference, the call among them */
            public static CallEvent[] getCalls(CallEvent call) {
                return getCalls(conferenceOf(call.getEventId()));
            }

            /**
             * Puts the call into the other call's conference, as the engine does when the user merges calls.
             */
            public static void join(CallEvent call, CallEvent other) {
                sConferences.put(call.getEventId(), conferenceOf(other.getEventId()));
            }

            private static String conferenceOf(long callId) {
                return sConferences.getOrDefault(callId, String.valueOf(callId));
            }
        }

        /** The conference of each call that joined another call's conference, by the call's id. */
        private static final Map<Long, String> sConferences = new HashMap<>();
        /** The media the user wants in each answered call, by the call's id. */
        private static final Map<Long, Call.DesiredMedia> sDesiredMedia = new HashMap<>();

        /**
         * @return the media the user wants in the call; a call not answered yet is voice only
         */
        public static Call.DesiredMedia getDesiredMedia(CallEvent call) {
            return sDesiredMedia.getOrDefault(call.getEventId(), Call.DesiredMedia.voiceOnly());
        }

        /**
         * Renegotiates the media of the call as the user wants them.
         */
        public static void setDesiredMedia(CallEvent call, Call.DesiredMedia desiredMedia) {
            if (sCalls.containsKey(call.getEventId())) {
                sDesiredMedia.put(call.getEventId(), desiredMedia);
                fire(Listeners.OnMediaStatusChanged.class, l -> l.onMediaStatusChanged(call));
            }
        }

        /**
         * @return whether video flows in the established call: out when the user wants to send it and the app may use
         * the camera, in when the other side offers it and the user wants it
         */
        public static Call.VideoAvailability isVideoAvailable(CallEvent call) {
            boolean established = getState(call) == Call.State.Established;
            Call.DesiredMedia media = getDesiredMedia(call);
            return new Call.VideoAvailability(established && media.incomingVideoEnabled && offersIncomingVideo(call),
                    established && media.outgoingVideoEnabled && Permission.check(Manifest.permission.CAMERA));
        }

        /**
         * Rejects the ringing call on every device of the account.
         */
        public static void rejectIncomingEverywhere(CallEvent call, Call.RejectReason reason) {
            if (getState(call) == Call.State.IncomingRinging) {
                setState(call, Call.State.IncomingRejected);
            }
        }
    }

    public static class Messages {
        /**
         * Sends the message, which goes to the history of its stream.
         */
        public static void send(MessageEvent message) {
            Events.add(message);
        }
    }

    public static class Events {
        private static final List<Event> sEvents = new ArrayList<>();
        private static final Map<Long, Call.State> sResults = new HashMap<>();
        /** The conversations: those of the messages and those the app asked for. */
        private static final Map<String, EventStream> sStreams = new HashMap<>();

        /**
         * @return the page of the matching events, newest first, with how many match in all
         */
        public static EventFetchResult fetch(EventQuery query, EventPaging paging) {
            List<Event> found = new ArrayList<>();
            for (Event event : sEvents) {
                if (matches(query, event)) {
                    found.add(0, event);
                }
            }
            found.sort((a, b) -> Long.compare(b.getTimestamp().getValue(), a.getTimestamp().getValue()));
            int from = Math.min(paging.offset, found.size());
            int to = (int) Math.min((long) from + paging.limit, found.size());
            return new EventFetchResult(found.subList(from, to).toArray(new Event[0]), found.size());
        }

        public static EventFetchResult fetch(EventQuery query) {
            return fetch(query, new EventPaging());
        }

        private static boolean matches(EventQuery query, Event event) {
            if ((query.streamKey != null && !query.streamKey.equals(event.getStreamKey()))
                    || (query.eventIds != null && !Arrays.asList(query.eventIds).contains(event.getEventId()))) {
                return false;
            }
            if (!(query instanceof CallEventQuery)) {
                return true;
            }
            CallEventQuery callQuery = (CallEventQuery) query;
            if (!(event instanceof CallEvent)) {
                return false;
            }
            CallEvent call = (CallEvent) event;
            return ((callQuery.resultMask & CallEventQuery.RESULT_MISSED) == 0
                    || sResults.get(call.getEventId()) == Call.State.IncomingMissed)
                    && (callQuery.withRecording == null || callQuery.withRecording == (call.getRecording() != null))
                    && (callQuery.withRecordingProtected == null || callQuery.withRecordingProtected == call.isRecordingProtected())
                    && (callQuery.remoteUserPattern == null || hasRemoteUser(call, callQuery.remoteUserPattern.toLowerCase(Locale.ROOT)));
        }

        private static boolean hasRemoteUser(Event event, String pattern) {
            for (int i = 0; i < event.getRemoteUserCount(); i++) {
                RemoteUser user = event.getRemoteUser(i);
                if ((user.getTransportUri() != null && user.getTransportUri().toLowerCase(Locale.ROOT).contains(pattern))
                        || (user.getDisplayName() != null && user.getDisplayName().toLowerCase(Locale.ROOT).contains(pattern))) {
                    return true;
                }
            }
            return false;
        }

        public static void remove(long[] eventIds) {
            List<Event> removed = new ArrayList<>();
            for (Event event : sEvents) {
                for (long id : eventIds) {
                    if (event.getEventId() == id) {
                        removed.add(event);
                    }
                }
            }
            removeEvents(removed);
        }

        public static void remove(EventQuery query) {
            List<Event> removed = new ArrayList<>();
            for (Event event : sEvents) {
                if (matches(query, event)) {
                    removed.add(event);
                }
            }
            removeEvents(removed);
        }

        private static void removeEvents(List<Event> removed) {
            if (removed.isEmpty()) {
                return;
            }
            sEvents.removeAll(removed);
            long[] ids = new long[removed.size()];
            Set<String> streamKeys = new LinkedHashSet<>();
            for (int i = 0; i < ids.length; i++) {
                ids[i] = removed.get(i).getEventId();
                sResults.remove(ids[i]);
                streamKeys.add(removed.get(i).getStreamKey());
            }
            fire(Listeners.OnEventsChanged.class, l -> l.onEventsChanged(
                    new ChangedEvents(ids), new ChangedStreams(streamKeys.toArray(new String[0]))));
        }

        /**
         * @return the conversation of that key, null when the engine has none
         */
        public static EventStream getStream(String streamKey) {
            return sStreams.get(streamKey);
        }

        /**
         * @return the conversation with just these parties (their addresses compared in the engine's canonical
         * form), a new one when there is none yet
         */
        public static EventStream getStream(StreamParty... parties) {
            Set<String> addresses = new LinkedHashSet<>();
            for (StreamParty party : parties) {
                addresses.add(new ResolvedPeerAddress(party.getCurrentTransportUri()).get());
            }
            for (EventStream stream : sStreams.values()) {
                Set<String> streamAddresses = new LinkedHashSet<>();
                for (int i = 0; i < stream.getStreamPartyCount(); i++) {
                    streamAddresses.add(new ResolvedPeerAddress(stream.getStreamParty(i).getCurrentTransportUri()).get());
                }
                if (streamAddresses.equals(addresses)) {
                    return stream;
                }
            }
            EventStream stream = new EventStream(String.join(",", addresses));
            for (StreamParty party : parties) {
                stream.addStreamParty(party);
            }
            sStreams.put(stream.key, stream);
            return stream;
        }

        /**
         * Network side: stores a new event (a message that came, or a call that ended) and tells the listeners.
         * An event without a time happened now.
         */
        public static void add(Event event) {
            stamp(event);
            sEvents.add(event);
            if (event instanceof MessageEvent) {
                sStreams.putIfAbsent(event.getStreamKey(), ((MessageEvent) event).getStream());
            }
            fire(Listeners.OnEventsChanged.class, l -> l.onEventsChanged(
                    new ChangedEvents(new long[]{event.getEventId()}),
                    new ChangedStreams(new String[]{event.getStreamKey()})));
        }
    }

    /**
     * @return whether the engine is up; it comes up with the SDK services
     */
    public static boolean isInitialized() {
        return SDKServices.getLifecyclingServiceManagerUnsafe().isStarted();
    }

    /**
     * The Chime cloud as the engine reaches it: the user's meeting rooms, the cloud's users and media regions, and
     * the meetings the user joined. It answers at once, on the caller's thread. The "network side" methods
     * (addMeetingRoom, addUser, addMediaRegion) play the cloud.
     */
    public static class Chime {
        /** The result of a room operation: the room as the cloud has it now, null when it is gone. */
        public interface RoomCallback {
            void onResult(StatusInfo status, @Nullable ChimeMeetingRoom room);
        }

        private static final String INVITATION_BASE = "https://chime.invalid/";
        private static final SecureRandom sRandom = new SecureRandom();
        private static final Map<Long, ChimeMeetingRoom> sRooms = new LinkedHashMap<>();
        private static final Map<String, ChimeMeetingModerator> sUsers = new HashMap<>();
        private static final Map<String, String> sMediaRegions = new LinkedHashMap<>();
        private static final List<String> sJoinedMeetings = new ArrayList<>();
        private static final List<List<FieldChange>> sRoomChanges = new ArrayList<>();
        private static long sNextRoomId = 1000000001L;

        static void reset() {
            sRooms.clear();
            sUsers.clear();
            sMediaRegions.clear();
            sJoinedMeetings.clear();
            sRoomChanges.clear();
            sNextRoomId = 1000000001L;
        }

        /** Network side: the user's room as the cloud has it (the personal one is made with the account). */
        public static void addMeetingRoom(ChimeMeetingRoom room) {
            sRooms.put(room.getId(), room);
            sNextRoomId = Math.max(sNextRoomId, room.getId() + 1);
        }

        /** Network side: a user of the cloud, who can be made a room's moderator. */
        public static void addUser(String id, String displayName, String cloudUsername) {
            sUsers.put(cloudUsername, new ChimeMeetingModerator(id, displayName, cloudUsername));
        }

        /** Network side: a region the meetings can be hosted in, the first is where new rooms are. */
        public static void addMediaRegion(String value, String name) {
            sMediaRegions.put(value, name);
        }

        /** @return the meeting ids the user joined, in order */
        public static List<String> getJoinedMeetings() {
            return new ArrayList<>(sJoinedMeetings);
        }

        /** @return the room changes the cloud received, in order */
        public static List<List<FieldChange>> getRoomChanges() {
            return new ArrayList<>(sRoomChanges);
        }

        public static List<ChimeMeetingRoom> getMeetingRooms() {
            return new ArrayList<>(sRooms.values());
        }

        @Nullable
        public static ChimeMeetingRoom getMeetingRoom(long roomId) {
            return sRooms.get(roomId);
        }

        /** @return the names of the media regions by their values */
        public static Map<String, String> getMediaRegions() {
            return new LinkedHashMap<>(sMediaRegions);
        }

        public static StatusInfo joinMeeting(String meetingId) {
            if (!meetingId.matches("[0-9]+")) {
                return failure("No meeting " + meetingId);
            }
            sJoinedMeetings.add(meetingId);
            return success();
        }

        public static void createMeetingRoom(String name, RoomCallback callback) {
            long id = sNextRoomId++;
            ChimeMeetingRoom room = new ChimeMeetingRoom(id, name, ChimeUtilsKt.getAlphaNumericPassword(8),
                    PasswordRequiredType.Guests, false, false, false, false, 0, Collections.emptyList(),
                    Collections.emptyList(), 10000 + sRandom.nextInt(90000), 0, INVITATION_BASE + id,
                    sMediaRegions.isEmpty() ? "" : sMediaRegions.keySet().iterator().next());
            addMeetingRoom(room);
            callback.onResult(success(), room);
        }

        public static void updateMeetingRoom(long roomId, List<FieldChange> changes, RoomCallback callback) {
            sRoomChanges.add(new ArrayList<>(changes));
            Map<String, Object> values = new HashMap<>();
            for (FieldChange change : changes) {
                Json value = change.getValue();
                switch (change.getName()) {
                    case "passwordRequired":
                        values.put(change.getName(), PasswordRequiredType.valueOf(value.asString()));
                        break;
                    case "expiresAt":
                        values.put(change.getName(), value.asString() == null ? 0L
                                : Timestamp.fromMilliseconds(ChimeUtilsKt.getParsedDate(value.asString()).getTime()).getValue());
                        break;
                    default:
                        values.put(change.getName(), value.asString() != null ? value.asString()
                                : value.asBoolean() != null ? value.asBoolean() : value.asLong());
                }
            }
            change(roomId, values, callback);
        }

        public static void deleteMeetingRoom(long roomId, RoomCallback callback) {
            ChimeMeetingRoom room = sRooms.remove(roomId);
            callback.onResult(room == null ? failure("No room " + roomId) : success(), null);
        }

        public static void addModerator(long roomId, String cloudUsername, RoomCallback callback) {
            ChimeMeetingModerator user = sUsers.get(cloudUsername);
            ChimeMeetingRoom room = sRooms.get(roomId);
            if (user == null || room == null) {
                callback.onResult(failure("No user " + cloudUsername), room);
                return;
            }
            List<ChimeMeetingModerator> moderators = new ArrayList<>(room.getModerators());
            moderators.remove(user);
            moderators.add(user);
            change(roomId, Map.of("moderators", moderators), callback);
        }

        public static void removeModerator(long roomId, String userId, RoomCallback callback) {
            ChimeMeetingRoom room = sRooms.get(roomId);
            List<ChimeMeetingModerator> moderators = new ArrayList<>(room == null ? Collections.emptyList() : room.getModerators());
            moderators.removeIf(moderator -> moderator.getId().equals(userId));
            change(roomId, Map.of("moderators", moderators), callback);
        }

        /** Gives the room a dial-in PIN of six digits. */
        public static void assignPstnPin(long roomId, RoomCallback callback) {
            change(roomId, Map.of("pstnPin", 100000L + sRandom.nextInt(900000)), callback);
        }

        public static void deletePstnPin(long roomId, RoomCallback callback) {
            change(roomId, Map.of("pstnPin", 0L), callback);
        }

        private static StatusInfo success() {
            return new StatusInfo(true, "0", "", FailureReason.None);
        }

        private static StatusInfo failure(String message) {
            return new StatusInfo(false, "404", message, FailureReason.NotFound);
        }

        @SuppressWarnings("unchecked")
        private static void change(long roomId, Map<String, Object> values, RoomCallback callback) {
            ChimeMeetingRoom current = sRooms.get(roomId);
            if (current == null) {
                callback.onResult(failure("No room " + roomId), null);
                return;
            }
            ChimeMeetingRoom room = new ChimeMeetingRoom(roomId,
                    (String) values.getOrDefault("name", current.getName()),
                    (String) values.getOrDefault("password", current.getPassword()),
                    (PasswordRequiredType) values.getOrDefault("passwordRequired", current.getPasswordRequired()),
                    (Boolean) values.getOrDefault("moderatorRequired", current.getModeratorRequired()),
                    current.getPersonal(),
                    (Boolean) values.getOrDefault("chatHistoryEnabled", current.getChatHistoryEnabled()),
                    (Boolean) values.getOrDefault("lockedScreenSharing", current.getLockedScreenSharing()),
                    (Long) values.getOrDefault("expiresAt", current.getExpiresAt()),
                    (List<ChimeMeetingModerator>) values.getOrDefault("moderators", current.getModerators()),
                    current.getPstnPhoneNumbers(),
                    (Long) values.getOrDefault("pstnPassword", current.getPstnPassword()),
                    (Long) values.getOrDefault("pstnPin", current.getPstnPin()),
                    current.getInvitationLink(),
                    (String) values.getOrDefault("mediaRegion", current.getMediaRegion()));
            sRooms.put(roomId, room);
            callback.onResult(success(), room);
        }
    }

    /** The engine's settings. */
    public static final Preferences preferences = new Preferences();

    public static class Preferences {
        /** Whether the call screen is blocked while an incoming call rings with the proximity sensor covered. */
        public final Preference<Boolean> useProximitySensorForIncomingCalls = new Preference<>("useProximitySensorForIncomingCalls", true);
    }

    /** The audio of the calls. */
    public static class Audio {
        private static boolean sMuted;

        /**
         * @return whether the microphone of the calls is muted
         */
        public static boolean isMuted() {
            return sMuted;
        }

        /**
         * Mutes or unmutes the microphone of the calls. Unmuting asks for the microphone permission when it is
         * missing, as the engine does when it opens the microphone.
         */
        public static void setMuted(boolean muted) {
            sMuted = muted;
            if (!muted && !Permission.check(Manifest.permission.RECORD_AUDIO)) {
                Permission.fromStrings(Manifest.permission.RECORD_AUDIO).request((permission, status) -> {});
            }
        }
    }

    /** The app's GUI, handed over when the app's process starts; the engine calls the app's screens through it. */
    private static NativeGuiAndroidSoftphoneAppInterface sAppInterface;
    /** The engine's own object through which it calls the app's dialogs, notifications and browser. */
    private static NativeGuiAppInterface sGuiAppInterface;

    public static void setAppInterface(NativeGuiAndroidSoftphoneAppInterface appInterface) {
        sAppInterface = appInterface;
    }

    /**
     * Engine side: the app's GUI interface, through which the engine calls the app (null before the app gave one).
     */
    @Nullable
    public static NativeGuiAndroidSoftphoneAppInterface getAppInterface() {
        return sAppInterface;
    }

    /**
     * Engine side: the engine's GUI app interface, made the way the engine makes it (by its private constructor).
     */
    public static synchronized NativeGuiAppInterface getGuiAppInterface() {
        if (sGuiAppInterface == null) {
            try {
                java.lang.reflect.Constructor<NativeGuiAppInterface> constructor = NativeGuiAppInterface.class.getDeclaredConstructor();
                constructor.setAccessible(true);
                sGuiAppInterface = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return sGuiAppInterface;
    }

    /**
     * The engine's SIP log: the SIP messages it sent and received.
     */
    public static class SipLog {
        private static final StringBuilder sLog = new StringBuilder();

        /**
         * @return the whole log, oldest message first
         */
        public static String get() {
            return sLog.toString();
        }

        /**
         * Network side: a SIP message goes by.
         */
        public static void add(String message) {
            sLog.append(message).append('\n');
        }
    }
}
