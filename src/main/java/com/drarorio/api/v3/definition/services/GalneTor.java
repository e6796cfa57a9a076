/*
 * Holds a record of 34 numbered fields (strings, 32- and 64-bit integers, doubles, booleans, two
 * enums, nested structs and a list) and converts it to and from Thrift protocols. Object-typed
 * fields count as set when non-null, while each of the 21 primitive fields owns one bit in
 * __isset_bitfield; setters, equals, hashCode, compareTo, toString and both schemes consult this
 * presence state. read and write choose a scheme by the protocol's scheme class: the standard
 * scheme writes tagged fields that may arrive in any order, and the tuple scheme writes values by
 * position behind a 28-bit presence mask. The six fields with ids 1 to 6 are required, and Java
 * serialization is routed through the compact protocol.
 */
package com.drarorio.api.v3.definition.services;

import com.drarorio.api.v3.definition.data.BoundingBox;
import com.drarorio.api.v3.definition.data.LocationInfo;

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
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * The TBase, Comparable and Serializable contracts are implemented by the members below, and the
 * superclass is parameterised with this class and its _Fields enum. Instances are mutable and hold
 * no locking, so callers that share one across threads must coordinate themselves.
 */
public class GalneTor extends com.drarorio.api.v3.definition.ReflectiveStruct<GalneTor, GalneTor._Fields> implements TBase<GalneTor, GalneTor._Fields>, Serializable, Cloneable, Comparable<GalneTor> {
  /**
   * Copying is delegated to the inherited copyFrom, so the depth of the copy and how isset state
   * carries over are decided there, not in this class.
   */
  public GalneTor(GalneTor other) { copyFrom(other); }

  /**
   * Only the standard scheme uses this descriptor, passing it to writeStructBegin. The tuple
   * scheme writes no struct header at all.
   */
  private static final TStruct STRUCT_DESC = new TStruct("GalneTor");

