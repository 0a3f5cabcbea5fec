package cz.dorvezo.softphone.tracking

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import cz.dorvezo.libsoftphone.tracking.TrackingService

/**
 * What the softphone's screens report to the tracking service.
 */
object SoftphoneTrackingContract {
    private const val PERMISSION_SNACK = "permission_snack"

    /**
     * @return the callback that reports when the snack about the denied [permission] shows, and how it went away
     */
    fun permissionSnack(service: TrackingService, permission: String): BaseTransientBottomBar.BaseCallback<Snackbar> =
        object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onShown(transientBottomBar: Snackbar) {
                service.trackEvent(PERMISSION_SNACK, "shown", permission)
            }

            override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                service.trackEvent(PERMISSION_SNACK, if (event == DISMISS_EVENT_ACTION) "action" else "dismissed", permission)
            }
        }
}
