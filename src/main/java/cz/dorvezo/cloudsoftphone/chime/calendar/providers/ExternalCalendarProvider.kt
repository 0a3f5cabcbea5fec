/*
 * Connects a native calendar backend to the app's calendar provider interface. Construction checks
 * that the backend is available, publishes its state into shared live data and registers an
 * observer whose callbacks forward state changes and event updates. Queries start on the main
 * scope and rewrite date arguments. They then inline the arguments into a where clause and call
 * native code on a background dispatcher under the mutex, so callbacks run on the main thread.
 * Scheduling follows an order: onScheduleEvent records a pending event, onEventScheduled stores a
 * callback and triggers sync, and the next events update resolves that callback.
 */
package cz.dorvezo.cloudsoftphone.chime.calendar.providers

import cz.dorvezo.ali.JNI
import cz.dorvezo.cloudsoftphone.chime.calendar.data.CalendarEventsUpdate
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendar
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ChimeCalendarEvent
import cz.dorvezo.cloudsoftphone.chime.calendar.data.LoginState
import cz.dorvezo.cloudsoftphone.chime.calendar.data.ProviderState
import cz.dorvezo.libsoftphone.event.Timestamp
import cz.dorvezo.softphone.contact.CalendarType
import cz.dorvezo.util.InternalLiveData

