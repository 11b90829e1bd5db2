/*
 * Hashes a file with MD5 and returns the digest as hex text, or an empty string on any failure.
 */
package com.quadavio.gameupdate.utils

import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

object DecodeUtils {

    fun getFileMd5(filePath: String): String {
        try {
            val buffer = ByteArray(8192)
            var len = 0
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            val fis = FileInputStream(File(filePath))
            // Feeds only the len bytes that each read returned, so a short final chunk adds no
            // stale buffer bytes.
            while (fis.read(buffer).also { len = it } != -1) {
                digest.update(buffer, 0, len)
            }
            fis.close()
            val bigInt = BigInteger(1, digest.digest())
            return bigInt.toString(16)
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
