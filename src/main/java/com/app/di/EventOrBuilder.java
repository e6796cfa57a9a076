/*
 * Read accessors that both Event and its builder implement, so fields read the same from either.
 */
package com.app.di;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Map;

public interface EventOrBuilder extends MessageLiteOrBuilder {
    Map<String, String> getAssetsMap();

    GeoLocation getPbLocation();

    double getPbMagnitude();

    String getPbMsg();

    int getPbSeverity();

    long getPbTime();

    String getPbTitle();

    int getPbType();
}
