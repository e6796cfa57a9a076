/*
 * Represents a request selector that holds exactly one alternative at a time, and the only
 * alternative defined is a ByAuthToken struct under field id 1. The Thrift TUnion base keeps the
 * chosen field in setField_ and its payload in value_. It calls back into the protected hooks
 * here: checkType when a value is set generically, getFieldDesc and the write hooks when
 * serializing, and the read hooks when turning an incoming field into a value. Java serialization
 * is routed through Thrift's compact protocol, and the static block registers the field metadata
 * with FieldMetaData for reflective lookup.
 */
package com.drarorio.api.v3.definition.services;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TEnum;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TUnion;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TIOStreamTransport;

public class PolicyTargetsRequestType extends TUnion<PolicyTargetsRequestType, PolicyTargetsRequestType._Fields> {
    private static final TStruct STRUCT_DESC = new TStruct("PolicyTargetsRequestType");
    /**
     * Descriptor for the single alternative. Its type byte is compared against incoming fields in
     * standardSchemeReadValue, so a field id 1 arriving with a different wire type is skipped
     * rather than parsed.
     */
    private static final TField BY_AUTH_TOKEN_FIELD_DESC = new TField("byAuthToken", (byte)12, (short)1);
    /**
     * Read-only map from field to metadata, filled once by the static initializer below.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    /**
     * Leaves the union empty, with no field set, until a setter or a read fills it.
     */
    public PolicyTargetsRequestType() {
    }

    /**
     * Copying is delegated to the TUnion base, which takes over the other instance's set field and
     * value.
     */
    public PolicyTargetsRequestType(PolicyTargetsRequestType other) {
        super(other);
    }

    public PolicyTargetsRequestType deepCopy() {
        return new PolicyTargetsRequestType(this);
    }

    /**
     * Equivalent to constructing an empty union and calling setByAuthToken, so it also rejects
     * null.
     */
    public static PolicyTargetsRequestType forAuthToken(ByAuthToken value) {
        PolicyTargetsRequestType x = new PolicyTargetsRequestType();
        x.setByAuthToken(value);
        return x;
    }

    /**
     * The object state is read as compact-protocol Thrift, and any TException is wrapped in
     * IOException because readObject may only throw I/O and class errors.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * Switches the union to the byAuthToken alternative. Null is refused, so setField_ and value_
     * are always assigned together and a set field never holds null.
     */
    public void setByAuthToken(ByAuthToken value) {
        if(value == null) {
            throw new NullPointerException();
        } else {
            this.setField_ = _Fields.BY_AUTH_TOKEN;
            this.value_ = value;
        }
    }

    public boolean equals(Object other) {
        return other instanceof PolicyTargetsRequestType?this.isEqualTo((PolicyTargetsRequestType)other):false;
    }

    /**
     * Hashes a list made of the class name and, when a field is set, its id and its value, with
     * enum values contributing their integer code. For example, a union set to byAuthToken hashes
     * [class name, 1, token], while an empty union hashes only [class name].
     */
    public int hashCode() {
        ArrayList list = new ArrayList();
        list.add(this.getClass().getName());
        TFieldIdEnum setField = this.getSetField();
        if(setField != null) {
            list.add(Short.valueOf(setField.getThriftFieldId()));
            Object value = this.getFieldValue();
            if(value instanceof TEnum) {
                list.add(Integer.valueOf(((TEnum)this.getFieldValue()).getValue()));
            } else {
                list.add(value);
            }
        }

        return list.hashCode();
    }

    /**
     * Called by the base class before a value is stored under a field, so value_ always matches
     * the declared type of setField_.
     */
    protected void checkType(_Fields setField, Object value) throws ClassCastException {
        switch(setField) {
            case BY_AUTH_TOKEN:
                if(value instanceof ByAuthToken) {
                    return;
                }
                throw new ClassCastException("Was expecting value of type ByAuthToken for field 'byAuthToken', but got " + value.getClass().getSimpleName());
            default:
                throw new IllegalArgumentException("Unknown field id " + setField);
        }
    }

