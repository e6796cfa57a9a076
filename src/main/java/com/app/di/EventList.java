package com.app.di;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class EventList extends GeneratedMessageLite<EventList, EventList.EventListBuilder> implements MessageLiteOrBuilder {
    public static final int DATA_FIELD_NUMBER = 1;
    private static final EventList DEFAULT_INSTANCE = new EventList();
    private static volatile Parser<EventList> PARSER;
    private Internal.ProtobufList<Event> data_ = GeneratedMessageLite.emptyProtobufList();
    private byte memoizedIsInitialized = 2;

    static {
        GeneratedMessageLite.registerDefaultInstance(EventList.class, DEFAULT_INSTANCE);
    }

    private EventList() {
    }

    private void addAllData(Iterable<? extends Event> values) {
        ensureDataIsMutable();
        AbstractMessageLite.addAll(values, this.data_);
    }

    private void ensureDataIsMutable() {
        Internal.ProtobufList<Event> tmp = this.data_;
        if (!tmp.isModifiable()) {
            this.data_ = GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public List<? extends EventOrBuilder> getDataList() {
        return this.data_;
    }

    public static EventList parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventListBuilder newBuilder() {
        return (EventListBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static final class EventListBuilder extends GeneratedMessageLite.Builder<EventList, EventListBuilder> implements MessageLiteOrBuilder {
        private EventListBuilder() {
            super(EventList.DEFAULT_INSTANCE);
        }

        public EventListBuilder addAllData(Iterable<? extends Event> values) {
            copyOnWrite();
            ((EventList) this.instance).addAllData(values);
            return this;
        }
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new EventList();
            case NEW_BUILDER:
                return new EventListBuilder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"data_", Event.class};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\0\0\u0001\u0001\u0001\0\u0001\u0001\u0001\u041b", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<EventList> parser = PARSER;
                if (parser == null) {
                    synchronized (EventList.class) {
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
