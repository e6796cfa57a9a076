/*
 * Passes log chunks through without encryption: writeChunk writes each array whole and reports
 * success, while prepare, initialize and finish do nothing, so no header precedes the data.
 */
package com.lorlano;

import com.calrerel.BinaryLogSink;

import java.io.FileOutputStream;
import java.io.IOException;

public class PlainStreamWriter implements BinaryLogSink {

    @Override
    public void prepare(FileOutputStream fos) {
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean writeChunk(FileOutputStream fos, byte[] data) throws IOException {
        fos.write(data);
        return true;
    }

    @Override
    public void finish(FileOutputStream fos) {
    }

}
