package com.belvara.xoom.services

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream

object FileBytesReader : (String) -> ByteArray {
    override fun invoke(filePath: String): ByteArray {
        // Reads the whole file into memory.
        val inputStream = BufferedInputStream(FileInputStream(filePath))
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var bytesRead: Int

        // Copies up to 1024 bytes per read until end of stream.
        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead)
        }

        return byteArrayOutputStream.toByteArray()
    }
}
