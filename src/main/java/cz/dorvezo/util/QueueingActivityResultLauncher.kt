package cz.dorvezo.util

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

/**
 * An activity result launcher registered once, whose every launch has its own callback: the results come
 * back in the order of the launches.
 */
class QueueingActivityResultLauncher<I, O> private constructor() {

    private val callbacks = ArrayDeque<(O) -> Unit>()
    private lateinit var launcher: ActivityResultLauncher<I>

    fun launch(input: I, callback: (O) -> Unit) {
        callbacks.addLast(callback)
        try {
            launcher.launch(input)
        } catch (e: RuntimeException) {
            // A launch that throws brings no result, so its callback comes back off the end; left
            // queued, it would get the result of the next launch.
            callbacks.removeLast()
            throw e
        }
    }

    companion object {
        fun <I, O> registerForActivityResultQueueing(
            caller: ActivityResultCaller,
            contract: ActivityResultContract<I, O>,
        ): QueueingActivityResultLauncher<I, O> = QueueingActivityResultLauncher<I, O>().apply {
            // Each result goes to the oldest waiting callback, and a result with no callback
            // waiting is dropped.
            launcher = caller.registerForActivityResult(contract) { result -> callbacks.removeFirstOrNull()?.invoke(result) }
        }
    }
}