    /**
     * The base has already read the field header and passes it here. Unknown ids, and id 1 with a
     * wrong wire type, are skipped and yield null, so unrecognized data is consumed without
     * throwing.
     */
    protected Object standardSchemeReadValue(TProtocol iprot, TField field) throws TException {
        _Fields setField = _Fields.findByThriftId(field.id);
        if(setField != null) {
            switch(setField) {
                case BY_AUTH_TOKEN:
                    // The type must match before parsing, otherwise the bytes would be misread as
                    // a struct.
                    if(field.type == BY_AUTH_TOKEN_FIELD_DESC.type) {
                        ByAuthToken token = new ByAuthToken();
                        token.read(iprot);
                        return token;
                    }

                    TProtocolUtil.skip(iprot, field.type);
                    return null;
                default:
                    throw new IllegalStateException("setField wasn\'t null, but didn\'t match any of the case statements!");
            }
        } else {
            TProtocolUtil.skip(iprot, field.type);
            return null;
        }
    }

    /**
     * Only the value is written here; the base writes the field header around it.
     */
    protected void standardSchemeWriteValue(TProtocol oprot) throws TException {
        switch(((_Fields)this.setField_)) {
            case BY_AUTH_TOKEN:
                ByAuthToken token = (ByAuthToken)this.value_;
                token.write(oprot);
                return;
            default:
                throw new IllegalStateException("Cannot write union with unknown field " + this.setField_);
        }
    }

    /**
     * The tuple scheme supplies only a field id, with no type to skip by, so an unknown id must
     * fail with TProtocolException instead of being skipped.
     */
    protected Object tupleSchemeReadValue(TProtocol iprot, short fieldID) throws TException {
        _Fields setField = _Fields.findByThriftId(fieldID);
        if(setField != null) {
            switch(setField) {
                case BY_AUTH_TOKEN:
                    ByAuthToken token = new ByAuthToken();
                    token.read(iprot);
                    return token;
                default:
                    throw new IllegalStateException("setField wasn\'t null, but didn\'t match any of the case statements!");
            }
        } else {
            throw new TProtocolException("Couldn\'t find a field with field id " + fieldID);
        }
    }

    protected void tupleSchemeWriteValue(TProtocol oprot) throws TException {
        switch(((_Fields)this.setField_)) {
            case BY_AUTH_TOKEN:
                ByAuthToken token = (ByAuthToken)this.value_;
                token.write(oprot);
                return;
            default:
                throw new IllegalStateException("Cannot write union with unknown field " + this.setField_);
        }
    }

    protected TField getFieldDesc(_Fields setField) {
        switch(setField) {
            case BY_AUTH_TOKEN:
                return BY_AUTH_TOKEN_FIELD_DESC;
            default:
                throw new IllegalArgumentException("Unknown field id " + setField);
        }
    }

    protected TStruct getStructDesc() {
        return STRUCT_DESC;
    }

    /**
     * Strict lookup for the base class: an unknown id throws IllegalArgumentException instead of
     * returning null like fieldForId.
     */
    protected _Fields enumForId(short id) {
        return _Fields.findByThriftIdOrThrow(id);
    }

    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Equal only when both unions have the same alternative set and their values compare equal.
     */
    public boolean isEqualTo(PolicyTargetsRequestType other) {
        return other != null && this.getSetField() == other.getSetField() && this.getFieldValue().equals(other.getFieldValue());
    }

    /**
     * Orders first by which field is set, then by the value through TBaseHelper.
     */
    public int compareTo(PolicyTargetsRequestType other) {
        int lastComparison = TBaseHelper.compareTo((Comparable)this.getSetField(), (Comparable)other.getSetField());
        return lastComparison == 0?TBaseHelper.compareTo(this.getFieldValue(), other.getFieldValue()):lastComparison;
    }

    static {
        EnumMap tmpMap = new EnumMap(_Fields.class);
        // Describes byAuthToken as a struct-typed field whose class is ByAuthToken.
        tmpMap.put(_Fields.BY_AUTH_TOKEN, new FieldMetaData("byAuthToken", (byte)3, new StructMetaData((byte)12, ByAuthToken.class)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(PolicyTargetsRequestType.class, metaDataMap);
    }

    public static enum _Fields implements TFieldIdEnum {
        BY_AUTH_TOKEN((short)1, "byAuthToken");

        private static final Map<String, _Fields> byName = new HashMap();
        private final short _thriftId;
        private final String _fieldName;

        /**
         * Maps a wire field id to its constant. Any id other than 1 gives null, which callers
         * treat as unknown.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return BY_AUTH_TOKEN;
                default:
                    return null;
            }
        }

        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if(fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }

        static {
            // Fills the name index from every constant once, when the enum is initialized.
            Iterator iterator = EnumSet.allOf(_Fields.class).iterator();

            while(iterator.hasNext()) {
                _Fields field = (_Fields)iterator.next();
                byName.put(field.getFieldName(), field);
            }

        }
    }
}
