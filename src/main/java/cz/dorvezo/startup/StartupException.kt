/*
 * Reports a failed or unreachable startup upgrade, keeping its cause.
 */
package cz.dorvezo.startup

class StartupException(message: String, cause: Throwable? = null) : Exception(message, cause)
