/*
 * Edits one meeting room, which is looked up in the engine by the id that forRoom puts in the
 * arguments. PSTN pin and moderator actions are sent to the engine at once. Field edits gathered
 * by the view are sent only on Cancel or Join, through save. Every answer from the engine goes
 * through onRoomResult, which shows a failure and keeps room and the view in step with the room
 * returned.
 */
package cz.dorvezo.cloudsoftphone.chime.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.cloudsoftphone.chime.data.StatusInfo
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeMeetingSetupFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeMeetingSetupFragmentViewMvxImpl
import cz.dorvezo.cloudsoftphone.chime.utils.copyText
import cz.dorvezo.cloudsoftphone.chime.utils.getAggregatedMeetingInfo
import cz.dorvezo.cloudsoftphone.chime.utils.getCloudUserName
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.util.ToastUtil

import java.util.Calendar

/**
 * The setup of a meeting room. Cancel and Join save the changed fields in the Chime cloud; the screen then closes
 * if it was opened over the navigation.
 */
class ChimeMeetingSetupFragment : Fragment(), ChimeMeetingSetupFragmentViewMvx.Listener {
    private lateinit var viewMvx: ChimeMeetingSetupFragmentViewMvxImpl
    private lateinit var room: ChimeMeetingRoom

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the engine no longer has the room, the fragment shows no view. room and viewMvx
        // then stay unset, and no listener callbacks can arrive.
        room = Instance.Chime.getMeetingRoom(requireArguments().getLong(ARG_ROOM_ID)) ?: return null
        // The region's display name comes from the engine's region map, falling back to the raw
        // region key when the map lacks it.
        val regionName = Instance.Chime.getMediaRegions()[room.mediaRegion] ?: room.mediaRegion
        viewMvx = ChimeMeetingSetupFragmentViewMvxImpl(inflater, container, room, regionName, getCloudUserName())
        viewMvx.registerListener(this)
        return viewMvx.rootView
    }

    /**
     * These four actions go to the engine at once, unlike field edits, and the room returned
     * replaces the one shown.
     */
    override fun onAssignPstnPin(roomId: Long) = Instance.Chime.assignPstnPin(roomId, ::onRoomResult)

    override fun onDeletePstnPin(roomId: Long) = Instance.Chime.deletePstnPin(roomId, ::onRoomResult)

    override fun onAddModerator(cloudUserId: String) = Instance.Chime.addModerator(room.id, cloudUserId, ::onRoomResult)

    override fun onRemoveModerator(userId: String) = Instance.Chime.removeModerator(room.id, userId, ::onRoomResult)

    override fun onRegionPickerClicked() {
        // The map's entries are copied into a list, so the index the dialog reports maps back to
        // the same key and name.
        val regions = Instance.Chime.getMediaRegions().entries.toList()
        AlertDialog.Builder(requireContext())
            .setItems(regions.map { it.value }.toTypedArray()) { _, which ->
                viewMvx.onRegionSelected(regions[which].value, regions[which].key)
            }
            .show()
    }

    override fun onDatePickerClicked() {
        // The picker opens at today. The chosen day keeps the current time of day, because only
        // year, month and day are set.
        val calendar = Calendar.getInstance()
        DatePickerDialog(requireContext(), { _, year, month, day ->
            calendar.set(year, month, day)
            viewMvx.onDateSelected(calendar.time)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun onCopyTextClicked(text: String) = copyText(text)

    /**
     * The meeting is joined only after the changes were saved. A failed save shows its message,
     * and the screen stays open.
     */
    override fun onJoinClicked(roomId: Long, changedFields: List<FieldChange>) = save(changedFields) {
        if (joinMeeting(roomId.toString())) close()
    }

    override fun onCancelClicked(changedFields: List<FieldChange>) = save(changedFields) { close() }

    /**
     * Deleting skips the save, and the screen closes only when the delete succeeds.
     */
    override fun onDeleteClicked(roomId: Long) = Instance.Chime.deleteMeetingRoom(roomId) { status, _ ->
        if (status.success) close() else ToastUtil.longToast(status.message)
    }

    override fun onShareMeetingClicked() = shareText(getAggregatedMeetingInfo(room))

    private fun save(changedFields: List<FieldChange>, then: () -> Unit) {
        // With no changes, the action runs at once, without calling the engine.
        if (changedFields.isEmpty()) return then()
        Instance.Chime.updateMeetingRoom(room.id, changedFields) { status, room ->
            onRoomResult(status, room)
            // The follow-up action runs only on success, but a returned room updates the view even
            // when the save failed.
            if (status.success) then()
        }
    }

    private fun onRoomResult(status: StatusInfo, room: ChimeMeetingRoom?) {
        if (!status.success) ToastUtil.longToast(status.message)
        // A null room leaves the current room and view as they are.
        room?.let {
            this.room = it
            viewMvx.onRoomUpdate(it)
        }
    }

    /** Closes the screen opened over the navigation; as the screen of a navigation item it stays. */
    private fun close() {
        // id is the container the fragment was added to: fragment_view when it was opened through
        // ChimeFragment.open, and content_view when it is a navigation item.
        if (id == R.id.fragment_view) parentFragmentManager.beginTransaction().remove(this).commit()
    }

    companion object {
        private const val ARG_ROOM_ID = "room_id"

        /**
         * The room id travels in the arguments, so a fragment that the system recreates finds its
         * room again.
         */
        fun forRoom(roomId: Long) = ChimeMeetingSetupFragment().apply { arguments = bundleOf(ARG_ROOM_ID to roomId) }
    }
}
