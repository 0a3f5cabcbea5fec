/*
 * Checks how a phone label is localized: a label the app has its own text for, one that only
 * Android names, and an unknown one that comes back as given.
 */
package cz.dorvezo.libsoftphone.internal.contacts.labels

import android.content.Context
import cz.dorvezo.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test

class ContactLabelLocalizationTest : AppTest() {
    private fun localize(label: String, context: Context? = embryo) =
        ContactLabelLocalization(ContactLabelDataSource.PHONE, label).localize(context)

    @Test
    fun labelsShowTheAppsTextElseAndroidsElseThemselves() {
        assertEquals("SIP", localize("sip"))
        assertEquals("Mobile", localize("mobile"))
        assertEquals("gym", localize("gym"))
        // Without a context nothing can be looked up, so even a known label comes back unchanged.
        assertEquals("mobile", localize("mobile", null))
    }
}
