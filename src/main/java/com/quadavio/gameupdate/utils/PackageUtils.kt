/*
 * Gathers package details through PackageManager: metadata values, APK paths and a SHA-256
 * fingerprint of the running app's first signature, plus dotted version comparison. Lookups catch
 * exceptions, log them through LogHelper and return an empty string instead of failing.
 */
package com.quadavio.gameupdate.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import com.quadavio.gameupdate.core.GameUpdateGlobalContext
import java.security.MessageDigest

object PackageUtils {

    fun getSdkRequestSource(): String {
        // Labels requests by whether the host application's package name matches one fixed package
        // name.
        return if (GameUpdateGlobalContext.application.packageName == "com.quadavio.skland") {
            "skland"
        } else {
            "game"
        }
    }

    fun getPackageVersion(context: Context, pkgName: String): String {
        // Reads the hgUpdateVersion metadata entry, so the result follows getPackageMetadata's
        // rules for missing entries and failures.
        return getPackageMetadata(context, pkgName, "hgUpdateVersion")
    }

    // 按数字逐段比较版本号（"10.0" > "9.0"），返回负数、0 或正数
    fun compareVersion(version1: String, version2: String): Int {
        val parts1 = version1.split(".")
        val parts2 = version2.split(".")
        // Missing or non-numeric segments count as 0, so "1.0" equals "1", and "1.2" against
        // "1.10" compares 2 with 10, giving a negative result.
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val part1 = parts1.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
            val part2 = parts2.getOrNull(i)?.trim()?.toLongOrNull() ?: 0L
            if (part1 != part2) {
                return part1.compareTo(part2)
            }
        }
        return 0
    }

    fun getSignatureString(context: Context): String {
        val packageName: String = context.packageName
        try {
            val packageInfo: PackageInfo =
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            val signatures: Array<out Signature> = packageInfo.signatures!!
            //只取第一个签名
            if (signatures.isEmpty()) {
                return ""
            }
            // Only signatures[0] is hashed; the digest becomes uppercase hex with two digits per
            // byte.
            val digest: ByteArray = MessageDigest.getInstance("SHA256").digest(signatures[0].toByteArray())
            return byteArray2HexString(digest)
        } catch (e: Exception) {
            LogHelper.e("getSignatureString exception: ${e.stackTraceToString()}")
            return ""
        }
    }

    private fun byteArray2HexString(byteArray: ByteArray): String {
        val stringBuilder = StringBuilder()
        for (byte in byteArray) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather than
            // a sign-extended value; a single digit such as "a" gets a leading zero.
            val hex = Integer.toHexString(byte.toInt() and 0xFF)
            if (hex.length == 1) {
                stringBuilder.append("0").append(hex)
            } else {
                stringBuilder.append(hex)
            }
        }
        return stringBuilder.toString().uppercase()
    }

    fun getPackageMetadata(context: Context, pkgName: String, key: String): String {
        return try {
            val manager = context.packageManager
            val info = manager.getApplicationInfo(
                pkgName,
                PackageManager.GET_META_DATA
            )
            val metaData = info.metaData
            if (metaData != null) {
                // A missing key yields "null"
                val value: Any? = metaData.get(key)
                // Non-string values are turned into text with toString, so an integer metadata
                // entry comes back as its decimal digits.
                value.toString()
            } else {
                ""
            }
        } catch (e: Exception) {
            LogHelper.e("getPackageMetadata $pkgName exception: ${e.stackTraceToString()}")
            ""
        }
    }

    fun getLocalApkPath(context: Context, pkgName: String): String {
        try {
            val packageInfo =
                GameUpdateGlobalContext.application.packageManager.getApplicationInfo(
                    pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES
                )
            // publicSourceDir is the path of the package's publicly readable APK file; a failed
            // lookup yields an empty string instead.
            return packageInfo.publicSourceDir
        } catch (e: Exception) {
            LogHelper.e("getLocalApkPath $pkgName exception: ${e.stackTraceToString()}")
            return ""
        }
    }
}
