package com.app.di;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class GeoLocation extends GeneratedMessageLite<GeoLocation, GeoLocation.GeoLocationBuilder> implements GeoLocationOrBuilder {
    private static final GeoLocation DEFAULT_INSTANCE = new GeoLocation();
    public static final int LATITUDE_FIELD_NUMBER = 1;
    public static final int LONGITUDE_FIELD_NUMBER = 2;
    private static volatile Parser<GeoLocation> PARSER;
    private int bitField0_;
    private byte memoizedIsInitialized = 2;
    private double latitude_;
    private double longitude_;

    static {
        GeneratedMessageLite.registerDefaultInstance(GeoLocation.class, DEFAULT_INSTANCE);
    }

    private GeoLocation() {
    }

    private void setPbLatitude(double value) {
        this.bitField0_ |= 1;
        this.latitude_ = value;
    }

    private void setPbLongitude(double value) {
        this.bitField0_ |= 2;
        this.longitude_ = value;
    }

    @Override
    public double getPbLatitude() {
        return this.latitude_;
    }

    @Override
    public double getPbLongitude() {
        return this.longitude_;
    }

    public static GeoLocation getDefaultLocation() {
        return DEFAULT_INSTANCE;
    }

    public static GeoLocationBuilder newBuilder() {
        return (GeoLocationBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class GeoLocationBuilder extends GeneratedMessageLite.Builder<GeoLocation, GeoLocationBuilder> implements GeoLocationOrBuilder {
        private GeoLocationBuilder() {
            super(GeoLocation.DEFAULT_INSTANCE);
        }

        public GeoLocationBuilder setPbLatitude(double value) {
            copyOnWrite();
            ((GeoLocation) this.instance).setPbLatitude(value);
            return this;
        }

        public GeoLocationBuilder setPbLongitude(double value) {
            copyOnWrite();
            ((GeoLocation) this.instance).setPbLongitude(value);
            return this;
        }

        @Override
        public double getPbLatitude() {
            return ((GeoLocation) this.instance).getPbLatitude();
        }

        @Override
        public double getPbLongitude() {
            return ((GeoLocation) this.instance).getPbLongitude();
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new GeoLocation();
            case NEW_BUILDER:
                return new GeoLocationBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "latitude_", "longitude_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\0\u0001\u0001\u0002\u0002\0\0\u0002\u0001\u1500\0\u0002\u1500\u0001", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<GeoLocation> parser = PARSER;
                if (parser == null) {
                    synchronized (GeoLocation.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf(this.memoizedIsInitialized);
            case SET_MEMOIZED_IS_INITIALIZED:
                this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
