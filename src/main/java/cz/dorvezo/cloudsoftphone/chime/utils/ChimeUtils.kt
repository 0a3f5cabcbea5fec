package cz.dorvezo.cloudsoftphone.chime.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingModerator
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.data.ChimeScheduleMeetingData
import cz.dorvezo.cloudsoftphone.chime.data.PasswordRequiredType
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.ToastUtil

import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.random.asKotlinRandom

/**
 * Helper file with top-level util functions
 */

const val DATE_FORMAT_MILLI_SERVICE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
const val DATE_FORMAT_SERVICE = "yyyy-MM-dd'T'HH:mm:ss'Z'"
const val POUND_SIGN = '#'
const val SPACE_CHAR = ' '

internal const val DATE_FORMAT_USER = "MMMM dd, yyyy"
internal const val DATE_TIME_FORMAT_USER = "MMMM dd, yyyy / HH:mm"
internal const val NUMBER_NEW_LINE_FORMAT = "\n\n   "

/**
 * Get color according to enable flag
 */
fun getColor(active: Boolean, activeColor: Int, inactiveColor: Int): Int =
    if (active) AndroidUtil.getColor(activeColor)
    else AndroidUtil.getColor(inactiveColor)

/**
 * Show single item on a first element as centered position
 */
fun showLargeViewAtPosition(count: Int, position: Int): Boolean {
    // True only for the first item of an odd-sized list, so that item stands alone and the rest
    // pair up. With count 5, position 0 is large and positions 1 to 4 form two pairs.
    return count % 2 == 1 && position == 0
}

/**
 * Create and return new LinearLayoutManager with proper context and Orientation attributes
 */
fun getLayoutManager(context: Context, orientation: Int): LinearLayoutManager {
    return LinearLayoutManager(context, orientation, false)
}

/**
 * Copy provided text to clipboard
 */
fun copyText(text: String) {
    val clipboard = AndroidUtil.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The copied text is also used as the clip label.
    clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
}

/**
 * Generate and return randomly generated message id or alphanumeric password
 */
fun getMessageId(length: Int = 23) = generateAlphaNumericText(
    ('A'..'Z') + ('a'..'z') + ('0'..'9'),
    length
)

/**
 * Eight characters from 36 lowercase letters and digits; message ids use 23 characters from 62.
 */
fun getAlphaNumericPassword(length: Int = 8) = generateAlphaNumericText(
    ('a'..'z') + ('0'..'9'),
    length
)

fun generateAlphaNumericText(allowedChars: List<Char>, length: Int): String {
    // A new SecureRandom is used on each call. A length of zero or less gives an empty string,
    // because 1..length is then empty.
    val random = SecureRandom().asKotlinRandom()
    return (1..length)
        .map { allowedChars.random(random) }
        .joinToString("")
}

/**
 * Construct and provide Array of ChimeMeetingModerator instances from Json.Array one.
 */
fun getModeratorsFromJson(moderators: Json.Array): Array<ChimeMeetingModerator> {
    val result = mutableListOf<ChimeMeetingModerator>()
    moderators.forEach {
        // Each entry must be a dict with string "id" and "displayName"; otherwise the !! throws
        // NullPointerException.
        val jsonModerator = it.asDict()!!
        // cloudUsername is not read from the JSON. Every moderator gets the current cloud user
        // name, or "" when there is none.
        val chimeMeetingModerator = ChimeMeetingModerator(
            id = jsonModerator["id"]!!.asString()!!,
            displayName = jsonModerator["displayName"]!!.asString()!!,
            cloudUsername = getCloudUserName() ?: ""
        )
        result.add(chimeMeetingModerator)
    }
    return result.toTypedArray()
}

/**
 * Construct and provide Json.Array from ChimeMeetingModerator instances
 */
fun convertModeratorsToJson(moderators: Array<out ChimeMeetingModerator>): Json.Array {
    // Only id and displayName are written, so cloudUsername is not carried through a JSON round
    // trip.
    val list = Json.Array()
    moderators.forEach {
        val jsonModerator = Json.Dict()
        jsonModerator.put("id", it.id)
        jsonModerator.put("displayName", it.displayName)
        list.add(jsonModerator)
    }
    return list
}

/**
 * Construct and provide Json.Dict from provided ChimeChatMessage
 */
