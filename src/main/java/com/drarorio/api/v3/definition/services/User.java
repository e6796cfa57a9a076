/*
 * Holds one user record as a Thrift struct and converts it to and from Thrift protocols. Five
 * reference fields are required and thirteen are optional. A reference field counts as present
 * when it is non-null, while the ten primitive optionals record presence in one shared bit field.
 * The primitive setters and unsetters, equality, hashing, ordering and both encoders all read that
 * bit field. Reads and writes pass through a scheme map: the standard scheme tags each field with
 * its id and validates required fields, while the tuple scheme writes required fields in a fixed
 * order followed by a 13-bit presence mask. Java serialization reuses the compact protocol.
 */
package com.drarorio.api.v3.definition.services;

import com.drarorio.api.v3.definition.data.Value;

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
import org.apache.thrift.protocol.TMap;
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
 * Implementing TBase lets generic Thrift code read, write, copy and inspect this struct through
 * the _Fields enum without knowing its members. Comparable gives a total order built from presence
 * flags and values. Serializable is routed through writeObject and readObject, which use the
 * Thrift encoding rather than default Java field serialization.
 */
public class User implements TBase<User, User._Fields>, Serializable, Cloneable, Comparable<User> {
  /**
   * The struct name passed to writeStructBegin; the write path uses it once per struct, before any
   * field is emitted.
   */
  private static final TStruct STRUCT_DESC = new TStruct("User");

  /**
   * Each descriptor pairs a wire name, a type tag and a numeric id. The standard scheme writes the
   * id and type before each value, and the reader's switch dispatches on that id, so ids 1 to 18
   * must keep their numbers for data already encoded to stay readable.
   */
  private static final TField USER_ID_FIELD_DESC = new TField("userId", TType.STRING, (short)1);
  private static final TField USERNAME_FIELD_DESC = new TField("username", TType.STRING, (short)2);
  private static final TField API_CONFIGURATION_FIELD_DESC = new TField("apiConfiguration", TType.STRUCT, (short)3);
  private static final TField CONFIG_PARAMETERS_FIELD_DESC = new TField("configParameters", TType.MAP, (short)4);
  private static final TField EXTRAS_FIELD_DESC = new TField("extras", TType.MAP, (short)5);
  private static final TField EMAIL_FIELD_DESC = new TField("email", TType.STRING, (short)6);
  private static final TField TOTAL_DISTANCE_FIELD_DESC = new TField("totalDistance", TType.DOUBLE, (short)7);
  private static final TField JOURNEY_COUNT_FIELD_DESC = new TField("journeyCount", TType.I32, (short)8);
  private static final TField SCORED_DISTANCE_FIELD_DESC = new TField("scoredDistance", TType.DOUBLE, (short)9);
  private static final TField SCORED_JOURNEY_COUNT_FIELD_DESC = new TField("scoredJourneyCount", TType.I32, (short)10);
  private static final TField FIRST_JOURNEY_DATE_FIELD_DESC = new TField("firstJourneyDate", TType.I64, (short)11);
  private static final TField AVERAGE_DISTANCE_FIELD_DESC = new TField("averageDistance", TType.DOUBLE, (short)12);
  private static final TField AVERAGE_DURATION_FIELD_DESC = new TField("averageDuration", TType.DOUBLE, (short)13);
  private static final TField IETF_BCP47_COMMUNICATION_LOCALE_FIELD_DESC = new TField("ietfBcp47CommunicationLocale", TType.STRING, (short)14);
  private static final TField REGISTRATION_DATE_FIELD_DESC = new TField("registrationDate", TType.I64, (short)15);
  private static final TField LOCKED_OUT_FIELD_DESC = new TField("lockedOut", TType.BOOL, (short)16);
  private static final TField ENABLED_FIELD_DESC = new TField("enabled", TType.BOOL, (short)17);
  private static final TField ROLES_FIELD_DESC = new TField("roles", TType.LIST, (short)18);

  /**
   * Keyed by the scheme class a protocol reports, so read and write can pick the field-tagged
   * encoder or the positional tuple encoder without checking the protocol type. The static block
   * fills the map once, when the class loads.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORY_MAP = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    SCHEME_FACTORY_MAP.put(StandardScheme.class, new StandardSchemeFactory());
    SCHEME_FACTORY_MAP.put(TupleScheme.class, new TupleSchemeFactory());
  }

  /**
   * Required reference fields: their presence is simply non-null, and validate throws if any of
   * the five is null when the standard scheme reads or writes the struct.
   */
  public String userId; // required
  public String username; // required
  public ApiConfiguration apiConfiguration; // required
  public Map<String,String> configParameters; // required
  public Map<String,Value> extras; // required
  /**
   * Optional references such as email, the locale string and roles also use null for unset. No bit
   * is kept for them in the bit field.
   */
  public String email; // optional
  /**
   * Primitive optionals cannot be null, so each has a bit in __isset_bitfield. A stored 0.0 or 0
   * is therefore not the same as unset; only the bit decides whether the field is written,
   * compared or printed.
   */
  public double totalDistance; // optional
  public int journeyCount; // optional
  public double scoredDistance; // optional
  public int scoredJourneyCount; // optional
  public long firstJourneyDate; // optional
  public double averageDistance; // optional
  public double averageDuration; // optional
  public String ietfBcp47CommunicationLocale; // optional
  public long registrationDate; // optional
  public boolean lockedOut; // optional
  public boolean enabled; // optional
  public List<UserRole> roles; // optional

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant pairs a wire id with its name, and both must match the corresponding TField
     * descriptor above for lookups by id or name to agree with the encoding.
     */
    USER_ID((short)1, "userId"),
    USERNAME((short)2, "username"),
    API_CONFIGURATION((short)3, "apiConfiguration"),
    CONFIG_PARAMETERS((short)4, "configParameters"),
    EXTRAS((short)5, "extras"),
    EMAIL((short)6, "email"),
    TOTAL_DISTANCE((short)7, "totalDistance"),
    JOURNEY_COUNT((short)8, "journeyCount"),
    SCORED_DISTANCE((short)9, "scoredDistance"),
    SCORED_JOURNEY_COUNT((short)10, "scoredJourneyCount"),
    FIRST_JOURNEY_DATE((short)11, "firstJourneyDate"),
    AVERAGE_DISTANCE((short)12, "averageDistance"),
    AVERAGE_DURATION((short)13, "averageDuration"),
    IETF_BCP47_COMMUNICATION_LOCALE((short)14, "ietfBcp47CommunicationLocale"),
    REGISTRATION_DATE((short)15, "registrationDate"),
    LOCKED_OUT((short)16, "lockedOut"),
    ENABLED((short)17, "enabled"),
    ROLES((short)18, "roles");

