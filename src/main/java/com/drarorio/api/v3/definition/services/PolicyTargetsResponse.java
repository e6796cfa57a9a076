/*
 * Holds a policy's targets as a Thrift struct with four string-based fields: a policy id, a driver
 * id, and lists of driver ids and vehicle ids, where null means not set. read and write pick a
 * serializer from the static schemes map by the protocol's scheme class. The standard scheme
 * writes tagged fields and skips unknown ones, while the tuple scheme writes the four values
 * positionally with no tags. validate treats all four fields as required; the standard reader
 * calls it after the stop field and the standard writer calls it before writing, so an incomplete
 * object fails in either direction. Java serialization is redirected through the compact protocol.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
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

public class PolicyTargetsResponse implements TBase<PolicyTargetsResponse, PolicyTargetsResponse._Fields>, Serializable, Cloneable, Comparable<PolicyTargetsResponse> {
    private static final TStruct STRUCT_DESC = new TStruct("PolicyTargetsResponse");
    /**
     * Each descriptor pairs a name with its wire type and id. Ids 1 to 4 must match the cases in
     * _Fields.findByThriftId and in the standard reader's switch.
     */
    private static final TField POLICY_ID_FIELD_DESC = new TField("policyId", (byte)11, (short)1);
    private static final TField DRIVER_ID_FIELD_DESC = new TField("driverId", (byte)11, (short)2);
    private static final TField DRIVER_IDS_FIELD_DESC = new TField("driverIds", (byte)15, (short)3);
    private static final TField VEHICLE_IDS_FIELD_DESC = new TField("vehicleIds", (byte)15, (short)4);
    /**
     * Filled in the static block with one factory each for StandardScheme and TupleScheme. read
     * and write look up the protocol's scheme class here.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
    /**
     * Public fields may be assigned directly. Every isSet method only tests for null, so assigning
     * null is how a field is unset.
     */
    public String policyId;
    public String driverId;
    public List<String> driverIds;
    public List<String> vehicleIds;
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    public PolicyTargetsResponse() {
    }

    /**
     * Strings are shared because they are immutable, while each list is copied element by element
     * into a new ArrayList, so later changes to either object's lists do not affect the other.
     * Fields unset in the source stay null.
     */
    public PolicyTargetsResponse(PolicyTargetsResponse other) {
        if(other.isSetPolicyId()) {
            this.policyId = other.policyId;
        }

        if(other.isSetDriverId()) {
            this.driverId = other.driverId;
        }

        if(other.isSetDriverIds()) {
            ArrayList copiedDriverIds = new ArrayList();
            Iterator iterator = other.driverIds.iterator();

            while(iterator.hasNext()) {
                String element = (String)iterator.next();
                copiedDriverIds.add(element);
            }

            this.driverIds = copiedDriverIds;
        }

        if(other.isSetVehicleIds()) {
            ArrayList copiedVehicleIds = new ArrayList();
            Iterator iterator = other.vehicleIds.iterator();

            while(iterator.hasNext()) {
                String element = (String)iterator.next();
                copiedVehicleIds.add(element);
            }

            this.vehicleIds = copiedVehicleIds;
        }

    }

    /**
     * Delegates to the copy constructor, so the copy's lists are independent of this object's.
     */
    public PolicyTargetsResponse deepCopy() {
        return new PolicyTargetsResponse(this);
    }

    /**
     * Returns every field to the unset null state, after which validate would fail.
     */
    public void clear() {
        this.policyId = null;
        this.driverId = null;
        this.driverIds = null;
        this.vehicleIds = null;
    }

    public String getPolicyId() {
        return this.policyId;
    }

    public boolean isSetPolicyId() {
        return this.policyId != null;
    }

    /**
     * Passing true does nothing, since a field counts as set only once it holds a value; passing
     * false clears it. The readers call this with true right after assigning, which changes
     * nothing.
     */
    public void setPolicyIdIsSet(boolean value) {
        if(!value) {
            this.policyId = null;
        }

    }

    public String getDriverId() {
        return this.driverId;
    }

    public boolean isSetDriverId() {
        return this.driverId != null;
    }

    public void setDriverIdIsSet(boolean value) {
        if(!value) {
            this.driverId = null;
        }

    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<String> getDriverIds() {
        return this.driverIds;
    }

    public boolean isSetDriverIds() {
        return this.driverIds != null;
    }

    public void setDriverIdsIsSet(boolean value) {
        if(!value) {
            this.driverIds = null;
        }

    }

    public List<String> getVehicleIds() {
        return this.vehicleIds;
    }

    public boolean isSetVehicleIds() {
        return this.vehicleIds != null;
    }

    public void setVehicleIdsIsSet(boolean value) {
        if(!value) {
            this.vehicleIds = null;
        }

    }

    /**
     * Generic setter keyed by field. The value is cast, so a wrong type throws ClassCastException,
     * and null unsets the field. Lists are stored as given, not copied.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch(field) {
            case POLICY_ID:
                this.policyId = (String)value;
                break;
            case DRIVER_ID:
                this.driverId = (String)value;
                break;
            case DRIVER_IDS:
                this.driverIds = (List)value;
                break;
            case VEHICLE_IDS:
                this.vehicleIds = (List)value;
        }

    }

    /**
     * Generic getter returning the stored reference, or null when the field is unset.
     */
    public Object getFieldValue(_Fields field) {
        switch(field) {
            case POLICY_ID:
                return this.getPolicyId();
            case DRIVER_ID:
                return this.getDriverId();
            case DRIVER_IDS:
                return this.getDriverIds();
            case VEHICLE_IDS:
                return this.getVehicleIds();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * A null field is rejected with IllegalArgumentException rather than treated as unset.
     */
    public boolean isSet(_Fields field) {
        if(field == null) {
            throw new IllegalArgumentException();
        } else {
            switch(field) {
                case POLICY_ID:
                    return this.isSetPolicyId();
                case DRIVER_ID:
                    return this.isSetDriverId();
                case DRIVER_IDS:
                    return this.isSetDriverIds();
                case VEHICLE_IDS:
                    return this.isSetVehicleIds();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * Anything that is not a PolicyTargetsResponse, including null, is unequal; otherwise the
     * field-by-field check decides.
     */
    public boolean equals(Object that) {
        return that == null?false:(that instanceof PolicyTargetsResponse?this.isEqualTo((PolicyTargetsResponse)that):false);
    }

    /**
     * For each field, both sides must agree on whether it is set, and if it is set the values must
     * be equal. Lists use List.equals, so order and duplicates matter: driverIds [a, b] and [b, a]
     * are not equal.
     */
    public boolean isEqualTo(PolicyTargetsResponse that) {
        if(that == null) {
            return false;
        } else {
            boolean this_present_policyId = this.isSetPolicyId();
            boolean that_present_policyId = that.isSetPolicyId();
            if(this_present_policyId || that_present_policyId) {
                if(!this_present_policyId || !that_present_policyId) {
                    return false;
                }

                if(!this.policyId.equals(that.policyId)) {
                    return false;
                }
            }

            boolean this_present_driverId = this.isSetDriverId();
            boolean that_present_driverId = that.isSetDriverId();
            if(this_present_driverId || that_present_driverId) {
                if(!this_present_driverId || !that_present_driverId) {
                    return false;
                }

                if(!this.driverId.equals(that.driverId)) {
                    return false;
                }
            }

            boolean this_present_driverIds = this.isSetDriverIds();
            boolean that_present_driverIds = that.isSetDriverIds();
            if(this_present_driverIds || that_present_driverIds) {
                if(!this_present_driverIds || !that_present_driverIds) {
                    return false;
                }

                if(!this.driverIds.equals(that.driverIds)) {
                    return false;
                }
            }

            boolean this_present_vehicleIds = this.isSetVehicleIds();
            boolean that_present_vehicleIds = that.isSetVehicleIds();
            if(this_present_vehicleIds || that_present_vehicleIds) {
                if(!this_present_vehicleIds || !that_present_vehicleIds) {
                    return false;
                }

                if(!this.vehicleIds.equals(that.vehicleIds)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Hashes a presence flag for each field, followed by the value when present, in the same field
     * order as isEqualTo. Equal objects therefore get equal hashes, and an unset list hashes
     * differently from an empty one.
     */
    public int hashCode() {
        ArrayList list = new ArrayList();
        boolean present_policyId = this.isSetPolicyId();
        list.add(Boolean.valueOf(present_policyId));
        if(present_policyId) {
            list.add(this.policyId);
        }

        boolean present_driverId = this.isSetDriverId();
        list.add(Boolean.valueOf(present_driverId));
        if(present_driverId) {
            list.add(this.driverId);
        }

        boolean present_driverIds = this.isSetDriverIds();
        list.add(Boolean.valueOf(present_driverIds));
        if(present_driverIds) {
            list.add(this.driverIds);
        }

        boolean present_vehicleIds = this.isSetVehicleIds();
        list.add(Boolean.valueOf(present_vehicleIds));
        if(present_vehicleIds) {
            list.add(this.vehicleIds);
        }

        return list.hashCode();
    }

    /**
     * Objects of different runtime classes are ordered by class name. Otherwise fields are
     * compared in id order: an unset field sorts before a set one, because Boolean false precedes
     * true. Values are compared only when both sides have the field set, and the first difference
     * decides.
     */
    public int compareTo(PolicyTargetsResponse other) {
        if(!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            int lastComparison = Boolean.valueOf(this.isSetPolicyId()).compareTo(Boolean.valueOf(other.isSetPolicyId()));
            if(lastComparison != 0) {
                return lastComparison;
            } else {
                if(this.isSetPolicyId()) {
                    lastComparison = TBaseHelper.compareTo(this.policyId, other.policyId);
                    if(lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetDriverId()).compareTo(Boolean.valueOf(other.isSetDriverId()));
                if(lastComparison != 0) {
                    return lastComparison;
                } else {
                    if(this.isSetDriverId()) {
                        lastComparison = TBaseHelper.compareTo(this.driverId, other.driverId);
                        if(lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = Boolean.valueOf(this.isSetDriverIds()).compareTo(Boolean.valueOf(other.isSetDriverIds()));
                    if(lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if(this.isSetDriverIds()) {
                            lastComparison = TBaseHelper.compareTo(this.driverIds, other.driverIds);
                            if(lastComparison != 0) {
                                return lastComparison;
                            }
                        }

                        lastComparison = Boolean.valueOf(this.isSetVehicleIds()).compareTo(Boolean.valueOf(other.isSetVehicleIds()));
                        if(lastComparison != 0) {
                            return lastComparison;
                        } else {
                            if(this.isSetVehicleIds()) {
                                lastComparison = TBaseHelper.compareTo(this.vehicleIds, other.vehicleIds);
                                if(lastComparison != 0) {
                                    return lastComparison;
                                }
                            }

                            return 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Lenient lookup that returns null for an unknown id.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Delegates to the scheme registered for the protocol's scheme class; the standard scheme
     * validates after reading.
     */
    public void read(TProtocol iprot) throws TException {
        ((SchemeFactory)schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
    }

    /**
     * Both schemes expect all four fields to be non-null. The standard one checks this through
     * validate, and the tuple one dereferences every field directly.
     */
    public void write(TProtocol oprot) throws TException {
        ((SchemeFactory)schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
    }

    /**
     * Prints fields in id order, with null for unset ones, for example
     * PolicyTargetsResponse(policyId:p1, driverId:d1, driverIds:[d1, d2], vehicleIds:[]).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("PolicyTargetsResponse(");
        sb.append("policyId:");
        if(this.policyId == null) {
            sb.append("null");
        } else {
            sb.append(this.policyId);
        }

        sb.append(", ");
        sb.append("driverId:");
        if(this.driverId == null) {
            sb.append("null");
        } else {
            sb.append(this.driverId);
        }

        sb.append(", ");
        sb.append("driverIds:");
        if(this.driverIds == null) {
            sb.append("null");
        } else {
            sb.append(this.driverIds);
        }

        sb.append(", ");
        sb.append("vehicleIds:");
        if(this.vehicleIds == null) {
            sb.append("null");
        } else {
            sb.append(this.vehicleIds);
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks fields in id order and reports only the first missing one. Empty lists pass, since
     * only null is rejected.
     */
    public void validate() throws TException {
        if(this.policyId == null) {
            throw new TProtocolException("Required field \'policyId\' was not present! Struct: " + this.toString());
        } else if(this.driverId == null) {
            throw new TProtocolException("Required field \'driverId\' was not present! Struct: " + this.toString());
        } else if(this.driverIds == null) {
            throw new TProtocolException("Required field \'driverIds\' was not present! Struct: " + this.toString());
        } else if(this.vehicleIds == null) {
            throw new TProtocolException("Required field \'vehicleIds\' was not present! Struct: " + this.toString());
        }
    }

    /**
     * The compact protocol uses the standard scheme, which validates first, so an object with a
     * missing field cannot be Java-serialized and the failure surfaces as IOException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * Restores state from compact-protocol bytes, wrapping TException in IOException as
     * readObject's signature requires.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    static {
        schemes.put(StandardScheme.class, new PolicyTargetsResponse.PolicyTargetsResponseStandardSchemeFactory());
        schemes.put(TupleScheme.class, new PolicyTargetsResponse.PolicyTargetsResponseTupleSchemeFactory());
        // Metadata describes two string fields and two lists of strings; presence itself is
        // enforced by validate.
        EnumMap tmpMap = new EnumMap(_Fields.class);
        tmpMap.put(_Fields.POLICY_ID, new FieldMetaData("policyId", (byte)1, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.DRIVER_ID, new FieldMetaData("driverId", (byte)1, new FieldValueMetaData((byte)11)));
        tmpMap.put(_Fields.DRIVER_IDS, new FieldMetaData("driverIds", (byte)1, new ListMetaData((byte)15, new FieldValueMetaData((byte)11))));
        tmpMap.put(_Fields.VEHICLE_IDS, new FieldMetaData("vehicleIds", (byte)1, new ListMetaData((byte)15, new FieldValueMetaData((byte)11))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(PolicyTargetsResponse.class, metaDataMap);
    }

    public static enum _Fields implements TFieldIdEnum {
        POLICY_ID((short)1, "policyId"),
        DRIVER_ID((short)2, "driverId"),
        DRIVER_IDS((short)3, "driverIds"),
        VEHICLE_IDS((short)4, "vehicleIds");

        private static final Map<String, _Fields> byName = new HashMap();
        private final short _thriftId;
        private final String _fieldName;

        /**
         * Any id outside 1 to 4 returns null.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return POLICY_ID;
                case 2:
                    return DRIVER_ID;
                case 3:
                    return DRIVER_IDS;
                case 4:
                    return VEHICLE_IDS;
                default:
                    return null;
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
            Iterator iterator = EnumSet.allOf(PolicyTargetsResponse._Fields.class).iterator();

            while(iterator.hasNext()) {
                _Fields field = (_Fields)iterator.next();
                byName.put(field.getFieldName(), field);
            }

        }
    }

    private static class PolicyTargetsResponseTupleSchemeFactory implements SchemeFactory {
        private PolicyTargetsResponseTupleSchemeFactory() {
        }

        /**
         * Each call creates a new scheme object.
         */
        public PolicyTargetsResponse.PolicyTargetsResponseTupleScheme getScheme() {
            return new PolicyTargetsResponse.PolicyTargetsResponseTupleScheme();
        }
    }

    private static class PolicyTargetsResponseTupleScheme extends TupleScheme<PolicyTargetsResponse> {
        private PolicyTargetsResponseTupleScheme() {
        }

        /**
         * Writes policyId and driverId, then each list as an i32 count followed by its strings,
         * for example driverIds [d1, d2] as 2, d1, d2. No field ids or presence bits are written
         * and validate is not called, so all four fields must be non-null here.
         */
        public void write(TProtocol prot, PolicyTargetsResponse struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol)prot;
            oprot.writeString(struct.policyId);
            oprot.writeString(struct.driverId);
            oprot.writeI32(struct.driverIds.size());
            Iterator iterator = struct.driverIds.iterator();

            while(iterator.hasNext()) {
                String element = (String)iterator.next();
                oprot.writeString(element);
            }

            oprot.writeI32(struct.vehicleIds.size());
            iterator = struct.vehicleIds.iterator();

            while(iterator.hasNext()) {
                String element = (String)iterator.next();
                oprot.writeString(element);
            }

        }

        /**
         * Reads back in exactly the order write used, so both sides must agree on field order.
         * Every field comes out set, because the format cannot express a missing one.
         */
        public void read(TProtocol prot, PolicyTargetsResponse struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol)prot;
            struct.policyId = iprot.readString();
            struct.setPolicyIdIsSet(true);
            struct.driverId = iprot.readString();
            struct.setDriverIdIsSet(true);
            // Only the count comes from the stream. The element type is fixed as string because
            // the tuple format does not send it.
            TList list = new TList((byte)11, iprot.readI32());
            // Presized to the count; a count of zero gives an empty but set list.
            struct.driverIds = new ArrayList(list.size);

            int i;
            String element;
            for(i = 0; i < list.size; ++i) {
                element = iprot.readString();
                struct.driverIds.add(element);
            }

            struct.setDriverIdsIsSet(true);
            list = new TList((byte)11, iprot.readI32());
            struct.vehicleIds = new ArrayList(list.size);

            for(i = 0; i < list.size; ++i) {
                element = iprot.readString();
                struct.vehicleIds.add(element);
            }

            struct.setVehicleIdsIsSet(true);
        }
    }

    private static class PolicyTargetsResponseStandardSchemeFactory implements SchemeFactory {
        private PolicyTargetsResponseStandardSchemeFactory() {
        }

        public PolicyTargetsResponse.PolicyTargetsResponseStandardScheme getScheme() {
            return new PolicyTargetsResponse.PolicyTargetsResponseStandardScheme();
        }
    }

    private static class PolicyTargetsResponseStandardScheme extends StandardScheme<PolicyTargetsResponse> {
        private PolicyTargetsResponseStandardScheme() {
        }

        /**
         * Reads fields until the stop marker, accepting them in any order. Unknown ids are
         * skipped, and so is a known id carrying an unexpected wire type. That field stays unset,
         * and validate then fails.
         */
        public void read(TProtocol iprot, PolicyTargetsResponse struct) throws TException {
            iprot.readStructBegin();

            while(true) {
                TField schemeField = iprot.readFieldBegin();
                // The stop marker ends the struct, and validation runs only here, after every
                // field has been read.
                if(schemeField.type == 0) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }

                TList list;
                String element;
                int i;
                switch(schemeField.id) {
                    case 1:
                        // The value is parsed as a string only when the wire type is string;
                        // otherwise it is skipped.
                        if(schemeField.type == 11) {
                            struct.policyId = iprot.readString();
                            struct.setPolicyIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if(schemeField.type == 11) {
                            struct.driverId = iprot.readString();
                            struct.setDriverIdIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3:
                        if(schemeField.type == 15) {
                            // The list header supplies the element count, which presizes the list
                            // and bounds the loop.
                            list = iprot.readListBegin();
                            struct.driverIds = new ArrayList(list.size);

                            for(i = 0; i < list.size; ++i) {
                                element = iprot.readString();
                                struct.driverIds.add(element);
                            }

                            iprot.readListEnd();
                            struct.setDriverIdsIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4:
                        if(schemeField.type == 15) {
                            list = iprot.readListBegin();
                            struct.vehicleIds = new ArrayList(list.size);

                            for(i = 0; i < list.size; ++i) {
                                element = iprot.readString();
                                struct.vehicleIds.add(element);
                            }

                            iprot.readListEnd();
                            struct.setVehicleIdsIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }

                // Each field is closed after its case, including skipped ones, to keep the
                // protocol in step.
                iprot.readFieldEnd();
            }
        }

        /**
         * Validates first, so a missing field throws before any bytes are written.
         */
        public void write(TProtocol oprot, PolicyTargetsResponse struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(PolicyTargetsResponse.STRUCT_DESC);
            if(struct.policyId != null) {
                oprot.writeFieldBegin(PolicyTargetsResponse.POLICY_ID_FIELD_DESC);
                oprot.writeString(struct.policyId);
                oprot.writeFieldEnd();
            }

            if(struct.driverId != null) {
                oprot.writeFieldBegin(PolicyTargetsResponse.DRIVER_ID_FIELD_DESC);
                oprot.writeString(struct.driverId);
                oprot.writeFieldEnd();
            }

            Iterator iterator;
            if(struct.driverIds != null) {
                oprot.writeFieldBegin(PolicyTargetsResponse.DRIVER_IDS_FIELD_DESC);
                // The list header records element type and size before the elements, letting
                // readers presize or skip the whole list.
                oprot.writeListBegin(new TList((byte)11, struct.driverIds.size()));
                iterator = struct.driverIds.iterator();

                while(iterator.hasNext()) {
                    String element = (String)iterator.next();
                    oprot.writeString(element);
                }

                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }

            if(struct.vehicleIds != null) {
                oprot.writeFieldBegin(PolicyTargetsResponse.VEHICLE_IDS_FIELD_DESC);
                oprot.writeListBegin(new TList((byte)11, struct.vehicleIds.size()));
                iterator = struct.vehicleIds.iterator();

                while(iterator.hasNext()) {
                    String element = (String)iterator.next();
                    oprot.writeString(element);
                }

                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }

            // The stop field tells readers that no more fields follow, which ends their read loop.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
