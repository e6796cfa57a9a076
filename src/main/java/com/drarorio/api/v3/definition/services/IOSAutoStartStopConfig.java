/*
 * Holds ten optional double settings as a Thrift struct and moves them to and from a Thrift
 * protocol. Each value lives in a public field, and a bit in one shared short records whether that
 * value is present, so a present 0.0 can be told apart from an absent field. Setters, unset
 * methods, equals, hashCode, compareTo, toString and both wire schemes all check that bitfield to
 * decide which values count. read and write pick a scheme from the protocol's scheme class. The
 * standard scheme writes tagged fields and skips anything it does not know, while the tuple scheme
 * writes a ten-bit presence mask followed by the present values in field order. Java serialization
 * goes through the same read and write using the compact protocol.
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

/**
 * Implements TBase so protocols, field enumeration and metadata lookup can drive the struct
 * generically, Comparable orders instances field by field, and Serializable is routed through
 * Thrift encoding by writeObject and readObject.
 */
public class IOSAutoStartStopConfig implements org.apache.thrift.TBase<IOSAutoStartStopConfig, IOSAutoStartStopConfig._Fields>, java.io.Serializable, Cloneable, Comparable<IOSAutoStartStopConfig> {
  /**
   * Struct descriptor that the standard scheme passes to writeStructBegin when it starts writing
   * an instance.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("IOSAutoStartStopConfig");

  /**
   * Each descriptor pairs a wire name with type DOUBLE and an id from 1 to 10; the standard writer
   * sends these as field headers, so the ids must match _Fields.findByThriftId and the case labels
   * in the standard read loop.
   */
  private static final org.apache.thrift.protocol.TField AVERAGE_START_WINDOW_FIELD_DESC = new org.apache.thrift.protocol.TField("AverageStartWindow", org.apache.thrift.protocol.TType.DOUBLE, (short)1);
  private static final org.apache.thrift.protocol.TField INITIAL_START_WINDOW_FIELD_DESC = new org.apache.thrift.protocol.TField("InitialStartWindow", org.apache.thrift.protocol.TType.DOUBLE, (short)2);
  private static final org.apache.thrift.protocol.TField INITIAL_START_SPEED_FIELD_DESC = new org.apache.thrift.protocol.TField("InitialStartSpeed", org.apache.thrift.protocol.TType.DOUBLE, (short)3);
  private static final org.apache.thrift.protocol.TField AVERAGE_START_SPEED_FIELD_DESC = new org.apache.thrift.protocol.TField("AverageStartSpeed", org.apache.thrift.protocol.TType.DOUBLE, (short)4);
  private static final org.apache.thrift.protocol.TField AVERAGE_STOP_WINDOW_FIELD_DESC = new org.apache.thrift.protocol.TField("AverageStopWindow", org.apache.thrift.protocol.TType.DOUBLE, (short)5);
  private static final org.apache.thrift.protocol.TField AVERAGE_STOP_WINDOW_MANUAL_FIELD_DESC = new org.apache.thrift.protocol.TField("AverageStopWindowManual", org.apache.thrift.protocol.TType.DOUBLE, (short)6);
  private static final org.apache.thrift.protocol.TField AVERAGE_STOP_SPEED_FIELD_DESC = new org.apache.thrift.protocol.TField("AverageStopSpeed", org.apache.thrift.protocol.TType.DOUBLE, (short)7);
  private static final org.apache.thrift.protocol.TField WATCH_POSITION_TIMEOUT_FIELD_DESC = new org.apache.thrift.protocol.TField("WatchPositionTimeout", org.apache.thrift.protocol.TType.DOUBLE, (short)8);
  private static final org.apache.thrift.protocol.TField WATCH_SPEED_TIMEOUT_FIELD_DESC = new org.apache.thrift.protocol.TField("WatchSpeedTimeout", org.apache.thrift.protocol.TType.DOUBLE, (short)9);
  private static final org.apache.thrift.protocol.TField REGION_RADIUS_FIELD_DESC = new org.apache.thrift.protocol.TField("RegionRadius", org.apache.thrift.protocol.TType.DOUBLE, (short)10);

  /**
   * Maps a protocol's scheme class to the factory for the matching reader and writer; read and
   * write look up iprot.getScheme() here, and a class not in the map returns null, so the
   * following getScheme() call throws NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEMES = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // Both encodings are registered once when the class loads; the map is private and only read
    // through get afterwards.
    SCHEMES.put(StandardScheme.class, new IOSAutoStartStopConfigStandardSchemeFactory());
    SCHEMES.put(TupleScheme.class, new IOSAutoStartStopConfigTupleSchemeFactory());
  }

  private static final _Fields[] optionals = {
    _Fields.AVERAGE_START_WINDOW,
    _Fields.INITIAL_START_WINDOW,
    _Fields.INITIAL_START_SPEED,
    _Fields.AVERAGE_START_SPEED,
    _Fields.AVERAGE_STOP_WINDOW,
    _Fields.AVERAGE_STOP_WINDOW_MANUAL,
    _Fields.AVERAGE_STOP_SPEED,
    _Fields.WATCH_POSITION_TIMEOUT,
    _Fields.WATCH_SPEED_TIMEOUT,
    _Fields.REGION_RADIUS
  };

  /**
   * These values are public and can be assigned directly, but a direct assignment does not touch
   * __isset_bitfield, so the value stays invisible to equals, hashCode, toString and both writers
   * until the matching IsSet flag is also turned on.
   */
  public double AverageStartWindow; // optional
  public double InitialStartWindow; // optional
  public double InitialStartSpeed; // optional
  public double AverageStartSpeed; // optional
  public double AverageStopWindow; // optional
  public double AverageStopWindowManual; // optional
  public double AverageStopSpeed; // optional
  public double WatchPositionTimeout; // optional
  public double WatchSpeedTimeout; // optional
  public double RegionRadius; // optional

  /** The set of fields this struct contains. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Each constant carries the wire id and the field name; this declaration order is the order
     * EnumSet.allOf and the EnumMap in metaDataMap iterate in.
     */
    AVERAGE_START_WINDOW((short)1, "AverageStartWindow"),
    INITIAL_START_WINDOW((short)2, "InitialStartWindow"),
    INITIAL_START_SPEED((short)3, "InitialStartSpeed"),
    AVERAGE_START_SPEED((short)4, "AverageStartSpeed"),
    AVERAGE_STOP_WINDOW((short)5, "AverageStopWindow"),
    AVERAGE_STOP_WINDOW_MANUAL((short)6, "AverageStopWindowManual"),
    AVERAGE_STOP_SPEED((short)7, "AverageStopSpeed"),
    WATCH_POSITION_TIMEOUT((short)8, "WatchPositionTimeout"),
    WATCH_SPEED_TIMEOUT((short)9, "WatchSpeedTimeout"),
    REGION_RADIUS((short)10, "RegionRadius");

