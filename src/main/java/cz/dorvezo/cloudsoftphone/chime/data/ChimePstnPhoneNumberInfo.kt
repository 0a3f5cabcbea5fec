package cz.dorvezo.cloudsoftphone.chime.data

/**
 * A dial-in (PSTN) number of the meetings, with its description (e.g. the country).
 */
data class ChimePstnPhoneNumberInfo(
    val phoneNumber: String,
    val description: String
)
