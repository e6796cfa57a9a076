/*
 * Carries one service configuration record, made of three required flags, a required distance
 * unit, two required strings and thirty-one optional settings, and moves it to and from Thrift
 * protocols. read and write look up the protocol's scheme class in the schemes map and hand the
 * object to either the field-tagged standard scheme or the positional tuple scheme; Java
 * serialization goes through the same read and write using the compact protocol. Presence is
 * tracked two ways: the six boolean fields keep bits in __isset_bitfield, while each reference
 * field counts as set exactly when it is non-null. equals, hashCode, compareTo, toString, validate
 * and both schemes consult those presence tests, so clearing a field with its set...IsSet(false)
 * method removes it from all of them together. The standard scheme validates before writing and
 * after reading, while the tuple scheme does neither and expects both ends to share the exact
 * field list and order.
 */
package com.drarorio.api.v3.definition.services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * The fields are public and can be assigned directly, but for the six boolean fields a direct
 * assignment does not touch __isset_bitfield. A caller who writes pushEnabled = true must also
 * call setPushEnabledIsSet(true), or the value is treated as absent by equals, hashCode,
 * compareTo, toString and both write paths. For reference fields, assigning a non-null value is
 * enough to make the field count as set.
 */
public class ServiceConfiguration extends com.drarorio.api.v3.definition.ReflectiveStruct<ServiceConfiguration, ServiceConfiguration._Fields> implements org.apache.thrift.TBase<ServiceConfiguration, ServiceConfiguration._Fields>, java.io.Serializable, Cloneable, Comparable<ServiceConfiguration> {
  /**
   * Copy construction is left entirely to copyFrom from the ReflectiveStruct base class, so what
   * the copy contains is decided by that method and not here. That includes whether nested feature
   * structs are shared with the source or duplicated, and whether the presence bits of the boolean
   * fields come across. Change that method, not this constructor, if copy behaviour must differ.
   */
  public ServiceConfiguration(ServiceConfiguration other) { copyFrom(other); }

  /**
   * Struct header that the standard scheme passes to writeStructBegin before any field; the tuple
   * scheme writes no header and never uses it.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ServiceConfiguration");

  /**
   * Each descriptor pairs a wire name, a wire type and a numeric id, and the standard write emits
   * it just before the value. The standard read dispatches on the id and the type only, so the id
   * here must match both the case label in the read switch and the _Fields constant. For example,
   * id 1 is BOOL, so a field 1 that arrives with any other type is skipped rather than read.
   */
  private static final org.apache.thrift.protocol.TField AUTO_START_DEFAULT_FIELD_DESC = new org.apache.thrift.protocol.TField("autoStartDefault", org.apache.thrift.protocol.TType.BOOL, (short)1);
  private static final org.apache.thrift.protocol.TField AUTO_STOP_DEFAULT_FIELD_DESC = new org.apache.thrift.protocol.TField("autoStopDefault", org.apache.thrift.protocol.TType.BOOL, (short)2);
  private static final org.apache.thrift.protocol.TField WIFI_ONLY_DEFAULT_FIELD_DESC = new org.apache.thrift.protocol.TField("wifiOnlyDefault", org.apache.thrift.protocol.TType.BOOL, (short)3);
  /**
   * Declared as I32 rather than as an enum type: unitsDefault goes out as its getValue() integer
   * and comes back through DistanceUnits.findByValue, so the wire carries only the number.
   */
  private static final org.apache.thrift.protocol.TField UNITS_DEFAULT_FIELD_DESC = new org.apache.thrift.protocol.TField("unitsDefault", org.apache.thrift.protocol.TType.I32, (short)4);
  /**
   * Strings such as dateTimeFormat and scope travel as Thrift STRING; a null value cannot be
   * encoded, which is why the write paths test for null first.
   */
  private static final org.apache.thrift.protocol.TField DATE_TIME_FORMAT_FIELD_DESC = new org.apache.thrift.protocol.TField("dateTimeFormat", org.apache.thrift.protocol.TType.STRING, (short)5);
  private static final org.apache.thrift.protocol.TField SCOPE_FIELD_DESC = new org.apache.thrift.protocol.TField("scope", org.apache.thrift.protocol.TType.STRING, (short)6);
  private static final org.apache.thrift.protocol.TField ENTERPRISE_UPDATE_URL_FIELD_DESC = new org.apache.thrift.protocol.TField("enterpriseUpdateUrl", org.apache.thrift.protocol.TType.STRING, (short)7);
  private static final org.apache.thrift.protocol.TField PUSH_ENABLED_FIELD_DESC = new org.apache.thrift.protocol.TField("pushEnabled", org.apache.thrift.protocol.TType.BOOL, (short)8);
  /**
   * From id 9 on, most descriptors are STRUCT: the nested object writes its own header, fields and
   * stop marker between this descriptor's writeFieldBegin and writeFieldEnd.
   */
  private static final org.apache.thrift.protocol.TField SCORE_NAMES_FIELD_DESC = new org.apache.thrift.protocol.TField("scoreNames", org.apache.thrift.protocol.TType.STRUCT, (short)9);
  private static final org.apache.thrift.protocol.TField BATTERY_SAVING_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("batterySavingFeature", org.apache.thrift.protocol.TType.STRUCT, (short)10);
  private static final org.apache.thrift.protocol.TField BREAKDOWN_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("breakdownFeature", org.apache.thrift.protocol.TType.STRUCT, (short)11);
  private static final org.apache.thrift.protocol.TField EMERGENCY_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("emergencyFeature", org.apache.thrift.protocol.TType.STRUCT, (short)12);
  private static final org.apache.thrift.protocol.TField SOCIAL_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("socialFeature", org.apache.thrift.protocol.TType.STRUCT, (short)13);
  private static final org.apache.thrift.protocol.TField CONTACT_US_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("contactUsFeature", org.apache.thrift.protocol.TType.STRUCT, (short)14);
  private static final org.apache.thrift.protocol.TField MESSAGE_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("messageFeature", org.apache.thrift.protocol.TType.STRUCT, (short)15);
  private static final org.apache.thrift.protocol.TField TERMS_AND_CONDITIONS_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("termsAndConditionsFeature", org.apache.thrift.protocol.TType.STRUCT, (short)16);
  private static final org.apache.thrift.protocol.TField FAQ_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("faqFeature", org.apache.thrift.protocol.TType.STRUCT, (short)17);
  private static final org.apache.thrift.protocol.TField SCORE_HISTORY_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("scoreHistoryFeature", org.apache.thrift.protocol.TType.STRUCT, (short)18);
  private static final org.apache.thrift.protocol.TField DEVICE_INSTALLATION_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("deviceInstallationFeature", org.apache.thrift.protocol.TType.STRUCT, (short)19);
  private static final org.apache.thrift.protocol.TField MAP_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("mapFeature", org.apache.thrift.protocol.TType.STRUCT, (short)20);
  private static final org.apache.thrift.protocol.TField ANALYTICS_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("analyticsFeature", org.apache.thrift.protocol.TType.STRUCT, (short)21);
  private static final org.apache.thrift.protocol.TField IOS_AUTO_START_STOP_CONFIG_FIELD_DESC = new org.apache.thrift.protocol.TField("iosAutoStartStopConfig", org.apache.thrift.protocol.TType.STRUCT, (short)22);
  private static final org.apache.thrift.protocol.TField JOURNEY_LIST_CONFIG_FIELD_DESC = new org.apache.thrift.protocol.TField("journeyListConfig", org.apache.thrift.protocol.TType.STRUCT, (short)23);
  private static final org.apache.thrift.protocol.TField FAULTS_FIELD_DESC = new org.apache.thrift.protocol.TField("faults", org.apache.thrift.protocol.TType.STRUCT, (short)24);
  /**
   * keepScreenOnDefault sits among the struct fields at id 25, and like pushEnabled it is an
   * optional BOOL whose presence comes from a bit, not from a null test.
   */
  private static final org.apache.thrift.protocol.TField KEEP_SCREEN_ON_DEFAULT_FIELD_DESC = new org.apache.thrift.protocol.TField("keepScreenOnDefault", org.apache.thrift.protocol.TType.BOOL, (short)25);
  private static final org.apache.thrift.protocol.TField JOURNEY_CAPTURE_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("journeyCaptureFeature", org.apache.thrift.protocol.TType.STRUCT, (short)26);
  /**
   * The wire name keeps the capital P of the field name t2PDriverBehaviourConfig; the descriptor
   * name must equal the field name for the metadata and enum entries to line up.
   */
  private static final org.apache.thrift.protocol.TField T2_PDRIVER_BEHAVIOUR_CONFIG_FIELD_DESC = new org.apache.thrift.protocol.TField("t2PDriverBehaviourConfig", org.apache.thrift.protocol.TType.STRUCT, (short)27);
  private static final org.apache.thrift.protocol.TField JOURNEY_TAGGING_CONFIG_FIELD_DESC = new org.apache.thrift.protocol.TField("journeyTaggingConfig", org.apache.thrift.protocol.TType.STRUCT, (short)28);
  private static final org.apache.thrift.protocol.TField BLUETOOTH_DEVICE_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("bluetoothDeviceFeature", org.apache.thrift.protocol.TType.STRUCT, (short)29);
  private static final org.apache.thrift.protocol.TField HEARTBEAT_FEATURE_FIELD_DESC = new org.apache.thrift.protocol.TField("heartbeatFeature", org.apache.thrift.protocol.TType.STRUCT, (short)30);
  private static final org.apache.thrift.protocol.TField LOGGING_CONFIGURATION_FIELD_DESC = new org.apache.thrift.protocol.TField("loggingConfiguration", org.apache.thrift.protocol.TType.STRUCT, (short)31);
  private static final org.apache.thrift.protocol.TField APP_PREFERENCES_FIELD_DESC = new org.apache.thrift.protocol.TField("appPreferences", org.apache.thrift.protocol.TType.STRUCT, (short)32);
  private static final org.apache.thrift.protocol.TField CUSTOM_CONFIGURATION_FIELD_DESC = new org.apache.thrift.protocol.TField("customConfiguration", org.apache.thrift.protocol.TType.STRUCT, (short)33);
  private static final org.apache.thrift.protocol.TField PASSWORDLESS_CONFIG_FIELD_DESC = new org.apache.thrift.protocol.TField("passwordlessConfig", org.apache.thrift.protocol.TType.STRUCT, (short)34);
  /**
   * Ids 35 and 36 carry enum values as I32 in the same way as unitsDefault, through getValue on
   * write and findByValue on read.
   */
  private static final org.apache.thrift.protocol.TField JOURNEY_DATA_FORMAT_FIELD_DESC = new org.apache.thrift.protocol.TField("journeyDataFormat", org.apache.thrift.protocol.TType.I32, (short)35);
  private static final org.apache.thrift.protocol.TField SCOPE_DATA_CAPTURE_METHOD_FIELD_DESC = new org.apache.thrift.protocol.TField("scopeDataCaptureMethod", org.apache.thrift.protocol.TType.I32, (short)36);
  /**
   * Id 37 is the highest in use; a field added later needs a new unused id, a new descriptor, a
   * _Fields constant and matching branches in both schemes and in equals, hashCode, compareTo and
   * toString.
   */
  private static final org.apache.thrift.protocol.TField IOS_TRACKING_DIALOG_ENABLED_FIELD_DESC = new org.apache.thrift.protocol.TField("iosTrackingDialogEnabled", org.apache.thrift.protocol.TType.BOOL, (short)37);

  /**
   * Maps a scheme class to the factory that builds the matching reader and writer. read and write
   * look up protocol.getScheme() here; a protocol that reports any class other than the two
   * registered below gets null from get, and the chained getScheme() call then throws
   * NullPointerException.
   */
  private static final Map<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory> schemes = new HashMap<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory>();
  static {
    // Protocols that report StandardScheme, such as the binary and compact ones, are served by the
    // field-tagged scheme defined further down.
    schemes.put(StandardScheme.class, new ServiceConfigurationStandardSchemeFactory());
    // TTupleProtocol reports TupleScheme, so it is served by the positional scheme that writes
    // presence bits instead of field headers.
    schemes.put(TupleScheme.class, new ServiceConfigurationTupleSchemeFactory());
  }

  /**
   * Required but primitive, so false cannot be told apart from "never assigned"; bit 0 of
   * __isset_bitfield records whether a value was read or set. The standard read throws when this
   * bit is still clear, and validate does not look at it.
   */
  public boolean autoStartDefault; // required
  /**
   * Required flag tracked by bit 1 of __isset_bitfield; the same reasoning as autoStartDefault
   * applies.
   */
  public boolean autoStopDefault; // required
  /**
   * Required flag tracked by bit 2 of __isset_bitfield; the same reasoning as autoStartDefault
   * applies.
   */
  public boolean wifiOnlyDefault; // required
  /**
   * 
   * @see DistanceUnits
   */
  public DistanceUnits unitsDefault; // required
  /**
   * Required; null means missing, and validate throws for a null value before the standard scheme
   * writes anything.
   */
  public String dateTimeFormat; // required
  /**
   * Required like dateTimeFormat; null means missing and is rejected by validate.
   */
  public String scope; // required
  /**
   * Optional string; it counts as set when non-null and is written by the standard scheme under id
   * 7 only then.
   */
  public String enterpriseUpdateUrl; // optional
  /**
   * Optional primitive whose presence is bit 3 of __isset_bitfield. With the bit clear the value
   * is left out of the encoding even when it is true, so a reader sees the field as absent.
   */
  public boolean pushEnabled; // optional
  /**
   * Nested struct fields from here on are optional; a non-null value counts as set, and validate
   * calls its own validate when present.
   */
  public ScoreNames scoreNames; // optional
  public BatterySavingFeature batterySavingFeature; // optional
  public BreakdownFeature breakdownFeature; // optional
  public EmergencyFeature emergencyFeature; // optional
  public SocialFeature socialFeature; // optional
  public ContactUsFeature contactUsFeature; // optional
  /**
   * The field is named messageFeature but its type is MessagesFeature; equals compares it through
   * that type's equalsTo method rather than through equals.
   */
  public MessagesFeature messageFeature; // optional
  public TermsAndConditionsFeature termsAndConditionsFeature; // optional
  public FAQFeature faqFeature; // optional
  public ScoreHistoryFeature scoreHistoryFeature; // optional
  public DeviceInstallationFeature deviceInstallationFeature; // optional
  /**
   * equals compares this field with MapFeature.deepEquals, so its equality rule comes from that
   * method.
   */
  public MapFeature mapFeature; // optional
  public AnalyticsFeature analyticsFeature; // optional
  public IOSAutoStartStopConfig iosAutoStartStopConfig; // optional
  public JourneyListConfig journeyListConfig; // optional
  public Faults faults; // optional
  /**
   * Optional primitive tracked by bit 4 of __isset_bitfield; a direct assignment leaves that bit
   * as it was.
   */
  public boolean keepScreenOnDefault; // optional
  public JourneyCaptureFeature journeyCaptureFeature; // optional
  public T2PDriverBehaviourConfig t2PDriverBehaviourConfig; // optional
  public JourneyTaggingConfig journeyTaggingConfig; // optional
  public BluetoothDeviceFeature bluetoothDeviceFeature; // optional
  public HeartbeatFeature heartbeatFeature; // optional
  /**
   * equals compares this field with LoggingConfiguration.isEqualTo rather than equals.
   */
  public LoggingConfiguration loggingConfiguration; // optional
  public AppPreferences appPreferences; // optional
  public CustomConfiguration customConfiguration; // optional
  /**
   * equals compares this field with PasswordlessConfig.equalsTo rather than equals.
   */
  public PasswordlessConfig passwordlessConfig; // optional
  /**
   * 
   * @see JourneyDataFormat
   */
  public JourneyDataFormat journeyDataFormat; // optional
  /**
   * 
   * @see ScopeDataCaptureMethod
   */
  public ScopeDataCaptureMethod scopeDataCaptureMethod; // optional
  /**
   * Optional primitive tracked by bit 5 of __isset_bitfield, the highest bit position in use in
   * the byte.
   */
  public boolean iosTrackingDialogEnabled; // optional

