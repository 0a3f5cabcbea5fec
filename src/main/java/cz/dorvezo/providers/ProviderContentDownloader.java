package cz.dorvezo.providers;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads and parses the XML resource of a provider.
 */
public class ProviderContentDownloader {
    private static final Log LOG=new Log(ProviderContentDownloader.class);

    private String mUrl;
    private final String mUserAgent;

    public ProviderContentDownloader(String url, String userAgent) {
        mUrl = url;
        mUserAgent = userAgent;
    }

    /** Open URL connection, resolve HTTP redirects, etc.
     *
     * @param url   URL of the resource to download, or null.
     * @return Opened input stream or null.
     */
    private InputStream open(URL url) {
        if (url == null)
            return null;

        try {
            // HttpURLConnection follows redirects only within the same protocol, so this loop
            // follows the rest, such as http to https, by reconnecting to each Location.
            while (true) {
                // Open the connection.
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("User-Agent", mUserAgent);
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.connect();

                final int responseCode = conn.getResponseCode();
                switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    // The caller owns this stream and must close it; the connection stays open
                    // until then.
                    return conn.getInputStream();

                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    // A missing Location gives new URL(null), which throws; the catch then logs
                    // and returns null.
                    url = new URL(conn.getHeaderField("Location"));
                    conn.disconnect();
                    break;

                default:
                    LOG.warning("HTTP %d while downloading URL <%s>", responseCode, url);
                    conn.disconnect();
                    return null;
                }
            }
        }
        catch(Exception e) {
            LOG.warning("Failed to download URL <%s>: %s", url, e);
            return null;
        }
    }

    /**
     * get URL of this provider resource.
     */
    public URL getProviderUrl() {
        try {
            return new URL(mUrl);
        }
        catch(MalformedURLException e) {
            // Logged here, so open(null) returns null quietly.
            LOG.warning("Malformed URL: %s", mUrl);
            return null;
        }
    }

    /**
     * Download and parse the XML doc of the provider.
     * Return null if the URL is malformed or the download or parsing has failed.
     *
     * @return XML doc of the provider or null
     */
    public Xml downloadXml() {
        // Try-with-resources skips close on a null resource, so a malformed URL and a failed
        // download both reach the null check.
        try (InputStream is = open(getProviderUrl())) {
            if (is == null)
                return null;

            return Xml.parse(is);
        }
        catch(Exception e) {
            LOG.warning("Failed to download XML <%s>: %s", mUrl, e);
            return null;
        }
    }

    /**
     * Returns the provider URL string.
     */
    public String getUrl() {
        return mUrl;
    }
}
