/*
 * Drives the SIP log screen under Robolectric to check its two menu actions: sending the log to a
 * server, and saving it to a file. The @Before step puts two SIP lines in the log. pick then opens
 * SipLogActivity, checks that it shows that log, clicks a menu item, and builds
 * ShareSaveSipLogActivity from the intent the click started. enter fills the first text field in
 * the dialog and presses the positive button. The dialog, title and message properties always read
 * the newest dialog, so they must be read after the step that opens it.
 */
package cz.dorvezo.forms.activity

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpHandler
import cz.dorvezo.AppTest
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Instance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

class ShareSaveSipLogActivityTest : AppTest() {
    private lateinit var share: ShareSaveSipLogActivity
    /**
     * Read anew on each use, so after a button press it refers to whatever dialog is newest, not
     * the one first opened.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as AlertDialog
    private val title get() = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
    private val message get() = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Before
    fun openSipLog() {
        Instance.SipLog.add("INVITE sip:bob@example.org SIP/2.0")
        Instance.SipLog.add("SIP/2.0 200 OK")
    }

    /** Opens the SIP log and picks the menu item, which opens the dialog of its action. */
    private fun pick(item: Int) {
        val log = Robolectric.buildActivity(SipLogActivity::class.java).setup().get()
        assertEquals(Instance.SipLog.get(), log.findViewById<TextView>(R.id.sip_log_text).text.toString())
        shadowOf(log).clickMenuItem(item)
        share = Robolectric.buildActivity(ShareSaveSipLogActivity::class.java, shadowOf(log).nextStartedActivity).setup().get()
    }

    /** The user types into the dialog and presses its positive button. */
    private fun enter(text: String) {
        // Depth-first search of the view tree that returns the first EditText found, or null when
        // there is none; the !! below turns null into a failure.
        fun find(view: View): EditText? = view as? EditText ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun `send posts the description and the log to the log server`() {
        // Capacity one: the server's handler thread hands the single request over to the test
        // thread, which waits for it with a timeout below.
        val received = ArrayBlockingQueue<Pair<String, String>>(1)
        val logServer = server("/upload" to HttpHandler { exchange ->
            val request = exchange.requestHeaders.getFirst("Content-Type") to exchange.requestBody.readBytes().decodeToString()
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
            received.add(request)
        })
        // SIP_LOG_URL is shared mutable state; the earlier value is kept here and put back in
        // finally, so later tests do not post to this test server.
        val url = ShareSaveSipLogActivity.SIP_LOG_URL
        try {
            ShareSaveSipLogActivity.SIP_LOG_URL = "$logServer/upload"
            pick(R.id.menu_send_log)
            assertEquals("Description", title)
            enter("Calls drop")
            val (type, body) = received.poll(10, TimeUnit.SECONDS)!!
            assertEquals("text/plain", type)
            // The body is the typed description, a line of 60 dashes, then the log: "Calls
            // drop\n", 60 dashes, "\n", then the two SIP lines.
            assertEquals("Calls drop\n" + "-".repeat(60) + "\n" + Instance.SipLog.get(), body)
            // The result dialog comes after the upload is answered, so idle is given the condition
            // that the newest dialog is an AlertDialog.
            idle { ShadowDialog.getLatestDialog() is AlertDialog }
            assertEquals("Log sent", title)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            assertTrue(share.isFinishing)
        } finally {
            ShareSaveSipLogActivity.SIP_LOG_URL = url
        }
    }

    @Test
    fun `save writes the log to the file named`() {
        pick(R.id.menu_save_log)
        assertEquals("Save", title)
        enter("calls.txt")
        // The saved file is looked for in the 0/7 folder under filesDir, under the name typed into
        // the dialog.
        val file = File(embryo.filesDir, "0/7/calls.txt")
        assertEquals(Instance.SipLog.get(), file.readText())
        assertEquals("Saved", title)
        assertEquals("The log was saved to ${file.path}.", message)
    }
}
