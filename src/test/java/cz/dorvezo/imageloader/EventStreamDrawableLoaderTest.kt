/*
 * Checks that the image loader, given a Glide request manager, turns an event stream's parties
 * into avatar drawables and passes them to the callback. The stream has two parties, and one is
 * marked with the isMe attribute.
 */
package cz.dorvezo.imageloader

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import cz.dorvezo.AppTest
import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.StreamParty
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable
import org.junit.Assert.assertTrue
import org.junit.Test

class EventStreamDrawableLoaderTest : AppTest() {
    @Test
    fun loadsTheAvatarsOfTheOtherPartiesAndSaysWhenDone() {
        val stream = EventStream("alice").apply {
            addStreamParty(StreamParty("sip:alice@acme.test").apply { displayName = "Alice" })
            addStreamParty(StreamParty("sip:me@acme.test").apply { setAttribute("isMe", "1") })
        }
        var avatars: Array<Drawable>? = null
        ImageLoader(Glide.with(embryo)).loadEventStreamAvatars(stream) { avatars = it }
        // The array is read right after the call with no idling, so the callback has already run
        // by then; single() also fails if the party marked isMe got an avatar too.
        assertTrue(avatars!!.single() is AvatarDrawable)
    }
}
