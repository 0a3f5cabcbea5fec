/*
 * Builds the meeting-room settings screen from a ChimeMeetingRoom, fills its widgets from the
 * room, and passes user actions on to the registered listeners. Edits are tracked in two ways.
 * Four fields (password, regionValue, expiresAt, pstnPassword) are filled by
 * ChimeEditText.Listener callbacks, while checkboxes and the radio group are read directly when
 * needed. getChangedFields compares both against the current room and produces the FieldChange
 * list sent with join and cancel. onRoomUpdate swaps in a newer room, so later comparisons and
 * PSTN PIN display use it, and the binding must be inflated before any helper in the constructor
 * touches a view.
 */
package cz.dorvezo.cloudsoftphone.chime.mvxview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.cloudsoftphone.chime.adapter.DialInNumbersAdapter
import cz.dorvezo.cloudsoftphone.chime.adapter.RoomModeratorsAdapter
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.FieldChange
import cz.dorvezo.cloudsoftphone.chime.data.PasswordRequiredType
import cz.dorvezo.cloudsoftphone.chime.utils.DATE_FORMAT_USER
import cz.dorvezo.cloudsoftphone.chime.utils.getAlphaNumericPassword
import cz.dorvezo.cloudsoftphone.chime.utils.getLayoutManager
import cz.dorvezo.cloudsoftphone.chime.utils.getParsedDate
import cz.dorvezo.cloudsoftphone.chime.utils.getParsedDateClient
import cz.dorvezo.cloudsoftphone.chime.utils.getStringDateClient
import cz.dorvezo.cloudsoftphone.chime.utils.getStringDateServer
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeDualButton
import cz.dorvezo.cloudsoftphone.chime.widget.ChimeEditText
import cz.dorvezo.cloudsoftphone.databinding.ChimeMeetingSetupBinding
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.event.Timestamp
import java.security.SecureRandom
import java.util.Date

