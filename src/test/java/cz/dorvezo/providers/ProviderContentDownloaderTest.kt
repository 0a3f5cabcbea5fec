/*
 * Runs the provider document downloader against a local HTTP server and records the User-Agent of
 * each request. One path serves a well-formed provider XML and another a truncated one. A good
 * document parses into a node tree. A missing path, a parse error or an invalid URL each yield
 * null.
 */
package cz.dorvezo.providers

import com.sun.net.httpserver.HttpHandler
import cz.dorvezo.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ProviderContentDownloaderTest : AppTest() {
    private val userAgents = mutableListOf<String>()
    private val site by lazy {
        server("/provider.xml" to serve("<provider>\n  <name>Acme</name>\n  <account><domain>sip.acme.test</domain></account>\n</provider>"),
            "/broken.xml" to serve("<provider><name>Acme"))
    }

    private fun serve(body: String) = HttpHandler { exchange ->
        userAgents += exchange.requestHeaders.getFirst("User-Agent")
        // The content length equals the byte count only because the bodies are plain ASCII.
        exchange.sendResponseHeaders(200, body.length.toLong())
        exchange.responseBody.use { it.write(body.toByteArray()) }
    }

    private fun download(path: String) = ProviderContentDownloader(site + path, "Softphone/1.0").downloadXml()

    @Test
    fun downloadsAndParsesTheProvidersDocument() {
        val xml = download("/provider.xml")!!
        assertEquals("Acme", xml.getChildValue("name"))
        assertEquals(listOf("Softphone/1.0"), userAgents)
    }

    @Test
    fun missingBrokenOrUnreachableDocumentsGiveNothing() {
        // No handler is registered for this path, so the server answers with an error status and
        // the download gives null.
        assertNull(download("/missing.xml"))
        assertNull(download("/broken.xml"))
        assertNull(ProviderContentDownloader("not a url", "Softphone/1.0").downloadXml())
    }
}
