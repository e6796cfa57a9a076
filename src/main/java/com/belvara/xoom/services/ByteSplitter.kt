package com.belvara.xoom.services

/**
 * Writes bytes as signed decimals, comma-joined, packetSize bytes per string.
 */
object ByteSplitter : (ByteArray, Int) -> List<String> {
    override fun invoke(bytes: ByteArray, packetSize: Int): List<String> {
        val result = mutableListOf<String>()
        val buffer = StringBuilder()
        var count = 0

        for (b in bytes) {
            // Bytes 1,2,3 with packetSize 2 give "1,2" and "3"; -1 is written as "-1".
            count++
            buffer.append(b)

            if (count != packetSize) {
                buffer.append(",")
            } else {
                result.add(buffer.toString())
                buffer.clear()
                count = 0
            }
        }

        if (buffer.isNotEmpty()) {
            // Drops the comma after the last byte of an unfilled packet.
            if (buffer.last().toString() == ",") {
                buffer.setLength(buffer.length - 1)
            }
            result.add(buffer.toString())
        }

        return result
    }
}
