package cz.dorvezo.util

import java.security.MessageDigest

/**
 * @return the SHA-1 digest of the text's UTF-8 bytes, in lower-case hex
 */
fun digestSHA1ToHex(input: String): String =
    MessageDigest.getInstance("SHA-1").digest(input.toByteArray()).joinToString("") { "%02x".format(it) }
