/*
 * Holds a score name, a double boundary with an inclusive flag, a RoundingMethod value and two
 * optional colour strings, and moves them through Apache Thrift protocols and Java serialization.
 * The string and enum fields count as set when they are non-null. The two primitive fields keep
 * their set flags in a shared bit byte, which setters, readers, clear and the copy constructor all
 * update. Reading and writing pick one of two nested codecs by the protocol's scheme class: a
 * tagged field-by-field form that checks required fields, and a positional form that marks the two
 * optional fields in a bit set. equals, hashCode and compareTo walk the six fields in id order.
 */
package com.drarorio.api.v3.definition.services;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class ScoreTuple implements org.apache.thrift.TBase<ScoreTuple, ScoreTuple._Fields>, java.io.Serializable, Cloneable, Comparable<ScoreTuple> {
  /**
   * Struct descriptor passed to writeStructBegin by the tagged codec; the positional codec writes
   * no struct header.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ScoreTuple");

  /**
   * Each descriptor pairs a wire name with its Thrift type and id; ids 1 to 6 must match
   * findByThriftId and the case labels in the tagged reader, or those fields are skipped on read.
   */
  private static final org.apache.thrift.protocol.TField SCORE_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("scoreName", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField BOUNDARY_FIELD_DESC = new org.apache.thrift.protocol.TField("boundary", org.apache.thrift.protocol.TType.DOUBLE, (short)2);
  private static final org.apache.thrift.protocol.TField INCLUSIVE_FIELD_DESC = new org.apache.thrift.protocol.TField("inclusive", org.apache.thrift.protocol.TType.BOOL, (short)3);
  private static final org.apache.thrift.protocol.TField ROUNDING_METHOD_FIELD_DESC = new org.apache.thrift.protocol.TField("roundingMethod", org.apache.thrift.protocol.TType.I32, (short)4);
  private static final org.apache.thrift.protocol.TField HEX_COLOUR_FIELD_DESC = new org.apache.thrift.protocol.TField("hexColour", org.apache.thrift.protocol.TType.STRING, (short)5);
  private static final org.apache.thrift.protocol.TField SECONDARY_HEX_COLOUR_FIELD_DESC = new org.apache.thrift.protocol.TField("secondaryHexColour", org.apache.thrift.protocol.TType.STRING, (short)6);

  /**
   * Maps a protocol's scheme class to a codec factory; read and write look up getScheme() here, so
   * a protocol reporting any other class gets null and fails with a NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    SCHEME_FACTORIES.put(StandardScheme.class, new ScoreTupleStandardSchemeFactory());
    SCHEME_FACTORIES.put(TupleScheme.class, new ScoreTupleTupleSchemeFactory());
  }

  /**
   * Required by the schema but nullable here; null means unset, and validate rejects it before any
   * tagged write.
   */
  public String scoreName; // required
  /**
   * Whether this was assigned is kept in bit 0 of __isset_bitfield, since a double has no null to
   * mark absence.
   */
  public double boundary; // required
  /**
   * Set-ness lives in bit 1 of __isset_bitfield for the same reason.
   */
  public boolean inclusive; // required
  /**
   * 
   * @see RoundingMethod
   */
  public RoundingMethod roundingMethod; // required
  /**
   * Optional: null means absent, and both codecs then leave it out of the output.
   */
  public String hexColour; // optional
  public String secondaryHexColour; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    SCORE_NAME((short)1, "scoreName"),
    BOUNDARY((short)2, "boundary"),
    INCLUSIVE((short)3, "inclusive"),
    /**
     * 
     * @see RoundingMethod
     */
    ROUNDING_METHOD((short)4, "roundingMethod"),
    HEX_COLOUR((short)5, "hexColour"),
    SECONDARY_HEX_COLOUR((short)6, "secondaryHexColour");

    /**
     * Lookup from wire name to constant, filled once from every constant when the enum
     * initialises.
     */
    private static final java.util.Map<java.lang.String, _Fields> byName = new java.util.HashMap<java.lang.String, _Fields>();

    static {
      for (_Fields field : java.util.EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Any other id, including 0 and negatives, yields null, which fieldForId passes straight to
      // its caller.
      switch(fieldId) {
        case 1: // SCORE_NAME
          return SCORE_NAME;
        case 2: // BOUNDARY
          return BOUNDARY;
        case 3: // INCLUSIVE
          return INCLUSIVE;
        case 4: // ROUNDING_METHOD
          return ROUNDING_METHOD;
        case 5: // HEX_COLOUR
          return HEX_COLOUR;
        case 6: // SECONDARY_HEX_COLOUR
          return SECONDARY_HEX_COLOUR;
        default:
          return null;
      }
    }

    private final short _thriftId;
    private final java.lang.String _fieldName;

    _Fields(short thriftId, java.lang.String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public java.lang.String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __BOUNDARY_ISSET_ID = 0;
  /**
   * Boundary uses bit 0 and inclusive bit 1, so the flag byte only takes values 0 to 3.
   */
  private static final int __INCLUSIVE_ISSET_ID = 1;
  /**
   * Starts at 0, so a new instance reports both primitives unset even though they hold 0.0 and
   * false.
   */
  private byte __isset_bitfield = 0;
  /**
   * The two optional fields, in the same order as bits 0 and 1 of the positional codec's bit set.
   */
  private static final _Fields optionals[] = {_Fields.HEX_COLOUR,_Fields.SECONDARY_HEX_COLOUR};
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // Built as an EnumMap so iteration follows constant order, then wrapped unmodifiable and
    // registered under ScoreTuple.class for Thrift's metadata lookups.
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.SCORE_NAME, new org.apache.thrift.meta_data.FieldMetaData("scoreName", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.BOUNDARY, new org.apache.thrift.meta_data.FieldMetaData("boundary", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
    tmpMap.put(_Fields.INCLUSIVE, new org.apache.thrift.meta_data.FieldMetaData("inclusive", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.ROUNDING_METHOD, new org.apache.thrift.meta_data.FieldMetaData("roundingMethod", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, RoundingMethod.class)));
    tmpMap.put(_Fields.HEX_COLOUR, new org.apache.thrift.meta_data.FieldMetaData("hexColour", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.SECONDARY_HEX_COLOUR, new org.apache.thrift.meta_data.FieldMetaData("secondaryHexColour", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(ScoreTuple.class, metaDataMap);
  }

  /**
   * Leaves every field null, 0.0 or false with both bits clear; validate fails on such an instance
   * until scoreName and roundingMethod are assigned.
   */
  public ScoreTuple() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ScoreTuple(ScoreTuple other) {
    // Copies both primitive set flags at once; the primitive values below are copied
    // unconditionally, so an unset boundary still carries its number across.
    __isset_bitfield = other.__isset_bitfield;
    // The null checks only skip assigning null, which the fresh object already holds; the
    // references themselves are shared.
    if (other.isSetScoreName()) {
      this.scoreName = other.scoreName;
    }
    this.boundary = other.boundary;
    this.inclusive = other.inclusive;
    if (other.isSetRoundingMethod()) {
      this.roundingMethod = other.roundingMethod;
    }
    if (other.isSetHexColour()) {
      this.hexColour = other.hexColour;
    }
    if (other.isSetSecondaryHexColour()) {
      this.secondaryHexColour = other.secondaryHexColour;
    }
  }

  /**
   * Delegates to the copy constructor, so the copy gets its own flag byte.
   */
  public ScoreTuple deepCopy() {
    return new ScoreTuple(this);
  }

  @Override
  public void clear() {
    // Resets every field and clears both bits, giving the same state as the no-argument
    // constructor.
    this.scoreName = null;
    setBoundaryIsSet(false);
    this.boundary = 0.0;
    setInclusiveIsSet(false);
    this.inclusive = false;
    this.roundingMethod = null;
    this.hexColour = null;
    this.secondaryHexColour = null;
  }

  public String getScoreName() {
    return this.scoreName;
  }

  /**
   * Passing null here has the same effect as unsetScoreName.
   */
  public void setScoreName(String scoreName) {
    this.scoreName = scoreName;
  }

  public void unsetScoreName() {
    this.scoreName = null;
  }

  /** Returns true if field scoreName is set (has been assigned a value) and false otherwise */
  public boolean isSetScoreName() {
    return this.scoreName != null;
  }

  /**
   * Passing true does nothing, because set-ness for this field is just non-null; only false clears
   * the value. The other object fields follow the same rule.
   */
  public void setScoreNameIsSet(boolean value) {
    if (!value) {
      this.scoreName = null;
    }
  }

  public double getBoundary() {
    return this.boundary;
  }

  public void setBoundary(double boundary) {
    this.boundary = boundary;
    // Raising the bit is what makes setBoundary(0.0) show as set even though the value equals the
    // default.
    setBoundaryIsSet(true);
  }

  public void unsetBoundary() {
    // Clears only the flag; the stored double stays, and equals, hashCode, toString and the tagged
    // writer still use it.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __BOUNDARY_ISSET_ID);
  }

  /** Returns true if field boundary is set (has been assigned a value) and false otherwise */
  public boolean isSetBoundary() {
    return EncodingUtils.testBit(__isset_bitfield, __BOUNDARY_ISSET_ID);
  }

  public void setBoundaryIsSet(boolean value) {
    // EncodingUtils.setBit returns a new byte that must be stored back; e.g. from 0b10 with value
    // true this gives 0b11.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __BOUNDARY_ISSET_ID, value);
  }

  public boolean isInclusive() {
    return this.inclusive;
  }

  public void setInclusive(boolean inclusive) {
    this.inclusive = inclusive;
    setInclusiveIsSet(true);
  }

  public void unsetInclusive() {
    // As with unsetBoundary, the boolean keeps its value and only bit 1 drops.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __INCLUSIVE_ISSET_ID);
  }

  /** Returns true if field inclusive is set (has been assigned a value) and false otherwise */
  public boolean isSetInclusive() {
    return EncodingUtils.testBit(__isset_bitfield, __INCLUSIVE_ISSET_ID);
  }

  public void setInclusiveIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __INCLUSIVE_ISSET_ID, value);
  }

  /**
   * 
   * @see RoundingMethod
   */
  public RoundingMethod getRoundingMethod() {
    return this.roundingMethod;
  }

  /**
   * 
   * @see RoundingMethod
   */
  public void setRoundingMethod(RoundingMethod roundingMethod) {
    this.roundingMethod = roundingMethod;
  }

  public void unsetRoundingMethod() {
    this.roundingMethod = null;
  }

  /** Returns true if field roundingMethod is set (has been assigned a value) and false otherwise */
  public boolean isSetRoundingMethod() {
    return this.roundingMethod != null;
  }

  public void setRoundingMethodIsSet(boolean value) {
    if (!value) {
      this.roundingMethod = null;
    }
  }

  public String getHexColour() {
    return this.hexColour;
  }

  public void setHexColour(String hexColour) {
    this.hexColour = hexColour;
  }

  public void unsetHexColour() {
    this.hexColour = null;
  }

  /** Returns true if field hexColour is set (has been assigned a value) and false otherwise */
  public boolean isSetHexColour() {
    return this.hexColour != null;
  }

  public void setHexColourIsSet(boolean value) {
    if (!value) {
      this.hexColour = null;
    }
  }

  public String getSecondaryHexColour() {
    return this.secondaryHexColour;
  }

  public void setSecondaryHexColour(String secondaryHexColour) {
    this.secondaryHexColour = secondaryHexColour;
  }

  public void unsetSecondaryHexColour() {
    this.secondaryHexColour = null;
  }

  /** Returns true if field secondaryHexColour is set (has been assigned a value) and false otherwise */
  public boolean isSetSecondaryHexColour() {
    return this.secondaryHexColour != null;
  }

  public void setSecondaryHexColourIsSet(boolean value) {
    if (!value) {
      this.secondaryHexColour = null;
    }
  }

  /**
   * A null value unsets the field; otherwise the value is cast to that field's type, so a wrong
   * type throws ClassCastException. BOUNDARY and INCLUSIVE expect a boxed Double and Boolean,
   * which are unboxed into the setters.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case SCORE_NAME:
      if (value == null) {
        unsetScoreName();
      } else {
        setScoreName((String)value);
      }
      break;

    case BOUNDARY:
      if (value == null) {
        unsetBoundary();
      } else {
        // Goes through setBoundary so the set bit is raised along with the value.
        setBoundary((Double)value);
      }
      break;

    case INCLUSIVE:
      if (value == null) {
        unsetInclusive();
      } else {
        setInclusive((Boolean)value);
      }
      break;

    case ROUNDING_METHOD:
      if (value == null) {
        unsetRoundingMethod();
      } else {
        setRoundingMethod((RoundingMethod)value);
      }
      break;

    case HEX_COLOUR:
      if (value == null) {
        unsetHexColour();
      } else {
        setHexColour((String)value);
      }
      break;

    case SECONDARY_HEX_COLOUR:
      if (value == null) {
        unsetSecondaryHexColour();
      } else {
        setSecondaryHexColour((String)value);
      }
      break;

    }
  }

  /**
   * Primitives come back boxed and are returned even when their set bit is clear; object fields
   * return null when unset.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case SCORE_NAME:
      return getScoreName();

    case BOUNDARY:
      return Double.valueOf(getBoundary());

    case INCLUSIVE:
      return Boolean.valueOf(isInclusive());

    case ROUNDING_METHOD:
      return getRoundingMethod();

    case HEX_COLOUR:
      return getHexColour();

    case SECONDARY_HEX_COLOUR:
      return getSecondaryHexColour();

    }
    // Reached only if no case matches; a null field instead fails with NullPointerException at the
    // switch.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null explicitly, unlike getFieldValue and setFieldValue.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case SCORE_NAME:
      return isSetScoreName();
    case BOUNDARY:
      return isSetBoundary();
    case INCLUSIVE:
      return isSetInclusive();
    case ROUNDING_METHOD:
      return isSetRoundingMethod();
    case HEX_COLOUR:
      return isSetHexColour();
    case SECONDARY_HEX_COLOUR:
      return isSetSecondaryHexColour();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Routes ScoreTuple instances to the typed overload; other types are never equal.
    if (that instanceof ScoreTuple)
      return this.equals((ScoreTuple)that);
    return false;
  }

  public boolean equals(ScoreTuple that) {
    if (that == null)
      return false;

    // The constant true in each presence test has no effect; object fields count as present when
    // non-null, and two absent values match.
    boolean this_present_scoreName = true && this.isSetScoreName();
    boolean that_present_scoreName = true && that.isSetScoreName();
    if (this_present_scoreName || that_present_scoreName) {
      if (!(this_present_scoreName && that_present_scoreName))
        return false;
      if (!this.scoreName.equals(that.scoreName))
        return false;
    }

    // Boundary and inclusive are always treated as present, so their set bits play no part here;
    // two instances with the same values are equal whatever their flags.
    boolean this_present_boundary = true;
    boolean that_present_boundary = true;
    if (this_present_boundary || that_present_boundary) {
      if (!(this_present_boundary && that_present_boundary))
        return false;
      // Compared with !=, so a NaN boundary is unequal even to itself, and 0.0 equals -0.0.
      if (this.boundary != that.boundary)
        return false;
    }

    boolean this_present_inclusive = true;
    boolean that_present_inclusive = true;
    if (this_present_inclusive || that_present_inclusive) {
      if (!(this_present_inclusive && that_present_inclusive))
        return false;
      if (this.inclusive != that.inclusive)
        return false;
    }

    boolean this_present_roundingMethod = true && this.isSetRoundingMethod();
    boolean that_present_roundingMethod = true && that.isSetRoundingMethod();
    if (this_present_roundingMethod || that_present_roundingMethod) {
      if (!(this_present_roundingMethod && that_present_roundingMethod))
        return false;
      if (!this.roundingMethod.equals(that.roundingMethod))
        return false;
    }

    boolean this_present_hexColour = true && this.isSetHexColour();
    boolean that_present_hexColour = true && that.isSetHexColour();
    if (this_present_hexColour || that_present_hexColour) {
      if (!(this_present_hexColour && that_present_hexColour))
        return false;
      if (!this.hexColour.equals(that.hexColour))
        return false;
    }

    boolean this_present_secondaryHexColour = true && this.isSetSecondaryHexColour();
    boolean that_present_secondaryHexColour = true && that.isSetSecondaryHexColour();
    if (this_present_secondaryHexColour || that_present_secondaryHexColour) {
      if (!(this_present_secondaryHexColour && that_present_secondaryHexColour))
        return false;
      if (!this.secondaryHexColour.equals(that.secondaryHexColour))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes a list holding each presence flag followed by the value when present, mirroring
    // equals. With name "a", boundary 1.5, inclusive true and nothing else, the list is [true,
    // "a", true, 1.5, true, true, false, false, false].
    List<Object> list = new ArrayList<Object>();

    boolean present_scoreName = true && (isSetScoreName());
    list.add(present_scoreName);
    if (present_scoreName)
      list.add(scoreName);

    boolean present_boundary = true;
    list.add(present_boundary);
    if (present_boundary)
      list.add(boundary);

    boolean present_inclusive = true;
    list.add(present_inclusive);
    if (present_inclusive)
      list.add(inclusive);

    boolean present_roundingMethod = true && (isSetRoundingMethod());
    list.add(present_roundingMethod);
    if (present_roundingMethod)
      list.add(roundingMethod.getValue());

    boolean present_hexColour = true && (isSetHexColour());
    list.add(present_hexColour);
    if (present_hexColour)
      list.add(hexColour);

    boolean present_secondaryHexColour = true && (isSetSecondaryHexColour());
    list.add(present_secondaryHexColour);
    if (present_secondaryHexColour)
      list.add(secondaryHexColour);

    return list.hashCode();
  }

  @Override
  public int compareTo(ScoreTuple other) {
    // Instances of different runtime classes are ordered by class name before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // At each field an unset value sorts before a set one, since false orders below true; only
    // when both are set are the values compared, in id order. Here the set bits of boundary and
    // inclusive do count.
    lastComparison = Boolean.valueOf(isSetScoreName()).compareTo(other.isSetScoreName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetScoreName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.scoreName, other.scoreName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBoundary()).compareTo(other.isSetBoundary());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBoundary()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.boundary, other.boundary);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInclusive()).compareTo(other.isSetInclusive());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInclusive()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.inclusive, other.inclusive);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRoundingMethod()).compareTo(other.isSetRoundingMethod());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRoundingMethod()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.roundingMethod, other.roundingMethod);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetHexColour()).compareTo(other.isSetHexColour());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetHexColour()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.hexColour, other.hexColour);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSecondaryHexColour()).compareTo(other.isSetSecondaryHexColour());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSecondaryHexColour()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.secondaryHexColour, other.secondaryHexColour);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Delegates to _Fields.findByThriftId, so ids outside 1 to 6 give null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // The matching factory builds a new codec on each call, which then fills this instance from
    // the protocol.
    SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Required fields always appear, printed as null when absent; optional ones appear only when
    // set. So name "a", boundary 1.5, inclusive true and no colours prints four entries. The first
    // flag only decides where commas go.
    StringBuilder sb = new StringBuilder("ScoreTuple(");
    boolean first = true;

    sb.append("scoreName:");
    if (this.scoreName == null) {
      sb.append("null");
    } else {
      sb.append(this.scoreName);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("boundary:");
    sb.append(this.boundary);
    first = false;
    if (!first) sb.append(", ");
    sb.append("inclusive:");
    sb.append(this.inclusive);
    first = false;
    if (!first) sb.append(", ");
    sb.append("roundingMethod:");
    if (this.roundingMethod == null) {
      sb.append("null");
    } else {
      sb.append(this.roundingMethod);
    }
    first = false;
    if (isSetHexColour()) {
      if (!first) sb.append(", ");
      sb.append("hexColour:");
      if (this.hexColour == null) {
        sb.append("null");
      } else {
        sb.append(this.hexColour);
      }
      first = false;
    }
    if (isSetSecondaryHexColour()) {
      if (!first) sb.append(", ");
      sb.append("secondaryHexColour:");
      if (this.secondaryHexColour == null) {
        sb.append("null");
      } else {
        sb.append(this.secondaryHexColour);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only the two object-typed required fields are checked here, because a primitive's value cannot
   * show that it is missing; the tagged reader checks their bits instead.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    if (scoreName == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'scoreName' was not present! Struct: " + toString());
    }
    if (roundingMethod == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'roundingMethod' was not present! Struct: " + toString());
    }
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      // Java serialization is delegated to the compact Thrift protocol over the object stream, so
      // the stream holds Thrift bytes; TException is wrapped as IOException.
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Java deserialization skips field initializers, so the isset flags are reset here.
      __isset_bitfield = 0;
      // Reads the same compact encoding that writeObject produced.
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class ScoreTupleStandardSchemeFactory implements SchemeFactory {
    /**
     * Returns a fresh codec object on each request.
     */
    public ScoreTupleStandardScheme getScheme() {
      return new ScoreTupleStandardScheme();
    }
  }

  private static class ScoreTupleStandardScheme extends StandardScheme<ScoreTuple> {

    /**
     * Reads fields until the STOP marker, in whatever order they arrive; unknown ids, and known
     * ids with an unexpected wire type, are skipped, which leaves that field as it was.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, ScoreTuple struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // SCORE_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.scoreName = iprot.readString();
              // For the object fields this call changes nothing; the assignment above is what
              // marks the field set.
              struct.setScoreNameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // BOUNDARY
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              struct.boundary = iprot.readDouble();
              struct.setBoundaryIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // INCLUSIVE
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.inclusive = iprot.readBool();
              struct.setInclusiveIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // ROUNDING_METHOD
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // The incoming int is mapped through RoundingMethod.findByValue and the result is
              // stored as is.
              struct.roundingMethod = RoundingMethod.findByValue(iprot.readI32());
              struct.setRoundingMethodIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // HEX_COLOUR
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.hexColour = iprot.readString();
              struct.setHexColourIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // SECONDARY_HEX_COLOUR
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.secondaryHexColour = iprot.readString();
              struct.setSecondaryHexColourIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      // The struct end is consumed before the required checks below, so a rejection only happens
      // once the whole struct has been read.
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetBoundary()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'boundary' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetInclusive()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'inclusive' was not found in serialized data! Struct: " + toString());
      }
      // After the primitive bit checks, validate rejects a null scoreName or roundingMethod.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, ScoreTuple struct) throws org.apache.thrift.TException {
      // Validation comes before any bytes are written, so a null scoreName or roundingMethod
      // throws without touching the output.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Always true after validate; the guard only keeps a null from being written.
      if (struct.scoreName != null) {
        oprot.writeFieldBegin(SCORE_NAME_FIELD_DESC);
        oprot.writeString(struct.scoreName);
        oprot.writeFieldEnd();
      }
      // Primitive required fields are written unconditionally, whether or not their bit is set.
      oprot.writeFieldBegin(BOUNDARY_FIELD_DESC);
      oprot.writeDouble(struct.boundary);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(INCLUSIVE_FIELD_DESC);
      oprot.writeBool(struct.inclusive);
      oprot.writeFieldEnd();
      if (struct.roundingMethod != null) {
        oprot.writeFieldBegin(ROUNDING_METHOD_FIELD_DESC);
        oprot.writeI32(struct.roundingMethod.getValue());
        oprot.writeFieldEnd();
      }
      if (struct.hexColour != null) {
        // Repeats the null check, since set-ness for these strings is non-null.
        if (struct.isSetHexColour()) {
          oprot.writeFieldBegin(HEX_COLOUR_FIELD_DESC);
          oprot.writeString(struct.hexColour);
          oprot.writeFieldEnd();
        }
      }
      if (struct.secondaryHexColour != null) {
        if (struct.isSetSecondaryHexColour()) {
          oprot.writeFieldBegin(SECONDARY_HEX_COLOUR_FIELD_DESC);
          oprot.writeString(struct.secondaryHexColour);
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker ends the field loop in the tagged reader.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class ScoreTupleTupleSchemeFactory implements SchemeFactory {
    public ScoreTupleTupleScheme getScheme() {
      return new ScoreTupleTupleScheme();
    }
  }

  /**
   * Positional encoding with no field ids or types, so writer and reader must use exactly the same
   * order and field list.
   */
  private static class ScoreTupleTupleScheme extends TupleScheme<ScoreTuple> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, ScoreTuple struct) throws org.apache.thrift.TException {
      // Casts to TTupleProtocol, so any other protocol here throws ClassCastException.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Required fields go out in id order with no validate call; roundingMethod must be non-null
      // because getValue is called on it.
      oprot.writeString(struct.scoreName);
      oprot.writeDouble(struct.boundary);
      oprot.writeBool(struct.inclusive);
      oprot.writeI32(struct.roundingMethod.getValue());
      // Bit 0 marks hexColour and bit 1 secondaryHexColour. With only secondaryHexColour set, the
      // set is {1} and only that one string follows.
      BitSet optionals = new BitSet();
      if (struct.isSetHexColour()) {
        optionals.set(0);
      }
      if (struct.isSetSecondaryHexColour()) {
        optionals.set(1);
      }
      // Writes exactly 2 bits so that the reader's readBitSet(2) consumes the same width.
      oprot.writeBitSet(optionals, 2);
      if (struct.isSetHexColour()) {
        oprot.writeString(struct.hexColour);
      }
      if (struct.isSetSecondaryHexColour()) {
        oprot.writeString(struct.secondaryHexColour);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, ScoreTuple struct) throws org.apache.thrift.TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads in the writer's order and marks all four required fields set unconditionally,
      // without calling validate.
      struct.scoreName = iprot.readString();
      struct.setScoreNameIsSet(true);
      struct.boundary = iprot.readDouble();
      struct.setBoundaryIsSet(true);
      struct.inclusive = iprot.readBool();
      struct.setInclusiveIsSet(true);
      struct.roundingMethod = RoundingMethod.findByValue(iprot.readI32());
      struct.setRoundingMethodIsSet(true);
      // Only strings whose bit is set are read, so an absent optional keeps whatever value the
      // instance already held.
      BitSet incoming = iprot.readBitSet(2);
      if (incoming.get(0)) {
        struct.hexColour = iprot.readString();
        struct.setHexColourIsSet(true);
      }
      if (incoming.get(1)) {
        struct.secondaryHexColour = iprot.readString();
        struct.setSecondaryHexColourIsSet(true);
      }
    }
  }

}
