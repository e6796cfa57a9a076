package com.app.di;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.util.List;

public final class RecordBatch extends
        GeneratedMessageLite<RecordBatch,
                RecordBatch.RecordBatchBuilder> implements
        MessageLiteOrBuilder {
    public static final int DATA_FIELD_NUMBER = 1;

    private static final RecordBatch DEFAULT_INSTANCE;

    private static volatile Parser<RecordBatch> PARSER;
    private Internal.ProtobufList<GeoLocation> data_;

    static {
        DEFAULT_INSTANCE = new RecordBatch();
        GeneratedMessageLite.registerDefaultInstance(RecordBatch.class,
                DEFAULT_INSTANCE);
    }

    private byte memoizedIsInitialized = 2;

    {
        data_ = emptyProtobufList();
    }

    private RecordBatch() {
    }

    private void addAllData(Iterable<? extends GeoLocation> values) {
        ensureMutableData();
        AbstractMessageLite.addAll(values, data_);
    }

    public static RecordBatchBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0,
            Object
                    arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new RecordBatch();
            }
            case NEW_BUILDER: {
                return new RecordBatchBuilder();
            }
            case BUILD_MESSAGE_INFO:
                Object[] objects = new Object[] {"data_", GeoLocation.class};
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\u0001\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0001\u0001\u041b",
                        objects);
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<RecordBatch> parser = PARSER;
                if (parser == null) {
                    synchronized (RecordBatch.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED:
                return memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED: {
                memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }

    private void ensureMutableData() {
        Internal.ProtobufList<GeoLocation> tmp = data_;
        if (!tmp.isModifiable()) {
            data_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    public static RecordBatch parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public List<? extends GeoLocationOrBuilder> getDataList() {
        return this.data_;
    }

    public static final class RecordBatchBuilder extends GeneratedMessageLite.Builder<RecordBatch,
            RecordBatchBuilder> implements MessageLiteOrBuilder {
        private RecordBatchBuilder() {
            super(DEFAULT_INSTANCE);
        }

        public RecordBatchBuilder addAllData(Iterable<? extends GeoLocation> values) {
            copyOnWrite();
            instance.addAllData(values);
            return this;
        }
    }

}