  /** The set of fields this struct contains. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Each constant pairs the numeric id and wire name used by the matching TField descriptor; the
     * two lists must stay in step, since metaDataMap and byName are built from these constants.
     */
    AUTO_START_DEFAULT((short)1, "autoStartDefault"),
    AUTO_STOP_DEFAULT((short)2, "autoStopDefault"),
    WIFI_ONLY_DEFAULT((short)3, "wifiOnlyDefault"),
    /**
     * 
     * @see DistanceUnits
     */
    UNITS_DEFAULT((short)4, "unitsDefault"),
    DATE_TIME_FORMAT((short)5, "dateTimeFormat"),
    SCOPE((short)6, "scope"),
    ENTERPRISE_UPDATE_URL((short)7, "enterpriseUpdateUrl"),
    PUSH_ENABLED((short)8, "pushEnabled"),
    SCORE_NAMES((short)9, "scoreNames"),
    BATTERY_SAVING_FEATURE((short)10, "batterySavingFeature"),
    BREAKDOWN_FEATURE((short)11, "breakdownFeature"),
    EMERGENCY_FEATURE((short)12, "emergencyFeature"),
    SOCIAL_FEATURE((short)13, "socialFeature"),
    CONTACT_US_FEATURE((short)14, "contactUsFeature"),
    MESSAGE_FEATURE((short)15, "messageFeature"),
    TERMS_AND_CONDITIONS_FEATURE((short)16, "termsAndConditionsFeature"),
    FAQ_FEATURE((short)17, "faqFeature"),
    SCORE_HISTORY_FEATURE((short)18, "scoreHistoryFeature"),
    DEVICE_INSTALLATION_FEATURE((short)19, "deviceInstallationFeature"),
    MAP_FEATURE((short)20, "mapFeature"),
    ANALYTICS_FEATURE((short)21, "analyticsFeature"),
    IOS_AUTO_START_STOP_CONFIG((short)22, "iosAutoStartStopConfig"),
    JOURNEY_LIST_CONFIG((short)23, "journeyListConfig"),
    FAULTS((short)24, "faults"),
    KEEP_SCREEN_ON_DEFAULT((short)25, "keepScreenOnDefault"),
    JOURNEY_CAPTURE_FEATURE((short)26, "journeyCaptureFeature"),
    T2_PDRIVER_BEHAVIOUR_CONFIG((short)27, "t2PDriverBehaviourConfig"),
    JOURNEY_TAGGING_CONFIG((short)28, "journeyTaggingConfig"),
    BLUETOOTH_DEVICE_FEATURE((short)29, "bluetoothDeviceFeature"),
    HEARTBEAT_FEATURE((short)30, "heartbeatFeature"),
    LOGGING_CONFIGURATION((short)31, "loggingConfiguration"),
    APP_PREFERENCES((short)32, "appPreferences"),
    CUSTOM_CONFIGURATION((short)33, "customConfiguration"),
    PASSWORDLESS_CONFIG((short)34, "passwordlessConfig"),
    /**
     * 
     * @see JourneyDataFormat
     */
    JOURNEY_DATA_FORMAT((short)35, "journeyDataFormat"),
    /**
     * 
     * @see ScopeDataCaptureMethod
     */
    SCOPE_DATA_CAPTURE_METHOD((short)36, "scopeDataCaptureMethod"),
    IOS_TRACKING_DIALOG_ENABLED((short)37, "iosTrackingDialogEnabled");

    /**
     * Maps each wire name, for example "scope", to its constant; it is filled once when the enum
     * class initialises and not written afterwards.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf walks the constants in declaration order; if two constants ever shared a
      // wire name, the later one would overwrite the earlier in this map.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Wire id of the field, the same short given to the field's TField descriptor, for example 6
     * for SCOPE.
     */
    private final short _thriftId;
    /**
     * Wire name of the field, the same string used as the key in byName.
     */
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    /**
     * Lets generic Thrift code turn a constant into its wire id without a switch.
     */
    public short getThriftFieldId() {
      return _thriftId;
    }

