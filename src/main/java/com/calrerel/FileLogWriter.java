/*
 * Writes log text to a file through a CipherStreamWriter, which receives each chunk of bytes along
 * with the file stream. The constructor opens the file and then calls initialize and prepare. Each
 * write turns characters into bytes and passes them on as a chunk. close calls finish, flushes and
 * then closes the stream.
 */
package com.calrerel;

import com.lorlano.CipherStreamWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;

public class FileLogWriter extends Writer {

    FileOutputStream fileStream;
    CipherStreamWriter recordWriter = new CipherStreamWriter();

    /**
     * The file is opened, which truncates any existing content, before prepare writes into it.
     */
    public FileLogWriter(File file) throws IOException {
        super();
        fileStream = new FileOutputStream(file);
        recordWriter.initialize();
        recordWriter.prepare(fileStream);
    }

    public void writeBytes(byte[] buf) throws IOException {
        recordWriter.writeChunk(fileStream, buf);
    }

    @Override
    public void close() throws IOException {
        try {
            recordWriter.finish(fileStream);
            flush();
        } finally {
            // The stream is closed even if finish or flush throws.
            fileStream.close();
        }
    }

    @Override
    public void flush() throws IOException {
        fileStream.flush();
    }

    @Override
    public void write(char[] cbuf) throws IOException {
        write(cbuf, 0, cbuf.length);
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        byte[] bufToWrite = new byte[len];
        for (int i = 0; i < len; i++) {
            // Keeps only the low 8 bits of each char, so only characters up to 255 are written
            // exactly.
            byte bite = (byte) cbuf[off + i];
            bufToWrite[i] = bite;
        }
        recordWriter.writeChunk(fileStream, bufToWrite);
    }

    @Override
    public void write(String s) throws IOException {
        char[] charArr = s.toCharArray();
        write(charArr);
    }
}
