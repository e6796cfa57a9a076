/*
 * Wraps an EncryptedFileWriter for one log file. open creates the file and writer once. write
 * serializes each LogEvent, appends it and flushes it. readAndClose finishes the writer, returns
 * its result and resets all state. Every public method locks the instance, so open, write and
 * close never interleave, and writes made while the log is closed are dropped silently.
 */
package com.evrifen;

import com.selvarel.CipherSource;
import com.cydevel.LogEvent;
import com.symeria.DiagnosticLogger;
import com.zalneren.EncryptedFileWriter;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

/*
 * This is a log file, it can be opened (write mode) and read back when closed
 */
public class LogFile {
    private File file;
    /**
     * Null whenever the log is closed; open sets it and close clears it.
     */
    private volatile EncryptedFileWriter writer;
    private Date created;
    private boolean open = false;

    /*
     * open the file for writing; does nothing if already open
     */
    public synchronized void open(final File dir, final String inputFileName, CipherSource source) throws IOException, InvalidKeyException, InvalidParameterSpecException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException, LogFileException {
        // A repeated open while already open keeps the first file and writer and ignores the new
        // directory, name and cipher source.
        if (!open) {
            DiagnosticLogger.verbose("LogFile", "LogFile()");
            created = new Date();
            file = new File(dir, inputFileName);
            DiagnosticLogger.verbose("LogFile", "new EncryptedFileWriter");
            writer = new EncryptedFileWriter(file, source);
            DiagnosticLogger.verbose("LogFile", "LogFile() - done");
            open = true;
        }
    }

    public synchronized Date getCreatedDate() throws IOException {
        if (!open) {
            // close clears the date, so asking for it on a closed log fails here with an unchecked
            // exception.
            throw new RuntimeException("log file is dead");
        }

        return created;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    //close but don't return the filebuffer (not expecting to read)
    public synchronized void close() {
        created = null;
        file = null;
        writer = null;
        open = false;
    }

    public synchronized void  write(final LogEvent event) throws IOException, LogFileException {
        if (open) {
            writeBytes(event.serialize());
        }
    }

    public synchronized String readAndClose() throws IOException {
        String results = "";

        if (writer != null) {
            // The returned string is whatever finish reports; if the log was never opened, an
            // error is logged and an empty string is returned.
            results = writer.finish();
        } else {
            DiagnosticLogger.error("LogFile", "fileWriter null");
        }

        close();
        return results;
    }

    private synchronized void writeBytes(final byte[] bytes) throws IOException {
        writer.append(bytes);
        writer.flushBuffer();
    }

}
