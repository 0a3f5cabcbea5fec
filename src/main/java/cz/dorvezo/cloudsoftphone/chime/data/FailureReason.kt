package cz.dorvezo.cloudsoftphone.chime.data

/**
 * Why an operation of the Chime cloud failed.
 */
enum class FailureReason {
    None,
    NotFound
}
