package cz.dorvezo.util

/**
 * A screen that has a [FileChooser] to offer.
 */
interface FileChooserOwner {
    val fileChooser: FileChooser
}
