package com.app.di;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.util.Collections;
import java.util.Map;

public final class Event extends GeneratedMessageLite<Event, Event.EventBuilder> implements EventOrBuilder {
    public static final int PBASSETS_FIELD_NUMBER = 8;
    public static final int PBLOCATION_FIELD_NUMBER = 1;
    private static final Event DEFAULT_INSTANCE = new Event();
    public static final int PBMAGNITUDE_FIELD_NUMBER = 5;
    public static final int PBMSG_FIELD_NUMBER = 7;
    public static final int PBSEVERITY_FIELD_NUMBER = 4;
    public static final int PBTIME_FIELD_NUMBER = 2;
    public static final int PBTITLE_FIELD_NUMBER = 6;
    public static final int PBTYPE_FIELD_NUMBER = 3;
    private static volatile Parser<Event> PARSER;
    private MapFieldLite<String, String> pbAssets_ = MapFieldLite.emptyMapField();
    private int bitField0_;
    private byte memoizedIsInitialized = 2;
    private GeoLocation pbLocation_;
    private double pbMagnitude_;
    private String pbMsg_ = "";
    private int pbSeverity_;
    private long pbTime_;
    private String pbTitle_ = "";
    private int pbType_;

    static {
        GeneratedMessageLite.registerDefaultInstance(Event.class, DEFAULT_INSTANCE);
    }

    private Event() {
    }

    private static final class AssetsDefaults {
        static final MapEntryLite<String, String> assetsEntryDefault = MapEntryLite.newDefaultInstance(WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
    }

    private void setPbLocation(GeoLocation value) {
        value.getClass();
        this.pbLocation_ = value;
        this.bitField0_ |= 1;
    }

    private void setPbTime(long value) {
        this.bitField0_ |= 2;
        this.pbTime_ = value;
    }

    private void setPbType(int value) {
        this.bitField0_ |= 4;
        this.pbType_ = value;
    }

    private void setPbSeverity(int value) {
        this.bitField0_ |= 8;
        this.pbSeverity_ = value;
    }

    private void setPbMagnitude(double value) {
        this.bitField0_ |= 16;
        this.pbMagnitude_ = value;
    }

    private void setPbTitle(String value) {
        value.getClass();
        this.bitField0_ |= 32;
        this.pbTitle_ = value;
    }

    private void setPbMsg(String value) {
        value.getClass();
        this.bitField0_ |= 64;
        this.pbMsg_ = value;
    }

    private MapFieldLite<String, String> internalGetPbAssets() {
        return this.pbAssets_;
    }

    private MapFieldLite<String, String> internalGetMutablePbAssets() {
        if (!this.pbAssets_.isMutable()) {
            this.pbAssets_ = this.pbAssets_.mutableCopy();
        }
        return this.pbAssets_;
    }

    @Override
    public GeoLocation getPbLocation() {
        GeoLocation geoLocation = this.pbLocation_;
        return geoLocation == null ? GeoLocation.getDefaultLocation() : geoLocation;
    }

    @Override
    public long getPbTime() {
        return this.pbTime_;
    }

    @Override
    public int getPbType() {
        return this.pbType_;
    }

    @Override
    public int getPbSeverity() {
        return this.pbSeverity_;
    }

    @Override
    public double getPbMagnitude() {
        return this.pbMagnitude_;
    }

    @Override
    public String getPbTitle() {
        return this.pbTitle_;
    }

    @Override
    public String getPbMsg() {
        return this.pbMsg_;
    }

    @Override
    public Map<String, String> getAssetsMap() {
        return Collections.unmodifiableMap(internalGetPbAssets());
    }

    private Map<String, String> getMutablePbAssetsMap() {
        return internalGetMutablePbAssets();
    }

    public static EventBuilder newBuilder() {
        return (EventBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class EventBuilder extends GeneratedMessageLite.Builder<Event, EventBuilder> implements EventOrBuilder {
        private EventBuilder() {
            super(Event.DEFAULT_INSTANCE);
        }

        public EventBuilder setPbLocation(GeoLocation value) {
            copyOnWrite();
            ((Event) this.instance).setPbLocation(value);
            return this;
        }

        public EventBuilder setPbTime(long value) {
            copyOnWrite();
            ((Event) this.instance).setPbTime(value);
            return this;
        }

        public EventBuilder setPbType(int value) {
            copyOnWrite();
            ((Event) this.instance).setPbType(value);
            return this;
        }

        public EventBuilder setPbSeverity(int value) {
            copyOnWrite();
            ((Event) this.instance).setPbSeverity(value);
            return this;
        }

        public EventBuilder setPbMagnitude(double value) {
            copyOnWrite();
            ((Event) this.instance).setPbMagnitude(value);
            return this;
        }

        public EventBuilder setPbTitle(String value) {
            copyOnWrite();
            ((Event) this.instance).setPbTitle(value);
            return this;
        }

        public EventBuilder setPbMsg(String value) {
            copyOnWrite();
            ((Event) this.instance).setPbMsg(value);
            return this;
        }

        @Override
        public Map<String, String> getAssetsMap() {
            return Collections.unmodifiableMap(((Event) this.instance).getAssetsMap());
        }

        public EventBuilder putAllPbAssets(Map<String, String> values) {
            copyOnWrite();
            ((Event) this.instance).getMutablePbAssetsMap().putAll(values);
            return this;
        }

        @Override
        public GeoLocation getPbLocation() {
            return ((Event) this.instance).getPbLocation();
        }

        @Override
        public long getPbTime() {
            return ((Event) this.instance).getPbTime();
        }

        @Override
        public int getPbType() {
            return ((Event) this.instance).getPbType();
        }

        @Override
        public int getPbSeverity() {
            return ((Event) this.instance).getPbSeverity();
        }

        @Override
        public double getPbMagnitude() {
            return ((Event) this.instance).getPbMagnitude();
        }

        @Override
        public String getPbTitle() {
            return ((Event) this.instance).getPbTitle();
        }

        @Override
        public String getPbMsg() {
            return ((Event) this.instance).getPbMsg();
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new Event();
            case NEW_BUILDER:
                return new EventBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "pbLocation_", "pbTime_", "pbType_", "pbSeverity_", "pbMagnitude_", "pbTitle_", "pbMsg_", "pbAssets_", AssetsDefaults.assetsEntryDefault};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\b\0\u0001\u0001\b\b\u0001\0\u0007\u0001\u1509\0\u0002\u1502\u0001\u0003\u1504\u0002\u0004\u1504\u0003\u0005\u1500\u0004\u0006\u1508\u0005\u0007\u1508\u0006\b2", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<Event> parser = PARSER;
                if (parser == null) {
                    synchronized (Event.class) {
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
