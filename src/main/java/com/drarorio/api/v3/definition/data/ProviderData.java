/*
 * Holds a Thrift struct with six optional fields (two hardware strings, two status enums, a list
 * of ProviderEvent and an identifier) and converts it to and from Thrift protocols. read and write
 * choose between two encodings by the protocol's scheme class. The standard scheme writes tagged
 * fields ended by a stop marker. The tuple scheme writes a presence bit mask followed by the
 * present values only. A field counts as present exactly when it is non-null, and equality,
 * hashing, ordering and toString all check presence first and then value, in field-id order. Java
 * serialization is routed through the compact protocol, which uses the standard scheme.
 */
package com.drarorio.api.v3.definition.data;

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
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class ProviderData extends com.drarorio.api.v3.definition.ReflectiveStruct<ProviderData, ProviderData._Fields> implements TBase<ProviderData, ProviderData._Fields>, Serializable, Cloneable, Comparable<ProviderData> {
    /**
     * Struct descriptor written at the start of each standard-scheme encoding; the tuple scheme
     * does not use it.
     */
    private static final TStruct STRUCT_DESC = new TStruct("ProviderData");
    /**
     * Each descriptor pairs the wire name with a Thrift type code and the field id. 11 is Thrift's
     * string type, 8 its i32 type and 15 its list type. The ids 1 to 6 must match the switch cases
     * in the standard reader and the _Fields constants.
     */
    private static final TField HARDWARE_DESCRIPTION_FIELD_DESC = new TField("hardwareDescription", (byte) 11, (short) 1);
    private static final TField HARDWARE_CODE_FIELD_DESC = new TField("hardwareCode", (byte) 11, (short) 2);
    /**
     * The status enums travel as i32 values (type 8), not as names, so only their numeric getValue
     * codes cross the wire.
     */
    private static final TField INITIALISE_STATUS_FIELD_DESC = new TField("initialiseStatus", (byte) 8, (short) 3);
    private static final TField INSTALLATION_STATUS_FIELD_DESC = new TField("installationStatus", (byte) 8, (short) 4);
    private static final TField PROVIDER_EVENTS_FIELD_DESC = new TField("providerEvents", (byte) 15, (short) 5);
    private static final TField PROVIDER_IDENTIFIER_FIELD_DESC = new TField("providerIdentifier", (byte) 11, (short) 6);
    /**
     * Maps a protocol's scheme class to the factory that builds the matching reader and writer.
     * read and write look this map up with protocol.getScheme(), so only the two classes
     * registered below resolve.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap<>();
    private static final _Fields[] ALL_FIELDS;
    public static final Map<_Fields, FieldMetaData> META_DATA_MAP;

    static {
        SCHEME_FACTORIES.put(StandardScheme.class, new StandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new TupleSchemeFactory());
        // Field constants in id order, 1 through 6.
        ALL_FIELDS = new _Fields[] { _Fields.HARDWARE_DESCRIPTION, _Fields.HARDWARE_CODE, _Fields.INITIALISE_STATUS, _Fields.INSTALLATION_STATUS, _Fields.PROVIDER_EVENTS, _Fields.PROVIDER_IDENTIFIER };
        Map<_Fields, FieldMetaData> metaDataMap = new EnumMap<>(_Fields.class);
        // Requirement code 2 is Thrift's optional level, so every field may be absent; string
        // fields use plain type-11 value metadata.
        metaDataMap.put(_Fields.HARDWARE_DESCRIPTION, new FieldMetaData("hardwareDescription", (byte) 2, new FieldValueMetaData((byte) 11)));
        metaDataMap.put(_Fields.HARDWARE_CODE, new FieldMetaData("hardwareCode", (byte) 2, new FieldValueMetaData((byte) 11)));
        // Enum metadata uses Thrift's enum type code 16 together with the Java enum class, even
        // though the wire form is a plain i32.
        metaDataMap.put(_Fields.INITIALISE_STATUS, new FieldMetaData("initialiseStatus", (byte) 2, new EnumMetaData((byte) 16, InitialisationStatus.class)));
        metaDataMap.put(_Fields.INSTALLATION_STATUS, new FieldMetaData("installationStatus", (byte) 2, new EnumMetaData((byte) 16, InstallationStatus.class)));
        // The event list is described as a list (15) of structs (12) of ProviderEvent, matching
        // how both schemes read and write it element by element.
        metaDataMap.put(_Fields.PROVIDER_EVENTS, new FieldMetaData("providerEvents", (byte) 2, new ListMetaData((byte) 15, new StructMetaData((byte) 12, ProviderEvent.class))));
        metaDataMap.put(_Fields.PROVIDER_IDENTIFIER, new FieldMetaData("providerIdentifier", (byte) 2, new FieldValueMetaData((byte) 11)));
        // Wrapped read-only so callers cannot alter the shared field description.
        META_DATA_MAP = Collections.unmodifiableMap(metaDataMap);
        // Registers this map in Thrift's global metadata registry, keyed by this class, so code
        // holding only the class can look up its field descriptions.
        FieldMetaData.addStructMetaDataMap(ProviderData.class, META_DATA_MAP);
    }

    /**
     * Each field is unset exactly when null: the isSet methods test for null, so assigning null
     * directly is the same as clearing the field. Declaration order here differs from id order,
     * which the serializers and comparisons follow instead.
     */
    public String hardwareCode;
    public String hardwareDescription;
    public InitialisationStatus initialiseStatus;
    public InstallationStatus installationStatus;
    /**
     * When present, the list is written in iteration order, and its elements are compared and
     * hashed through ProviderEvent's own methods.
     */
    public List<ProviderEvent> providerEvents;
    public String providerIdentifier;

    /**
     * Leaves all six fields null, so a new instance has nothing set and serializes to an empty
     * struct.
     */
    public ProviderData() {
    }

    /**
     * Java serialization hook that reads the state as a Thrift compact-protocol struct from the
     * object stream instead of using default field serialization, so it must pair with
     * writeObject. A TException is wrapped in IOException because that is the only checked
     * exception this hook may throw.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        try {
            this.read(new TCompactProtocol(new TIOStreamTransport(stream)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * Writes through the compact protocol. That protocol reports the standard scheme, so the
     * output uses ProviderDataStandardScheme, with field ids and a stop marker.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(stream)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * Only ProviderData instances, subclasses included via instanceof, can be equal; the
     * field-by-field comparison is delegated to deepEquals.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else {
            if (o instanceof ProviderData) {
                return this.deepEquals((ProviderData) o);
            }

            return false;
        }
    }

    /**
     * Builds a list holding, for each field in id order, a presence flag followed by the value
     * when present, and hashes that list, so objects equal under deepEquals get the same hash. For
     * example, with only hardwareDescription "a" set, the list is [true, "a", false, false, false,
     * false, false].
     */
    @Override
    public int hashCode() {
        List<Object> list = new ArrayList<>();
        boolean presentHardwareDescription = this.isSetHardwareDescription();
        list.add(presentHardwareDescription);
        if (presentHardwareDescription) {
            list.add(this.hardwareDescription);
        }

        boolean presentHardwareCode = this.isSetHardwareCode();
        list.add(presentHardwareCode);
        if (presentHardwareCode) {
            list.add(this.hardwareCode);
        }

        boolean presentInitialiseStatus = this.isSetInitialiseStatus();
        list.add(presentInitialiseStatus);
        if (presentInitialiseStatus) {
            // Enums contribute their numeric code from getValue rather than the enum object, so
            // the hash does not depend on the enum constant's identity hash.
            list.add(this.initialiseStatus.getValue());
        }

        boolean presentInstallationStatus = this.isSetInstallationStatus();
        list.add(presentInstallationStatus);
        if (presentInstallationStatus) {
            list.add(this.installationStatus.getValue());
        }

        boolean presentProviderEvents = this.isSetProviderEvents();
        list.add(presentProviderEvents);
        if (presentProviderEvents) {
            // The list's own hashCode covers each ProviderEvent in order.
            list.add(this.providerEvents);
        }

        boolean presentProviderIdentifier = this.isSetProviderIdentifier();
        list.add(presentProviderIdentifier);
        if (presentProviderIdentifier) {
            list.add(this.providerIdentifier);
        }

        return list.hashCode();
    }

    /**
     * Picks the scheme by the protocol's scheme class: a TTupleProtocol yields the tuple reader,
     * and protocols reporting StandardScheme yield the standard reader. Each call gets a fresh
     * scheme object from the factory.
     */
    public void read(TProtocol protocol) throws TException {
        SCHEME_FACTORIES.get(protocol.getScheme()).getScheme().read(protocol, this);
    }

    /**
     * Lists only the fields that are set, in id order, separated by ", ". For example, with
     * hardwareCode "X7" and providerIdentifier "p1" set the result is
     * ProviderData(hardwareCode:X7, providerIdentifier:p1), and with nothing set it is
     * ProviderData().
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("ProviderData(");
        // Tracks whether any field has been appended yet, so a separator goes before every printed
        // field except the first.
        boolean first = true;
        if (this.isSetHardwareDescription()) {
            builder.append("hardwareDescription:");
            if (this.hardwareDescription == null) {
                builder.append("null");
            } else {
                builder.append(this.hardwareDescription);
            }

            first = false;
        }

        if (this.isSetHardwareCode()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("hardwareCode:");
            if (this.hardwareCode == null) {
                builder.append("null");
            } else {
                builder.append(this.hardwareCode);
            }

            first = false;
        }

        if (this.isSetInitialiseStatus()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("initialiseStatus:");
            if (this.initialiseStatus == null) {
                builder.append("null");
            } else {
                builder.append(this.initialiseStatus);
            }

            first = false;
        }

        if (this.isSetInstallationStatus()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("installationStatus:");
            if (this.installationStatus == null) {
                builder.append("null");
            } else {
                builder.append(this.installationStatus);
            }

            first = false;
        }

        if (this.isSetProviderEvents()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("providerEvents:");
            if (this.providerEvents == null) {
                builder.append("null");
            } else {
                // The list prints through List.toString, which uses each ProviderEvent's toString.
                builder.append(this.providerEvents);
            }

            first = false;
        }

        // The last field does not update first, because nothing is appended after it.
        if (this.isSetProviderIdentifier()) {
            if (!first) {
                builder.append(", ");
            }

            builder.append("providerIdentifier:");
            if (this.providerIdentifier == null) {
                builder.append("null");
            } else {
                builder.append(this.providerIdentifier);
            }
        }

        builder.append(")");
        return builder.toString();
    }

    /**
     * Has no checks because every field is optional. Both standard-scheme paths call it, after
     * reading and before writing, so a required-field rule added here would apply to both.
     */
    public void validate() throws TException {
    }

    /**
     * Same scheme lookup as read.
     */
    public void write(TProtocol protocol) throws TException {
        SCHEME_FACTORIES.get(protocol.getScheme()).getScheme().write(protocol, this);
    }

    /**
     * Orders first by class name when the classes differ, then field by field in id order. For
     * each field the presence flags are compared first, and Boolean ordering puts unset before
     * set, so an object missing hardwareDescription sorts before one that has it. Only when both
     * have a field are the values compared via TBaseHelper, and the first nonzero result wins.
     */
    public int compareTo(ProviderData other) {
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            int result = Boolean.valueOf(this.isSetHardwareDescription()).compareTo(other.isSetHardwareDescription());
            if (result != 0) {
                return result;
            } else {
                if (this.isSetHardwareDescription()) {
                    result = TBaseHelper.compareTo(this.hardwareDescription, other.hardwareDescription);
                    if (result != 0) {
                        return result;
                    }
                }

                result = Boolean.valueOf(this.isSetHardwareCode()).compareTo(other.isSetHardwareCode());
                if (result != 0) {
                    return result;
                } else {
                    if (this.isSetHardwareCode()) {
                        result = TBaseHelper.compareTo(this.hardwareCode, other.hardwareCode);
                        if (result != 0) {
                            return result;
                        }
                    }

                    result = Boolean.valueOf(this.isSetInitialiseStatus()).compareTo(other.isSetInitialiseStatus());
                    if (result != 0) {
                        return result;
                    } else {
                        if (this.isSetInitialiseStatus()) {
                            // Enum values compare by the declaration order of their constants
                            // (Enum.compareTo), not by their wire codes.
                            result = TBaseHelper.compareTo(this.initialiseStatus, other.initialiseStatus);
                            if (result != 0) {
                                return result;
                            }
                        }

                        result = Boolean.valueOf(this.isSetInstallationStatus()).compareTo(other.isSetInstallationStatus());
                        if (result != 0) {
                            return result;
                        } else {
                            if (this.isSetInstallationStatus()) {
                                result = TBaseHelper.compareTo(this.installationStatus, other.installationStatus);
                                if (result != 0) {
                                    return result;
                                }
                            }

                            result = Boolean.valueOf(this.isSetProviderEvents()).compareTo(other.isSetProviderEvents());
                            if (result != 0) {
                                return result;
                            } else {
                                if (this.isSetProviderEvents()) {
                                    result = TBaseHelper.compareTo(this.providerEvents, other.providerEvents);
                                    if (result != 0) {
                                        return result;
                                    }
                                }

                                result = Boolean.valueOf(this.isSetProviderIdentifier()).compareTo(other.isSetProviderIdentifier());
                                if (result != 0) {
                                    return result;
                                } else {
                                    if (this.isSetProviderIdentifier()) {
                                        result = TBaseHelper.compareTo(this.providerIdentifier, other.providerIdentifier);
                                        if (result != 0) {
                                            return result;
                                        }
                                    }

                                    // Zero only when every field has the same presence and equal
                                    // values, which matches deepEquals.
                                    return 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each field, both unset counts as a match, exactly one set is a mismatch, and both set
     * compares the values with equals; the first mismatch returns false. The null check on that
     * covers direct calls, since equals already screens null.
     */
    public boolean deepEquals(ProviderData that) {
        if (that == null) {
            return false;
        } else {
            boolean thisPresent = this.isSetHardwareDescription();
            boolean thatPresent = that.isSetHardwareDescription();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                // Both values are non-null here, because both presence checks passed.
                if (!this.hardwareDescription.equals(that.hardwareDescription)) {
                    return false;
                }
            }

            thisPresent = this.isSetHardwareCode();
            thatPresent = that.isSetHardwareCode();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                if (!this.hardwareCode.equals(that.hardwareCode)) {
                    return false;
                }
            }

            thisPresent = this.isSetInitialiseStatus();
            thatPresent = that.isSetInitialiseStatus();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                if (!this.initialiseStatus.equals(that.initialiseStatus)) {
                    return false;
                }
            }

            thisPresent = this.isSetInstallationStatus();
            thatPresent = that.isSetInstallationStatus();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                if (!this.installationStatus.equals(that.installationStatus)) {
                    return false;
                }
            }

            thisPresent = this.isSetProviderEvents();
            thatPresent = that.isSetProviderEvents();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                // List equality needs the same size and pairwise equal ProviderEvent elements in
                // the same order.
                if (!this.providerEvents.equals(that.providerEvents)) {
                    return false;
                }
            }

            thisPresent = this.isSetProviderIdentifier();
            thatPresent = that.isSetProviderIdentifier();
            if (thisPresent || thatPresent) {
                if (!thisPresent || !thatPresent) {
                    return false;
                }

                if (!this.providerIdentifier.equals(that.providerIdentifier)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Passing false clears the field. Passing true has no effect, because presence is simply
     * non-null and the readers call this only after assigning a value.
     */
    public void setHardwareCodeIsSet(boolean value) {
        if (!value) {
            this.hardwareCode = null;
        }

    }

    public void setHardwareDescriptionIsSet(boolean value) {
        if (!value) {
            this.hardwareDescription = null;
        }

    }

    public void setInitialiseStatusIsSet(boolean value) {
        if (!value) {
            this.initialiseStatus = null;
        }

    }

    public void setInstallationStatusIsSet(boolean value) {
        if (!value) {
            this.installationStatus = null;
        }

    }

    public void setProviderEventsIsSet(boolean value) {
        if (!value) {
            this.providerEvents = null;
        }

    }

    public void setProviderIdentifierIsSet(boolean value) {
        if (!value) {
            this.providerIdentifier = null;
        }

    }

    /**
     * The presence test every other method relies on; it is exactly a null check.
     */
    public boolean isSetHardwareCode() {
        return this.hardwareCode != null;
    }

    public boolean isSetHardwareDescription() {
        return this.hardwareDescription != null;
    }

    public boolean isSetInitialiseStatus() {
        return this.initialiseStatus != null;
    }

    public boolean isSetInstallationStatus() {
        return this.installationStatus != null;
    }

    public boolean isSetProviderEvents() {
        return this.providerEvents != null;
    }

    public boolean isSetProviderIdentifier() {
        return this.providerIdentifier != null;
    }

    /**
     * Reads and writes the tagged form: each field carries its id and type, and a stop marker ends
     * the struct, so fields may be missing or unknown to the reader.
     */
    private static class ProviderDataStandardScheme extends StandardScheme<ProviderData> {
        private ProviderDataStandardScheme() {
        }

        /**
         * Loops over tagged fields until the stop field (type 0), then calls validate. Fields
         * absent from the stream keep the value the object already had, so reading into a reused
         * instance does not clear old values.
         */
        public void read(TProtocol protocol, ProviderData data) throws TException {
            protocol.readStructBegin();

            while (true) {
                TField field = protocol.readFieldBegin();
                if (field.type == 0) {
                    protocol.readStructEnd();
                    data.validate();
                    return;
                }

                TList list;
                int index;
                ProviderEvent event;
                // A known id whose type code differs from the expected one is skipped like an
                // unknown id, leaving that field unchanged rather than failing.
                switch (field.id) {
                    case 1:
                        if (field.type == 11) {
                            data.hardwareDescription = protocol.readString();
                            data.setHardwareDescriptionIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 2:
                        if (field.type == 11) {
                            data.hardwareCode = protocol.readString();
                            data.setHardwareCodeIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 3:
                        if (field.type == 8) {
                            // The i32 is mapped to an enum via findByValue; if that yields null
                            // for an unrecognised code, the field stays unset.
                            data.initialiseStatus = InitialisationStatus.findByValue(protocol.readI32());
                            data.setInitialiseStatusIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 4:
                        if (field.type == 8) {
                            data.installationStatus = InstallationStatus.findByValue(protocol.readI32());
                            data.setInstallationStatusIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 5:
                        if (field.type == 15) {
                            // The list header gives the element count. The new list is sized to it
                            // and filled by reading that many ProviderEvent structs, each through
                            // its own read.
                            list = protocol.readListBegin();
                            data.providerEvents = new ArrayList<>(list.size);

                            for (index = 0; index < list.size; ++index) {
                                event = new ProviderEvent();
                                event.read(protocol);
                                data.providerEvents.add(event);
                            }

                            protocol.readListEnd();
                            data.setProviderEventsIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    case 6:
                        if (field.type == 11) {
                            data.providerIdentifier = protocol.readString();
                            data.setProviderIdentifierIsSet(true);
                        } else {
                            TProtocolUtil.skip(protocol, field.type);
                        }
                        break;
                    // Unknown field ids, such as from a peer with a larger struct definition, are
                    // skipped over whole by TProtocolUtil so reading can continue.
                    default:
                        TProtocolUtil.skip(protocol, field.type);
                }

                protocol.readFieldEnd();
            }
        }

        /**
         * Validates first, then emits only the non-null fields in id order, each framed by field
         * begin and end. It closes with a stop field so the reader's loop ends.
         */
        public void write(TProtocol protocol, ProviderData data) throws TException {
            data.validate();
            protocol.writeStructBegin(ProviderData.STRUCT_DESC);
            // Both conditions test the same thing, since isSet is a null check; unset fields are
            // left out entirely rather than written as empty.
            if (data.hardwareDescription != null && data.isSetHardwareDescription()) {
                protocol.writeFieldBegin(ProviderData.HARDWARE_DESCRIPTION_FIELD_DESC);
                protocol.writeString(data.hardwareDescription);
                protocol.writeFieldEnd();
            }

            if (data.hardwareCode != null && data.isSetHardwareCode()) {
                protocol.writeFieldBegin(ProviderData.HARDWARE_CODE_FIELD_DESC);
                protocol.writeString(data.hardwareCode);
                protocol.writeFieldEnd();
            }

            if (data.initialiseStatus != null && data.isSetInitialiseStatus()) {
                protocol.writeFieldBegin(ProviderData.INITIALISE_STATUS_FIELD_DESC);
                protocol.writeI32(data.initialiseStatus.getValue());
                protocol.writeFieldEnd();
            }

            if (data.installationStatus != null && data.isSetInstallationStatus()) {
                protocol.writeFieldBegin(ProviderData.INSTALLATION_STATUS_FIELD_DESC);
                protocol.writeI32(data.installationStatus.getValue());
                protocol.writeFieldEnd();
            }

            if (data.providerEvents != null && data.isSetProviderEvents()) {
                protocol.writeFieldBegin(ProviderData.PROVIDER_EVENTS_FIELD_DESC);
                // The header records element type 12 (struct) and the size, which the reader uses
                // to know how many ProviderEvent structs follow.
                protocol.writeListBegin(new TList((byte) 12, data.providerEvents.size()));

                for (ProviderEvent event : data.providerEvents) {
                    event.write(protocol);
                }

                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }

            if (data.providerIdentifier != null && data.isSetProviderIdentifier()) {
                protocol.writeFieldBegin(ProviderData.PROVIDER_IDENTIFIER_FIELD_DESC);
                protocol.writeString(data.providerIdentifier);
                protocol.writeFieldEnd();
            }

            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }
    }

    /**
     * Returns a new standard scheme on each call; read and write use it once and drop it.
     */
    private static class StandardSchemeFactory implements SchemeFactory {
        private StandardSchemeFactory() {
        }

        public ProviderDataStandardScheme getScheme() {
            return new ProviderDataStandardScheme();
        }
    }

    /**
     * Compact form for TTupleProtocol: a six-bit presence mask followed by the present values
     * only, with no field ids, types or stop marker. Reader and writer must agree on field order
     * and count, because nothing on the wire identifies a value.
     */
    private static class ProviderDataTupleScheme extends TupleScheme<ProviderData> {
        private ProviderDataTupleScheme() {
        }

        public void read(TProtocol protocol, ProviderData data) throws TException {
            TTupleProtocol tupleProtocol = (TTupleProtocol) protocol;
            // Bit i stands for the field with id i + 1, and reading six bits must match the six
            // written by write.
            BitSet incoming = tupleProtocol.readBitSet(6);
            if (incoming.get(0)) {
                data.hardwareDescription = tupleProtocol.readString();
                data.setHardwareDescriptionIsSet(true);
            }

            if (incoming.get(1)) {
                data.hardwareCode = tupleProtocol.readString();
                data.setHardwareCodeIsSet(true);
            }

            if (incoming.get(2)) {
                data.initialiseStatus = InitialisationStatus.findByValue(tupleProtocol.readI32());
                data.setInitialiseStatusIsSet(true);
            }

            if (incoming.get(3)) {
                data.installationStatus = InstallationStatus.findByValue(tupleProtocol.readI32());
                data.setInstallationStatusIsSet(true);
            }

            int index;
            if (incoming.get(4)) {
                // Only the element count is on the wire; the element type 12 is supplied here
                // because the tuple form does not record it.
                TList list = new TList((byte) 12, tupleProtocol.readI32());
                data.providerEvents = new ArrayList<>(list.size);

                for (index = 0; index < list.size; ++index) {
                    ProviderEvent event = new ProviderEvent();
                    // Elements are read with the same tuple protocol, so they must have been
                    // written with it too.
                    event.read(tupleProtocol);
                    data.providerEvents.add(event);
                }

                data.setProviderEventsIsSet(true);
            }

            if (incoming.get(5)) {
                data.providerIdentifier = tupleProtocol.readString();
                data.setProviderIdentifierIsSet(true);
            }

        }

        /**
         * For example, with only hardwareDescription and providerIdentifier set, bits 0 and 5 are
         * set, and the body is those two strings in that order.
         */
        public void write(TProtocol protocol, ProviderData data) throws TException {
            TTupleProtocol tupleProtocol = (TTupleProtocol) protocol;
            BitSet optionals = new BitSet();
            if (data.isSetHardwareDescription()) {
                optionals.set(0);
            }

            if (data.isSetHardwareCode()) {
                optionals.set(1);
            }

            if (data.isSetInitialiseStatus()) {
                optionals.set(2);
            }

            if (data.isSetInstallationStatus()) {
                optionals.set(3);
            }

            if (data.isSetProviderEvents()) {
                optionals.set(4);
            }

            if (data.isSetProviderIdentifier()) {
                optionals.set(5);
            }

            // The mask must come before the values, because the reader needs it to know which
            // values follow.
            tupleProtocol.writeBitSet(optionals, 6);
            if (data.isSetHardwareDescription()) {
                tupleProtocol.writeString(data.hardwareDescription);
            }

            if (data.isSetHardwareCode()) {
                tupleProtocol.writeString(data.hardwareCode);
            }

            if (data.isSetInitialiseStatus()) {
                tupleProtocol.writeI32(data.initialiseStatus.getValue());
            }

            if (data.isSetInstallationStatus()) {
                tupleProtocol.writeI32(data.installationStatus.getValue());
            }

            if (data.isSetProviderEvents()) {
                // Writes the count alone, mirroring the reader, which rebuilds the list header
                // from it.
                tupleProtocol.writeI32(data.providerEvents.size());
                for (ProviderEvent event : data.providerEvents) {
                    event.write(tupleProtocol);
                }
            }

            if (data.isSetProviderIdentifier()) {
                tupleProtocol.writeString(data.providerIdentifier);
            }

        }
    }

    /**
     * Returns a new tuple scheme on each call.
     */
    private static class TupleSchemeFactory implements SchemeFactory {
        private TupleSchemeFactory() {
        }

        public ProviderDataTupleScheme getScheme() {
            return new ProviderDataTupleScheme();
        }
    }

    /**
     * Ties each field's Thrift id to its wire name. The ids must stay equal to those in the TField
     * descriptors and in the standard reader's switch cases.
     */
    public enum _Fields implements TFieldIdEnum {
        HARDWARE_DESCRIPTION((short) 1, "hardwareDescription"),
        HARDWARE_CODE((short) 2, "hardwareCode"),
        INITIALISE_STATUS((short) 3, "initialiseStatus"),
        INSTALLATION_STATUS((short) 4, "installationStatus"),
        PROVIDER_EVENTS((short) 5, "providerEvents"),
        PROVIDER_IDENTIFIER((short) 6, "providerIdentifier");

        /**
         * Name-to-constant lookup keyed by wire name, filled once when the enum class loads.
         */
        private static final Map<String, _Fields> BY_NAME = new HashMap<>();
        private final short _thriftId;
        private final String _fieldName;

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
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
}