class ChimeMeetingSetupFragmentViewMvxImpl(
    inflater: LayoutInflater,
    container: ViewGroup?,
    private var room: ChimeMeetingRoom,
    regionName: String,
    cloudUserName: String?
) :
    BaseObservableViewMvx<ChimeMeetingSetupFragmentViewMvx.Listener>(),
    ChimeMeetingSetupFragmentViewMvx,
    ChimeEditText.Listener,
    RoomModeratorsAdapter.Listener {

    private val chimeMeetingSetupBinding: ChimeMeetingSetupBinding
    /**
     * Server-format expiry string taken from onChange; null means the date field never reported a
     * change, so getChangedFields only sends an expiry clear in that case.
     */
    private var expiresAt: String? = null
    /**
     * Set only by onRegionSelected; while null, mediaRegion is left out of the change list.
     */
    private var regionValue: String? = null
    /**
     * Initialized only when the room has dial-in numbers; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialInNumbersAdapter: DialInNumbersAdapter
    private val roomModeratorsAdapter: RoomModeratorsAdapter
    /**
     * Stays null until securityPasswordView reports a change, so an untouched field never yields a
     * password change.
     */
    private var password: String? = null
    /**
     * Starts at the room's value, so getChangedFields reports nothing for it until onChange stores
     * a different number.
     */
    private var pstnPassword: Long = room.pstnPassword

    init {
        chimeMeetingSetupBinding = ChimeMeetingSetupBinding.inflate(inflater, container, false)
        rootView = chimeMeetingSetupBinding.root

        // Both calls run before the checkbox and radio-group listeners are attached further down,
        // so their programmatic updates do not re-enter those handlers.
        updateModeratorRequired(room.moderatorRequired)
        updatePasswordRequired(room.passwordRequired)

        chimeMeetingSetupBinding.roomNameView.setText(room.name)
        chimeMeetingSetupBinding.securityPasswordView.setText(room.password)
        chimeMeetingSetupBinding.meetingIdView.setText(AndroidUtil.getResources().getString(R.string.chime_meeting_id, room.id))
        chimeMeetingSetupBinding.hostRegionView.setText(regionName)
        chimeMeetingSetupBinding.enableHistoryCheckbox.setChecked(room.chatHistoryEnabled)
        chimeMeetingSetupBinding.lockScreenSharingCheckbox.setChecked(room.lockedScreenSharing)

        chimeMeetingSetupBinding.dualButtonView.setListener(object : ChimeDualButton.Listener {
            override fun onLeftButtonClicked() {
                onShareMeetingClicked()
            }

            override fun onRightButtonClicked() {
                onJoinClicked(room.id)
            }

        })

        chimeMeetingSetupBinding.cancelButton.setOnClickListener { onCancelClicked() }
        chimeMeetingSetupBinding.deleteButton.setOnClickListener { onDeleteClicked(room.id) }
        chimeMeetingSetupBinding.addModeratorButton.setOnClickListener { onAddModerator() }
        chimeMeetingSetupBinding.resetPasswordButton.setOnClickListener {
            chimeMeetingSetupBinding.securityPasswordView.setText(getAlphaNumericPassword())
        }
        // updateModeratorRequired writes the checkbox back only when it differs, which stops this
        // handler from looping.
        chimeMeetingSetupBinding.moderatorCheckbox.setOnCheckedChangeListener { _, checked ->
            updateModeratorRequired(checked)
        }
        // Calling without an argument re-reads the checked button, so the password widgets'
        // enabled state follows the new choice.
        chimeMeetingSetupBinding.passwordChoiceRadioGroup.setOnCheckedChangeListener { _, _ ->
            updatePasswordRequired()
        }

        // Personal rooms hide the moderator option, delete and expiry controls.
        updateVisibility(chimeMeetingSetupBinding.moderatorCheckbox, !room.personal)
        updateVisibility(chimeMeetingSetupBinding.deleteButton, !room.personal)

        if (room.personal) {
            chimeMeetingSetupBinding.expiryDateLayout.visibility = View.GONE
            chimeMeetingSetupBinding.enableExpiryDateCheckbox.visibility = View.GONE
        } else {
            // An expiresAt of 0 or less means the room has no expiry.
            val shouldShowExpiryDate = room.expiresAt > 0
            chimeMeetingSetupBinding.enableExpiryDateCheckbox.setOnCheckedChangeListener { _, checked ->
                val transition = ChangeBounds()
                transition.duration = 150

                // A failed transition is ignored so the visibility change below still happens.
                try {
                    TransitionManager.beginDelayedTransition(chimeMeetingSetupBinding.root as ViewGroup, transition)
                } catch (ignored: Exception) {
                }
                updateVisibility(chimeMeetingSetupBinding.expiryDateLayout, checked)
            }
            chimeMeetingSetupBinding.enableExpiryDateCheckbox.isChecked = shouldShowExpiryDate
            updateVisibility(chimeMeetingSetupBinding.expiryDateLayout, shouldShowExpiryDate)

            // The date field is filled even when expiry is off, so ticking the checkbox later
            // shows a value.
            val date = Timestamp(room.expiresAt).toDate()
            onDateSelected(date)
        }

        roomModeratorsAdapter = RoomModeratorsAdapter(context, cloudUserName, this)
        chimeMeetingSetupBinding.moderatorsListView.setLayoutManager(getLayoutManager(context, RecyclerView.VERTICAL))
        chimeMeetingSetupBinding.moderatorsListView.setNestedScrollingEnabled(false)
        chimeMeetingSetupBinding.moderatorsListView.setAdapter(roomModeratorsAdapter)
        // toList hands the adapter a separate list rather than the room's own collection.
        roomModeratorsAdapter.refreshData(room.moderators.toList())

        // Without dial-in numbers the whole PSTN section is hidden and none of its buttons get
        // handlers.
        if (room.pstnPhoneNumbers.isNotEmpty()) {
            dialInNumbersAdapter = DialInNumbersAdapter(context)
            chimeMeetingSetupBinding.pstnNumbersView.setLayoutManager(getLayoutManager(context, RecyclerView.VERTICAL))
            chimeMeetingSetupBinding.pstnNumbersView.setNestedScrollingEnabled(false)
            chimeMeetingSetupBinding.pstnNumbersView.setAdapter(dialInNumbersAdapter)
            dialInNumbersAdapter.refreshData(room.pstnPhoneNumbers.toList())
            chimeMeetingSetupBinding.dialInPasswordEditText.setText(room.pstnPassword.toString())
            pstnPassword = room.pstnPassword
            // Chooses between PIN and room-id info text and the assign/unassign button for the
            // initial room.
            handlePstnUpdate()
            chimeMeetingSetupBinding.resetDialInPasswordButton.setOnClickListener {
                chimeMeetingSetupBinding.dialInPasswordEditText.setText(generatePassword().toString())
            }
            chimeMeetingSetupBinding.pstnAssignPinButton.setOnClickListener {
                // room is read at click time, so after onRoomUpdate the newer room's id is sent.
                listeners.forEach { it.onAssignPstnPin(room.id) }
            }
            chimeMeetingSetupBinding.pstnUnassignPinButton.setOnClickListener {
                listeners.forEach { it.onDeletePstnPin(room.id) }
            }
        } else {
            chimeMeetingSetupBinding.pstnNumbersContainerView.visibility = View.GONE
        }

        // These listeners are attached only after all initial texts are set, so that setup text
        // cannot reach onChange through this object.
        chimeMeetingSetupBinding.hostRegionView.setListener(this)
        chimeMeetingSetupBinding.securityPasswordView.setListener(this)
        chimeMeetingSetupBinding.roomNameView.setListener(this)
        chimeMeetingSetupBinding.expiryDateView.setListener(this)
        chimeMeetingSetupBinding.dialInPasswordEditText.setListener(this)
    }

    /**
     * Only the display name is shown; the value is kept for the mediaRegion comparison.
     */
    override fun onRegionSelected(name: String, value: String) {
        this.regionValue = value
        chimeMeetingSetupBinding.hostRegionView.setText(name)
    }

    /**
     * The region and date fields open pickers through the listeners, while the two password fields
     * hand their current text to be copied.
     */
    override fun onTextClicked(editText: ChimeEditText) {
        when (editText) {
            chimeMeetingSetupBinding.hostRegionView -> {
                listeners.forEach { it.onRegionPickerClicked() }
            }
            chimeMeetingSetupBinding.expiryDateView -> {
                listeners.forEach { it.onDatePickerClicked() }
            }
            chimeMeetingSetupBinding.securityPasswordView -> {
                listeners.forEach { it.onCopyTextClicked(chimeMeetingSetupBinding.securityPasswordView.getText()) }
            }
            chimeMeetingSetupBinding.dialInPasswordEditText -> {
                listeners.forEach { it.onCopyTextClicked(chimeMeetingSetupBinding.dialInPasswordEditText.getText()) }
            }
        }
    }

    /**
     * The expiry text is parsed in the user format and re-formatted for the server. Dial-in text
     * that is not a number falls back to the room's value, so "12a" records no change.
     */
    override fun onChange(editText: ChimeEditText, text: String) {
        when (editText) {
            chimeMeetingSetupBinding.securityPasswordView -> password = text
            chimeMeetingSetupBinding.expiryDateView -> expiresAt = getStringDateServer(getParsedDateClient(text, DATE_FORMAT_USER))
            chimeMeetingSetupBinding.dialInPasswordEditText -> pstnPassword = text.toLongOrNull() ?: room.pstnPassword
        }
    }

    /**
     * Only moderators and the PIN display are refreshed; text fields keep what the user typed and
     * are compared against the new room later.
     */
    override fun onRoomUpdate(room: ChimeMeetingRoom) {
        this.room = room
        roomModeratorsAdapter.refreshData(room.moderators.toList())
        handlePstnUpdate()
    }

    private fun handlePstnUpdate() {
        // A PIN of 0 means none is assigned: the PIN field is cleared, room-id info text is shown
        // and the assign button replaces unassign.
        val showPin = room.pstnPin > 0
        if (showPin) {
            chimeMeetingSetupBinding.dialInPinEditText.setText(room.pstnPin.toString())
        } else {
            chimeMeetingSetupBinding.dialInPinEditText.clear()
        }
        chimeMeetingSetupBinding.pstnInfoView.setText(getString(if (showPin) R.string.chime_meeting_setup_dial_in_pin_info else R.string.chime_meeting_setup_dial_in_room_id_info))
        updatePstnButtons(chimeMeetingSetupBinding, showPin)
    }

    // Five-digit dial-in password whose first digit is never zero
    private fun generatePassword(): Int {
        val random = SecureRandom()
        // With nextInt(9) = 0 and nextInt(10000) = 42 the result is 1 * 10000 + 42 = 10042, so
        // every value lies in 10000..99999.
        return (random.nextInt(9) + 1) * 10000 + random.nextInt(10000)
    }

    private fun onDateSelected(date: String) {
        onDateSelected(getParsedDate(date))
    }

    /**
     * Each entry pairs a server field name with its new JSON value. Only fields whose widget or
     * tracked value differs from the current room are added, so an unedited form returns an empty
     * list.
     */
    private fun getChangedFields(): MutableList<FieldChange> {
        val fields = mutableListOf<FieldChange>()
        if (room.name != chimeMeetingSetupBinding.roomNameView.getText()) {
            fields.add(FieldChange("name", Json(chimeMeetingSetupBinding.roomNameView.getText())))
        }
        password?.let {
            if (room.password != it) {
                fields.add(FieldChange("password", Json(it)))
            }
        }
        regionValue?.let {
            if (room.mediaRegion != it) {
                fields.add(FieldChange("mediaRegion", Json(it)))
            }
        }
        if (room.moderatorRequired != chimeMeetingSetupBinding.moderatorCheckbox.isChecked) {
            fields.add(FieldChange("moderatorRequired", Json(chimeMeetingSetupBinding.moderatorCheckbox.isChecked)))
        }
        // The required type is sent as its displayName string, not as the enum.
        if (room.passwordRequired != getPasswordRequired()) {
            fields.add(FieldChange("passwordRequired", Json(getPasswordRequired().displayName())))
        }
        if (room.chatHistoryEnabled != chimeMeetingSetupBinding.enableHistoryCheckbox.isChecked) {
            fields.add(FieldChange("chatHistoryEnabled", Json(chimeMeetingSetupBinding.enableHistoryCheckbox.isChecked)))
        }
        if (room.lockedScreenSharing != chimeMeetingSetupBinding.lockScreenSharingCheckbox.isChecked) {
            fields.add(FieldChange("lockedScreenSharing", Json(chimeMeetingSetupBinding.lockScreenSharingCheckbox.isChecked)))
        }
        if (room.pstnPassword != pstnPassword) {
            fields.add(FieldChange("pstnPassword", Json(pstnPassword)))
        }
        // With expiry ticked and a new date picked, the server-format string is sent if it differs
        // from the room's formatted expiry. With expiry unticked on a room whose expiresAt is
        // above 0, an empty Json is sent. With expiry ticked but no date reported, nothing is
        // sent.
        if (chimeMeetingSetupBinding.enableExpiryDateCheckbox.isChecked) {
            expiresAt?.let {
                val prevValue = Timestamp(room.expiresAt).toDate()
                if (getStringDateServer(prevValue) != it) {
                    fields.add(FieldChange("expiresAt", Json(it)))
                }
            }
        } else if (room.expiresAt > 0) {
            fields.add(FieldChange("expiresAt", Json()))
        }
        return fields
    }

    /**
     * Turning moderators off hides the "no password" choice and, if it was selected, switches to
     * Guests. For example, unticking with NotRequired checked leaves Guests checked and password
     * editing enabled.
     */
    private fun updateModeratorRequired(required: Boolean) {
        val transition = ChangeBounds()
        transition.duration = 150
        try {
            TransitionManager.beginDelayedTransition(chimeMeetingSetupBinding.root as ViewGroup, transition)
        } catch (ignored: Exception) {
        }
        updateVisibility(chimeMeetingSetupBinding.moderatorsView, required)
        updateVisibility(chimeMeetingSetupBinding.noPasswordRequiredRadioButton, required)
        if (!required && getPasswordRequired() == PasswordRequiredType.NotRequired) {
            updatePasswordRequired(PasswordRequiredType.Guests)
        }
        // The guard avoids re-firing the checkbox listener when this call came from that listener.
        if (chimeMeetingSetupBinding.moderatorCheckbox.isChecked != required) {
            chimeMeetingSetupBinding.moderatorCheckbox.isChecked = required
        }
    }

    /**
     * Unknown has no radio button of its own and is shown as Guests. The default argument keeps
     * the current selection and only refreshes dependent widgets.
     */
    private fun updatePasswordRequired(required: PasswordRequiredType = getPasswordRequired()) {
        val checkButton = when (required) {
            PasswordRequiredType.Guests -> chimeMeetingSetupBinding.requiredGuestsRadioButton.id
            PasswordRequiredType.All -> chimeMeetingSetupBinding.requiredAllRadioButton.id
            PasswordRequiredType.NotRequired -> chimeMeetingSetupBinding.noPasswordRequiredRadioButton.id
            PasswordRequiredType.Unknown -> chimeMeetingSetupBinding.requiredGuestsRadioButton.id
        }
        enablePasswordEdit(required != PasswordRequiredType.NotRequired)
        // Checking only on a difference keeps the radio group listener from calling back into here
        // repeatedly.
        if (chimeMeetingSetupBinding.passwordChoiceRadioGroup.checkedRadioButtonId != checkButton) {
            chimeMeetingSetupBinding.passwordChoiceRadioGroup.check(checkButton)
        }
    }

    private fun getPasswordRequired(): PasswordRequiredType {
        // With no button checked (-1) this falls to Guests, matching how Unknown is displayed.
        return when (chimeMeetingSetupBinding.passwordChoiceRadioGroup.checkedRadioButtonId) {
            chimeMeetingSetupBinding.requiredGuestsRadioButton.id -> PasswordRequiredType.Guests
            chimeMeetingSetupBinding.requiredAllRadioButton.id -> PasswordRequiredType.All
            chimeMeetingSetupBinding.noPasswordRequiredRadioButton.id -> PasswordRequiredType.NotRequired
            else -> {
                PasswordRequiredType.Guests
            }
        }
    }

    /**
     * NotRequired dims both password layouts to 0.3 alpha and disables both reset buttons; the
     * text fields themselves stay as they are.
     */
    private fun enablePasswordEdit(enable: Boolean) {
        val alphaEnabled = 1f
        val alphaDisabled = 0.3f
        chimeMeetingSetupBinding.securityPasswordLayout.alpha = if (enable) alphaEnabled else alphaDisabled
        chimeMeetingSetupBinding.dialInPasswordLayout.alpha = if (enable) alphaEnabled else alphaDisabled
        chimeMeetingSetupBinding.resetPasswordButton.isEnabled = enable
        chimeMeetingSetupBinding.resetDialInPasswordButton.isEnabled = enable
    }

    /**
     * The parameter shadows the property of the same name; callers pass the same binding.
     */
    private fun updatePstnButtons(chimeMeetingSetupBinding: ChimeMeetingSetupBinding, showPin: Boolean) {
        updateVisibility(chimeMeetingSetupBinding.pstnAssignPinButton, !showPin)
        updateVisibility(chimeMeetingSetupBinding.pstnUnassignPinButton, showPin)
    }

    /**
     * An empty id is ignored. Otherwise the input is cleared before listeners are told to add the
     * moderator.
     */
    private fun onAddModerator() {
        val cloudUserId = chimeMeetingSetupBinding.moderatorEditText.getText()
        if (cloudUserId.isEmpty()) return
        chimeMeetingSetupBinding.moderatorEditText.clear()
        listeners.forEach { it.onAddModerator(cloudUserId) }
    }

    private fun updateVisibility(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onJoinClicked(roomId: Long) {
        // Changes are computed at click time, so the listener receives what is on screen when join
        // is pressed.
        listeners.forEach { it.onJoinClicked(roomId, getChangedFields()) }
    }

    override fun onDateSelected(date: Date) {
        chimeMeetingSetupBinding.expiryDateView.setText(getStringDateClient(date, DATE_FORMAT_USER))
    }

    override fun onRemoveModerator(userId: String) {
        listeners.forEach { it.onRemoveModerator(userId) }
    }


    private fun onCancelClicked() {
        // Cancel also reports pending changes, leaving the decision about unsaved edits to the
        // listener.
        listeners.forEach { it.onCancelClicked(getChangedFields()) }
    }

    private fun onDeleteClicked(roomId: Long) {
        listeners.forEach { it.onDeleteClicked(roomId) }
    }

    private fun onShareMeetingClicked() {
        listeners.forEach { it.onShareMeetingClicked() }
    }
}
