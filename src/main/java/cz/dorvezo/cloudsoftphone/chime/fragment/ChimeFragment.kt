package cz.dorvezo.cloudsoftphone.chime.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cz.dorvezo.cloudsoftphone.chime.calendar.ChimeCalendarProviders
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeFragmentViewMvx
import cz.dorvezo.cloudsoftphone.chime.mvxview.ChimeFragmentViewMvxImpl
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.util.ToastUtil

/**
 * The Chime screen (a tab of the home screen): its bottom navigation switches the screen of the selected item, the
 * home first. Other screens open over it and close back. It owns the calendar providers its screens read.
 */
class ChimeFragment : Fragment(), ChimeFragmentViewMvx.Listener {
    lateinit var calendarProviders: ChimeCalendarProviders
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        calendarProviders = ChimeCalendarProviders()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ChimeFragmentViewMvxImpl(inflater, container).apply { registerListener(this@ChimeFragment) }.rootView

    override fun onNavigationItemSelected(itemId: Int) {
        val screen = when (itemId) {
            R.id.home -> ChimeHomeFragment()
            R.id.meeting_room -> ChimeMeetingSetupFragment.forRoom(getPersonalRoom()?.id ?: return)
            else -> return
        }
        childFragmentManager.beginTransaction().replace(R.id.content_view, screen).commit()
    }

    /** Opens the screen over the navigation, until it closes itself. */
    fun open(screen: Fragment) {
        childFragmentManager.beginTransaction().add(R.id.fragment_view, screen).commit()
    }

    override fun onDestroy() {
        calendarProviders.release()
        super.onDestroy()
    }
}

internal fun getPersonalRoom(): ChimeMeetingRoom? = Instance.Chime.getMeetingRooms().find { it.personal }

/**
 * Joins the meeting in the engine.
 *
 * @return false when the meeting can't be joined, which the user is told
 */
internal fun joinMeeting(meetingId: String): Boolean {
    val status = Instance.Chime.joinMeeting(meetingId)
    if (!status.success) ToastUtil.longToast(status.message)
    return status.success
}

internal fun Fragment.shareText(text: String) {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(intent, null))
}
