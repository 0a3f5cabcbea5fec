/*
 * Stand-in bodies for the native methods of ExternalCalendarProvider (the engine's cloud calendar sync): the login
 * state, calendars and events of each cloud calendar are kept in memory; queries filter them by their where clause
 * ("column op 'value'" terms joined by AND / OR); sync reports the events that came since the last sync to the
 * observers. The "network side" methods (addCalendar, addEvent) play the cloud calendar.
 */
package cz.dorvezo.stubs;

import cz.dorvezo.cloudsoftphone.chime.calendar.data.CalendarEventsUpdate;
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar;
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent;
import cz.dorvezo.cloudsoftphone.chime.calendar.data.LoginState;
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ProviderState;
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.ChimeCalendarContract;
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.ExternalCalendarObserver;
import cz.dorvezo.cloudsoftphone.chime.calendar.providers.ExternalCalendarProvider;
import cz.dorvezo.libsoftphone.event.Timestamp;
import cz.dorvezo.softphone.contact.CalendarType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps every cloud calendar's data in static maps keyed by the calendar type of the provider it
 * shadows, so all provider objects of one type share login state, calendars and events, and reset
 * clears them between tests. Queries return nothing while that type is logged out; otherwise each
 * stored item becomes a row of column values and is kept when the where clause passes, with a term
 * on an unknown column or of another form throwing. A sync hands each observer the ids added since
 * the previous sync and then forgets them, so an id is reported once. Observers are shared by all
 * types and get the type's name.
 */
@Implements(ExternalCalendarProvider.class)
public class ShadowExternalCalendarProvider {
    private static final Pattern TERM = Pattern.compile("(\\w+) *(>=|<=|!=|=|>|<) *'((?:[^']|'')*)'");

    static final Map<CalendarType, LoginState> sLoginStates = new ConcurrentHashMap<>();
    static final Map<CalendarType, List<ChimeCalendar>> sCalendars = new ConcurrentHashMap<>();
    static final Map<CalendarType, List<ChimeCalendarEvent>> sEvents = new ConcurrentHashMap<>();
    static final Map<CalendarType, List<String>> sRecentIds = new ConcurrentHashMap<>();
    static final List<ExternalCalendarObserver> sObservers = new CopyOnWriteArrayList<>();

    @RealObject
    private ExternalCalendarProvider mProvider;

    static void reset() {
        sLoginStates.clear();
        sCalendars.clear();
        sEvents.clear();
        sRecentIds.clear();
        sObservers.clear();
    }

    /** Network side: a calendar of the cloud account. */
    public static void addCalendar(CalendarType type, ChimeCalendar calendar) {
        sCalendars.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(calendar);
    }

    /** Network side: a new event in the cloud calendar, which comes with the next sync. */
    public static void addEvent(CalendarType type, ChimeCalendarEvent event) {
        sEvents.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(event);
        sRecentIds.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(event.getId());
    }

    @Implementation
    protected boolean isAvailable() {
        return true;
    }

    @Implementation
    protected boolean isRequestPending() {
        return false;
    }

    @Implementation
    protected ProviderState getProviderState() {
        return getLoginState() == LoginState.LoggedIn ? ProviderState.Ready : ProviderState.LoggedOut;
    }

    @Implementation
    protected void observeUpdates(ExternalCalendarObserver observer) {
        sObservers.add(observer);
    }

    @Implementation
    protected void cancelObserveUpdates(ExternalCalendarObserver observer) {
        sObservers.remove(observer);
    }

