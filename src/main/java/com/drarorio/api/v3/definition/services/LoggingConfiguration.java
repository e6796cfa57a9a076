/*
 * Holds a logging configuration record (a log level, four durations and two booleans) and converts
 * it to and from Thrift protocols. read and write look up a scheme factory in a static map, keyed
 * by the scheme class the protocol reports. The standard scheme writes tagged fields and checks
 * required ones after reading. The tuple scheme writes the five required values by position, then
 * a two-bit mask for the two optional durations. Presence of the six primitive fields is tracked
 * in a one-byte bitfield, while logLevel counts as present when non-null; equals, hashCode,
 * compareTo and toString all consult these flags for the optional durations.
 */
package com.drarorio.api.v3.definition.services;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class LoggingConfiguration extends com.drarorio.api.v3.definition.ReflectiveStruct<LoggingConfiguration, LoggingConfiguration._Fields> implements TBase<LoggingConfiguration, LoggingConfiguration._Fields>, Serializable, Cloneable, Comparable<LoggingConfiguration> {
    /**
     * Struct descriptor handed to writeStructBegin by the standard scheme.
     */
    private static final TStruct STRUCT_DESC = new TStruct("LoggingConfiguration");
    /**
     * Each descriptor pairs a wire name with a Thrift type code and field id; the codes here (8
     * for i32, 10 for i64, 2 for bool) must match the checks in StandardSchemeImpl.read, or an
     * incoming field is skipped as mistyped.
     */
    private static final TField LOG_LEVEL_FIELD_DESC = new TField("logLevel", (byte) 8, (short) 1);
    private static final TField UPLOAD_CADENCE_FIELD_DESC = new TField("uploadCadence", (byte) 10, (short) 2);
    private static final TField RESPECT_WIFI_CONFIGURATION_FIELD_DESC = new TField("respectWifiConfiguration", (byte) 2, (short) 3);
    private static final TField UPLOAD_LOGS_FIELD_DESC = new TField("uploadLogs", (byte) 2, (short) 4);
    private static final TField RETENTION_PERIOD_FIELD_DESC = new TField("retentionPeriod", (byte) 10, (short) 5);
    private static final TField LOG_UPLOAD_CADENCE_FIELD_DESC = new TField("logUploadCadence", (byte) 10, (short) 6);
    private static final TField LOG_RETENTION_PERIOD_FIELD_DESC = new TField("logRetentionPeriod", (byte) 10, (short) 7);
    /**
     * Keyed by the IScheme subclass that a protocol returns from getScheme(); filled by the static
     * block at the end of the class, which Java runs before any instance can call read or write.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories = new HashMap<Class<? extends IScheme>, SchemeFactory>();
    /**
     * The two fields that may be absent on the wire, the same two covered by the tuple scheme's
     * presence mask.
     */
    private static final _Fields[] OPTIONAL_FIELDS;
    /**
     * Unmodifiable map from field to metadata, also registered with FieldMetaData under this class
     * so reflective helpers can look up the field types.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    /**
     * Required field whose presence is null versus non-null rather than a bit, so assigning null
     * marks it absent.
     */
    public LogLevel logLevel;
    /**
     * Primitive fields have no null state, so presence lives in __isset_bitfield: uploadCadence is
     * bit 0, respectWifiConfiguration 1, uploadLogs 2, retentionPeriod 3, logUploadCadence 4,
     * logRetentionPeriod 5. Assigning a public field directly does not set its bit; the matching
     * set...IsSet(true) must also be called, or write omits the optional durations and compareTo
     * treats the field as absent.
     */
    public long logRetentionPeriod;
    public long logUploadCadence;
    public boolean respectWifiConfiguration;
    public long retentionPeriod;
    public long uploadCadence;
    public boolean uploadLogs;
    /**
     * One byte holds the six flags; bits 6 and 7 are not used.
     */
    private byte __isset_bitfield = 0;

    /**
     * Java serialization hook that writes the object as compact-protocol Thrift bytes; write
     * validates first, so a null logLevel makes serialization fail with an IOException wrapping
     * the TProtocolException.
     */
    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(objectOutputStream)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Accepts any LoggingConfiguration, subclasses included, and leaves the field comparison to
     * isEqualTo.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof LoggingConfiguration) {
            return isEqualTo((LoggingConfiguration) obj);
        }
        return false;
    }

    /**
     * Builds a list that mirrors isEqualTo: a presence flag, then the value if present, for each
     * field in id order. The four required primitives, which isEqualTo compares without checking
     * presence, get a constant TRUE flag, so equal objects yield equal lists. Example: logLevel
     * null and both optional durations absent gives [false, TRUE, cadence, TRUE, wifi, TRUE,
     * uploadLogs, TRUE, retention, false, false].
     */
    public int hashCode() {
        List<Object> list = new ArrayList<Object>();
        boolean isSetLogLevel = isSetLogLevel();
        list.add(Boolean.valueOf(isSetLogLevel));
        if (isSetLogLevel) {
            // Hashes the enum's numeric value rather than the enum object, whose hashCode is
            // identity-based, so the result does not vary between JVM runs.
            list.add(Integer.valueOf(this.logLevel.getValue()));
        }
        list.add(Boolean.TRUE);
        list.add(Long.valueOf(this.uploadCadence));
        list.add(Boolean.TRUE);
        list.add(Boolean.valueOf(this.respectWifiConfiguration));
        list.add(Boolean.TRUE);
        list.add(Boolean.valueOf(this.uploadLogs));
        list.add(Boolean.TRUE);
        list.add(Long.valueOf(this.retentionPeriod));
        boolean isSetLogUploadCadence = isSetLogUploadCadence();
        list.add(Boolean.valueOf(isSetLogUploadCadence));
        if (isSetLogUploadCadence) {
            list.add(Long.valueOf(this.logUploadCadence));
        }
        boolean isSetLogRetentionPeriod = isSetLogRetentionPeriod();
        list.add(Boolean.valueOf(isSetLogRetentionPeriod));
        if (isSetLogRetentionPeriod) {
            list.add(Long.valueOf(this.logRetentionPeriod));
        }
        return list.hashCode();
    }

    /**
     * The bit numbers in these six tests must agree with the matching setters below; a mismatch
     * would make one field report another field's presence.
     */
    public boolean isSetLogRetentionPeriod() {
        return EncodingUtils.testBit(this.__isset_bitfield, 5);
    }

    public boolean isSetLogUploadCadence() {
        return EncodingUtils.testBit(this.__isset_bitfield, 4);
    }

    public boolean isSetRespectWifiConfiguration() {
        return EncodingUtils.testBit(this.__isset_bitfield, 1);
    }

    public boolean isSetRetentionPeriod() {
        return EncodingUtils.testBit(this.__isset_bitfield, 3);
    }

    public boolean isSetUploadCadence() {
        return EncodingUtils.testBit(this.__isset_bitfield, 0);
    }

    public boolean isSetUploadLogs() {
        return EncodingUtils.testBit(this.__isset_bitfield, 2);
    }

    /**
     * A TTupleProtocol reports TupleScheme and is decoded by TupleSchemeImpl, while other
     * protocols report StandardScheme; the factory creates a new scheme object for each call.
     */
    public void read(TProtocol tProtocol) throws TException {
        schemeFactories.get(tProtocol.getScheme()).getScheme().read(tProtocol, this);
    }

    /**
     * Prints logLevel and the four required primitives whatever their flags, but the two optional
     * durations only when set; validate puts this text into its error message.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("LoggingConfiguration(");
        sb.append("logLevel:");
        if (this.logLevel == null) {
            sb.append("null");
        } else {
            sb.append(this.logLevel);
        }
        sb.append(", ");
        sb.append("uploadCadence:");
        sb.append(this.uploadCadence);
        sb.append(", ");
        sb.append("respectWifiConfiguration:");
        sb.append(this.respectWifiConfiguration);
        sb.append(", ");
        sb.append("uploadLogs:");
        sb.append(this.uploadLogs);
        sb.append(", ");
        sb.append("retentionPeriod:");
        sb.append(this.retentionPeriod);
        if (isSetLogUploadCadence()) {
            sb.append(", ");
            sb.append("logUploadCadence:");
            sb.append(this.logUploadCadence);
        }
        if (isSetLogRetentionPeriod()) {
            sb.append(", ");
            sb.append("logRetentionPeriod:");
            sb.append(this.logRetentionPeriod);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Same dispatch as read; both schemes encode whatever the fields currently hold, and only the
     * standard one calls validate first.
     */
    public void write(TProtocol tProtocol) throws TException {
        schemeFactories.get(tProtocol.getScheme()).getScheme().write(tProtocol, this);
    }

    /**
     * Clears every presence bit before decoding so that only fields found in the stream count as
     * set; the compact protocol routes to the standard reader, which then demands all required
     * fields. Any TException, such as a missing field, surfaces as IOException.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        try {
            this.__isset_bitfield = 0;
            read(new TCompactProtocol(new TIOStreamTransport(objectInputStream)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * EncodingUtils.setBit returns a new byte with one bit changed. Clearing a flag leaves the
     * field's value in place, and isEqualTo still compares that value for the four required
     * primitives.
     */
    public void setLogRetentionPeriodIsSet(boolean z) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 5, z);
    }

    public void setLogUploadCadenceIsSet(boolean z) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 4, z);
    }

    public void setRespectWifiConfigurationIsSet(boolean z) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, z);
    }

    public void setRetentionPeriodIsSet(boolean z) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 3, z);
    }

    public void setUploadCadenceIsSet(boolean z) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, z);
    }

    public void setUploadLogsIsSet(boolean z) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 2, z);
    }

    /**
     * Only logLevel is checked because it is the one required field that can be null; presence of
     * the required primitives is checked by the standard reader instead, so writing never rejects
     * an unset primitive.
     */
    public void validate() throws TException {
        if (this.logLevel == null) {
            throw new TProtocolException("Required field 'logLevel' was not present! Struct: " + toString());
        }
    }

    /**
     * When the runtime classes differ, the order is by class name. Otherwise fields are compared
     * in id order: an unset field sorts before a set one (Boolean false before true), and values
     * are compared only when both sides are set. Example: both logLevels equal, both uploadCadence
     * bits set, 5 against 9, gives a negative result at the second field.
     */
    public int compareTo(LoggingConfiguration loggingConfiguration) {
        if (!getClass().equals(loggingConfiguration.getClass())) {
            return getClass().getName().compareTo(loggingConfiguration.getClass().getName());
        }
        int compareTo = Boolean.valueOf(isSetLogLevel()).compareTo(Boolean.valueOf(loggingConfiguration.isSetLogLevel()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (isSetLogLevel()) {
            // Uses TBaseHelper's Comparable overload, so the two LogLevel constants are ordered by
            // enum declaration order rather than by their numeric values.
            int compareTo2 = TBaseHelper.compareTo(this.logLevel, loggingConfiguration.logLevel);
            if (compareTo2 != 0) {
                return compareTo2;
            }
        }
        int compareTo3 = Boolean.valueOf(isSetUploadCadence()).compareTo(Boolean.valueOf(loggingConfiguration.isSetUploadCadence()));
        if (compareTo3 != 0) {
            return compareTo3;
        }
        if (isSetUploadCadence()) {
            int compareTo4 = TBaseHelper.compareTo(this.uploadCadence, loggingConfiguration.uploadCadence);
            if (compareTo4 != 0) {
                return compareTo4;
            }
        }
        int compareTo5 = Boolean.valueOf(isSetRespectWifiConfiguration()).compareTo(Boolean.valueOf(loggingConfiguration.isSetRespectWifiConfiguration()));
        if (compareTo5 != 0) {
            return compareTo5;
        }
        if (isSetRespectWifiConfiguration()) {
            int compareTo6 = TBaseHelper.compareTo(this.respectWifiConfiguration, loggingConfiguration.respectWifiConfiguration);
            if (compareTo6 != 0) {
                return compareTo6;
            }
        }
        int compareTo7 = Boolean.valueOf(isSetUploadLogs()).compareTo(Boolean.valueOf(loggingConfiguration.isSetUploadLogs()));
        if (compareTo7 != 0) {
            return compareTo7;
        }
        if (isSetUploadLogs()) {
            int compareTo8 = TBaseHelper.compareTo(this.uploadLogs, loggingConfiguration.uploadLogs);
            if (compareTo8 != 0) {
                return compareTo8;
            }
        }
        int compareTo9 = Boolean.valueOf(isSetRetentionPeriod()).compareTo(Boolean.valueOf(loggingConfiguration.isSetRetentionPeriod()));
        if (compareTo9 != 0) {
            return compareTo9;
        }
        if (isSetRetentionPeriod()) {
            int compareTo10 = TBaseHelper.compareTo(this.retentionPeriod, loggingConfiguration.retentionPeriod);
            if (compareTo10 != 0) {
                return compareTo10;
            }
        }
        int compareTo11 = Boolean.valueOf(isSetLogUploadCadence()).compareTo(Boolean.valueOf(loggingConfiguration.isSetLogUploadCadence()));
        if (compareTo11 != 0) {
            return compareTo11;
        }
        if (isSetLogUploadCadence()) {
            int compareTo12 = TBaseHelper.compareTo(this.logUploadCadence, loggingConfiguration.logUploadCadence);
            if (compareTo12 != 0) {
                return compareTo12;
            }
        }
        int compareTo13 = Boolean.valueOf(isSetLogRetentionPeriod()).compareTo(Boolean.valueOf(loggingConfiguration.isSetLogRetentionPeriod()));
        if (compareTo13 != 0) {
            return compareTo13;
        }
        if (isSetLogRetentionPeriod()) {
            int compareTo14 = TBaseHelper.compareTo(this.logRetentionPeriod, loggingConfiguration.logRetentionPeriod);
            if (compareTo14 != 0) {
                return compareTo14;
            }
        }
        return 0;
    }

    /**
     * The four required primitives are compared by value whatever their presence bits. logLevel
     * and the two optional durations must agree in presence and, when both are present, in value.
     * Example: both logUploadCadence flags clear with stored values 100 and 200 still counts as
     * equal, since those values are never read.
     */
    public boolean isEqualTo(LoggingConfiguration loggingConfiguration) {
        if (loggingConfiguration == null) {
            return false;
        }
        boolean isSetLogLevel = isSetLogLevel();
        boolean isSetLogLevel2 = loggingConfiguration.isSetLogLevel();
        // Returns false if exactly one side has a level or both have different levels; two null
        // levels pass.
        if ((isSetLogLevel || isSetLogLevel2) && (!isSetLogLevel || !isSetLogLevel2 || !this.logLevel.equals(loggingConfiguration.logLevel))) {
            return false;
        }
        if (this.uploadCadence != loggingConfiguration.uploadCadence) {
            return false;
        }
        if (this.respectWifiConfiguration != loggingConfiguration.respectWifiConfiguration) {
            return false;
        }
        if (this.uploadLogs != loggingConfiguration.uploadLogs) {
            return false;
        }
        if (this.retentionPeriod != loggingConfiguration.retentionPeriod) {
            return false;
        }
        boolean isSetLogUploadCadence = isSetLogUploadCadence();
        boolean isSetLogUploadCadence2 = loggingConfiguration.isSetLogUploadCadence();
        if ((isSetLogUploadCadence || isSetLogUploadCadence2) && (!isSetLogUploadCadence || !isSetLogUploadCadence2 || this.logUploadCadence != loggingConfiguration.logUploadCadence)) {
            return false;
        }
        boolean isSetLogRetentionPeriod = isSetLogRetentionPeriod();
        boolean isSetLogRetentionPeriod2 = loggingConfiguration.isSetLogRetentionPeriod();
        if ((isSetLogRetentionPeriod || isSetLogRetentionPeriod2) && (!isSetLogRetentionPeriod || !isSetLogRetentionPeriod2 || this.logRetentionPeriod != loggingConfiguration.logRetentionPeriod)) {
            return false;
        }
        return true;
    }

    /**
     * logLevel has no presence bit: false nulls the field and true does nothing, so the field
     * counts as set only once a non-null level is assigned.
     */
    public void setLogLevelIsSet(boolean z) {
        if (!z) {
            this.logLevel = null;
        }
    }

    public boolean isSetLogLevel() {
        return this.logLevel != null;
    }

    /**
     * Maps the seven wire ids to field names; each id must equal its TField descriptor above and
     * its case label in StandardSchemeImpl.read.
     */
    public enum _Fields implements TFieldIdEnum {
        LOG_LEVEL((short) 1, "logLevel"),
        UPLOAD_CADENCE((short) 2, "uploadCadence"),
        RESPECT_WIFI_CONFIGURATION((short) 3, "respectWifiConfiguration"),
        UPLOAD_LOGS((short) 4, "uploadLogs"),
        RETENTION_PERIOD((short) 5, "retentionPeriod"),
        LOG_UPLOAD_CADENCE((short) 6, "logUploadCadence"),
        LOG_RETENTION_PERIOD((short) 7, "logRetentionPeriod");
        
        /**
         * Keyed by wire name and filled once by the static block below.
         */
        private static final Map<String, _Fields> BY_NAME = new HashMap<String, _Fields>();
        private final String _fieldName;
        private final short _thriftId;

        static {
            // Enum constants are created before the class's other static initializers, so all
            // seven exist when this loop runs.
            for (_Fields _fields2 : EnumSet.allOf(_Fields.class)) {
                BY_NAME.put(_fields2.getFieldName(), _fields2);
            }
        }

        _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public String getFieldName() {
            return this._fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }
    }

    /**
     * Tagged encoding in which each value carries its id and type, so the reader accepts fields in
     * any order and can skip unknown or mistyped ones.
     */
    private static class StandardSchemeImpl extends StandardScheme<LoggingConfiguration> {
        private StandardSchemeImpl() {
        }

        public void read(TProtocol tProtocol, LoggingConfiguration loggingConfiguration) throws TException {
            tProtocol.readStructBegin();
            while (true) {
                TField readFieldBegin = tProtocol.readFieldBegin();
                // Type 0 is the stop marker that ends the struct. Required fields are checked only
                // at this point, in id order, so the error names the first missing one.
                if (readFieldBegin.type == 0) {
                    tProtocol.readStructEnd();
                    if (!loggingConfiguration.isSetUploadCadence()) {
                        throw new TProtocolException("Required field 'uploadCadence' was not found in serialized data! Struct: " + toString());
                    } else if (!loggingConfiguration.isSetRespectWifiConfiguration()) {
                        throw new TProtocolException("Required field 'respectWifiConfiguration' was not found in serialized data! Struct: " + toString());
                    } else if (!loggingConfiguration.isSetUploadLogs()) {
                        throw new TProtocolException("Required field 'uploadLogs' was not found in serialized data! Struct: " + toString());
                    } else if (!loggingConfiguration.isSetRetentionPeriod()) {
                        throw new TProtocolException("Required field 'retentionPeriod' was not found in serialized data! Struct: " + toString());
                    } else {
                        loggingConfiguration.validate();
                        return;
                    }
                } else {
                    switch (readFieldBegin.id) {
                        case 1:
                            // A field whose wire type is not the expected i32 is skipped, leaving
                            // logLevel absent unless a well-typed copy also appears. When an id
                            // repeats, the last decoded occurrence wins, since each one simply
                            // overwrites the field.
                            if (readFieldBegin.type != 8) {
                                TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                                break;
                            } else {
                                // setLogLevelIsSet(true) has no effect, so presence depends only
                                // on findByValue returning a non-null level.
                                loggingConfiguration.logLevel = LogLevel.findByValue(tProtocol.readI32());
                                loggingConfiguration.setLogLevelIsSet(true);
                                break;
                            }
                        case 2:
                            if (readFieldBegin.type != 10) {
                                TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                                break;
                            } else {
                                loggingConfiguration.uploadCadence = tProtocol.readI64();
                                loggingConfiguration.setUploadCadenceIsSet(true);
                                break;
                            }
                        case 3:
                            if (readFieldBegin.type != 2) {
                                TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                                break;
                            } else {
                                loggingConfiguration.respectWifiConfiguration = tProtocol.readBool();
                                loggingConfiguration.setRespectWifiConfigurationIsSet(true);
                                break;
                            }
                        case 4:
                            if (readFieldBegin.type != 2) {
                                TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                                break;
                            } else {
                                loggingConfiguration.uploadLogs = tProtocol.readBool();
                                loggingConfiguration.setUploadLogsIsSet(true);
                                break;
                            }
                        case 5:
                            if (readFieldBegin.type != 10) {
                                TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                                break;
                            } else {
                                loggingConfiguration.retentionPeriod = tProtocol.readI64();
                                loggingConfiguration.setRetentionPeriodIsSet(true);
                                break;
                            }
                        case 6:
                            if (readFieldBegin.type != 10) {
                                TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                                break;
                            } else {
                                loggingConfiguration.logUploadCadence = tProtocol.readI64();
                                loggingConfiguration.setLogUploadCadenceIsSet(true);
                                break;
                            }
                        case 7:
                            if (readFieldBegin.type != 10) {
                                TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                                break;
                            } else {
                                loggingConfiguration.logRetentionPeriod = tProtocol.readI64();
                                loggingConfiguration.setLogRetentionPeriodIsSet(true);
                                break;
                            }
                        // Unknown ids are skipped whole, so data carrying extra fields can still
                        // be read.
                        default:
                            TProtocolUtil.skip(tProtocol, readFieldBegin.type);
                            break;
                    }
                    // Called after every field, decoded or skipped, so the protocol's field
                    // framing stays balanced.
                    tProtocol.readFieldEnd();
                }
            }
        }

        /**
         * Validates first, so a null logLevel throws before any bytes are written. The four
         * required primitives are always written, and the optional durations only when their bits
         * are set. The stream ends with the stop marker that the reader loops until.
         */
        public void write(TProtocol tProtocol, LoggingConfiguration loggingConfiguration) throws TException {
            loggingConfiguration.validate();
            tProtocol.writeStructBegin(LoggingConfiguration.STRUCT_DESC);
            if (loggingConfiguration.logLevel != null) {
                tProtocol.writeFieldBegin(LoggingConfiguration.LOG_LEVEL_FIELD_DESC);
                tProtocol.writeI32(loggingConfiguration.logLevel.getValue());
                tProtocol.writeFieldEnd();
            }
            tProtocol.writeFieldBegin(LoggingConfiguration.UPLOAD_CADENCE_FIELD_DESC);
            tProtocol.writeI64(loggingConfiguration.uploadCadence);
            tProtocol.writeFieldEnd();
            tProtocol.writeFieldBegin(LoggingConfiguration.RESPECT_WIFI_CONFIGURATION_FIELD_DESC);
            tProtocol.writeBool(loggingConfiguration.respectWifiConfiguration);
            tProtocol.writeFieldEnd();
            tProtocol.writeFieldBegin(LoggingConfiguration.UPLOAD_LOGS_FIELD_DESC);
            tProtocol.writeBool(loggingConfiguration.uploadLogs);
            tProtocol.writeFieldEnd();
            tProtocol.writeFieldBegin(LoggingConfiguration.RETENTION_PERIOD_FIELD_DESC);
            tProtocol.writeI64(loggingConfiguration.retentionPeriod);
            tProtocol.writeFieldEnd();
            if (loggingConfiguration.isSetLogUploadCadence()) {
                tProtocol.writeFieldBegin(LoggingConfiguration.LOG_UPLOAD_CADENCE_FIELD_DESC);
                tProtocol.writeI64(loggingConfiguration.logUploadCadence);
                tProtocol.writeFieldEnd();
            }
            if (loggingConfiguration.isSetLogRetentionPeriod()) {
                tProtocol.writeFieldBegin(LoggingConfiguration.LOG_RETENTION_PERIOD_FIELD_DESC);
                tProtocol.writeI64(loggingConfiguration.logRetentionPeriod);
                tProtocol.writeFieldEnd();
            }
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    /**
     * Both factories create a new scheme for each read or write; the schemes hold no fields of
     * their own.
     */
    private static class StandardSchemeFactory implements SchemeFactory {
        private StandardSchemeFactory() {
        }

        public StandardSchemeImpl getScheme() {
            return new StandardSchemeImpl();
        }
    }

    private static class TupleSchemeFactory implements SchemeFactory {
        private TupleSchemeFactory() {
        }

        public TupleSchemeImpl getScheme() {
            return new TupleSchemeImpl();
        }
    }

    /**
     * Positional encoding with no ids or types: the required values go out in fixed order,
     * followed by a two-bit mask saying which optional durations come next. Reader and writer must
     * share this exact layout, so a new field means changing both.
     */
    private static class TupleSchemeImpl extends TupleScheme<LoggingConfiguration> {
        private TupleSchemeImpl() {
        }

        public void read(TProtocol tProtocol, LoggingConfiguration loggingConfiguration) throws TException {
            TTupleProtocol tTupleProtocol = (TTupleProtocol) tProtocol;
            // Marks every required field as set without checking, since this format has no way to
            // express their absence.
            loggingConfiguration.logLevel = LogLevel.findByValue(tTupleProtocol.readI32());
            loggingConfiguration.setLogLevelIsSet(true);
            loggingConfiguration.uploadCadence = tTupleProtocol.readI64();
            loggingConfiguration.setUploadCadenceIsSet(true);
            loggingConfiguration.respectWifiConfiguration = tTupleProtocol.readBool();
            loggingConfiguration.setRespectWifiConfigurationIsSet(true);
            loggingConfiguration.uploadLogs = tTupleProtocol.readBool();
            loggingConfiguration.setUploadLogsIsSet(true);
            loggingConfiguration.retentionPeriod = tTupleProtocol.readI64();
            loggingConfiguration.setRetentionPeriodIsSet(true);
            // Bit 0 means a logUploadCadence value follows and bit 1 a logRetentionPeriod value.
            // Example: a mask with only bit 1 set means the single next i64 is the retention
            // period.
            BitSet readBitSet = tTupleProtocol.readBitSet(2);
            if (readBitSet.get(0)) {
                loggingConfiguration.logUploadCadence = tTupleProtocol.readI64();
                loggingConfiguration.setLogUploadCadenceIsSet(true);
            }
            if (readBitSet.get(1)) {
                loggingConfiguration.logRetentionPeriod = tTupleProtocol.readI64();
                loggingConfiguration.setLogRetentionPeriodIsSet(true);
            }
        }

        public void write(TProtocol tProtocol, LoggingConfiguration loggingConfiguration) throws TException {
            TTupleProtocol tTupleProtocol = (TTupleProtocol) tProtocol;
            // No validate call on this path, so logLevel must be non-null because its value is
            // written unconditionally.
            tTupleProtocol.writeI32(loggingConfiguration.logLevel.getValue());
            tTupleProtocol.writeI64(loggingConfiguration.uploadCadence);
            tTupleProtocol.writeBool(loggingConfiguration.respectWifiConfiguration);
            tTupleProtocol.writeBool(loggingConfiguration.uploadLogs);
            tTupleProtocol.writeI64(loggingConfiguration.retentionPeriod);
            // The mask is written ahead of the optional values, using the same bit order the
            // reader tests.
            BitSet bitSet = new BitSet();
            if (loggingConfiguration.isSetLogUploadCadence()) {
                bitSet.set(0);
            }
            if (loggingConfiguration.isSetLogRetentionPeriod()) {
                bitSet.set(1);
            }
            tTupleProtocol.writeBitSet(bitSet, 2);
            if (loggingConfiguration.isSetLogUploadCadence()) {
                tTupleProtocol.writeI64(loggingConfiguration.logUploadCadence);
            }
            if (loggingConfiguration.isSetLogRetentionPeriod()) {
                tTupleProtocol.writeI64(loggingConfiguration.logRetentionPeriod);
            }
        }
    }

    static {
        // Registers both encodings under the scheme class their protocols report, then builds
        // read-only metadata. Requirement code 1 (required) applies to the first five fields and 2
        // (optional) to the two durations.
        schemeFactories.put(StandardScheme.class, new StandardSchemeFactory());
        schemeFactories.put(TupleScheme.class, new TupleSchemeFactory());
        OPTIONAL_FIELDS = new _Fields[]{_Fields.LOG_UPLOAD_CADENCE, _Fields.LOG_RETENTION_PERIOD};
        Map enumMap = new EnumMap(_Fields.class);
        // The metadata records the enum type (16), while the wire carries the level as an i32 (8)
        // holding its numeric value.
        enumMap.put(_Fields.LOG_LEVEL, new FieldMetaData("logLevel", (byte) 1, new EnumMetaData((byte) 16, LogLevel.class)));
        enumMap.put(_Fields.UPLOAD_CADENCE, new FieldMetaData("uploadCadence", (byte) 1, new FieldValueMetaData((byte) 10)));
        enumMap.put(_Fields.RESPECT_WIFI_CONFIGURATION, new FieldMetaData("respectWifiConfiguration", (byte) 1, new FieldValueMetaData((byte) 2)));
        enumMap.put(_Fields.UPLOAD_LOGS, new FieldMetaData("uploadLogs", (byte) 1, new FieldValueMetaData((byte) 2)));
        enumMap.put(_Fields.RETENTION_PERIOD, new FieldMetaData("retentionPeriod", (byte) 1, new FieldValueMetaData((byte) 10)));
        // The second argument is the typedef name, so both durations are i64 values declared under
        // the alias Milliseconds.
        enumMap.put(_Fields.LOG_UPLOAD_CADENCE, new FieldMetaData("logUploadCadence", (byte) 2, new FieldValueMetaData((byte) 10, "Milliseconds")));
        enumMap.put(_Fields.LOG_RETENTION_PERIOD, new FieldMetaData("logRetentionPeriod", (byte) 2, new FieldValueMetaData((byte) 10, "Milliseconds")));
        metaDataMap = Collections.unmodifiableMap(enumMap);
        FieldMetaData.addStructMetaDataMap(LoggingConfiguration.class, metaDataMap);
    }
}
