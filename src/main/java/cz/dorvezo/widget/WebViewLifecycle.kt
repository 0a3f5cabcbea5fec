package cz.dorvezo.widget

/**
 * A web view that follows the lifecycle of its screen.
 */
interface WebViewLifecycle {
    /**
     * Each method is called on the screen's lifecycle call of the same name.
     */
    fun onResume()

    fun onPause()

    fun destroy()
}