    /**
     * Returns the wire name, which the static block uses as the byName key.
     */
    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __AUTOSTARTDEFAULT_ISSET_ID = 0;
  /**
   * The six bit positions 0 to 5 index __isset_bitfield, one per boolean field. For example, with
   * autoStartDefault and pushEnabled marked set, bits 0 and 3 are on and the byte holds 1 + 8 = 9.
   * A byte has room for eight such bits.
   */
  private static final int __AUTOSTOPDEFAULT_ISSET_ID = 1;
  private static final int __WIFIONLYDEFAULT_ISSET_ID = 2;
  private static final int __PUSHENABLED_ISSET_ID = 3;
  private static final int __KEEPSCREENONDEFAULT_ISSET_ID = 4;
  private static final int __IOSTRACKINGDIALOGENABLED_ISSET_ID = 5;
  /**
   * Starts at 0, so a new instance reports all six boolean fields as unset; readObject resets it
   * to 0 before reading because Java deserialization bypasses field initialisers.
   */
  private byte __isset_bitfield = 0;
  /**
   * Lists the 31 fields that metaDataMap marks OPTIONAL, in id order from 7 to 37; the same order
   * is used for the bit positions 0 to 30 of the tuple scheme's presence bitset.
   */
  private static final _Fields optionals[] = {_Fields.ENTERPRISE_UPDATE_URL,_Fields.PUSH_ENABLED,_Fields.SCORE_NAMES,_Fields.BATTERY_SAVING_FEATURE,_Fields.BREAKDOWN_FEATURE,_Fields.EMERGENCY_FEATURE,_Fields.SOCIAL_FEATURE,_Fields.CONTACT_US_FEATURE,_Fields.MESSAGE_FEATURE,_Fields.TERMS_AND_CONDITIONS_FEATURE,_Fields.FAQ_FEATURE,_Fields.SCORE_HISTORY_FEATURE,_Fields.DEVICE_INSTALLATION_FEATURE,_Fields.MAP_FEATURE,_Fields.ANALYTICS_FEATURE,_Fields.IOS_AUTO_START_STOP_CONFIG,_Fields.JOURNEY_LIST_CONFIG,_Fields.FAULTS,_Fields.KEEP_SCREEN_ON_DEFAULT,_Fields.JOURNEY_CAPTURE_FEATURE,_Fields.T2_PDRIVER_BEHAVIOUR_CONFIG,_Fields.JOURNEY_TAGGING_CONFIG,_Fields.BLUETOOTH_DEVICE_FEATURE,_Fields.HEARTBEAT_FEATURE,_Fields.LOGGING_CONFIGURATION,_Fields.APP_PREFERENCES,_Fields.CUSTOM_CONFIGURATION,_Fields.PASSWORDLESS_CONFIG,_Fields.JOURNEY_DATA_FORMAT,_Fields.SCOPE_DATA_CAPTURE_METHOD,_Fields.IOS_TRACKING_DIALOG_ENABLED};
  /**
   * Per-field Thrift metadata: requirement level and value type for each of the 37 fields,
   * read-only once the static block ends.
   */
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // An EnumMap keeps entries in _Fields declaration order, so walking the map visits fields by
    // ascending id.
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    // The REQUIRED and OPTIONAL flags here describe the fields; the checks that act on them are in
    // validate and in the standard scheme's read.
    tmpMap.put(_Fields.AUTO_START_DEFAULT, new org.apache.thrift.meta_data.FieldMetaData("autoStartDefault", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.AUTO_STOP_DEFAULT, new org.apache.thrift.meta_data.FieldMetaData("autoStopDefault", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.WIFI_ONLY_DEFAULT, new org.apache.thrift.meta_data.FieldMetaData("wifiOnlyDefault", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    // Enum fields are described with EnumMetaData naming the enum class, even though the wire type
    // in UNITS_DEFAULT_FIELD_DESC is I32.
    tmpMap.put(_Fields.UNITS_DEFAULT, new org.apache.thrift.meta_data.FieldMetaData("unitsDefault", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, DistanceUnits.class)));
    tmpMap.put(_Fields.DATE_TIME_FORMAT, new org.apache.thrift.meta_data.FieldMetaData("dateTimeFormat", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.SCOPE, new org.apache.thrift.meta_data.FieldMetaData("scope", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    // First of the OPTIONAL entries; from here to the end the requirement level matches the fields
    // listed in the optionals array.
    tmpMap.put(_Fields.ENTERPRISE_UPDATE_URL, new org.apache.thrift.meta_data.FieldMetaData("enterpriseUpdateUrl", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.PUSH_ENABLED, new org.apache.thrift.meta_data.FieldMetaData("pushEnabled", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    // StructMetaData records the nested class, so metadata walkers can descend into ScoreNames and
    // the other feature types.
    tmpMap.put(_Fields.SCORE_NAMES, new org.apache.thrift.meta_data.FieldMetaData("scoreNames", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, ScoreNames.class)));
    tmpMap.put(_Fields.BATTERY_SAVING_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("batterySavingFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, BatterySavingFeature.class)));
    tmpMap.put(_Fields.BREAKDOWN_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("breakdownFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, BreakdownFeature.class)));
    tmpMap.put(_Fields.EMERGENCY_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("emergencyFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, EmergencyFeature.class)));
    tmpMap.put(_Fields.SOCIAL_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("socialFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, SocialFeature.class)));
    tmpMap.put(_Fields.CONTACT_US_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("contactUsFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, ContactUsFeature.class)));
    tmpMap.put(_Fields.MESSAGE_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("messageFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, MessagesFeature.class)));
    tmpMap.put(_Fields.TERMS_AND_CONDITIONS_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("termsAndConditionsFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, TermsAndConditionsFeature.class)));
    tmpMap.put(_Fields.FAQ_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("faqFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, FAQFeature.class)));
    tmpMap.put(_Fields.SCORE_HISTORY_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("scoreHistoryFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, ScoreHistoryFeature.class)));
    tmpMap.put(_Fields.DEVICE_INSTALLATION_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("deviceInstallationFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, DeviceInstallationFeature.class)));
    tmpMap.put(_Fields.MAP_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("mapFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, MapFeature.class)));
    tmpMap.put(_Fields.ANALYTICS_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("analyticsFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, AnalyticsFeature.class)));
    tmpMap.put(_Fields.IOS_AUTO_START_STOP_CONFIG, new org.apache.thrift.meta_data.FieldMetaData("iosAutoStartStopConfig", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, IOSAutoStartStopConfig.class)));
    tmpMap.put(_Fields.JOURNEY_LIST_CONFIG, new org.apache.thrift.meta_data.FieldMetaData("journeyListConfig", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, JourneyListConfig.class)));
    tmpMap.put(_Fields.FAULTS, new org.apache.thrift.meta_data.FieldMetaData("faults", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, Faults.class)));
    tmpMap.put(_Fields.KEEP_SCREEN_ON_DEFAULT, new org.apache.thrift.meta_data.FieldMetaData("keepScreenOnDefault", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.JOURNEY_CAPTURE_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("journeyCaptureFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, JourneyCaptureFeature.class)));
    tmpMap.put(_Fields.T2_PDRIVER_BEHAVIOUR_CONFIG, new org.apache.thrift.meta_data.FieldMetaData("t2PDriverBehaviourConfig", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, T2PDriverBehaviourConfig.class)));
    tmpMap.put(_Fields.JOURNEY_TAGGING_CONFIG, new org.apache.thrift.meta_data.FieldMetaData("journeyTaggingConfig", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, JourneyTaggingConfig.class)));
    tmpMap.put(_Fields.BLUETOOTH_DEVICE_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("bluetoothDeviceFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, BluetoothDeviceFeature.class)));
    tmpMap.put(_Fields.HEARTBEAT_FEATURE, new org.apache.thrift.meta_data.FieldMetaData("heartbeatFeature", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, HeartbeatFeature.class)));
    tmpMap.put(_Fields.LOGGING_CONFIGURATION, new org.apache.thrift.meta_data.FieldMetaData("loggingConfiguration", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, LoggingConfiguration.class)));
    tmpMap.put(_Fields.APP_PREFERENCES, new org.apache.thrift.meta_data.FieldMetaData("appPreferences", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, AppPreferences.class)));
    tmpMap.put(_Fields.CUSTOM_CONFIGURATION, new org.apache.thrift.meta_data.FieldMetaData("customConfiguration", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, CustomConfiguration.class)));
    tmpMap.put(_Fields.PASSWORDLESS_CONFIG, new org.apache.thrift.meta_data.FieldMetaData("passwordlessConfig", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, PasswordlessConfig.class)));
    tmpMap.put(_Fields.JOURNEY_DATA_FORMAT, new org.apache.thrift.meta_data.FieldMetaData("journeyDataFormat", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, JourneyDataFormat.class)));
    tmpMap.put(_Fields.SCOPE_DATA_CAPTURE_METHOD, new org.apache.thrift.meta_data.FieldMetaData("scopeDataCaptureMethod", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, ScopeDataCaptureMethod.class)));
    tmpMap.put(_Fields.IOS_TRACKING_DIALOG_ENABLED, new org.apache.thrift.meta_data.FieldMetaData("iosTrackingDialogEnabled", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    // Wrapping in an unmodifiable view means callers can read metaDataMap but any put or remove
    // through it throws UnsupportedOperationException.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers this map in Thrift's global metadata registry under this class, so
    // FieldMetaData.getStructMetaDataMap(ServiceConfiguration.class) returns it.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(ServiceConfiguration.class, metaDataMap);
  }

  /**
   * Leaves every boolean false with its bit clear and every reference null, so a fresh instance
   * fails validate until unitsDefault, dateTimeFormat and scope are given values, and the standard
   * read of it would reject the three required flags.
   */
  public ServiceConfiguration() {
  }

  /** Returns true if field autoStartDefault is set (has been assigned a value) and false otherwise */
  public boolean isSetAutoStartDefault() {
    // testBit returns whether bit 0 is on; for a bitfield of 5 (binary 101), bits 0 and 2 are on,
    // so autoStartDefault and wifiOnlyDefault read as set.
    return EncodingUtils.testBit(__isset_bitfield, __AUTOSTARTDEFAULT_ISSET_ID);
  }

  public void setAutoStartDefaultIsSet(boolean value) {
    // setBit returns a new byte rather than changing the old one, so the result must be stored
    // back into __isset_bitfield.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AUTOSTARTDEFAULT_ISSET_ID, value);
  }

  /** Returns true if field autoStopDefault is set (has been assigned a value) and false otherwise */
  public boolean isSetAutoStopDefault() {
    // Tests bit 1; the stored boolean value plays no part in the answer.
    return EncodingUtils.testBit(__isset_bitfield, __AUTOSTOPDEFAULT_ISSET_ID);
  }

  public void setAutoStopDefaultIsSet(boolean value) {
    // Turns bit 1 on or off without touching autoStopDefault itself.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AUTOSTOPDEFAULT_ISSET_ID, value);
  }

  /** Returns true if field wifiOnlyDefault is set (has been assigned a value) and false otherwise */
  public boolean isSetWifiOnlyDefault() {
    // Tests bit 2 of __isset_bitfield.
    return EncodingUtils.testBit(__isset_bitfield, __WIFIONLYDEFAULT_ISSET_ID);
  }

  public void setWifiOnlyDefaultIsSet(boolean value) {
    // Turns bit 2 on or off; the standard read calls it with true right after assigning the value.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __WIFIONLYDEFAULT_ISSET_ID, value);
  }

  /** Returns true if field unitsDefault is set (has been assigned a value) and false otherwise */
  public boolean isSetUnitsDefault() {
    // For reference fields presence is simply a null test; there is no separate bit.
    return this.unitsDefault != null;
  }

  /**
   * Passing true does nothing here: a reference field becomes set only by assigning a non-null
   * value. Passing false clears the field by assigning null.
   */
  public void setUnitsDefaultIsSet(boolean value) {
    if (!value) {
      this.unitsDefault = null;
    }
  }

  /** Returns true if field dateTimeFormat is set (has been assigned a value) and false otherwise */
  public boolean isSetDateTimeFormat() {
    // Null test; an empty string still counts as set.
    return this.dateTimeFormat != null;
  }

  public void setDateTimeFormatIsSet(boolean value) {
    // false discards the current string; true leaves the field as it is.
    if (!value) {
      this.dateTimeFormat = null;
    }
  }

  /** Returns true if field scope is set (has been assigned a value) and false otherwise */
  public boolean isSetScope() {
    // Null test, as for dateTimeFormat.
    return this.scope != null;
  }

  public void setScopeIsSet(boolean value) {
    // Clearing scope makes validate throw, since scope is required.
    if (!value) {
      this.scope = null;
    }
  }

  /** Returns true if field enterpriseUpdateUrl is set (has been assigned a value) and false otherwise */
  public boolean isSetEnterpriseUpdateUrl() {
    // Null test; the standard write and toString both skip the URL when this is false.
    return this.enterpriseUpdateUrl != null;
  }

  public void setEnterpriseUpdateUrlIsSet(boolean value) {
    // false clears the URL so it is no longer written by either scheme.
    if (!value) {
      this.enterpriseUpdateUrl = null;
    }
  }

  /** Returns true if field pushEnabled is set (has been assigned a value) and false otherwise */
  public boolean isSetPushEnabled() {
    // Tests bit 3, the presence bit for pushEnabled.
    return EncodingUtils.testBit(__isset_bitfield, __PUSHENABLED_ISSET_ID);
  }

  public void setPushEnabledIsSet(boolean value) {
    // Turns bit 3 on or off; the standard read calls it with true after assigning the value read.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __PUSHENABLED_ISSET_ID, value);
  }

  /** Returns true if field scoreNames is set (has been assigned a value) and false otherwise */
  public boolean isSetScoreNames() {
    // Null test, as for each nested struct field below.
    return this.scoreNames != null;
  }

  public void setScoreNamesIsSet(boolean value) {
    // false drops the reference to the nested ScoreNames object; true has no effect.
    if (!value) {
      this.scoreNames = null;
    }
  }

  /** Returns true if field batterySavingFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetBatterySavingFeature() {
    // Null test; the tuple write records the result as bit 3 of its presence bitset.
    return this.batterySavingFeature != null;
  }

  public void setBatterySavingFeatureIsSet(boolean value) {
    if (!value) {
      this.batterySavingFeature = null;
    }
  }

  /** Returns true if field breakdownFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetBreakdownFeature() {
    // Null test; the tuple write records the result as bit 4 of its presence bitset.
    return this.breakdownFeature != null;
  }

  public void setBreakdownFeatureIsSet(boolean value) {
    if (!value) {
      this.breakdownFeature = null;
    }
  }

  /** Returns true if field emergencyFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetEmergencyFeature() {
    // Null test; the tuple write records the result as bit 5 of its presence bitset.
    return this.emergencyFeature != null;
  }

  public void setEmergencyFeatureIsSet(boolean value) {
    if (!value) {
      this.emergencyFeature = null;
    }
  }

  /** Returns true if field socialFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetSocialFeature() {
    return this.socialFeature != null;
  }

  public void setSocialFeatureIsSet(boolean value) {
    if (!value) {
      this.socialFeature = null;
    }
  }

  /** Returns true if field contactUsFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetContactUsFeature() {
    return this.contactUsFeature != null;
  }

  public void setContactUsFeatureIsSet(boolean value) {
    if (!value) {
      this.contactUsFeature = null;
    }
  }

  /** Returns true if field messageFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetMessageFeature() {
    // Null test for messageFeature, recorded as bit 8 of the tuple presence bitset.
    return this.messageFeature != null;
  }

  public void setMessageFeatureIsSet(boolean value) {
    if (!value) {
      this.messageFeature = null;
    }
  }

  /** Returns true if field termsAndConditionsFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetTermsAndConditionsFeature() {
    return this.termsAndConditionsFeature != null;
  }

  public void setTermsAndConditionsFeatureIsSet(boolean value) {
    if (!value) {
      this.termsAndConditionsFeature = null;
    }
  }

  /** Returns true if field faqFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetFaqFeature() {
    return this.faqFeature != null;
  }

  public void setFaqFeatureIsSet(boolean value) {
    if (!value) {
      this.faqFeature = null;
    }
  }

  /** Returns true if field scoreHistoryFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetScoreHistoryFeature() {
    return this.scoreHistoryFeature != null;
  }

  public void setScoreHistoryFeatureIsSet(boolean value) {
    if (!value) {
      this.scoreHistoryFeature = null;
    }
  }

  /** Returns true if field deviceInstallationFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetDeviceInstallationFeature() {
    return this.deviceInstallationFeature != null;
  }

  public void setDeviceInstallationFeatureIsSet(boolean value) {
    if (!value) {
      this.deviceInstallationFeature = null;
    }
  }

  /** Returns true if field mapFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetMapFeature() {
    // Null test; the tuple write records the result as bit 13 of its presence bitset.
    return this.mapFeature != null;
  }

  public void setMapFeatureIsSet(boolean value) {
    if (!value) {
      this.mapFeature = null;
    }
  }

  /** Returns true if field analyticsFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetAnalyticsFeature() {
    return this.analyticsFeature != null;
  }

  public void setAnalyticsFeatureIsSet(boolean value) {
    if (!value) {
      this.analyticsFeature = null;
    }
  }

  /** Returns true if field iosAutoStartStopConfig is set (has been assigned a value) and false otherwise */
  public boolean isSetIosAutoStartStopConfig() {
    return this.iosAutoStartStopConfig != null;
  }

  public void setIosAutoStartStopConfigIsSet(boolean value) {
    if (!value) {
      this.iosAutoStartStopConfig = null;
    }
  }

  /** Returns true if field journeyListConfig is set (has been assigned a value) and false otherwise */
  public boolean isSetJourneyListConfig() {
    return this.journeyListConfig != null;
  }

  public void setJourneyListConfigIsSet(boolean value) {
    if (!value) {
      this.journeyListConfig = null;
    }
  }

  /** Returns true if field faults is set (has been assigned a value) and false otherwise */
  public boolean isSetFaults() {
    // Null test; the tuple write records the result as bit 17 of its presence bitset.
    return this.faults != null;
  }

  public void setFaultsIsSet(boolean value) {
    if (!value) {
      this.faults = null;
    }
  }

  /** Returns true if field keepScreenOnDefault is set (has been assigned a value) and false otherwise */
  public boolean isSetKeepScreenOnDefault() {
    // Tests bit 4 of __isset_bitfield, the presence bit for keepScreenOnDefault.
    return EncodingUtils.testBit(__isset_bitfield, __KEEPSCREENONDEFAULT_ISSET_ID);
  }

  public void setKeepScreenOnDefaultIsSet(boolean value) {
    // Turns bit 4 on or off without touching keepScreenOnDefault itself.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __KEEPSCREENONDEFAULT_ISSET_ID, value);
  }

  /** Returns true if field journeyCaptureFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetJourneyCaptureFeature() {
    return this.journeyCaptureFeature != null;
  }

  public void setJourneyCaptureFeatureIsSet(boolean value) {
    if (!value) {
      this.journeyCaptureFeature = null;
    }
  }

  /** Returns true if field t2PDriverBehaviourConfig is set (has been assigned a value) and false otherwise */
  public boolean isSetT2PDriverBehaviourConfig() {
    return this.t2PDriverBehaviourConfig != null;
  }

  public void setT2PDriverBehaviourConfigIsSet(boolean value) {
    if (!value) {
      this.t2PDriverBehaviourConfig = null;
    }
  }

  /** Returns true if field journeyTaggingConfig is set (has been assigned a value) and false otherwise */
  public boolean isSetJourneyTaggingConfig() {
    return this.journeyTaggingConfig != null;
  }

  public void setJourneyTaggingConfigIsSet(boolean value) {
    if (!value) {
      this.journeyTaggingConfig = null;
    }
  }

  /** Returns true if field bluetoothDeviceFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetBluetoothDeviceFeature() {
    return this.bluetoothDeviceFeature != null;
  }

  public void setBluetoothDeviceFeatureIsSet(boolean value) {
    if (!value) {
      this.bluetoothDeviceFeature = null;
    }
  }

  /**
   * Returns the stored reference itself, so changes made through it alter this configuration; it
   * returns null when the field is unset.
   */
  public HeartbeatFeature getHeartbeatFeature() {
    return this.heartbeatFeature;
  }

  /** Returns true if field heartbeatFeature is set (has been assigned a value) and false otherwise */
  public boolean isSetHeartbeatFeature() {
    // Null test; the tuple write records the result as bit 23 of its presence bitset.
    return this.heartbeatFeature != null;
  }

  public void setHeartbeatFeatureIsSet(boolean value) {
    if (!value) {
      this.heartbeatFeature = null;
    }
  }

  /** Returns true if field loggingConfiguration is set (has been assigned a value) and false otherwise */
  public boolean isSetLoggingConfiguration() {
    return this.loggingConfiguration != null;
  }

  public void setLoggingConfigurationIsSet(boolean value) {
    if (!value) {
      this.loggingConfiguration = null;
    }
  }

  /** Returns true if field appPreferences is set (has been assigned a value) and false otherwise */
  public boolean isSetAppPreferences() {
    return this.appPreferences != null;
  }

  public void setAppPreferencesIsSet(boolean value) {
    if (!value) {
      this.appPreferences = null;
    }
  }

  /** Returns true if field customConfiguration is set (has been assigned a value) and false otherwise */
  public boolean isSetCustomConfiguration() {
    return this.customConfiguration != null;
  }

  public void setCustomConfigurationIsSet(boolean value) {
    if (!value) {
      this.customConfiguration = null;
    }
  }

  /** Returns true if field passwordlessConfig is set (has been assigned a value) and false otherwise */
  public boolean isSetPasswordlessConfig() {
    return this.passwordlessConfig != null;
  }

  public void setPasswordlessConfigIsSet(boolean value) {
    if (!value) {
      this.passwordlessConfig = null;
    }
  }

  /** Returns true if field journeyDataFormat is set (has been assigned a value) and false otherwise */
  public boolean isSetJourneyDataFormat() {
    // Null test on the enum reference; the tuple write records the result as bit 28.
    return this.journeyDataFormat != null;
  }

  public void setJourneyDataFormatIsSet(boolean value) {
    if (!value) {
      this.journeyDataFormat = null;
    }
  }

  /** Returns true if field scopeDataCaptureMethod is set (has been assigned a value) and false otherwise */
  public boolean isSetScopeDataCaptureMethod() {
    // Null test on the enum reference; the tuple write records the result as bit 29.
    return this.scopeDataCaptureMethod != null;
  }

  public void setScopeDataCaptureMethodIsSet(boolean value) {
    if (!value) {
      this.scopeDataCaptureMethod = null;
    }
  }

  /** Returns true if field iosTrackingDialogEnabled is set (has been assigned a value) and false otherwise */
  public boolean isSetIosTrackingDialogEnabled() {
    // Tests bit 5 of __isset_bitfield, the presence bit for iosTrackingDialogEnabled.
    return EncodingUtils.testBit(__isset_bitfield, __IOSTRACKINGDIALOGENABLED_ISSET_ID);
  }

  public void setIosTrackingDialogEnabledIsSet(boolean value) {
    // Turns bit 5 on or off; the tuple read calls it with true when bit 30 of the incoming bitset
    // is on.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __IOSTRACKINGDIALOGENABLED_ISSET_ID, value);
  }

  /**
   * Only another ServiceConfiguration can be equal; anything else, null included, gives false
   * before any field is examined.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof ServiceConfiguration)
      return this.equals((ServiceConfiguration)that);
    return false;
  }

  /**
   * Compares field by field in id order and stops at the first difference. For each field, if
   * either side has it present, both must have it and the values must match; a field absent on
   * both sides counts as matching.
   */
  public boolean equals(ServiceConfiguration that) {
    if (that == null)
      return false;

    // Required booleans are treated as present on both sides no matter what their bits say, so
    // they are compared by value alone. A config whose autoStartDefault is true with bit 0 clear
    // equals one with true and bit 0 set.
    boolean this_present_autoStartDefault = true;
    boolean that_present_autoStartDefault = true;
    if (this_present_autoStartDefault || that_present_autoStartDefault) {
      if (!(this_present_autoStartDefault && that_present_autoStartDefault))
        return false;
      if (this.autoStartDefault != that.autoStartDefault)
        return false;
    }

    boolean this_present_autoStopDefault = true;
    boolean that_present_autoStopDefault = true;
    if (this_present_autoStopDefault || that_present_autoStopDefault) {
      if (!(this_present_autoStopDefault && that_present_autoStopDefault))
        return false;
      if (this.autoStopDefault != that.autoStopDefault)
        return false;
    }

    boolean this_present_wifiOnlyDefault = true;
    boolean that_present_wifiOnlyDefault = true;
    if (this_present_wifiOnlyDefault || that_present_wifiOnlyDefault) {
      if (!(this_present_wifiOnlyDefault && that_present_wifiOnlyDefault))
        return false;
      if (this.wifiOnlyDefault != that.wifiOnlyDefault)
        return false;
    }

    // Presence for the enum comes from the null test, so the equals call below runs only when both
    // sides are non-null.
    boolean this_present_unitsDefault = true && this.isSetUnitsDefault();
    boolean that_present_unitsDefault = true && that.isSetUnitsDefault();
    if (this_present_unitsDefault || that_present_unitsDefault) {
      if (!(this_present_unitsDefault && that_present_unitsDefault))
        return false;
      if (!this.unitsDefault.equals(that.unitsDefault))
        return false;
    }

    boolean this_present_dateTimeFormat = true && this.isSetDateTimeFormat();
    boolean that_present_dateTimeFormat = true && that.isSetDateTimeFormat();
    if (this_present_dateTimeFormat || that_present_dateTimeFormat) {
      if (!(this_present_dateTimeFormat && that_present_dateTimeFormat))
        return false;
      if (!this.dateTimeFormat.equals(that.dateTimeFormat))
        return false;
    }

    boolean this_present_scope = true && this.isSetScope();
    boolean that_present_scope = true && that.isSetScope();
    if (this_present_scope || that_present_scope) {
      if (!(this_present_scope && that_present_scope))
        return false;
      if (!this.scope.equals(that.scope))
        return false;
    }

    boolean this_present_enterpriseUpdateUrl = true && this.isSetEnterpriseUpdateUrl();
    boolean that_present_enterpriseUpdateUrl = true && that.isSetEnterpriseUpdateUrl();
    if (this_present_enterpriseUpdateUrl || that_present_enterpriseUpdateUrl) {
      if (!(this_present_enterpriseUpdateUrl && that_present_enterpriseUpdateUrl))
        return false;
      if (!this.enterpriseUpdateUrl.equals(that.enterpriseUpdateUrl))
        return false;
    }

    // For optional booleans presence comes from the bit: two configs both holding pushEnabled
    // false, one with bit 3 set and one without, are not equal.
    boolean this_present_pushEnabled = true && this.isSetPushEnabled();
    boolean that_present_pushEnabled = true && that.isSetPushEnabled();
    if (this_present_pushEnabled || that_present_pushEnabled) {
      if (!(this_present_pushEnabled && that_present_pushEnabled))
        return false;
      if (this.pushEnabled != that.pushEnabled)
        return false;
    }

    boolean this_present_scoreNames = true && this.isSetScoreNames();
    boolean that_present_scoreNames = true && that.isSetScoreNames();
    if (this_present_scoreNames || that_present_scoreNames) {
      if (!(this_present_scoreNames && that_present_scoreNames))
        return false;
      if (!this.scoreNames.equals(that.scoreNames))
        return false;
    }

    boolean this_present_batterySavingFeature = true && this.isSetBatterySavingFeature();
    boolean that_present_batterySavingFeature = true && that.isSetBatterySavingFeature();
    if (this_present_batterySavingFeature || that_present_batterySavingFeature) {
      if (!(this_present_batterySavingFeature && that_present_batterySavingFeature))
        return false;
      if (!this.batterySavingFeature.equals(that.batterySavingFeature))
        return false;
    }

    boolean this_present_breakdownFeature = true && this.isSetBreakdownFeature();
    boolean that_present_breakdownFeature = true && that.isSetBreakdownFeature();
    if (this_present_breakdownFeature || that_present_breakdownFeature) {
      if (!(this_present_breakdownFeature && that_present_breakdownFeature))
        return false;
      if (!this.breakdownFeature.equals(that.breakdownFeature))
        return false;
    }

    boolean this_present_emergencyFeature = true && this.isSetEmergencyFeature();
    boolean that_present_emergencyFeature = true && that.isSetEmergencyFeature();
    if (this_present_emergencyFeature || that_present_emergencyFeature) {
      if (!(this_present_emergencyFeature && that_present_emergencyFeature))
        return false;
      if (!this.emergencyFeature.equals(that.emergencyFeature))
        return false;
    }

    boolean this_present_socialFeature = true && this.isSetSocialFeature();
    boolean that_present_socialFeature = true && that.isSetSocialFeature();
    if (this_present_socialFeature || that_present_socialFeature) {
      if (!(this_present_socialFeature && that_present_socialFeature))
        return false;
      if (!this.socialFeature.equals(that.socialFeature))
        return false;
    }

    boolean this_present_contactUsFeature = true && this.isSetContactUsFeature();
    boolean that_present_contactUsFeature = true && that.isSetContactUsFeature();
    if (this_present_contactUsFeature || that_present_contactUsFeature) {
      if (!(this_present_contactUsFeature && that_present_contactUsFeature))
        return false;
      if (!this.contactUsFeature.equals(that.contactUsFeature))
        return false;
    }

    boolean this_present_messageFeature = true && this.isSetMessageFeature();
    boolean that_present_messageFeature = true && that.isSetMessageFeature();
    if (this_present_messageFeature || that_present_messageFeature) {
      if (!(this_present_messageFeature && that_present_messageFeature))
        return false;
      // Uses MessagesFeature.equalsTo, so how two message features are judged equal is decided by
      // that method.
      if (!this.messageFeature.equalsTo(that.messageFeature))
        return false;
    }

    boolean this_present_termsAndConditionsFeature = true && this.isSetTermsAndConditionsFeature();
    boolean that_present_termsAndConditionsFeature = true && that.isSetTermsAndConditionsFeature();
    if (this_present_termsAndConditionsFeature || that_present_termsAndConditionsFeature) {
      if (!(this_present_termsAndConditionsFeature && that_present_termsAndConditionsFeature))
        return false;
      if (!this.termsAndConditionsFeature.equals(that.termsAndConditionsFeature))
        return false;
    }

    boolean this_present_faqFeature = true && this.isSetFaqFeature();
    boolean that_present_faqFeature = true && that.isSetFaqFeature();
    if (this_present_faqFeature || that_present_faqFeature) {
      if (!(this_present_faqFeature && that_present_faqFeature))
        return false;
      if (!this.faqFeature.equals(that.faqFeature))
        return false;
    }

    boolean this_present_scoreHistoryFeature = true && this.isSetScoreHistoryFeature();
    boolean that_present_scoreHistoryFeature = true && that.isSetScoreHistoryFeature();
    if (this_present_scoreHistoryFeature || that_present_scoreHistoryFeature) {
      if (!(this_present_scoreHistoryFeature && that_present_scoreHistoryFeature))
        return false;
      if (!this.scoreHistoryFeature.equals(that.scoreHistoryFeature))
        return false;
    }

    boolean this_present_deviceInstallationFeature = true && this.isSetDeviceInstallationFeature();
    boolean that_present_deviceInstallationFeature = true && that.isSetDeviceInstallationFeature();
    if (this_present_deviceInstallationFeature || that_present_deviceInstallationFeature) {
      if (!(this_present_deviceInstallationFeature && that_present_deviceInstallationFeature))
        return false;
      if (!this.deviceInstallationFeature.equals(that.deviceInstallationFeature))
        return false;
    }

    boolean this_present_mapFeature = true && this.isSetMapFeature();
    boolean that_present_mapFeature = true && that.isSetMapFeature();
    if (this_present_mapFeature || that_present_mapFeature) {
      if (!(this_present_mapFeature && that_present_mapFeature))
        return false;
      // Uses MapFeature.deepEquals, so how two map features are judged equal is decided by that
      // method.
      if (!this.mapFeature.deepEquals(that.mapFeature))
        return false;
    }

    boolean this_present_analyticsFeature = true && this.isSetAnalyticsFeature();
    boolean that_present_analyticsFeature = true && that.isSetAnalyticsFeature();
    if (this_present_analyticsFeature || that_present_analyticsFeature) {
      if (!(this_present_analyticsFeature && that_present_analyticsFeature))
        return false;
      if (!this.analyticsFeature.equals(that.analyticsFeature))
        return false;
    }

    boolean this_present_iosAutoStartStopConfig = true && this.isSetIosAutoStartStopConfig();
    boolean that_present_iosAutoStartStopConfig = true && that.isSetIosAutoStartStopConfig();
    if (this_present_iosAutoStartStopConfig || that_present_iosAutoStartStopConfig) {
      if (!(this_present_iosAutoStartStopConfig && that_present_iosAutoStartStopConfig))
        return false;
      if (!this.iosAutoStartStopConfig.equals(that.iosAutoStartStopConfig))
        return false;
    }

    boolean this_present_journeyListConfig = true && this.isSetJourneyListConfig();
    boolean that_present_journeyListConfig = true && that.isSetJourneyListConfig();
    if (this_present_journeyListConfig || that_present_journeyListConfig) {
      if (!(this_present_journeyListConfig && that_present_journeyListConfig))
        return false;
      if (!this.journeyListConfig.equals(that.journeyListConfig))
        return false;
    }

    boolean this_present_faults = true && this.isSetFaults();
    boolean that_present_faults = true && that.isSetFaults();
    if (this_present_faults || that_present_faults) {
      if (!(this_present_faults && that_present_faults))
        return false;
      if (!this.faults.equals(that.faults))
        return false;
    }

    boolean this_present_keepScreenOnDefault = true && this.isSetKeepScreenOnDefault();
    boolean that_present_keepScreenOnDefault = true && that.isSetKeepScreenOnDefault();
    if (this_present_keepScreenOnDefault || that_present_keepScreenOnDefault) {
      if (!(this_present_keepScreenOnDefault && that_present_keepScreenOnDefault))
        return false;
      if (this.keepScreenOnDefault != that.keepScreenOnDefault)
        return false;
    }

    boolean this_present_journeyCaptureFeature = true && this.isSetJourneyCaptureFeature();
    boolean that_present_journeyCaptureFeature = true && that.isSetJourneyCaptureFeature();
    if (this_present_journeyCaptureFeature || that_present_journeyCaptureFeature) {
      if (!(this_present_journeyCaptureFeature && that_present_journeyCaptureFeature))
        return false;
      if (!this.journeyCaptureFeature.equals(that.journeyCaptureFeature))
        return false;
    }

    boolean this_present_t2PDriverBehaviourConfig = true && this.isSetT2PDriverBehaviourConfig();
    boolean that_present_t2PDriverBehaviourConfig = true && that.isSetT2PDriverBehaviourConfig();
    if (this_present_t2PDriverBehaviourConfig || that_present_t2PDriverBehaviourConfig) {
      if (!(this_present_t2PDriverBehaviourConfig && that_present_t2PDriverBehaviourConfig))
        return false;
      if (!this.t2PDriverBehaviourConfig.equals(that.t2PDriverBehaviourConfig))
        return false;
    }

    boolean this_present_journeyTaggingConfig = true && this.isSetJourneyTaggingConfig();
    boolean that_present_journeyTaggingConfig = true && that.isSetJourneyTaggingConfig();
    if (this_present_journeyTaggingConfig || that_present_journeyTaggingConfig) {
      if (!(this_present_journeyTaggingConfig && that_present_journeyTaggingConfig))
        return false;
      if (!this.journeyTaggingConfig.equals(that.journeyTaggingConfig))
        return false;
    }

    boolean this_present_bluetoothDeviceFeature = true && this.isSetBluetoothDeviceFeature();
    boolean that_present_bluetoothDeviceFeature = true && that.isSetBluetoothDeviceFeature();
    if (this_present_bluetoothDeviceFeature || that_present_bluetoothDeviceFeature) {
      if (!(this_present_bluetoothDeviceFeature && that_present_bluetoothDeviceFeature))
        return false;
      if (!this.bluetoothDeviceFeature.equals(that.bluetoothDeviceFeature))
        return false;
    }

    boolean this_present_heartbeatFeature = true && this.isSetHeartbeatFeature();
    boolean that_present_heartbeatFeature = true && that.isSetHeartbeatFeature();
    if (this_present_heartbeatFeature || that_present_heartbeatFeature) {
      if (!(this_present_heartbeatFeature && that_present_heartbeatFeature))
        return false;
      if (!this.heartbeatFeature.equals(that.heartbeatFeature))
        return false;
    }

    boolean this_present_loggingConfiguration = true && this.isSetLoggingConfiguration();
    boolean that_present_loggingConfiguration = true && that.isSetLoggingConfiguration();
    if (this_present_loggingConfiguration || that_present_loggingConfiguration) {
      if (!(this_present_loggingConfiguration && that_present_loggingConfiguration))
        return false;
      // Uses LoggingConfiguration.isEqualTo for this comparison.
      if (!this.loggingConfiguration.isEqualTo(that.loggingConfiguration))
        return false;
    }

    boolean this_present_appPreferences = true && this.isSetAppPreferences();
    boolean that_present_appPreferences = true && that.isSetAppPreferences();
    if (this_present_appPreferences || that_present_appPreferences) {
      if (!(this_present_appPreferences && that_present_appPreferences))
        return false;
      if (!this.appPreferences.equals(that.appPreferences))
        return false;
    }

    boolean this_present_customConfiguration = true && this.isSetCustomConfiguration();
    boolean that_present_customConfiguration = true && that.isSetCustomConfiguration();
    if (this_present_customConfiguration || that_present_customConfiguration) {
      if (!(this_present_customConfiguration && that_present_customConfiguration))
        return false;
      if (!this.customConfiguration.equals(that.customConfiguration))
        return false;
    }

    boolean this_present_passwordlessConfig = true && this.isSetPasswordlessConfig();
    boolean that_present_passwordlessConfig = true && that.isSetPasswordlessConfig();
    if (this_present_passwordlessConfig || that_present_passwordlessConfig) {
      if (!(this_present_passwordlessConfig && that_present_passwordlessConfig))
        return false;
      // Uses PasswordlessConfig.equalsTo for this comparison.
      if (!this.passwordlessConfig.equalsTo(that.passwordlessConfig))
        return false;
    }

    boolean this_present_journeyDataFormat = true && this.isSetJourneyDataFormat();
    boolean that_present_journeyDataFormat = true && that.isSetJourneyDataFormat();
    if (this_present_journeyDataFormat || that_present_journeyDataFormat) {
      if (!(this_present_journeyDataFormat && that_present_journeyDataFormat))
        return false;
      if (!this.journeyDataFormat.equals(that.journeyDataFormat))
        return false;
    }

    boolean this_present_scopeDataCaptureMethod = true && this.isSetScopeDataCaptureMethod();
    boolean that_present_scopeDataCaptureMethod = true && that.isSetScopeDataCaptureMethod();
    if (this_present_scopeDataCaptureMethod || that_present_scopeDataCaptureMethod) {
      if (!(this_present_scopeDataCaptureMethod && that_present_scopeDataCaptureMethod))
        return false;
      if (!this.scopeDataCaptureMethod.equals(that.scopeDataCaptureMethod))
        return false;
    }

    boolean this_present_iosTrackingDialogEnabled = true && this.isSetIosTrackingDialogEnabled();
    boolean that_present_iosTrackingDialogEnabled = true && that.isSetIosTrackingDialogEnabled();
    if (this_present_iosTrackingDialogEnabled || that_present_iosTrackingDialogEnabled) {
      if (!(this_present_iosTrackingDialogEnabled && that_present_iosTrackingDialogEnabled))
        return false;
      if (this.iosTrackingDialogEnabled != that.iosTrackingDialogEnabled)
        return false;
    }

    // Reached only when every field matched in both presence and value.
    return true;
  }

  /**
   * Builds a list that holds, for each field in id order, its presence flag followed by its value
   * when present, and returns the list's hash. Two configs that differ only in whether scope is
   * set therefore differ in one list entry.
   */
  @Override
  public int hashCode() {
    List<Object> list = new ArrayList<Object>();

    // Required booleans always contribute true and their value, matching how equals ignores their
    // bits.
    boolean present_autoStartDefault = true;
    list.add(present_autoStartDefault);
    if (present_autoStartDefault)
      list.add(autoStartDefault);

    boolean present_autoStopDefault = true;
    list.add(present_autoStopDefault);
    if (present_autoStopDefault)
      list.add(autoStopDefault);

    boolean present_wifiOnlyDefault = true;
    list.add(present_wifiOnlyDefault);
    if (present_wifiOnlyDefault)
      list.add(wifiOnlyDefault);

    boolean present_unitsDefault = true && (isSetUnitsDefault());
    list.add(present_unitsDefault);
    // Adds the enum's getValue() result, the number sent on the wire, rather than the enum object.
    if (present_unitsDefault)
      list.add(unitsDefault.getValue());

    boolean present_dateTimeFormat = true && (isSetDateTimeFormat());
    list.add(present_dateTimeFormat);
    if (present_dateTimeFormat)
      list.add(dateTimeFormat);

    boolean present_scope = true && (isSetScope());
    list.add(present_scope);
    if (present_scope)
      list.add(scope);

    boolean present_enterpriseUpdateUrl = true && (isSetEnterpriseUpdateUrl());
    list.add(present_enterpriseUpdateUrl);
    if (present_enterpriseUpdateUrl)
      list.add(enterpriseUpdateUrl);

    boolean present_pushEnabled = true && (isSetPushEnabled());
    list.add(present_pushEnabled);
    if (present_pushEnabled)
      list.add(pushEnabled);

    boolean present_scoreNames = true && (isSetScoreNames());
    list.add(present_scoreNames);
    // Nested structs contribute their own hashCode through the list.
    if (present_scoreNames)
      list.add(scoreNames);

    boolean present_batterySavingFeature = true && (isSetBatterySavingFeature());
    list.add(present_batterySavingFeature);
    if (present_batterySavingFeature)
      list.add(batterySavingFeature);

    boolean present_breakdownFeature = true && (isSetBreakdownFeature());
    list.add(present_breakdownFeature);
    if (present_breakdownFeature)
      list.add(breakdownFeature);

    boolean present_emergencyFeature = true && (isSetEmergencyFeature());
    list.add(present_emergencyFeature);
    if (present_emergencyFeature)
      list.add(emergencyFeature);

    boolean present_socialFeature = true && (isSetSocialFeature());
    list.add(present_socialFeature);
    if (present_socialFeature)
      list.add(socialFeature);

    boolean present_contactUsFeature = true && (isSetContactUsFeature());
    list.add(present_contactUsFeature);
    if (present_contactUsFeature)
      list.add(contactUsFeature);

    // messageFeature contributes MessagesFeature.hashCode, while equals uses equalsTo for the same
    // field.
    boolean present_messageFeature = true && (isSetMessageFeature());
    list.add(present_messageFeature);
    if (present_messageFeature)
      list.add(messageFeature);

    boolean present_termsAndConditionsFeature = true && (isSetTermsAndConditionsFeature());
    list.add(present_termsAndConditionsFeature);
    if (present_termsAndConditionsFeature)
      list.add(termsAndConditionsFeature);

    boolean present_faqFeature = true && (isSetFaqFeature());
    list.add(present_faqFeature);
    if (present_faqFeature)
      list.add(faqFeature);

    boolean present_scoreHistoryFeature = true && (isSetScoreHistoryFeature());
    list.add(present_scoreHistoryFeature);
    if (present_scoreHistoryFeature)
      list.add(scoreHistoryFeature);

    boolean present_deviceInstallationFeature = true && (isSetDeviceInstallationFeature());
    list.add(present_deviceInstallationFeature);
    if (present_deviceInstallationFeature)
      list.add(deviceInstallationFeature);

    boolean present_mapFeature = true && (isSetMapFeature());
    list.add(present_mapFeature);
    if (present_mapFeature)
      list.add(mapFeature);

    boolean present_analyticsFeature = true && (isSetAnalyticsFeature());
    list.add(present_analyticsFeature);
    if (present_analyticsFeature)
      list.add(analyticsFeature);

    boolean present_iosAutoStartStopConfig = true && (isSetIosAutoStartStopConfig());
    list.add(present_iosAutoStartStopConfig);
    if (present_iosAutoStartStopConfig)
      list.add(iosAutoStartStopConfig);

    boolean present_journeyListConfig = true && (isSetJourneyListConfig());
    list.add(present_journeyListConfig);
    if (present_journeyListConfig)
      list.add(journeyListConfig);

    boolean present_faults = true && (isSetFaults());
    list.add(present_faults);
    if (present_faults)
      list.add(faults);

    boolean present_keepScreenOnDefault = true && (isSetKeepScreenOnDefault());
    list.add(present_keepScreenOnDefault);
    if (present_keepScreenOnDefault)
      list.add(keepScreenOnDefault);

    boolean present_journeyCaptureFeature = true && (isSetJourneyCaptureFeature());
    list.add(present_journeyCaptureFeature);
    if (present_journeyCaptureFeature)
      list.add(journeyCaptureFeature);

    boolean present_t2PDriverBehaviourConfig = true && (isSetT2PDriverBehaviourConfig());
    list.add(present_t2PDriverBehaviourConfig);
    if (present_t2PDriverBehaviourConfig)
      list.add(t2PDriverBehaviourConfig);

    boolean present_journeyTaggingConfig = true && (isSetJourneyTaggingConfig());
    list.add(present_journeyTaggingConfig);
    if (present_journeyTaggingConfig)
      list.add(journeyTaggingConfig);

    boolean present_bluetoothDeviceFeature = true && (isSetBluetoothDeviceFeature());
    list.add(present_bluetoothDeviceFeature);
    if (present_bluetoothDeviceFeature)
      list.add(bluetoothDeviceFeature);

    boolean present_heartbeatFeature = true && (isSetHeartbeatFeature());
    list.add(present_heartbeatFeature);
    if (present_heartbeatFeature)
      list.add(heartbeatFeature);

    boolean present_loggingConfiguration = true && (isSetLoggingConfiguration());
    list.add(present_loggingConfiguration);
    if (present_loggingConfiguration)
      list.add(loggingConfiguration);

    boolean present_appPreferences = true && (isSetAppPreferences());
    list.add(present_appPreferences);
    if (present_appPreferences)
      list.add(appPreferences);

    boolean present_customConfiguration = true && (isSetCustomConfiguration());
    list.add(present_customConfiguration);
    if (present_customConfiguration)
      list.add(customConfiguration);

    boolean present_passwordlessConfig = true && (isSetPasswordlessConfig());
    list.add(present_passwordlessConfig);
    if (present_passwordlessConfig)
      list.add(passwordlessConfig);

    boolean present_journeyDataFormat = true && (isSetJourneyDataFormat());
    list.add(present_journeyDataFormat);
    if (present_journeyDataFormat)
      list.add(journeyDataFormat.getValue());

    boolean present_scopeDataCaptureMethod = true && (isSetScopeDataCaptureMethod());
    list.add(present_scopeDataCaptureMethod);
    if (present_scopeDataCaptureMethod)
      list.add(scopeDataCaptureMethod.getValue());

    boolean present_iosTrackingDialogEnabled = true && (isSetIosTrackingDialogEnabled());
    list.add(present_iosTrackingDialogEnabled);
    if (present_iosTrackingDialogEnabled)
      list.add(iosTrackingDialogEnabled);

    // List.hashCode combines entries as 31 * h + e.hashCode(), starting from 1, so both the order
    // of fields and their presence flags change the result.
    return list.hashCode();
  }

  /**
   * Orders by the same field sequence as equals: presence first, then value, returning at the
   * first non-zero result. Passing null throws NullPointerException at the getClass call.
   */
  @Override
  public int compareTo(ServiceConfiguration other) {
    // When the runtime classes differ, as with a subclass, ordering falls back to comparing class
    // names.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean false sorts before true, so a side with the field unset comes first:
    // false.compareTo(true) gives -1.
    lastComparison = Boolean.valueOf(isSetAutoStartDefault()).compareTo(other.isSetAutoStartDefault());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAutoStartDefault()) {
      // Booleans compare with false before true, so autoStartDefault false sorts ahead of true.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.autoStartDefault, other.autoStartDefault);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAutoStopDefault()).compareTo(other.isSetAutoStopDefault());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAutoStopDefault()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.autoStopDefault, other.autoStopDefault);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWifiOnlyDefault()).compareTo(other.isSetWifiOnlyDefault());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWifiOnlyDefault()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.wifiOnlyDefault, other.wifiOnlyDefault);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Unlike equals, compareTo reads the bit even for required booleans, so two configs that
    // equals treats as equal can still compare non-zero here.
    lastComparison = Boolean.valueOf(isSetUnitsDefault()).compareTo(other.isSetUnitsDefault());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnitsDefault()) {
      // The enum goes through the Comparable overload, so order follows the enum's declaration
      // order, not its wire value.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.unitsDefault, other.unitsDefault);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDateTimeFormat()).compareTo(other.isSetDateTimeFormat());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDateTimeFormat()) {
      // Strings compare lexicographically through String.compareTo, so "a" sorts before "b" and a
      // prefix sorts before the longer string.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.dateTimeFormat, other.dateTimeFormat);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetScope()).compareTo(other.isSetScope());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetScope()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.scope, other.scope);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEnterpriseUpdateUrl()).compareTo(other.isSetEnterpriseUpdateUrl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEnterpriseUpdateUrl()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.enterpriseUpdateUrl, other.enterpriseUpdateUrl);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPushEnabled()).compareTo(other.isSetPushEnabled());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPushEnabled()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.pushEnabled, other.pushEnabled);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetScoreNames()).compareTo(other.isSetScoreNames());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetScoreNames()) {
      // Nested structs are ordered by their own compareTo.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.scoreNames, other.scoreNames);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBatterySavingFeature()).compareTo(other.isSetBatterySavingFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBatterySavingFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.batterySavingFeature, other.batterySavingFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBreakdownFeature()).compareTo(other.isSetBreakdownFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBreakdownFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.breakdownFeature, other.breakdownFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEmergencyFeature()).compareTo(other.isSetEmergencyFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEmergencyFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.emergencyFeature, other.emergencyFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSocialFeature()).compareTo(other.isSetSocialFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSocialFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.socialFeature, other.socialFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContactUsFeature()).compareTo(other.isSetContactUsFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContactUsFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.contactUsFeature, other.contactUsFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMessageFeature()).compareTo(other.isSetMessageFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMessageFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.messageFeature, other.messageFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTermsAndConditionsFeature()).compareTo(other.isSetTermsAndConditionsFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTermsAndConditionsFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.termsAndConditionsFeature, other.termsAndConditionsFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFaqFeature()).compareTo(other.isSetFaqFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFaqFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.faqFeature, other.faqFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetScoreHistoryFeature()).compareTo(other.isSetScoreHistoryFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetScoreHistoryFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.scoreHistoryFeature, other.scoreHistoryFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDeviceInstallationFeature()).compareTo(other.isSetDeviceInstallationFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDeviceInstallationFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.deviceInstallationFeature, other.deviceInstallationFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMapFeature()).compareTo(other.isSetMapFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMapFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.mapFeature, other.mapFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAnalyticsFeature()).compareTo(other.isSetAnalyticsFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAnalyticsFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.analyticsFeature, other.analyticsFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIosAutoStartStopConfig()).compareTo(other.isSetIosAutoStartStopConfig());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIosAutoStartStopConfig()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.iosAutoStartStopConfig, other.iosAutoStartStopConfig);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetJourneyListConfig()).compareTo(other.isSetJourneyListConfig());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetJourneyListConfig()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.journeyListConfig, other.journeyListConfig);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFaults()).compareTo(other.isSetFaults());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFaults()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.faults, other.faults);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetKeepScreenOnDefault()).compareTo(other.isSetKeepScreenOnDefault());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetKeepScreenOnDefault()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.keepScreenOnDefault, other.keepScreenOnDefault);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetJourneyCaptureFeature()).compareTo(other.isSetJourneyCaptureFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetJourneyCaptureFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.journeyCaptureFeature, other.journeyCaptureFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetT2PDriverBehaviourConfig()).compareTo(other.isSetT2PDriverBehaviourConfig());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetT2PDriverBehaviourConfig()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.t2PDriverBehaviourConfig, other.t2PDriverBehaviourConfig);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetJourneyTaggingConfig()).compareTo(other.isSetJourneyTaggingConfig());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetJourneyTaggingConfig()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.journeyTaggingConfig, other.journeyTaggingConfig);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBluetoothDeviceFeature()).compareTo(other.isSetBluetoothDeviceFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBluetoothDeviceFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.bluetoothDeviceFeature, other.bluetoothDeviceFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetHeartbeatFeature()).compareTo(other.isSetHeartbeatFeature());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetHeartbeatFeature()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.heartbeatFeature, other.heartbeatFeature);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLoggingConfiguration()).compareTo(other.isSetLoggingConfiguration());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLoggingConfiguration()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.loggingConfiguration, other.loggingConfiguration);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAppPreferences()).compareTo(other.isSetAppPreferences());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAppPreferences()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.appPreferences, other.appPreferences);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCustomConfiguration()).compareTo(other.isSetCustomConfiguration());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCustomConfiguration()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.customConfiguration, other.customConfiguration);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPasswordlessConfig()).compareTo(other.isSetPasswordlessConfig());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPasswordlessConfig()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.passwordlessConfig, other.passwordlessConfig);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetJourneyDataFormat()).compareTo(other.isSetJourneyDataFormat());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetJourneyDataFormat()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.journeyDataFormat, other.journeyDataFormat);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetScopeDataCaptureMethod()).compareTo(other.isSetScopeDataCaptureMethod());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetScopeDataCaptureMethod()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.scopeDataCaptureMethod, other.scopeDataCaptureMethod);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIosTrackingDialogEnabled()).compareTo(other.isSetIosTrackingDialogEnabled());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIosTrackingDialogEnabled()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.iosTrackingDialogEnabled, other.iosTrackingDialogEnabled);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero only when every field matched in both presence and value.
    return 0;
  }

  /**
   * Fields that the input does not contain are left as they were, so reading into a reused object
   * can mix old and new values.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // The scheme is chosen from the protocol, not from this object: a tuple protocol gets the
    // positional reader and other protocols get the field-tagged one.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // Writing uses the same lookup, so a given protocol is always paired with the same scheme on
    // both ends.
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * The six required fields are printed whether or not they are set, optional ones only when set.
   * A fresh instance prints "ServiceConfiguration(autoStartDefault:false, autoStopDefault:false,
   * wifiOnlyDefault:false, unitsDefault:null, dateTimeFormat:null, scope:null)".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ServiceConfiguration(");
    // first decides whether a separator goes in front of the next field; the required fields clear
    // it at once, so each optional field that follows gets its ", ".
    boolean first = true;

    sb.append("autoStartDefault:");
    sb.append(this.autoStartDefault);
    first = false;
    if (!first) sb.append(", ");
    sb.append("autoStopDefault:");
    sb.append(this.autoStopDefault);
    first = false;
    if (!first) sb.append(", ");
    sb.append("wifiOnlyDefault:");
    sb.append(this.wifiOnlyDefault);
    first = false;
    if (!first) sb.append(", ");
    sb.append("unitsDefault:");
    // A missing required reference is printed as the text null instead of throwing.
    if (this.unitsDefault == null) {
      sb.append("null");
    } else {
      sb.append(this.unitsDefault);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("dateTimeFormat:");
    if (this.dateTimeFormat == null) {
      sb.append("null");
    } else {
      sb.append(this.dateTimeFormat);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("scope:");
    if (this.scope == null) {
      sb.append("null");
    } else {
      sb.append(this.scope);
    }
    first = false;
    // For reference fields the set test is the same null test, so inside this block the value is
    // non-null.
    if (isSetEnterpriseUpdateUrl()) {
      if (!first) sb.append(", ");
      sb.append("enterpriseUpdateUrl:");
      if (this.enterpriseUpdateUrl == null) {
        sb.append("null");
      } else {
        sb.append(this.enterpriseUpdateUrl);
      }
      first = false;
    }
    // Optional booleans appear only when their bit is on; a true value with the bit clear is left
    // out of the text.
    if (isSetPushEnabled()) {
      if (!first) sb.append(", ");
      sb.append("pushEnabled:");
      sb.append(this.pushEnabled);
      first = false;
    }
    if (isSetScoreNames()) {
      if (!first) sb.append(", ");
      sb.append("scoreNames:");
      if (this.scoreNames == null) {
        sb.append("null");
      } else {
        sb.append(this.scoreNames);
      }
      first = false;
    }
    if (isSetBatterySavingFeature()) {
      if (!first) sb.append(", ");
      sb.append("batterySavingFeature:");
      if (this.batterySavingFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.batterySavingFeature);
      }
      first = false;
    }
    if (isSetBreakdownFeature()) {
      if (!first) sb.append(", ");
      sb.append("breakdownFeature:");
      if (this.breakdownFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.breakdownFeature);
      }
      first = false;
    }
    if (isSetEmergencyFeature()) {
      if (!first) sb.append(", ");
      sb.append("emergencyFeature:");
      if (this.emergencyFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.emergencyFeature);
      }
      first = false;
    }
    if (isSetSocialFeature()) {
      if (!first) sb.append(", ");
      sb.append("socialFeature:");
      if (this.socialFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.socialFeature);
      }
      first = false;
    }
    if (isSetContactUsFeature()) {
      if (!first) sb.append(", ");
      sb.append("contactUsFeature:");
      if (this.contactUsFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.contactUsFeature);
      }
      first = false;
    }
    if (isSetMessageFeature()) {
      if (!first) sb.append(", ");
      sb.append("messageFeature:");
      if (this.messageFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.messageFeature);
      }
      first = false;
    }
    if (isSetTermsAndConditionsFeature()) {
      if (!first) sb.append(", ");
      sb.append("termsAndConditionsFeature:");
      if (this.termsAndConditionsFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.termsAndConditionsFeature);
      }
      first = false;
    }
    if (isSetFaqFeature()) {
      if (!first) sb.append(", ");
      sb.append("faqFeature:");
      if (this.faqFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.faqFeature);
      }
      first = false;
    }
    if (isSetScoreHistoryFeature()) {
      if (!first) sb.append(", ");
      sb.append("scoreHistoryFeature:");
      if (this.scoreHistoryFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.scoreHistoryFeature);
      }
      first = false;
    }
    if (isSetDeviceInstallationFeature()) {
      if (!first) sb.append(", ");
      sb.append("deviceInstallationFeature:");
      if (this.deviceInstallationFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.deviceInstallationFeature);
      }
      first = false;
    }
    if (isSetMapFeature()) {
      if (!first) sb.append(", ");
      sb.append("mapFeature:");
      if (this.mapFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.mapFeature);
      }
      first = false;
    }
    if (isSetAnalyticsFeature()) {
      if (!first) sb.append(", ");
      sb.append("analyticsFeature:");
      if (this.analyticsFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.analyticsFeature);
      }
      first = false;
    }
    if (isSetIosAutoStartStopConfig()) {
      if (!first) sb.append(", ");
      sb.append("iosAutoStartStopConfig:");
      if (this.iosAutoStartStopConfig == null) {
        sb.append("null");
      } else {
        sb.append(this.iosAutoStartStopConfig);
      }
      first = false;
    }
    if (isSetJourneyListConfig()) {
      if (!first) sb.append(", ");
      sb.append("journeyListConfig:");
      if (this.journeyListConfig == null) {
        sb.append("null");
      } else {
        sb.append(this.journeyListConfig);
      }
      first = false;
    }
    if (isSetFaults()) {
      if (!first) sb.append(", ");
      sb.append("faults:");
      if (this.faults == null) {
        sb.append("null");
      } else {
        sb.append(this.faults);
      }
      first = false;
    }
    // keepScreenOnDefault is printed only when bit 4 is on.
    if (isSetKeepScreenOnDefault()) {
      if (!first) sb.append(", ");
      sb.append("keepScreenOnDefault:");
      sb.append(this.keepScreenOnDefault);
      first = false;
    }
    if (isSetJourneyCaptureFeature()) {
      if (!first) sb.append(", ");
      sb.append("journeyCaptureFeature:");
      if (this.journeyCaptureFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.journeyCaptureFeature);
      }
      first = false;
    }
    if (isSetT2PDriverBehaviourConfig()) {
      if (!first) sb.append(", ");
      sb.append("t2PDriverBehaviourConfig:");
      if (this.t2PDriverBehaviourConfig == null) {
        sb.append("null");
      } else {
        sb.append(this.t2PDriverBehaviourConfig);
      }
      first = false;
    }
    if (isSetJourneyTaggingConfig()) {
      if (!first) sb.append(", ");
      sb.append("journeyTaggingConfig:");
      if (this.journeyTaggingConfig == null) {
        sb.append("null");
      } else {
        sb.append(this.journeyTaggingConfig);
      }
      first = false;
    }
    if (isSetBluetoothDeviceFeature()) {
      if (!first) sb.append(", ");
      sb.append("bluetoothDeviceFeature:");
      if (this.bluetoothDeviceFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.bluetoothDeviceFeature);
      }
      first = false;
    }
    if (isSetHeartbeatFeature()) {
      if (!first) sb.append(", ");
      sb.append("heartbeatFeature:");
      if (this.heartbeatFeature == null) {
        sb.append("null");
      } else {
        sb.append(this.heartbeatFeature);
      }
      first = false;
    }
    if (isSetLoggingConfiguration()) {
      if (!first) sb.append(", ");
      sb.append("loggingConfiguration:");
      if (this.loggingConfiguration == null) {
        sb.append("null");
      } else {
        sb.append(this.loggingConfiguration);
      }
      first = false;
    }
    if (isSetAppPreferences()) {
      if (!first) sb.append(", ");
      sb.append("appPreferences:");
      if (this.appPreferences == null) {
        sb.append("null");
      } else {
        sb.append(this.appPreferences);
      }
      first = false;
    }
    if (isSetCustomConfiguration()) {
      if (!first) sb.append(", ");
      sb.append("customConfiguration:");
      if (this.customConfiguration == null) {
        sb.append("null");
      } else {
        sb.append(this.customConfiguration);
      }
      first = false;
    }
    if (isSetPasswordlessConfig()) {
      if (!first) sb.append(", ");
      sb.append("passwordlessConfig:");
      if (this.passwordlessConfig == null) {
        sb.append("null");
      } else {
        sb.append(this.passwordlessConfig);
      }
      first = false;
    }
    if (isSetJourneyDataFormat()) {
      if (!first) sb.append(", ");
      sb.append("journeyDataFormat:");
      if (this.journeyDataFormat == null) {
        sb.append("null");
      } else {
        sb.append(this.journeyDataFormat);
      }
      first = false;
    }
    if (isSetScopeDataCaptureMethod()) {
      if (!first) sb.append(", ");
      sb.append("scopeDataCaptureMethod:");
      if (this.scopeDataCaptureMethod == null) {
        sb.append("null");
      } else {
        sb.append(this.scopeDataCaptureMethod);
      }
      first = false;
    }
    if (isSetIosTrackingDialogEnabled()) {
      if (!first) sb.append(", ");
      sb.append("iosTrackingDialogEnabled:");
      sb.append(this.iosTrackingDialogEnabled);
      first = false;
    }
    // The closing parenthesis is added even when no optional field was printed.
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only what can be seen without knowing how the object was built: the three required
   * references must be non-null. The required booleans cannot be checked here, because false is
   * also their default. Then each nested struct that is present validates itself, and the first
   * failure propagates.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    if (unitsDefault == null) {
      // The message includes toString(), so it lists the fields present at the time of failure.
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'unitsDefault' was not present! Struct: " + toString());
    }
    if (dateTimeFormat == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'dateTimeFormat' was not present! Struct: " + toString());
    }
    if (scope == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'scope' was not present! Struct: " + toString());
    }
    // check for sub-struct validity
    if (scoreNames != null) {
      // Nested checks run in id order; a failure in scoreNames stops validation before
      // batterySavingFeature is looked at.
      scoreNames.validate();
    }
    if (batterySavingFeature != null) {
      batterySavingFeature.validate();
    }
    if (breakdownFeature != null) {
      breakdownFeature.validate();
    }
    if (emergencyFeature != null) {
      emergencyFeature.validate();
    }
    if (socialFeature != null) {
      socialFeature.validate();
    }
    if (contactUsFeature != null) {
      contactUsFeature.validate();
    }
    if (messageFeature != null) {
      messageFeature.validate();
    }
    if (termsAndConditionsFeature != null) {
      termsAndConditionsFeature.validate();
    }
    if (faqFeature != null) {
      faqFeature.validate();
    }
    if (scoreHistoryFeature != null) {
      scoreHistoryFeature.validate();
    }
    if (deviceInstallationFeature != null) {
      deviceInstallationFeature.validate();
    }
    if (mapFeature != null) {
      mapFeature.validate();
    }
    if (analyticsFeature != null) {
      analyticsFeature.validate();
    }
    if (iosAutoStartStopConfig != null) {
      iosAutoStartStopConfig.validate();
    }
    if (journeyListConfig != null) {
      journeyListConfig.validate();
    }
    if (faults != null) {
      faults.validate();
    }
    if (journeyCaptureFeature != null) {
      journeyCaptureFeature.validate();
    }
    if (t2PDriverBehaviourConfig != null) {
      t2PDriverBehaviourConfig.validate();
    }
    if (journeyTaggingConfig != null) {
      journeyTaggingConfig.validate();
    }
    if (bluetoothDeviceFeature != null) {
      bluetoothDeviceFeature.validate();
    }
    // The enum fields are not validated here; only null-ness of unitsDefault is checked above.
    if (heartbeatFeature != null) {
      heartbeatFeature.validate();
    }
    if (loggingConfiguration != null) {
      loggingConfiguration.validate();
    }
    if (appPreferences != null) {
      appPreferences.validate();
    }
    if (customConfiguration != null) {
      customConfiguration.validate();
    }
    if (passwordlessConfig != null) {
      passwordlessConfig.validate();
    }
  }

  /**
   * Java serialization stores the compact Thrift encoding instead of default field serialization.
   * The compact protocol uses the standard scheme, so validate runs first and an incomplete config
   * cannot be serialized; TException is wrapped in IOException.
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
      // java serialization doesn't call the default constructor, so the isset flags are reset here
      __isset_bitfield = 0;
      // Reading goes through the standard scheme as well, so the three required flags must be
      // present and validate must pass, or the TException comes back wrapped in IOException.
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Hands out a new standard scheme object for each read or write request.
   */
  private static class ServiceConfigurationStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public ServiceConfigurationStandardScheme getScheme() {
      return new ServiceConfigurationStandardScheme();
    }
  }

  /**
   * Field-tagged encoding: each value travels with its id and type, so fields can be read in any
   * order and unknown ids are skipped.
   */
  private static class ServiceConfigurationStandardScheme extends org.apache.thrift.scheme.StandardScheme<ServiceConfiguration> {

    /**
     * Loops over incoming fields until the stop marker, dispatching on the field id. A field whose
     * type does not match the expected type is skipped rather than rejected. After the loop, the
     * three required booleans are checked by their bits and then validate runs.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, ServiceConfiguration struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        // Reads the next field header; its id and type drive the switch below.
        schemeField = iprot.readFieldBegin();
        // The stop marker ends the struct; it is what the writer's writeFieldStop produces.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        // Dispatch uses the numeric id only; the name in the header plays no part.
        switch (schemeField.id) {
          case 1: // AUTO_START_DEFAULT
            // If field 1 arrives as, say, I32, it is skipped, bit 0 stays clear, and the required
            // check after the loop throws.
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.autoStartDefault = iprot.readBool();
              struct.setAutoStartDefaultIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // AUTO_STOP_DEFAULT
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.autoStopDefault = iprot.readBool();
              struct.setAutoStopDefaultIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // WIFI_ONLY_DEFAULT
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.wifiOnlyDefault = iprot.readBool();
              struct.setWifiOnlyDefaultIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // UNITS_DEFAULT
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // The integer is converted by DistanceUnits.findByValue; if that yields null, the
              // field stays unset because presence is a null test, and validate later throws.
              struct.unitsDefault = com.drarorio.api.v3.definition.services.DistanceUnits.findByValue(iprot.readI32());
              // For reference fields this call with true changes nothing; presence already comes
              // from the non-null value just stored.
              struct.setUnitsDefaultIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // DATE_TIME_FORMAT
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.dateTimeFormat = iprot.readString();
              struct.setDateTimeFormatIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // SCOPE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.scope = iprot.readString();
              struct.setScopeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // ENTERPRISE_UPDATE_URL
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.enterpriseUpdateUrl = iprot.readString();
              struct.setEnterpriseUpdateUrlIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // PUSH_ENABLED
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.pushEnabled = iprot.readBool();
              struct.setPushEnabledIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // SCORE_NAMES
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              // A new ScoreNames replaces any earlier one and fills itself from the same protocol,
              // consuming through its own stop marker.
              struct.scoreNames = new ScoreNames();
              struct.scoreNames.read(iprot);
              struct.setScoreNamesIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // BATTERY_SAVING_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.batterySavingFeature = new BatterySavingFeature();
              struct.batterySavingFeature.read(iprot);
              struct.setBatterySavingFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // BREAKDOWN_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.breakdownFeature = new BreakdownFeature();
              struct.breakdownFeature.read(iprot);
              struct.setBreakdownFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // EMERGENCY_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.emergencyFeature = new EmergencyFeature();
              struct.emergencyFeature.read(iprot);
              struct.setEmergencyFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13: // SOCIAL_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.socialFeature = new SocialFeature();
              struct.socialFeature.read(iprot);
              struct.setSocialFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 14: // CONTACT_US_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.contactUsFeature = new ContactUsFeature();
              struct.contactUsFeature.read(iprot);
              struct.setContactUsFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 15: // MESSAGE_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              // The nested reader is MessagesFeature, the declared type of messageFeature.
              struct.messageFeature = new MessagesFeature();
              struct.messageFeature.read(iprot);
              struct.setMessageFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 16: // TERMS_AND_CONDITIONS_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.termsAndConditionsFeature = new TermsAndConditionsFeature();
              struct.termsAndConditionsFeature.read(iprot);
              struct.setTermsAndConditionsFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 17: // FAQ_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.faqFeature = new FAQFeature();
              struct.faqFeature.read(iprot);
              struct.setFaqFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 18: // SCORE_HISTORY_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.scoreHistoryFeature = new ScoreHistoryFeature();
              struct.scoreHistoryFeature.read(iprot);
              struct.setScoreHistoryFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 19: // DEVICE_INSTALLATION_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.deviceInstallationFeature = new DeviceInstallationFeature();
              struct.deviceInstallationFeature.read(iprot);
              struct.setDeviceInstallationFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // MAP_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.mapFeature = new MapFeature();
              struct.mapFeature.read(iprot);
              struct.setMapFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 21: // ANALYTICS_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.analyticsFeature = new AnalyticsFeature();
              struct.analyticsFeature.read(iprot);
              struct.setAnalyticsFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 22: // IOS_AUTO_START_STOP_CONFIG
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.iosAutoStartStopConfig = new IOSAutoStartStopConfig();
              struct.iosAutoStartStopConfig.read(iprot);
              struct.setIosAutoStartStopConfigIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 23: // JOURNEY_LIST_CONFIG
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.journeyListConfig = new JourneyListConfig();
              struct.journeyListConfig.read(iprot);
              struct.setJourneyListConfigIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 24: // FAULTS
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.faults = new Faults();
              struct.faults.read(iprot);
              struct.setFaultsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 25: // KEEP_SCREEN_ON_DEFAULT
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.keepScreenOnDefault = iprot.readBool();
              struct.setKeepScreenOnDefaultIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 26: // JOURNEY_CAPTURE_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.journeyCaptureFeature = new JourneyCaptureFeature();
              struct.journeyCaptureFeature.read(iprot);
              struct.setJourneyCaptureFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 27: // T2_PDRIVER_BEHAVIOUR_CONFIG
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.t2PDriverBehaviourConfig = new T2PDriverBehaviourConfig();
              struct.t2PDriverBehaviourConfig.read(iprot);
              struct.setT2PDriverBehaviourConfigIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 28: // JOURNEY_TAGGING_CONFIG
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.journeyTaggingConfig = new JourneyTaggingConfig();
              struct.journeyTaggingConfig.read(iprot);
              struct.setJourneyTaggingConfigIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 29: // BLUETOOTH_DEVICE_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.bluetoothDeviceFeature = new BluetoothDeviceFeature();
              struct.bluetoothDeviceFeature.read(iprot);
              struct.setBluetoothDeviceFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 30: // HEARTBEAT_FEATURE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.heartbeatFeature = new HeartbeatFeature();
              struct.heartbeatFeature.read(iprot);
              struct.setHeartbeatFeatureIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 31: // LOGGING_CONFIGURATION
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.loggingConfiguration = new LoggingConfiguration();
              struct.loggingConfiguration.read(iprot);
              struct.setLoggingConfigurationIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 32: // APP_PREFERENCES
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.appPreferences = new AppPreferences();
              struct.appPreferences.read(iprot);
              struct.setAppPreferencesIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 33: // CUSTOM_CONFIGURATION
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.customConfiguration = new CustomConfiguration();
              struct.customConfiguration.read(iprot);
              struct.setCustomConfigurationIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 34: // PASSWORDLESS_CONFIG
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.passwordlessConfig = new PasswordlessConfig();
              struct.passwordlessConfig.read(iprot);
              struct.setPasswordlessConfigIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 35: // JOURNEY_DATA_FORMAT
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // Optional enum: if findByValue yields null, the field is simply left unset and
              // validate does not complain.
              struct.journeyDataFormat = com.drarorio.api.v3.definition.services.JourneyDataFormat.findByValue(iprot.readI32());
              struct.setJourneyDataFormatIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 36: // SCOPE_DATA_CAPTURE_METHOD
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.scopeDataCaptureMethod = com.drarorio.api.v3.definition.services.ScopeDataCaptureMethod.findByValue(iprot.readI32());
              struct.setScopeDataCaptureMethodIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 37: // IOS_TRACKING_DIALOG_ENABLED
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.iosTrackingDialogEnabled = iprot.readBool();
              struct.setIosTrackingDialogEnabledIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids are skipped whole, so data carrying fields not listed here can still be
          // read.
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Closes the field just handled, whether it was read or skipped.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // required primitive fields are checked here, validate() cannot tell them apart from defaults
      if (!struct.isSetAutoStartDefault()) {
        // For example, data with field 1 but no field 2 passes this check and throws at the
        // autoStopDefault check that follows.
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'autoStartDefault' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetAutoStopDefault()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'autoStopDefault' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetWifiOnlyDefault()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'wifiOnlyDefault' was not found in serialized data! Struct: " + toString());
      }
      // validate runs last, so the required references and nested structs are checked only after
      // all input has been consumed.
      struct.validate();
    }

    /**
     * validate runs before anything is written, so a missing required reference throws with
     * nothing sent. Fields follow in id order: required booleans unconditionally, optional
     * booleans only when their bit is on, reference fields only when non-null.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot, ServiceConfiguration struct) throws org.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Required booleans are written from their values regardless of their bits.
      oprot.writeFieldBegin(AUTO_START_DEFAULT_FIELD_DESC);
      oprot.writeBool(struct.autoStartDefault);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(AUTO_STOP_DEFAULT_FIELD_DESC);
      oprot.writeBool(struct.autoStopDefault);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(WIFI_ONLY_DEFAULT_FIELD_DESC);
      oprot.writeBool(struct.wifiOnlyDefault);
      oprot.writeFieldEnd();
      // validate has already rejected a null unitsDefault, so this test passes whenever the method
      // gets this far.
      if (struct.unitsDefault != null) {
        oprot.writeFieldBegin(UNITS_DEFAULT_FIELD_DESC);
        // Sends the enum's getValue() integer under id 4 as I32.
        oprot.writeI32(struct.unitsDefault.getValue());
        oprot.writeFieldEnd();
      }
      if (struct.dateTimeFormat != null) {
        oprot.writeFieldBegin(DATE_TIME_FORMAT_FIELD_DESC);
        oprot.writeString(struct.dateTimeFormat);
        oprot.writeFieldEnd();
      }
      if (struct.scope != null) {
        oprot.writeFieldBegin(SCOPE_FIELD_DESC);
        oprot.writeString(struct.scope);
        oprot.writeFieldEnd();
      }
      // For reference fields the null test and the set test are the same condition, so the inner
      // check passes whenever the outer one does.
      if (struct.enterpriseUpdateUrl != null) {
        if (struct.isSetEnterpriseUpdateUrl()) {
          oprot.writeFieldBegin(ENTERPRISE_UPDATE_URL_FIELD_DESC);
          oprot.writeString(struct.enterpriseUpdateUrl);
          oprot.writeFieldEnd();
        }
      }
      // Optional booleans depend on the bit alone: pushEnabled true with bit 3 clear is not
      // written, and the reader will see pushEnabled as unset.
      if (struct.isSetPushEnabled()) {
        oprot.writeFieldBegin(PUSH_ENABLED_FIELD_DESC);
        oprot.writeBool(struct.pushEnabled);
        oprot.writeFieldEnd();
      }
      if (struct.scoreNames != null) {
        if (struct.isSetScoreNames()) {
          oprot.writeFieldBegin(SCORE_NAMES_FIELD_DESC);
          struct.scoreNames.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.batterySavingFeature != null) {
        if (struct.isSetBatterySavingFeature()) {
          oprot.writeFieldBegin(BATTERY_SAVING_FEATURE_FIELD_DESC);
          struct.batterySavingFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.breakdownFeature != null) {
        if (struct.isSetBreakdownFeature()) {
          oprot.writeFieldBegin(BREAKDOWN_FEATURE_FIELD_DESC);
          struct.breakdownFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.emergencyFeature != null) {
        if (struct.isSetEmergencyFeature()) {
          oprot.writeFieldBegin(EMERGENCY_FEATURE_FIELD_DESC);
          struct.emergencyFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.socialFeature != null) {
        if (struct.isSetSocialFeature()) {
          oprot.writeFieldBegin(SOCIAL_FEATURE_FIELD_DESC);
          struct.socialFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.contactUsFeature != null) {
        if (struct.isSetContactUsFeature()) {
          oprot.writeFieldBegin(CONTACT_US_FEATURE_FIELD_DESC);
          struct.contactUsFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.messageFeature != null) {
        if (struct.isSetMessageFeature()) {
          oprot.writeFieldBegin(MESSAGE_FEATURE_FIELD_DESC);
          struct.messageFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.termsAndConditionsFeature != null) {
        if (struct.isSetTermsAndConditionsFeature()) {
          oprot.writeFieldBegin(TERMS_AND_CONDITIONS_FEATURE_FIELD_DESC);
          struct.termsAndConditionsFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.faqFeature != null) {
        if (struct.isSetFaqFeature()) {
          oprot.writeFieldBegin(FAQ_FEATURE_FIELD_DESC);
          struct.faqFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.scoreHistoryFeature != null) {
        if (struct.isSetScoreHistoryFeature()) {
          oprot.writeFieldBegin(SCORE_HISTORY_FEATURE_FIELD_DESC);
          struct.scoreHistoryFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.deviceInstallationFeature != null) {
        if (struct.isSetDeviceInstallationFeature()) {
          oprot.writeFieldBegin(DEVICE_INSTALLATION_FEATURE_FIELD_DESC);
          struct.deviceInstallationFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.mapFeature != null) {
        if (struct.isSetMapFeature()) {
          oprot.writeFieldBegin(MAP_FEATURE_FIELD_DESC);
          struct.mapFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.analyticsFeature != null) {
        if (struct.isSetAnalyticsFeature()) {
          oprot.writeFieldBegin(ANALYTICS_FEATURE_FIELD_DESC);
          struct.analyticsFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.iosAutoStartStopConfig != null) {
        if (struct.isSetIosAutoStartStopConfig()) {
          oprot.writeFieldBegin(IOS_AUTO_START_STOP_CONFIG_FIELD_DESC);
          struct.iosAutoStartStopConfig.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.journeyListConfig != null) {
        if (struct.isSetJourneyListConfig()) {
          oprot.writeFieldBegin(JOURNEY_LIST_CONFIG_FIELD_DESC);
          struct.journeyListConfig.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.faults != null) {
        if (struct.isSetFaults()) {
          oprot.writeFieldBegin(FAULTS_FIELD_DESC);
          struct.faults.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      // keepScreenOnDefault is written only when bit 4 is on.
      if (struct.isSetKeepScreenOnDefault()) {
        oprot.writeFieldBegin(KEEP_SCREEN_ON_DEFAULT_FIELD_DESC);
        oprot.writeBool(struct.keepScreenOnDefault);
        oprot.writeFieldEnd();
      }
      if (struct.journeyCaptureFeature != null) {
        if (struct.isSetJourneyCaptureFeature()) {
          oprot.writeFieldBegin(JOURNEY_CAPTURE_FEATURE_FIELD_DESC);
          struct.journeyCaptureFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.t2PDriverBehaviourConfig != null) {
        if (struct.isSetT2PDriverBehaviourConfig()) {
          oprot.writeFieldBegin(T2_PDRIVER_BEHAVIOUR_CONFIG_FIELD_DESC);
          struct.t2PDriverBehaviourConfig.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.journeyTaggingConfig != null) {
        if (struct.isSetJourneyTaggingConfig()) {
          oprot.writeFieldBegin(JOURNEY_TAGGING_CONFIG_FIELD_DESC);
          struct.journeyTaggingConfig.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.bluetoothDeviceFeature != null) {
        if (struct.isSetBluetoothDeviceFeature()) {
          oprot.writeFieldBegin(BLUETOOTH_DEVICE_FEATURE_FIELD_DESC);
          struct.bluetoothDeviceFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.heartbeatFeature != null) {
        if (struct.isSetHeartbeatFeature()) {
          oprot.writeFieldBegin(HEARTBEAT_FEATURE_FIELD_DESC);
          struct.heartbeatFeature.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.loggingConfiguration != null) {
        if (struct.isSetLoggingConfiguration()) {
          oprot.writeFieldBegin(LOGGING_CONFIGURATION_FIELD_DESC);
          struct.loggingConfiguration.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.appPreferences != null) {
        if (struct.isSetAppPreferences()) {
          oprot.writeFieldBegin(APP_PREFERENCES_FIELD_DESC);
          struct.appPreferences.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.customConfiguration != null) {
        if (struct.isSetCustomConfiguration()) {
          oprot.writeFieldBegin(CUSTOM_CONFIGURATION_FIELD_DESC);
          struct.customConfiguration.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.passwordlessConfig != null) {
        if (struct.isSetPasswordlessConfig()) {
          oprot.writeFieldBegin(PASSWORDLESS_CONFIG_FIELD_DESC);
          struct.passwordlessConfig.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.journeyDataFormat != null) {
        if (struct.isSetJourneyDataFormat()) {
          oprot.writeFieldBegin(JOURNEY_DATA_FORMAT_FIELD_DESC);
          // journeyDataFormat goes out as its getValue() integer under id 35.
          oprot.writeI32(struct.journeyDataFormat.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.scopeDataCaptureMethod != null) {
        if (struct.isSetScopeDataCaptureMethod()) {
          oprot.writeFieldBegin(SCOPE_DATA_CAPTURE_METHOD_FIELD_DESC);
          oprot.writeI32(struct.scopeDataCaptureMethod.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetIosTrackingDialogEnabled()) {
        oprot.writeFieldBegin(IOS_TRACKING_DIALOG_ENABLED_FIELD_DESC);
        oprot.writeBool(struct.iosTrackingDialogEnabled);
        oprot.writeFieldEnd();
      }
      // Writes the stop marker that ends the read loop on the other side.
      oprot.writeFieldStop();
      // Closes the struct opened with STRUCT_DESC at the start of this method.
      oprot.writeStructEnd();
    }

  }

  /**
   * Hands out a new tuple scheme object for each read or write request.
   */
  private static class ServiceConfigurationTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public ServiceConfigurationTupleScheme getScheme() {
      return new ServiceConfigurationTupleScheme();
    }
  }

  /**
   * Positional encoding: required values in fixed order, then a 31-bit presence set, then the
   * present optional values in the same order. There are no ids or types on the wire, so writer
   * and reader must share this exact field list; adding, removing or reordering fields breaks
   * compatibility.
   */
  private static class ServiceConfigurationTupleScheme extends org.apache.thrift.scheme.TupleScheme<ServiceConfiguration> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, ServiceConfiguration struct) throws org.apache.thrift.TException {
      // The cast assumes the protocol is a TTupleProtocol; read and write pick this scheme only
      // when the protocol reports TupleScheme.
      org.apache.thrift.protocol.TTupleProtocol oprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      // No validate call comes first, and the three required booleans are written from their
      // values whatever their bits.
      oprot.writeBool(struct.autoStartDefault);
      oprot.writeBool(struct.autoStopDefault);
      oprot.writeBool(struct.wifiOnlyDefault);
      // Nothing checks unitsDefault beforehand, so a null value throws NullPointerException at the
      // getValue call.
      oprot.writeI32(struct.unitsDefault.getValue());
      oprot.writeString(struct.dateTimeFormat);
      oprot.writeString(struct.scope);
      // Bit i marks optional field i in the order of the optionals array. If only pushEnabled and
      // faults are set, bits 1 and 17 are on.
      java.util.BitSet optionals = new java.util.BitSet();
      if (struct.isSetEnterpriseUpdateUrl()) {
        optionals.set(0);
      }
      if (struct.isSetPushEnabled()) {
        optionals.set(1);
      }
      if (struct.isSetScoreNames()) {
        optionals.set(2);
      }
      if (struct.isSetBatterySavingFeature()) {
        optionals.set(3);
      }
      if (struct.isSetBreakdownFeature()) {
        optionals.set(4);
      }
      if (struct.isSetEmergencyFeature()) {
        optionals.set(5);
      }
      if (struct.isSetSocialFeature()) {
        optionals.set(6);
      }
      if (struct.isSetContactUsFeature()) {
        optionals.set(7);
      }
      if (struct.isSetMessageFeature()) {
        optionals.set(8);
      }
      if (struct.isSetTermsAndConditionsFeature()) {
        optionals.set(9);
      }
      if (struct.isSetFaqFeature()) {
        optionals.set(10);
      }
      if (struct.isSetScoreHistoryFeature()) {
        optionals.set(11);
      }
      if (struct.isSetDeviceInstallationFeature()) {
        optionals.set(12);
      }
      if (struct.isSetMapFeature()) {
        optionals.set(13);
      }
      if (struct.isSetAnalyticsFeature()) {
        optionals.set(14);
      }
      if (struct.isSetIosAutoStartStopConfig()) {
        optionals.set(15);
      }
      if (struct.isSetJourneyListConfig()) {
        optionals.set(16);
      }
      if (struct.isSetFaults()) {
        optionals.set(17);
      }
      if (struct.isSetKeepScreenOnDefault()) {
        // Bit 18 follows keepScreenOnDefault's own bit 4 in __isset_bitfield.
        optionals.set(18);
      }
      if (struct.isSetJourneyCaptureFeature()) {
        optionals.set(19);
      }
      if (struct.isSetT2PDriverBehaviourConfig()) {
        optionals.set(20);
      }
      if (struct.isSetJourneyTaggingConfig()) {
        optionals.set(21);
      }
      if (struct.isSetBluetoothDeviceFeature()) {
        optionals.set(22);
      }
      if (struct.isSetHeartbeatFeature()) {
        optionals.set(23);
      }
      if (struct.isSetLoggingConfiguration()) {
        optionals.set(24);
      }
      if (struct.isSetAppPreferences()) {
        optionals.set(25);
      }
      if (struct.isSetCustomConfiguration()) {
        optionals.set(26);
      }
      if (struct.isSetPasswordlessConfig()) {
        optionals.set(27);
      }
      if (struct.isSetJourneyDataFormat()) {
        optionals.set(28);
      }
      if (struct.isSetScopeDataCaptureMethod()) {
        optionals.set(29);
      }
      if (struct.isSetIosTrackingDialogEnabled()) {
        optionals.set(30);
      }
      // Packs the 31 flags into ceil(31 / 8) = 4 bytes; the reader must ask for the same width of
      // 31.
      oprot.writeBitSet(optionals, 31);
      // Values follow in the same order as the bits, each only when its bit was set, so the reader
      // can tell from the bitset what comes next.
      if (struct.isSetEnterpriseUpdateUrl()) {
        oprot.writeString(struct.enterpriseUpdateUrl);
      }
      if (struct.isSetPushEnabled()) {
        oprot.writeBool(struct.pushEnabled);
      }
      if (struct.isSetScoreNames()) {
        // Nested structs are written through the same tuple protocol, so they also use their own
        // tuple encoding.
        struct.scoreNames.write(oprot);
      }
      if (struct.isSetBatterySavingFeature()) {
        struct.batterySavingFeature.write(oprot);
      }
      if (struct.isSetBreakdownFeature()) {
        struct.breakdownFeature.write(oprot);
      }
      if (struct.isSetEmergencyFeature()) {
        struct.emergencyFeature.write(oprot);
      }
      if (struct.isSetSocialFeature()) {
        struct.socialFeature.write(oprot);
      }
      if (struct.isSetContactUsFeature()) {
        struct.contactUsFeature.write(oprot);
      }
      if (struct.isSetMessageFeature()) {
        struct.messageFeature.write(oprot);
      }
      if (struct.isSetTermsAndConditionsFeature()) {
        struct.termsAndConditionsFeature.write(oprot);
      }
      if (struct.isSetFaqFeature()) {
        struct.faqFeature.write(oprot);
      }
      if (struct.isSetScoreHistoryFeature()) {
        struct.scoreHistoryFeature.write(oprot);
      }
      if (struct.isSetDeviceInstallationFeature()) {
        struct.deviceInstallationFeature.write(oprot);
      }
      if (struct.isSetMapFeature()) {
        struct.mapFeature.write(oprot);
      }
      if (struct.isSetAnalyticsFeature()) {
        struct.analyticsFeature.write(oprot);
      }
      if (struct.isSetIosAutoStartStopConfig()) {
        struct.iosAutoStartStopConfig.write(oprot);
      }
      if (struct.isSetJourneyListConfig()) {
        struct.journeyListConfig.write(oprot);
      }
      if (struct.isSetFaults()) {
        struct.faults.write(oprot);
      }
      if (struct.isSetKeepScreenOnDefault()) {
        oprot.writeBool(struct.keepScreenOnDefault);
      }
      if (struct.isSetJourneyCaptureFeature()) {
        struct.journeyCaptureFeature.write(oprot);
      }
      if (struct.isSetT2PDriverBehaviourConfig()) {
        struct.t2PDriverBehaviourConfig.write(oprot);
      }
      if (struct.isSetJourneyTaggingConfig()) {
        struct.journeyTaggingConfig.write(oprot);
      }
      if (struct.isSetBluetoothDeviceFeature()) {
        struct.bluetoothDeviceFeature.write(oprot);
      }
      if (struct.isSetHeartbeatFeature()) {
        struct.heartbeatFeature.write(oprot);
      }
      if (struct.isSetLoggingConfiguration()) {
        struct.loggingConfiguration.write(oprot);
      }
      if (struct.isSetAppPreferences()) {
        struct.appPreferences.write(oprot);
      }
      if (struct.isSetCustomConfiguration()) {
        struct.customConfiguration.write(oprot);
      }
      if (struct.isSetPasswordlessConfig()) {
        struct.passwordlessConfig.write(oprot);
      }
      if (struct.isSetJourneyDataFormat()) {
        // Enums go out as their getValue() integers, with no type tag.
        oprot.writeI32(struct.journeyDataFormat.getValue());
      }
      if (struct.isSetScopeDataCaptureMethod()) {
        oprot.writeI32(struct.scopeDataCaptureMethod.getValue());
      }
      if (struct.isSetIosTrackingDialogEnabled()) {
        // Last value in the tuple encoding; nothing marks the end of the struct.
        oprot.writeBool(struct.iosTrackingDialogEnabled);
      }
    }

    /**
     * Mirrors write step for step: the six required values are read unconditionally and marked
     * set, then the presence bitset decides which optional values follow. validate is not called,
     * so nested structs and enum conversions are accepted as they come.
     */
    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, ServiceConfiguration struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TTupleProtocol iprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
      struct.autoStartDefault = iprot.readBool();
      struct.setAutoStartDefaultIsSet(true);
      struct.autoStopDefault = iprot.readBool();
      struct.setAutoStopDefaultIsSet(true);
      struct.wifiOnlyDefault = iprot.readBool();
      struct.setWifiOnlyDefaultIsSet(true);
      // If findByValue yields null, unitsDefault stays unset even though the tuple format always
      // carries it, and the set call that follows does not change that.
      struct.unitsDefault = com.drarorio.api.v3.definition.services.DistanceUnits.findByValue(iprot.readI32());
      struct.setUnitsDefaultIsSet(true);
      struct.dateTimeFormat = iprot.readString();
      struct.setDateTimeFormatIsSet(true);
      struct.scope = iprot.readString();
      struct.setScopeIsSet(true);
      // The width of 31 must match the writer's; any other width would misread the bitset and
      // shift every value that follows.
      java.util.BitSet incoming = iprot.readBitSet(31);
      if (incoming.get(0)) {
        struct.enterpriseUpdateUrl = iprot.readString();
        struct.setEnterpriseUpdateUrlIsSet(true);
      }
      if (incoming.get(1)) {
        struct.pushEnabled = iprot.readBool();
        struct.setPushEnabledIsSet(true);
      }
      if (incoming.get(2)) {
        // Nested values are rebuilt fresh and read through the same tuple protocol.
        struct.scoreNames = new ScoreNames();
        struct.scoreNames.read(iprot);
        struct.setScoreNamesIsSet(true);
      }
      if (incoming.get(3)) {
        struct.batterySavingFeature = new BatterySavingFeature();
        struct.batterySavingFeature.read(iprot);
        struct.setBatterySavingFeatureIsSet(true);
      }
      if (incoming.get(4)) {
        struct.breakdownFeature = new BreakdownFeature();
        struct.breakdownFeature.read(iprot);
        struct.setBreakdownFeatureIsSet(true);
      }
      if (incoming.get(5)) {
        struct.emergencyFeature = new EmergencyFeature();
        struct.emergencyFeature.read(iprot);
        struct.setEmergencyFeatureIsSet(true);
      }
      if (incoming.get(6)) {
        struct.socialFeature = new SocialFeature();
        struct.socialFeature.read(iprot);
        struct.setSocialFeatureIsSet(true);
      }
      if (incoming.get(7)) {
        struct.contactUsFeature = new ContactUsFeature();
        struct.contactUsFeature.read(iprot);
        struct.setContactUsFeatureIsSet(true);
      }
      if (incoming.get(8)) {
        struct.messageFeature = new MessagesFeature();
        struct.messageFeature.read(iprot);
        struct.setMessageFeatureIsSet(true);
      }
      if (incoming.get(9)) {
        struct.termsAndConditionsFeature = new TermsAndConditionsFeature();
        struct.termsAndConditionsFeature.read(iprot);
        struct.setTermsAndConditionsFeatureIsSet(true);
      }
      if (incoming.get(10)) {
        struct.faqFeature = new FAQFeature();
        struct.faqFeature.read(iprot);
        struct.setFaqFeatureIsSet(true);
      }
      if (incoming.get(11)) {
        struct.scoreHistoryFeature = new ScoreHistoryFeature();
        struct.scoreHistoryFeature.read(iprot);
        struct.setScoreHistoryFeatureIsSet(true);
      }
      if (incoming.get(12)) {
        struct.deviceInstallationFeature = new DeviceInstallationFeature();
        struct.deviceInstallationFeature.read(iprot);
        struct.setDeviceInstallationFeatureIsSet(true);
      }
      if (incoming.get(13)) {
        struct.mapFeature = new MapFeature();
        struct.mapFeature.read(iprot);
        struct.setMapFeatureIsSet(true);
      }
      if (incoming.get(14)) {
        struct.analyticsFeature = new AnalyticsFeature();
        struct.analyticsFeature.read(iprot);
        struct.setAnalyticsFeatureIsSet(true);
      }
      if (incoming.get(15)) {
        struct.iosAutoStartStopConfig = new IOSAutoStartStopConfig();
        struct.iosAutoStartStopConfig.read(iprot);
        struct.setIosAutoStartStopConfigIsSet(true);
      }
      if (incoming.get(16)) {
        struct.journeyListConfig = new JourneyListConfig();
        struct.journeyListConfig.read(iprot);
        struct.setJourneyListConfigIsSet(true);
      }
      if (incoming.get(17)) {
        struct.faults = new Faults();
        struct.faults.read(iprot);
        struct.setFaultsIsSet(true);
      }
      if (incoming.get(18)) {
        // Reading keepScreenOnDefault also turns bit 4 on, so the value survives a later standard
        // write.
        struct.keepScreenOnDefault = iprot.readBool();
        struct.setKeepScreenOnDefaultIsSet(true);
      }
      if (incoming.get(19)) {
        struct.journeyCaptureFeature = new JourneyCaptureFeature();
        struct.journeyCaptureFeature.read(iprot);
        struct.setJourneyCaptureFeatureIsSet(true);
      }
      if (incoming.get(20)) {
        struct.t2PDriverBehaviourConfig = new T2PDriverBehaviourConfig();
        struct.t2PDriverBehaviourConfig.read(iprot);
        struct.setT2PDriverBehaviourConfigIsSet(true);
      }
      if (incoming.get(21)) {
        struct.journeyTaggingConfig = new JourneyTaggingConfig();
        struct.journeyTaggingConfig.read(iprot);
        struct.setJourneyTaggingConfigIsSet(true);
      }
      if (incoming.get(22)) {
        struct.bluetoothDeviceFeature = new BluetoothDeviceFeature();
        struct.bluetoothDeviceFeature.read(iprot);
        struct.setBluetoothDeviceFeatureIsSet(true);
      }
      if (incoming.get(23)) {
        struct.heartbeatFeature = new HeartbeatFeature();
        struct.heartbeatFeature.read(iprot);
        struct.setHeartbeatFeatureIsSet(true);
      }
      if (incoming.get(24)) {
        struct.loggingConfiguration = new LoggingConfiguration();
        struct.loggingConfiguration.read(iprot);
        struct.setLoggingConfigurationIsSet(true);
      }
      if (incoming.get(25)) {
        struct.appPreferences = new AppPreferences();
        struct.appPreferences.read(iprot);
        struct.setAppPreferencesIsSet(true);
      }
      if (incoming.get(26)) {
        struct.customConfiguration = new CustomConfiguration();
        struct.customConfiguration.read(iprot);
        struct.setCustomConfigurationIsSet(true);
      }
      if (incoming.get(27)) {
        struct.passwordlessConfig = new PasswordlessConfig();
        struct.passwordlessConfig.read(iprot);
        struct.setPasswordlessConfigIsSet(true);
      }
      if (incoming.get(28)) {
        // An integer that findByValue cannot map leaves journeyDataFormat null, which counts as
        // unset.
        struct.journeyDataFormat = com.drarorio.api.v3.definition.services.JourneyDataFormat.findByValue(iprot.readI32());
        struct.setJourneyDataFormatIsSet(true);
      }
      if (incoming.get(29)) {
        struct.scopeDataCaptureMethod = com.drarorio.api.v3.definition.services.ScopeDataCaptureMethod.findByValue(iprot.readI32());
        struct.setScopeDataCaptureMethodIsSet(true);
      }
      if (incoming.get(30)) {
        // The last optional value; nothing is read after it, since the tuple format has no stop
        // marker.
        struct.iosTrackingDialogEnabled = iprot.readBool();
        struct.setIosTrackingDialogEnabledIsSet(true);
      }
    }
  }

}
