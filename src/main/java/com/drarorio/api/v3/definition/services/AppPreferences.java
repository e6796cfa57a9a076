/*
 * Defines a Thrift struct of five optional app settings: three primitives (two booleans and an
 * int) and two enums, each stored as a public field. The primitives track "has a value" in a small
 * bit field, and the enums count as set when non-null. Every equality, hash, ordering, printing
 * and wire method looks only at set fields and ignores whatever an unset field still holds. Reads
 * and writes go through a map from scheme class to factory. The tagged standard scheme can skip
 * unknown fields, while the compact tuple scheme relies on both sides sharing the same field
 * order.
 */
package com.drarorio.api.v3.definition.services;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class AppPreferences implements org.apache.thrift.TBase<AppPreferences, AppPreferences._Fields>, java.io.Serializable, Cloneable, Comparable<AppPreferences> {
  /**
   * Names the struct when the standard scheme writes its begin marker; the reader does not check
   * this name.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("AppPreferences");

  /**
   * Wire descriptors for fields 1 to 5. The ids must match the cases in fieldForId and the
   * standard reader, and both enums travel as plain I32 numbers.
   */
  private static final org.apache.thrift.protocol.TField WIFI_ONLY_DATA_UPLOADS_FIELD_DESC = new org.apache.thrift.protocol.TField("wifiOnlyDataUploads", org.apache.thrift.protocol.TType.BOOL, (short)1);
  private static final org.apache.thrift.protocol.TField UNIT_SYSTEM_FIELD_DESC = new org.apache.thrift.protocol.TField("unitSystem", org.apache.thrift.protocol.TType.I32, (short)2);
  private static final org.apache.thrift.protocol.TField BATTERY_CONSERVATION_LEVEL_FIELD_DESC = new org.apache.thrift.protocol.TField("batteryConservationLevel", org.apache.thrift.protocol.TType.I32, (short)3);
  private static final org.apache.thrift.protocol.TField CONFIRM_JOURNEY_TAG_LOCK_FIELD_DESC = new org.apache.thrift.protocol.TField("confirmJourneyTagLock", org.apache.thrift.protocol.TType.BOOL, (short)4);
  private static final org.apache.thrift.protocol.TField DATA_CAPTURE_METHOD_FIELD_DESC = new org.apache.thrift.protocol.TField("dataCaptureMethod", org.apache.thrift.protocol.TType.I32, (short)5);

  /**
   * Filled once in the static block and read by read() and write(), which pick an entry by the
   * protocol's scheme class.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemeFactories.put(StandardScheme.class, new AppPreferencesStandardSchemeFactory());
    schemeFactories.put(TupleScheme.class, new AppPreferencesTupleSchemeFactory());
  }

  /**
   * A primitive cannot be null, so a value such as false or 0 alone cannot show whether the field
   * was set; the isset bits carry that. The enum fields need no bit, because null means unset.
   */
  public boolean wifiOnlyDataUploads; // optional
  public UnitSystem unitSystem; // optional
  public int batteryConservationLevel; // optional
  public boolean confirmJourneyTagLock; // optional
  public DataCaptureMethod dataCaptureMethod; // optional

  /**
   * The set of fields this struct contains.
   */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Each constant pairs a wire field id with its name; the ids here, in the descriptors and in
     * fieldForId must stay the same.
     */
    WIFI_ONLY_DATA_UPLOADS((short)1, "wifiOnlyDataUploads"),
    UNIT_SYSTEM((short)2, "unitSystem"),
    BATTERY_CONSERVATION_LEVEL((short)3, "batteryConservationLevel"),
    CONFIRM_JOURNEY_TAG_LOCK((short)4, "confirmJourneyTagLock"),
    DATA_CAPTURE_METHOD((short)5, "dataCaptureMethod");

    /**
     * Holds each field name against its constant, filled in the static block below from every
     * _Fields value.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    @Override
    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __WIFIONLYDATAUPLOADS_ISSET_ID = 0;
  private static final int __BATTERYCONSERVATIONLEVEL_ISSET_ID = 1;
  private static final int __CONFIRMJOURNEYTAGLOCK_ISSET_ID = 2;
  /**
   * Bits 0, 1 and 2 mark the three primitive fields as set. A byte gives room for eight flags, and
   * the enum fields need no bit.
   */
  private byte __isset_bitfield = 0;
  private static final _Fields optionals[] = {_Fields.WIFI_ONLY_DATA_UPLOADS,_Fields.UNIT_SYSTEM,_Fields.BATTERY_CONSERVATION_LEVEL,_Fields.CONFIRM_JOURNEY_TAG_LOCK,_Fields.DATA_CAPTURE_METHOD};
  /**
   * Unmodifiable per-field metadata, giving each field's name, OPTIONAL requirement and value
   * type, with enums tagged by their class.
   */
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.WIFI_ONLY_DATA_UPLOADS, new org.apache.thrift.meta_data.FieldMetaData("wifiOnlyDataUploads", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.UNIT_SYSTEM, new org.apache.thrift.meta_data.FieldMetaData("unitSystem", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, UnitSystem.class)));
    tmpMap.put(_Fields.BATTERY_CONSERVATION_LEVEL, new org.apache.thrift.meta_data.FieldMetaData("batteryConservationLevel", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.CONFIRM_JOURNEY_TAG_LOCK, new org.apache.thrift.meta_data.FieldMetaData("confirmJourneyTagLock", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.DATA_CAPTURE_METHOD, new org.apache.thrift.meta_data.FieldMetaData("dataCaptureMethod", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, DataCaptureMethod.class)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers this map under AppPreferences.class with Thrift's global struct metadata registry,
    // so lookups by class find it.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(AppPreferences.class, metaDataMap);
  }

  /**
   * Starts with every field unset: the bit field is 0 and both enum references are null.
   */
  public AppPreferences() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public AppPreferences(AppPreferences other) {
    // Copying the whole byte carries over all three primitive flags at once. The primitive values
    // are then copied even when unset, which is harmless because unset values are ignored
    // everywhere. Enum references are only copied when non-null.
    __isset_bitfield = other.__isset_bitfield;
    this.wifiOnlyDataUploads = other.wifiOnlyDataUploads;
    if (other.isSetUnitSystem()) {
      this.unitSystem = other.unitSystem;
    }
    this.batteryConservationLevel = other.batteryConservationLevel;
    this.confirmJourneyTagLock = other.confirmJourneyTagLock;
    if (other.isSetDataCaptureMethod()) {
      this.dataCaptureMethod = other.dataCaptureMethod;
    }
  }

  /**
   * Builds a new instance through the copy constructor, so later changes to the copy do not touch
   * this instance's fields.
   */
  public AppPreferences deepCopy() {
    return new AppPreferences(this);
  }

  @Override
  public void clear() {
    // Clears each flag and also resets the value to its Java default, so a cleared struct matches
    // a newly built one field for field.
    setWifiOnlyDataUploadsIsSet(false);
    this.wifiOnlyDataUploads = false;
    this.unitSystem = null;
    setBatteryConservationLevelIsSet(false);
    this.batteryConservationLevel = 0;
    setConfirmJourneyTagLockIsSet(false);
    this.confirmJourneyTagLock = false;
    this.dataCaptureMethod = null;
  }

  /** Returns true if field wifiOnlyDataUploads is set (has been assigned a value) and false otherwise */
  public boolean isSetWifiOnlyDataUploads() {
    return EncodingUtils.testBit(__isset_bitfield, __WIFIONLYDATAUPLOADS_ISSET_ID);
  }

  /**
   * Changes only the flag; the stored boolean is left as it was.
   */
  public void setWifiOnlyDataUploadsIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __WIFIONLYDATAUPLOADS_ISSET_ID, value);
  }

  /** Returns true if field unitSystem is set (has been assigned a value) and false otherwise */
  public boolean isSetUnitSystem() {
    return this.unitSystem != null;
  }

  /**
   * Passing true does nothing here, because the enum is set only by assigning a non-null value;
   * false drops the value to null.
   */
  public void setUnitSystemIsSet(boolean value) {
    if (!value) {
      this.unitSystem = null;
    }
  }

  /** Returns true if field batteryConservationLevel is set (has been assigned a value) and false otherwise */
  public boolean isSetBatteryConservationLevel() {
    return EncodingUtils.testBit(__isset_bitfield, __BATTERYCONSERVATIONLEVEL_ISSET_ID);
  }

  public void setBatteryConservationLevelIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __BATTERYCONSERVATIONLEVEL_ISSET_ID, value);
  }

  /** Returns true if field confirmJourneyTagLock is set (has been assigned a value) and false otherwise */
  public boolean isSetConfirmJourneyTagLock() {
    return EncodingUtils.testBit(__isset_bitfield, __CONFIRMJOURNEYTAGLOCK_ISSET_ID);
  }

  public void setConfirmJourneyTagLockIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CONFIRMJOURNEYTAGLOCK_ISSET_ID, value);
  }

  /** Returns true if field dataCaptureMethod is set (has been assigned a value) and false otherwise */
  public boolean isSetDataCaptureMethod() {
    return this.dataCaptureMethod != null;
  }

  public void setDataCaptureMethodIsSet(boolean value) {
    if (!value) {
      this.dataCaptureMethod = null;
    }
  }

  /**
   * Generic setter keyed by field constant. A non-null value is cast to the field's boxed type, so
   * a wrong type throws ClassCastException. For primitives the flag is raised after the value is
   * stored.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case WIFI_ONLY_DATA_UPLOADS:
      // Null unsets the field; for a primitive the old value stays in place but is ignored from
      // then on.
      if (value == null) {
        setWifiOnlyDataUploadsIsSet(false);
      } else {
        this.wifiOnlyDataUploads = (Boolean)value;
        setWifiOnlyDataUploadsIsSet(true);
      }
      break;

    case UNIT_SYSTEM:
      if (value == null) {
        setUnitSystemIsSet(false);
      } else {
        this.unitSystem = (UnitSystem)value;
      }
      break;

    case BATTERY_CONSERVATION_LEVEL:
      if (value == null) {
        setBatteryConservationLevelIsSet(false);
      } else {
        this.batteryConservationLevel = (Integer)value;
        setBatteryConservationLevelIsSet(true);
      }
      break;

    case CONFIRM_JOURNEY_TAG_LOCK:
      if (value == null) {
        setConfirmJourneyTagLockIsSet(false);
      } else {
        this.confirmJourneyTagLock = (Boolean)value;
        setConfirmJourneyTagLockIsSet(true);
      }
      break;

    case DATA_CAPTURE_METHOD:
      if (value == null) {
        setDataCaptureMethodIsSet(false);
      } else {
        this.dataCaptureMethod = (DataCaptureMethod)value;
      }
      break;

    }
  }

  /**
   * Returns the current value whether or not the field is set. An unset primitive comes back
   * boxed, for example Boolean.FALSE or 0, so callers should check isSet first.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case WIFI_ONLY_DATA_UPLOADS:
      return Boolean.valueOf(this.wifiOnlyDataUploads);

    case UNIT_SYSTEM:
      return this.unitSystem;

    case BATTERY_CONSERVATION_LEVEL:
      return Integer.valueOf(this.batteryConservationLevel);

    case CONFIRM_JOURNEY_TAG_LOCK:
      return Boolean.valueOf(this.confirmJourneyTagLock);

    case DATA_CAPTURE_METHOD:
      return this.dataCaptureMethod;

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected up front with IllegalArgumentException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case WIFI_ONLY_DATA_UPLOADS:
      return isSetWifiOnlyDataUploads();
    case UNIT_SYSTEM:
      return isSetUnitSystem();
    case BATTERY_CONSERVATION_LEVEL:
      return isSetBatteryConservationLevel();
    case CONFIRM_JOURNEY_TAG_LOCK:
      return isSetConfirmJourneyTagLock();
    case DATA_CAPTURE_METHOD:
      return isSetDataCaptureMethod();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Any object that is not an AppPreferences, null included, is unequal; the rest go to the
    // typed overload.
    if (that == null)
      return false;
    if (that instanceof AppPreferences)
      return this.equals((AppPreferences)that);
    return false;
  }

  public boolean equals(AppPreferences that) {
    if (that == null)
      return false;

    // Each field counts only when set. If both sides leave it unset they match whatever the stored
    // values are; if just one side sets it they differ. For example, two instances that both leave
    // batteryConservationLevel unset, holding 7 and 0, are still equal.
    boolean this_present_wifiOnlyDataUploads = true && this.isSetWifiOnlyDataUploads();
    boolean that_present_wifiOnlyDataUploads = true && that.isSetWifiOnlyDataUploads();
    if (this_present_wifiOnlyDataUploads || that_present_wifiOnlyDataUploads) {
      if (!(this_present_wifiOnlyDataUploads && that_present_wifiOnlyDataUploads))
        return false;
      if (this.wifiOnlyDataUploads != that.wifiOnlyDataUploads)
        return false;
    }

    boolean this_present_unitSystem = true && this.isSetUnitSystem();
    boolean that_present_unitSystem = true && that.isSetUnitSystem();
    if (this_present_unitSystem || that_present_unitSystem) {
      if (!(this_present_unitSystem && that_present_unitSystem))
        return false;
      // Both sides are known non-null here because a set enum field is non-null.
      if (!this.unitSystem.equals(that.unitSystem))
        return false;
    }

    boolean this_present_batteryConservationLevel = true && this.isSetBatteryConservationLevel();
    boolean that_present_batteryConservationLevel = true && that.isSetBatteryConservationLevel();
    if (this_present_batteryConservationLevel || that_present_batteryConservationLevel) {
      if (!(this_present_batteryConservationLevel && that_present_batteryConservationLevel))
        return false;
      if (this.batteryConservationLevel != that.batteryConservationLevel)
        return false;
    }

    boolean this_present_confirmJourneyTagLock = true && this.isSetConfirmJourneyTagLock();
    boolean that_present_confirmJourneyTagLock = true && that.isSetConfirmJourneyTagLock();
    if (this_present_confirmJourneyTagLock || that_present_confirmJourneyTagLock) {
      if (!(this_present_confirmJourneyTagLock && that_present_confirmJourneyTagLock))
        return false;
      if (this.confirmJourneyTagLock != that.confirmJourneyTagLock)
        return false;
    }

    boolean this_present_dataCaptureMethod = true && this.isSetDataCaptureMethod();
    boolean that_present_dataCaptureMethod = true && that.isSetDataCaptureMethod();
    if (this_present_dataCaptureMethod || that_present_dataCaptureMethod) {
      if (!(this_present_dataCaptureMethod && that_present_dataCaptureMethod))
        return false;
      if (!this.dataCaptureMethod.equals(that.dataCaptureMethod))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes a list of presence flags, each followed by the value only when set, matching equals:
    // unset fields add just false, so stale values never change the hash.
    List<Object> list = new ArrayList<Object>();

    boolean present_wifiOnlyDataUploads = true && (isSetWifiOnlyDataUploads());
    list.add(present_wifiOnlyDataUploads);
    if (present_wifiOnlyDataUploads)
      list.add(wifiOnlyDataUploads);

    boolean present_unitSystem = true && (isSetUnitSystem());
    list.add(present_unitSystem);
    // Uses the enum's getValue() number rather than the enum object itself.
    if (present_unitSystem)
      list.add(unitSystem.getValue());

    boolean present_batteryConservationLevel = true && (isSetBatteryConservationLevel());
    list.add(present_batteryConservationLevel);
    if (present_batteryConservationLevel)
      list.add(batteryConservationLevel);

    boolean present_confirmJourneyTagLock = true && (isSetConfirmJourneyTagLock());
    list.add(present_confirmJourneyTagLock);
    if (present_confirmJourneyTagLock)
      list.add(confirmJourneyTagLock);

    boolean present_dataCaptureMethod = true && (isSetDataCaptureMethod());
    list.add(present_dataCaptureMethod);
    if (present_dataCaptureMethod)
      list.add(dataCaptureMethod.getValue());

    return list.hashCode();
  }

  @Override
  public int compareTo(AppPreferences other) {
    // A subclass instance is ordered by class name before any field is looked at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // For each field in id order, unset sorts before set because Boolean false is less than true;
    // when both are set the values decide. For example, an instance with only field 1 set sorts
    // after one with nothing set, and wifiOnlyDataUploads false sorts before true.
    lastComparison = Boolean.valueOf(isSetWifiOnlyDataUploads()).compareTo(other.isSetWifiOnlyDataUploads());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWifiOnlyDataUploads()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.wifiOnlyDataUploads, other.wifiOnlyDataUploads);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUnitSystem()).compareTo(other.isSetUnitSystem());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnitSystem()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.unitSystem, other.unitSystem);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBatteryConservationLevel()).compareTo(other.isSetBatteryConservationLevel());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBatteryConservationLevel()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.batteryConservationLevel, other.batteryConservationLevel);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetConfirmJourneyTagLock()).compareTo(other.isSetConfirmJourneyTagLock());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetConfirmJourneyTagLock()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.confirmJourneyTagLock, other.confirmJourneyTagLock);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDataCaptureMethod()).compareTo(other.isSetDataCaptureMethod());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDataCaptureMethod()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.dataCaptureMethod, other.dataCaptureMethod);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Maps a wire id to its field constant; any id other than 1 to 5 gives null.
   */
  public _Fields fieldForId(int fieldId) {
    switch (fieldId) {
      case 1:
        return _Fields.WIFI_ONLY_DATA_UPLOADS;
      case 2:
        return _Fields.UNIT_SYSTEM;
      case 3:
        return _Fields.BATTERY_CONSERVATION_LEVEL;
      case 4:
        return _Fields.CONFIRM_JOURNEY_TAG_LOCK;
      case 5:
        return _Fields.DATA_CAPTURE_METHOD;
      default:
        return null;
    }
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // Picks the standard or tuple reader from the protocol's scheme class and fills this instance
    // in place.
    schemeFactories.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // Picks the writer the same way as read. Neither method reads or writes any state of its own
    // beyond the struct's fields.
    schemeFactories.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Lists only set fields, comma-separated in id order. With wifiOnlyDataUploads true and
    // batteryConservationLevel 3 set, it gives AppPreferences(wifiOnlyDataUploads:true,
    // batteryConservationLevel:3).
    StringBuilder sb = new StringBuilder("AppPreferences(");
    boolean first = true;

    if (isSetWifiOnlyDataUploads()) {
      sb.append("wifiOnlyDataUploads:");
      sb.append(this.wifiOnlyDataUploads);
      first = false;
    }
    if (isSetUnitSystem()) {
      if (!first) sb.append(", ");
      sb.append("unitSystem:");
      if (this.unitSystem == null) {
        sb.append("null");
      } else {
        sb.append(this.unitSystem);
      }
      first = false;
    }
    if (isSetBatteryConservationLevel()) {
      if (!first) sb.append(", ");
      sb.append("batteryConservationLevel:");
      sb.append(this.batteryConservationLevel);
      first = false;
    }
    if (isSetConfirmJourneyTagLock()) {
      if (!first) sb.append(", ");
      sb.append("confirmJourneyTagLock:");
      sb.append(this.confirmJourneyTagLock);
      first = false;
    }
    if (isSetDataCaptureMethod()) {
      if (!first) sb.append(", ");
      sb.append("dataCaptureMethod:");
      if (this.dataCaptureMethod == null) {
        sb.append("null");
      } else {
        sb.append(this.dataCaptureMethod);
      }
    }
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws org.apache.thrift.TException {
    // all fields are optional, so there is nothing to check
  }

  /**
   * Java serialization writes the struct in Thrift compact form over the object stream, and any
   * TException is wrapped in an IOException.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Starts from all flags clear, so only fields found in the stream count as set.
      __isset_bitfield = 0;
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Hands out a new standard scheme for each request.
   */
  private static class AppPreferencesStandardSchemeFactory implements SchemeFactory {
    public AppPreferencesStandardScheme getScheme() {
      return new AppPreferencesStandardScheme();
    }
  }

  private static class AppPreferencesStandardScheme extends StandardScheme<AppPreferences> {

    /**
     * Reads tagged fields until STOP, in any order and with unknown ones allowed. Fields absent
     * from the input keep whatever this instance already held.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, AppPreferences struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // The STOP marker ends the struct and is the only way out of this loop.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        // Fields are matched by id. A known id is read only when its wire type also matches;
        // otherwise the value is skipped and the field is left alone.
        switch (schemeField.id) {
          case 1: // WIFI_ONLY_DATA_UPLOADS
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.wifiOnlyDataUploads = iprot.readBool();
              struct.setWifiOnlyDataUploadsIsSet(true);
            } else { 
              // A type mismatch is skipped instead of failing, so mixed-up data does not abort the
              // whole read.
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // UNIT_SYSTEM
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // The wire number is turned back into an enum constant with findByValue.
              struct.unitSystem = UnitSystem.findByValue(iprot.readI32());
              struct.setUnitSystemIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // BATTERY_CONSERVATION_LEVEL
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.batteryConservationLevel = iprot.readI32();
              struct.setBatteryConservationLevelIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // CONFIRM_JOURNEY_TAG_LOCK
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.confirmJourneyTagLock = iprot.readBool();
              struct.setConfirmJourneyTagLockIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // DATA_CAPTURE_METHOD
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.dataCaptureMethod = DataCaptureMethod.findByValue(iprot.readI32());
              struct.setDataCaptureMethodIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Ids this struct does not know are consumed and dropped.
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs after the struct end is read; with every field optional it has nothing to reject.
      struct.validate();
    }

    /**
     * Writes each set field with its id and type tag, skipping unset ones, and then the STOP
     * marker the reader waits for.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot, AppPreferences struct) throws org.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Skipping an unset primitive keeps a leftover value such as false from being sent as if it
      // had been chosen.
      if (struct.isSetWifiOnlyDataUploads()) {
        oprot.writeFieldBegin(WIFI_ONLY_DATA_UPLOADS_FIELD_DESC);
        oprot.writeBool(struct.wifiOnlyDataUploads);
        oprot.writeFieldEnd();
      }
      if (struct.unitSystem != null) {
        if (struct.isSetUnitSystem()) {
          oprot.writeFieldBegin(UNIT_SYSTEM_FIELD_DESC);
          oprot.writeI32(struct.unitSystem.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetBatteryConservationLevel()) {
        oprot.writeFieldBegin(BATTERY_CONSERVATION_LEVEL_FIELD_DESC);
        oprot.writeI32(struct.batteryConservationLevel);
        oprot.writeFieldEnd();
      }
      if (struct.isSetConfirmJourneyTagLock()) {
        oprot.writeFieldBegin(CONFIRM_JOURNEY_TAG_LOCK_FIELD_DESC);
        oprot.writeBool(struct.confirmJourneyTagLock);
        oprot.writeFieldEnd();
      }
      if (struct.dataCaptureMethod != null) {
        if (struct.isSetDataCaptureMethod()) {
          oprot.writeFieldBegin(DATA_CAPTURE_METHOD_FIELD_DESC);
          oprot.writeI32(struct.dataCaptureMethod.getValue());
          oprot.writeFieldEnd();
        }
      }
      // Ends the field list; without it the standard reader's loop would not know where the struct
      // stops.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Hands out a new tuple scheme for each request.
   */
  private static class AppPreferencesTupleSchemeFactory implements SchemeFactory {
    public AppPreferencesTupleScheme getScheme() {
      return new AppPreferencesTupleScheme();
    }
  }

  private static class AppPreferencesTupleScheme extends TupleScheme<AppPreferences> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, AppPreferences struct) throws org.apache.thrift.TException {
      // The tuple scheme writes no ids or type tags: just a presence bit mask and then the values
      // in fixed id order. Reader and writer must therefore share exactly this field list and
      // order.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      BitSet optionals = new BitSet();
      if (struct.isSetWifiOnlyDataUploads()) {
        optionals.set(0);
      }
      if (struct.isSetUnitSystem()) {
        optionals.set(1);
      }
      if (struct.isSetBatteryConservationLevel()) {
        optionals.set(2);
      }
      if (struct.isSetConfirmJourneyTagLock()) {
        optionals.set(3);
      }
      if (struct.isSetDataCaptureMethod()) {
        optionals.set(4);
      }
      // Five bits, one per field with bit 0 for field 1. For example, with wifiOnlyDataUploads and
      // batteryConservationLevel set, bits 0 and 2 are written, followed by one bool and then one
      // i32.
      oprot.writeBitSet(optionals, 5);
      // The values follow in the same order as the bits so that the reader can take them back one
      // after another.
      if (struct.isSetWifiOnlyDataUploads()) {
        oprot.writeBool(struct.wifiOnlyDataUploads);
      }
      if (struct.isSetUnitSystem()) {
        oprot.writeI32(struct.unitSystem.getValue());
      }
      if (struct.isSetBatteryConservationLevel()) {
        oprot.writeI32(struct.batteryConservationLevel);
      }
      if (struct.isSetConfirmJourneyTagLock()) {
        oprot.writeBool(struct.confirmJourneyTagLock);
      }
      if (struct.isSetDataCaptureMethod()) {
        oprot.writeI32(struct.dataCaptureMethod.getValue());
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, AppPreferences struct) throws org.apache.thrift.TException {
      // Casts to TTupleProtocol, so this scheme is only picked when the protocol's scheme is the
      // tuple one.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the five-bit mask and then, for each set bit in order, the matching value. Fields
      // whose bit is clear are left as they were.
      BitSet incoming = iprot.readBitSet(5);
      if (incoming.get(0)) {
        struct.wifiOnlyDataUploads = iprot.readBool();
        struct.setWifiOnlyDataUploadsIsSet(true);
      }
      if (incoming.get(1)) {
        struct.unitSystem = UnitSystem.findByValue(iprot.readI32());
        struct.setUnitSystemIsSet(true);
      }
      if (incoming.get(2)) {
        struct.batteryConservationLevel = iprot.readI32();
        struct.setBatteryConservationLevelIsSet(true);
      }
      if (incoming.get(3)) {
        struct.confirmJourneyTagLock = iprot.readBool();
        struct.setConfirmJourneyTagLockIsSet(true);
      }
      if (incoming.get(4)) {
        struct.dataCaptureMethod = DataCaptureMethod.findByValue(iprot.readI32());
        struct.setDataCaptureMethodIsSet(true);
      }
    }
  }

}
