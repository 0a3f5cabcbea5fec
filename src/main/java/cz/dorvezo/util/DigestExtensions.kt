package cz.dorvezo.util

/**
 * @return the SHA-1 digest of this text's UTF-8 bytes, in lower-case hex
 */
fun String.digestSHA1ToHex(): String = digestSHA1ToHex(this)
