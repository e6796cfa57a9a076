/*
 * Holds the outcome of a getUser call: a User on success, or one of two exception structs. Each is
 * a nullable field that counts as set when non-null. A static block builds descriptors, metadata
 * and a scheme-factory map. read and write dispatch on the protocol's scheme class, either to a
 * standard scheme that writes tagged fields or to a tuple scheme that writes a presence bitset
 * followed by the present values. Equality, hashing and ordering walk the three fields in id
 * order, checking presence first and then the values. Java serialization goes through the compact
 * protocol.
 */
package com.drarorio.api.v3.definition.services;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;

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
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class Users$getUser_result implements
        TBase<Users$getUser_result, Users$getUser_result._Fields>,
        Serializable, Cloneable, Comparable<Users$getUser_result> {

    private static final TStruct STRUCT_DESC = new TStruct("getUser_result");

    private static final TField SUCCESS_FIELD_DESC;
    private static final TField AE_FIELD_DESC;
    private static final TField UE_FIELD_DESC;

    private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories;
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    static {
        // Ids 0, 1 and 2, all with type code 12, Thrift's struct type. success takes id 0 and the
        // two exceptions follow at 1 and 2.
        SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
        AE_FIELD_DESC = new TField("ae", (byte) 12, (short) 1);
        UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 2);

        schemeFactories = new HashMap<Class<? extends IScheme>, SchemeFactory>();
        schemeFactories.put(StandardScheme.class, new Users$getUser_resultStandardSchemeFactory());
        schemeFactories.put(TupleScheme.class, new Users$getUser_resultTupleSchemeFactory());

        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        // Requirement byte 3 is Thrift's default requirement, so no field here is required. Only
        // success records its User class in the metadata; the exceptions record just the struct
        // type.
        tmpMap.put(_Fields.SUCCESS, new FieldMetaData("success", (byte) 3, new StructMetaData((byte) 12, User.class)));
        tmpMap.put(_Fields.AE, new FieldMetaData("ae", (byte) 3, new FieldValueMetaData((byte) 12)));
        tmpMap.put(_Fields.UE, new FieldMetaData("ue", (byte) 3, new FieldValueMetaData((byte) 12)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(Users$getUser_result.class, metaDataMap);
    }

    /**
     * These fields are public and a field counts as set when it is non-null. Assigning null
     * directly is therefore the same as clearing it through the matching setXIsSet method.
     */
    public User success;
    public AuthenticationException ae;
    public UnavailableException ue;

    /**
     * Only false has an effect, and it nulls success. A read assigns the value first and then
     * calls this with true, which does nothing.
     */
    public void setSuccessIsSet(boolean value) {
        if (!value)
            success = null;
    }

    public boolean isSetSuccess() {
        return success != null;
    }

    public void setAeIsSet(boolean value) {
        if (!value)
            ae = null;
    }

    public boolean isSetAe() {
        return ae != null;
    }

    public void setUeIsSet(boolean value) {
        if (!value)
            ue = null;
    }

    public boolean isSetUe() {
        return ue != null;
    }

    /**
     * For each field in the order success, ae, ue, presence is compared before the value, and the
     * first difference decides. For example, a result with only ae set sorts before one with
     * success set, because its success presence is false and false comes before true.
     */
    @Override
    public int compareTo(Users$getUser_result that) {
        // Objects of different classes are ordered by class name instead.
        if (getClass().equals(that.getClass())) {
            int lastComparison = Boolean.valueOf(isSetSuccess())
                    .compareTo(that.isSetSuccess());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetSuccess()) {
                lastComparison = TBaseHelper.compareTo(success, that.success);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetAe()).compareTo(
                    that.isSetAe());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetAe()) {
                lastComparison = TBaseHelper.compareTo(ae, that.ae);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            lastComparison = Boolean.valueOf(isSetUe()).compareTo(
                    that.isSetUe());
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (isSetUe()) {
                lastComparison = TBaseHelper.compareTo(ue, that.ue);
                if (lastComparison != 0) {
                    return lastComparison;
                }
            }
            return 0;
        } else {
            return getClass().getName().compareTo(that.getClass().getName());
        }
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        schemeFactories.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        // Dispatches the same way as read; the standard scheme validates before it writes
        // anything.
        schemeFactories.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("getUser_result(");
        sb.append("success:");
        if (success == null) {
            sb.append("null");
        } else {
            sb.append(success);
        }
        sb.append(", ");
        sb.append("ae:");
        if (ae == null) {
            sb.append("null");
        } else {
            sb.append(ae);
        }
        sb.append(", ");
        sb.append("ue:");
        if (ue == null) {
            sb.append("null");
        } else {
            sb.append(ue);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Only success is checked, by delegating to User.validate when it is present. A result with
     * all three fields null passes.
     */
    public void validate() throws TException {
        if (null != this.success) {
            this.success.validate();
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }

        if (that instanceof Users$getUser_result) {
            return this.deepEquals((Users$getUser_result)that);
        }

        return false;
    }

    /**
     * Each field must be present in both results or absent in both. When it is present in both,
     * success is compared with isEqualTo, ae with deepEquals and ue with fieldsEqual, each a
     * method of that field's own type.
     */
    public boolean deepEquals(Users$getUser_result that) {
        if (that == null) {
            return false;
        }

        boolean this_present_success = this.isSetSuccess();
        boolean that_present_success = that.isSetSuccess();
        if (this_present_success || that_present_success) {
            if (!this_present_success || !that_present_success) {
                return false;
            }
            if (!this.success.isEqualTo(that.success)) {
                return false;
            }
        }

        boolean this_present_ae = this.isSetAe();
        boolean that_present_ae = that.isSetAe();
        if (this_present_ae || that_present_ae) {
            if (!this_present_ae || !that_present_ae) {
                return false;
            }
            if (!this.ae.deepEquals(that.ae)) {
                return false;
            }
        }

        boolean this_present_ue = this.isSetUe();
        boolean that_present_ue = that.isSetUe();
        if (this_present_ue || that_present_ue) {
            if (!this_present_ue || !that_present_ue) {
                return false;
            }
            if (!this.ue.fieldsEqual(that.ue)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Builds a presence flag for each field, followed by the value when present. For example,
        // a result holding only ae gives [false, true, ae, false], so results that are equal field
        // by field get equal hashes.
        List<Object> list = new ArrayList<Object>();
        boolean present_success = this.isSetSuccess();
        list.add(Boolean.valueOf(present_success));
        if (present_success) {
            list.add(this.success);
        }

        boolean present_ae = this.isSetAe();
        list.add(Boolean.valueOf(present_ae));
        if (present_ae) {
            list.add(this.ae);
        }

        boolean present_ue = this.isSetUe();
        list.add(Boolean.valueOf(present_ue));
        if (present_ue) {
            list.add(this.ue);
        }

        return list.hashCode();
    }

    /**
     * Java serialization reads compact Thrift here instead of the default field format. It has to
     * stay paired with writeObject.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        try {
            this.read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            this.write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    private static class Users$getUser_resultStandardSchemeFactory implements SchemeFactory {
        @Override
        public Users$getUser_resultStandardScheme getScheme() {
            return new Users$getUser_resultStandardScheme();
        }
    }

    private static class Users$getUser_resultStandardScheme extends StandardScheme<Users$getUser_result> {

        @Override
        public void read(TProtocol iprot, Users$getUser_result struct) throws TException {
            iprot.readStructBegin();
            do {
                TField schemeField = iprot.readFieldBegin();
                // Reads tagged fields until the stop type 0. Each known id expects type 12 and is
                // skipped if the type differs; unknown ids are skipped as well.
                if (schemeField.type == 0)
                    break;
                switch (schemeField.id) {
                    case 0:
                        if (schemeField.type == 12) {
                            // Creates a fresh User and fills it from the protocol, replacing any
                            // earlier value in this struct.
                            struct.success = new User();
                            struct.success.read(iprot);
                            struct.setSuccessIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;

                    case 1:
                        if (schemeField.type == 12) {
                            struct.ae = new AuthenticationException();
                            struct.ae.read(iprot);
                            struct.setAeIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;

                    case 2:
                        if (schemeField.type == 12) {
                            struct.ue = new UnavailableException();
                            struct.ue.read(iprot);
                            struct.setUeIsSet(true);
                        } else {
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
            // Validation runs after the full read, so the nested User is checked only once it is
            // complete.
            struct.validate();
        }

        @Override
        public void write(TProtocol oprot, Users$getUser_result struct) throws TException {
            // Validation runs before writeStructBegin, so a failing nested User throws before any
            // output is written.
            struct.validate();
            oprot.writeStructBegin(Users$getUser_result.STRUCT_DESC);
            // Only non-null fields are written, each framed by field begin and end. The stop field
            // then closes the struct.
            if (struct.success != null) {
                oprot.writeFieldBegin(Users$getUser_result.SUCCESS_FIELD_DESC);
                struct.success.write(oprot);
                oprot.writeFieldEnd();
            }
            if (struct.ae != null) {
                oprot.writeFieldBegin(Users$getUser_result.AE_FIELD_DESC);
                struct.ae.write(oprot);
                oprot.writeFieldEnd();
            }
            if (struct.ue != null) {
                oprot.writeFieldBegin(Users$getUser_result.UE_FIELD_DESC);
                struct.ue.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class Users$getUser_resultTupleSchemeFactory implements SchemeFactory {
        @Override
        public Users$getUser_resultTupleScheme getScheme() {
            return new Users$getUser_resultTupleScheme();
        }
    }

    private static class Users$getUser_resultTupleScheme extends TupleScheme<Users$getUser_result> {
        @Override
        public void write(TProtocol prot, Users$getUser_result struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Bit per field: 0 = success, 1 = ae, 2 = ue
            BitSet optionals = new BitSet();
            if (struct.isSetSuccess()) {
                optionals.set(0);
            }
            if (struct.isSetAe()) {
                optionals.set(1);
            }
            if (struct.isSetUe()) {
                optionals.set(2);
            }
            // Writes exactly three bits, which keeps the reader aligned because it asks for 3. For
            // a result with only success set, the bitset is {0} and it is followed by the User
            // struct alone.
            oprot.writeBitSet(optionals, 3);
            // Values follow in bit order. The reader consumes them in the same order, so changing
            // the order on one side alone breaks decoding.
            if (struct.isSetSuccess()) {
                struct.success.write(oprot);
            }
            if (struct.isSetAe()) {
                struct.ae.write(oprot);
            }
            if (struct.isSetUe()) {
                struct.ue.write(oprot);
            }
        }

        @Override
        public void read(TProtocol prot, Users$getUser_result struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // A clear bit leaves the matching field untouched. Reading into a reused instance
            // therefore keeps any earlier value in that field.
            BitSet incoming = iprot.readBitSet(3);
            if (incoming.get(0)) {
                struct.success = new User();
                struct.success.read(iprot);
                struct.setSuccessIsSet(true);
            }
            if (incoming.get(1)) {
                struct.ae = new AuthenticationException();
                struct.ae.read(iprot);
                struct.setAeIsSet(true);
            }
            if (incoming.get(2)) {
                struct.ue = new UnavailableException();
                struct.ue.read(iprot);
                struct.setUeIsSet(true);
            }
        }
    }

    /**
     * These ids must match the field descriptors and the switch cases in the standard scheme's
     * read.
     */
    public static enum _Fields implements TFieldIdEnum {
        SUCCESS((short) 0, "success"),
        AE((short) 1, "ae"),
        UE((short) 2, "ue");

        /**
         * Maps wire names such as "ae" to their constants. It is filled in the static block, which
         * runs after the enum constants have been created.
         */
        private static final Map<String, _Fields> byName;
        private final short _thriftId;
        private final String _fieldName;

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }

        static {
            byName = new HashMap<String, _Fields>();
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }
    }
}