  /**
   * Each descriptor pairs a field name, a wire type and a field id. The standard writer emits
   * these in writeFieldBegin, and the reader's switch matches on the same ids, so the id and type
   * here, the case in read and the _Fields constant must stay in step or fields are silently
   * skipped.
   */
  private static final TField SERVER_ID_FIELD_DESC = new TField("serverId", TType.STRING, (short)1);
  private static final TField CLIENT_ID_FIELD_DESC = new TField("clientId", TType.STRING, (short)2);
  /**
   * date, duration, localDate, localDuration, timeOnCall, updatedAt and tagLockedDate are all I64.
   * A writer that used a different width for any of them would have the field skipped on read,
   * because read checks the type before decoding.
   */
  private static final TField DATE_FIELD_DESC = new TField("date", TType.I64, (short)3);
  private static final TField DISTANCE_FIELD_DESC = new TField("distance", TType.DOUBLE, (short)4);
  private static final TField DURATION_FIELD_DESC = new TField("duration", TType.I64, (short)5);
  private static final TField SYNC_READY_FIELD_DESC = new TField("syncReady", TType.BOOL, (short)6);
  private static final TField SCORE_FIELD_DESC = new TField("score", TType.DOUBLE, (short)7);
  private static final TField LOCAL_DATE_FIELD_DESC = new TField("localDate", TType.I64, (short)8);
  private static final TField LOCAL_DISTANCE_FIELD_DESC = new TField("localDistance", TType.DOUBLE, (short)9);
  private static final TField LOCAL_DURATION_FIELD_DESC = new TField("localDuration", TType.I64, (short)10);
  private static final TField VALID_FIELD_DESC = new TField("valid", TType.BOOL, (short)11);
  private static final TField TAG_ID_FIELD_DESC = new TField("tagId", TType.I32, (short)12);
  private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short)13);
  private static final TField AUTOMATIC_TAG_ID_FIELD_DESC = new TField("automaticTagId", TType.I32, (short)14);
  /**
   * STRUCT fields are written by calling the nested object's own write between writeFieldBegin and
   * writeFieldEnd, so the nested type's layout is not described here.
   */
  private static final TField START_LOCATION_FIELD_DESC = new TField("startLocation", TType.STRUCT, (short)15);
  private static final TField END_LOCATION_FIELD_DESC = new TField("endLocation", TType.STRUCT, (short)16);
  private static final TField TIME_ON_CALL_FIELD_DESC = new TField("timeOnCall", TType.I64, (short)17);
  /**
   * This descriptor only says LIST. The element type (STRUCT) and the count are written separately
   * by writeListBegin in the standard scheme.
   */
  private static final TField TAG_HISTORY_FIELD_DESC = new TField("tagHistory", TType.LIST, (short)18);
  private static final TField AVERAGE_SPEED_FIELD_DESC = new TField("averageSpeed", TType.DOUBLE, (short)19);
  private static final TField DRIVER_ID_FIELD_DESC = new TField("driverId", TType.STRING, (short)20);
  private static final TField VEHICLE_ID_FIELD_DESC = new TField("vehicleId", TType.STRING, (short)21);
  private static final TField DEVICE_ID_FIELD_DESC = new TField("deviceId", TType.STRING, (short)22);
  private static final TField IN_PROGRESS_FIELD_DESC = new TField("inProgress", TType.BOOL, (short)23);
  private static final TField TAG_LOCKED_FIELD_DESC = new TField("tagLocked", TType.BOOL, (short)24);
  private static final TField SKELETAL_FIELD_DESC = new TField("skeletal", TType.BOOL, (short)25);
  /**
   * journeyTrialState and exclusionReason travel as I32 even though the Java fields are enums;
   * write sends getValue() and read maps the number back with findByValue.
   */
  private static final TField JOURNEY_TRIAL_STATE_FIELD_DESC = new TField("journeyTrialState", TType.I32, (short)26);
  private static final TField EXCLUDED_FIELD_DESC = new TField("excluded", TType.BOOL, (short)27);
  private static final TField EXCLUSION_REASON_FIELD_DESC = new TField("exclusionReason", TType.I32, (short)28);
  private static final TField UPDATED_AT_FIELD_DESC = new TField("updatedAt", TType.I64, (short)29);
  private static final TField BOUNDING_BOX_FIELD_DESC = new TField("boundingBox", TType.STRUCT, (short)30);
  private static final TField VOIDED_FIELD_DESC = new TField("voided", TType.BOOL, (short)31);
  private static final TField POLICY_ID_FIELD_DESC = new TField("policyId", TType.STRING, (short)32);
  private static final TField TAG_LOCKED_DATE_FIELD_DESC = new TField("tagLockedDate", TType.I64, (short)33);
  private static final TField FAILED_DATA_QUALITY_CHECKS_FIELD_DESC = new TField("failedDataQualityChecks", TType.BOOL, (short)34);

  /**
   * Maps a scheme class to the factory that builds the matching reader/writer. read and write look
   * up iprot.getScheme() here, so a protocol that reports any scheme class other than these two
   * finds no entry and the lookup returns null.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // Protocols such as binary and compact report StandardScheme, so they use the tagged,
    // field-by-field format.
    SCHEME_FACTORIES.put(StandardScheme.class, new GalneTorStandardSchemeFactory());
    // TTupleProtocol reports TupleScheme, which selects the positional format with a presence
    // bitset.
    SCHEME_FACTORIES.put(TupleScheme.class, new GalneTorTupleSchemeFactory());
  }

  /**
   * For this and every other String, struct, list or enum field, "set" means non-null; no bit is
   * kept for it, and setting it to null is the same as unsetting it.
   */
  public String serverId; // required
  public String clientId; // required
  /**
   * For this and every other primitive field, presence is a bit in __isset_bitfield, because a
   * long, double, int or boolean cannot be null. Writing the public field directly changes the
   * value but not the bit.
   */
  public long date; // required
  public double distance; // required
  public long duration; // required
  public boolean syncReady; // required
  /**
   * score and the other optional primitives are written, printed, hashed and compared only while
   * their bit is set; an unset score still holds a value (0.0 unless assigned), and that value is
   * ignored.
   */
  public double score; // optional
  public long localDate; // optional
  public double localDistance; // optional
  public long localDuration; // optional
  public boolean valid; // optional
  public int tagId; // optional
  public String name; // optional
  public int automaticTagId; // optional
  /**
   * Nested structs are held by reference; the setters store the given object without copying it.
   */
  public LocationInfo startLocation; // optional
  public LocationInfo endLocation; // optional
  public long timeOnCall; // optional
  /**
   * An empty list is non-null and therefore counts as set, so it is written as a zero-length list
   * rather than omitted.
   */
  public List<TagDetails> tagHistory; // optional
  public double averageSpeed; // optional
  public String driverId; // optional
  public String vehicleId; // optional
  public String deviceId; // optional
  public boolean inProgress; // optional
  public boolean tagLocked; // optional
  public boolean skeletal; // optional
  /**
   * Stored as an enum here but transmitted as its integer value.
   */
  public JourneyTrialState journeyTrialState; // optional
  public boolean excluded; // optional
  public ExclusionReason exclusionReason; // optional
  public long updatedAt; // optional
  public BoundingBox boundingBox; // optional
  public boolean voided; // optional
  public String policyId; // optional
  public long tagLockedDate; // optional
  public boolean failedDataQualityChecks; // optional

  // isset id assignments
  private static final int __DATE_ISSET_ID = 0;
  /**
   * Each constant is a bit index into __isset_bitfield, from 0 for date up to 20 for
   * failedDataQualityChecks; the 21 indices fit in one int. Giving two fields the same index would
   * make setting one mark the other as present.
   */
  private static final int __DISTANCE_ISSET_ID = 1;
  private static final int __DURATION_ISSET_ID = 2;
  private static final int __SYNCREADY_ISSET_ID = 3;
  private static final int __SCORE_ISSET_ID = 4;
  private static final int __LOCALDATE_ISSET_ID = 5;
  private static final int __LOCALDISTANCE_ISSET_ID = 6;
  private static final int __LOCALDURATION_ISSET_ID = 7;
  private static final int __VALID_ISSET_ID = 8;
  private static final int __TAGID_ISSET_ID = 9;
  private static final int __AUTOMATICTAGID_ISSET_ID = 10;
  private static final int __TIMEONCALL_ISSET_ID = 11;
  private static final int __AVERAGESPEED_ISSET_ID = 12;
  private static final int __INPROGRESS_ISSET_ID = 13;
  private static final int __TAGLOCKED_ISSET_ID = 14;
  private static final int __SKELETAL_ISSET_ID = 15;
  private static final int __EXCLUDED_ISSET_ID = 16;
  private static final int __UPDATEDAT_ISSET_ID = 17;
  private static final int __VOIDED_ISSET_ID = 18;
  private static final int __TAGLOCKEDDATE_ISSET_ID = 19;
  private static final int __FAILEDDATAQUALITYCHECKS_ISSET_ID = 20;
  /**
   * One int holds every primitive presence flag. Example: after setDate(5) and setScore(2.5), bits
   * 0 and 4 are set, so the value is 1 + 16 = 17; a later setDateIsSet(false) leaves 16.
   */
  private int __isset_bitfield = 0;
  /**
   * Lists the 28 optional fields in field-id order, which is also the order of bit positions 0 to
   * 27 in the tuple scheme's presence bitset.
   */
  private static final _Fields optionals[] = {_Fields.SCORE,_Fields.LOCAL_DATE,_Fields.LOCAL_DISTANCE,_Fields.LOCAL_DURATION,_Fields.VALID,_Fields.TAG_ID,_Fields.NAME,_Fields.AUTOMATIC_TAG_ID,_Fields.START_LOCATION,_Fields.END_LOCATION,_Fields.TIME_ON_CALL,_Fields.TAG_HISTORY,_Fields.AVERAGE_SPEED,_Fields.DRIVER_ID,_Fields.VEHICLE_ID,_Fields.DEVICE_ID,_Fields.IN_PROGRESS,_Fields.TAG_LOCKED,_Fields.SKELETAL,_Fields.JOURNEY_TRIAL_STATE,_Fields.EXCLUDED,_Fields.EXCLUSION_REASON,_Fields.UPDATED_AT,_Fields.BOUNDING_BOX,_Fields.VOIDED,_Fields.POLICY_ID,_Fields.TAG_LOCKED_DATE,_Fields.FAILED_DATA_QUALITY_CHECKS};
  /**
   * Public, read-only metadata for each field: its name, whether it is required or optional, and
   * its value type, including element and enum classes.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // An EnumMap keeps entries in _Fields declaration order, so iteration over metaDataMap follows
    // field ids 1 to 34.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // REQUIRED here must agree with the checks in validate and in the standard reader; the
    // metadata itself does not enforce anything in the code shown.
    tmpMap.put(_Fields.SERVER_ID, new FieldMetaData("serverId", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.CLIENT_ID, new FieldMetaData("clientId", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.DATE, new FieldMetaData("date", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.DISTANCE, new FieldMetaData("distance", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.DURATION, new FieldMetaData("duration", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.SYNC_READY, new FieldMetaData("syncReady", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.SCORE, new FieldMetaData("score", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.LOCAL_DATE, new FieldMetaData("localDate", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.LOCAL_DISTANCE, new FieldMetaData("localDistance", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.LOCAL_DURATION, new FieldMetaData("localDuration", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.VALID, new FieldMetaData("valid", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.TAG_ID, new FieldMetaData("tagId", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.NAME, new FieldMetaData("name", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.AUTOMATIC_TAG_ID, new FieldMetaData("automaticTagId", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    // StructMetaData records the nested class, so tools walking the metadata can descend into
    // LocationInfo.
    tmpMap.put(_Fields.START_LOCATION, new FieldMetaData("startLocation", TFieldRequirementType.OPTIONAL, 
        new StructMetaData(TType.STRUCT, LocationInfo.class)));
    tmpMap.put(_Fields.END_LOCATION, new FieldMetaData("endLocation", TFieldRequirementType.OPTIONAL, 
        new StructMetaData(TType.STRUCT, LocationInfo.class)));
    tmpMap.put(_Fields.TIME_ON_CALL, new FieldMetaData("timeOnCall", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    // The list is described in two layers: ListMetaData for the container, wrapping StructMetaData
    // for each TagDetails element.
    tmpMap.put(_Fields.TAG_HISTORY, new FieldMetaData("tagHistory", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, TagDetails.class))));
    tmpMap.put(_Fields.AVERAGE_SPEED, new FieldMetaData("averageSpeed", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.DRIVER_ID, new FieldMetaData("driverId", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.VEHICLE_ID, new FieldMetaData("vehicleId", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.DEVICE_ID, new FieldMetaData("deviceId", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.IN_PROGRESS, new FieldMetaData("inProgress", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.TAG_LOCKED, new FieldMetaData("tagLocked", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.SKELETAL, new FieldMetaData("skeletal", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    // EnumMetaData carries the enum class so the field can be interpreted as JourneyTrialState
    // rather than a bare integer.
    tmpMap.put(_Fields.JOURNEY_TRIAL_STATE, new FieldMetaData("journeyTrialState", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, JourneyTrialState.class)));
    tmpMap.put(_Fields.EXCLUDED, new FieldMetaData("excluded", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.EXCLUSION_REASON, new FieldMetaData("exclusionReason", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ExclusionReason.class)));
    tmpMap.put(_Fields.UPDATED_AT, new FieldMetaData("updatedAt", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.BOUNDING_BOX, new FieldMetaData("boundingBox", TFieldRequirementType.OPTIONAL, 
        new StructMetaData(TType.STRUCT, BoundingBox.class)));
    tmpMap.put(_Fields.VOIDED, new FieldMetaData("voided", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.POLICY_ID, new FieldMetaData("policyId", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.TAG_LOCKED_DATE, new FieldMetaData("tagLockedDate", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.FAILED_DATA_QUALITY_CHECKS, new FieldMetaData("failedDataQualityChecks", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    // Wrapped as unmodifiable before publication so no caller can alter the shared map.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers this map with the Thrift library under GalneTor.class, so library code can find
    // the metadata by class without reaching into this field.
    FieldMetaData.addStructMetaDataMap(GalneTor.class, metaDataMap);
  }

  /**
   * Assigns starting values but marks none of them as set: __isset_bitfield stays 0, so a new
   * object has no optional field written, printed or hashed until a setter or reader marks it.
   */
  public GalneTor() {
    // valid starts true but its isset bit stays clear, so isSetValid() is false and write omits
    // it. A reader of the data that never sees the field gets whatever its own default is.
    this.valid = true;

    // tagId and automaticTagId are explicitly 0, the same as the Java default; the booleans below
    // are likewise false either way.
    this.tagId = 0;

    this.automaticTagId = 0;

    this.inProgress = false;

    this.tagLocked = false;

    this.skeletal = false;

    this.excluded = false;

    this.failedDataQualityChecks = false;

  }

  /**
   * Returns this so setters can be chained. Passing null unsets the field, since presence is a
   * null test.
   */
  public GalneTor setServerId(String serverId) {
    this.serverId = serverId;
    return this;
  }

  /** Returns true if field serverId is set (has been assigned a value) and false otherwise */
  public boolean isSetServerId() {
    // Presence of every object-typed field is exactly a non-null test; there is no separate flag
    // that could disagree with the value.
    return this.serverId != null;
  }

  /**
   * Only false has an effect, clearing the reference. true does nothing because a non-null value
   * is the only way to be set, and it cannot be made up here.
   */
  public void setServerIdIsSet(boolean value) {
    if (!value) {
      this.serverId = null;
    }
  }

  public String getClientId() {
    return this.clientId;
  }

  /**
   * Like the other object setters, no isset bookkeeping is needed; assigning a non-null value is
   * what marks it present.
   */
  public GalneTor setClientId(String clientId) {
    this.clientId = clientId;
    return this;
  }

  /** Returns true if field clientId is set (has been assigned a value) and false otherwise */
  public boolean isSetClientId() {
    return this.clientId != null;
  }

  public void setClientIdIsSet(boolean value) {
    if (!value) {
      this.clientId = null;
    }
  }

  public long getDate() {
    return this.date;
  }

  /**
   * Assigns the value and sets bit 0 together; assigning the public field directly would leave
   * isSetDate() false, and the standard reader would then reject the data as missing date.
   */
  public GalneTor setDate(long date) {
    this.date = date;
    setDateIsSet(true);
    return this;
  }

  /** Returns true if field date is set (has been assigned a value) and false otherwise */
  public boolean isSetDate() {
    // EncodingUtils.testBit returns whether the bit at the given index of the int is 1.
    return EncodingUtils.testBit(__isset_bitfield, __DATE_ISSET_ID);
  }

  public void setDateIsSet(boolean value) {
    // EncodingUtils.setBit returns a copy of the int with that bit forced to value. Clearing the
    // bit leaves date itself untouched, so getDate() still returns the old number.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DATE_ISSET_ID, value);
  }

  public double getDistance() {
    return this.distance;
  }

  /**
   * distance, duration and syncReady follow the same pattern as date, with bits 1, 2 and 3.
   */
  public GalneTor setDistance(double distance) {
    this.distance = distance;
    setDistanceIsSet(true);
    return this;
  }

  /** Returns true if field distance is set (has been assigned a value) and false otherwise */
  public boolean isSetDistance() {
    return EncodingUtils.testBit(__isset_bitfield, __DISTANCE_ISSET_ID);
  }

  public void setDistanceIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DISTANCE_ISSET_ID, value);
  }

  public long getDuration() {
    return this.duration;
  }

  public GalneTor setDuration(long duration) {
    this.duration = duration;
    setDurationIsSet(true);
    return this;
  }

  /** Returns true if field duration is set (has been assigned a value) and false otherwise */
  public boolean isSetDuration() {
    return EncodingUtils.testBit(__isset_bitfield, __DURATION_ISSET_ID);
  }

  public void setDurationIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __DURATION_ISSET_ID, value);
  }

  /**
   * Returns the stored value even if the flag was never set, in which case it is false.
   */
  public boolean isSyncReady() {
    return this.syncReady;
  }

  public GalneTor setSyncReady(boolean syncReady) {
    this.syncReady = syncReady;
    setSyncReadyIsSet(true);
    return this;
  }

  /** Returns true if field syncReady is set (has been assigned a value) and false otherwise */
  public boolean isSetSyncReady() {
    return EncodingUtils.testBit(__isset_bitfield, __SYNCREADY_ISSET_ID);
  }

  public void setSyncReadyIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SYNCREADY_ISSET_ID, value);
  }

  /**
   * Returns 0.0 for an object where score was never assigned; callers that need to tell "zero"
   * from "absent" must check isSetScore().
   */
  public double getScore() {
    return this.score;
  }

  /**
   * Sets bit 4. Example: a new object calling setScore(3.0) moves __isset_bitfield from 0 to 16.
   */
  public GalneTor setScore(double score) {
    this.score = score;
    setScoreIsSet(true);
    return this;
  }

  /** Returns true if field score is set (has been assigned a value) and false otherwise */
  public boolean isSetScore() {
    return EncodingUtils.testBit(__isset_bitfield, __SCORE_ISSET_ID);
  }

  public void setScoreIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SCORE_ISSET_ID, value);
  }

  public long getLocalDate() {
    return this.localDate;
  }

  /**
   * localDate, localDistance and localDuration use bits 5, 6 and 7.
   */
  public GalneTor setLocalDate(long localDate) {
    this.localDate = localDate;
    setLocalDateIsSet(true);
    return this;
  }

  /** Returns true if field localDate is set (has been assigned a value) and false otherwise */
  public boolean isSetLocalDate() {
    return EncodingUtils.testBit(__isset_bitfield, __LOCALDATE_ISSET_ID);
  }

  public void setLocalDateIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LOCALDATE_ISSET_ID, value);
  }

  public double getLocalDistance() {
    return this.localDistance;
  }

  public GalneTor setLocalDistance(double localDistance) {
    this.localDistance = localDistance;
    setLocalDistanceIsSet(true);
    return this;
  }

  /** Returns true if field localDistance is set (has been assigned a value) and false otherwise */
  public boolean isSetLocalDistance() {
    return EncodingUtils.testBit(__isset_bitfield, __LOCALDISTANCE_ISSET_ID);
  }

  public void setLocalDistanceIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LOCALDISTANCE_ISSET_ID, value);
  }

  public long getLocalDuration() {
    return this.localDuration;
  }

  public GalneTor setLocalDuration(long localDuration) {
    this.localDuration = localDuration;
    setLocalDurationIsSet(true);
    return this;
  }

  /** Returns true if field localDuration is set (has been assigned a value) and false otherwise */
  public boolean isSetLocalDuration() {
    return EncodingUtils.testBit(__isset_bitfield, __LOCALDURATION_ISSET_ID);
  }

  public void setLocalDurationIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LOCALDURATION_ISSET_ID, value);
  }

  /**
   * Calling this, or reading the field from data, is what sets bit 8; the constructor's true alone
   * never marks valid as present.
   */
  public GalneTor setValid(boolean valid) {
    this.valid = valid;
    setValidIsSet(true);
    return this;
  }

  /** Returns true if field valid is set (has been assigned a value) and false otherwise */
  public boolean isSetValid() {
    return EncodingUtils.testBit(__isset_bitfield, __VALID_ISSET_ID);
  }

  public void setValidIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __VALID_ISSET_ID, value);
  }

  public int getTagId() {
    return this.tagId;
  }

  /**
   * Sets bit 9; calling setTagId(0) still marks the field present, so 0 is then written and
   * compared like any other value.
   */
  public GalneTor setTagId(int tagId) {
    this.tagId = tagId;
    setTagIdIsSet(true);
    return this;
  }

  /** Returns true if field tagId is set (has been assigned a value) and false otherwise */
  public boolean isSetTagId() {
    return EncodingUtils.testBit(__isset_bitfield, __TAGID_ISSET_ID);
  }

  public void setTagIdIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TAGID_ISSET_ID, value);
  }

  /**
   * A non-null name makes isSetName() true at once; setting null removes it from every output.
   */
  public GalneTor setName(String name) {
    this.name = name;
    return this;
  }

  /** Returns true if field name is set (has been assigned a value) and false otherwise */
  public boolean isSetName() {
    return this.name != null;
  }

  public void setNameIsSet(boolean value) {
    if (!value) {
      this.name = null;
    }
  }

  public int getAutomaticTagId() {
    return this.automaticTagId;
  }

  /**
   * Sets bit 10, making automaticTagId present even when the value equals the constructor's 0.
   */
  public GalneTor setAutomaticTagId(int automaticTagId) {
    this.automaticTagId = automaticTagId;
    setAutomaticTagIdIsSet(true);
    return this;
  }

  /** Returns true if field automaticTagId is set (has been assigned a value) and false otherwise */
  public boolean isSetAutomaticTagId() {
    return EncodingUtils.testBit(__isset_bitfield, __AUTOMATICTAGID_ISSET_ID);
  }

  public void setAutomaticTagIdIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AUTOMATICTAGID_ISSET_ID, value);
  }

  /**
   * Stores the caller's LocationInfo itself, so later changes the caller makes to that object show
   * up here and in anything written afterwards.
   */
  public GalneTor setStartLocation(LocationInfo startLocation) {
    this.startLocation = startLocation;
    return this;
  }

  /** Returns true if field startLocation is set (has been assigned a value) and false otherwise */
  public boolean isSetStartLocation() {
    return this.startLocation != null;
  }

  public void setStartLocationIsSet(boolean value) {
    if (!value) {
      this.startLocation = null;
    }
  }

  /**
   * Same reference semantics as setStartLocation.
   */
  public GalneTor setEndLocation(LocationInfo endLocation) {
    this.endLocation = endLocation;
    return this;
  }

  /** Returns true if field endLocation is set (has been assigned a value) and false otherwise */
  public boolean isSetEndLocation() {
    return this.endLocation != null;
  }

  public void setEndLocationIsSet(boolean value) {
    if (!value) {
      this.endLocation = null;
    }
  }

  public long getTimeOnCall() {
    return this.timeOnCall;
  }

  /**
   * Sets bit 11 for timeOnCall.
   */
  public GalneTor setTimeOnCall(long timeOnCall) {
    this.timeOnCall = timeOnCall;
    setTimeOnCallIsSet(true);
    return this;
  }

  /** Returns true if field timeOnCall is set (has been assigned a value) and false otherwise */
  public boolean isSetTimeOnCall() {
    return EncodingUtils.testBit(__isset_bitfield, __TIMEONCALL_ISSET_ID);
  }

  public void setTimeOnCallIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TIMEONCALL_ISSET_ID, value);
  }

  /**
   * Returns the stored list itself, so a caller adding elements changes what this object will
   * write and compare.
   */
  public List<TagDetails> getTagHistory() {
    return this.tagHistory;
  }

  /**
   * The list is stored as given; null unsets the field and an empty list leaves it set.
   */
  public GalneTor setTagHistory(List<TagDetails> tagHistory) {
    this.tagHistory = tagHistory;
    return this;
  }

  /** Returns true if field tagHistory is set (has been assigned a value) and false otherwise */
  public boolean isSetTagHistory() {
    return this.tagHistory != null;
  }

  public void setTagHistoryIsSet(boolean value) {
    if (!value) {
      this.tagHistory = null;
    }
  }

  /**
   * Holds 0.0 until assigned. Presence is bit 12; in this class it becomes set through the readers
   * or setAverageSpeedIsSet(true).
   */
  public double getAverageSpeed() {
    return this.averageSpeed;
  }

  /** Returns true if field averageSpeed is set (has been assigned a value) and false otherwise */
  public boolean isSetAverageSpeed() {
    // Bit 12 is independent of the value, so an averageSpeed assigned through the public field
    // stays invisible to write until this returns true.
    return EncodingUtils.testBit(__isset_bitfield, __AVERAGESPEED_ISSET_ID);
  }

  public void setAverageSpeedIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AVERAGESPEED_ISSET_ID, value);
  }

  public String getDriverId() {
    return this.driverId;
  }

  public GalneTor setDriverId(String driverId) {
    this.driverId = driverId;
    return this;
  }

  /** Returns true if field driverId is set (has been assigned a value) and false otherwise */
  public boolean isSetDriverId() {
    return this.driverId != null;
  }

  public void setDriverIdIsSet(boolean value) {
    if (!value) {
      this.driverId = null;
    }
  }

  public String getVehicleId() {
    return this.vehicleId;
  }

  public GalneTor setVehicleId(String vehicleId) {
    this.vehicleId = vehicleId;
    return this;
  }

  /** Returns true if field vehicleId is set (has been assigned a value) and false otherwise */
  public boolean isSetVehicleId() {
    return this.vehicleId != null;
  }

  public void setVehicleIdIsSet(boolean value) {
    if (!value) {
      this.vehicleId = null;
    }
  }

  public String getDeviceId() {
    return this.deviceId;
  }

  public GalneTor setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  /** Returns true if field deviceId is set (has been assigned a value) and false otherwise */
  public boolean isSetDeviceId() {
    return this.deviceId != null;
  }

  public void setDeviceIdIsSet(boolean value) {
    if (!value) {
      this.deviceId = null;
    }
  }

  /**
   * Returns false until assigned; presence is bit 13, set by the readers or
   * setInProgressIsSet(true).
   */
  public boolean isInProgress() {
    return this.inProgress;
  }

  /** Returns true if field inProgress is set (has been assigned a value) and false otherwise */
  public boolean isSetInProgress() {
    return EncodingUtils.testBit(__isset_bitfield, __INPROGRESS_ISSET_ID);
  }

  public void setInProgressIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __INPROGRESS_ISSET_ID, value);
  }

  public boolean isTagLocked() {
    return this.tagLocked;
  }

  /**
   * tagLocked uses bit 14 and skeletal bit 15.
   */
  public GalneTor setTagLocked(boolean tagLocked) {
    this.tagLocked = tagLocked;
    setTagLockedIsSet(true);
    return this;
  }

  /** Returns true if field tagLocked is set (has been assigned a value) and false otherwise */
  public boolean isSetTagLocked() {
    return EncodingUtils.testBit(__isset_bitfield, __TAGLOCKED_ISSET_ID);
  }

  public void setTagLockedIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TAGLOCKED_ISSET_ID, value);
  }

  public boolean isSkeletal() {
    return this.skeletal;
  }

  public GalneTor setSkeletal(boolean skeletal) {
    this.skeletal = skeletal;
    setSkeletalIsSet(true);
    return this;
  }

  /** Returns true if field skeletal is set (has been assigned a value) and false otherwise */
  public boolean isSetSkeletal() {
    return EncodingUtils.testBit(__isset_bitfield, __SKELETAL_ISSET_ID);
  }

  public void setSkeletalIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SKELETAL_ISSET_ID, value);
  }

  /**
   * The enum reference itself; null means absent.
   */
  public JourneyTrialState getJourneyTrialState() {
    return this.journeyTrialState;
  }

  /**
   * Passing null clears the field, since an enum field's presence is a null test.
   */
  public GalneTor setJourneyTrialState(JourneyTrialState journeyTrialState) {
    this.journeyTrialState = journeyTrialState;
    return this;
  }

  /** Returns true if field journeyTrialState is set (has been assigned a value) and false otherwise */
  public boolean isSetJourneyTrialState() {
    return this.journeyTrialState != null;
  }

  public void setJourneyTrialStateIsSet(boolean value) {
    if (!value) {
      this.journeyTrialState = null;
    }
  }

  /**
   * Presence is bit 16; as with inProgress, it is set by the readers or setExcludedIsSet(true).
   */
  public boolean isExcluded() {
    return this.excluded;
  }

  /** Returns true if field excluded is set (has been assigned a value) and false otherwise */
  public boolean isSetExcluded() {
    return EncodingUtils.testBit(__isset_bitfield, __EXCLUDED_ISSET_ID);
  }

  public void setExcludedIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EXCLUDED_ISSET_ID, value);
  }

  /**
   * Null when absent; the tuple and standard readers assign whatever findByValue returns for the
   * received number.
   */
  public ExclusionReason getExclusionReason() {
    return this.exclusionReason;
  }

  /** Returns true if field exclusionReason is set (has been assigned a value) and false otherwise */
  public boolean isSetExclusionReason() {
    return this.exclusionReason != null;
  }

  public void setExclusionReasonIsSet(boolean value) {
    if (!value) {
      this.exclusionReason = null;
    }
  }

  /**
   * Bit 17 tracks presence; the value is 0 until assigned.
   */
  public long getUpdatedAt() {
    return this.updatedAt;
  }

  /** Returns true if field updatedAt is set (has been assigned a value) and false otherwise */
  public boolean isSetUpdatedAt() {
    return EncodingUtils.testBit(__isset_bitfield, __UPDATEDAT_ISSET_ID);
  }

  public void setUpdatedAtIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __UPDATEDAT_ISSET_ID, value);
  }

  public BoundingBox getBoundingBox() {
    return this.boundingBox;
  }

  public GalneTor setBoundingBox(BoundingBox boundingBox) {
    this.boundingBox = boundingBox;
    return this;
  }

  /** Returns true if field boundingBox is set (has been assigned a value) and false otherwise */
  public boolean isSetBoundingBox() {
    return this.boundingBox != null;
  }

  public void setBoundingBoxIsSet(boolean value) {
    if (!value) {
      this.boundingBox = null;
    }
  }

  /**
   * Sets bit 18 for voided.
   */
  public GalneTor setVoided(boolean voided) {
    this.voided = voided;
    setVoidedIsSet(true);
    return this;
  }

  /** Returns true if field voided is set (has been assigned a value) and false otherwise */
  public boolean isSetVoided() {
    return EncodingUtils.testBit(__isset_bitfield, __VOIDED_ISSET_ID);
  }

  public void setVoidedIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __VOIDED_ISSET_ID, value);
  }

  /**
   * Null when absent; presence is a null test as for the other strings.
   */
  public String getPolicyId() {
    return this.policyId;
  }

  /** Returns true if field policyId is set (has been assigned a value) and false otherwise */
  public boolean isSetPolicyId() {
    return this.policyId != null;
  }

  public void setPolicyIdIsSet(boolean value) {
    if (!value) {
      this.policyId = null;
    }
  }

  public long getTagLockedDate() {
    return this.tagLockedDate;
  }

  /**
   * Sets bit 19; tagLockedDate is written only after this or a read has marked it.
   */
  public GalneTor setTagLockedDate(long tagLockedDate) {
    this.tagLockedDate = tagLockedDate;
    setTagLockedDateIsSet(true);
    return this;
  }

  /** Returns true if field tagLockedDate is set (has been assigned a value) and false otherwise */
  public boolean isSetTagLockedDate() {
    return EncodingUtils.testBit(__isset_bitfield, __TAGLOCKEDDATE_ISSET_ID);
  }

  public void setTagLockedDateIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TAGLOCKEDDATE_ISSET_ID, value);
  }

  /**
   * Bit 20, the highest isset index, tracks presence of this flag.
   */
  public boolean isFailedDataQualityChecks() {
    return this.failedDataQualityChecks;
  }

  /** Returns true if field failedDataQualityChecks is set (has been assigned a value) and false otherwise */
  public boolean isSetFailedDataQualityChecks() {
    return EncodingUtils.testBit(__isset_bitfield, __FAILEDDATAQUALITYCHECKS_ISSET_ID);
  }

  public void setFailedDataQualityChecksIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FAILEDDATAQUALITYCHECKS_ISSET_ID, value);
  }

  /**
   * Any object that is not a GalneTor, and null, is unequal. The real comparison is in the
   * typed overload.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Any non-GalneTor, including a subclass reached through another declared type, goes to the
    // typed overload only if instanceof holds.
    if (that instanceof GalneTor)
      return this.equals((GalneTor)that);
    return false;
  }

  /**
   * Compares field by field in id order and returns at the first difference. For each field, both
   * sides absent counts as equal, exactly one absent is unequal, and both present compares the
   * values.
   */
  public boolean equals(GalneTor that) {
    if (that == null)
      return false;

    // The "true &&" prefix leaves the presence test unchanged; for object fields presence is the
    // non-null test, so two null serverIds are equal and a null against a non-null is not.
    boolean this_present_serverId = true && this.isSetServerId();
    boolean that_present_serverId = true && that.isSetServerId();
    if (this_present_serverId || that_present_serverId) {
      if (!(this_present_serverId && that_present_serverId))
        return false;
      // Safe to dereference because both sides were just checked to be non-null.
      if (!this.serverId.equals(that.serverId))
        return false;
    }

    boolean this_present_clientId = true && this.isSetClientId();
    boolean that_present_clientId = true && that.isSetClientId();
    if (this_present_clientId || that_present_clientId) {
      if (!(this_present_clientId && that_present_clientId))
        return false;
      if (!this.clientId.equals(that.clientId))
        return false;
    }

    // For the required primitives both presence values are constant true, so their isset bits play
    // no part here; only the stored numbers are compared.
    boolean this_present_date = true;
    boolean that_present_date = true;
    if (this_present_date || that_present_date) {
      if (!(this_present_date && that_present_date))
        return false;
      if (this.date != that.date)
        return false;
    }

    boolean this_present_distance = true;
    boolean that_present_distance = true;
    if (this_present_distance || that_present_distance) {
      if (!(this_present_distance && that_present_distance))
        return false;
      // Doubles are compared with !=, so 0.0 and -0.0 count as equal, and a NaN value is unequal
      // to every value including another NaN.
      if (this.distance != that.distance)
        return false;
    }

    boolean this_present_duration = true;
    boolean that_present_duration = true;
    if (this_present_duration || that_present_duration) {
      if (!(this_present_duration && that_present_duration))
        return false;
      if (this.duration != that.duration)
        return false;
    }

    boolean this_present_syncReady = true;
    boolean that_present_syncReady = true;
    if (this_present_syncReady || that_present_syncReady) {
      if (!(this_present_syncReady && that_present_syncReady))
        return false;
      if (this.syncReady != that.syncReady)
        return false;
    }

    // For optional primitives the isset bits decide presence. Example: two objects with score
    // never set compare equal here even if one holds 1.5 in the field and the other 2.0.
    boolean this_present_score = true && this.isSetScore();
    boolean that_present_score = true && that.isSetScore();
    if (this_present_score || that_present_score) {
      if (!(this_present_score && that_present_score))
        return false;
      if (this.score != that.score)
        return false;
    }

    boolean this_present_localDate = true && this.isSetLocalDate();
    boolean that_present_localDate = true && that.isSetLocalDate();
    if (this_present_localDate || that_present_localDate) {
      if (!(this_present_localDate && that_present_localDate))
        return false;
      if (this.localDate != that.localDate)
        return false;
    }

    boolean this_present_localDistance = true && this.isSetLocalDistance();
    boolean that_present_localDistance = true && that.isSetLocalDistance();
    if (this_present_localDistance || that_present_localDistance) {
      if (!(this_present_localDistance && that_present_localDistance))
        return false;
      if (this.localDistance != that.localDistance)
        return false;
    }

    boolean this_present_localDuration = true && this.isSetLocalDuration();
    boolean that_present_localDuration = true && that.isSetLocalDuration();
    if (this_present_localDuration || that_present_localDuration) {
      if (!(this_present_localDuration && that_present_localDuration))
        return false;
      if (this.localDuration != that.localDuration)
        return false;
    }

    // Two new objects are equal on valid: both bits are clear, so the stored true values are never
    // looked at.
    boolean this_present_valid = true && this.isSetValid();
    boolean that_present_valid = true && that.isSetValid();
    if (this_present_valid || that_present_valid) {
      if (!(this_present_valid && that_present_valid))
        return false;
      if (this.valid != that.valid)
        return false;
    }

    boolean this_present_tagId = true && this.isSetTagId();
    boolean that_present_tagId = true && that.isSetTagId();
    if (this_present_tagId || that_present_tagId) {
      if (!(this_present_tagId && that_present_tagId))
        return false;
      if (this.tagId != that.tagId)
        return false;
    }

    boolean this_present_name = true && this.isSetName();
    boolean that_present_name = true && that.isSetName();
    if (this_present_name || that_present_name) {
      if (!(this_present_name && that_present_name))
        return false;
      if (!this.name.equals(that.name))
        return false;
    }

    boolean this_present_automaticTagId = true && this.isSetAutomaticTagId();
    boolean that_present_automaticTagId = true && that.isSetAutomaticTagId();
    if (this_present_automaticTagId || that_present_automaticTagId) {
      if (!(this_present_automaticTagId && that_present_automaticTagId))
        return false;
      if (this.automaticTagId != that.automaticTagId)
        return false;
    }

    boolean this_present_startLocation = true && this.isSetStartLocation();
    boolean that_present_startLocation = true && that.isSetStartLocation();
    if (this_present_startLocation || that_present_startLocation) {
      if (!(this_present_startLocation && that_present_startLocation))
        return false;
      if (!this.startLocation.equals(that.startLocation))
        return false;
    }

    boolean this_present_endLocation = true && this.isSetEndLocation();
    boolean that_present_endLocation = true && that.isSetEndLocation();
    if (this_present_endLocation || that_present_endLocation) {
      if (!(this_present_endLocation && that_present_endLocation))
        return false;
      if (!this.endLocation.equals(that.endLocation))
        return false;
    }

    boolean this_present_timeOnCall = true && this.isSetTimeOnCall();
    boolean that_present_timeOnCall = true && that.isSetTimeOnCall();
    if (this_present_timeOnCall || that_present_timeOnCall) {
      if (!(this_present_timeOnCall && that_present_timeOnCall))
        return false;
      if (this.timeOnCall != that.timeOnCall)
        return false;
    }

    boolean this_present_tagHistory = true && this.isSetTagHistory();
    boolean that_present_tagHistory = true && that.isSetTagHistory();
    if (this_present_tagHistory || that_present_tagHistory) {
      if (!(this_present_tagHistory && that_present_tagHistory))
        return false;
      // List.equals compares sizes and then elements pairwise in order with TagDetails.equals, so
      // the same tags in another order are unequal.
      if (!this.tagHistory.equals(that.tagHistory))
        return false;
    }

    boolean this_present_averageSpeed = true && this.isSetAverageSpeed();
    boolean that_present_averageSpeed = true && that.isSetAverageSpeed();
    if (this_present_averageSpeed || that_present_averageSpeed) {
      if (!(this_present_averageSpeed && that_present_averageSpeed))
        return false;
      if (this.averageSpeed != that.averageSpeed)
        return false;
    }

    boolean this_present_driverId = true && this.isSetDriverId();
    boolean that_present_driverId = true && that.isSetDriverId();
    if (this_present_driverId || that_present_driverId) {
      if (!(this_present_driverId && that_present_driverId))
        return false;
      if (!this.driverId.equals(that.driverId))
        return false;
    }

    boolean this_present_vehicleId = true && this.isSetVehicleId();
    boolean that_present_vehicleId = true && that.isSetVehicleId();
    if (this_present_vehicleId || that_present_vehicleId) {
      if (!(this_present_vehicleId && that_present_vehicleId))
        return false;
      if (!this.vehicleId.equals(that.vehicleId))
        return false;
    }

    boolean this_present_deviceId = true && this.isSetDeviceId();
    boolean that_present_deviceId = true && that.isSetDeviceId();
    if (this_present_deviceId || that_present_deviceId) {
      if (!(this_present_deviceId && that_present_deviceId))
        return false;
      if (!this.deviceId.equals(that.deviceId))
        return false;
    }

    boolean this_present_inProgress = true && this.isSetInProgress();
    boolean that_present_inProgress = true && that.isSetInProgress();
    if (this_present_inProgress || that_present_inProgress) {
      if (!(this_present_inProgress && that_present_inProgress))
        return false;
      if (this.inProgress != that.inProgress)
        return false;
    }

    boolean this_present_tagLocked = true && this.isSetTagLocked();
    boolean that_present_tagLocked = true && that.isSetTagLocked();
    if (this_present_tagLocked || that_present_tagLocked) {
      if (!(this_present_tagLocked && that_present_tagLocked))
        return false;
      if (this.tagLocked != that.tagLocked)
        return false;
    }

    boolean this_present_skeletal = true && this.isSetSkeletal();
    boolean that_present_skeletal = true && that.isSetSkeletal();
    if (this_present_skeletal || that_present_skeletal) {
      if (!(this_present_skeletal && that_present_skeletal))
        return false;
      if (this.skeletal != that.skeletal)
        return false;
    }

    boolean this_present_journeyTrialState = true && this.isSetJourneyTrialState();
    boolean that_present_journeyTrialState = true && that.isSetJourneyTrialState();
    if (this_present_journeyTrialState || that_present_journeyTrialState) {
      if (!(this_present_journeyTrialState && that_present_journeyTrialState))
        return false;
      // Enum constants are singletons, so equals here is identity.
      if (!this.journeyTrialState.equals(that.journeyTrialState))
        return false;
    }

    boolean this_present_excluded = true && this.isSetExcluded();
    boolean that_present_excluded = true && that.isSetExcluded();
    if (this_present_excluded || that_present_excluded) {
      if (!(this_present_excluded && that_present_excluded))
        return false;
      if (this.excluded != that.excluded)
        return false;
    }

    boolean this_present_exclusionReason = true && this.isSetExclusionReason();
    boolean that_present_exclusionReason = true && that.isSetExclusionReason();
    if (this_present_exclusionReason || that_present_exclusionReason) {
      if (!(this_present_exclusionReason && that_present_exclusionReason))
        return false;
      if (!this.exclusionReason.equals(that.exclusionReason))
        return false;
    }

    boolean this_present_updatedAt = true && this.isSetUpdatedAt();
    boolean that_present_updatedAt = true && that.isSetUpdatedAt();
    if (this_present_updatedAt || that_present_updatedAt) {
      if (!(this_present_updatedAt && that_present_updatedAt))
        return false;
      if (this.updatedAt != that.updatedAt)
        return false;
    }

    boolean this_present_boundingBox = true && this.isSetBoundingBox();
    boolean that_present_boundingBox = true && that.isSetBoundingBox();
    if (this_present_boundingBox || that_present_boundingBox) {
      if (!(this_present_boundingBox && that_present_boundingBox))
        return false;
      if (!this.boundingBox.equals(that.boundingBox))
        return false;
    }

    boolean this_present_voided = true && this.isSetVoided();
    boolean that_present_voided = true && that.isSetVoided();
    if (this_present_voided || that_present_voided) {
      if (!(this_present_voided && that_present_voided))
        return false;
      if (this.voided != that.voided)
        return false;
    }

    boolean this_present_policyId = true && this.isSetPolicyId();
    boolean that_present_policyId = true && that.isSetPolicyId();
    if (this_present_policyId || that_present_policyId) {
      if (!(this_present_policyId && that_present_policyId))
        return false;
      if (!this.policyId.equals(that.policyId))
        return false;
    }

    boolean this_present_tagLockedDate = true && this.isSetTagLockedDate();
    boolean that_present_tagLockedDate = true && that.isSetTagLockedDate();
    if (this_present_tagLockedDate || that_present_tagLockedDate) {
      if (!(this_present_tagLockedDate && that_present_tagLockedDate))
        return false;
      if (this.tagLockedDate != that.tagLockedDate)
        return false;
    }

    boolean this_present_failedDataQualityChecks = true && this.isSetFailedDataQualityChecks();
    boolean that_present_failedDataQualityChecks = true && that.isSetFailedDataQualityChecks();
    if (this_present_failedDataQualityChecks || that_present_failedDataQualityChecks) {
      if (!(this_present_failedDataQualityChecks && that_present_failedDataQualityChecks))
        return false;
      if (this.failedDataQualityChecks != that.failedDataQualityChecks)
        return false;
    }

    // Every one of the 34 fields matched under the rules above.
    return true;
  }

  @Override
  public int hashCode() {
    // Builds a list with a presence flag for every field, followed by its value when present, and
    // hashes the list. This mirrors equals: absent fields add only false, so their stored values
    // cannot change the hash.
    List<Object> list = new ArrayList<Object>();

    // Example start of the list for serverId "a" and a null clientId: [true, "a", false, ...],
    // since the value of an absent field is skipped.
    boolean present_serverId = true && (isSetServerId());
    list.add(present_serverId);
    if (present_serverId)
      list.add(serverId);

    boolean present_clientId = true && (isSetClientId());
    list.add(present_clientId);
    if (present_clientId)
      list.add(clientId);

    // Required primitives always add true and their value, matching equals, which never looks at
    // their bits.
    boolean present_date = true;
    list.add(present_date);
    if (present_date)
      list.add(date);

    boolean present_distance = true;
    list.add(present_distance);
    if (present_distance)
      list.add(distance);

    boolean present_duration = true;
    list.add(present_duration);
    if (present_duration)
      list.add(duration);

    boolean present_syncReady = true;
    list.add(present_syncReady);
    if (present_syncReady)
      list.add(syncReady);

    boolean present_score = true && (isSetScore());
    list.add(present_score);
    // The double is boxed, and Double.hashCode uses the bit pattern, so 0.0 and -0.0 give
    // different hashes although equals treats them as equal.
    if (present_score)
      list.add(score);

    boolean present_localDate = true && (isSetLocalDate());
    list.add(present_localDate);
    if (present_localDate)
      list.add(localDate);

    boolean present_localDistance = true && (isSetLocalDistance());
    list.add(present_localDistance);
    if (present_localDistance)
      list.add(localDistance);

    boolean present_localDuration = true && (isSetLocalDuration());
    list.add(present_localDuration);
    if (present_localDuration)
      list.add(localDuration);

    boolean present_valid = true && (isSetValid());
    list.add(present_valid);
    if (present_valid)
      list.add(valid);

    boolean present_tagId = true && (isSetTagId());
    list.add(present_tagId);
    if (present_tagId)
      list.add(tagId);

    boolean present_name = true && (isSetName());
    list.add(present_name);
    if (present_name)
      list.add(name);

    boolean present_automaticTagId = true && (isSetAutomaticTagId());
    list.add(present_automaticTagId);
    if (present_automaticTagId)
      list.add(automaticTagId);

    boolean present_startLocation = true && (isSetStartLocation());
    list.add(present_startLocation);
    if (present_startLocation)
      list.add(startLocation);

    boolean present_endLocation = true && (isSetEndLocation());
    list.add(present_endLocation);
    if (present_endLocation)
      list.add(endLocation);

    boolean present_timeOnCall = true && (isSetTimeOnCall());
    list.add(present_timeOnCall);
    if (present_timeOnCall)
      list.add(timeOnCall);

    boolean present_tagHistory = true && (isSetTagHistory());
    list.add(present_tagHistory);
    if (present_tagHistory)
      list.add(tagHistory);

    boolean present_averageSpeed = true && (isSetAverageSpeed());
    list.add(present_averageSpeed);
    if (present_averageSpeed)
      list.add(averageSpeed);

    boolean present_driverId = true && (isSetDriverId());
    list.add(present_driverId);
    if (present_driverId)
      list.add(driverId);

    boolean present_vehicleId = true && (isSetVehicleId());
    list.add(present_vehicleId);
    if (present_vehicleId)
      list.add(vehicleId);

    boolean present_deviceId = true && (isSetDeviceId());
    list.add(present_deviceId);
    if (present_deviceId)
      list.add(deviceId);

    boolean present_inProgress = true && (isSetInProgress());
    list.add(present_inProgress);
    if (present_inProgress)
      list.add(inProgress);

    boolean present_tagLocked = true && (isSetTagLocked());
    list.add(present_tagLocked);
    if (present_tagLocked)
      list.add(tagLocked);

    boolean present_skeletal = true && (isSetSkeletal());
    list.add(present_skeletal);
    if (present_skeletal)
      list.add(skeletal);

    boolean present_journeyTrialState = true && (isSetJourneyTrialState());
    list.add(present_journeyTrialState);
    // Adds the enum's integer value rather than the constant, so the hash depends on the wire
    // number, not on the enum's identity hash.
    if (present_journeyTrialState)
      list.add(journeyTrialState.getValue());

    boolean present_excluded = true && (isSetExcluded());
    list.add(present_excluded);
    if (present_excluded)
      list.add(excluded);

    boolean present_exclusionReason = true && (isSetExclusionReason());
    list.add(present_exclusionReason);
    if (present_exclusionReason)
      list.add(exclusionReason.getValue());

    boolean present_updatedAt = true && (isSetUpdatedAt());
    list.add(present_updatedAt);
    if (present_updatedAt)
      list.add(updatedAt);

    boolean present_boundingBox = true && (isSetBoundingBox());
    list.add(present_boundingBox);
    if (present_boundingBox)
      list.add(boundingBox);

    boolean present_voided = true && (isSetVoided());
    list.add(present_voided);
    if (present_voided)
      list.add(voided);

    boolean present_policyId = true && (isSetPolicyId());
    list.add(present_policyId);
    if (present_policyId)
      list.add(policyId);

    boolean present_tagLockedDate = true && (isSetTagLockedDate());
    list.add(present_tagLockedDate);
    if (present_tagLockedDate)
      list.add(tagLockedDate);

    boolean present_failedDataQualityChecks = true && (isSetFailedDataQualityChecks());
    list.add(present_failedDataQualityChecks);
    if (present_failedDataQualityChecks)
      list.add(failedDataQualityChecks);

    // List.hashCode folds each element as 31 * h + elementHash, starting from 1, so the order of
    // additions above is part of the result.
    return list.hashCode();
  }

  @Override
  public int compareTo(GalneTor other) {
    // When the runtime classes differ, ordering falls back to comparing class names as strings.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    // Fields are compared in id order; the first non-zero result decides, so serverId dominates
    // everything after it.
    int lastComparison = 0;

    // Boolean ordering puts false before true, so an object missing a field sorts before one that
    // has it. Example: this has no serverId and other does, giving -1.
    lastComparison = Boolean.valueOf(isSetServerId()).compareTo(other.isSetServerId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Only reached when both sides agree on presence; if both are absent the values are skipped.
    if (isSetServerId()) {
      lastComparison = TBaseHelper.compareTo(this.serverId, other.serverId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetClientId()).compareTo(other.isSetClientId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetClientId()) {
      lastComparison = TBaseHelper.compareTo(this.clientId, other.clientId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Here the required primitives are ordered by their isset bits first, unlike in equals, so an
    // object whose date bit is clear sorts before one whose bit is set.
    lastComparison = Boolean.valueOf(isSetDate()).compareTo(other.isSetDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDate()) {
      // TBaseHelper.compareTo for longs returns -1, 0 or 1 by numeric order.
      lastComparison = TBaseHelper.compareTo(this.date, other.date);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDistance()).compareTo(other.isSetDistance());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDistance()) {
      lastComparison = TBaseHelper.compareTo(this.distance, other.distance);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDuration()).compareTo(other.isSetDuration());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDuration()) {
      lastComparison = TBaseHelper.compareTo(this.duration, other.duration);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSyncReady()).compareTo(other.isSetSyncReady());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSyncReady()) {
      lastComparison = TBaseHelper.compareTo(this.syncReady, other.syncReady);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetScore()).compareTo(other.isSetScore());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetScore()) {
      // Doubles go through TBaseHelper's double overload, which orders by numeric value.
      lastComparison = TBaseHelper.compareTo(this.score, other.score);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLocalDate()).compareTo(other.isSetLocalDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLocalDate()) {
      lastComparison = TBaseHelper.compareTo(this.localDate, other.localDate);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLocalDistance()).compareTo(other.isSetLocalDistance());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLocalDistance()) {
      lastComparison = TBaseHelper.compareTo(this.localDistance, other.localDistance);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLocalDuration()).compareTo(other.isSetLocalDuration());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLocalDuration()) {
      lastComparison = TBaseHelper.compareTo(this.localDuration, other.localDuration);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetValid()).compareTo(other.isSetValid());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetValid()) {
      lastComparison = TBaseHelper.compareTo(this.valid, other.valid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTagId()).compareTo(other.isSetTagId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTagId()) {
      lastComparison = TBaseHelper.compareTo(this.tagId, other.tagId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetName()).compareTo(other.isSetName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetName()) {
      // Strings compare with String.compareTo, the lexicographic order of UTF-16 code units.
      lastComparison = TBaseHelper.compareTo(this.name, other.name);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAutomaticTagId()).compareTo(other.isSetAutomaticTagId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAutomaticTagId()) {
      lastComparison = TBaseHelper.compareTo(this.automaticTagId, other.automaticTagId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStartLocation()).compareTo(other.isSetStartLocation());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStartLocation()) {
      // Nested structs are compared through TBaseHelper's Comparable overload, which defers to
      // LocationInfo's own compareTo.
      lastComparison = TBaseHelper.compareTo(this.startLocation, other.startLocation);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEndLocation()).compareTo(other.isSetEndLocation());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEndLocation()) {
      lastComparison = TBaseHelper.compareTo(this.endLocation, other.endLocation);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTimeOnCall()).compareTo(other.isSetTimeOnCall());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTimeOnCall()) {
      lastComparison = TBaseHelper.compareTo(this.timeOnCall, other.timeOnCall);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTagHistory()).compareTo(other.isSetTagHistory());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTagHistory()) {
      // Lists go through TBaseHelper's list comparison, with elements compared by TagDetails
      // ordering.
      lastComparison = TBaseHelper.compareTo(this.tagHistory, other.tagHistory);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAverageSpeed()).compareTo(other.isSetAverageSpeed());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAverageSpeed()) {
      lastComparison = TBaseHelper.compareTo(this.averageSpeed, other.averageSpeed);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDriverId()).compareTo(other.isSetDriverId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDriverId()) {
      lastComparison = TBaseHelper.compareTo(this.driverId, other.driverId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetVehicleId()).compareTo(other.isSetVehicleId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVehicleId()) {
      lastComparison = TBaseHelper.compareTo(this.vehicleId, other.vehicleId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDeviceId()).compareTo(other.isSetDeviceId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDeviceId()) {
      lastComparison = TBaseHelper.compareTo(this.deviceId, other.deviceId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInProgress()).compareTo(other.isSetInProgress());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInProgress()) {
      lastComparison = TBaseHelper.compareTo(this.inProgress, other.inProgress);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTagLocked()).compareTo(other.isSetTagLocked());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTagLocked()) {
      lastComparison = TBaseHelper.compareTo(this.tagLocked, other.tagLocked);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSkeletal()).compareTo(other.isSetSkeletal());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSkeletal()) {
      lastComparison = TBaseHelper.compareTo(this.skeletal, other.skeletal);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetJourneyTrialState()).compareTo(other.isSetJourneyTrialState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetJourneyTrialState()) {
      // Java enums compare by declaration order, so this ordering follows the constant order in
      // JourneyTrialState rather than the numbers written on the wire.
      lastComparison = TBaseHelper.compareTo(this.journeyTrialState, other.journeyTrialState);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExcluded()).compareTo(other.isSetExcluded());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExcluded()) {
      lastComparison = TBaseHelper.compareTo(this.excluded, other.excluded);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExclusionReason()).compareTo(other.isSetExclusionReason());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExclusionReason()) {
      lastComparison = TBaseHelper.compareTo(this.exclusionReason, other.exclusionReason);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUpdatedAt()).compareTo(other.isSetUpdatedAt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUpdatedAt()) {
      lastComparison = TBaseHelper.compareTo(this.updatedAt, other.updatedAt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBoundingBox()).compareTo(other.isSetBoundingBox());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBoundingBox()) {
      lastComparison = TBaseHelper.compareTo(this.boundingBox, other.boundingBox);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetVoided()).compareTo(other.isSetVoided());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVoided()) {
      lastComparison = TBaseHelper.compareTo(this.voided, other.voided);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPolicyId()).compareTo(other.isSetPolicyId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPolicyId()) {
      lastComparison = TBaseHelper.compareTo(this.policyId, other.policyId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTagLockedDate()).compareTo(other.isSetTagLockedDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTagLockedDate()) {
      lastComparison = TBaseHelper.compareTo(this.tagLockedDate, other.tagLockedDate);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFailedDataQualityChecks()).compareTo(other.isSetFailedDataQualityChecks());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFailedDataQualityChecks()) {
      lastComparison = TBaseHelper.compareTo(this.failedDataQualityChecks, other.failedDataQualityChecks);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero only when every field agrees on presence and, where present, on value.
    return 0;
  }

  /**
   * Picks the reader by the protocol's scheme class and lets it fill this object; a fresh scheme
   * object is built for each call.
   */
  public void read(TProtocol iprot) throws TException {
    SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Same lookup as read, then serialises this object in the chosen format.
   */
  public void write(TProtocol oprot) throws TException {
    SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Produces text like GalneTor(serverId:a, clientId:b, date:0, distance:0.0, duration:0,
    // syncReady:false, score:2.5), with optional fields listed only when set.
    StringBuilder sb = new StringBuilder("GalneTor(");
    boolean first = true;

    sb.append("serverId:");
    if (this.serverId == null) {
      sb.append("null");
    } else {
      sb.append(this.serverId);
    }
    // first is cleared after each of the six required fields, which are always printed; it is what
    // places the ", " before every later entry.
    first = false;
    if (!first) sb.append(", ");
    sb.append("clientId:");
    if (this.clientId == null) {
      sb.append("null");
    } else {
      sb.append(this.clientId);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("date:");
    sb.append(this.date);
    first = false;
    if (!first) sb.append(", ");
    sb.append("distance:");
    sb.append(this.distance);
    first = false;
    if (!first) sb.append(", ");
    sb.append("duration:");
    sb.append(this.duration);
    first = false;
    if (!first) sb.append(", ");
    sb.append("syncReady:");
    sb.append(this.syncReady);
    first = false;
    // Each optional entry appears only when its isset test holds, so absent optional fields leave
    // no trace in the text.
    if (isSetScore()) {
      if (!first) sb.append(", ");
      sb.append("score:");
      sb.append(this.score);
      first = false;
    }
    if (isSetLocalDate()) {
      if (!first) sb.append(", ");
      sb.append("localDate:");
      sb.append(this.localDate);
      first = false;
    }
    if (isSetLocalDistance()) {
      if (!first) sb.append(", ");
      sb.append("localDistance:");
      sb.append(this.localDistance);
      first = false;
    }
    if (isSetLocalDuration()) {
      if (!first) sb.append(", ");
      sb.append("localDuration:");
      sb.append(this.localDuration);
      first = false;
    }
    if (isSetValid()) {
      if (!first) sb.append(", ");
      sb.append("valid:");
      sb.append(this.valid);
      first = false;
    }
    if (isSetTagId()) {
      if (!first) sb.append(", ");
      sb.append("tagId:");
      sb.append(this.tagId);
      first = false;
    }
    if (isSetName()) {
      if (!first) sb.append(", ");
      sb.append("name:");
      if (this.name == null) {
        sb.append("null");
      } else {
        sb.append(this.name);
      }
      first = false;
    }
    if (isSetAutomaticTagId()) {
      if (!first) sb.append(", ");
      sb.append("automaticTagId:");
      sb.append(this.automaticTagId);
      first = false;
    }
    if (isSetStartLocation()) {
      if (!first) sb.append(", ");
      sb.append("startLocation:");
      if (this.startLocation == null) {
        sb.append("null");
      } else {
        sb.append(this.startLocation);
      }
      first = false;
    }
    if (isSetEndLocation()) {
      if (!first) sb.append(", ");
      sb.append("endLocation:");
      if (this.endLocation == null) {
        sb.append("null");
      } else {
        sb.append(this.endLocation);
      }
      first = false;
    }
    if (isSetTimeOnCall()) {
      if (!first) sb.append(", ");
      sb.append("timeOnCall:");
      sb.append(this.timeOnCall);
      first = false;
    }
    if (isSetTagHistory()) {
      if (!first) sb.append(", ");
      sb.append("tagHistory:");
      if (this.tagHistory == null) {
        sb.append("null");
      } else {
        sb.append(this.tagHistory);
      }
      first = false;
    }
    if (isSetAverageSpeed()) {
      if (!first) sb.append(", ");
      sb.append("averageSpeed:");
      sb.append(this.averageSpeed);
      first = false;
    }
    if (isSetDriverId()) {
      if (!first) sb.append(", ");
      sb.append("driverId:");
      if (this.driverId == null) {
        sb.append("null");
      } else {
        sb.append(this.driverId);
      }
      first = false;
    }
    if (isSetVehicleId()) {
      if (!first) sb.append(", ");
      sb.append("vehicleId:");
      if (this.vehicleId == null) {
        sb.append("null");
      } else {
        sb.append(this.vehicleId);
      }
      first = false;
    }
    if (isSetDeviceId()) {
      if (!first) sb.append(", ");
      sb.append("deviceId:");
      if (this.deviceId == null) {
        sb.append("null");
      } else {
        sb.append(this.deviceId);
      }
      first = false;
    }
    if (isSetInProgress()) {
      if (!first) sb.append(", ");
      sb.append("inProgress:");
      sb.append(this.inProgress);
      first = false;
    }
    if (isSetTagLocked()) {
      if (!first) sb.append(", ");
      sb.append("tagLocked:");
      sb.append(this.tagLocked);
      first = false;
    }
    if (isSetSkeletal()) {
      if (!first) sb.append(", ");
      sb.append("skeletal:");
      sb.append(this.skeletal);
      first = false;
    }
    if (isSetJourneyTrialState()) {
      if (!first) sb.append(", ");
      sb.append("journeyTrialState:");
      if (this.journeyTrialState == null) {
        sb.append("null");
      } else {
        sb.append(this.journeyTrialState);
      }
      first = false;
    }
    if (isSetExcluded()) {
      if (!first) sb.append(", ");
      sb.append("excluded:");
      sb.append(this.excluded);
      first = false;
    }
    if (isSetExclusionReason()) {
      if (!first) sb.append(", ");
      sb.append("exclusionReason:");
      if (this.exclusionReason == null) {
        sb.append("null");
      } else {
        sb.append(this.exclusionReason);
      }
      first = false;
    }
    if (isSetUpdatedAt()) {
      if (!first) sb.append(", ");
      sb.append("updatedAt:");
      sb.append(this.updatedAt);
      first = false;
    }
    if (isSetBoundingBox()) {
      if (!first) sb.append(", ");
      sb.append("boundingBox:");
      if (this.boundingBox == null) {
        sb.append("null");
      } else {
        sb.append(this.boundingBox);
      }
      first = false;
    }
    if (isSetVoided()) {
      if (!first) sb.append(", ");
      sb.append("voided:");
      sb.append(this.voided);
      first = false;
    }
    if (isSetPolicyId()) {
      if (!first) sb.append(", ");
      sb.append("policyId:");
      if (this.policyId == null) {
        sb.append("null");
      } else {
        sb.append(this.policyId);
      }
      first = false;
    }
    if (isSetTagLockedDate()) {
      if (!first) sb.append(", ");
      sb.append("tagLockedDate:");
      sb.append(this.tagLockedDate);
      first = false;
    }
    if (isSetFailedDataQualityChecks()) {
      if (!first) sb.append(", ");
      sb.append("failedDataQualityChecks:");
      sb.append(this.failedDataQualityChecks);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only that the two required strings are present and that each present nested struct
   * passes its own validate. The four required primitives cannot be checked here because their
   * values are never null.
   */
  public void validate() throws TException {
    // check for required fields
    if (serverId == null) {
      // The message embeds toString(), so the full current field contents end up in the exception
      // text.
      throw new TProtocolException("Required field 'serverId' was not present! Struct: " + toString());
    }
    if (clientId == null) {
      throw new TProtocolException("Required field 'clientId' was not present! Struct: " + toString());
    }
    // check for sub-struct validity
    if (startLocation != null) {
      // A nested struct that fails its own checks makes this whole struct fail.
      startLocation.validate();
    }
    if (endLocation != null) {
      endLocation.validate();
    }
    if (boundingBox != null) {
      boundingBox.validate();
    }
  }

  /**
   * Java serialization writes the struct as compact-protocol bytes on the object stream, so the
   * default field-by-field Java format is never used.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      // TException is wrapped because writeObject may only throw IOException.
      throw new IOException(te);
    }
  }

  /**
   * Reverses writeObject, decoding compact-protocol bytes from the stream into this object.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // deserialization skips the constructor, so the isset flags are reset here
      __isset_bitfield = 0;
      // The compact protocol reports StandardScheme, so this goes through the tagged reader,
      // including its required-field checks.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Hands out a new scheme object on each call; the scheme holds no state of its own between
   * calls.
   */
  private static class GalneTorStandardSchemeFactory implements SchemeFactory {
    public GalneTorStandardScheme getScheme() {
      return new GalneTorStandardScheme();
    }
  }

  /**
   * Tagged format: each field is written with its id and type, so readers can skip unknown fields
   * and fields can come in any order.
   */
  private static class GalneTorStandardScheme extends StandardScheme<GalneTor> {

    /**
     * Reads fields until STOP, assigning each known id whose type matches, then checks the
     * required primitives and runs validate.
     */
    public void read(TProtocol iprot, GalneTor struct) throws TException {
      TField schemeField;
      // Fields of the receiving object that are not in the data keep whatever value and isset
      // state they already had.
      iprot.readStructBegin();
      while (true)
      {
        // Each iteration reads one field header; STOP ends the loop, and the id picks the case
        // below.
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // SERVER_ID
            // A known id with an unexpected type is skipped, not rejected, leaving the field as it
            // was.
            if (schemeField.type == TType.STRING) {
              struct.serverId = iprot.readString();
              // For object fields this call is a no-op after assignment, since non-null already
              // means set.
              struct.setServerIdIsSet(true);
            } else { 
              // TProtocolUtil.skip consumes the value of the given type, including nested structs
              // and containers, so the next header is read from the right place.
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // CLIENT_ID
            if (schemeField.type == TType.STRING) {
              struct.clientId = iprot.readString();
              struct.setClientIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // DATE
            if (schemeField.type == TType.I64) {
              struct.date = iprot.readI64();
              // Marking the bit here is what lets the checks after the loop see that date arrived.
              struct.setDateIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // DISTANCE
            if (schemeField.type == TType.DOUBLE) {
              struct.distance = iprot.readDouble();
              struct.setDistanceIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // DURATION
            if (schemeField.type == TType.I64) {
              struct.duration = iprot.readI64();
              struct.setDurationIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // SYNC_READY
            if (schemeField.type == TType.BOOL) {
              struct.syncReady = iprot.readBool();
              struct.setSyncReadyIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // SCORE
            if (schemeField.type == TType.DOUBLE) {
              struct.score = iprot.readDouble();
              struct.setScoreIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // LOCAL_DATE
            if (schemeField.type == TType.I64) {
              struct.localDate = iprot.readI64();
              struct.setLocalDateIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // LOCAL_DISTANCE
            if (schemeField.type == TType.DOUBLE) {
              struct.localDistance = iprot.readDouble();
              struct.setLocalDistanceIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // LOCAL_DURATION
            if (schemeField.type == TType.I64) {
              struct.localDuration = iprot.readI64();
              struct.setLocalDurationIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // VALID
            if (schemeField.type == TType.BOOL) {
              struct.valid = iprot.readBool();
              struct.setValidIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // TAG_ID
            if (schemeField.type == TType.I32) {
              struct.tagId = iprot.readI32();
              struct.setTagIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13: // NAME
            if (schemeField.type == TType.STRING) {
              struct.name = iprot.readString();
              struct.setNameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 14: // AUTOMATIC_TAG_ID
            if (schemeField.type == TType.I32) {
              struct.automaticTagId = iprot.readI32();
              struct.setAutomaticTagIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 15: // START_LOCATION
            if (schemeField.type == TType.STRUCT) {
              // A new LocationInfo is created for every read, so a previously held startLocation
              // object is replaced rather than refilled.
              struct.startLocation = new LocationInfo();
              struct.startLocation.read(iprot);
              struct.setStartLocationIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 16: // END_LOCATION
            if (schemeField.type == TType.STRUCT) {
              struct.endLocation = new LocationInfo();
              struct.endLocation.read(iprot);
              struct.setEndLocationIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 17: // TIME_ON_CALL
            if (schemeField.type == TType.I64) {
              struct.timeOnCall = iprot.readI64();
              struct.setTimeOnCallIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 18: // TAG_HISTORY
            if (schemeField.type == TType.LIST) {
              {
                // The list header supplies the element count, which sizes the ArrayList and bounds
                // the loop. Example: a header of size 3 reads exactly three TagDetails.
                TList _list0 = iprot.readListBegin();
                struct.tagHistory = new ArrayList<TagDetails>(_list0.size);
                TagDetails _elem1;
                for (int _i2 = 0; _i2 < _list0.size; ++_i2)
                {
                  _elem1 = new TagDetails();
                  _elem1.read(iprot);
                  struct.tagHistory.add(_elem1);
                }
                // readListEnd closes the list before the field itself is ended at readFieldEnd.
                iprot.readListEnd();
              }
              struct.setTagHistoryIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 19: // AVERAGE_SPEED
            if (schemeField.type == TType.DOUBLE) {
              struct.averageSpeed = iprot.readDouble();
              struct.setAverageSpeedIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // DRIVER_ID
            if (schemeField.type == TType.STRING) {
              struct.driverId = iprot.readString();
              struct.setDriverIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 21: // VEHICLE_ID
            if (schemeField.type == TType.STRING) {
              struct.vehicleId = iprot.readString();
              struct.setVehicleIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 22: // DEVICE_ID
            if (schemeField.type == TType.STRING) {
              struct.deviceId = iprot.readString();
              struct.setDeviceIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 23: // IN_PROGRESS
            if (schemeField.type == TType.BOOL) {
              struct.inProgress = iprot.readBool();
              struct.setInProgressIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 24: // TAG_LOCKED
            if (schemeField.type == TType.BOOL) {
              struct.tagLocked = iprot.readBool();
              struct.setTagLockedIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 25: // SKELETAL
            if (schemeField.type == TType.BOOL) {
              struct.skeletal = iprot.readBool();
              struct.setSkeletalIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 26: // JOURNEY_TRIAL_STATE
            if (schemeField.type == TType.I32) {
              // The integer on the wire is mapped back to a JourneyTrialState constant by
              // findByValue.
              struct.journeyTrialState = JourneyTrialState.findByValue(iprot.readI32());
              struct.setJourneyTrialStateIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 27: // EXCLUDED
            if (schemeField.type == TType.BOOL) {
              struct.excluded = iprot.readBool();
              struct.setExcludedIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 28: // EXCLUSION_REASON
            if (schemeField.type == TType.I32) {
              // Same number-to-enum mapping as journeyTrialState, for ExclusionReason.
              struct.exclusionReason = ExclusionReason.findByValue(iprot.readI32());
              struct.setExclusionReasonIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 29: // UPDATED_AT
            if (schemeField.type == TType.I64) {
              struct.updatedAt = iprot.readI64();
              struct.setUpdatedAtIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 30: // BOUNDING_BOX
            if (schemeField.type == TType.STRUCT) {
              struct.boundingBox = new BoundingBox();
              struct.boundingBox.read(iprot);
              struct.setBoundingBoxIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 31: // VOIDED
            if (schemeField.type == TType.BOOL) {
              struct.voided = iprot.readBool();
              struct.setVoidedIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 32: // POLICY_ID
            if (schemeField.type == TType.STRING) {
              struct.policyId = iprot.readString();
              struct.setPolicyIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 33: // TAG_LOCKED_DATE
            if (schemeField.type == TType.I64) {
              struct.tagLockedDate = iprot.readI64();
              struct.setTagLockedDateIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 34: // FAILED_DATA_QUALITY_CHECKS
            if (schemeField.type == TType.BOOL) {
              struct.failedDataQualityChecks = iprot.readBool();
              struct.setFailedDataQualityChecksIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Ids outside 1 to 34 are skipped, so data with extra fields still reads.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Ends the field for every path through the switch, including skipped fields.
        iprot.readFieldEnd();
      }
      // Only after the whole struct is consumed are the required-field checks run.
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetDate()) {
        // Example: data carrying every field except id 3 leaves bit 0 clear, and reading ends here
        // with an exception. The message uses the scheme's toString, not the struct's.
        throw new TProtocolException("Required field 'date' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetDistance()) {
        throw new TProtocolException("Required field 'distance' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetDuration()) {
        throw new TProtocolException("Required field 'duration' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetSyncReady()) {
        throw new TProtocolException("Required field 'syncReady' was not found in serialized data! Struct: " + toString());
      }
      // Checks serverId and clientId and the nested structs, which the loop above does not.
      struct.validate();
    }

    /**
     * Writes required fields, then each optional field only when present, and ends with a field
     * stop.
     */
    public void write(TProtocol oprot, GalneTor struct) throws TException {
      // Runs before any bytes are written, so a struct missing serverId or clientId fails without
      // emitting a partial struct.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // validate has already rejected a null serverId, so this check only guards the write call.
      if (struct.serverId != null) {
        oprot.writeFieldBegin(SERVER_ID_FIELD_DESC);
        oprot.writeString(struct.serverId);
        oprot.writeFieldEnd();
      }
      if (struct.clientId != null) {
        oprot.writeFieldBegin(CLIENT_ID_FIELD_DESC);
        oprot.writeString(struct.clientId);
        oprot.writeFieldEnd();
      }
      // The four required primitives are written unconditionally, whatever their isset bits say,
      // so a default 0 is sent if nothing was assigned.
      oprot.writeFieldBegin(DATE_FIELD_DESC);
      oprot.writeI64(struct.date);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(DISTANCE_FIELD_DESC);
      oprot.writeDouble(struct.distance);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(DURATION_FIELD_DESC);
      oprot.writeI64(struct.duration);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(SYNC_READY_FIELD_DESC);
      oprot.writeBool(struct.syncReady);
      oprot.writeFieldEnd();
      // Optional primitives are written only while their bit is set, which is why direct
      // assignment to a public field alone does not reach the output.
      if (struct.isSetScore()) {
        oprot.writeFieldBegin(SCORE_FIELD_DESC);
        oprot.writeDouble(struct.score);
        oprot.writeFieldEnd();
      }
      if (struct.isSetLocalDate()) {
        oprot.writeFieldBegin(LOCAL_DATE_FIELD_DESC);
        oprot.writeI64(struct.localDate);
        oprot.writeFieldEnd();
      }
      if (struct.isSetLocalDistance()) {
        oprot.writeFieldBegin(LOCAL_DISTANCE_FIELD_DESC);
        oprot.writeDouble(struct.localDistance);
        oprot.writeFieldEnd();
      }
      if (struct.isSetLocalDuration()) {
        oprot.writeFieldBegin(LOCAL_DURATION_FIELD_DESC);
        oprot.writeI64(struct.localDuration);
        oprot.writeFieldEnd();
      }
      if (struct.isSetValid()) {
        oprot.writeFieldBegin(VALID_FIELD_DESC);
        oprot.writeBool(struct.valid);
        oprot.writeFieldEnd();
      }
      if (struct.isSetTagId()) {
        oprot.writeFieldBegin(TAG_ID_FIELD_DESC);
        oprot.writeI32(struct.tagId);
        oprot.writeFieldEnd();
      }
      // For object fields the null test and isSetName test are the same condition.
      if (struct.name != null) {
        if (struct.isSetName()) {
          oprot.writeFieldBegin(NAME_FIELD_DESC);
          oprot.writeString(struct.name);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetAutomaticTagId()) {
        oprot.writeFieldBegin(AUTOMATIC_TAG_ID_FIELD_DESC);
        oprot.writeI32(struct.automaticTagId);
        oprot.writeFieldEnd();
      }
      if (struct.startLocation != null) {
        if (struct.isSetStartLocation()) {
          oprot.writeFieldBegin(START_LOCATION_FIELD_DESC);
          struct.startLocation.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.endLocation != null) {
        if (struct.isSetEndLocation()) {
          oprot.writeFieldBegin(END_LOCATION_FIELD_DESC);
          struct.endLocation.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetTimeOnCall()) {
        oprot.writeFieldBegin(TIME_ON_CALL_FIELD_DESC);
        oprot.writeI64(struct.timeOnCall);
        oprot.writeFieldEnd();
      }
      if (struct.tagHistory != null) {
        if (struct.isSetTagHistory()) {
          oprot.writeFieldBegin(TAG_HISTORY_FIELD_DESC);
          {
            // The list header carries the element type STRUCT and the current size; each element
            // then writes itself.
            oprot.writeListBegin(new TList(TType.STRUCT, struct.tagHistory.size()));
            for (TagDetails _iter3 : struct.tagHistory)
            {
              _iter3.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetAverageSpeed()) {
        oprot.writeFieldBegin(AVERAGE_SPEED_FIELD_DESC);
        oprot.writeDouble(struct.averageSpeed);
        oprot.writeFieldEnd();
      }
      if (struct.driverId != null) {
        if (struct.isSetDriverId()) {
          oprot.writeFieldBegin(DRIVER_ID_FIELD_DESC);
          oprot.writeString(struct.driverId);
          oprot.writeFieldEnd();
        }
      }
      if (struct.vehicleId != null) {
        if (struct.isSetVehicleId()) {
          oprot.writeFieldBegin(VEHICLE_ID_FIELD_DESC);
          oprot.writeString(struct.vehicleId);
          oprot.writeFieldEnd();
        }
      }
      if (struct.deviceId != null) {
        if (struct.isSetDeviceId()) {
          oprot.writeFieldBegin(DEVICE_ID_FIELD_DESC);
          oprot.writeString(struct.deviceId);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetInProgress()) {
        oprot.writeFieldBegin(IN_PROGRESS_FIELD_DESC);
        oprot.writeBool(struct.inProgress);
        oprot.writeFieldEnd();
      }
      if (struct.isSetTagLocked()) {
        oprot.writeFieldBegin(TAG_LOCKED_FIELD_DESC);
        oprot.writeBool(struct.tagLocked);
        oprot.writeFieldEnd();
      }
      if (struct.isSetSkeletal()) {
        oprot.writeFieldBegin(SKELETAL_FIELD_DESC);
        oprot.writeBool(struct.skeletal);
        oprot.writeFieldEnd();
      }
      if (struct.journeyTrialState != null) {
        if (struct.isSetJourneyTrialState()) {
          oprot.writeFieldBegin(JOURNEY_TRIAL_STATE_FIELD_DESC);
          // The enum is sent as its integer value, which the reader maps back with findByValue.
          oprot.writeI32(struct.journeyTrialState.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetExcluded()) {
        oprot.writeFieldBegin(EXCLUDED_FIELD_DESC);
        oprot.writeBool(struct.excluded);
        oprot.writeFieldEnd();
      }
      if (struct.exclusionReason != null) {
        if (struct.isSetExclusionReason()) {
          oprot.writeFieldBegin(EXCLUSION_REASON_FIELD_DESC);
          oprot.writeI32(struct.exclusionReason.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetUpdatedAt()) {
        oprot.writeFieldBegin(UPDATED_AT_FIELD_DESC);
        oprot.writeI64(struct.updatedAt);
        oprot.writeFieldEnd();
      }
      if (struct.boundingBox != null) {
        if (struct.isSetBoundingBox()) {
          oprot.writeFieldBegin(BOUNDING_BOX_FIELD_DESC);
          struct.boundingBox.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetVoided()) {
        oprot.writeFieldBegin(VOIDED_FIELD_DESC);
        oprot.writeBool(struct.voided);
        oprot.writeFieldEnd();
      }
      if (struct.policyId != null) {
        if (struct.isSetPolicyId()) {
          oprot.writeFieldBegin(POLICY_ID_FIELD_DESC);
          oprot.writeString(struct.policyId);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetTagLockedDate()) {
        oprot.writeFieldBegin(TAG_LOCKED_DATE_FIELD_DESC);
        oprot.writeI64(struct.tagLockedDate);
        oprot.writeFieldEnd();
      }
      if (struct.isSetFailedDataQualityChecks()) {
        oprot.writeFieldBegin(FAILED_DATA_QUALITY_CHECKS_FIELD_DESC);
        oprot.writeBool(struct.failedDataQualityChecks);
        oprot.writeFieldEnd();
      }
      // The STOP marker is what ends the reader's loop; without it the reader would take the
      // following bytes as another field header.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Same pattern as the standard factory: one new tuple scheme per lookup.
   */
  private static class GalneTorTupleSchemeFactory implements SchemeFactory {
    public GalneTorTupleScheme getScheme() {
      return new GalneTorTupleScheme();
    }
  }

  /**
   * Positional format: no field ids or types are written, so reader and writer must use this exact
   * field order and the same 28-bit presence mask, and unknown fields cannot be skipped.
   */
  private static class GalneTorTupleScheme extends TupleScheme<GalneTor> {

    @Override
    public void write(TProtocol prot, GalneTor struct) throws TException {
      // The tuple methods writeBitSet and readBitSet exist only on TTupleProtocol, so the protocol
      // must be one.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // The six required fields are written first and unconditionally, in id order, with no
      // presence information.
      oprot.writeString(struct.serverId);
      oprot.writeString(struct.clientId);
      oprot.writeI64(struct.date);
      oprot.writeDouble(struct.distance);
      oprot.writeI64(struct.duration);
      oprot.writeBool(struct.syncReady);
      // One bit per optional field, positions 0 to 27 in id order. Example: if only score and name
      // are set, bits 0 and 6 are set and only those two values follow the mask.
      BitSet optionals = new BitSet();
      if (struct.isSetScore()) {
        optionals.set(0);
      }
      if (struct.isSetLocalDate()) {
        optionals.set(1);
      }
      if (struct.isSetLocalDistance()) {
        optionals.set(2);
      }
      if (struct.isSetLocalDuration()) {
        optionals.set(3);
      }
      if (struct.isSetValid()) {
        optionals.set(4);
      }
      if (struct.isSetTagId()) {
        optionals.set(5);
      }
      if (struct.isSetName()) {
        optionals.set(6);
      }
      if (struct.isSetAutomaticTagId()) {
        optionals.set(7);
      }
      if (struct.isSetStartLocation()) {
        optionals.set(8);
      }
      if (struct.isSetEndLocation()) {
        optionals.set(9);
      }
      if (struct.isSetTimeOnCall()) {
        optionals.set(10);
      }
      if (struct.isSetTagHistory()) {
        optionals.set(11);
      }
      if (struct.isSetAverageSpeed()) {
        optionals.set(12);
      }
      if (struct.isSetDriverId()) {
        optionals.set(13);
      }
      if (struct.isSetVehicleId()) {
        optionals.set(14);
      }
      if (struct.isSetDeviceId()) {
        optionals.set(15);
      }
      if (struct.isSetInProgress()) {
        optionals.set(16);
      }
      if (struct.isSetTagLocked()) {
        optionals.set(17);
      }
      if (struct.isSetSkeletal()) {
        optionals.set(18);
      }
      if (struct.isSetJourneyTrialState()) {
        optionals.set(19);
      }
      if (struct.isSetExcluded()) {
        optionals.set(20);
      }
      if (struct.isSetExclusionReason()) {
        optionals.set(21);
      }
      if (struct.isSetUpdatedAt()) {
        optionals.set(22);
      }
      if (struct.isSetBoundingBox()) {
        optionals.set(23);
      }
      if (struct.isSetVoided()) {
        optionals.set(24);
      }
      if (struct.isSetPolicyId()) {
        optionals.set(25);
      }
      if (struct.isSetTagLockedDate()) {
        optionals.set(26);
      }
      if (struct.isSetFailedDataQualityChecks()) {
        optionals.set(27);
      }
      // Writes exactly 28 bits; the reader asks for the same 28, so adding an optional field means
      // changing both sides.
      oprot.writeBitSet(optionals, 28);
      // Values follow in the same order as the bits, each written only when its bit was set above.
      if (struct.isSetScore()) {
        oprot.writeDouble(struct.score);
      }
      if (struct.isSetLocalDate()) {
        oprot.writeI64(struct.localDate);
      }
      if (struct.isSetLocalDistance()) {
        oprot.writeDouble(struct.localDistance);
      }
      if (struct.isSetLocalDuration()) {
        oprot.writeI64(struct.localDuration);
      }
      if (struct.isSetValid()) {
        oprot.writeBool(struct.valid);
      }
      if (struct.isSetTagId()) {
        oprot.writeI32(struct.tagId);
      }
      if (struct.isSetName()) {
        oprot.writeString(struct.name);
      }
      if (struct.isSetAutomaticTagId()) {
        oprot.writeI32(struct.automaticTagId);
      }
      if (struct.isSetStartLocation()) {
        // The nested struct writes itself on the same tuple protocol, with no field header around
        // it.
        struct.startLocation.write(oprot);
      }
      if (struct.isSetEndLocation()) {
        struct.endLocation.write(oprot);
      }
      if (struct.isSetTimeOnCall()) {
        oprot.writeI64(struct.timeOnCall);
      }
      if (struct.isSetTagHistory()) {
        {
          // In this format a list is just an i32 count followed by the elements, with no
          // element-type marker.
          oprot.writeI32(struct.tagHistory.size());
          for (TagDetails _iter4 : struct.tagHistory)
          {
            _iter4.write(oprot);
          }
        }
      }
      if (struct.isSetAverageSpeed()) {
        oprot.writeDouble(struct.averageSpeed);
      }
      if (struct.isSetDriverId()) {
        oprot.writeString(struct.driverId);
      }
      if (struct.isSetVehicleId()) {
        oprot.writeString(struct.vehicleId);
      }
      if (struct.isSetDeviceId()) {
        oprot.writeString(struct.deviceId);
      }
      if (struct.isSetInProgress()) {
        oprot.writeBool(struct.inProgress);
      }
      if (struct.isSetTagLocked()) {
        oprot.writeBool(struct.tagLocked);
      }
      if (struct.isSetSkeletal()) {
        oprot.writeBool(struct.skeletal);
      }
      if (struct.isSetJourneyTrialState()) {
        // As in the standard scheme, enums are sent as their integer value.
        oprot.writeI32(struct.journeyTrialState.getValue());
      }
      if (struct.isSetExcluded()) {
        oprot.writeBool(struct.excluded);
      }
      if (struct.isSetExclusionReason()) {
        oprot.writeI32(struct.exclusionReason.getValue());
      }
      if (struct.isSetUpdatedAt()) {
        oprot.writeI64(struct.updatedAt);
      }
      if (struct.isSetBoundingBox()) {
        struct.boundingBox.write(oprot);
      }
      if (struct.isSetVoided()) {
        oprot.writeBool(struct.voided);
      }
      if (struct.isSetPolicyId()) {
        oprot.writeString(struct.policyId);
      }
      if (struct.isSetTagLockedDate()) {
        oprot.writeI64(struct.tagLockedDate);
      }
      if (struct.isSetFailedDataQualityChecks()) {
        oprot.writeBool(struct.failedDataQualityChecks);
      }
    }

    @Override
    public void read(TProtocol prot, GalneTor struct) throws TException {
      // Reads the six required fields, then the 28-bit mask, then exactly the optional values
      // whose bits are set, in the writer's order.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Required fields are read unconditionally and marked set, so no separate required-field
      // check is needed in this format.
      struct.serverId = iprot.readString();
      struct.setServerIdIsSet(true);
      struct.clientId = iprot.readString();
      struct.setClientIdIsSet(true);
      struct.date = iprot.readI64();
      struct.setDateIsSet(true);
      struct.distance = iprot.readDouble();
      struct.setDistanceIsSet(true);
      struct.duration = iprot.readI64();
      struct.setDurationIsSet(true);
      struct.syncReady = iprot.readBool();
      struct.setSyncReadyIsSet(true);
      // Must request the same 28 bits that write sent; a different width would misalign every
      // value that follows.
      BitSet incoming = iprot.readBitSet(28);
      if (incoming.get(0)) {
        struct.score = iprot.readDouble();
        struct.setScoreIsSet(true);
      }
      if (incoming.get(1)) {
        struct.localDate = iprot.readI64();
        struct.setLocalDateIsSet(true);
      }
      if (incoming.get(2)) {
        struct.localDistance = iprot.readDouble();
        struct.setLocalDistanceIsSet(true);
      }
      if (incoming.get(3)) {
        struct.localDuration = iprot.readI64();
        struct.setLocalDurationIsSet(true);
      }
      if (incoming.get(4)) {
        struct.valid = iprot.readBool();
        struct.setValidIsSet(true);
      }
      if (incoming.get(5)) {
        struct.tagId = iprot.readI32();
        struct.setTagIdIsSet(true);
      }
      if (incoming.get(6)) {
        struct.name = iprot.readString();
        struct.setNameIsSet(true);
      }
      if (incoming.get(7)) {
        struct.automaticTagId = iprot.readI32();
        struct.setAutomaticTagIdIsSet(true);
      }
      if (incoming.get(8)) {
        struct.startLocation = new LocationInfo();
        struct.startLocation.read(iprot);
        struct.setStartLocationIsSet(true);
      }
      if (incoming.get(9)) {
        struct.endLocation = new LocationInfo();
        struct.endLocation.read(iprot);
        struct.setEndLocationIsSet(true);
      }
      if (incoming.get(10)) {
        struct.timeOnCall = iprot.readI64();
        struct.setTimeOnCallIsSet(true);
      }
      if (incoming.get(11)) {
        {
          // The TList is built locally from the i32 count only to size the list and bound the
          // loop; its element type is not read from the data.
          TList _list5 = new TList(TType.STRUCT, iprot.readI32());
          struct.tagHistory = new ArrayList<TagDetails>(_list5.size);
          TagDetails _elem6;
          for (int _i7 = 0; _i7 < _list5.size; ++_i7)
          {
            _elem6 = new TagDetails();
            _elem6.read(iprot);
            struct.tagHistory.add(_elem6);
          }
        }
        struct.setTagHistoryIsSet(true);
      }
      if (incoming.get(12)) {
        struct.averageSpeed = iprot.readDouble();
        struct.setAverageSpeedIsSet(true);
      }
      if (incoming.get(13)) {
        struct.driverId = iprot.readString();
        struct.setDriverIdIsSet(true);
      }
      if (incoming.get(14)) {
        struct.vehicleId = iprot.readString();
        struct.setVehicleIdIsSet(true);
      }
      if (incoming.get(15)) {
        struct.deviceId = iprot.readString();
        struct.setDeviceIdIsSet(true);
      }
      if (incoming.get(16)) {
        struct.inProgress = iprot.readBool();
        struct.setInProgressIsSet(true);
      }
      if (incoming.get(17)) {
        struct.tagLocked = iprot.readBool();
        struct.setTagLockedIsSet(true);
      }
      if (incoming.get(18)) {
        struct.skeletal = iprot.readBool();
        struct.setSkeletalIsSet(true);
      }
      if (incoming.get(19)) {
        // The number is mapped to the enum through findByValue, as in the standard reader.
        struct.journeyTrialState = JourneyTrialState.findByValue(iprot.readI32());
        struct.setJourneyTrialStateIsSet(true);
      }
      if (incoming.get(20)) {
        struct.excluded = iprot.readBool();
        struct.setExcludedIsSet(true);
      }
      if (incoming.get(21)) {
        struct.exclusionReason = ExclusionReason.findByValue(iprot.readI32());
        struct.setExclusionReasonIsSet(true);
      }
      if (incoming.get(22)) {
        struct.updatedAt = iprot.readI64();
        struct.setUpdatedAtIsSet(true);
      }
      if (incoming.get(23)) {
        struct.boundingBox = new BoundingBox();
        struct.boundingBox.read(iprot);
        struct.setBoundingBoxIsSet(true);
      }
      if (incoming.get(24)) {
        struct.voided = iprot.readBool();
        struct.setVoidedIsSet(true);
      }
      if (incoming.get(25)) {
        struct.policyId = iprot.readString();
        struct.setPolicyIdIsSet(true);
      }
      if (incoming.get(26)) {
        struct.tagLockedDate = iprot.readI64();
        struct.setTagLockedDateIsSet(true);
      }
      if (incoming.get(27)) {
        struct.failedDataQualityChecks = iprot.readBool();
        struct.setFailedDataQualityChecksIsSet(true);
      }
    }
  }

  /**
   * One constant per field, pairing the wire id with the field name; the order here sets the
   * EnumMap order used by metaDataMap.
   */
  public enum _Fields implements TFieldIdEnum {
    SERVER_ID((short)1, "serverId"),
    CLIENT_ID((short)2, "clientId"),
    DATE((short)3, "date"),
    DISTANCE((short)4, "distance"),
    DURATION((short)5, "duration"),
    SYNC_READY((short)6, "syncReady"),
    SCORE((short)7, "score"),
    LOCAL_DATE((short)8, "localDate"),
    LOCAL_DISTANCE((short)9, "localDistance"),
    LOCAL_DURATION((short)10, "localDuration"),
    VALID((short)11, "valid"),
    TAG_ID((short)12, "tagId"),
    NAME((short)13, "name"),
    AUTOMATIC_TAG_ID((short)14, "automaticTagId"),
    START_LOCATION((short)15, "startLocation"),
    END_LOCATION((short)16, "endLocation"),
    TIME_ON_CALL((short)17, "timeOnCall"),
    TAG_HISTORY((short)18, "tagHistory"),
    AVERAGE_SPEED((short)19, "averageSpeed"),
    DRIVER_ID((short)20, "driverId"),
    VEHICLE_ID((short)21, "vehicleId"),
    DEVICE_ID((short)22, "deviceId"),
    IN_PROGRESS((short)23, "inProgress"),
    TAG_LOCKED((short)24, "tagLocked"),
    SKELETAL((short)25, "skeletal"),
    JOURNEY_TRIAL_STATE((short)26, "journeyTrialState"),
    EXCLUDED((short)27, "excluded"),
    EXCLUSION_REASON((short)28, "exclusionReason"),
    UPDATED_AT((short)29, "updatedAt"),
    BOUNDING_BOX((short)30, "boundingBox"),
    VOIDED((short)31, "voided"),
    POLICY_ID((short)32, "policyId"),
    TAG_LOCKED_DATE((short)33, "tagLockedDate"),
    FAILED_DATA_QUALITY_CHECKS((short)34, "failedDataQualityChecks");

    /**
     * Lookup table from field name to constant, filled once when the enum class initialises.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf iterates in declaration order; the names are distinct, so no entry
      // overwrites another.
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

    /**
     * The id returned here is the same number used in the field descriptors and in the standard
     * reader's switch.
     */
    public short getThriftFieldId() {
      return _thriftId;
    }

    /**
     * The name matches the string in the corresponding field descriptor and metadata entry.
     */
    public String getFieldName() {
      return _fieldName;
    }
  }
}
