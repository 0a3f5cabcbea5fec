package cz.dorvezo.cloudsoftphone.chime.mvxview

import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange

import java.util.Date

/**
 * The view of a meeting room's setup. Cancel and Join report the fields the user changed.
 */
interface ChimeMeetingSetupFragmentViewMvx {
    fun onRegionSelected(name: String, value: String)

    /** Takes the room as the Chime cloud has it now. */
    fun onRoomUpdate(room: ChimeMeetingRoom)

    fun onDateSelected(date: Date)

    interface Listener {
        fun onAssignPstnPin(roomId: Long)
        fun onDeletePstnPin(roomId: Long)
        fun onRegionPickerClicked()
        fun onDatePickerClicked()
        fun onCopyTextClicked(text: String)
        fun onAddModerator(cloudUserId: String)
        fun onJoinClicked(roomId: Long, changedFields: List<FieldChange>)
        fun onRemoveModerator(userId: String)
        fun onCancelClicked(changedFields: List<FieldChange>)
        fun onDeleteClicked(roomId: Long)
        fun onShareMeetingClicked()
    }
}
