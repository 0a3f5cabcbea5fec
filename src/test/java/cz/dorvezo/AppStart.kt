package cz.dorvezo

import android.graphics.Bitmap
import android.graphics.Canvas
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.Event
import cz.dorvezo.libsoftphone.event.history.StreamQuery
import cz.dorvezo.startup.Embryo
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start under Robolectric (see README): the host boots the app from its manifest and launches
 * HomeActivity, the launcher; the network plays some calls into the engine, and what the screen shows is
 * printed and saved as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun start() {
        // The startup state is printed before and after the launcher opens, to show how far
        // opening the screen brought it.
        println("== ${embryo.javaClass.simpleName} started, startup state ${Embryo.startupHandler.lifecycle.currentState}")
        val activity = home().get()
        println("== ${activity.javaClass.simpleName} shown, startup state ${Embryo.startupHandler.lifecycle.currentState}")

        // the network: two missed calls from Alice, a call from Bob that is answered, a call to Carol
        repeat(2) {
            // Each round makes a new call event, so two separate missed calls are recorded.
            val missed = incomingCall("sip:alice@pbx", "Alice")
            Instance.Calls.setState(missed, Call.State.IncomingMissed)
        }
        val answered = incomingCall("sip:bob@pbx", "Bob")
        // The call goes through Established before Terminated, so it ends as an answered call.
        Instance.Calls.setState(answered, Call.State.Established)
        Instance.Calls.setState(answered, Call.State.Terminated)
        // Carol's call is added straight to the history as an outgoing event, without going
        // through the call states.
        Instance.Events.add(callEvent("sip:carol@pbx", "Carol").apply {
            direction = Event.Direction.Outgoing
            streamKey = StreamQuery.legacyCallHistoryStreamKey()
        })
        // Lets the main thread handle the events before the screen is read.
        idle()

        val root = activity.window.decorView
        println("== tabs: ${texts(root.findViewById(R.id.tabs))}, history filter: ${texts(root.findViewById(R.id.filter_container))}")
        val list = root.findViewById<android.widget.ListView>(R.id.list)
        println("== history (${list.adapter.count} rows):")
        (0 until list.childCount).forEach { println("   " + texts(list.getChildAt(it)).joinToString(" | ")) }

        val picture = File("target/home.png")
        // The bitmap takes the size the decor view was laid out to. Drawing real pixels needs the
        // native graphics mode set on the class.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument has no effect.
        picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture of the screen: ${picture.absolutePath}")
    }
}
