/*
 * Holds four optional settings: a 64-bit number, two booleans and an enum, and lets them be read
 * and written through Thrift and Java serialization. The three primitives track whether they are
 * present in one shared bit byte, and the enum counts as present when it is non-null. Reads and
 * writes go through a scheme picked by the protocol's scheme class. The standard scheme tags each
 * field with its id and type, while the tuple scheme writes a four-bit presence mask followed by
 * bare values. Equality, hashing, ordering and the text form only look at fields that are marked
 * present.
 */
package com.drarorio.api.v3.definition.services;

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
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class JourneyTaggingConfig extends com.drarorio.api.v3.definition.ReflectiveStruct<JourneyTaggingConfig, JourneyTaggingConfig._Fields> implements TBase<JourneyTaggingConfig, JourneyTaggingConfig._Fields>, Serializable, Cloneable, Comparable<JourneyTaggingConfig> {
  /**
   * Struct descriptor that the standard scheme passes to writeStructBegin.
   */
  private static final TStruct STRUCT_DESC = new TStruct("JourneyTaggingConfig");

  /**
   * Wire ids 1 to 4 and their types. The standard reader accepts a field only when both the id and
   * the type match these, so changing either breaks compatibility with data already written.
   */
  private static final TField JOURNEY_TAG_TIMEOUT_PERIOD_FIELD_DESC = new TField("journeyTagTimeoutPeriod", TType.I64, (short)1);
  private static final TField ENABLE_EDIT_JOURNEY_TAG_FIELD_DESC = new TField("enableEditJourneyTag", TType.BOOL, (short)2);
  private static final TField TAG_LOCKING_ENABLED_FIELD_DESC = new TField("tagLockingEnabled", TType.BOOL, (short)3);
  private static final TField JOURNEY_EDITING_OPTION_FIELD_DESC = new TField("journeyEditingOption", TType.I32, (short)4);

  /**
   * Maps each scheme class to its factory. read and write look up the protocol's getScheme() here,
   * so only the standard and tuple scheme classes are served.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new JourneyTaggingConfigStandardSchemeFactory());
    schemes.put(TupleScheme.class, new JourneyTaggingConfigTupleSchemeFactory());
  }

  /**
   * Primitives cannot be null, so presence is tracked in __isset_bitfield. Assigning one of these
   * fields directly leaves its bit alone, so the value is ignored by write, equals, hashCode and
   * toString until the matching set...IsSet(true) is called.
   */
  public long journeyTagTimeoutPeriod; // optional
  public boolean enableEditJourneyTag; // optional
  public boolean tagLockingEnabled; // optional
  /**
   * 
   * @see JourneyEditingOption
   */
  public JourneyEditingOption journeyEditingOption; // optional

  /** The set of fields this struct contains. */
  public enum _Fields implements TFieldIdEnum {
    JOURNEY_TAG_TIMEOUT_PERIOD((short)1, "journeyTagTimeoutPeriod"),
    ENABLE_EDIT_JOURNEY_TAG((short)2, "enableEditJourneyTag"),
    TAG_LOCKING_ENABLED((short)3, "tagLockingEnabled"),
    /**
     * 
     * @see JourneyEditingOption
     */
    JOURNEY_EDITING_OPTION((short)4, "journeyEditingOption");

    /**
     * Filled once in the static block below with every constant, keyed by its wire field name.
     */
    private static final Map<String, _Fields> BY_NAME = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        BY_NAME.put(field.getFieldName(), field);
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

  /**
   * Bit positions inside __isset_bitfield. For example, with the timeout and tagLockingEnabled
   * set, the byte is binary 101, which is 5.
   */
  private static final int __JOURNEYTAGTIMEOUTPERIOD_ISSET_ID = 0;
  private static final int __ENABLEEDITJOURNEYTAG_ISSET_ID = 1;
  private static final int __TAGLOCKINGENABLED_ISSET_ID = 2;
  private byte __isset_bitfield = 0;
  private static final _Fields optionals[] = {_Fields.JOURNEY_TAG_TIMEOUT_PERIOD,_Fields.ENABLE_EDIT_JOURNEY_TAG,_Fields.TAG_LOCKING_ENABLED,_Fields.JOURNEY_EDITING_OPTION};
  /**
   * Unmodifiable per-field metadata, also registered globally against this class through
   * FieldMetaData.addStructMetaDataMap when the class loads.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.JOURNEY_TAG_TIMEOUT_PERIOD, new FieldMetaData("journeyTagTimeoutPeriod", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.ENABLE_EDIT_JOURNEY_TAG, new FieldMetaData("enableEditJourneyTag", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.TAG_LOCKING_ENABLED, new FieldMetaData("tagLockingEnabled", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.JOURNEY_EDITING_OPTION, new FieldMetaData("journeyEditingOption", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, JourneyEditingOption.class)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(JourneyTaggingConfig.class, metaDataMap);
  }

  /**
   * Starts with every field unset: the bit byte is 0 and the enum is null.
   */
  public JourneyTaggingConfig() {
  }

  /** Returns true if field journeyTagTimeoutPeriod is set (has been assigned a value) and false otherwise */
  public boolean isSetJourneyTagTimeoutPeriod() {
    return EncodingUtils.testBit(__isset_bitfield, __JOURNEYTAGTIMEOUTPERIOD_ISSET_ID);
  }

  /**
   * Passing false clears only the bit. The stored number stays in the field but is then treated as
   * absent everywhere.
   */
  public void setJourneyTagTimeoutPeriodIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __JOURNEYTAGTIMEOUTPERIOD_ISSET_ID, value);
  }

  /** Returns true if field enableEditJourneyTag is set (has been assigned a value) and false otherwise */
  public boolean isSetEnableEditJourneyTag() {
    return EncodingUtils.testBit(__isset_bitfield, __ENABLEEDITJOURNEYTAG_ISSET_ID);
  }

  public void setEnableEditJourneyTagIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ENABLEEDITJOURNEYTAG_ISSET_ID, value);
  }

  /** Returns true if field tagLockingEnabled is set (has been assigned a value) and false otherwise */
  public boolean isSetTagLockingEnabled() {
    return EncodingUtils.testBit(__isset_bitfield, __TAGLOCKINGENABLED_ISSET_ID);
  }

  public void setTagLockingEnabledIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TAGLOCKINGENABLED_ISSET_ID, value);
  }

  /** Returns true if field journeyEditingOption is set (has been assigned a value) and false otherwise */
  public boolean isSetJourneyEditingOption() {
    return this.journeyEditingOption != null;
  }

  /**
   * Passing true changes nothing. Presence of the enum comes only from assigning a non-null value,
   * and false clears it by setting it to null.
   */
  public void setJourneyEditingOptionIsSet(boolean value) {
    if (!value) {
      this.journeyEditingOption = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof JourneyTaggingConfig)
      return this.equals((JourneyTaggingConfig)that);
    return false;
  }

  /**
   * Compares field by field. If either side has a field set, both must have it set and the values
   * must match. Two unset fields match even when their stored primitive values differ, for example
   * an unset timeout of 0 versus an unset timeout of 7.
   */
  public boolean equals(JourneyTaggingConfig that) {
    if (that == null)
      return false;

    boolean this_present_journeyTagTimeoutPeriod = true && this.isSetJourneyTagTimeoutPeriod();
    boolean that_present_journeyTagTimeoutPeriod = true && that.isSetJourneyTagTimeoutPeriod();
    if (this_present_journeyTagTimeoutPeriod || that_present_journeyTagTimeoutPeriod) {
      if (!(this_present_journeyTagTimeoutPeriod && that_present_journeyTagTimeoutPeriod))
        return false;
      if (this.journeyTagTimeoutPeriod != that.journeyTagTimeoutPeriod)
        return false;
    }

    boolean this_present_enableEditJourneyTag = true && this.isSetEnableEditJourneyTag();
    boolean that_present_enableEditJourneyTag = true && that.isSetEnableEditJourneyTag();
    if (this_present_enableEditJourneyTag || that_present_enableEditJourneyTag) {
      if (!(this_present_enableEditJourneyTag && that_present_enableEditJourneyTag))
        return false;
      if (this.enableEditJourneyTag != that.enableEditJourneyTag)
        return false;
    }

    boolean this_present_tagLockingEnabled = true && this.isSetTagLockingEnabled();
    boolean that_present_tagLockingEnabled = true && that.isSetTagLockingEnabled();
    if (this_present_tagLockingEnabled || that_present_tagLockingEnabled) {
      if (!(this_present_tagLockingEnabled && that_present_tagLockingEnabled))
        return false;
      if (this.tagLockingEnabled != that.tagLockingEnabled)
        return false;
    }

    boolean this_present_journeyEditingOption = true && this.isSetJourneyEditingOption();
    boolean that_present_journeyEditingOption = true && that.isSetJourneyEditingOption();
    if (this_present_journeyEditingOption || that_present_journeyEditingOption) {
      if (!(this_present_journeyEditingOption && that_present_journeyEditingOption))
        return false;
      if (!this.journeyEditingOption.equals(that.journeyEditingOption))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // For each field it adds a presence flag and, only when present, the value. The enum
    // contributes its getValue() integer. Unset values never enter the list, which keeps the hash
    // consistent with equals.
    List<Object> list = new ArrayList<Object>();

    boolean present_journeyTagTimeoutPeriod = true && (isSetJourneyTagTimeoutPeriod());
    list.add(present_journeyTagTimeoutPeriod);
    if (present_journeyTagTimeoutPeriod)
      list.add(journeyTagTimeoutPeriod);

    boolean present_enableEditJourneyTag = true && (isSetEnableEditJourneyTag());
    list.add(present_enableEditJourneyTag);
    if (present_enableEditJourneyTag)
      list.add(enableEditJourneyTag);

    boolean present_tagLockingEnabled = true && (isSetTagLockingEnabled());
    list.add(present_tagLockingEnabled);
    if (present_tagLockingEnabled)
      list.add(tagLockingEnabled);

    boolean present_journeyEditingOption = true && (isSetJourneyEditingOption());
    list.add(present_journeyEditingOption);
    if (present_journeyEditingOption)
      list.add(journeyEditingOption.getValue());

    return list.hashCode();
  }

  @Override
  public int compareTo(JourneyTaggingConfig other) {
    // Objects of different runtime classes are ordered by fully qualified class name.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts false before true, so an object missing a field sorts before one that
    // has it, before any values are compared. Fields are checked in id order and the first
    // difference decides.
    lastComparison = Boolean.valueOf(isSetJourneyTagTimeoutPeriod()).compareTo(other.isSetJourneyTagTimeoutPeriod());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetJourneyTagTimeoutPeriod()) {
      lastComparison = TBaseHelper.compareTo(this.journeyTagTimeoutPeriod, other.journeyTagTimeoutPeriod);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEnableEditJourneyTag()).compareTo(other.isSetEnableEditJourneyTag());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEnableEditJourneyTag()) {
      lastComparison = TBaseHelper.compareTo(this.enableEditJourneyTag, other.enableEditJourneyTag);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTagLockingEnabled()).compareTo(other.isSetTagLockingEnabled());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTagLockingEnabled()) {
      lastComparison = TBaseHelper.compareTo(this.tagLockingEnabled, other.tagLockingEnabled);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetJourneyEditingOption()).compareTo(other.isSetJourneyEditingOption());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetJourneyEditingOption()) {
      // Uses the enum's natural Comparable order, which is declaration order rather than the
      // getValue() wire number.
      lastComparison = TBaseHelper.compareTo(this.journeyEditingOption, other.journeyEditingOption);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    // Dispatches to the standard or tuple scheme according to the protocol's declared scheme.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Lists only the present fields, joined with ", " using the first flag. For example, with only
    // tagLockingEnabled set to true the result is JourneyTaggingConfig(tagLockingEnabled:true),
    // and with nothing set it is JourneyTaggingConfig().
    StringBuilder sb = new StringBuilder("JourneyTaggingConfig(");
    boolean first = true;

    if (isSetJourneyTagTimeoutPeriod()) {
      sb.append("journeyTagTimeoutPeriod:");
      sb.append(this.journeyTagTimeoutPeriod);
      first = false;
    }
    if (isSetEnableEditJourneyTag()) {
      if (!first) sb.append(", ");
      sb.append("enableEditJourneyTag:");
      sb.append(this.enableEditJourneyTag);
      first = false;
    }
    if (isSetTagLockingEnabled()) {
      if (!first) sb.append(", ");
      sb.append("tagLockingEnabled:");
      sb.append(this.tagLockingEnabled);
      first = false;
    }
    if (isSetJourneyEditingOption()) {
      if (!first) sb.append(", ");
      sb.append("journeyEditingOption:");
      if (this.journeyEditingOption == null) {
        sb.append("null");
      } else {
        sb.append(this.journeyEditingOption);
      }
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * There are no required fields, so this has nothing to reject. It still runs after each standard
   * read and before each standard write.
   */
  public void validate() throws TException {
    // no required fields to check
  }

  /**
   * Java serialization stores the Thrift compact-protocol encoding instead of the default field
   * layout, and any TException is wrapped in an IOException.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // The schemes only ever set presence bits and never clear them. Zeroing the byte first makes
      // any field missing from the stream come out unset.
      __isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private static class JourneyTaggingConfigStandardSchemeFactory implements SchemeFactory {
    @Override
    public JourneyTaggingConfigStandardScheme getScheme() {
      return new JourneyTaggingConfigStandardScheme();
    }
  }

  private static class JourneyTaggingConfigStandardScheme extends StandardScheme<JourneyTaggingConfig> {

    @Override
    public void read(TProtocol iprot, JourneyTaggingConfig struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // JOURNEY_TAG_TIMEOUT_PERIOD
            if (schemeField.type == TType.I64) {
              struct.journeyTagTimeoutPeriod = iprot.readI64();
              struct.setJourneyTagTimeoutPeriodIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // ENABLE_EDIT_JOURNEY_TAG
            if (schemeField.type == TType.BOOL) {
              struct.enableEditJourneyTag = iprot.readBool();
              struct.setEnableEditJourneyTagIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // TAG_LOCKING_ENABLED
            if (schemeField.type == TType.BOOL) {
              struct.tagLockingEnabled = iprot.readBool();
              struct.setTagLockingEnabledIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // JOURNEY_EDITING_OPTION
            if (schemeField.type == TType.I32) {
              // The IsSet(true) call below has no effect for the enum. Presence therefore depends
              // only on whether findByValue returned a non-null constant.
              struct.journeyEditingOption = JourneyEditingOption.findByValue(iprot.readI32());
              struct.setJourneyEditingOptionIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    @Override
    public void write(TProtocol oprot, JourneyTaggingConfig struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.isSetJourneyTagTimeoutPeriod()) {
        oprot.writeFieldBegin(JOURNEY_TAG_TIMEOUT_PERIOD_FIELD_DESC);
        oprot.writeI64(struct.journeyTagTimeoutPeriod);
        oprot.writeFieldEnd();
      }
      if (struct.isSetEnableEditJourneyTag()) {
        oprot.writeFieldBegin(ENABLE_EDIT_JOURNEY_TAG_FIELD_DESC);
        oprot.writeBool(struct.enableEditJourneyTag);
        oprot.writeFieldEnd();
      }
      if (struct.isSetTagLockingEnabled()) {
        oprot.writeFieldBegin(TAG_LOCKING_ENABLED_FIELD_DESC);
        oprot.writeBool(struct.tagLockingEnabled);
        oprot.writeFieldEnd();
      }
      if (struct.journeyEditingOption != null) {
        if (struct.isSetJourneyEditingOption()) {
          oprot.writeFieldBegin(JOURNEY_EDITING_OPTION_FIELD_DESC);
          oprot.writeI32(struct.journeyEditingOption.getValue());
          oprot.writeFieldEnd();
        }
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Supplies a new tuple scheme instance per request, as the standard factory does.
   */
  private static class JourneyTaggingConfigTupleSchemeFactory implements SchemeFactory {
    @Override
    public JourneyTaggingConfigTupleScheme getScheme() {
      return new JourneyTaggingConfigTupleScheme();
    }
  }

  private static class JourneyTaggingConfigTupleScheme extends TupleScheme<JourneyTaggingConfig> {

    @Override
    public void write(TProtocol prot, JourneyTaggingConfig struct) throws TException {
      // The tuple scheme requires a TTupleProtocol. The cast fails for any other protocol type.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      BitSet optionals = new BitSet();
      if (struct.isSetJourneyTagTimeoutPeriod()) {
        optionals.set(0);
      }
      if (struct.isSetEnableEditJourneyTag()) {
        optionals.set(1);
      }
      if (struct.isSetTagLockingEnabled()) {
        optionals.set(2);
      }
      if (struct.isSetJourneyEditingOption()) {
        optionals.set(3);
      }
      oprot.writeBitSet(optionals, 4);
      if (struct.isSetJourneyTagTimeoutPeriod()) {
        oprot.writeI64(struct.journeyTagTimeoutPeriod);
      }
      if (struct.isSetEnableEditJourneyTag()) {
        oprot.writeBool(struct.enableEditJourneyTag);
      }
      if (struct.isSetTagLockingEnabled()) {
        oprot.writeBool(struct.tagLockingEnabled);
      }
      if (struct.isSetJourneyEditingOption()) {
        oprot.writeI32(struct.journeyEditingOption.getValue());
      }
    }

    @Override
    public void read(TProtocol prot, JourneyTaggingConfig struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Must read the same four-bit width and the same field order the writer used. Without ids,
      // any mismatch in count or order misreads every later value.
      BitSet incoming = iprot.readBitSet(4);
      if (incoming.get(0)) {
        struct.journeyTagTimeoutPeriod = iprot.readI64();
        struct.setJourneyTagTimeoutPeriodIsSet(true);
      }
      if (incoming.get(1)) {
        struct.enableEditJourneyTag = iprot.readBool();
        struct.setEnableEditJourneyTagIsSet(true);
      }
      if (incoming.get(2)) {
        struct.tagLockingEnabled = iprot.readBool();
        struct.setTagLockingEnabledIsSet(true);
      }
      if (incoming.get(3)) {
        // As in the standard reader, the enum is present only if findByValue produced a non-null
        // constant.
        struct.journeyEditingOption = JourneyEditingOption.findByValue(iprot.readI32());
        struct.setJourneyEditingOptionIsSet(true);
      }
    }
  }

}
