package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.JNI

/**
 * Status info for carrying status and related error message
 * [success] true if operation completed successfully else false
 * [errorCode] Error code received if [success] is false else '0'
 * [reason] Failure reason is available if  [success] is false else FailureReason#None
 * [message] : detail of how the operation failed
 */
data class StatusInfo @JNI constructor(
    val success: Boolean,
    val errorCode: String = "0",
    val message: String = "",
    val reason: FailureReason = FailureReason.None
)
