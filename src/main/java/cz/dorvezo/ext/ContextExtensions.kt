package cz.dorvezo.ext

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import java.util.UUID

/**
 * @return a caller that registers with the result registry of this context's activity at any time of the
 * activity's life (not only before it starts)
 * @throws IllegalStateException if this is not an activity's context
 */
fun Context.asActivityResultCaller(): ActivityResultCaller {
    var context: Context = this
    while (context !is ComponentActivity) {
        context = (context as? ContextWrapper)?.baseContext ?: throw IllegalStateException("Not an activity context: $this")
    }
    val activityRegistry = context.activityResultRegistry
    return object : ActivityResultCaller {
        override fun <I, O> registerForActivityResult(
            contract: ActivityResultContract<I, O>,
            callback: ActivityResultCallback<O>,
        ): ActivityResultLauncher<I> = registerForActivityResult(contract, activityRegistry, callback)

        override fun <I, O> registerForActivityResult(
            contract: ActivityResultContract<I, O>,
            registry: ActivityResultRegistry,
            callback: ActivityResultCallback<O>,
        ): ActivityResultLauncher<I> = registry.register(UUID.randomUUID().toString(), contract, callback)
    }
}
