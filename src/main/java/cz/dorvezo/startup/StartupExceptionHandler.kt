package cz.dorvezo.startup

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.widget.TextView
import cz.dorvezo.ali.Log
import cz.dorvezo.cloudsoftphone.R

/**
 * Reports a startup failure: the screen that shows it, in a process of its own.
 */
class StartupExceptionHandler : Activity() {

    companion object {
        private val LOG = Log(StartupExceptionHandler::class.java)

        private const val PROCESS_SUFFIX = ":startup_error"

        const val EXTRA_ERROR = "error"

        /**
         * @return whether this is the process that shows startup failures
         */
        @JvmStatic
        fun isStartupExceptionHandler(context: Context): Boolean {
            val pid = Process.myPid()
            return context.getSystemService(ActivityManager::class.java).runningAppProcesses
                ?.any { it.pid == pid && it.processName.endsWith(PROCESS_SUFFIX) } == true
        }

        /**
         * Logs the failure and shows it on the startup failure screen.
         *
         * @param where what was being done when it failed
         */
        @JvmStatic
        fun onStartupException(context: Context, e: Throwable, where: String) {
            LOG.error("$where: $e")
            context.startActivity(Intent(context, StartupExceptionHandler::class.java)
                .putExtra(EXTRA_ERROR, "$where: $e")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = getString(R.string.startup_failed, intent.getStringExtra(EXTRA_ERROR)) })
    }
}
