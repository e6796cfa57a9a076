/*
 * Holds the two arguments of a getDiscount call, an authentication token string and a
 * DiscountCodeRequest, and converts them to and from Thrift protocols. read and write look up a
 * scheme by the protocol's scheme class: standard protocols use the field-tagged reader and
 * writer, tuple protocols the untagged fixed-order pair. Java serialization goes through the same
 * path using compact protocol. Both fields are required, and equality, hashing and ordering all
 * treat a null field as absent.
 */
package com.drarorio.api.v3.definition.services;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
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

public class Discounts$getDiscount_args implements TBase<Discounts$getDiscount_args, Discounts$getDiscount_args._Fields>, Serializable, Cloneable, Comparable<Discounts$getDiscount_args> {
    /**
     * Type 11 is Thrift's string type and 12 its struct type; ids 1 and 2 are what the standard
     * reader switches on, so they must stay in step with the _Fields ids and the metadata map.
     */
    private static final TField AUTHENTICATION_TOKEN_FIELD_DESC = new TField("authenticationToken", (byte) 11, (short) 1);
    private static final TField REQUEST_FIELD_DESC = new TField("request", (byte) 12, (short) 2);
    private static final TStruct STRUCT_DESC = new TStruct("getDiscount_args");
    /**
     * Public and mutable; null means the field is unset, which validate rejects.
     */
    public String authenticationToken;
    public DiscountCodeRequest request;
    /**
     * Keyed by the scheme class a protocol reports and filled once in the static initializer; a
     * protocol reporting any other class gets null here, and read or write then throws
     * NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories = new HashMap();
    public static final Map<_Fields, FieldMetaData> META_DATA_MAP;

    /**
     * Stateless; read and write ask it for a new scheme object on every call.
     */
    private static class GetDiscountArgsStandardSchemeFactory implements SchemeFactory {
        @Override // org.apache.thrift.scheme.SchemeFactory
        public GetDiscountArgsStandardScheme getScheme() {
            return new GetDiscountArgsStandardScheme();
        }
    }

