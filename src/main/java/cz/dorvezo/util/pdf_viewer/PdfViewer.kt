package cz.dorvezo.util.pdf_viewer

/**
 * Shows PDF documents in the app.
 */
class PdfViewer {

    /**
     * Takes the PDF documents that a web view would otherwise download, to show them.
     */
    fun interface OnPdfRenderListener {
        fun onRenderPdf(url: String)
    }
}
