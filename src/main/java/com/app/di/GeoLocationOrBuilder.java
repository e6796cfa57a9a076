/*
 * Latitude and longitude readers shared by GeoLocation and its builder.
 */
package com.app.di;

import com.google.protobuf.MessageLiteOrBuilder;

public interface GeoLocationOrBuilder extends MessageLiteOrBuilder {
    double getPbLatitude();

    double getPbLongitude();
}