    private static class GetDiscountArgsStandardScheme extends StandardScheme<Discounts$getDiscount_args> {
        /**
         * Reads tagged fields until the STOP marker (type 0), so fields may arrive in any order;
         * an unknown id, or a known id carrying the wrong type, is skipped rather than rejected,
         * which leaves that field null.
         */
        @Override // org.apache.thrift.scheme.IScheme
        public void read(TProtocol tProtocol, Discounts$getDiscount_args struct) throws TException {
            TField schemeField;
            tProtocol.readStructBegin();
            while (true) {
                schemeField = tProtocol.readFieldBegin();
                if (schemeField.type == 0) {
                    break;
                }
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == 11) {
                            struct.authenticationToken = tProtocol.readString();
                            struct.unsetAuthenticationToken(true);
                            break;
                        } else {
                            TProtocolUtil.skip(tProtocol, schemeField.type);
                            break;
                        }
                    case 2:
                        if (schemeField.type == 12) {
                            struct.request = new DiscountCodeRequest();
                            struct.request.read(tProtocol);
                            struct.unsetRequest(true);
                            break;
                        } else {
                            TProtocolUtil.skip(tProtocol, schemeField.type);
                            break;
                        }
                    default:
                        TProtocolUtil.skip(tProtocol, schemeField.type);
                        break;
                }
                tProtocol.readFieldEnd();
            }
            tProtocol.readStructEnd();
            // Required fields are checked only after the whole struct is consumed, so a message
            // lacking the token still reads to its end and then fails here with
            // TProtocolException.
            struct.validate();
        }

        /**
         * Validation comes before writeStructBegin, so a struct missing either field throws before
         * any bytes are emitted.
         */
        @Override // org.apache.thrift.scheme.IScheme
        public void write(TProtocol tProtocol, Discounts$getDiscount_args struct) throws TException {
            struct.validate();
            tProtocol.writeStructBegin(Discounts$getDiscount_args.STRUCT_DESC);
            if (struct.authenticationToken != null) {
                tProtocol.writeFieldBegin(Discounts$getDiscount_args.AUTHENTICATION_TOKEN_FIELD_DESC);
                tProtocol.writeString(struct.authenticationToken);
                tProtocol.writeFieldEnd();
            }
            if (struct.request != null) {
                tProtocol.writeFieldBegin(Discounts$getDiscount_args.REQUEST_FIELD_DESC);
                struct.request.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            // The STOP marker ends the field list that the standard reader loops over.
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    private static class GetDiscountArgsTupleSchemeFactory implements SchemeFactory {
        @Override // org.apache.thrift.scheme.SchemeFactory
        public GetDiscountArgsTupleScheme getScheme() {
            return new GetDiscountArgsTupleScheme();
        }
    }

    /**
     * Tuple form writes bare values with no field headers and no STOP marker, so write and read
     * must use the same order, token first and then request; neither method calls validate.
     */
    private static class GetDiscountArgsTupleScheme extends TupleScheme<Discounts$getDiscount_args> {
        @Override // org.apache.thrift.scheme.IScheme
        public void write(TProtocol tProtocol, Discounts$getDiscount_args struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) tProtocol;
            oprot.writeString(struct.authenticationToken);
            struct.request.write(oprot);
        }

        @Override // org.apache.thrift.scheme.IScheme
        public void read(TProtocol tProtocol, Discounts$getDiscount_args struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) tProtocol;
            struct.authenticationToken = iprot.readString();
            struct.unsetAuthenticationToken(true);
            // A new DiscountCodeRequest is made on each read, so a request object the struct
            // already held is replaced rather than filled in.
            struct.request = new DiscountCodeRequest();
            struct.request.read(iprot);
            struct.unsetRequest(true);
        }
    }

    /**
     * Pairs each field with its Thrift id and name; the ids mirror the TField descriptors above.
     */
    public enum _Fields implements TFieldIdEnum {
        AUTHENTICATION_TOKEN((short) 1, "authenticationToken"),
        REQUEST((short) 2, "request");

        /**
         * Name-to-constant index, filled from every constant when the enum class initializes.
         */
        private static final Map<String, _Fields> byName = new HashMap();
        private final String _fieldName;
        private final short _thriftId;

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        @Override // org.apache.thrift.TFieldIdEnum
        public short getThriftFieldId() {
            return this._thriftId;
        }

        @Override // org.apache.thrift.TFieldIdEnum
        public String getFieldName() {
            return this._fieldName;
        }
    }

    /**
     * Java deserialization decodes this object's state as Thrift compact protocol through read,
     * which uses the standard scheme and so runs validate; a TException is wrapped in IOException,
     * the checked type readObject may throw.
     */
    private void readObject(ObjectInputStream oin) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(oin)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * Mirror of readObject: state is written as compact protocol, so serializing a struct that
     * fails validate throws IOException.
     */
    private void writeObject(ObjectOutputStream oout) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(oout)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * Any instance of this class is compared field by field through isEqualTo; null and other
     * types are unequal.
     */
    @Override // java.lang.Object
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof Discounts$getDiscount_args) {
            return isEqualTo((Discounts$getDiscount_args) that);
        }
        return false;
    }

    static {
        schemeFactories.put(StandardScheme.class, new GetDiscountArgsStandardSchemeFactory());
        schemeFactories.put(TupleScheme.class, new GetDiscountArgsTupleSchemeFactory());
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        tmpMap.put(_Fields.AUTHENTICATION_TOKEN, new FieldMetaData("authenticationToken", (byte) 1, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.REQUEST, new FieldMetaData("request", (byte) 1, new StructMetaData((byte) 12, DiscountCodeRequest.class)));
        META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(Discounts$getDiscount_args.class, META_DATA_MAP);
    }

    /**
     * Hashes a list of each field's presence flag followed by its value when present; e.g. token
     * "t" with no request hashes the list [true, "t", false].
     */
    @Override // java.lang.Object
    public int hashCode() {
        List<Object> list = new ArrayList<>();
        boolean present_authenticationToken = isSetAuthenticationToken();
        list.add(Boolean.valueOf(present_authenticationToken));
        if (present_authenticationToken) {
            list.add(this.authenticationToken);
        }
        boolean present_request = isSetRequest();
        list.add(Boolean.valueOf(present_request));
        if (present_request) {
            list.add(this.request);
        }
        return list.hashCode();
    }

    /**
     * iprot.getScheme() picks the entry: StandardScheme.class gives the tagged reader,
     * TupleScheme.class the fixed-order one.
     */
    public void read(TProtocol iprot) throws TException {
        schemeFactories.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    /**
     * Null fields print as the word null and a present request through its own toString; validate
     * embeds this text in its error messages.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("getDiscount_args(");
        sb.append("authenticationToken:");
        if (this.authenticationToken == null) {
            sb.append("null");
        } else {
            sb.append(this.authenticationToken);
        }
        sb.append(", ");
        sb.append("request:");
        if (this.request == null) {
            sb.append("null");
        } else {
            sb.append(this.request);
        }
        sb.append(")");
        return sb.toString();
    }

    public void write(TProtocol oprot) throws TException {
        schemeFactories.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * A field matches when it is absent on both sides or present on both with equal values, the
     * token by String.equals and the request by deepEquals; the token is compared first and the
     * first mismatch returns false.
     */
    public boolean isEqualTo(Discounts$getDiscount_args that) {
        if (that == null) {
            return false;
        }
        boolean this_present_authenticationToken = isSetAuthenticationToken();
        boolean that_present_authenticationToken = that.isSetAuthenticationToken();
        if ((this_present_authenticationToken || that_present_authenticationToken) && (!this_present_authenticationToken || !that_present_authenticationToken || !this.authenticationToken.equals(that.authenticationToken))) {
            return false;
        }
        boolean this_present_request = isSetRequest();
        boolean that_present_request = that.isSetRequest();
        if ((this_present_request || that_present_request) && !(this_present_request && that_present_request && this.request.deepEquals(that.request))) {
            return false;
        }
        return true;
    }

    /**
     * Different classes are ordered by class name; otherwise fields go in id order, presence
     * first, where unset sorts before set because false is less than true, then value via
     * TBaseHelper. E.g. a struct with no token sorts before one with any token, whatever their
     * requests are.
     */
    @Override // org.apache.thrift.TBase
    public int compareTo(Discounts$getDiscount_args other) {
        int lastComparison;
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison2 = Boolean.valueOf(isSetAuthenticationToken()).compareTo(Boolean.valueOf(other.isSetAuthenticationToken()));
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetAuthenticationToken() && (lastComparison = TBaseHelper.compareTo(this.authenticationToken, other.authenticationToken)) != 0) {
            return lastComparison;
        }
        int lastComparison3 = Boolean.valueOf(isSetRequest()).compareTo(Boolean.valueOf(other.isSetRequest()));
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (!isSetRequest() || (lastComparison = TBaseHelper.compareTo(this.request, other.request)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    /**
     * The token is checked before the request, so when both are missing only the token is
     * reported.
     */
    public void validate() throws TException {
        if (this.authenticationToken == null) {
            throw new TProtocolException("Required field 'authenticationToken' was not present! Struct: " + toString());
        } else if (this.request == null) {
            throw new TProtocolException("Required field 'request' was not present! Struct: " + toString());
        }
    }

    /**
     * The setters store the reference as given and return this for chaining; passing null unsets
     * the field.
     */
    public Discounts$getDiscount_args setRequest(DiscountCodeRequest discountCodeRequest) {
        this.request = discountCodeRequest;
        return this;
    }

    public Discounts$getDiscount_args setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
        return this;
    }

    // Clears the field when b is false; true leaves it untouched.
    public void unsetAuthenticationToken(boolean b) {
        if (!b) {
            this.authenticationToken = null;
        }
    }

    // Clears the field when b is false; true leaves it untouched.
    public void unsetRequest(boolean b) {
        if (!b) {
            this.request = null;
        }
    }

    /**
     * Presence is a plain null test; no separate isset flags are kept.
     */
    public boolean isSetAuthenticationToken() {
        return this.authenticationToken != null;
    }

    public boolean isSetRequest() {
        return this.request != null;
    }
}
