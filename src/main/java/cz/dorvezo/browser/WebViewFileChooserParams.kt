package cz.dorvezo.browser

/**
 * What a page's file input asks for.
 *
 * @param acceptTypes MIME types or file extensions (".pdf") the input accepts
 * @param mode a WebChromeClient.FileChooserParams mode (open one or several files)
 */
class WebViewFileChooserParams(val acceptTypes: Array<String>, val mode: Int, val title: CharSequence?)