import java.sql.SQLException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal abstract class ExternalCalendarProvider (
    @field:JNI final override val calendarType: CalendarType,
    override var calendarsStateInfo: InternalLiveData<CalendarsStateInfo>?
): CalendarProviderInterface {
    private var pendingEvent: ChimeCalendarEvent? = null
    private var pendingEventCallback: ((ChimeCalendarEvent?) -> Unit)? = null
    private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    @Volatile
    internal var mutex: Mutex = Mutex()

    private val observer: ExternalCalendarObserver

    init {
        // Fails construction before any state is published or observer registered when the backend
        // reports itself unavailable.
        if (!isAvailable()) throw IllegalStateException(
            "Can't create provider for unavailable calendar ${calendarType.name}"
        )

        // Seeds the shared state map with the backend's current state before the observer starts
        // delivering changes.
        updateState()

        observer = object : ExternalCalendarObserver {
            override fun getCalendarType() = this@ExternalCalendarProvider.calendarType

            override fun onEventsUpdated(update: CalendarEventsUpdate) {
                checkPendingEventUpdate(update)
            }

            override fun onStateChanged(state: ProviderState) {
                updateState(state)
            }
        }
        observeUpdates(observer)
    }

    override fun queryEvents(
        selection: String?,
        args: Array<String>?,
        callback: (List<ChimeCalendarEvent>) -> Unit
    ) {
        mainScope.launch {
            // Rewrites date arguments in the caller's array before parseSelection reads it, so
            // timestamps are inlined in native form.
            processArgs(args)

            val events = withContext(Dispatchers.Default) {
                // The mutex serializes native query calls, so concurrent queries and calendar
                // lookups never run the native code at once.
                mutex.withLock {
                    queryEventsNative(
                        parseSelection(selection, args)
                    ).asList()
                }
            }

            callback(events)
        }
    }

    override fun queryCalendars(selection: String?, args: Array<String>?, callback: (List<ChimeCalendar>) -> Unit) {
        mainScope.launch {
            processArgs(args)

            val calendars = withContext(Dispatchers.Default) {
                mutex.withLock {
                    // Each returned calendar is stamped with this provider's type.
                    queryCalendarsNative(parseSelection(selection, args)).asList().onEach {
                        it.calendarType = calendarType
                    }
                }
            }

            callback(calendars)
        }
    }

    override fun hasAccess(): Boolean = getLoginState() == LoginState.LoggedIn

    override fun onScheduleEvent(event: ChimeCalendarEvent) {
        // A newer event replaces any earlier one, and a callback still waiting is resolved with
        // null rather than left hanging.
        pendingEvent = event
        pendingEventCallback?.invoke(null)
        pendingEventCallback = null
    }

    override fun onEventScheduled(callback: (ChimeCalendarEvent?) -> Unit) {
        // With no recorded event the callback is discarded and never invoked.
        if (pendingEvent != null) {
            pendingEventCallback = callback
            sync()
        }
    }

    override fun release() {
        calendarsStateInfo = null
        pendingEvent = null
        pendingEventCallback = null

        // The native unregister call is made only while the backend still reports itself
        // available.
        if (isAvailable()) {
            cancelObserveUpdates(observer)
        }
    }

    /**
     * Writes under this provider's calendar type and does nothing after release has cleared the
     * live data.
     */
    private fun updateState(state: ProviderState = getProviderState()) = calendarsStateInfo?.updateValue {
        it.internal[calendarType] = state
    }


    /* Private ------------------------------------------------------------------------------------------------------ */

    private fun checkPendingEventUpdate(update: CalendarEventsUpdate) {
        // Updates only matter between onEventScheduled and resolution, when both the event and the
        // callback are set.
        if (pendingEvent == null || pendingEventCallback == null) return

        // A failed update or one with no events resolves the wait with null.
        if (!update.isSuccess || update.totalCount == 0) {
            pendingEventCallback?.invoke(null)
            pendingEvent = null
            pendingEventCallback = null
        } else {
            // Builds one term per recent id joined by OR, so two ids give "id = ? OR id = ?" and
            // parseSelection fills each placeholder with an id in order.
            val selection = StringBuilder().run {
                update.recentIds.forEach {
                    if (this.isNotEmpty()) append(" OR ")
                    append(PENDING_EVENT_SELECTION)
                }

                toString()
            }

            queryEvents(selection, update.recentIds) { events ->
                val event = events.find { it.meetingLink == pendingEvent?.meetingLink }
                pendingEventCallback?.invoke(event)
                pendingEvent = null
                pendingEventCallback = null
            }
        }
    }

    // Substitutes each '?' placeholder with the next argument as a quoted literal
    internal fun parseSelection(selection: String?, args: Array<String>?): String {
        if (selection.isNullOrEmpty()) return ""

        val builder = StringBuilder(selection)
        var start = 0
        args?.forEach {
            // Embedded quotes are doubled, so O'Neil becomes 'O''Neil'.
            val literal = "'${it.replace("'", "''")}'"
            val index = builder.indexOf("?", start)
            if (index >= 0) {
                builder.replace(index, index + 1, literal)
                // Searching resumes after the inserted literal, so a '?' inside an argument is
                // never treated as a placeholder. Arguments beyond the last placeholder are
                // ignored.
                start = index + literal.length
            }
        }

        // Placeholders left unfilled are rejected, so "a = ? AND b = ?" with one argument throws.
        if (builder.indexOf("?", start) >= 0) {
            throw SQLException("Incomplete query arguments.")
        }

        return builder.toString()
    }

    // Converts "<milliseconds>:date" arguments into native timestamp values in place
    private fun processArgs(args: Array<String>?) {
        if (args.isNullOrEmpty()) return

        args.forEachIndexed { index, arg ->
            if (arg.matches(Regex("[0-9]*:date"))) {
                // An argument such as "1000:date" becomes the string form of
                // Timestamp.fromMilliseconds(1000).value.
                args[index] = Timestamp.fromMilliseconds(arg.replace(":date", "").toLong()).value.toString()
            }
        }
    }

    /* Companion ---------------------------------------------------------------------------------------------------- */

    companion object {
        /**
         * Matches one event by id, with the id supplied as an argument.
         */
        private const val PENDING_EVENT_SELECTION = "id = ?"
    }

    /* -- Native Wrapper Methods -------------------------------------------------------------------------------------- */

    @JNI
    protected external fun isAvailable(): Boolean

    @JNI
    external fun isRequestPending(): Boolean

    @JNI
    external fun getProviderState(): ProviderState

    @JNI
    private external fun observeUpdates(observer: ExternalCalendarObserver)

    @JNI
    private external fun cancelObserveUpdates(observer: ExternalCalendarObserver)

    @JNI
    internal external fun queryEventsNative(whereClause: String?): Array<ChimeCalendarEvent>

    @JNI
    internal external fun queryCalendarsNative(whereClause: String?): Array<ChimeCalendar>

    @JNI
    external fun getLoginState(): LoginState

    @JNI
    external fun logIn()

    @JNI
    external fun logOut()

    @JNI
    external fun sync()
}
