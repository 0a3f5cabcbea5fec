package cz.dorvezo.providers

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import cz.dorvezo.AppTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.net.InetAddress
import java.net.InetSocketAddress

class ProviderContentDownloaderTest : AppTest() {
    private val userAgents = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/provider.xml") { serve(it, "<provider>\n  <name>Acme</name>\n  <account><domain>sip.acme.test</domain></account>\n</provider>") }
        createContext("/broken.xml") { serve(it, "<provider><name>Acme") }
        start()
    }

    private fun serve(exchange: HttpExchange, body: String) {
        userAgents += exchange.requestHeaders.getFirst("User-Agent")
        exchange.sendResponseHeaders(200, body.length.toLong())
        exchange.responseBody.use { it.write(body.toByteArray()) }
    }

    private fun download(path: String) =
        ProviderContentDownloader("http://127.0.0.1:${server.address.port}$path", "Softphone/1.0").downloadXml()

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun downloadsAndParsesTheProvidersDocument() {
        val xml = download("/provider.xml")!!
        assertEquals("Acme", xml.getChildValue("name"))
        assertEquals(listOf("Softphone/1.0"), userAgents)
    }

    @Test
    fun missingBrokenOrUnreachableDocumentsGiveNothing() {
        assertNull(download("/missing.xml"))
        assertNull(download("/broken.xml"))
        assertNull(ProviderContentDownloader("not a url", "Softphone/1.0").downloadXml())
    }
}
