/*
 * Keeps a call history backed by a remote call-log service, loaded through
 * BroadsoftCallLogsHandler. It holds the entries from the last successful load plus a narrowed
 * view built from the current type filter and a name search. Loads and deletes are asynchronous;
 * their callbacks rewrite or restore both lists and then notify the listener. Every position-based
 * query reads the narrowed view, so positions only stay valid until the next list-change
 * notification. Construction needs a default account, because the handler is built from that
 * account's xml.
 */
package cz.dorvezo.softphone.history.model

import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.contacts.ContactId
import cz.dorvezo.libsoftphone.contacts.ContactSource
import cz.dorvezo.libsoftphone.event.RemoteUser
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.history.broadsoft.BroadsoftCallLogsCallback
import cz.dorvezo.softphone.history.broadsoft.BroadsoftCallLogsHandler
import cz.dorvezo.softphone.history.broadsoft.data.CallLogEntry
import cz.dorvezo.softphone.history.data.BroadsoftHistoryFilter
import cz.dorvezo.softphone.history.data.CallLogInfo

internal class BroadsoftHistoryModel(private val listener: CallLogModel.Listener) : BaseHistoryModel {

    private val LOG = Log(BroadsoftHistoryModel::class.java)

    private var currentFilter = BroadsoftHistoryFilter.ALL
    private val callLogHandler: BroadsoftCallLogsHandler

    /**
     * Holds every entry from the last successful load; the filtered list below is the subset
     * shown, and all positions index into it.
     */
    private val callLogEntries = ArrayList<CallLogEntry>()
    private val filteredCallLogsEntries = ArrayList<CallLogEntry>()

    private var queryString = ""

    init {
        val broadsoftConfig = Instance.Registration.getDefaultAccount()!!.xml
        callLogHandler = BroadsoftCallLogsHandler(broadsoftConfig)
    }

    override fun reloadAllEvents() {
        loadEvents(currentFilter)
    }

    override fun deleteSelectedItems(selectedPositions: MutableList<Int>) {
        // Deleting from the highest position down keeps the lower positions valid: deleting 1
        // before 3 would shift the item at 3 to 2.
        for (position in selectedPositions.sortedDescending()) {
            val selectedEntry = filteredCallLogsEntries.removeAt(position)
            val index = callLogEntries.indexOf(selectedEntry)
            callLogEntries.removeAt(index)
            // The entry disappears from the list before the server confirms the delete.
            listener.onEventListChanged(false)
            callLogHandler.deleteCallLog(
                selectedEntry.id,
                selectedEntry.type,
                object : BroadsoftCallLogsCallback {
                    override fun onDeleteCallLogs(success: Boolean) {
                        if (!success) {
                            // On failure the entry is put back near its old place; coerceAtMost
                            // clamps because other deletions may have shrunk the lists, e.g. index
                            // 5 with 3 entries left inserts at 3.
                            callLogEntries.add(index.coerceAtMost(callLogEntries.size), selectedEntry)
                            filteredCallLogsEntries.add(position.coerceAtMost(filteredCallLogsEntries.size), selectedEntry)
                        }
                        listener.onEventListChanged(false)
                    }
                })
        }
    }

    override fun onFilterChanged(filter: Int) {
        // A filter change refetches from the server with the matching type rather than narrowing
        // the loaded list locally.
        currentFilter = BroadsoftHistoryFilter.from(filter)
        loadEvents(currentFilter)
    }

    private fun applyFilter(): List<CallLogEntry> {
        // For ALL and NONE this returns the backing list itself, not a copy, so callers must not
        // keep it across a reload.
        return when (currentFilter) {
            BroadsoftHistoryFilter.PLACED -> callLogEntries.filter { entry -> entry.type == CallLogEntry.Type.Placed }
            BroadsoftHistoryFilter.RECEIVED -> callLogEntries.filter { entry -> entry.type == CallLogEntry.Type.Received }
            BroadsoftHistoryFilter.MISSED -> callLogEntries.filter { entry -> entry.type == CallLogEntry.Type.Missed }
            BroadsoftHistoryFilter.NONE,
            BroadsoftHistoryFilter.ALL -> callLogEntries
        }
    }

    /**
     * NONE and ALL both request the Any type from the server.
     */
    private fun transformFilter(filter: BroadsoftHistoryFilter): CallLogEntry.Type = when (filter) {
        BroadsoftHistoryFilter.PLACED -> CallLogEntry.Type.Placed
        BroadsoftHistoryFilter.RECEIVED -> CallLogEntry.Type.Received
        BroadsoftHistoryFilter.MISSED -> CallLogEntry.Type.Missed
        BroadsoftHistoryFilter.NONE,
        BroadsoftHistoryFilter.ALL -> CallLogEntry.Type.Any
    }