    /**
     * Name-to-constant index, filled once from every constant when the enum class initialises.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf visits all ten constants, so every field name gets an entry, and names are
      // distinct so none overwrites another.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids 1 to 10 map one-to-one onto the constants; any other id, including 0 or a negative
      // value, yields null, which fieldForId passes on unchanged.
      switch(fieldId) {
        case 1: // AVERAGE_START_WINDOW
          return AVERAGE_START_WINDOW;
        case 2: // INITIAL_START_WINDOW
          return INITIAL_START_WINDOW;
        case 3: // INITIAL_START_SPEED
          return INITIAL_START_SPEED;
        case 4: // AVERAGE_START_SPEED
          return AVERAGE_START_SPEED;
        case 5: // AVERAGE_STOP_WINDOW
          return AVERAGE_STOP_WINDOW;
        case 6: // AVERAGE_STOP_WINDOW_MANUAL
          return AVERAGE_STOP_WINDOW_MANUAL;
        case 7: // AVERAGE_STOP_SPEED
          return AVERAGE_STOP_SPEED;
        case 8: // WATCH_POSITION_TIMEOUT
          return WATCH_POSITION_TIMEOUT;
        case 9: // WATCH_SPEED_TIMEOUT
          return WATCH_SPEED_TIMEOUT;
        case 10: // REGION_RADIUS
          return REGION_RADIUS;
        default:
          return null;
      }
    }

    /**
     * Wire id and name are fixed at construction and only read through the two getters below.
     */
    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __AVERAGESTARTWINDOW_ISSET_ID = 0;
  /**
   * Each bit index equals the field's wire id minus one, so InitialStartWindow (id 2) uses bit 1
   * and RegionRadius (id 10) uses bit 9.
   */
  private static final int __INITIALSTARTWINDOW_ISSET_ID = 1;
  private static final int __INITIALSTARTSPEED_ISSET_ID = 2;
  private static final int __AVERAGESTARTSPEED_ISSET_ID = 3;
  private static final int __AVERAGESTOPWINDOW_ISSET_ID = 4;
  private static final int __AVERAGESTOPWINDOWMANUAL_ISSET_ID = 5;
  private static final int __AVERAGESTOPSPEED_ISSET_ID = 6;
  private static final int __WATCHPOSITIONTIMEOUT_ISSET_ID = 7;
  private static final int __WATCHSPEEDTIMEOUT_ISSET_ID = 8;
  private static final int __REGIONRADIUS_ISSET_ID = 9;
  /**
   * Presence flags for all ten fields packed into one short, bits 0 to 9 in use; for example,
   * after setAverageStartWindow and setRegionRadius it holds 1 + 512 = 513. A fresh instance
   * starts at 0, meaning nothing is set.
   */
  private short __isset_bitfield = 0;
  /**
   * Per-field metadata keyed by _Fields, built in the static block below and exposed read-only.
   */
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // The EnumMap keeps entries in _Fields declaration order; it is wrapped unmodifiable before
    // being published so callers cannot alter the shared metadata.
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    // Every entry is OPTIONAL with a DOUBLE value type, matching the field descriptors and the
    // optional handling in both schemes.
    tmpMap.put(_Fields.AVERAGE_START_WINDOW, new org.apache.thrift.meta_data.FieldMetaData("AverageStartWindow", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(_Fields.INITIAL_START_WINDOW, new org.apache.thrift.meta_data.FieldMetaData("InitialStartWindow", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(_Fields.INITIAL_START_SPEED, new org.apache.thrift.meta_data.FieldMetaData("InitialStartSpeed", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(_Fields.AVERAGE_START_SPEED, new org.apache.thrift.meta_data.FieldMetaData("AverageStartSpeed", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(_Fields.AVERAGE_STOP_WINDOW, new org.apache.thrift.meta_data.FieldMetaData("AverageStopWindow", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(_Fields.AVERAGE_STOP_WINDOW_MANUAL, new org.apache.thrift.meta_data.FieldMetaData("AverageStopWindowManual", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(_Fields.AVERAGE_STOP_SPEED, new org.apache.thrift.meta_data.FieldMetaData("AverageStopSpeed", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(_Fields.WATCH_POSITION_TIMEOUT, new org.apache.thrift.meta_data.FieldMetaData("WatchPositionTimeout", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(_Fields.WATCH_SPEED_TIMEOUT, new org.apache.thrift.meta_data.FieldMetaData("WatchSpeedTimeout", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(_Fields.REGION_RADIUS, new org.apache.thrift.meta_data.FieldMetaData("RegionRadius", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the metadata under this class in Thrift's shared registry, so generic code can
    // find it by struct class.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(IOSAutoStartStopConfig.class, metaDataMap);
  }

  /**
   * Leaves every field unset with value 0.0, the Java default for double.
   */
  public IOSAutoStartStopConfig() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public IOSAutoStartStopConfig(IOSAutoStartStopConfig other) {
    // Copying the bitfield along with the values keeps presence identical; every field is a
    // primitive, so the copy shares no mutable state with other.
    __isset_bitfield = other.__isset_bitfield;
    this.AverageStartWindow = other.AverageStartWindow;
    this.InitialStartWindow = other.InitialStartWindow;
    this.InitialStartSpeed = other.InitialStartSpeed;
    this.AverageStartSpeed = other.AverageStartSpeed;
    this.AverageStopWindow = other.AverageStopWindow;
    this.AverageStopWindowManual = other.AverageStopWindowManual;
    this.AverageStopSpeed = other.AverageStopSpeed;
    this.WatchPositionTimeout = other.WatchPositionTimeout;
    this.WatchSpeedTimeout = other.WatchSpeedTimeout;
    this.RegionRadius = other.RegionRadius;
  }

  /**
   * Returns an independent instance through the copy constructor; later changes to either side do
   * not affect the other.
   */
  public IOSAutoStartStopConfig deepCopy() {
    return new IOSAutoStartStopConfig(this);
  }

  @Override
  public void clear() {
    // Clears each presence bit and also zeroes the value, unlike the unset methods, which clear
    // only the bit.
    setAverageStartWindowIsSet(false);
    this.AverageStartWindow = 0.0;
    setInitialStartWindowIsSet(false);
    this.InitialStartWindow = 0.0;
    setInitialStartSpeedIsSet(false);
    this.InitialStartSpeed = 0.0;
    setAverageStartSpeedIsSet(false);
    this.AverageStartSpeed = 0.0;
    setAverageStopWindowIsSet(false);
    this.AverageStopWindow = 0.0;
    setAverageStopWindowManualIsSet(false);
    this.AverageStopWindowManual = 0.0;
    setAverageStopSpeedIsSet(false);
    this.AverageStopSpeed = 0.0;
    setWatchPositionTimeoutIsSet(false);
    this.WatchPositionTimeout = 0.0;
    setWatchSpeedTimeoutIsSet(false);
    this.WatchSpeedTimeout = 0.0;
    setRegionRadiusIsSet(false);
    this.RegionRadius = 0.0;
  }

  /**
   * Returns the stored value whether or not the field is set; an unset field reads 0.0 after
   * construction or clear, or its last value after unsetAverageStartWindow.
   */
  public double getAverageStartWindow() {
    return this.AverageStartWindow;
  }

  /**
   * Stores the value and marks it present, then returns this so calls can be chained, as in new
   * IOSAutoStartStopConfig().setAverageStartWindow(5.0).setRegionRadius(100.0).
   */
  public IOSAutoStartStopConfig setAverageStartWindow(double AverageStartWindow) {
    this.AverageStartWindow = AverageStartWindow;
    setAverageStartWindowIsSet(true);
    return this;
  }

  /**
   * Clears only bit 0; the old value stays in the field and the getter still returns it, but it is
   * no longer written, compared, hashed or printed.
   */
  public void unsetAverageStartWindow() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AVERAGESTARTWINDOW_ISSET_ID);
  }

  /** Returns true if field AverageStartWindow is set (has been assigned a value) and false otherwise */
  public boolean isSetAverageStartWindow() {
    return EncodingUtils.testBit(__isset_bitfield, __AVERAGESTARTWINDOW_ISSET_ID);
  }

  /**
   * Sets or clears bit 0 without touching the value, so passing true marks whatever the field
   * currently holds as present, even the default 0.0.
   */
  public void setAverageStartWindowIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AVERAGESTARTWINDOW_ISSET_ID, value);
  }

  public double getInitialStartWindow() {
    return this.InitialStartWindow;
  }

  public IOSAutoStartStopConfig setInitialStartWindow(double InitialStartWindow) {
    this.InitialStartWindow = InitialStartWindow;
    setInitialStartWindowIsSet(true);
    return this;
  }

  /**
   * Clearing bit 1 turns a bitfield of 3 (ids 1 and 2 set) into 1, leaving AverageStartWindow set.
   */
  public void unsetInitialStartWindow() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __INITIALSTARTWINDOW_ISSET_ID);
  }

  /** Returns true if field InitialStartWindow is set (has been assigned a value) and false otherwise */
  public boolean isSetInitialStartWindow() {
    return EncodingUtils.testBit(__isset_bitfield, __INITIALSTARTWINDOW_ISSET_ID);
  }

  public void setInitialStartWindowIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __INITIALSTARTWINDOW_ISSET_ID, value);
  }

  public double getInitialStartSpeed() {
    return this.InitialStartSpeed;
  }

  /**
   * Same store-then-flag pattern as the other setters, using bit 2; the value is assigned before
   * the flag, so a reader on this thread never sees the flag with a stale value.
   */
  public IOSAutoStartStopConfig setInitialStartSpeed(double InitialStartSpeed) {
    this.InitialStartSpeed = InitialStartSpeed;
    setInitialStartSpeedIsSet(true);
    return this;
  }

  public void unsetInitialStartSpeed() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __INITIALSTARTSPEED_ISSET_ID);
  }

  /** Returns true if field InitialStartSpeed is set (has been assigned a value) and false otherwise */
  public boolean isSetInitialStartSpeed() {
    return EncodingUtils.testBit(__isset_bitfield, __INITIALSTARTSPEED_ISSET_ID);
  }

  public void setInitialStartSpeedIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __INITIALSTARTSPEED_ISSET_ID, value);
  }

  public double getAverageStartSpeed() {
    return this.AverageStartSpeed;
  }

  public IOSAutoStartStopConfig setAverageStartSpeed(double AverageStartSpeed) {
    this.AverageStartSpeed = AverageStartSpeed;
    setAverageStartSpeedIsSet(true);
    return this;
  }

  /**
   * Only bit 3 changes; the other nine presence bits in the shared short are preserved by
   * EncodingUtils.clearBit.
   */
  public void unsetAverageStartSpeed() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AVERAGESTARTSPEED_ISSET_ID);
  }

  /** Returns true if field AverageStartSpeed is set (has been assigned a value) and false otherwise */
  public boolean isSetAverageStartSpeed() {
    return EncodingUtils.testBit(__isset_bitfield, __AVERAGESTARTSPEED_ISSET_ID);
  }

  public void setAverageStartSpeedIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AVERAGESTARTSPEED_ISSET_ID, value);
  }

  /**
   * Like every getter here, it ignores presence; check isSetAverageStopWindow first when 0.0 must
   * be told apart from absent.
   */
  public double getAverageStopWindow() {
    return this.AverageStopWindow;
  }

  public IOSAutoStartStopConfig setAverageStopWindow(double AverageStopWindow) {
    this.AverageStopWindow = AverageStopWindow;
    setAverageStopWindowIsSet(true);
    return this;
  }

  public void unsetAverageStopWindow() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AVERAGESTOPWINDOW_ISSET_ID);
  }

  /** Returns true if field AverageStopWindow is set (has been assigned a value) and false otherwise */
  public boolean isSetAverageStopWindow() {
    return EncodingUtils.testBit(__isset_bitfield, __AVERAGESTOPWINDOW_ISSET_ID);
  }

  public void setAverageStopWindowIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AVERAGESTOPWINDOW_ISSET_ID, value);
  }

  public double getAverageStopWindowManual() {
    return this.AverageStopWindowManual;
  }

  /**
   * Marks bit 5 present; for instance, on a fresh instance the bitfield goes from 0 to 32.
   */
  public IOSAutoStartStopConfig setAverageStopWindowManual(double AverageStopWindowManual) {
    this.AverageStopWindowManual = AverageStopWindowManual;
    setAverageStopWindowManualIsSet(true);
    return this;
  }

  public void unsetAverageStopWindowManual() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AVERAGESTOPWINDOWMANUAL_ISSET_ID);
  }

  /** Returns true if field AverageStopWindowManual is set (has been assigned a value) and false otherwise */
  public boolean isSetAverageStopWindowManual() {
    return EncodingUtils.testBit(__isset_bitfield, __AVERAGESTOPWINDOWMANUAL_ISSET_ID);
  }

  /**
   * Setting bit 5 with true on an already-set field leaves the bitfield unchanged, so repeated
   * calls are harmless.
   */
  public void setAverageStopWindowManualIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AVERAGESTOPWINDOWMANUAL_ISSET_ID, value);
  }

  public double getAverageStopSpeed() {
    return this.AverageStopSpeed;
  }

  public IOSAutoStartStopConfig setAverageStopSpeed(double AverageStopSpeed) {
    this.AverageStopSpeed = AverageStopSpeed;
    setAverageStopSpeedIsSet(true);
    return this;
  }

  public void unsetAverageStopSpeed() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AVERAGESTOPSPEED_ISSET_ID);
  }

  /** Returns true if field AverageStopSpeed is set (has been assigned a value) and false otherwise */
  public boolean isSetAverageStopSpeed() {
    return EncodingUtils.testBit(__isset_bitfield, __AVERAGESTOPSPEED_ISSET_ID);
  }

  public void setAverageStopSpeedIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AVERAGESTOPSPEED_ISSET_ID, value);
  }

  /**
   * Returns field id 8's value, tracked by bit 7 of the bitfield.
   */
  public double getWatchPositionTimeout() {
    return this.WatchPositionTimeout;
  }

  public IOSAutoStartStopConfig setWatchPositionTimeout(double WatchPositionTimeout) {
    this.WatchPositionTimeout = WatchPositionTimeout;
    setWatchPositionTimeoutIsSet(true);
    return this;
  }

  public void unsetWatchPositionTimeout() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __WATCHPOSITIONTIMEOUT_ISSET_ID);
  }

  /** Returns true if field WatchPositionTimeout is set (has been assigned a value) and false otherwise */
  public boolean isSetWatchPositionTimeout() {
    return EncodingUtils.testBit(__isset_bitfield, __WATCHPOSITIONTIMEOUT_ISSET_ID);
  }

  public void setWatchPositionTimeoutIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __WATCHPOSITIONTIMEOUT_ISSET_ID, value);
  }

  public double getWatchSpeedTimeout() {
    return this.WatchSpeedTimeout;
  }

  /**
   * Marks bit 8, the first bit above the low byte of the short; with all ten fields set the
   * bitfield is 1023.
   */
  public IOSAutoStartStopConfig setWatchSpeedTimeout(double WatchSpeedTimeout) {
    this.WatchSpeedTimeout = WatchSpeedTimeout;
    setWatchSpeedTimeoutIsSet(true);
    return this;
  }

  public void unsetWatchSpeedTimeout() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __WATCHSPEEDTIMEOUT_ISSET_ID);
  }

  /** Returns true if field WatchSpeedTimeout is set (has been assigned a value) and false otherwise */
  public boolean isSetWatchSpeedTimeout() {
    return EncodingUtils.testBit(__isset_bitfield, __WATCHSPEEDTIMEOUT_ISSET_ID);
  }

  public void setWatchSpeedTimeoutIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __WATCHSPEEDTIMEOUT_ISSET_ID, value);
  }

  /**
   * Returns field id 10's value, tracked by bit 9, the highest bit in use.
   */
  public double getRegionRadius() {
    return this.RegionRadius;
  }

  public IOSAutoStartStopConfig setRegionRadius(double RegionRadius) {
    this.RegionRadius = RegionRadius;
    setRegionRadiusIsSet(true);
    return this;
  }

  /**
   * Clearing bit 9 on a bitfield of 513 leaves 1, so only AverageStartWindow remains set.
   */
  public void unsetRegionRadius() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __REGIONRADIUS_ISSET_ID);
  }

  /** Returns true if field RegionRadius is set (has been assigned a value) and false otherwise */
  public boolean isSetRegionRadius() {
    return EncodingUtils.testBit(__isset_bitfield, __REGIONRADIUS_ISSET_ID);
  }

  /**
   * Bit 9 is the last index in use, so all ten flags fit within the short's 16 bits with room to
   * spare.
   */
  public void setRegionRadiusIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __REGIONRADIUS_ISSET_ID, value);
  }

  /**
   * Generic setter keyed by _Fields: null unsets the field, and any other value is cast to Double
   * and unboxed, so a non-Double such as an Integer throws ClassCastException. A null field makes
   * the switch throw NullPointerException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case AVERAGE_START_WINDOW:
      if (value == null) {
        unsetAverageStartWindow();
      } else {
        // The null case is handled above, so the unboxing in this call never sees null.
        setAverageStartWindow((Double)value);
      }
      break;

    case INITIAL_START_WINDOW:
      if (value == null) {
        unsetInitialStartWindow();
      } else {
        setInitialStartWindow((Double)value);
      }
      break;

    case INITIAL_START_SPEED:
      if (value == null) {
        unsetInitialStartSpeed();
      } else {
        setInitialStartSpeed((Double)value);
      }
      break;

    case AVERAGE_START_SPEED:
      if (value == null) {
        unsetAverageStartSpeed();
      } else {
        setAverageStartSpeed((Double)value);
      }
      break;

    case AVERAGE_STOP_WINDOW:
      if (value == null) {
        unsetAverageStopWindow();
      } else {
        setAverageStopWindow((Double)value);
      }
      break;

    case AVERAGE_STOP_WINDOW_MANUAL:
      if (value == null) {
        unsetAverageStopWindowManual();
      } else {
        setAverageStopWindowManual((Double)value);
      }
      break;

    case AVERAGE_STOP_SPEED:
      if (value == null) {
        unsetAverageStopSpeed();
      } else {
        setAverageStopSpeed((Double)value);
      }
      break;

    case WATCH_POSITION_TIMEOUT:
      if (value == null) {
        unsetWatchPositionTimeout();
      } else {
        setWatchPositionTimeout((Double)value);
      }
      break;

    case WATCH_SPEED_TIMEOUT:
      if (value == null) {
        unsetWatchSpeedTimeout();
      } else {
        setWatchSpeedTimeout((Double)value);
      }
      break;

    case REGION_RADIUS:
      if (value == null) {
        unsetRegionRadius();
      } else {
        setRegionRadius((Double)value);
      }
      break;

    }
  }

  /**
   * Returns the value boxed as Double even when the field is unset, so callers that need presence
   * must also ask isSet.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case AVERAGE_START_WINDOW:
      return getAverageStartWindow();

    case INITIAL_START_WINDOW:
      return getInitialStartWindow();

    case INITIAL_START_SPEED:
      return getInitialStartSpeed();

    case AVERAGE_START_SPEED:
      return getAverageStartSpeed();

    case AVERAGE_STOP_WINDOW:
      return getAverageStopWindow();

    case AVERAGE_STOP_WINDOW_MANUAL:
      return getAverageStopWindowManual();

    case AVERAGE_STOP_SPEED:
      return getAverageStopSpeed();

    case WATCH_POSITION_TIMEOUT:
      return getWatchPositionTimeout();

    case WATCH_SPEED_TIMEOUT:
      return getWatchSpeedTimeout();

    case REGION_RADIUS:
      return getRegionRadius();

    }
    // Reached only when the switch matches no case; every current constant returns above.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null with IllegalArgumentException before the switch, which would otherwise throw
    // NullPointerException on the null enum.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case AVERAGE_START_WINDOW:
      return isSetAverageStartWindow();
    case INITIAL_START_WINDOW:
      return isSetInitialStartWindow();
    case INITIAL_START_SPEED:
      return isSetInitialStartSpeed();
    case AVERAGE_START_SPEED:
      return isSetAverageStartSpeed();
    case AVERAGE_STOP_WINDOW:
      return isSetAverageStopWindow();
    case AVERAGE_STOP_WINDOW_MANUAL:
      return isSetAverageStopWindowManual();
    case AVERAGE_STOP_SPEED:
      return isSetAverageStopSpeed();
    case WATCH_POSITION_TIMEOUT:
      return isSetWatchPositionTimeout();
    case WATCH_SPEED_TIMEOUT:
      return isSetWatchSpeedTimeout();
    case REGION_RADIUS:
      return isSetRegionRadius();
    }
    // Reached only if field matches none of the cases above.
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Any non-null object of another type is unequal; instances of this type go to the typed
    // overload.
    if (that == null)
      return false;
    if (that instanceof IOSAutoStartStopConfig)
      return this.equals((IOSAutoStartStopConfig)that);
    return false;
  }

  /**
   * Two instances are equal when every field has the same presence and, where both sides have it
   * set, the same value; values of unset fields are ignored, so an unset 3.0 still matches an
   * unset 0.0.
   */
  public boolean equals(IOSAutoStartStopConfig that) {
    if (that == null)
      return false;

    // The leading true has no effect; presence alone decides whether the value comparison runs.
    boolean this_present_AverageStartWindow = true && this.isSetAverageStartWindow();
    boolean that_present_AverageStartWindow = true && that.isSetAverageStartWindow();
    if (this_present_AverageStartWindow || that_present_AverageStartWindow) {
      // A field set on one side but not the other makes the instances unequal.
      if (!(this_present_AverageStartWindow && that_present_AverageStartWindow))
        return false;
      // Values are compared with the primitive != operator.
      if (this.AverageStartWindow != that.AverageStartWindow)
        return false;
    }

    boolean this_present_InitialStartWindow = true && this.isSetInitialStartWindow();
    boolean that_present_InitialStartWindow = true && that.isSetInitialStartWindow();
    if (this_present_InitialStartWindow || that_present_InitialStartWindow) {
      if (!(this_present_InitialStartWindow && that_present_InitialStartWindow))
        return false;
      if (this.InitialStartWindow != that.InitialStartWindow)
        return false;
    }

    boolean this_present_InitialStartSpeed = true && this.isSetInitialStartSpeed();
    boolean that_present_InitialStartSpeed = true && that.isSetInitialStartSpeed();
    if (this_present_InitialStartSpeed || that_present_InitialStartSpeed) {
      if (!(this_present_InitialStartSpeed && that_present_InitialStartSpeed))
        return false;
      if (this.InitialStartSpeed != that.InitialStartSpeed)
        return false;
    }

    boolean this_present_AverageStartSpeed = true && this.isSetAverageStartSpeed();
    boolean that_present_AverageStartSpeed = true && that.isSetAverageStartSpeed();
    if (this_present_AverageStartSpeed || that_present_AverageStartSpeed) {
      if (!(this_present_AverageStartSpeed && that_present_AverageStartSpeed))
        return false;
      if (this.AverageStartSpeed != that.AverageStartSpeed)
        return false;
    }

    boolean this_present_AverageStopWindow = true && this.isSetAverageStopWindow();
    boolean that_present_AverageStopWindow = true && that.isSetAverageStopWindow();
    if (this_present_AverageStopWindow || that_present_AverageStopWindow) {
      if (!(this_present_AverageStopWindow && that_present_AverageStopWindow))
        return false;
      if (this.AverageStopWindow != that.AverageStopWindow)
        return false;
    }

    boolean this_present_AverageStopWindowManual = true && this.isSetAverageStopWindowManual();
    boolean that_present_AverageStopWindowManual = true && that.isSetAverageStopWindowManual();
    if (this_present_AverageStopWindowManual || that_present_AverageStopWindowManual) {
      if (!(this_present_AverageStopWindowManual && that_present_AverageStopWindowManual))
        return false;
      if (this.AverageStopWindowManual != that.AverageStopWindowManual)
        return false;
    }

    boolean this_present_AverageStopSpeed = true && this.isSetAverageStopSpeed();
    boolean that_present_AverageStopSpeed = true && that.isSetAverageStopSpeed();
    if (this_present_AverageStopSpeed || that_present_AverageStopSpeed) {
      if (!(this_present_AverageStopSpeed && that_present_AverageStopSpeed))
        return false;
      if (this.AverageStopSpeed != that.AverageStopSpeed)
        return false;
    }

    boolean this_present_WatchPositionTimeout = true && this.isSetWatchPositionTimeout();
    boolean that_present_WatchPositionTimeout = true && that.isSetWatchPositionTimeout();
    if (this_present_WatchPositionTimeout || that_present_WatchPositionTimeout) {
      if (!(this_present_WatchPositionTimeout && that_present_WatchPositionTimeout))
        return false;
      if (this.WatchPositionTimeout != that.WatchPositionTimeout)
        return false;
    }

    boolean this_present_WatchSpeedTimeout = true && this.isSetWatchSpeedTimeout();
    boolean that_present_WatchSpeedTimeout = true && that.isSetWatchSpeedTimeout();
    if (this_present_WatchSpeedTimeout || that_present_WatchSpeedTimeout) {
      if (!(this_present_WatchSpeedTimeout && that_present_WatchSpeedTimeout))
        return false;
      if (this.WatchSpeedTimeout != that.WatchSpeedTimeout)
        return false;
    }

    boolean this_present_RegionRadius = true && this.isSetRegionRadius();
    boolean that_present_RegionRadius = true && that.isSetRegionRadius();
    if (this_present_RegionRadius || that_present_RegionRadius) {
      if (!(this_present_RegionRadius && that_present_RegionRadius))
        return false;
      if (this.RegionRadius != that.RegionRadius)
        return false;
    }

    // Every field matched in presence and, where set, in value.
    return true;
  }

  @Override
  public int hashCode() {
    // Builds a list of presence flags plus the values of set fields only, so values left behind by
    // unset never reach the hash, consistent with equals. Example: only RegionRadius set to 1.0
    // gives nine false entries, then true and 1.0.
    List<Object> list = new ArrayList<Object>();

    boolean present_AverageStartWindow = true && (isSetAverageStartWindow());
    list.add(present_AverageStartWindow);
    if (present_AverageStartWindow)
      list.add(AverageStartWindow);

    boolean present_InitialStartWindow = true && (isSetInitialStartWindow());
    list.add(present_InitialStartWindow);
    if (present_InitialStartWindow)
      list.add(InitialStartWindow);

    boolean present_InitialStartSpeed = true && (isSetInitialStartSpeed());
    list.add(present_InitialStartSpeed);
    if (present_InitialStartSpeed)
      list.add(InitialStartSpeed);

    boolean present_AverageStartSpeed = true && (isSetAverageStartSpeed());
    list.add(present_AverageStartSpeed);
    if (present_AverageStartSpeed)
      list.add(AverageStartSpeed);

    boolean present_AverageStopWindow = true && (isSetAverageStopWindow());
    list.add(present_AverageStopWindow);
    if (present_AverageStopWindow)
      list.add(AverageStopWindow);

    boolean present_AverageStopWindowManual = true && (isSetAverageStopWindowManual());
    list.add(present_AverageStopWindowManual);
    if (present_AverageStopWindowManual)
      list.add(AverageStopWindowManual);

    boolean present_AverageStopSpeed = true && (isSetAverageStopSpeed());
    list.add(present_AverageStopSpeed);
    if (present_AverageStopSpeed)
      list.add(AverageStopSpeed);

    boolean present_WatchPositionTimeout = true && (isSetWatchPositionTimeout());
    list.add(present_WatchPositionTimeout);
    if (present_WatchPositionTimeout)
      list.add(WatchPositionTimeout);

    boolean present_WatchSpeedTimeout = true && (isSetWatchSpeedTimeout());
    list.add(present_WatchSpeedTimeout);
    if (present_WatchSpeedTimeout)
      list.add(WatchSpeedTimeout);

    boolean present_RegionRadius = true && (isSetRegionRadius());
    list.add(present_RegionRadius);
    if (present_RegionRadius)
      list.add(RegionRadius);

    // List.hashCode combines elements in order, so the same value under two different fields
    // produces different hashes.
    return list.hashCode();
  }

  @Override
  public int compareTo(IOSAutoStartStopConfig other) {
    // Instances of different runtime classes are ordered by class name; a null other throws
    // NullPointerException here.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // For each field in id order, an unset field sorts before a set one because Boolean false is
    // below true; values are compared only when both are set, and the first difference decides.
    // Example: this with AverageStartWindow unset against other with it set gives a negative
    // result whatever later fields hold.
    lastComparison = Boolean.valueOf(isSetAverageStartWindow()).compareTo(other.isSetAverageStartWindow());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Both sides agree on presence at this point, so checking this side alone tells whether both
    // values are meaningful.
    if (isSetAverageStartWindow()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.AverageStartWindow, other.AverageStartWindow);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInitialStartWindow()).compareTo(other.isSetInitialStartWindow());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInitialStartWindow()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.InitialStartWindow, other.InitialStartWindow);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInitialStartSpeed()).compareTo(other.isSetInitialStartSpeed());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInitialStartSpeed()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.InitialStartSpeed, other.InitialStartSpeed);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAverageStartSpeed()).compareTo(other.isSetAverageStartSpeed());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAverageStartSpeed()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.AverageStartSpeed, other.AverageStartSpeed);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAverageStopWindow()).compareTo(other.isSetAverageStopWindow());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAverageStopWindow()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.AverageStopWindow, other.AverageStopWindow);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAverageStopWindowManual()).compareTo(other.isSetAverageStopWindowManual());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAverageStopWindowManual()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.AverageStopWindowManual, other.AverageStopWindowManual);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAverageStopSpeed()).compareTo(other.isSetAverageStopSpeed());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAverageStopSpeed()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.AverageStopSpeed, other.AverageStopSpeed);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWatchPositionTimeout()).compareTo(other.isSetWatchPositionTimeout());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWatchPositionTimeout()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.WatchPositionTimeout, other.WatchPositionTimeout);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWatchSpeedTimeout()).compareTo(other.isSetWatchSpeedTimeout());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWatchSpeedTimeout()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.WatchSpeedTimeout, other.WatchSpeedTimeout);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRegionRadius()).compareTo(other.isSetRegionRadius());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRegionRadius()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.RegionRadius, other.RegionRadius);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Every field matched in presence and, where set, in value, which is the same condition equals
    // uses.
    return 0;
  }

  /**
   * Delegates to the enum lookup, so unknown ids come back as null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // Selects standard or tuple encoding by the protocol's scheme class and lets that scheme fill
    // this instance; fields absent from the input keep whatever values and presence bits this
    // instance already had.
    SCHEMES.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // Encodes through the scheme chosen the same way as in read, so a value written with one
    // scheme must be read with the same one.
    SCHEMES.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Lists only set fields as name:value pairs in id order, and first suppresses the separator
    // before the first pair. Example: InitialStartSpeed 2.5 and RegionRadius 10.0 set gives
    // IOSAutoStartStopConfig(InitialStartSpeed:2.5, RegionRadius:10.0), and nothing set gives
    // IOSAutoStartStopConfig().
    StringBuilder sb = new StringBuilder("IOSAutoStartStopConfig(");
    boolean first = true;

    if (isSetAverageStartWindow()) {
      sb.append("AverageStartWindow:");
      sb.append(this.AverageStartWindow);
      first = false;
    }
    if (isSetInitialStartWindow()) {
      if (!first) sb.append(", ");
      sb.append("InitialStartWindow:");
      sb.append(this.InitialStartWindow);
      first = false;
    }
    if (isSetInitialStartSpeed()) {
      if (!first) sb.append(", ");
      sb.append("InitialStartSpeed:");
      sb.append(this.InitialStartSpeed);
      first = false;
    }
    if (isSetAverageStartSpeed()) {
      if (!first) sb.append(", ");
      sb.append("AverageStartSpeed:");
      sb.append(this.AverageStartSpeed);
      first = false;
    }
    if (isSetAverageStopWindow()) {
      if (!first) sb.append(", ");
      sb.append("AverageStopWindow:");
      sb.append(this.AverageStopWindow);
      first = false;
    }
    if (isSetAverageStopWindowManual()) {
      if (!first) sb.append(", ");
      sb.append("AverageStopWindowManual:");
      sb.append(this.AverageStopWindowManual);
      first = false;
    }
    if (isSetAverageStopSpeed()) {
      if (!first) sb.append(", ");
      sb.append("AverageStopSpeed:");
      sb.append(this.AverageStopSpeed);
      first = false;
    }
    if (isSetWatchPositionTimeout()) {
      if (!first) sb.append(", ");
      sb.append("WatchPositionTimeout:");
      sb.append(this.WatchPositionTimeout);
      first = false;
    }
    if (isSetWatchSpeedTimeout()) {
      if (!first) sb.append(", ");
      sb.append("WatchSpeedTimeout:");
      sb.append(this.WatchSpeedTimeout);
      first = false;
    }
    // The last field does not reset first because nothing is appended after it.
    if (isSetRegionRadius()) {
      if (!first) sb.append(", ");
      sb.append("RegionRadius:");
      sb.append(this.RegionRadius);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Has nothing to check because every field is optional; the standard scheme calls it after
   * reading and before writing, so any rule added here would run at those points.
   */
  public void validate() throws org.apache.thrift.TException {
  }

  /**
   * Java serialization writes the struct in Thrift compact encoding over the object stream instead
   * of default field serialization; TException is wrapped because writeObject may throw only
   * IOException.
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
      // Java deserialization doesn't run the field initializers, so reset the isset flags here.
      __isset_bitfield = 0;
      // Reads the compact encoding produced by writeObject; because the bitfield was just zeroed,
      // only fields present in the stream end up set.
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Hands out a new standard scheme object on every call; the scheme keeps no state between calls.
   */
  private static class IOSAutoStartStopConfigStandardSchemeFactory implements SchemeFactory {
    public IOSAutoStartStopConfigStandardScheme getScheme() {
      return new IOSAutoStartStopConfigStandardScheme();
    }
  }

  /**
   * Field-tagged encoding: each present value travels with its id and type, so the reader can
   * match fields by id and skip ones it does not know.
   */
  private static class IOSAutoStartStopConfigStandardScheme extends StandardScheme<IOSAutoStartStopConfig> {

    public void read(org.apache.thrift.protocol.TProtocol iprot, IOSAutoStartStopConfig struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      // Reads field headers until a STOP marker; the order of fields in the input does not matter
      // because each value is routed by its id.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP ends the struct; the loop has no other exit except an exception from the protocol.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        // A known id with a wire type other than DOUBLE is skipped rather than rejected, as is any
        // unknown id, so input from a writer with a different field list still parses and the
        // mismatched values are dropped.
        switch (schemeField.id) {
          case 1: // AVERAGE_START_WINDOW
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              // Reading the value and then setting its flag marks the field present, even when it
              // was unset before this read.
              struct.AverageStartWindow = iprot.readDouble();
              struct.setAverageStartWindowIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // INITIAL_START_WINDOW
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              struct.InitialStartWindow = iprot.readDouble();
              struct.setInitialStartWindowIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // INITIAL_START_SPEED
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              struct.InitialStartSpeed = iprot.readDouble();
              struct.setInitialStartSpeedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // AVERAGE_START_SPEED
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              struct.AverageStartSpeed = iprot.readDouble();
              struct.setAverageStartSpeedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // AVERAGE_STOP_WINDOW
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              struct.AverageStopWindow = iprot.readDouble();
              struct.setAverageStopWindowIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // AVERAGE_STOP_WINDOW_MANUAL
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              struct.AverageStopWindowManual = iprot.readDouble();
              struct.setAverageStopWindowManualIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // AVERAGE_STOP_SPEED
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              struct.AverageStopSpeed = iprot.readDouble();
              struct.setAverageStopSpeedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // WATCH_POSITION_TIMEOUT
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              struct.WatchPositionTimeout = iprot.readDouble();
              struct.setWatchPositionTimeoutIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // WATCH_SPEED_TIMEOUT
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              struct.WatchSpeedTimeout = iprot.readDouble();
              struct.setWatchSpeedTimeoutIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // REGION_RADIUS
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              struct.RegionRadius = iprot.readDouble();
              struct.setRegionRadiusIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // An id outside 1 to 10 is consumed and discarded so the loop stays aligned on the
            // next field header.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Each field read is closed before the next header is read, whatever branch handled it.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Runs after the whole struct is consumed, so a failure here leaves the fields already
      // filled in.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, IOSAutoStartStopConfig struct) throws org.apache.thrift.TException {
      // Checked before anything is written, so a failure leaves the output untouched.
      struct.validate();

      // Writes only set fields, each with its header, in id order, then the STOP marker the
      // reader's loop needs in order to end.
      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.isSetAverageStartWindow()) {
        oprot.writeFieldBegin(AVERAGE_START_WINDOW_FIELD_DESC);
        oprot.writeDouble(struct.AverageStartWindow);
        oprot.writeFieldEnd();
      }
      if (struct.isSetInitialStartWindow()) {
        oprot.writeFieldBegin(INITIAL_START_WINDOW_FIELD_DESC);
        oprot.writeDouble(struct.InitialStartWindow);
        oprot.writeFieldEnd();
      }
      if (struct.isSetInitialStartSpeed()) {
        oprot.writeFieldBegin(INITIAL_START_SPEED_FIELD_DESC);
        oprot.writeDouble(struct.InitialStartSpeed);
        oprot.writeFieldEnd();
      }
      if (struct.isSetAverageStartSpeed()) {
        oprot.writeFieldBegin(AVERAGE_START_SPEED_FIELD_DESC);
        oprot.writeDouble(struct.AverageStartSpeed);
        oprot.writeFieldEnd();
      }
      if (struct.isSetAverageStopWindow()) {
        oprot.writeFieldBegin(AVERAGE_STOP_WINDOW_FIELD_DESC);
        oprot.writeDouble(struct.AverageStopWindow);
        oprot.writeFieldEnd();
      }
      if (struct.isSetAverageStopWindowManual()) {
        oprot.writeFieldBegin(AVERAGE_STOP_WINDOW_MANUAL_FIELD_DESC);
        oprot.writeDouble(struct.AverageStopWindowManual);
        oprot.writeFieldEnd();
      }
      if (struct.isSetAverageStopSpeed()) {
        oprot.writeFieldBegin(AVERAGE_STOP_SPEED_FIELD_DESC);
        oprot.writeDouble(struct.AverageStopSpeed);
        oprot.writeFieldEnd();
      }
      if (struct.isSetWatchPositionTimeout()) {
        oprot.writeFieldBegin(WATCH_POSITION_TIMEOUT_FIELD_DESC);
        oprot.writeDouble(struct.WatchPositionTimeout);
        oprot.writeFieldEnd();
      }
      if (struct.isSetWatchSpeedTimeout()) {
        oprot.writeFieldBegin(WATCH_SPEED_TIMEOUT_FIELD_DESC);
        oprot.writeDouble(struct.WatchSpeedTimeout);
        oprot.writeFieldEnd();
      }
      if (struct.isSetRegionRadius()) {
        oprot.writeFieldBegin(REGION_RADIUS_FIELD_DESC);
        oprot.writeDouble(struct.RegionRadius);
        oprot.writeFieldEnd();
      }
      // Without this marker the standard reader would keep reading field headers past the struct.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Creates a new tuple scheme on every call, matching the standard factory above.
   */
  private static class IOSAutoStartStopConfigTupleSchemeFactory implements SchemeFactory {
    public IOSAutoStartStopConfigTupleScheme getScheme() {
      return new IOSAutoStartStopConfigTupleScheme();
    }
  }

  /**
   * Tuple encoding carries no field ids or types, so reader and writer must agree on the same ten
   * fields in the same order.
   */
  private static class IOSAutoStartStopConfigTupleScheme extends TupleScheme<IOSAutoStartStopConfig> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, IOSAutoStartStopConfig struct) throws org.apache.thrift.TException {
      // The cast throws ClassCastException if the protocol is not a TTupleProtocol.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit n of this mask marks field id n+1 as present, the same layout as __isset_bitfield.
      BitSet optionals = new BitSet();
      if (struct.isSetAverageStartWindow()) {
        optionals.set(0);
      }
      if (struct.isSetInitialStartWindow()) {
        optionals.set(1);
      }
      if (struct.isSetInitialStartSpeed()) {
        optionals.set(2);
      }
      if (struct.isSetAverageStartSpeed()) {
        optionals.set(3);
      }
      if (struct.isSetAverageStopWindow()) {
        optionals.set(4);
      }
      if (struct.isSetAverageStopWindowManual()) {
        optionals.set(5);
      }
      if (struct.isSetAverageStopSpeed()) {
        optionals.set(6);
      }
      if (struct.isSetWatchPositionTimeout()) {
        optionals.set(7);
      }
      if (struct.isSetWatchSpeedTimeout()) {
        optionals.set(8);
      }
      if (struct.isSetRegionRadius()) {
        optionals.set(9);
      }
      // The 10-bit mask goes first, then only the present doubles in the same order. Example:
      // AverageStartWindow 1.5 and RegionRadius 200.0 set gives mask bits 0 and 9, then 1.5, then
      // 200.0, with nothing for the eight absent fields.
      oprot.writeBitSet(optionals, 10);
      // Presence is tested again here; it must give the same answers as when the mask was built,
      // or the values would not line up with the mask.
      if (struct.isSetAverageStartWindow()) {
        oprot.writeDouble(struct.AverageStartWindow);
      }
      if (struct.isSetInitialStartWindow()) {
        oprot.writeDouble(struct.InitialStartWindow);
      }
      if (struct.isSetInitialStartSpeed()) {
        oprot.writeDouble(struct.InitialStartSpeed);
      }
      if (struct.isSetAverageStartSpeed()) {
        oprot.writeDouble(struct.AverageStartSpeed);
      }
      if (struct.isSetAverageStopWindow()) {
        oprot.writeDouble(struct.AverageStopWindow);
      }
      if (struct.isSetAverageStopWindowManual()) {
        oprot.writeDouble(struct.AverageStopWindowManual);
      }
      if (struct.isSetAverageStopSpeed()) {
        oprot.writeDouble(struct.AverageStopSpeed);
      }
      if (struct.isSetWatchPositionTimeout()) {
        oprot.writeDouble(struct.WatchPositionTimeout);
      }
      if (struct.isSetWatchSpeedTimeout()) {
        oprot.writeDouble(struct.WatchSpeedTimeout);
      }
      if (struct.isSetRegionRadius()) {
        oprot.writeDouble(struct.RegionRadius);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, IOSAutoStartStopConfig struct) throws org.apache.thrift.TException {
      // The cast throws ClassCastException for any protocol that is not a TTupleProtocol.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the 10-bit mask first; each set bit then takes one double from the stream in id
      // order, so the mask alone decides which field each following value lands in.
      BitSet incoming = iprot.readBitSet(10);
      // Bit 0 means AverageStartWindow was present; an unset bit reads nothing and leaves the
      // field as it was before this call.
      if (incoming.get(0)) {
        struct.AverageStartWindow = iprot.readDouble();
        struct.setAverageStartWindowIsSet(true);
      }
      if (incoming.get(1)) {
        struct.InitialStartWindow = iprot.readDouble();
        struct.setInitialStartWindowIsSet(true);
      }
      if (incoming.get(2)) {
        struct.InitialStartSpeed = iprot.readDouble();
        struct.setInitialStartSpeedIsSet(true);
      }
      if (incoming.get(3)) {
        struct.AverageStartSpeed = iprot.readDouble();
        struct.setAverageStartSpeedIsSet(true);
      }
      if (incoming.get(4)) {
        struct.AverageStopWindow = iprot.readDouble();
        struct.setAverageStopWindowIsSet(true);
      }
      if (incoming.get(5)) {
        struct.AverageStopWindowManual = iprot.readDouble();
        struct.setAverageStopWindowManualIsSet(true);
      }
      if (incoming.get(6)) {
        struct.AverageStopSpeed = iprot.readDouble();
        struct.setAverageStopSpeedIsSet(true);
      }
      if (incoming.get(7)) {
        struct.WatchPositionTimeout = iprot.readDouble();
        struct.setWatchPositionTimeoutIsSet(true);
      }
      if (incoming.get(8)) {
        struct.WatchSpeedTimeout = iprot.readDouble();
        struct.setWatchSpeedTimeoutIsSet(true);
      }
      // Bit 9 is the last field, so reading stops after RegionRadius; unlike the standard scheme,
      // no validate call follows.
      if (incoming.get(9)) {
        struct.RegionRadius = iprot.readDouble();
        struct.setRegionRadiusIsSet(true);
      }
    }
  }

}
