/*
 * Computes an MD5 checksum of a journey part's file and hands the file and checksum to a
 * subclass's uploadWithCrc, which does the transfer. upload returns false without calling the
 * subclass when the core's analyticsId is null or the checksum could not be computed.
 */
package com.zallario

import com.app.model.Journey
import com.app.model.JourneyPart
import com.common.FileUtil
import com.symeria.DiagnosticLogger
import com.drarorio.core.TelematicsCore
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * The Uploader takes a <code>File</code> object and uploads it together with its MD5 checksum.
 */
abstract class Uploader {

    suspend fun upload(core: TelematicsCore,
               journey: Journey,
               part: JourneyPart,
               file: File): Boolean {

        // The checksum is computed before the analyticsId check, so the file is read even when the
        // upload will be refused.
        val crc = computeCrc(file)

        if (core.analyticsId == null) {
            DiagnosticLogger.error(TAG, "Imei is null")

        } else if (crc.isNotEmpty()) {
            return uploadWithCrc(core, journey, part, file, crc)
        } else {
            DiagnosticLogger.error(TAG, "CRC calculation failed")
        }
        return false
    }

    protected abstract suspend fun uploadWithCrc(core: TelematicsCore,
                                      journey: Journey,
                                      part: JourneyPart,
                                      file: File,
                                      crc: String): Boolean

    private fun computeCrc(file: File): String {

        try {
            val digest = MessageDigest.getInstance("MD5")
            val fileSize = file.length().toInt()

            // Catches files longer than Int.MAX_VALUE: for example, 3,000,000,000 bytes turns
            // negative as an Int, the comparison fails, and the IOException leads to an empty
            // result.
            if (fileSize.toLong() != file.length()) {
                throw IOException("File too large.")
            }

            // The whole file is held in memory in one buffer sized to its length.
            val buffer = ByteArray(fileSize)
            val inStream = BufferedInputStream(FileInputStream(file))

            try {
                inStream.read(buffer, 0, buffer.size)
            } finally {
                FileUtil.closeQuietly(inStream)
            }

            digest.update(buffer, 0, buffer.size)

            // Hex from BigInteger, so leading zero digits are dropped: a digest that starts with
            // byte 0x0a gives a string that starts with "a".
            return BigInteger(1, digest.digest()).toString(16)
        } catch (e: NoSuchAlgorithmException) {
            DiagnosticLogger.error(TAG, "CRC ex: ${e.message}")
        } catch (e: IOException) {
            DiagnosticLogger.error(TAG, "CRC ex: ${e.message}")
        }

        // An empty string signals failure, and upload checks for it.
        return ""
    }

    companion object {
        private const val TAG = "Uploader"
    }
}
