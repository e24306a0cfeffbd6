package com.peltavia.tube.helper

/**
 * The watch-history cipher under the name the history upload uses (see CryptoHelper).
 */
object CryptoUtils {
    @JvmStatic
    fun decrypt(key: String, data: String): String = CryptoHelper.decrypt(key, data)

    @JvmStatic
    fun encrypt(key: String, iv: String, text: String): String = CryptoHelper.encrypt(key, iv, text)
}
