package cz.dorvezo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.Event
import cz.dorvezo.libsoftphone.event.RemoteUser
import cz.dorvezo.libsoftphone.event.history.StreamQuery
import cz.dorvezo.softphone.app.HomeActivity
import cz.dorvezo.startup.Embryo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start under Robolectric (see README): the host boots the app from its manifest and launches
 * HomeActivity, the launcher; the network plays some calls into the engine, and what the screen shows is
 * printed and saved as target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private fun call(name: String, uri: String) = CallEvent().apply {
        addRemoteUser(RemoteUser().apply { displayName = name; transportUri = uri })
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun start() {
        val embryo = Embryo.applicationCtx
        println("== ${embryo.javaClass.simpleName} started, startup state ${Embryo.startupHandler.lifecycle.currentState}")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        println("== ${activity.javaClass.simpleName} shown, startup state ${Embryo.startupHandler.lifecycle.currentState}")

        // the network: two missed calls from Alice, a call from Bob that is answered, a call to Carol
        repeat(2) {
            val missed = call("Alice", "sip:alice@pbx")
            Instance.Calls.receive(missed, false)
            Instance.Calls.setState(missed, Call.State.IncomingMissed)
        }
        val answered = call("Bob", "sip:bob@pbx")
        Instance.Calls.receive(answered, false)
        Instance.Calls.setState(answered, Call.State.Established)
        Instance.Calls.setState(answered, Call.State.Terminated)
        Instance.Events.add(call("Carol", "sip:carol@pbx").apply {
            direction = Event.Direction.Outgoing
            streamKey = StreamQuery.legacyCallHistoryStreamKey()
        })
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("== tabs: ${texts(root.findViewById(R.id.tabs))}, history filter: ${texts(root.findViewById(R.id.filter_container))}")
        val list = root.findViewById<android.widget.ListView>(R.id.list)
        println("== history (${list.adapter.count} rows):")
        (0 until list.childCount).forEach { println("   " + texts(list.getChildAt(it)).joinToString(" | ")) }

        val picture = File("target/home.png")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture of the screen: ${picture.absolutePath}")
    }
}
