package com.evrifen;

import com.e0.CipherGenerator;
import com.e0.CipherWaiter;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.Cipher;

/**
 * A class to read a stored encrypted log file and decrypt it into a byte array in memory.
 * The encrypted file itself is never modified on the filesystem.
 */
public class EncryptedFileReader {
    /**
     * Set to the length byte last read by readBytesWithLength; parseHeader adds it to the offset.
     */
    private byte fieldLength;
    private byte[] iv;
    private byte[] salt;
    private byte[] plainText;
    private final File file;
    private final String password;

    /**
     * Construct an EncryptedFileReader from a File
     * @param file The file to decrypt
     * @param password The password to decrypt with
     */
    public EncryptedFileReader(final File file, final String password) {
        this.file = file;
        this.password = password;
    }

    private static byte[] readFile(final File file) throws IOException {
        try (RandomAccessFile reader = new RandomAccessFile(file, "r")) {
            // Files over 500000 bytes are rejected before reading, so the int cast below cannot
            // overflow.
            if (reader.length() > 500000) {
                DiagnosticLogger.warn("EncryptedFileReader", "File is too large " + reader.length() + " vs limit 500000");
                throw new IOException("File too large");
            }

            int l = (int)reader.length();
            final byte src[] = new byte[l];
            reader.readFully(src);
            return src;
        }
    }

    private byte[] decrypt(final byte[] src, int offset) throws GeneralSecurityException {
        final CipherWaiter w = new CipherWaiter(new CipherGenerator());
        w.startWithParams(this.password, iv, salt, Cipher.DECRYPT_MODE);
        final Cipher c = w.awaitResult().getCipher();
        // Everything after the header is ciphertext, decrypted in one call; the result is cached
        // for parseRecords and later readDecrypted calls.
        this.plainText = c.doFinal(src, offset, src.length - offset);
        return this.plainText;
    }

    private byte readByte(byte[] r, int p) {
        return r[p];
    }

    /**
     * Reads one length byte, then that many bytes: length 16 at parse returns src[parse+1] to
     * src[parse+16]. A length byte above 127 is negative and makes the allocation throw.
     */
    private byte[] readBytesWithLength(final byte[] src, int parse) {
        final byte l = readByte(src, parse);
        this.fieldLength = l;
        final byte[] i = new byte[this.fieldLength];
        System.arraycopy(src, parse + 1, i, 0, this.fieldLength);
        return i;
    }

    /**
     * Read records from a decrypted file.
     * Call only after readDecrypted() has completed normally.
     * @return The list of parsed log events
     */
    public List<LogEvent> parseRecords() {
        // plainText is null until readDecrypted succeeds, so wrap throws NullPointerException
        // before that.
        final ByteBuffer decryptedData = ByteBuffer.wrap(this.plainText);
        return LogEvent.readAll(decryptedData);
    }

    /**
     * Decrypt an encrypted input file and return the results in memory.
     * @return A byte[] of decrypted data ready for reading
     * @throws IOException If the file could not be read
     * @throws GeneralSecurityException If the file could not be decrypted
     */
    public byte[] readDecrypted() throws IOException, GeneralSecurityException {
        // After one successful decryption the cached plaintext is returned without reading the
        // file again.
        if (this.plainText != null)
            return this.plainText;
        byte[] src = readFile(this.file);
        int parse = parseHeader(src);
        return decrypt(src, parse);
    }

    /**
     * Layout: 'c','a','m', a version byte, IV length and IV, salt length and salt, then four extra
     * bytes from version 2. Returns the ciphertext offset: version 2 with 16-byte IV and salt
     * gives 3+1+17+17+4 = 42.
     */
    private int parseHeader(final byte[] src) throws IOException {
        // First validate magic
        if (!hasMagicAt(src, 0)) {
            throw new IOException("Unexpected lack of magic numbers at start of file");
        }

        int parse = 3;
        byte version = readByte(src, parse++);

        // Get IV
        this.iv = readBytesWithLength(src, parse);
        parse += this.fieldLength + 1;

        // Get salt
        this.salt = readBytesWithLength(src, parse);
        parse += this.fieldLength + 1;

        if (version > 1) {
            parse += 4; // skip four more header bytes
        }
        return parse;
    }

    private boolean hasMagicAt(byte[] r, int p) {
        // A file shorter than three bytes throws ArrayIndexOutOfBoundsException here rather than
        // IOException.
        return r[p] == 'c' && r[p + 1] == 'a' && r[p + 2] == 'm';
    }

}
