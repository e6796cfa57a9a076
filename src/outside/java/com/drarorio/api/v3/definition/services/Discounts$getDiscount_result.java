/*
 * Carries the outcome of a getDiscount call: a Discount on success or one of three exception
 * structs, each in its own nullable field. read and write pick a scheme by the protocol's scheme
 * class; the standard scheme writes tagged fields ended by a STOP marker, while the tuple scheme
 * writes a four-bit presence mask followed by the present values in fixed order. Java
 * serialization runs through the same path with compact protocol. No code here requires exactly
 * one field to be set, and validate only checks the Discount when one is present.
 */
package com.drarorio.api.v3.definition.services;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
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

public class Discounts$getDiscount_result implements TBase<Discounts$getDiscount_result, Discounts$getDiscount_result._Fields>, Serializable, Cloneable, Comparable<Discounts$getDiscount_result> {
    /**
     * All four fields are type 12 (struct); success takes id 0, the slot Thrift uses for a return
     * value, and the exceptions take ids 1 to 3, which the reader's switch and the tuple mask's
     * bit positions both follow.
     */
    private static final TField AE_FIELD_DESC = new TField("ae", (byte) 12, (short) 1);
    private static final TField IPE_FIELD_DESC = new TField("ipe", (byte) 12, (short) 2);
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
    private static final TField UE_FIELD_DESC = new TField("ue", (byte) 12, (short) 3);
    /**
     * Public, mutable and nullable; null means absent in every presence check, equality, hash and
     * ordering below.
     */
    public AuthenticationException ae;
    public InvalidParameterException ipe;
    public Discount success;
    public UnavailableException ue;
    private static final TStruct STRUCT_DESC = new TStruct("getDiscount_result");
    /**
     * Keyed by the scheme class a protocol reports and filled in the static initializer; any other
     * class yields null, so read or write throws NullPointerException.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories = new HashMap();
    public static final Map<_Fields, FieldMetaData> META_DATA_MAP;

    /**
     * Stateless; a new scheme object is handed out for each read or write call.
     */
    private static class GetDiscountResultStandardSchemeFactory implements SchemeFactory {
        @Override // org.apache.thrift.scheme.SchemeFactory
        public GetDiscountResultStandardScheme getScheme() {
            return new GetDiscountResultStandardScheme();
        }
    }