    private fun loadEvents(filter: BroadsoftHistoryFilter) {
        loadEvents(transformFilter(filter))
    }

    private fun loadEvents(callLogEntryType: CallLogEntry.Type) {
        listener.onLoadInProgress(true)
        callLogHandler.getCallLogs(callLogEntryType, object : BroadsoftCallLogsCallback {
            override fun onGetCallLogs(entries: Array<CallLogEntry>, success: Boolean) {
                // The progress indicator is cleared whether or not the load succeeded.
                listener.onLoadInProgress(false)
                // On failure both lists keep their previous contents and no change is announced.
                if (success) {
                    this@BroadsoftHistoryModel.callLogEntries.clear()
                    filteredCallLogsEntries.clear()
                    this@BroadsoftHistoryModel.callLogEntries.addAll(entries)
                    // An entry matches when any space-separated word of its name starts with the
                    // query, ignoring case, so "jo" matches "Mary Jones". An empty query matches
                    // every entry.
                    filteredCallLogsEntries.addAll(applyFilter().filter { entry ->
                        entry.name.split(" ").any { word -> word.lowercase().startsWith(queryString.lowercase()) }
                    })
                    listener.onEventListChanged(true)
                }
            }
        })
    }

    override fun updateQueryString(s: String) {
        // Repeating the same query returns early, with no rebuild and no notification.
        if (queryString == s) {
            return
        }
        queryString = s
        filteredCallLogsEntries.clear()
        val dataToFilter = applyFilter()
        // Uses the same word-prefix match as loadEvents, but only on the entries already loaded,
        // without contacting the server.
        if (queryString.isNotEmpty()) {
            val lowerCaseQuery = queryString.lowercase()
            dataToFilter.forEach { entry ->
                entry.name.split(" ")
                    .any { word -> word.lowercase().startsWith(lowerCaseQuery) }
                    .also { found ->
                        if (found) {
                            filteredCallLogsEntries.add(entry)
                        }
                    }
            }
        } else {
            filteredCallLogsEntries.addAll(dataToFilter)
        }
        listener.onEventListChanged(false)
    }

    override fun getItem(position: Int): CallLogInfo {
        // Unlike the accessors below, this has no bounds check, so position must be in 0 until
        // getCount().
        val entry = filteredCallLogsEntries[position]
        return CallLogInfo(
            entry.name,
            entry.timestamp,
            entry.phoneNumber,
            getDirection(entry.type),
            getResult(entry.type)
        )
    }

    // Maps the entry type to the numeric direction code used by CallLogInfo
    private fun getDirection(type: CallLogEntry.Type): Int {
        return when (type) {
            CallLogEntry.Type.Placed -> 2
            CallLogEntry.Type.Received, CallLogEntry.Type.Missed -> 1
            else -> 0
        }
    }

    // Maps the entry type to the numeric result code used by CallLogInfo
    private fun getResult(type: CallLogEntry.Type): Int {
        return when (type) {
            // Received and Missed share direction 1, so only this result code tells them apart (1
            // versus 2).
            CallLogEntry.Type.Placed -> 16
            CallLogEntry.Type.Received -> 1
            CallLogEntry.Type.Missed -> 2
            else -> 0
        }
    }

    override fun getCount(): Int {
        return filteredCallLogsEntries.size
    }

    override fun getNumber(position: Int): String? {
        // Out-of-range positions yield null here rather than an exception.
        if (position in 0 until getCount()) {
            return filteredCallLogsEntries[position].phoneNumber
        }
        return null
    }

    override fun getStreamParty(position: Int): StreamParty? {
        if (position in 0 until getCount()) {
            val entry = filteredCallLogsEntries[position]
            val party = StreamParty(entry.phoneNumber)
            party.displayName = entry.name
            // The contact id reuses the call-log entry id under the BROADSOFT source.
            party.contactId = ContactId(ContactSource.BROADSOFT, entry.id)
            val defaultAccount = Instance.Registration.getDefaultAccount()
            // If there is no default account, null is passed to match.
            party.match(defaultAccount?.id)
            return party
        }
        return null
    }

    override fun getRemoteUserAtPosition(position: Int): RemoteUser? {
        // transportUri is set to the raw phone number from the entry.
        if (position in 0 until filteredCallLogsEntries.size) {
            val entry = filteredCallLogsEntries[position]
            return RemoteUser().apply {
                displayName = entry.name
                transportUri = entry.phoneNumber
            }
        }
        return null
    }

    override fun getLastDialAccount(position: Int): String? {
        // This model stores no account per entry, so every position yields null.
        return null
    }
}
