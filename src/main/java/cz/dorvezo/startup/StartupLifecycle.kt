package cz.dorvezo.startup

/**
 * The startup state of a process. States only go up.
 */
interface StartupLifecycle {
    val currentState: State

    enum class State {
        /** Only the Embryo object exists. */
        Created,

        /** Logging, context and resources are up. */
        Base,

        /** The SDK services are running. */
        SDK,

        /** The application services are running: the app's screens can be shown. */
        GUI;

        fun isAtLeast(other: State): Boolean = ordinal >= other.ordinal
    }
}
