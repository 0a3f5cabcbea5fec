package cz.dorvezo.softphone.notification.channel

import android.net.Uri
import androidx.annotation.StringRes

/**
 * How the notifications of a channel behave. The channel's id is made from these, so that a change
 * gives a new channel.
 */
data class ChannelInfo(
    val importance: Int,
    val useLights: Boolean,
    val useVibration: Boolean,
    val showBadge: Boolean,
    val lockScreenVisibility: Int,
    val sound: Uri?,
    @StringRes val nameResId: Int
) {
    fun describeContents(): String = toString()
}
