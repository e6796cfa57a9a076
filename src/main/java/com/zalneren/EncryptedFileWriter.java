package com.zalneren;

import com.selvarel.CipherSource;
import com.symeria.DiagnosticLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Encrypted File writer class, the intended usage is
 *
 * while(data to write)
 * {
 *     myWriter.append(bytes);
 * }
 * try { myWriter.finish(); } catch(Exception e) { // Something went wrong }
 *
 */
public class EncryptedFileWriter {

    /**
     * Encryption methods and parameters
     */
    private final Cipher cipher;

    /**
     * String salt data
     */
    private final byte[] salt;

    /**
     * IV salt data
     */
    private final byte[] iv;

    /**
     * Version of the encrypted file format
     */
    private final byte version;

    /**
     * Any added messages
     */
    private final ByteArrayOutputStream buffer;

    /**
     * The file to write
     */
    private final FileOutputStream output;

    /**
     * @param splitName The file to write
     * @param cipherSrc The encryption parameters
     * @throws IOException
     */
    public EncryptedFileWriter(File splitName, CipherSource cipherSrc) throws IOException {
        // Format version 1, which carries no plaintext length field.
        this(new FileOutputStream(splitName), cipherSrc, (byte) 1);
    }

    /**
     * Encrypts the buffered data, writes it to the file and
     * returns the checksum of the data written to the file
     *
     * No more appends should now be made to the writer instance
     *
     * @return The checksum of the data written to disk
     * @throws IOException
     */
    public String writeAndChecksum() throws IOException {
        // Encrypt the data
        try {

            byte[] plainData = buffer.toByteArray();
            int plainDataLength = plainData.length;
            byte[] enc;
            try {
                // Cipher errors are rethrown as IOException, so callers handle one exception type.
                enc = cipher.doFinal(plainData);
            } catch (IllegalBlockSizeException ex) {
                throw new IOException(ex);
            } catch (BadPaddingException ex) {
                throw new IOException(ex);
            }

            // Encode the parameters into the body
            byte[] complete;
            // Body after the 4-byte header: iv length, iv, salt length, salt, then the plaintext
            // length for version 2 only, then the ciphertext. Each length byte keeps only the low
            // 8 bits, so iv and salt must be at most 255 bytes.
            try (ByteArrayOutputStream bp = new ByteArrayOutputStream()) {
                bp.write(iv.length);
                bp.write(iv, 0, iv.length);
                bp.write(salt.length);
                bp.write(salt, 0, salt.length);

                if (version == 2) {
                    // Big-endian four bytes. For example, 300 plaintext bytes are written as 00 00
                    // 01 2C.
                    byte[] plainDataLengthInBytes = ByteBuffer.allocate(4).putInt(plainDataLength).array();
                    bp.write(plainDataLengthInBytes, 0, plainDataLengthInBytes.length);
                }

                bp.write(enc, 0, enc.length);
                complete = bp.toByteArray();
            }

            // Write a "magic string" for identification purposes
            output.write(new byte[] { 0x63, 0x61, 0x6d, version });

            // Write the rest of the data
            output.write(complete, 0, complete.length);
            output.flush();

            // The checksum covers the body only, not the 4-byte header written before it.
            CRC32 crc32 = new CRC32();
            try (CheckedInputStream inputStream = new CheckedInputStream(new ByteArrayInputStream(complete), crc32)) {
                // CheckedInputStreams use an internal buffer as they are intended to be read a little at a time
                // Here we just throw it away as we know the data is what we want to stream
                byte[] byteBuffer = new byte[1024];
                while (inputStream.read(byteBuffer) >= 0) {
                    if (Thread.currentThread().isInterrupted()) continue;
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        DiagnosticLogger.error("EncryptedFileWriter", "Interrupted while sleeping", e);
                        Thread.currentThread().interrupt();
                    }
                }

                // Calculate the checksum
                return Long.toHexString(inputStream.getChecksum().getValue());
            }
        } finally {
            // Both streams are closed even when writing fails, so an instance can write only once.
            if (output != null) {
                output.close();
            }
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    public String finish() throws IOException {
        flushBuffer();
        return writeAndChecksum();
    }

    /**
     * @param out The file to write
     * @param securityParams The encryption parameters
     * @param messageVersion The version of the file format to write
     * @throws IOException
     */
    public EncryptedFileWriter(FileOutputStream out, CipherSource securityParams, byte messageVersion) throws IOException {
        this.version = messageVersion;
        cipher = securityParams.getCipher();
        salt = securityParams.getSaltBytes();
        iv = securityParams.getIvBytes();
        buffer = new ByteArrayOutputStream();
        output = out;
    }

    /**
     * Flushes the in-memory buffer
     *
     * @throws IOException
     */
    public void flushBuffer() throws IOException {
        OutputStream buffer = this.buffer;
        if (buffer != null) {
            // Flushing a ByteArrayOutputStream leaves its contents untouched; the data stays
            // buffered until writeAndChecksum.
            buffer.flush();
        }
    }

    /**
     * Appends the provided data to the buffer
     *
     * @param b The byte array to add
     * @throws IOException
     */
    public void append(byte[] b) throws IOException {
        buffer.write(b, 0, b.length);
    }
}
