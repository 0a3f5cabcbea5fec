/*
 * Tests the wizard page for full-screen incoming calls. Its switch writes the
 * incomingCallFullscreen setting in SoftphoneGuiContext. A warning shows while the setting is on
 * and the overlay permission is missing. Agreeing then opens a dialog that offers the overlay
 * settings or a skip. The page is left out, and the wizard finishes, when overlays are already
 * allowed or the account takes no incoming calls. The home screen starts the wizard only while the
 * page would be shown. ShadowSettings fakes the overlay permission for each case.
 */
package cz.dorvezo.wizard

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import cz.dorvezo.AppTest
import cz.dorvezo.gui.R
import cz.dorvezo.softphone.content.SoftphoneGuiContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast

class FullScreenCallsFragmentTest : AppTest() {

    /**
     * setup takes the activity through create, start and resume, and idle runs work it posted so
     * the page is in place before the asserts.
     */
    private fun openWizard() = Robolectric.buildActivity(WizardActivity::class.java).setup().get().also { idle() }

    /**
     * Clicks agree and idles until the dialog is shown, then returns the latest dialog, which is
     * the one that click opened.
     */
    private fun agree(wizard: Activity): AlertDialog {
        wizard.findViewById<View>(R.id.wizard_agree).performClick()
        idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun pageWritesTheSettingAndWithoutOverlayPermissionOffersSettingsOrSkip() {
        ShadowSettings.setCanDrawOverlays(false)
        val wizard = openWizard()
        val switch = wizard.findViewById<Switch>(R.id.fullscreen_switch)
        val warning = wizard.findViewById<View>(R.id.permission_warning)
        // The setting starts on, so without the permission the warning is visible from the first
        // layout.
        assertTrue(SoftphoneGuiContext.instance().incomingCallFullscreen.get())
        assertEquals(View.VISIBLE, warning.visibility)
        switch.isChecked = false
        assertFalse(SoftphoneGuiContext.instance().incomingCallFullscreen.get())
        // INVISIBLE rather than GONE, so the warning keeps its space and the layout does not shift
        // as the switch flips.
        assertEquals(View.INVISIBLE, warning.visibility)
        switch.isChecked = true
        assertTrue(SoftphoneGuiContext.instance().incomingCallFullscreen.get())

        var dialog = agree(wizard)
        assertEquals("Skip", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        // The positive button starts the system overlay settings for this app's package, for a
        // result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(wizard).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        assertEquals("package:cz.dorvezo.cloudsoftphone", settings.dataString)

        // back from the settings without the permission
        shadowOf(wizard).receiveResult(settings, Activity.RESULT_CANCELED, null)
        assertEquals(wizard.getString(R.string.wizard_fullscreen_calls_permission_rejected), ShadowToast.getTextOfLatestToast())
        dialog = agree(wizard)
        // After one refusal the negative button reads Continue instead of Skip, and clicking it
        // finishes the wizard.
        assertEquals("Continue", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(wizard.isFinishing)
    }

    @Test
    fun pageIsNotShownWithOverlayPermissionOrWhenTheAccountTakesNoIncomingCalls() {
        ShadowSettings.setCanDrawOverlays(true)
        openWizard().let {
            // With the permission the page is never built, so the switch is absent and the wizard
            // finishes at once.
            assertTrue(it.isFinishing)
            assertNull(it.findViewById(R.id.fullscreen_switch))
        }

        ShadowSettings.setCanDrawOverlays(false)
        // An account with incomingCalls set to "0" makes the page pointless, even without the
        // permission.
        account("work", "incomingCalls" to "0")
        assertTrue(openWizard().isFinishing)
    }

    @Test
    fun homeScreenStartsTheWizardWhileItsPageShouldBeShown() {
        ShadowSettings.setCanDrawOverlays(false)
        home()
        // Without the permission the home screen starts the wizard. With it, no activity is
        // started, and started() gives null.
        assertEquals(WizardActivity::class.java.name, started()!!.component!!.className)
        ShadowSettings.setCanDrawOverlays(true)
        home()
        assertNull(started())
    }
}