fun convertChatMessageToJson(chatMessage: ChimeChatMessage): Json.Dict {
    val json = Json.Dict()
    json.put("displayName", chatMessage.displayName)
    json.put("createdAt", getStringDateServer(chatMessage.createdAt.toDate()))
    json.put("chatMessageId", chatMessage.id)
    json.put("content", chatMessage.content)
    return json
}

/**
 * Construct and provide Json.Dict from provided meetingLocked state - Boolean
 */
fun convertMeetingLockedToJson(locked: Boolean) = getJson("meetingLocked", locked)

/**
 * Construct and provide Json.Dict from provided screenSharingLocked state - Boolean
 */
fun convertScreenSharingLockedToJson(locked: Boolean) =
    getJson("lockedScreenSharingSession", locked)

fun getJson(key: String, value: Boolean) = Json.Dict().apply {
    put(key, value)
}

/**
 * Construct and provide internal message as string with default parameters plus subMessage if exists
 */
fun getInternalMessage(
    messageType: MessageType,
    senderUserId: String,
    receivers: List<String>,
    subMessage: Json.Dict? = null
): String {
    // The optional sub-message is nested under "body"; with no sub-message, the key is absent.
    val message = getInternalMessage(messageType, senderUserId, receivers)
    subMessage?.let { message.put("body", it) }
    return message.toString(false)
}

/**
 * Construct and provide internal message as string with default parameters plus moderators if exists
 * Only for MODERATOR_PERMISSION_CHANGED internal message type
 */
fun getInternalPermissionChangedMessage(
    messageType: MessageType,
    senderUserId: String,
    receivers: List<String>,
    moderators: Json.Array? = null
): String {
    val message = getInternalMessage(messageType, senderUserId, receivers)
    moderators?.let { message.put("moderators", it) }
    return message.toString(false)
}

/**
 * Construct and provide internal message as Json.Dict with default parameters
 */
fun getInternalMessage(
    messageType: MessageType,
    senderUserId: String,
    receivers: List<String>
) = Json.Dict().apply {
    // Every call generates a new random id, so two messages built from the same arguments still
    // differ.
    put("messageId", getMessageId())
    put("messageType", messageType.type)
    put("senderAccountId", senderUserId)
    val receiversJson = Json.Array()
    receivers.forEach { receiversJson.add(it) }
    // The "receivers" key is omitted entirely when the list is empty.
    if (receiversJson.size() > 0) put("receivers", receiversJson)
}

/**
 * Parse and return provided stringDate as Date object for SERVICE date format
 */
fun getParsedDate(stringDate: String) =
    if (stringDate.isNotEmpty()) {
        // Tries the plain-seconds pattern first and falls back to the milliseconds pattern. If
        // both fail, the second ParseException reaches the caller.
        try {
            getParsedDateServer(stringDate, DATE_FORMAT_SERVICE)
        } catch (e: ParseException) {
            getParsedDateServer(stringDate, DATE_FORMAT_MILLI_SERVICE)
        }
    } else Date() // If date is required but does not exist, provide current one.

/**
 * Parse and return provided stringDate - server and client - as Date object for provided date format
 */
fun getParsedDateServer(stringDate: String, pattern: String): Date =
    SimpleDateFormat(pattern, Locale.getDefault()).apply {
        // Parsed as GMT because the service patterns end in a literal 'Z' rather than a zone
        // field.
        timeZone = TimeZone.getTimeZone("GMT")
    }.parse(stringDate)!!

/**
 * Uses the device's default time zone, unlike the server variant.
 */
fun getParsedDateClient(stringDate: String, pattern: String): Date =
    SimpleDateFormat(pattern, Locale.getDefault()).parse(stringDate)!!

/**
 * Return formatted date as String for provided Date object with provided date format
 */