    private static class GetDiscountResultStandardScheme extends StandardScheme<Discounts$getDiscount_result> {
        /**
         * Loops over tagged fields until STOP (type 0); a known id with struct type builds a new
         * object of the matching class and lets it read itself, while a wrong type or unknown id
         * is skipped, leaving that field null. Several fields can end up set if the stream carries
         * them.
         */
        @Override // org.apache.thrift.scheme.IScheme
        public void read(TProtocol tProtocol, Discounts$getDiscount_result struct) throws TException {
            TField schemeField;
            tProtocol.readStructBegin();
            while (true) {
                schemeField = tProtocol.readFieldBegin();
                if (schemeField.type == 0) {
                    break;
                }
                switch (schemeField.id) {
                    // Id 0 is the Discount; ids 1, 2 and 3 below build the authentication,
                    // invalid-parameter and unavailable exception structs respectively.
                    case 0:
                        if (schemeField.type == 12) {
                            struct.success = new Discount();
                            struct.success.read(tProtocol);
                            struct.unsetSuccess(true);
                            break;
                        } else {
                            TProtocolUtil.skip(tProtocol, schemeField.type);
                            break;
                        }
                    case 1:
                        if (schemeField.type == 12) {
                            struct.ae = new AuthenticationException();
                            struct.ae.read(tProtocol);
                            struct.unsetAe(true);
                            break;
                        } else {
                            TProtocolUtil.skip(tProtocol, schemeField.type);
                            break;
                        }
                    case 2:
                        if (schemeField.type == 12) {
                            struct.ipe = new InvalidParameterException();
                            struct.ipe.read(tProtocol);
                            struct.unsetIpe(true);
                            break;
                        } else {
                            TProtocolUtil.skip(tProtocol, schemeField.type);
                            break;
                        }
                    case 3:
                        if (schemeField.type == 12) {
                            struct.ue = new UnavailableException();
                            struct.ue.read(tProtocol);
                            struct.unsetUe(true);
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
            // Runs only after the whole struct is consumed, so a read fails here only when a
            // nested Discount's own validate throws.
            struct.validate();
        }

        @Override // org.apache.thrift.scheme.IScheme
        public void write(TProtocol tProtocol, Discounts$getDiscount_result struct) throws TException {
            struct.validate();
            tProtocol.writeStructBegin(Discounts$getDiscount_result.STRUCT_DESC);
            if (struct.success != null) {
                tProtocol.writeFieldBegin(Discounts$getDiscount_result.SUCCESS_FIELD_DESC);
                struct.success.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            if (struct.ae != null) {
                tProtocol.writeFieldBegin(Discounts$getDiscount_result.AE_FIELD_DESC);
                struct.ae.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            if (struct.ipe != null) {
                tProtocol.writeFieldBegin(Discounts$getDiscount_result.IPE_FIELD_DESC);
                struct.ipe.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            if (struct.ue != null) {
                tProtocol.writeFieldBegin(Discounts$getDiscount_result.UE_FIELD_DESC);
                struct.ue.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    private static class GetDiscountResultTupleSchemeFactory implements SchemeFactory {
        @Override // org.apache.thrift.scheme.SchemeFactory
        public GetDiscountResultTupleScheme getScheme() {
            return new GetDiscountResultTupleScheme();
        }
    }

    /**
     * Tuple form: a four-bit mask says which fields follow, then each present field is written in
     * bit order with no headers. E.g. a result holding only ipe writes a mask with bit 2 set
     * followed by the ipe struct, and the reader then leaves success, ae and ue untouched.
     */
    private static class GetDiscountResultTupleScheme extends TupleScheme<Discounts$getDiscount_result> {
        @Override // org.apache.thrift.scheme.IScheme
        public void write(TProtocol tProtocol, Discounts$getDiscount_result struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) tProtocol;
            // Bit i is set when the field with id i is present, so bits 0 to 3 stand for success,
            // ae, ipe and ue.
            BitSet optionals = new BitSet();
            if (struct.isSetSuccess()) {
                optionals.set(0);
            }
            if (struct.isSetAe()) {
                optionals.set(1);
            }
            if (struct.isSetIpe()) {
                optionals.set(2);
            }
            if (struct.isSetUe()) {
                optionals.set(3);
            }
            // Exactly four bits are written, the width the reader asks for; writer and reader must
            // agree on both width and bit meaning or the following structs are misread.
            oprot.writeBitSet(optionals, 4);
            if (struct.isSetSuccess()) {
                struct.success.write(oprot);
            }
            if (struct.isSetAe()) {
                struct.ae.write(oprot);
            }
            if (struct.isSetIpe()) {
                struct.ipe.write(oprot);
            }
            if (struct.isSetUe()) {
                struct.ue.write(oprot);
            }
        }

        @Override // org.apache.thrift.scheme.IScheme
        public void read(TProtocol tProtocol, Discounts$getDiscount_result struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) tProtocol;
            // Bits are tested in the same order the writer used, so nested structs are read back
            // in stream order.
            BitSet incoming = iprot.readBitSet(4);
            if (incoming.get(0)) {
                struct.success = new Discount();
                struct.success.read(iprot);
                struct.unsetSuccess(true);
            }
            if (incoming.get(1)) {
                struct.ae = new AuthenticationException();
                struct.ae.read(iprot);
                struct.unsetAe(true);
            }
            if (incoming.get(2)) {
                struct.ipe = new InvalidParameterException();
                struct.ipe.read(iprot);
                struct.unsetIpe(true);
            }
            if (incoming.get(3)) {
                struct.ue = new UnavailableException();
                struct.ue.read(iprot);
                struct.unsetUe(true);
            }
        }
    }

    /**
     * Pairs each field with its Thrift id and name; the ids mirror the TField descriptors above.
     */
    public enum _Fields implements TFieldIdEnum {
        SUCCESS((short) 0, "success"),
        AE((short) 1, "ae"),
        IPE((short) 2, "ipe"),
        UE((short) 3, "ue");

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
     * Java deserialization decodes this object's state as compact protocol through read, which
     * uses the standard scheme; a TException is wrapped in IOException, the checked type
     * readObject may throw.
     */
    private void readObject(ObjectInputStream oin) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(oin)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * Mirror of readObject: state is written as compact protocol, with any TException wrapped in
     * IOException.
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
        if (that instanceof Discounts$getDiscount_result) {
            return isEqualTo((Discounts$getDiscount_result) that);
        }
        return false;
    }

    static {
        // Registers one factory per scheme class and publishes read-only field metadata;
        // requirement code 3 is Thrift's default requirement, so none of the four fields is marked
        // required, and only the success entry names a concrete struct class.
        schemeFactories.put(StandardScheme.class, new GetDiscountResultStandardSchemeFactory());
        schemeFactories.put(TupleScheme.class, new GetDiscountResultTupleSchemeFactory());
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        tmpMap.put(_Fields.SUCCESS, new FieldMetaData("success", (byte) 3, new StructMetaData((byte) 12, Discount.class)));
        tmpMap.put(_Fields.AE, new FieldMetaData("ae", (byte) 3, new FieldValueMetaData((byte) 12)));
        tmpMap.put(_Fields.IPE, new FieldMetaData("ipe", (byte) 3, new FieldValueMetaData((byte) 12)));
        tmpMap.put(_Fields.UE, new FieldMetaData("ue", (byte) 3, new FieldValueMetaData((byte) 12)));
        META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(Discounts$getDiscount_result.class, META_DATA_MAP);
    }

    /**
     * Hashes a list of presence flags, each followed by its value when set; e.g. a result holding
     * only ue hashes [false, false, false, true, ue].
     */
    @Override // java.lang.Object
    public int hashCode() {
        List<Object> list = new ArrayList<>();
        boolean present_success = isSetSuccess();
        list.add(Boolean.valueOf(present_success));
        if (present_success) {
            list.add(this.success);
        }
        boolean present_ae = isSetAe();
        list.add(Boolean.valueOf(present_ae));
        if (present_ae) {
            list.add(this.ae);
        }
        boolean present_ipe = isSetIpe();
        list.add(Boolean.valueOf(present_ipe));
        if (present_ipe) {
            list.add(this.ipe);
        }
        boolean present_ue = isSetUe();
        list.add(Boolean.valueOf(present_ue));
        if (present_ue) {
            list.add(this.ue);
        }
        return list.hashCode();
    }

    /**
     * iprot.getScheme() picks the entry: StandardScheme.class gives the tagged reader,
     * TupleScheme.class the bit-mask one.
     */
    public void read(TProtocol iprot) throws TException {
        schemeFactories.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    /**
     * All four fields are always printed in id order, each null one as the word null and a present
     * one through its own toString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("getDiscount_result(");
        sb.append("success:");
        if (this.success == null) {
            sb.append("null");
        } else {
            sb.append(this.success);
        }
        sb.append(", ");
        sb.append("ae:");
        if (this.ae == null) {
            sb.append("null");
        } else {
            sb.append(this.ae);
        }
        sb.append(", ");
        sb.append("ipe:");
        if (this.ipe == null) {
            sb.append("null");
        } else {
            sb.append(this.ipe);
        }
        sb.append(", ");
        sb.append("ue:");
        if (this.ue == null) {
            sb.append("null");
        } else {
            sb.append(this.ue);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Same dispatch as read, choosing the writer by oprot.getScheme().
     */
    public void write(TProtocol oprot) throws TException {
        schemeFactories.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * Only the success value is checked, through its own validate; the exception fields are not
     * validated, and a result with nothing set passes.
     */
    public void validate() throws TException {
        if (this.success != null) {
            this.success.validate();
        }
    }

    @Override // org.apache.thrift.TBase
    public int compareTo(Discounts$getDiscount_result other) {
        int lastComparison;
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison2 = Boolean.valueOf(isSetSuccess()).compareTo(Boolean.valueOf(other.isSetSuccess()));
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetSuccess() && (lastComparison = TBaseHelper.compareTo(this.success, other.success)) != 0) {
            return lastComparison;
        }
        int lastComparison3 = Boolean.valueOf(isSetAe()).compareTo(Boolean.valueOf(other.isSetAe()));
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (isSetAe() && (lastComparison = TBaseHelper.compareTo(this.ae, other.ae)) != 0) {
            return lastComparison;
        }
        int lastComparison4 = Boolean.valueOf(isSetIpe()).compareTo(Boolean.valueOf(other.isSetIpe()));
        if (lastComparison4 != 0) {
            return lastComparison4;
        }
        if (isSetIpe() && (lastComparison = TBaseHelper.compareTo(this.ipe, other.ipe)) != 0) {
            return lastComparison;
        }
        int lastComparison5 = Boolean.valueOf(isSetUe()).compareTo(Boolean.valueOf(other.isSetUe()));
        if (lastComparison5 != 0) {
            return lastComparison5;
        }
        // Presence already matched above, so when this side has ue the other does too and only the
        // values remain to compare.
        if (!isSetUe() || (lastComparison = TBaseHelper.compareTo(this.ue, other.ue)) == 0) {
            return 0;
        }
        return lastComparison;
    }

    /**
     * Walks fields in id order, returning false on the first one present on only one side, or
     * present on both with values deepEquals rejects; the ue check at the end returns the result
     * directly.
     */
    public boolean isEqualTo(Discounts$getDiscount_result that) {
        if (that == null) {
            return false;
        }
        boolean this_present_success = isSetSuccess();
        boolean that_present_success = that.isSetSuccess();
        if ((this_present_success || that_present_success) && !(this_present_success && that_present_success && this.success.deepEquals(that.success))) {
            return false;
        }
        boolean this_present_ae = isSetAe();
        boolean that_present_ae = that.isSetAe();
        if ((this_present_ae || that_present_ae) && !(this_present_ae && that_present_ae && this.ae.deepEquals(that.ae))) {
            return false;
        }
        boolean this_present_ipe = isSetIpe();
        boolean that_present_ipe = that.isSetIpe();
        if ((this_present_ipe || that_present_ipe) && !(this_present_ipe && that_present_ipe && this.ipe.deepEquals(that.ipe))) {
            return false;
        }
        boolean this_present_ue = isSetUe();
        boolean that_present_ue = that.isSetUe();
        if ((!this_present_ue && !that_present_ue) || (this_present_ue && that_present_ue && this.ue.deepEquals(that.ue))) {
            return true;
        }
        return false;
    }

    // Clears the field when b is false; true leaves it untouched.
    public void unsetAe(boolean b) {
        if (!b) {
            this.ae = null;
        }
    }

    public void unsetIpe(boolean b) {
        if (!b) {
            this.ipe = null;
        }
    }

    public void unsetSuccess(boolean b) {
        if (!b) {
            this.success = null;
        }
    }

    public void unsetUe(boolean b) {
        if (!b) {
            this.ue = null;
        }
    }

    /**
     * Presence is a plain null test; no separate isset flags are kept.
     */
    public boolean isSetSuccess() {
        return this.success != null;
    }

    public boolean isSetAe() {
        return this.ae != null;
    }

    public boolean isSetIpe() {
        return this.ipe != null;
    }

    public boolean isSetUe() {
        return this.ue != null;
    }
}