    @Implementation(methodName = "queryEventsNative$cloudsoftphone")
    protected ChimeCalendarEvent[] queryEventsNative(String whereClause) {
        List<ChimeCalendarEvent> found = new ArrayList<>();
        if (getLoginState() == LoginState.LoggedIn) {
            for (ChimeCalendarEvent event : sEvents.getOrDefault(type(), List.of())) {
                if (matches(whereClause, Map.of(ChimeCalendarContract.Events.ID, event.getId(),
                        ChimeCalendarContract.Events.CALENDAR_ID, event.getCalendarId(),
                        ChimeCalendarContract.Events.OWNER_ACCOUNT, String.valueOf(event.getOwnerAccount()),
                        ChimeCalendarContract.Events.TITLE, String.valueOf(event.getTitle()),
                        ChimeCalendarContract.Events.DESCRIPTION, String.valueOf(event.getDescription()),
                        ChimeCalendarContract.Events.DTSTART, Timestamp.fromMilliseconds(event.getEventStartDate().getTime()).getValue(),
                        ChimeCalendarContract.Events.DTEND, Timestamp.fromMilliseconds(event.getEventEndDate().getTime()).getValue()))) {
                    found.add(event);
                }
            }
        }
        return found.toArray(new ChimeCalendarEvent[0]);
    }

    @Implementation(methodName = "queryCalendarsNative$cloudsoftphone")
    protected ChimeCalendar[] queryCalendarsNative(String whereClause) {
        List<ChimeCalendar> found = new ArrayList<>();
        if (getLoginState() == LoginState.LoggedIn) {
            for (ChimeCalendar calendar : sCalendars.getOrDefault(type(), List.of())) {
                if (matches(whereClause, Map.of(ChimeCalendarContract.Calendars.ID, calendar.getId(),
                        ChimeCalendarContract.Calendars.OWNER_ACCOUNT, calendar.getOwnerAccount(),
                        ChimeCalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendar.getName()))) {
                    found.add(calendar);
                }
            }
        }
        return found.toArray(new ChimeCalendar[0]);
    }

    @Implementation
    protected LoginState getLoginState() {
        return sLoginStates.getOrDefault(type(), LoginState.LoggedOut);
    }

    @Implementation
    protected void logIn() {
        sLoginStates.put(type(), LoginState.LoggedIn);
        for (ExternalCalendarObserver observer : sObservers) {
            observer.onStateChanged(type().name(), ProviderState.Ready);
        }
    }

    @Implementation
    protected void logOut() {
        sLoginStates.put(type(), LoginState.LoggedOut);
        for (ExternalCalendarObserver observer : sObservers) {
            observer.onStateChanged(type().name(), ProviderState.LoggedOut);
        }
    }

    @Implementation
    protected void sync() {
        boolean loggedIn = getLoginState() == LoginState.LoggedIn;
        List<String> recentIds = loggedIn ? sRecentIds.getOrDefault(type(), List.of()) : List.of();
        CalendarEventsUpdate update = new CalendarEventsUpdate(loggedIn, loggedIn ? sEvents.getOrDefault(type(), List.of()).size() : 0,
                recentIds.toArray(new String[0]));
        sRecentIds.remove(type());
        for (ExternalCalendarObserver observer : sObservers) {
            observer.onEventsUpdated(type().name(), update);
        }
    }

    private CalendarType type() {
        return mProvider.getCalendarType();
    }

    /** @return whether the row's values pass the where clause; numbers compare as numbers */
    private static boolean matches(String whereClause, Map<String, Object> row) {
        if (whereClause == null || whereClause.isEmpty()) {
            return true;
        }
        for (String alternative : whereClause.split(" OR ")) {
            boolean all = true;
            for (String term : alternative.split(" AND ")) {
                Matcher matcher = TERM.matcher(term.trim());
                if (!matcher.matches() || !row.containsKey(matcher.group(1))) {
                    throw new IllegalArgumentException("Unsupported where clause: " + term);
                }
                Object value = row.get(matcher.group(1));
                String argument = matcher.group(3).replace("''", "'");
                int order = value instanceof Long ? Long.compare((Long) value, Long.parseLong(argument))
                        : value.toString().compareTo(argument);
                switch (matcher.group(2)) {
                    case "=": all &= order == 0; break;
                    case "!=": all &= order != 0; break;
                    case ">": all &= order > 0; break;
                    case ">=": all &= order >= 0; break;
                    case "<": all &= order < 0; break;
                    default: all &= order <= 0;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
