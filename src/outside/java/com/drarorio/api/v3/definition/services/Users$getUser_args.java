/*
 * Holds the single argument of a getUser call, an authentication token string, and moves it to and
 * from Thrift protocols. The static block builds the field descriptor, a metadata map registered
 * with FieldMetaData, and a map from scheme class to factory. read and write look up the
 * protocol's scheme in that map and pass the struct either to the standard scheme, which writes
 * tagged fields and a stop marker, or to the tuple scheme, which writes the bare string. Java
 * serialization is routed through the compact protocol. The token counts as set when it is
 * non-null, and validate rejects a struct without it.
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

public class Users$getUser_args implements TBase<Users$getUser_args, Users$getUser_args._Fields>, Serializable, Cloneable, Comparable<Users$getUser_args> {

    private static final TStruct STRUCT_DESC = new TStruct("getUser_args");
    private static final TField AUTHENTICATION_TOKEN_FIELD_DESC;
    public String authenticationToken;
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories;
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    static {
        // Field id 1 with type code 11, Thrift's string type. The standard scheme's read checks
        // incoming fields against this same id and type.
        AUTHENTICATION_TOKEN_FIELD_DESC = new TField("authenticationToken", (byte) 11, (short) 1);
        schemeFactories = new HashMap<Class<? extends IScheme>, SchemeFactory>();
        // The keys are the scheme classes that protocols report from getScheme. read and write
        // therefore get the standard factory for field-tagged protocols and the tuple factory for
        // tuple protocols.
        schemeFactories.put(StandardScheme.class, new Users$getUser_args.Users$getUser_argsStandardSchemeFactory());
        schemeFactories.put(TupleScheme.class, new Users$getUser_args.Users$getUser_argsTupleSchemeFactory());
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        // Requirement byte 1 marks the token as required, which matches validate: it throws when
        // the token is null.
        tmpMap.put(_Fields.AUTHENTICATION_TOKEN, new FieldMetaData("authenticationToken", (byte) 1,
                new FieldValueMetaData((byte) 11)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map under this class, so code that holds only the class can look up its
        // field metadata.
        FieldMetaData.addStructMetaDataMap(Users$getUser_args.class, metaDataMap);
    }

    /**
     * Deserialization skips Java's default field format and reads the struct from the stream as
     * compact Thrift. Any TException is wrapped in an IOException, as readObject's signature
     * requires. This only works when the data was written by the matching writeObject.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        }
        catch (TException te) {
            throw new IOException(te);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Returns this so calls can chain. Passing null makes the token unset, because whether the
     * field is set is tracked only by nullness.
     */
    public Users$getUser_args setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
        return this;
    }

    public boolean isSetAuthenticationToken() {
        return authenticationToken != null;
    }

    /**
     * Only false has an effect, and it clears the token. True does nothing, because the field
     * becomes set only when a non-null string is assigned.
     */
    public void setAuthenticationTokenIsSet(boolean value) {
        if (!value)
            authenticationToken = null;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof Users$getUser_args)
            return deepEquals((Users$getUser_args) that);
        else
            return false;
    }

    /**
     * Two structs are equal when both tokens are unset, or both are set and equal as strings. If
     * one is set and the other unset, the result is false.
     */
    public boolean deepEquals(Users$getUser_args that) {
        if (that == null)
            return false;
        boolean this_present_authenticationToken = isSetAuthenticationToken();
        boolean that_present_authenticationToken = that.isSetAuthenticationToken();
        return !this_present_authenticationToken && !that_present_authenticationToken || this_present_authenticationToken
                && that_present_authenticationToken
                && authenticationToken.equals(that.authenticationToken);
    }

    @Override
    public int hashCode() {
        // Hashes a list such as [true, "abc"] for a set token or [false] for an unset one. Structs
        // that deepEquals treats as equal build equal lists and so get equal hashes.
        List<Object> list = new ArrayList<Object>();
        boolean present_authenticationToken = isSetAuthenticationToken();
        list.add(Boolean.valueOf(present_authenticationToken));
        if (present_authenticationToken)
            list.add(authenticationToken);
        return list.hashCode();
    }

    @Override
    public int compareTo(Users$getUser_args other) {
        // Objects of different runtime classes are ordered by class name.
        if (!getClass().equals(other.getClass()))
            return getClass().getName().compareTo(other.getClass().getName());
        int lastComparison = 0;
        // Boolean ordering puts unset (false) before set (true). The strings are compared only
        // when both tokens are set.
        lastComparison = Boolean.valueOf(isSetAuthenticationToken()).compareTo(Boolean.valueOf(other.isSetAuthenticationToken()));
        if (lastComparison != 0)
            return lastComparison;
        if (isSetAuthenticationToken()) {
            lastComparison = TBaseHelper.compareTo(authenticationToken, other.authenticationToken);
            if (lastComparison != 0)
                return lastComparison;
        }
        return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // The protocol's reported scheme class picks the scheme, and that scheme fills this
        // instance in place.
        schemeFactories.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        schemeFactories.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("getUser_args(");
        sb.append("authenticationToken:");
        if (authenticationToken == null)
            sb.append("null");
        else
            sb.append(authenticationToken);
        sb.append(")");
        return sb.toString();
    }

    /**
     * The standard scheme calls this after reading and before writing. A null token fails the call
     * and puts the struct text in the message, e.g. "Required field 'authenticationToken' was not
     * present! Struct: getUser_args(authenticationToken:null)".
     */
    public void validate() throws TException {
        if (authenticationToken == null)
            throw new TProtocolException((new StringBuilder(
                    "Required field 'authenticationToken' was not present! Struct: "))
                    .append(toString()).toString());
        else
            return;
    }

    public enum _Fields implements TFieldIdEnum {

        AUTHENTICATION_TOKEN((short) 1, "authenticationToken");

        @Override
        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }

        private final short _thriftId;
        private final String _fieldName;
        /**
         * Maps each field's wire name to its constant, e.g. "authenticationToken" to
         * AUTHENTICATION_TOKEN. It is filled in the static block, which runs after the enum
         * constants have been created.
         */
        private static final Map<String, _Fields> byName;

        static {
            byName = new HashMap<String, _Fields>();
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private _Fields(short thriftId, String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }
    }

    private static class Users$getUser_argsStandardSchemeFactory implements SchemeFactory {
        @Override
        public Users$getUser_argsStandardScheme getScheme() {
            return new Users$getUser_argsStandardScheme();
        }
    }

    private static class Users$getUser_argsStandardScheme extends StandardScheme<Users$getUser_args> {

        @Override
        public void read(TProtocol iprot, Users$getUser_args struct) throws TException {
            iprot.readStructBegin();
            do {
                TField schemeField = iprot.readFieldBegin();
                // Reads tagged fields until the stop field, type 0. A field with id 1 but a
                // different type is skipped, and so is any unknown id, so extra fields from a peer
                // do not stop the parse.
                if (schemeField.type == 0)
                    break;
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == 11) {
                            struct.authenticationToken = iprot.readString();
                            // Passing true has no effect here. The non-null string just assigned
                            // is what marks the field as set.
                            struct.setAuthenticationTokenIsSet(true);
                        }
                        else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;

                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                }
                iprot.readFieldEnd();
            } while (true);
            iprot.readStructEnd();
            // This runs after the whole struct has been consumed. If field 1 is missing, the
            // exception is thrown with the stream already past the struct's end.
            struct.validate();
        }

        @Override
        public void write(TProtocol oprot, Users$getUser_args struct) throws TException {
            // Validating first means a null token throws before any byte is written.
            struct.validate();
            oprot.writeStructBegin(Users$getUser_args.STRUCT_DESC);
            if (struct.authenticationToken != null) {
                oprot.writeFieldBegin(Users$getUser_args.AUTHENTICATION_TOKEN_FIELD_DESC);
                oprot.writeString(struct.authenticationToken);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class Users$getUser_argsTupleSchemeFactory implements SchemeFactory {
        @Override
        public Users$getUser_argsTupleScheme getScheme() {
            return new Users$getUser_argsTupleScheme();
        }
    }

    private static class Users$getUser_argsTupleScheme extends TupleScheme<Users$getUser_args> {
        @Override
        public void write(TProtocol prot, Users$getUser_args struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // The tuple encoding writes the token positionally, with no field header and no stop
            // marker. Reader and writer must therefore agree exactly on the field list.
            oprot.writeString(struct.authenticationToken);
        }

        @Override
        public void read(TProtocol prot, Users$getUser_args struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Reads the string by position and, unlike the standard scheme, does not call
            // validate.
            struct.authenticationToken = iprot.readString();
            struct.setAuthenticationTokenIsSet(true);
        }
    }
}