fun getStringDateClient(date: Date, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(date)

/**
 * Always writes GMT with whole seconds, so any milliseconds in the Date are dropped. Locale.US
 * keeps the digits ASCII whatever the device locale is.
 */
fun getStringDateServer(date: Date): String =
    SimpleDateFormat(DATE_FORMAT_SERVICE, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }.format(date)

/**
 * Check and check state of the provided DialogFragment
 */
fun isDialogFragmentShowing(fragment: DialogFragment?): Boolean {
    // A null fragment, or one without a dialog, counts as not showing.
    val dialogShowing = fragment?.dialog?.isShowing ?: false
    val dialogRemoving = fragment?.isRemoving ?: false
    // A dialog that is still visible but being removed is reported as not showing.
    return dialogShowing && !dialogRemoving
}

/**
 * Hide a keyboard on focused window/view
 */
fun hideSoftKeyboard(activity: Activity?) {
    // Does nothing when the activity is null or no view has focus.
    activity?.currentFocus ?: return
    val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
}

/**
 * Hide a keyboard on and around provided [view]
 */
fun hideSoftKeyboard(view: View) = hideSoftKeyboard(view.context, view.windowToken)

/**
 * Hide a keyboard on [windowToken] window token with a proper input [context]
 */
fun hideSoftKeyboard(context: Context, windowToken: IBinder) {
    ContextCompat.getSystemService(
        context,
        InputMethodManager::class.java
    )?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Show meeting termination reason message
 */
fun showMeetingTerminateReason(
    name: String?, role: String?,
    terminatedByModerator: Boolean, messageResId: Int = -1
) {
    // The detailed toast needs both name and role. Otherwise it falls back to messageResId, and
    // with the default of -1 nothing is shown.
    if (name != null && role != null) {
        val message = if (terminatedByModerator) {
            AndroidUtil.getResources().getString(
                R.string.chime_meeting_moderator_terminated, name,
                AndroidUtil.getResources().getString(
                    R.string.chime_meeting_participant_role_placeholder, role
                )
            )
        } else {
            AndroidUtil.getResources().getString(
                R.string.chime_meeting_moderator_dropped_attendee,
                name,
                AndroidUtil.getResources().getString(
                    R.string.chime_meeting_participant_role_placeholder, role
                )
            )
        }
        ToastUtil.longToast(message)
    } else if (messageResId > 0) {
        ToastUtil.longToast(messageResId)
    }
}

/**
 * Get meeting event description from provided data.
 *
 * @throws IllegalArgumentException when data is not valid
 */
@Throws(IllegalArgumentException::class)
fun getMeetingEventDescription(data: ChimeScheduleMeetingData): String {
    if (!data.isValid()) {
        throw IllegalArgumentException("Can't generate description as provided uncompleted data.")
    }
    // The !! relies on a valid data object having a room.
    val room = data.room!!
    // When the user wrote a description, it goes first and the room details follow.
    return if (data.userDescription.isNotEmpty()) {
        // If user has something to say, put it as a top data.
        AndroidUtil.getResources().getString(
            R.string.chime_meeting_calendar_event_description_pattern,
            data.userDescription,
            getAggregatedMeetingInfo(room)
        )
    } else {
        getAggregatedMeetingInfo(room)
    }
}

/**
 * Parse provided ChimeMeetingRoom and return aggregated meeting information.
 *
 * @param room - chime meeting room
 */
fun getAggregatedMeetingInfo(room: ChimeMeetingRoom): String {
    var formattedPstnNumbers = ""
    var formattedOneClickDial = ""
    // With no PSTN numbers, both the dial-in and one-click sections stay empty strings.
    if (room.pstnPhoneNumbers.isNotEmpty()) {
        val rawPstnPhoneNumbers = StringBuilder()
        val rawPstnOneClickDialUrls = StringBuilder()
        room.pstnPhoneNumbers.forEach { pstnNumberInfo ->
            rawPstnPhoneNumbers.append(NUMBER_NEW_LINE_FORMAT)
                .append(pstnNumberInfo.phoneNumber).append(SPACE_CHAR).append(
                    AndroidUtil.getResources().getString(
                        R.string.chime_meeting_participant_role_placeholder,
                        pstnNumberInfo.description
                    )
                )

            // Each one-click entry is the phone number, then the room id through the dial-in
            // pattern, a '#', and the PSTN password through the same pattern when a password is
            // required.
            rawPstnOneClickDialUrls.append(NUMBER_NEW_LINE_FORMAT).append(
                pstnNumberInfo.phoneNumber
            ).append(
                AndroidUtil.getResources().getString(
                    R.string.chime_meeting_room_dial_in_url_pattern,
                    room.id.toString()
                )
            ).append(POUND_SIGN).append(
                if (room.passwordRequired != PasswordRequiredType.NotRequired) {
                    AndroidUtil.getResources().getString(
                        R.string.chime_meeting_room_dial_in_url_pattern,
                        room.pstnPassword.toString()
                    )
                } else ""
            ).append(SPACE_CHAR).append(
                AndroidUtil.getResources().getString(
                    R.string.chime_meeting_participant_role_placeholder,
                    pstnNumberInfo.description
                )
            )
        }
        formattedPstnNumbers = AndroidUtil.getResources().getString(
            R.string.chime_meeting_dial_in_numbers_info,
            rawPstnPhoneNumbers
        )
        formattedOneClickDial = AndroidUtil.getResources().getString(
            R.string.chime_meeting_room_one_click_dial_in_url_info,
            rawPstnOneClickDialUrls
        )
    }

    // Both passwords are included only when the room requires one.
    val meetingPassword = if (room.passwordRequired != PasswordRequiredType.NotRequired) {
        AndroidUtil.getResources()
            .getString(R.string.chime_meeting_room_password_info, room.password)
    } else {
        ""
    }

    val pstnPassword = if (room.passwordRequired != PasswordRequiredType.NotRequired) {
        AndroidUtil.getResources().getString(
            R.string.chime_meeting_room_dial_in_password_info,
            room.pstnPassword.toString()
        )
    } else {
        ""
    }

    // Zero or negative PIN values are treated as absent.
    val formattedPstnPin = if (room.pstnPin > 0L) {
        AndroidUtil.getResources()
            .getString(R.string.chime_meeting_room_dial_in_pin_info, room.pstnPin)
    } else {
        ""
    }

    return AndroidUtil.getResources().getString(
        R.string.chime_meeting_aggregated_meeting_room_info,
        getFormattedMeetingId(room.id.toString()),
        room.name,
        room.invitationLink,
        meetingPassword,
        formattedPstnNumbers,
        formattedPstnPin,
        pstnPassword,
        formattedOneClickDial
    )
}

/**
 * Try to format provided string as Meeting ID in format ### ### ####
 * Only numbers are formatted.
 *
 * @param meetingId - raw string
 * @return formatted string
 */
fun getFormattedMeetingId(meetingId: String): String {
    // Format text only if exists and contains numbers only.
    if (meetingId.isEmpty() || meetingId.toLongOrNull() == null) {
        // Returned unchanged: empty IDs and anything that does not parse as a Long, including
        // digit strings too long for a Long.
        return meetingId
    }

    val mask = "### ### ####"
    val maskLength: Int = mask.length

    var maskIndex = 0
    var symbolsIndex = 0
    val buffer = StringBuilder()

    // Walks the mask and the digits together, so "1234567890" becomes "123 456 7890" and "12345"
    // becomes "123 45". A separator is written only while digits remain, so "123" gets no trailing
    // space.
    while (symbolsIndex < meetingId.length && maskIndex < maskLength) {
        val maskChar: Char = mask[maskIndex]
        val symbolsChar: Char = meetingId[symbolsIndex]
        if (maskChar == POUND_SIGN) {
            buffer.append(symbolsChar)
            symbolsIndex++
        } else {
            buffer.append(maskChar)
        }
        maskIndex++
    }
    // Digits beyond the ten the mask holds are appended unspaced, so "123456789012" becomes "123
    // 456 789012".
    while (symbolsIndex < meetingId.length) {
        buffer.append(meetingId[symbolsIndex])
        symbolsIndex++
    }
    return buffer.toString()
}

/**
 * Return localized name for provided MediaDeviceType as String.
 */

fun getAudioDeviceName(mediaDeviceType: MediaDeviceType): String {
    // Device types not listed here get an empty name.
    return when (mediaDeviceType) {
        MediaDeviceType.AUDIO_BUILTIN_SPEAKER -> AndroidUtil.getResources()
            .getString(cz.dorvezo.gui.R.string.speaker)
        MediaDeviceType.AUDIO_BLUETOOTH -> AndroidUtil.getResources()
            .getString(cz.dorvezo.gui.R.string.bluetooth)
        MediaDeviceType.AUDIO_WIRED_HEADSET -> AndroidUtil.getResources()
            .getString(cz.dorvezo.gui.R.string.headset)
        MediaDeviceType.AUDIO_HANDSET -> AndroidUtil.getResources()
            .getString(R.string.chime_meeting_audio_route_earphone)
        else -> ""
    }
}
