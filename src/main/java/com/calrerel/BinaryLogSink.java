package com.calrerel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Call order: initialize, prepare, writeChunk any number of times, then finish, all on the same
 * stream. FileLogWriter follows this order.
 */
public interface BinaryLogSink {

    /** Set up all resources for writing */
    void initialize() throws IOException;

    /** Prepare for writing (e.g. write headers) */
    void prepare(FileOutputStream writer) throws IOException;

    /**
     * Write a future chunk of data to the file stream
     * @param writer the file to write to
     * @param bufToWrite some bytes to write to the file
     * @return true if the record was written successfully
     */
    boolean writeChunk(FileOutputStream writer, byte[] bufToWrite) throws IOException;

    /** Prepare for ending a file (e.g. write footers) */
    void finish(FileOutputStream writer) throws IOException;
}
