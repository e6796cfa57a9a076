/*
 * Encrypts a binary log stream. initialize gets a random key and IV from StreamCipherFactory,
 * wraps both with RsaEncryptor into keyData, and keeps the cipher. prepare writes a two-byte
 * header and that wrapped key, calling initialize first if needed, then drops keyData. Each
 * writeChunk moves the same cipher state forward, so chunks must follow prepare in file order.
 * finish clears both fields.
 */
package com.lorlano;

import android.util.Log;

import com.e0.RsaEncryptor;
import com.e0.StreamCipherFactory;
import com.calrerel.BinaryLogSink;

import java.io.FileOutputStream;
import java.io.IOException;

import org.bouncycastle.crypto.StreamCipher;

public class CipherStreamWriter implements BinaryLogSink {

    private StreamCipher streamCipher = null;
    private byte[] keyData = null;

    @Override
    public void initialize() throws IOException {
        StreamCipherFactory scf = new StreamCipherFactory();
        try {
            scf.generateRandom();
        } catch (Exception e) {
            Log.e("CCLE", "CCCGC failed", e);
            // A failed key generation is rethrown as IOException, which is the only exception that
            // initialize and prepare declare.
            throw new IOException("CCCGC failed", e);
        }
        final byte[] rawkey = scf.takeKey();
        keyData = RsaEncryptor.encryptParams(rawkey, scf.getIv());
        streamCipher = scf.getCipher();
    }

    @Override
    public void prepare(FileOutputStream outputStream) throws IOException {
        if (streamCipher == null || keyData == null) {
            initialize();
        }
        // Two header bytes followed by the encrypted key data
        outputStream.write(2);
        outputStream.write(2);
        outputStream.write(keyData);
        // Don't need this data anymore - don't retain in memory
        keyData = null;
    }

    @Override
    public boolean writeChunk(FileOutputStream outputStream, byte[] plainbytes) throws IOException {
        final byte[] cipherbytes = new byte[plainbytes.length];
        if(streamCipher != null) {
            // cipherbytes is sized to the input, and only the returned length is written out.
            int length = streamCipher.processBytes(plainbytes, 0, plainbytes.length, cipherbytes, 0);
            outputStream.write(cipherbytes, 0, length);
            return true;
        }
        else {
            // This branch is reached when initialize never ran or finish has already cleared the
            // cipher; nothing is written.
            Log.w("CCLE", "Saw null stream cipher - this should never happen!");
            return false;
        }
    }

    @Override
    public void finish(FileOutputStream outputStream) {
        keyData = null;
        streamCipher = null;
    }
}