    /**
     * Reverse index from wire name to constant, built once from every enum value in the static
     * block below.
     */
    private static final Map<String, _Fields> NAME_MAP = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf iterates in declaration order, so each name maps to exactly one constant. A
      // duplicate name would silently keep the later constant.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        NAME_MAP.put(field.getFieldName(), field);
      }
    }

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      // Maps ids 1 to 18 to their constants and any other id, including 0 and negatives, to null.
      // Callers such as fieldForId must handle that null for ids they do not know.
      switch(fieldId) {
        case 1: // USER_ID
          return USER_ID;
        case 2: // USERNAME
          return USERNAME;
        case 3: // API_CONFIGURATION
          return API_CONFIGURATION;
        case 4: // CONFIG_PARAMETERS
          return CONFIG_PARAMETERS;
        case 5: // EXTRAS
          return EXTRAS;
        case 6: // EMAIL
          return EMAIL;
        case 7: // TOTAL_DISTANCE
          return TOTAL_DISTANCE;
        case 8: // JOURNEY_COUNT
          return JOURNEY_COUNT;
        case 9: // SCORED_DISTANCE
          return SCORED_DISTANCE;
        case 10: // SCORED_JOURNEY_COUNT
          return SCORED_JOURNEY_COUNT;
        case 11: // FIRST_JOURNEY_DATE
          return FIRST_JOURNEY_DATE;
        case 12: // AVERAGE_DISTANCE
          return AVERAGE_DISTANCE;
        case 13: // AVERAGE_DURATION
          return AVERAGE_DURATION;
        case 14: // IETF_BCP47_COMMUNICATION_LOCALE
          return IETF_BCP47_COMMUNICATION_LOCALE;
        case 15: // REGISTRATION_DATE
          return REGISTRATION_DATE;
        case 16: // LOCKED_OUT
          return LOCKED_OUT;
        case 17: // ENABLED
          return ENABLED;
        case 18: // ROLES
          return ROLES;
        default:
          return null;
      }
    }

    /**
     * The id is a short to match TField.id, which is what the standard reader compares against in
     * its switch.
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
  private static final int __TOTALDISTANCE_ISSET_ID = 0;
  /**
   * Bit positions 0 to 9 inside __isset_bitfield, one per primitive optional, assigned in field-id
   * order. Each position must stay unique or two fields would share one presence flag.
   */
  private static final int __JOURNEYCOUNT_ISSET_ID = 1;
  private static final int __SCOREDDISTANCE_ISSET_ID = 2;
  private static final int __SCOREDJOURNEYCOUNT_ISSET_ID = 3;
  private static final int __FIRSTJOURNEYDATE_ISSET_ID = 4;
  private static final int __AVERAGEDISTANCE_ISSET_ID = 5;
  private static final int __AVERAGEDURATION_ISSET_ID = 6;
  private static final int __REGISTRATIONDATE_ISSET_ID = 7;
  private static final int __LOCKEDOUT_ISSET_ID = 8;
  private static final int __ENABLED_ISSET_ID = 9;
  /**
   * Presence bits for the ten primitive optionals. Ten bits fit within a short's sixteen. For
   * example, after setJourneyCount (bit 1) and setEnabled (bit 9) the value is 2 + 512 = 514.
   */
  private short __isset_bitfield = 0;
  /**
   * The thirteen optional fields in id order. This is the same order the tuple scheme uses for
   * presence bits 0 to 12.
   */
  private static final _Fields optionals[] = {_Fields.EMAIL,_Fields.TOTAL_DISTANCE,_Fields.JOURNEY_COUNT,_Fields.SCORED_DISTANCE,_Fields.SCORED_JOURNEY_COUNT,_Fields.FIRST_JOURNEY_DATE,_Fields.AVERAGE_DISTANCE,_Fields.AVERAGE_DURATION,_Fields.IETF_BCP47_COMMUNICATION_LOCALE,_Fields.REGISTRATION_DATE,_Fields.LOCKED_OUT,_Fields.ENABLED,_Fields.ROLES};
  /**
   * Public, read-only description of every field's name, requirement level and value type, used by
   * Thrift's reflective tooling.
   */
  public static final Map<_Fields, FieldMetaData> FIELD_METADATA_MAP;
  static {
    // An EnumMap keeps entries in _Fields declaration order and is wrapped unmodifiable before
    // publication, so callers cannot alter the metadata.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.USER_ID, new FieldMetaData("userId", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.USERNAME, new FieldMetaData("username", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.API_CONFIGURATION, new FieldMetaData("apiConfiguration", TFieldRequirementType.REQUIRED, 
        new StructMetaData(TType.STRUCT, ApiConfiguration.class)));
    // The second argument records a typedef name for the map type. The value type is otherwise
    // described only as a MAP, without key or value detail.
    tmpMap.put(_Fields.CONFIG_PARAMETERS, new FieldMetaData("configParameters", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.MAP            , "ConfigParameters")));
    tmpMap.put(_Fields.EXTRAS, new FieldMetaData("extras", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.MAP            , "MetaData")));
    tmpMap.put(_Fields.EMAIL, new FieldMetaData("email", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.TOTAL_DISTANCE, new FieldMetaData("totalDistance", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.JOURNEY_COUNT, new FieldMetaData("journeyCount", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.SCORED_DISTANCE, new FieldMetaData("scoredDistance", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.SCORED_JOURNEY_COUNT, new FieldMetaData("scoredJourneyCount", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.FIRST_JOURNEY_DATE, new FieldMetaData("firstJourneyDate", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.AVERAGE_DISTANCE, new FieldMetaData("averageDistance", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.AVERAGE_DURATION, new FieldMetaData("averageDuration", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.IETF_BCP47_COMMUNICATION_LOCALE, new FieldMetaData("ietfBcp47CommunicationLocale", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.REGISTRATION_DATE, new FieldMetaData("registrationDate", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.LOCKED_OUT, new FieldMetaData("lockedOut", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.ENABLED, new FieldMetaData("enabled", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    // Roles are described as a list whose elements are enum values of UserRole. This matches the
    // wire form, where each role travels as its i32 value.
    tmpMap.put(_Fields.ROLES, new FieldMetaData("roles", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new EnumMetaData(TType.ENUM, UserRole.class))));
    // Registration with FieldMetaData makes the metadata findable from User.class alone. It runs
    // in the static initializer, so it happens exactly once per class load.
    FIELD_METADATA_MAP = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(User.class, FIELD_METADATA_MAP);
  }

  /**
   * The explicit zero assignments leave every isset bit clear. A new User therefore reports all
   * ten primitive optionals as unset even though their values read as zero, and every reference
   * field starts as null.
   */
  public User() {
    this.totalDistance = 0.0;

    this.journeyCount = 0;

    this.scoredDistance = 0.0;

    this.scoredJourneyCount = 0;

    this.averageDistance = 0.0;

    this.averageDuration = 0.0;

  }

  /**
   * Creates a copy of <i>other</i>.
   */
  public User(User other) {
    // The bit field is copied first and as a whole, so each primitive copied below keeps exactly
    // the set or unset state it had in the source.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetUserId()) {
      // Strings are immutable, so sharing the reference is enough for a copy; unset fields stay
      // null because the guard skips them.
      this.userId = other.userId;
    }
    if (other.isSetUsername()) {
      this.username = other.username;
    }
    if (other.isSetApiConfiguration()) {
      // The nested struct is copied through its own deepCopy, so later changes to the source's
      // configuration do not reach the copy.
      this.apiConfiguration = other.apiConfiguration.deepCopy();
    }
    if (other.isSetConfigParameters()) {
      // The HashMap copy constructor gives the copy its own map of the same entries. Later puts or
      // removes on either map stay separate, but for extras the Value objects themselves are
      // shared between source and copy.
      Map<String,String> __this__configParameters = new HashMap<String,String>(other.configParameters);
      this.configParameters = __this__configParameters;
    }
    if (other.isSetExtras()) {
      Map<String,Value> __this__extras = new HashMap<String,Value>(other.extras);
      this.extras = __this__extras;
    }
    if (other.isSetEmail()) {
      this.email = other.email;
    }
    // Primitive values are copied unconditionally. Whether they count as present depends only on
    // the bit field copied at the start.
    this.totalDistance = other.totalDistance;
    this.journeyCount = other.journeyCount;
    this.scoredDistance = other.scoredDistance;
    this.scoredJourneyCount = other.scoredJourneyCount;
    this.firstJourneyDate = other.firstJourneyDate;
    this.averageDistance = other.averageDistance;
    this.averageDuration = other.averageDuration;
    if (other.isSetIetfBcp47CommunicationLocale()) {
      this.ietfBcp47CommunicationLocale = other.ietfBcp47CommunicationLocale;
    }
    this.registrationDate = other.registrationDate;
    this.lockedOut = other.lockedOut;
    this.enabled = other.enabled;
    if (other.isSetRoles()) {
      // The new ArrayList holds the same UserRole constants in the same order. Adding or removing
      // roles in either struct does not affect the other.
      List<UserRole> __this__roles = new ArrayList<UserRole>(other.roles);
      this.roles = __this__roles;
    }
  }

  /**
   * Delegates to the copy constructor, so the copy depth is exactly what that constructor gives: a
   * copied configuration and copied collections.
   */
  public User deepCopy() {
    return new User(this);
  }

  /**
   * Returns the struct to its empty state for reuse. Every reference field becomes null, which is
   * also how those fields are marked unset, and the primitive values return to zero or false.
   */
  @Override
  public void clear() {
    this.userId = null;
    this.username = null;
    this.apiConfiguration = null;
    this.configParameters = null;
    this.extras = null;
    this.email = null;
    this.totalDistance = 0.0;

    this.journeyCount = 0;

    this.scoredDistance = 0.0;

    this.scoredJourneyCount = 0;

    // For the date, flag and boolean fields the bit is cleared explicitly before the value is
    // zeroed, so isSetFirstJourneyDate and the others report false afterwards.
    setFirstJourneyDateIsSet(false);
    this.firstJourneyDate = 0;
    this.averageDistance = 0.0;

    this.averageDuration = 0.0;

    this.ietfBcp47CommunicationLocale = null;
    setRegistrationDateIsSet(false);
    this.registrationDate = 0;
    setLockedOutIsSet(false);
    this.lockedOut = false;
    setEnabledIsSet(false);
    this.enabled = false;
    this.roles = null;
  }

  public String getUserId() {
    return this.userId;
  }

  /**
   * Passing null has the same effect as unsetUserId, because presence for this field is just a
   * null check.
   */
  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void unsetUserId() {
    this.userId = null;
  }

  /** Returns true if field userId is set (has been assigned a value) and false otherwise */
  public boolean isSetUserId() {
    // Presence for every reference field is defined this way. An empty string counts as set.
    return this.userId != null;
  }

  /**
   * Only false has an effect; true does nothing, because a string is present exactly when it is
   * non-null. The readers still call this with true after assigning a value.
   */
  public void setUserIdIsSet(boolean value) {
    if (!value) {
      this.userId = null;
    }
  }

  public String getUsername() {
    return this.username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void unsetUsername() {
    this.username = null;
  }

  /** Returns true if field username is set (has been assigned a value) and false otherwise */
  public boolean isSetUsername() {
    return this.username != null;
  }

  public void setUsernameIsSet(boolean value) {
    if (!value) {
      this.username = null;
    }
  }

  public ApiConfiguration getApiConfiguration() {
    return this.apiConfiguration;
  }

  public void setApiConfiguration(ApiConfiguration apiConfiguration) {
    this.apiConfiguration = apiConfiguration;
  }

  public void unsetApiConfiguration() {
    this.apiConfiguration = null;
  }

  /** Returns true if field apiConfiguration is set (has been assigned a value) and false otherwise */
  public boolean isSetApiConfiguration() {
    return this.apiConfiguration != null;
  }

  public void setApiConfigurationIsSet(boolean value) {
    if (!value) {
      this.apiConfiguration = null;
    }
  }

  /**
   * Returns the live map, not a copy. Changes made through it alter this struct and are picked up
   * by the next write.
   */
  public Map<String,String> getConfigParameters() {
    return this.configParameters;
  }

  /**
   * Stores the caller's map by reference. Keys or values that are null would later fail when
   * written, since each entry is written as a string.
   */
  public void setConfigParameters(Map<String,String> configParameters) {
    this.configParameters = configParameters;
  }

  public void unsetConfigParameters() {
    this.configParameters = null;
  }

  /** Returns true if field configParameters is set (has been assigned a value) and false otherwise */
  public boolean isSetConfigParameters() {
    return this.configParameters != null;
  }

  public void setConfigParametersIsSet(boolean value) {
    if (!value) {
      this.configParameters = null;
    }
  }

  /**
   * Returns the live map of extras. Entries added later are encoded by the next write, with each
   * Value writing itself.
   */
  public Map<String,Value> getExtras() {
    return this.extras;
  }

  public void setExtras(Map<String,Value> extras) {
    this.extras = extras;
  }

  public void unsetExtras() {
    this.extras = null;
  }

  /** Returns true if field extras is set (has been assigned a value) and false otherwise */
  public boolean isSetExtras() {
    return this.extras != null;
  }

  public void setExtrasIsSet(boolean value) {
    if (!value) {
      this.extras = null;
    }
  }

  public String getEmail() {
    return this.email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void unsetEmail() {
    this.email = null;
  }

  /** Returns true if field email is set (has been assigned a value) and false otherwise */
  public boolean isSetEmail() {
    return this.email != null;
  }

  public void setEmailIsSet(boolean value) {
    if (!value) {
      this.email = null;
    }
  }

  public double getTotalDistance() {
    return this.totalDistance;
  }

  /**
   * Setting a value always sets its bit, even for 0.0. That bit is what makes a zero distance be
   * written and compared.
   */
  public void setTotalDistance(double totalDistance) {
    this.totalDistance = totalDistance;
    setTotalDistanceIsSet(true);
  }

  public void unsetTotalDistance() {
    // Only the bit is cleared; the stored double keeps its old value, so getTotalDistance still
    // returns it while equality, hashing and the encoders treat the field as absent.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TOTALDISTANCE_ISSET_ID);
  }

  /** Returns true if field totalDistance is set (has been assigned a value) and false otherwise */
  public boolean isSetTotalDistance() {
    // testBit checks a single position. For a bit field of 3, bits 0 and 1 are set, so total
    // distance and journey count are both present.
    return EncodingUtils.testBit(__isset_bitfield, __TOTALDISTANCE_ISSET_ID);
  }

  public void setTotalDistanceIsSet(boolean value) {
    // setBit with true ORs the bit in and with false masks it out, leaving the other nine flags
    // unchanged.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TOTALDISTANCE_ISSET_ID, value);
  }

  public int getJourneyCount() {
    return this.journeyCount;
  }

  public void setJourneyCount(int journeyCount) {
    this.journeyCount = journeyCount;
    setJourneyCountIsSet(true);
  }

  public void unsetJourneyCount() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __JOURNEYCOUNT_ISSET_ID);
  }

  /** Returns true if field journeyCount is set (has been assigned a value) and false otherwise */
  public boolean isSetJourneyCount() {
    return EncodingUtils.testBit(__isset_bitfield, __JOURNEYCOUNT_ISSET_ID);
  }

  public void setJourneyCountIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __JOURNEYCOUNT_ISSET_ID, value);
  }

  public double getScoredDistance() {
    return this.scoredDistance;
  }

  public void setScoredDistance(double scoredDistance) {
    this.scoredDistance = scoredDistance;
    setScoredDistanceIsSet(true);
  }

  public void unsetScoredDistance() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SCOREDDISTANCE_ISSET_ID);
  }

  /** Returns true if field scoredDistance is set (has been assigned a value) and false otherwise */
  public boolean isSetScoredDistance() {
    return EncodingUtils.testBit(__isset_bitfield, __SCOREDDISTANCE_ISSET_ID);
  }

  public void setScoredDistanceIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SCOREDDISTANCE_ISSET_ID, value);
  }

  public int getScoredJourneyCount() {
    return this.scoredJourneyCount;
  }

  public void setScoredJourneyCount(int scoredJourneyCount) {
    this.scoredJourneyCount = scoredJourneyCount;
    setScoredJourneyCountIsSet(true);
  }

  public void unsetScoredJourneyCount() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SCOREDJOURNEYCOUNT_ISSET_ID);
  }

  /** Returns true if field scoredJourneyCount is set (has been assigned a value) and false otherwise */
  public boolean isSetScoredJourneyCount() {
    return EncodingUtils.testBit(__isset_bitfield, __SCOREDJOURNEYCOUNT_ISSET_ID);
  }

  public void setScoredJourneyCountIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SCOREDJOURNEYCOUNT_ISSET_ID, value);
  }

  /**
   * The getter returns the stored long whether or not the field is set. Callers that must tell a
   * real 0 from absent should call isSetFirstJourneyDate.
   */
  public long getFirstJourneyDate() {
    return this.firstJourneyDate;
  }

  /**
   * The value is stored first and then the bit is raised. Calling unsetFirstJourneyDate afterwards
   * clears only the bit.
   */
  public void setFirstJourneyDate(long firstJourneyDate) {
    this.firstJourneyDate = firstJourneyDate;
    setFirstJourneyDateIsSet(true);
  }

  public void unsetFirstJourneyDate() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __FIRSTJOURNEYDATE_ISSET_ID);
  }

  /** Returns true if field firstJourneyDate is set (has been assigned a value) and false otherwise */
  public boolean isSetFirstJourneyDate() {
    return EncodingUtils.testBit(__isset_bitfield, __FIRSTJOURNEYDATE_ISSET_ID);
  }

  public void setFirstJourneyDateIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FIRSTJOURNEYDATE_ISSET_ID, value);
  }

  public double getAverageDistance() {
    return this.averageDistance;
  }

  public void setAverageDistance(double averageDistance) {
    this.averageDistance = averageDistance;
    setAverageDistanceIsSet(true);
  }

  public void unsetAverageDistance() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AVERAGEDISTANCE_ISSET_ID);
  }

  /** Returns true if field averageDistance is set (has been assigned a value) and false otherwise */
  public boolean isSetAverageDistance() {
    return EncodingUtils.testBit(__isset_bitfield, __AVERAGEDISTANCE_ISSET_ID);
  }

  public void setAverageDistanceIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AVERAGEDISTANCE_ISSET_ID, value);
  }

  public double getAverageDuration() {
    return this.averageDuration;
  }

  public void setAverageDuration(double averageDuration) {
    this.averageDuration = averageDuration;
    setAverageDurationIsSet(true);
  }

  public void unsetAverageDuration() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AVERAGEDURATION_ISSET_ID);
  }

  /** Returns true if field averageDuration is set (has been assigned a value) and false otherwise */
  public boolean isSetAverageDuration() {
    return EncodingUtils.testBit(__isset_bitfield, __AVERAGEDURATION_ISSET_ID);
  }

  public void setAverageDurationIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AVERAGEDURATION_ISSET_ID, value);
  }

  public String getIetfBcp47CommunicationLocale() {
    return this.ietfBcp47CommunicationLocale;
  }

  public void setIetfBcp47CommunicationLocale(String ietfBcp47CommunicationLocale) {
    this.ietfBcp47CommunicationLocale = ietfBcp47CommunicationLocale;
  }

  public void unsetIetfBcp47CommunicationLocale() {
    this.ietfBcp47CommunicationLocale = null;
  }

  /** Returns true if field ietfBcp47CommunicationLocale is set (has been assigned a value) and false otherwise */
  public boolean isSetIetfBcp47CommunicationLocale() {
    return this.ietfBcp47CommunicationLocale != null;
  }

  public void setIetfBcp47CommunicationLocaleIsSet(boolean value) {
    if (!value) {
      this.ietfBcp47CommunicationLocale = null;
    }
  }

  /**
   * Like the other primitive getters, this returns 0 when the field has never been set, so 0 alone
   * does not tell a caller whether a date was supplied.
   */
  public long getRegistrationDate() {
    return this.registrationDate;
  }

  public void setRegistrationDate(long registrationDate) {
    this.registrationDate = registrationDate;
    setRegistrationDateIsSet(true);
  }

  public void unsetRegistrationDate() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __REGISTRATIONDATE_ISSET_ID);
  }

  /** Returns true if field registrationDate is set (has been assigned a value) and false otherwise */
  public boolean isSetRegistrationDate() {
    return EncodingUtils.testBit(__isset_bitfield, __REGISTRATIONDATE_ISSET_ID);
  }

  public void setRegistrationDateIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __REGISTRATIONDATE_ISSET_ID, value);
  }

  /**
   * Returns the raw flag even when it is unset. After construction or clear this is false with no
   * isset bit, which differs from an explicit setLockedOut(false).
   */
  public boolean isLockedOut() {
    return this.lockedOut;
  }

  public void setLockedOut(boolean lockedOut) {
    this.lockedOut = lockedOut;
    setLockedOutIsSet(true);
  }

  public void unsetLockedOut() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __LOCKEDOUT_ISSET_ID);
  }

  /** Returns true if field lockedOut is set (has been assigned a value) and false otherwise */
  public boolean isSetLockedOut() {
    return EncodingUtils.testBit(__isset_bitfield, __LOCKEDOUT_ISSET_ID);
  }

  public void setLockedOutIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LOCKEDOUT_ISSET_ID, value);
  }

  /**
   * An unset enabled flag reads as false here; isSetEnabled tells apart a flag sent as false from
   * one that was never sent.
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    setEnabledIsSet(true);
  }

  public void unsetEnabled() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ENABLED_ISSET_ID);
  }

  /** Returns true if field enabled is set (has been assigned a value) and false otherwise */
  public boolean isSetEnabled() {
    return EncodingUtils.testBit(__isset_bitfield, __ENABLED_ISSET_ID);
  }

  public void setEnabledIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ENABLED_ISSET_ID, value);
  }

  public List<UserRole> getRoles() {
    return this.roles;
  }

  /**
   * The list is kept by reference and written as one i32 per element. A null element would fail
   * when written, since its value is read to encode it.
   */
  public void setRoles(List<UserRole> roles) {
    this.roles = roles;
  }

  public void unsetRoles() {
    this.roles = null;
  }

  /** Returns true if field roles is set (has been assigned a value) and false otherwise */
  public boolean isSetRoles() {
    return this.roles != null;
  }

  public void setRolesIsSet(boolean value) {
    if (!value) {
      this.roles = null;
    }
  }

  /**
   * Generic setter used by reflective callers. A null value unsets the field, and anything else is
   * cast to the field's Java type, so a mismatched type raises ClassCastException before any state
   * changes.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case USER_ID:
      if (value == null) {
        unsetUserId();
      } else {
        setUserId((String)value);
      }
      break;

    case USERNAME:
      if (value == null) {
        unsetUsername();
      } else {
        setUsername((String)value);
      }
      break;

    case API_CONFIGURATION:
      if (value == null) {
        unsetApiConfiguration();
      } else {
        setApiConfiguration((ApiConfiguration)value);
      }
      break;

    case CONFIG_PARAMETERS:
      if (value == null) {
        unsetConfigParameters();
      } else {
        // The cast to a parameterized map is unchecked. A map holding non-string values is
        // accepted here and only fails later when entries are read as strings.
        setConfigParameters((Map<String,String>)value);
      }
      break;

    case EXTRAS:
      if (value == null) {
        unsetExtras();
      } else {
        setExtras((Map<String,Value>)value);
      }
      break;

    case EMAIL:
      if (value == null) {
        unsetEmail();
      } else {
        setEmail((String)value);
      }
      break;

    case TOTAL_DISTANCE:
      if (value == null) {
        unsetTotalDistance();
      } else {
        // The cast to Double followed by auto-unboxing requires exactly a Double. An Integer for
        // this field fails the cast instead of being widened.
        setTotalDistance((Double)value);
      }
      break;

    case JOURNEY_COUNT:
      if (value == null) {
        unsetJourneyCount();
      } else {
        setJourneyCount((Integer)value);
      }
      break;

    case SCORED_DISTANCE:
      if (value == null) {
        unsetScoredDistance();
      } else {
        setScoredDistance((Double)value);
      }
      break;

    case SCORED_JOURNEY_COUNT:
      if (value == null) {
        unsetScoredJourneyCount();
      } else {
        setScoredJourneyCount((Integer)value);
      }
      break;

    case FIRST_JOURNEY_DATE:
      if (value == null) {
        unsetFirstJourneyDate();
      } else {
        setFirstJourneyDate((Long)value);
      }
      break;

    case AVERAGE_DISTANCE:
      if (value == null) {
        unsetAverageDistance();
      } else {
        setAverageDistance((Double)value);
      }
      break;

    case AVERAGE_DURATION:
      if (value == null) {
        unsetAverageDuration();
      } else {
        setAverageDuration((Double)value);
      }
      break;

    case IETF_BCP47_COMMUNICATION_LOCALE:
      if (value == null) {
        unsetIetfBcp47CommunicationLocale();
      } else {
        setIetfBcp47CommunicationLocale((String)value);
      }
      break;

    case REGISTRATION_DATE:
      if (value == null) {
        unsetRegistrationDate();
      } else {
        // Requires a Long; an Integer date fails the cast, and a successful set also raises the
        // registration-date bit.
        setRegistrationDate((Long)value);
      }
      break;

    case LOCKED_OUT:
      if (value == null) {
        unsetLockedOut();
      } else {
        setLockedOut((Boolean)value);
      }
      break;

    case ENABLED:
      if (value == null) {
        unsetEnabled();
      } else {
        setEnabled((Boolean)value);
      }
      break;

    case ROLES:
      if (value == null) {
        unsetRoles();
      } else {
        setRoles((List<UserRole>)value);
      }
      break;

    }
  }

  /**
   * Returns the current value boxed, regardless of presence. An unset primitive field comes back
   * as its stored number, such as 0.0, not as null.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case USER_ID:
      return getUserId();

    case USERNAME:
      return getUsername();

    case API_CONFIGURATION:
      return getApiConfiguration();

    case CONFIG_PARAMETERS:
      return getConfigParameters();

    case EXTRAS:
      return getExtras();

    case EMAIL:
      return getEmail();

    case TOTAL_DISTANCE:
      // Auto-boxing turns the double into a Double, so a caller gets 0.0 rather than null when the
      // distance has never been set.
      return getTotalDistance();

    case JOURNEY_COUNT:
      return getJourneyCount();

    case SCORED_DISTANCE:
      return getScoredDistance();

    case SCORED_JOURNEY_COUNT:
      return getScoredJourneyCount();

    case FIRST_JOURNEY_DATE:
      return getFirstJourneyDate();

    case AVERAGE_DISTANCE:
      return getAverageDistance();

    case AVERAGE_DURATION:
      return getAverageDuration();

    case IETF_BCP47_COMMUNICATION_LOCALE:
      return getIetfBcp47CommunicationLocale();

    case REGISTRATION_DATE:
      return getRegistrationDate();

    case LOCKED_OUT:
      return isLockedOut();

    case ENABLED:
      return isEnabled();

    case ROLES:
      return getRoles();

    }
    // Reached only if the enum gains a constant that the switch above does not handle, since every
    // current constant returns.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected before the switch, which would otherwise throw a
    // NullPointerException when it switches on the enum.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case USER_ID:
      return isSetUserId();
    case USERNAME:
      return isSetUsername();
    case API_CONFIGURATION:
      return isSetApiConfiguration();
    case CONFIG_PARAMETERS:
      return isSetConfigParameters();
    case EXTRAS:
      return isSetExtras();
    case EMAIL:
      return isSetEmail();
    case TOTAL_DISTANCE:
      return isSetTotalDistance();
    case JOURNEY_COUNT:
      return isSetJourneyCount();
    case SCORED_DISTANCE:
      return isSetScoredDistance();
    case SCORED_JOURNEY_COUNT:
      return isSetScoredJourneyCount();
    case FIRST_JOURNEY_DATE:
      return isSetFirstJourneyDate();
    case AVERAGE_DISTANCE:
      return isSetAverageDistance();
    case AVERAGE_DURATION:
      return isSetAverageDuration();
    case IETF_BCP47_COMMUNICATION_LOCALE:
      return isSetIetfBcp47CommunicationLocale();
    case REGISTRATION_DATE:
      return isSetRegistrationDate();
    case LOCKED_OUT:
      return isSetLockedOut();
    case ENABLED:
      return isSetEnabled();
    case ROLES:
      return isSetRoles();
    }
    // Reached only if a constant is missing from the switch, because all eighteen current cases
    // return.
    throw new IllegalStateException();
  }

  /**
   * Accepts only User instances. Any other type, and null, is unequal, and matching objects are
   * passed on to the field-by-field comparison.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof User)
      return this.isEqualTo((User)that);
    return false;
  }

  /**
   * Walks all eighteen fields in id order and returns false at the first difference. A field
   * matches when it is unset on both sides, or set on both with equal values. For example, total
   * distance set to 0.0 on one side and unset on the other makes the two unequal.
   */
  public boolean isEqualTo(User that) {
    if (that == null)
      return false;

    // The constant true adds nothing to the result; presence comes only from isSetUserId.
    boolean this_present_userId = true && this.isSetUserId();
    boolean that_present_userId = true && that.isSetUserId();
    if (this_present_userId || that_present_userId) {
      // Reached when at least one side has the field. If the other side lacks it, the structs
      // differ without comparing values.
      if (!(this_present_userId && that_present_userId))
        return false;
      if (!this.userId.equals(that.userId))
        return false;
    }

    boolean this_present_username = true && this.isSetUsername();
    boolean that_present_username = true && that.isSetUsername();
    if (this_present_username || that_present_username) {
      if (!(this_present_username && that_present_username))
        return false;
      if (!this.username.equals(that.username))
        return false;
    }

    boolean this_present_apiConfiguration = true && this.isSetApiConfiguration();
    boolean that_present_apiConfiguration = true && that.isSetApiConfiguration();
    if (this_present_apiConfiguration || that_present_apiConfiguration) {
      if (!(this_present_apiConfiguration && that_present_apiConfiguration))
        return false;
      // Compares nested configurations with ApiConfiguration's equalsConfiguration rather than
      // equals, so nested equality follows whatever rule that method applies.
      if (!this.apiConfiguration.equalsConfiguration(that.apiConfiguration))
        return false;
    }

    boolean this_present_configParameters = true && this.isSetConfigParameters();
    boolean that_present_configParameters = true && that.isSetConfigParameters();
    if (this_present_configParameters || that_present_configParameters) {
      if (!(this_present_configParameters && that_present_configParameters))
        return false;
      // Map equality ignores iteration order and compares keys and values with their own equals
      // methods.
      if (!this.configParameters.equals(that.configParameters))
        return false;
    }

    boolean this_present_extras = true && this.isSetExtras();
    boolean that_present_extras = true && that.isSetExtras();
    if (this_present_extras || that_present_extras) {
      if (!(this_present_extras && that_present_extras))
        return false;
      // Each pair of Value entries is compared through Value.equals via the map's equality.
      if (!this.extras.equals(that.extras))
        return false;
    }

    boolean this_present_email = true && this.isSetEmail();
    boolean that_present_email = true && that.isSetEmail();
    if (this_present_email || that_present_email) {
      if (!(this_present_email && that_present_email))
        return false;
      if (!this.email.equals(that.email))
        return false;
    }

    boolean this_present_totalDistance = true && this.isSetTotalDistance();
    boolean that_present_totalDistance = true && that.isSetTotalDistance();
    if (this_present_totalDistance || that_present_totalDistance) {
      if (!(this_present_totalDistance && that_present_totalDistance))
        return false;
      // Primitive values are compared only when both bits are set. Any value left behind by an
      // unset call never takes part.
      if (this.totalDistance != that.totalDistance)
        return false;
    }

    boolean this_present_journeyCount = true && this.isSetJourneyCount();
    boolean that_present_journeyCount = true && that.isSetJourneyCount();
    if (this_present_journeyCount || that_present_journeyCount) {
      if (!(this_present_journeyCount && that_present_journeyCount))
        return false;
      if (this.journeyCount != that.journeyCount)
        return false;
    }

    boolean this_present_scoredDistance = true && this.isSetScoredDistance();
    boolean that_present_scoredDistance = true && that.isSetScoredDistance();
    if (this_present_scoredDistance || that_present_scoredDistance) {
      if (!(this_present_scoredDistance && that_present_scoredDistance))
        return false;
      if (this.scoredDistance != that.scoredDistance)
        return false;
    }

    boolean this_present_scoredJourneyCount = true && this.isSetScoredJourneyCount();
    boolean that_present_scoredJourneyCount = true && that.isSetScoredJourneyCount();
    if (this_present_scoredJourneyCount || that_present_scoredJourneyCount) {
      if (!(this_present_scoredJourneyCount && that_present_scoredJourneyCount))
        return false;
      if (this.scoredJourneyCount != that.scoredJourneyCount)
        return false;
    }

    boolean this_present_firstJourneyDate = true && this.isSetFirstJourneyDate();
    boolean that_present_firstJourneyDate = true && that.isSetFirstJourneyDate();
    if (this_present_firstJourneyDate || that_present_firstJourneyDate) {
      if (!(this_present_firstJourneyDate && that_present_firstJourneyDate))
        return false;
      if (this.firstJourneyDate != that.firstJourneyDate)
        return false;
    }

    boolean this_present_averageDistance = true && this.isSetAverageDistance();
    boolean that_present_averageDistance = true && that.isSetAverageDistance();
    if (this_present_averageDistance || that_present_averageDistance) {
      if (!(this_present_averageDistance && that_present_averageDistance))
        return false;
      if (this.averageDistance != that.averageDistance)
        return false;
    }

    boolean this_present_averageDuration = true && this.isSetAverageDuration();
    boolean that_present_averageDuration = true && that.isSetAverageDuration();
    if (this_present_averageDuration || that_present_averageDuration) {
      if (!(this_present_averageDuration && that_present_averageDuration))
        return false;
      if (this.averageDuration != that.averageDuration)
        return false;
    }

    boolean this_present_ietfBcp47CommunicationLocale = true && this.isSetIetfBcp47CommunicationLocale();
    boolean that_present_ietfBcp47CommunicationLocale = true && that.isSetIetfBcp47CommunicationLocale();
    if (this_present_ietfBcp47CommunicationLocale || that_present_ietfBcp47CommunicationLocale) {
      if (!(this_present_ietfBcp47CommunicationLocale && that_present_ietfBcp47CommunicationLocale))
        return false;
      if (!this.ietfBcp47CommunicationLocale.equals(that.ietfBcp47CommunicationLocale))
        return false;
    }

    boolean this_present_registrationDate = true && this.isSetRegistrationDate();
    boolean that_present_registrationDate = true && that.isSetRegistrationDate();
    if (this_present_registrationDate || that_present_registrationDate) {
      if (!(this_present_registrationDate && that_present_registrationDate))
        return false;
      if (this.registrationDate != that.registrationDate)
        return false;
    }

    boolean this_present_lockedOut = true && this.isSetLockedOut();
    boolean that_present_lockedOut = true && that.isSetLockedOut();
    if (this_present_lockedOut || that_present_lockedOut) {
      if (!(this_present_lockedOut && that_present_lockedOut))
        return false;
      // Booleans are compared only when both flags are set, so an explicit false differs from an
      // unset flag even though both read as false.
      if (this.lockedOut != that.lockedOut)
        return false;
    }

    boolean this_present_enabled = true && this.isSetEnabled();
    boolean that_present_enabled = true && that.isSetEnabled();
    if (this_present_enabled || that_present_enabled) {
      if (!(this_present_enabled && that_present_enabled))
        return false;
      if (this.enabled != that.enabled)
        return false;
    }

    boolean this_present_roles = true && this.isSetRoles();
    boolean that_present_roles = true && that.isSetRoles();
    if (this_present_roles || that_present_roles) {
      if (!(this_present_roles && that_present_roles))
        return false;
      // List equality is order-sensitive, so the same roles listed in a different order make two
      // users unequal.
      if (!this.roles.equals(that.roles))
        return false;
    }

    return true;
  }

  /**
   * Builds a list of presence flags and values in field order and hashes it. Equal structs under
   * isEqualTo have the same set fields and equal values, so they produce matching lists for every
   * field compared with equals.
   */
  @Override
  public int hashCode() {
    List<Object> list = new ArrayList<Object>();

    boolean present_userId = true && (isSetUserId());
    // The presence flag is always added, even when the value is not, so a field set on one struct
    // and unset on another changes the list and usually the hash.
    list.add(present_userId);
    if (present_userId)
      list.add(userId);

    boolean present_username = true && (isSetUsername());
    list.add(present_username);
    if (present_username)
      list.add(username);

    boolean present_apiConfiguration = true && (isSetApiConfiguration());
    list.add(present_apiConfiguration);
    if (present_apiConfiguration)
      list.add(apiConfiguration);

    boolean present_configParameters = true && (isSetConfigParameters());
    list.add(present_configParameters);
    if (present_configParameters)
      list.add(configParameters);

    boolean present_extras = true && (isSetExtras());
    list.add(present_extras);
    if (present_extras)
      list.add(extras);

    boolean present_email = true && (isSetEmail());
    list.add(present_email);
    if (present_email)
      list.add(email);

    boolean present_totalDistance = true && (isSetTotalDistance());
    list.add(present_totalDistance);
    // The double is boxed before it is added, so its hash comes from Double.hashCode of the stored
    // value.
    if (present_totalDistance)
      list.add(totalDistance);

    boolean present_journeyCount = true && (isSetJourneyCount());
    list.add(present_journeyCount);
    if (present_journeyCount)
      list.add(journeyCount);

    boolean present_scoredDistance = true && (isSetScoredDistance());
    list.add(present_scoredDistance);
    if (present_scoredDistance)
      list.add(scoredDistance);

    boolean present_scoredJourneyCount = true && (isSetScoredJourneyCount());
    list.add(present_scoredJourneyCount);
    if (present_scoredJourneyCount)
      list.add(scoredJourneyCount);

    boolean present_firstJourneyDate = true && (isSetFirstJourneyDate());
    list.add(present_firstJourneyDate);
    if (present_firstJourneyDate)
      list.add(firstJourneyDate);

    boolean present_averageDistance = true && (isSetAverageDistance());
    list.add(present_averageDistance);
    if (present_averageDistance)
      list.add(averageDistance);

    boolean present_averageDuration = true && (isSetAverageDuration());
    list.add(present_averageDuration);
    if (present_averageDuration)
      list.add(averageDuration);

    boolean present_ietfBcp47CommunicationLocale = true && (isSetIetfBcp47CommunicationLocale());
    list.add(present_ietfBcp47CommunicationLocale);
    if (present_ietfBcp47CommunicationLocale)
      list.add(ietfBcp47CommunicationLocale);

    boolean present_registrationDate = true && (isSetRegistrationDate());
    list.add(present_registrationDate);
    if (present_registrationDate)
      list.add(registrationDate);

    boolean present_lockedOut = true && (isSetLockedOut());
    list.add(present_lockedOut);
    if (present_lockedOut)
      list.add(lockedOut);

    boolean present_enabled = true && (isSetEnabled());
    list.add(present_enabled);
    if (present_enabled)
      list.add(enabled);

    boolean present_roles = true && (isSetRoles());
    list.add(present_roles);
    if (present_roles)
      list.add(roles);

    // List.hashCode folds the elements as 31 times the running value plus each element's hash,
    // starting from 1, so both the order of fields and their values affect the result.
    return list.hashCode();
  }

  /**
   * Orders users field by field in id order, stopping at the first difference. For each field,
   * presence is compared first and then the values when both sides are set.
   */
  @Override
  public int compareTo(User other) {
    // Only differs for subclasses; instances of different classes are ordered by class name before
    // any field is looked at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts false before true, so a user without a userId sorts before one that
    // has it. Example: this unset and other set gives -1 straight away.
    lastComparison = Boolean.valueOf(isSetUserId()).compareTo(other.isSetUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUserId()) {
      // Compared only once both sides are known to be set, so neither string is null here. Strings
      // order lexicographically through TBaseHelper.
      lastComparison = TBaseHelper.compareTo(this.userId, other.userId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUsername()).compareTo(other.isSetUsername());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUsername()) {
      lastComparison = TBaseHelper.compareTo(this.username, other.username);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetApiConfiguration()).compareTo(other.isSetApiConfiguration());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetApiConfiguration()) {
      // The nested configuration is ordered by TBaseHelper, which relies on ApiConfiguration being
      // comparable.
      lastComparison = TBaseHelper.compareTo(this.apiConfiguration, other.apiConfiguration);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetConfigParameters()).compareTo(other.isSetConfigParameters());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetConfigParameters()) {
      // Map ordering is delegated to TBaseHelper's map comparison, so the result depends on that
      // helper rather than on HashMap iteration order seen elsewhere.
      lastComparison = TBaseHelper.compareTo(this.configParameters, other.configParameters);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExtras()).compareTo(other.isSetExtras());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExtras()) {
      lastComparison = TBaseHelper.compareTo(this.extras, other.extras);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEmail()).compareTo(other.isSetEmail());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEmail()) {
      lastComparison = TBaseHelper.compareTo(this.email, other.email);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTotalDistance()).compareTo(other.isSetTotalDistance());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTotalDistance()) {
      // Distances compare numerically through TBaseHelper's double overload. Because presence was
      // checked first, an unset distance never compares by its stored value.
      lastComparison = TBaseHelper.compareTo(this.totalDistance, other.totalDistance);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetJourneyCount()).compareTo(other.isSetJourneyCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetJourneyCount()) {
      lastComparison = TBaseHelper.compareTo(this.journeyCount, other.journeyCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetScoredDistance()).compareTo(other.isSetScoredDistance());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetScoredDistance()) {
      lastComparison = TBaseHelper.compareTo(this.scoredDistance, other.scoredDistance);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetScoredJourneyCount()).compareTo(other.isSetScoredJourneyCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetScoredJourneyCount()) {
      lastComparison = TBaseHelper.compareTo(this.scoredJourneyCount, other.scoredJourneyCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFirstJourneyDate()).compareTo(other.isSetFirstJourneyDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFirstJourneyDate()) {
      lastComparison = TBaseHelper.compareTo(this.firstJourneyDate, other.firstJourneyDate);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAverageDistance()).compareTo(other.isSetAverageDistance());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAverageDistance()) {
      lastComparison = TBaseHelper.compareTo(this.averageDistance, other.averageDistance);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAverageDuration()).compareTo(other.isSetAverageDuration());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAverageDuration()) {
      lastComparison = TBaseHelper.compareTo(this.averageDuration, other.averageDuration);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIetfBcp47CommunicationLocale()).compareTo(other.isSetIetfBcp47CommunicationLocale());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIetfBcp47CommunicationLocale()) {
      lastComparison = TBaseHelper.compareTo(this.ietfBcp47CommunicationLocale, other.ietfBcp47CommunicationLocale);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRegistrationDate()).compareTo(other.isSetRegistrationDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRegistrationDate()) {
      lastComparison = TBaseHelper.compareTo(this.registrationDate, other.registrationDate);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLockedOut()).compareTo(other.isSetLockedOut());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLockedOut()) {
      lastComparison = TBaseHelper.compareTo(this.lockedOut, other.lockedOut);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEnabled()).compareTo(other.isSetEnabled());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEnabled()) {
      lastComparison = TBaseHelper.compareTo(this.enabled, other.enabled);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRoles()).compareTo(other.isSetRoles());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRoles()) {
      // Role lists are compared through TBaseHelper's list comparison, element by element using
      // the UserRole enum ordering.
      lastComparison = TBaseHelper.compareTo(this.roles, other.roles);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for an unknown id, passing through findByThriftId unchanged.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Picks the decoder from the protocol's scheme class. A plain TCompactProtocol reports the
   * standard scheme, which validates after reading, while a TTupleProtocol gets the positional
   * decoder. A new scheme instance is created on each call.
   */
  public void read(TProtocol iprot) throws TException {
    SCHEME_FACTORY_MAP.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Same dispatch for output. The standard encoder validates first and throws before writing if a
   * required field is null.
   */
  public void write(TProtocol oprot) throws TException {
    SCHEME_FACTORY_MAP.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Prints the five required fields every time, with the text null when absent. Optional fields
   * are printed only when set, so an unset distance is left out rather than shown as 0.0.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("User(");
    boolean first = true;

    sb.append("userId:");
    if (this.userId == null) {
      sb.append("null");
    } else {
      sb.append(this.userId);
    }
    // After the first required field the separator flag is always false, so every later field is
    // preceded by a comma.
    first = false;
    if (!first) sb.append(", ");
    sb.append("username:");
    if (this.username == null) {
      sb.append("null");
    } else {
      sb.append(this.username);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("apiConfiguration:");
    if (this.apiConfiguration == null) {
      sb.append("null");
    } else {
      sb.append(this.apiConfiguration);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("configParameters:");
    if (this.configParameters == null) {
      sb.append("null");
    } else {
      sb.append(this.configParameters);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("extras:");
    if (this.extras == null) {
      sb.append("null");
    } else {
      sb.append(this.extras);
    }
    first = false;
    // Optional fields appear only when their presence test passes. Example: with only email set
    // among the optionals, the text ends in extras:..., email:x).
    if (isSetEmail()) {
      if (!first) sb.append(", ");
      sb.append("email:");
      if (this.email == null) {
        sb.append("null");
      } else {
        sb.append(this.email);
      }
      first = false;
    }
    if (isSetTotalDistance()) {
      if (!first) sb.append(", ");
      sb.append("totalDistance:");
      sb.append(this.totalDistance);
      first = false;
    }
    if (isSetJourneyCount()) {
      if (!first) sb.append(", ");
      sb.append("journeyCount:");
      sb.append(this.journeyCount);
      first = false;
    }
    if (isSetScoredDistance()) {
      if (!first) sb.append(", ");
      sb.append("scoredDistance:");
      sb.append(this.scoredDistance);
      first = false;
    }
    if (isSetScoredJourneyCount()) {
      if (!first) sb.append(", ");
      sb.append("scoredJourneyCount:");
      sb.append(this.scoredJourneyCount);
      first = false;
    }
    if (isSetFirstJourneyDate()) {
      if (!first) sb.append(", ");
      sb.append("firstJourneyDate:");
      sb.append(this.firstJourneyDate);
      first = false;
    }
    if (isSetAverageDistance()) {
      if (!first) sb.append(", ");
      sb.append("averageDistance:");
      sb.append(this.averageDistance);
      first = false;
    }
    if (isSetAverageDuration()) {
      if (!first) sb.append(", ");
      sb.append("averageDuration:");
      sb.append(this.averageDuration);
      first = false;
    }
    if (isSetIetfBcp47CommunicationLocale()) {
      if (!first) sb.append(", ");
      sb.append("ietfBcp47CommunicationLocale:");
      if (this.ietfBcp47CommunicationLocale == null) {
        sb.append("null");
      } else {
        sb.append(this.ietfBcp47CommunicationLocale);
      }
      first = false;
    }
    if (isSetRegistrationDate()) {
      if (!first) sb.append(", ");
      sb.append("registrationDate:");
      sb.append(this.registrationDate);
      first = false;
    }
    if (isSetLockedOut()) {
      if (!first) sb.append(", ");
      sb.append("lockedOut:");
      sb.append(this.lockedOut);
      first = false;
    }
    if (isSetEnabled()) {
      if (!first) sb.append(", ");
      sb.append("enabled:");
      sb.append(this.enabled);
      first = false;
    }
    if (isSetRoles()) {
      if (!first) sb.append(", ");
      sb.append("roles:");
      if (this.roles == null) {
        sb.append("null");
      } else {
        sb.append(this.roles);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the five required fields and then the nested configuration. Optional fields are
   * never examined, and the message includes the whole struct's text for diagnosis.
   */
  public void validate() throws TException {
    // check for required fields
    if (userId == null) {
      throw new TProtocolException("Required field 'userId' was not present! Struct: " + toString());
    }
    if (username == null) {
      throw new TProtocolException("Required field 'username' was not present! Struct: " + toString());
    }
    if (apiConfiguration == null) {
      throw new TProtocolException("Required field 'apiConfiguration' was not present! Struct: " + toString());
    }
    if (configParameters == null) {
      throw new TProtocolException("Required field 'configParameters' was not present! Struct: " + toString());
    }
    if (extras == null) {
      throw new TProtocolException("Required field 'extras' was not present! Struct: " + toString());
    }
    // check for sub-struct validity
    if (apiConfiguration != null) {
      // The null check above means this line only runs for a present configuration, and any
      // failure in the nested validate passes straight up to the caller.
      apiConfiguration.validate();
    }
  }

  /**
   * Java serialization writes the struct as compact-protocol bytes straight into the object
   * stream. Any Thrift failure, such as a missing required field, surfaces as an IOException
   * wrapping the TException.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Deserialization reads the compact form back through the standard scheme, so a stream missing a
   * required field ends in validate throwing, rethrown as an IOException.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // reset the isset flags before reading the serialized fields
      __isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Each getScheme call returns a fresh encoder; the encoder keeps no state of its own, so nothing
   * carries over between calls.
   */
  private static class StandardSchemeFactory implements SchemeFactory {
    public StandardScheme getScheme() {
      return new StandardSchemeImpl();
    }
  }

  /**
   * Field-tagged encoder. It tolerates missing, reordered and unknown fields on read and writes
   * only what is present.
   */
  private static class StandardSchemeImpl extends StandardScheme<User> {

    public void read(TProtocol iprot, User struct) throws TException {
      TField schemeField;
      // Fields arrive in any order until a STOP marker. Each is dispatched by id, and a value
      // whose type tag does not match the expected type is skipped instead of being misread.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP ends the struct; without this check the loop would keep reading past the struct's
        // end.
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // USER_ID
            if (schemeField.type == TType.STRING) {
              struct.userId = iprot.readString();
              // Has no effect for a string, since presence follows from the non-null value just
              // assigned; it is kept for symmetry with the primitive fields.
              struct.setUserIdIsSet(true);
            } else { 
              // A known id with an unexpected type is consumed and discarded, leaving the field as
              // it was before the read.
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // USERNAME
            if (schemeField.type == TType.STRING) {
              struct.username = iprot.readString();
              struct.setUsernameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // API_CONFIGURATION
            if (schemeField.type == TType.STRUCT) {
              // A new configuration object replaces any existing one, so reading into a reused
              // struct never merges nested data.
              struct.apiConfiguration = new ApiConfiguration();
              struct.apiConfiguration.read(iprot);
              struct.setApiConfigurationIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // CONFIG_PARAMETERS
            if (schemeField.type == TType.MAP) {
              {
                TMap _map0 = iprot.readMapBegin();
                // Twice the announced count avoids resizing while filling. Example: 5 entries give
                // a requested capacity of 10, which HashMap rounds to 16 buckets with a resize
                // threshold of 12.
                struct.configParameters = new HashMap<String,String>(2*_map0.size);
                String _key1;
                String _val2;
                for (int _i3 = 0; _i3 < _map0.size; ++_i3)
                {
                  _key1 = iprot.readString();
                  _val2 = iprot.readString();
                  // A key repeated in the input overwrites the earlier entry, so the map can end
                  // up smaller than the announced count.
                  struct.configParameters.put(_key1, _val2);
                }
                iprot.readMapEnd();
              }
              struct.setConfigParametersIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // EXTRAS
            if (schemeField.type == TType.MAP) {
              {
                TMap _map4 = iprot.readMapBegin();
                struct.extras = new HashMap<String,Value>(2*_map4.size);
                String _key5;
                Value _val6;
                for (int _i7 = 0; _i7 < _map4.size; ++_i7)
                {
                  _key5 = iprot.readString();
                  _val6 = new Value();
                  // Each map value is a nested struct that decodes itself from the same protocol,
                  // consuming exactly its own bytes before the next key.
                  _val6.read(iprot);
                  struct.extras.put(_key5, _val6);
                }
                iprot.readMapEnd();
              }
              struct.setExtrasIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // EMAIL
            if (schemeField.type == TType.STRING) {
              struct.email = iprot.readString();
              struct.setEmailIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // TOTAL_DISTANCE
            if (schemeField.type == TType.DOUBLE) {
              // Reading the value and then setting the bit makes a received 0.0 distinct from an
              // absent distance.
              struct.totalDistance = iprot.readDouble();
              struct.setTotalDistanceIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // JOURNEY_COUNT
            if (schemeField.type == TType.I32) {
              struct.journeyCount = iprot.readI32();
              struct.setJourneyCountIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // SCORED_DISTANCE
            if (schemeField.type == TType.DOUBLE) {
              struct.scoredDistance = iprot.readDouble();
              struct.setScoredDistanceIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // SCORED_JOURNEY_COUNT
            if (schemeField.type == TType.I32) {
              struct.scoredJourneyCount = iprot.readI32();
              struct.setScoredJourneyCountIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // FIRST_JOURNEY_DATE
            if (schemeField.type == TType.I64) {
              struct.firstJourneyDate = iprot.readI64();
              struct.setFirstJourneyDateIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // AVERAGE_DISTANCE
            if (schemeField.type == TType.DOUBLE) {
              struct.averageDistance = iprot.readDouble();
              struct.setAverageDistanceIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13: // AVERAGE_DURATION
            if (schemeField.type == TType.DOUBLE) {
              struct.averageDuration = iprot.readDouble();
              struct.setAverageDurationIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 14: // IETF_BCP47_COMMUNICATION_LOCALE
            if (schemeField.type == TType.STRING) {
              struct.ietfBcp47CommunicationLocale = iprot.readString();
              struct.setIetfBcp47CommunicationLocaleIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 15: // REGISTRATION_DATE
            if (schemeField.type == TType.I64) {
              struct.registrationDate = iprot.readI64();
              struct.setRegistrationDateIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 16: // LOCKED_OUT
            if (schemeField.type == TType.BOOL) {
              // A false received on the wire still sets the bit, so it differs from a lockedOut
              // flag that was never sent.
              struct.lockedOut = iprot.readBool();
              struct.setLockedOutIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 17: // ENABLED
            if (schemeField.type == TType.BOOL) {
              struct.enabled = iprot.readBool();
              struct.setEnabledIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 18: // ROLES
            if (schemeField.type == TType.LIST) {
              {
                TList _list8 = iprot.readListBegin();
                struct.roles = new ArrayList<UserRole>(_list8.size);
                UserRole _elem9;
                for (int _i10 = 0; _i10 < _list8.size; ++_i10)
                {
                  // Each role arrives as its i32 value and is turned back into a constant by
                  // UserRole.findByValue before being added in wire order.
                  _elem9 = UserRole.findByValue(iprot.readI32());
                  struct.roles.add(_elem9);
                }
                iprot.readListEnd();
              }
              struct.setRolesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Ids this struct does not know are skipped whole, so data written with extra fields
            // can still be read.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Each field is closed before the next readFieldBegin, as the protocol requires, including
        // fields that were skipped.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Validation runs only after the whole struct is consumed, so the input is fully read even
      // when a required field turns out to be missing.
      struct.validate();
    }

    public void write(TProtocol oprot, User struct) throws TException {
      // Validation comes before writeStructBegin, so a struct missing a required field fails
      // without emitting a partial record.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // The null checks here always pass after validate. Required fields are therefore always
      // written, in id order 1 to 5.
      if (struct.userId != null) {
        oprot.writeFieldBegin(USER_ID_FIELD_DESC);
        oprot.writeString(struct.userId);
        oprot.writeFieldEnd();
      }
      if (struct.username != null) {
        oprot.writeFieldBegin(USERNAME_FIELD_DESC);
        oprot.writeString(struct.username);
        oprot.writeFieldEnd();
      }
      if (struct.apiConfiguration != null) {
        oprot.writeFieldBegin(API_CONFIGURATION_FIELD_DESC);
        struct.apiConfiguration.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.configParameters != null) {
        oprot.writeFieldBegin(CONFIG_PARAMETERS_FIELD_DESC);
        {
          // The map header carries both element types and the entry count, which the reader needs
          // to decode a map of known size.
          oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, struct.configParameters.size()));
          for (Map.Entry<String, String> _iter11 : struct.configParameters.entrySet())
          {
            oprot.writeString(_iter11.getKey());
            oprot.writeString(_iter11.getValue());
          }
          oprot.writeMapEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.extras != null) {
        oprot.writeFieldBegin(EXTRAS_FIELD_DESC);
        {
          oprot.writeMapBegin(new TMap(TType.STRING, TType.STRUCT, struct.extras.size()));
          for (Map.Entry<String, Value> _iter12 : struct.extras.entrySet())
          {
            oprot.writeString(_iter12.getKey());
            // Each Value writes its own nested struct right after its key, matching the read loop
            // that constructs and reads a Value per entry.
            _iter12.getValue().write(oprot);
          }
          oprot.writeMapEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.email != null) {
        // For optional references the null test and the isset test agree, so a non-null email is
        // always written.
        if (struct.isSetEmail()) {
          oprot.writeFieldBegin(EMAIL_FIELD_DESC);
          oprot.writeString(struct.email);
          oprot.writeFieldEnd();
        }
      }
      // Primitive optionals are written only when their bit is set. An unset distance is left off
      // the wire, so the reader keeps its own default.
      if (struct.isSetTotalDistance()) {
        oprot.writeFieldBegin(TOTAL_DISTANCE_FIELD_DESC);
        oprot.writeDouble(struct.totalDistance);
        oprot.writeFieldEnd();
      }
      if (struct.isSetJourneyCount()) {
        oprot.writeFieldBegin(JOURNEY_COUNT_FIELD_DESC);
        oprot.writeI32(struct.journeyCount);
        oprot.writeFieldEnd();
      }
      if (struct.isSetScoredDistance()) {
        oprot.writeFieldBegin(SCORED_DISTANCE_FIELD_DESC);
        oprot.writeDouble(struct.scoredDistance);
        oprot.writeFieldEnd();
      }
      if (struct.isSetScoredJourneyCount()) {
        oprot.writeFieldBegin(SCORED_JOURNEY_COUNT_FIELD_DESC);
        oprot.writeI32(struct.scoredJourneyCount);
        oprot.writeFieldEnd();
      }
      if (struct.isSetFirstJourneyDate()) {
        oprot.writeFieldBegin(FIRST_JOURNEY_DATE_FIELD_DESC);
        oprot.writeI64(struct.firstJourneyDate);
        oprot.writeFieldEnd();
      }
      if (struct.isSetAverageDistance()) {
        oprot.writeFieldBegin(AVERAGE_DISTANCE_FIELD_DESC);
        oprot.writeDouble(struct.averageDistance);
        oprot.writeFieldEnd();
      }
      if (struct.isSetAverageDuration()) {
        oprot.writeFieldBegin(AVERAGE_DURATION_FIELD_DESC);
        oprot.writeDouble(struct.averageDuration);
        oprot.writeFieldEnd();
      }
      if (struct.ietfBcp47CommunicationLocale != null) {
        if (struct.isSetIetfBcp47CommunicationLocale()) {
          oprot.writeFieldBegin(IETF_BCP47_COMMUNICATION_LOCALE_FIELD_DESC);
          oprot.writeString(struct.ietfBcp47CommunicationLocale);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetRegistrationDate()) {
        oprot.writeFieldBegin(REGISTRATION_DATE_FIELD_DESC);
        oprot.writeI64(struct.registrationDate);
        oprot.writeFieldEnd();
      }
      if (struct.isSetLockedOut()) {
        oprot.writeFieldBegin(LOCKED_OUT_FIELD_DESC);
        oprot.writeBool(struct.lockedOut);
        oprot.writeFieldEnd();
      }
      if (struct.isSetEnabled()) {
        oprot.writeFieldBegin(ENABLED_FIELD_DESC);
        oprot.writeBool(struct.enabled);
        oprot.writeFieldEnd();
      }
      if (struct.roles != null) {
        if (struct.isSetRoles()) {
          oprot.writeFieldBegin(ROLES_FIELD_DESC);
          {
            // The list header declares i32 elements, and each role is written as its numeric
            // value, matching the enum handling on read.
            oprot.writeListBegin(new TList(TType.I32, struct.roles.size()));
            for (UserRole _iter13 : struct.roles)
            {
              oprot.writeI32(_iter13.getValue());
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker is what ends the reader's loop; leaving it out would make a reader consume
      // the bytes that follow.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Supplies the positional encoder used when the protocol reports the tuple scheme.
   */
  private static class TupleSchemeFactory implements SchemeFactory {
    public TupleScheme getScheme() {
      return new TupleSchemeImpl();
    }
  }

  /**
   * Positional encoder with no field ids or type tags. Writer and reader must agree on the exact
   * field order and on the thirteen-entry presence mask, and neither side calls validate.
   */
  private static class TupleSchemeImpl extends TupleScheme<User> {

    @Override
    public void write(TProtocol prot, User struct) throws TException {
      // The cast assumes the protocol is a TTupleProtocol; that class provides the bit-set methods
      // used below.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Required fields are written unconditionally in fixed order, so all five must be non-null
      // here, because there is no validate call on this path.
      oprot.writeString(struct.userId);
      oprot.writeString(struct.username);
      struct.apiConfiguration.write(oprot);
      {
        // A bare count replaces the map header, since both sides already know the key and value
        // types.
        oprot.writeI32(struct.configParameters.size());
        for (Map.Entry<String, String> _iter14 : struct.configParameters.entrySet())
        {
          oprot.writeString(_iter14.getKey());
          oprot.writeString(_iter14.getValue());
        }
      }
      {
        oprot.writeI32(struct.extras.size());
        for (Map.Entry<String, Value> _iter15 : struct.extras.entrySet())
        {
          oprot.writeString(_iter15.getKey());
          _iter15.getValue().write(oprot);
        }
      }
      // One presence bit per optional field, in the same order as the optionals array. Example:
      // with only email and roles set, bits 0 and 12 are on.
      BitSet optionals = new BitSet();
      if (struct.isSetEmail()) {
        optionals.set(0);
      }
      if (struct.isSetTotalDistance()) {
        optionals.set(1);
      }
      if (struct.isSetJourneyCount()) {
        optionals.set(2);
      }
      if (struct.isSetScoredDistance()) {
        optionals.set(3);
      }
      if (struct.isSetScoredJourneyCount()) {
        optionals.set(4);
      }
      if (struct.isSetFirstJourneyDate()) {
        optionals.set(5);
      }
      if (struct.isSetAverageDistance()) {
        optionals.set(6);
      }
      if (struct.isSetAverageDuration()) {
        optionals.set(7);
      }
      if (struct.isSetIetfBcp47CommunicationLocale()) {
        optionals.set(8);
      }
      if (struct.isSetRegistrationDate()) {
        optionals.set(9);
      }
      if (struct.isSetLockedOut()) {
        optionals.set(10);
      }
      if (struct.isSetEnabled()) {
        optionals.set(11);
      }
      if (struct.isSetRoles()) {
        optionals.set(12);
      }
      // The thirteen flags are packed into two bytes, because thirteen divided by eight rounds up
      // to two.
      oprot.writeBitSet(optionals, 13);
      // Optional values follow in bit order, and only for set bits, so the reader can match each
      // value to its flag without ids.
      if (struct.isSetEmail()) {
        oprot.writeString(struct.email);
      }
      if (struct.isSetTotalDistance()) {
        oprot.writeDouble(struct.totalDistance);
      }
      if (struct.isSetJourneyCount()) {
        oprot.writeI32(struct.journeyCount);
      }
      if (struct.isSetScoredDistance()) {
        oprot.writeDouble(struct.scoredDistance);
      }
      if (struct.isSetScoredJourneyCount()) {
        oprot.writeI32(struct.scoredJourneyCount);
      }
      if (struct.isSetFirstJourneyDate()) {
        oprot.writeI64(struct.firstJourneyDate);
      }
      if (struct.isSetAverageDistance()) {
        oprot.writeDouble(struct.averageDistance);
      }
      if (struct.isSetAverageDuration()) {
        oprot.writeDouble(struct.averageDuration);
      }
      if (struct.isSetIetfBcp47CommunicationLocale()) {
        oprot.writeString(struct.ietfBcp47CommunicationLocale);
      }
      if (struct.isSetRegistrationDate()) {
        oprot.writeI64(struct.registrationDate);
      }
      if (struct.isSetLockedOut()) {
        oprot.writeBool(struct.lockedOut);
      }
      if (struct.isSetEnabled()) {
        oprot.writeBool(struct.enabled);
      }
      if (struct.isSetRoles()) {
        {
          // Roles are written as a count followed by one i32 per role. No element type is sent,
          // since both sides agree it is i32.
          oprot.writeI32(struct.roles.size());
          for (UserRole _iter16 : struct.roles)
          {
            oprot.writeI32(_iter16.getValue());
          }
        }
      }
    }

    @Override
    public void read(TProtocol prot, User struct) throws TException {
      // Reads in exactly the order the tuple writer used. Any change to one side's order must be
      // made to the other side too.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Required fields are assumed present, because nothing on the wire says otherwise. They are
      // read before the presence mask, matching the writer.
      struct.userId = iprot.readString();
      struct.setUserIdIsSet(true);
      struct.username = iprot.readString();
      struct.setUsernameIsSet(true);
      struct.apiConfiguration = new ApiConfiguration();
      struct.apiConfiguration.read(iprot);
      struct.setApiConfigurationIsSet(true);
      {
        // The TMap is built only to hold the size read as an i32; no map header is read on this
        // path.
        TMap _map17 = new TMap(TType.STRING, TType.STRING, iprot.readI32());
        struct.configParameters = new HashMap<String,String>(2*_map17.size);
        String _key18;
        String _val19;
        for (int _i20 = 0; _i20 < _map17.size; ++_i20)
        {
          _key18 = iprot.readString();
          _val19 = iprot.readString();
          struct.configParameters.put(_key18, _val19);
        }
      }
      struct.setConfigParametersIsSet(true);
      {
        TMap _map21 = new TMap(TType.STRING, TType.STRUCT, iprot.readI32());
        // Extras are rebuilt with a fresh Value per entry, decoded positionally from the same
        // tuple protocol.
        struct.extras = new HashMap<String,Value>(2*_map21.size);
        String _key22;
        Value _val23;
        for (int _i24 = 0; _i24 < _map21.size; ++_i24)
        {
          _key22 = iprot.readString();
          _val23 = new Value();
          _val23.read(iprot);
          struct.extras.put(_key22, _val23);
        }
      }
      struct.setExtrasIsSet(true);
      // Thirteen must match the width the writer used, or the optional values after the mask would
      // be read out of step.
      BitSet incoming = iprot.readBitSet(13);
      // Each set bit means one value follows, read in the same order the writer emitted them.
      // Clear bits leave the field unset and unread.
      if (incoming.get(0)) {
        struct.email = iprot.readString();
        struct.setEmailIsSet(true);
      }
      if (incoming.get(1)) {
        struct.totalDistance = iprot.readDouble();
        struct.setTotalDistanceIsSet(true);
      }
      if (incoming.get(2)) {
        struct.journeyCount = iprot.readI32();
        struct.setJourneyCountIsSet(true);
      }
      if (incoming.get(3)) {
        struct.scoredDistance = iprot.readDouble();
        struct.setScoredDistanceIsSet(true);
      }
      if (incoming.get(4)) {
        struct.scoredJourneyCount = iprot.readI32();
        struct.setScoredJourneyCountIsSet(true);
      }
      if (incoming.get(5)) {
        struct.firstJourneyDate = iprot.readI64();
        struct.setFirstJourneyDateIsSet(true);
      }
      if (incoming.get(6)) {
        struct.averageDistance = iprot.readDouble();
        struct.setAverageDistanceIsSet(true);
      }
      if (incoming.get(7)) {
        struct.averageDuration = iprot.readDouble();
        struct.setAverageDurationIsSet(true);
      }
      if (incoming.get(8)) {
        struct.ietfBcp47CommunicationLocale = iprot.readString();
        struct.setIetfBcp47CommunicationLocaleIsSet(true);
      }
      if (incoming.get(9)) {
        struct.registrationDate = iprot.readI64();
        struct.setRegistrationDateIsSet(true);
      }
      if (incoming.get(10)) {
        struct.lockedOut = iprot.readBool();
        struct.setLockedOutIsSet(true);
      }
      if (incoming.get(11)) {
        struct.enabled = iprot.readBool();
        struct.setEnabledIsSet(true);
      }
      if (incoming.get(12)) {
        {
          // The role count is read as a bare i32 and each element is converted with
          // UserRole.findByValue, mirroring the standard reader.
          TList _list25 = new TList(TType.I32, iprot.readI32());
          struct.roles = new ArrayList<UserRole>(_list25.size);
          UserRole _elem26;
          for (int _i27 = 0; _i27 < _list25.size; ++_i27)
          {
            _elem26 = UserRole.findByValue(iprot.readI32());
            struct.roles.add(_elem26);
          }
        }
        // Roles are marked present only when bit 12 was set. Without it the field keeps whatever
        // value the struct already had.
        struct.setRolesIsSet(true);
      }
    }
  }

}
