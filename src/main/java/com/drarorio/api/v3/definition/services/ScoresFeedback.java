/*
 * Holds a Thrift struct with three optional fields (a list of ScoreBand structs, an int order and
 * a boolean flag) and converts it to and from Thrift protocols. Presence of the two primitive
 * fields is kept in a bitfield, while the list counts as present whenever it is non-null.
 * Equality, hashing, ordering, toString and both wire schemes all go through these presence checks
 * rather than raw values. read and write pick a field-tagged standard scheme or a bitset-prefixed
 * tuple scheme from a static factory map keyed by the protocol's scheme class, and Java
 * serialization reuses that path through the compact protocol.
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
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class ScoresFeedback implements TBase<ScoresFeedback, ScoresFeedback._Fields>, Serializable,
    Cloneable, Comparable<ScoresFeedback> {
  /**
   * Struct name passed to writeStructBegin by the standard scheme.
   */
  private static final TStruct STRUCT_DESC = new TStruct("ScoresFeedback");

  /**
   * Each descriptor carries the name, wire type and id (1 to 3) that the standard scheme writes
   * before a value; the ids must match findByThriftId and the case labels in the read switch.
   */
  private static final TField SCORE_BANDS_FIELD_DESC = new TField("scoreBands",
      TType.LIST, (short) 1);
  private static final TField SCORE_ORDER_FIELD_DESC = new TField("scoreOrder",
      TType.I32, (short) 2);
  private static final TField CONTRIBUTING_TO_OVERALL_SCORE_FIELD_DESC = new TField("contributingToOverallScore",
      TType.BOOL, (short) 3);

  /**
   * read and write index this map with the protocol's getScheme(), so a protocol reporting any
   * scheme class other than these two gets null and fails with a NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap<Class<? extends IScheme>, SchemeFactory>();

  static {
    SCHEME_FACTORIES.put(StandardScheme.class, new ScoresFeedbackStandardSchemeFactory());
    SCHEME_FACTORIES.put(TupleScheme.class, new ScoresFeedbackTupleSchemeFactory());
  }

  /**
   * Null means absent; unlike the primitives, the list has no isset bit.
   */
  public List<ScoreBand> scoreBands; // optional
  /**
   * Presence lives in bit 0 of __isset_bitfield, so a value of 0 may be either set or unset.
   */
  public int scoreOrder; // optional
  /**
   * Presence lives in bit 1 of __isset_bitfield, independent of the value held here.
   */
  public boolean contributingToOverallScore; // optional

  /**
   * The set of fields this struct contains, along with convenience methods
   * for finding and manipulating them.
   */
  public static enum _Fields implements TFieldIdEnum {
    SCORE_BANDS((short) 1, "scoreBands"),
    SCORE_ORDER((short) 2, "scoreOrder"),
    CONTRIBUTING_TO_OVERALL_SCORE((short) 3, "contributingToOverallScore");

    /**
     * Filled once from every constant when the enum class loads, keyed by the wire field name.
     */
    private static final Map<String, _Fields> BY_NAME = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids mirror the TField descriptors: id 2 yields SCORE_ORDER, and any id outside 1 to 3
      // falls through to the default.
      switch (fieldId) {
        case 1: // SCORE_BANDS
          return SCORE_BANDS;
        case 2: // SCORE_ORDER
          return SCORE_ORDER;
        case 3: // CONTRIBUTING_TO_OVERALL_SCORE
          return CONTRIBUTING_TO_OVERALL_SCORE;
        default:
          return null;
      }
    }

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
  private static final int __SCOREORDER_ISSET_ID = 0;
  private static final int __CONTRIBUTINGTOOVERALLSCORE_ISSET_ID = 1;
  /**
   * Bit 0 records scoreOrder presence and bit 1 contributingToOverallScore presence; copying this
   * byte copies both flags at once.
   */
  private byte __isset_bitfield = 0;
  private static final _Fields optionals[] = { _Fields.SCORE_BANDS,
      _Fields.SCORE_ORDER, _Fields.CONTRIBUTING_TO_OVERALL_SCORE };
  /**
   * All three fields are described as OPTIONAL, with scoreBands typed as a list of ScoreBand
   * structs.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.SCORE_BANDS, new FieldMetaData("scoreBands",
    		TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new StructMetaData(TType.STRUCT,
                ScoreBand.class))));
    tmpMap.put(_Fields.SCORE_ORDER, new FieldMetaData("scoreOrder",
    		TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.CONTRIBUTING_TO_OVERALL_SCORE, new FieldMetaData("contributingToOverallScore",
    		TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.BOOL)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the read-only map in Thrift's shared registry under this class.
    FieldMetaData.addStructMetaDataMap(ScoresFeedback.class, metaDataMap);
  }

  public ScoresFeedback() {
	// The default is assigned without setting its isset bit, so a fresh instance reports the flag
	// unset and neither scheme writes it until a setter marks it.
	this.contributingToOverallScore = true;
  }

  /**
   * Copies the fields of <i>other</i>; each score band element is deep-copied.
   */
  public ScoresFeedback(ScoresFeedback other) {
    // Copying the bitfield first carries over presence of both primitives; list presence follows
    // from whether a new list is assigned below.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetScoreBands()) {
      List<ScoreBand> _list0 = new ArrayList<ScoreBand>();
      for (ScoreBand other_element : other.scoreBands) {
        // Elements are copied one by one, so later changes to these bands do not reach other's
        // list.
        _list0.add((ScoreBand) other_element.deepCopy());
      }
      this.scoreBands = _list0;
    }
    this.scoreOrder = other.scoreOrder;
    this.contributingToOverallScore = other.contributingToOverallScore;
  }

  /**
   * Goes through the copy constructor, so the ScoreBand elements are copied, not shared.
   */
  public ScoresFeedback deepCopy() {
    return new ScoresFeedback(this);
  }

  /**
   * Drops the list and resets scoreOrder's presence and value; contributingToOverallScore returns
   * to the constructor's default of true.
   */
  @Override
  public void clear() {
    this.scoreBands = null;
    setScoreOrderIsSet(false);
    this.scoreOrder = 0;
    this.contributingToOverallScore = true;
  }

  public List<ScoreBand> getScoreBands() {
    return this.scoreBands;
  }

  /**
   * Stores the given reference as is; passing null makes the field unset.
   */
  public void setScoreBands(List<ScoreBand> scoreBands) {
    this.scoreBands = scoreBands;
  }

  public boolean isSetScoreBands() {
    return this.scoreBands != null;
  }

  /**
   * Only false has an effect, dropping the list; true does nothing because presence is just
   * non-null.
   */
  public void setScoreBandsIsSet(boolean value) {
    if (!value) {
      this.scoreBands = null;
    }
  }

  public int getScoreOrder() {
    return this.scoreOrder;
  }

  public void setScoreOrder(int scoreOrder) {
    this.scoreOrder = scoreOrder;
    // Marking presence here means setScoreOrder(0) makes the field present and written, unlike the
    // untouched default 0.
    setScoreOrderIsSet(true);
  }

  public boolean isSetScoreOrder() {
    return EncodingUtils.testBit(__isset_bitfield, __SCOREORDER_ISSET_ID);
  }

  public void setScoreOrderIsSet(boolean value) {
    // setBit returns a new byte with only bit 0 changed, leaving the other field's flag intact.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SCOREORDER_ISSET_ID, value);
  }

  public boolean isContributingToOverallScore() {
    return this.contributingToOverallScore;
  }

  public void setContributingToOverallScore(boolean contributingToOverallScore) {
    this.contributingToOverallScore = contributingToOverallScore;
    setContributingToOverallScoreIsSet(true);
  }

  public boolean isSetContributingToOverallScore() {
    return EncodingUtils.testBit(__isset_bitfield, __CONTRIBUTINGTOOVERALLSCORE_ISSET_ID);
  }

  public void setContributingToOverallScoreIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CONTRIBUTINGTOOVERALLSCORE_ISSET_ID, value);
  }

  /**
   * A null value clears presence, and for the primitives it only clears the bit, leaving the old
   * value in place. A non-null value is cast to the field's type, so passing a Long for
   * SCORE_ORDER throws ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case SCORE_BANDS:
      if (value == null) {
        setScoreBandsIsSet(false);
      } else {
        setScoreBands((List<ScoreBand>) value);
      }
      break;

    case SCORE_ORDER:
      if (value == null) {
        setScoreOrderIsSet(false);
      } else {
        setScoreOrder((Integer) value);
      }
      break;

    case CONTRIBUTING_TO_OVERALL_SCORE:
      if (value == null) {
        setContributingToOverallScoreIsSet(false);
      } else {
        setContributingToOverallScore((Boolean) value);
      }
      break;

    }
  }

  /**
   * Returns the stored value boxed even when the field is unset, so callers must check isSet to
   * tell a default from a set value.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case SCORE_BANDS:
      return getScoreBands();

    case SCORE_ORDER:
      return Integer.valueOf(getScoreOrder());

    case CONTRIBUTING_TO_OVERALL_SCORE:
      return Boolean.valueOf(isContributingToOverallScore());

    }
    throw new IllegalStateException();
  }

  public boolean isSet(_Fields field) {
    // Rejected explicitly, since a switch on a null enum would otherwise throw
    // NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case SCORE_BANDS:
      return isSetScoreBands();
    case SCORE_ORDER:
      return isSetScoreOrder();
    case CONTRIBUTING_TO_OVERALL_SCORE:
      return isSetContributingToOverallScore();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof ScoresFeedback)
      return this.isEqualTo((ScoresFeedback) that);
    return false;
  }

  /**
   * For each field, unset on both sides counts as equal whatever value is stored, set on one side
   * only is unequal, and set on both compares values. For example, two instances holding
   * scoreOrder 5 and 0 with both unset are equal.
   */
  public boolean isEqualTo(ScoresFeedback that) {
    if (that == null)
      return false;

    boolean this_present_scoreBands = true && this.isSetScoreBands();
    boolean that_present_scoreBands = true && that.isSetScoreBands();
    if (this_present_scoreBands || that_present_scoreBands) {
      if (!(this_present_scoreBands && that_present_scoreBands))
        return false;
      if (!this.scoreBands.equals(that.scoreBands))
        return false;
    }

    boolean this_present_scoreOrder = true && this.isSetScoreOrder();
    boolean that_present_scoreOrder = true && that.isSetScoreOrder();
    if (this_present_scoreOrder || that_present_scoreOrder) {
      if (!(this_present_scoreOrder && that_present_scoreOrder))
        return false;
      if (this.scoreOrder != that.scoreOrder)
        return false;
    }

    boolean this_present_contributingToOverallScore = true && this.isSetContributingToOverallScore();
    boolean that_present_contributingToOverallScore = true && that.isSetContributingToOverallScore();
    if (this_present_contributingToOverallScore || that_present_contributingToOverallScore) {
      if (!(this_present_contributingToOverallScore && that_present_contributingToOverallScore))
        return false;
      if (this.contributingToOverallScore != that.contributingToOverallScore)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Adds a presence flag per field, plus the value only when set, mirroring isEqualTo so that
    // equal instances hash equal and unset values never contribute.
    List<Object> list = new ArrayList<Object>();

    boolean present_scoreBands = true && (isSetScoreBands());
    list.add(present_scoreBands);
    if (present_scoreBands)
      list.add(scoreBands);

    boolean present_scoreOrder = true && (isSetScoreOrder());
    list.add(present_scoreOrder);
    if (present_scoreOrder)
      list.add(scoreOrder);

    boolean present_contributingToOverallScore = true && (isSetContributingToOverallScore());
    list.add(present_contributingToOverallScore);
    if (present_contributingToOverallScore)
      list.add(contributingToOverallScore);

    return list.hashCode();
  }

  /**
   * Fields are compared in id order. For each, an unset field sorts before a set one (false before
   * true), and values are compared only when both sides are set. For example, unset scoreBands
   * against set scoreBands returns a negative result before later fields are looked at. A null
   * other throws NullPointerException at getClass.
   */
  public int compareTo(ScoresFeedback other) {
    if (!getClass().equals(other.getClass())) {
      // Instances of different runtime classes are ordered by class name alone.
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetScoreBands()).compareTo(other.isSetScoreBands());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetScoreBands()) {
      lastComparison = TBaseHelper.compareTo(this.scoreBands, other.scoreBands);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetScoreOrder()).compareTo(other.isSetScoreOrder());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetScoreOrder()) {
      lastComparison = TBaseHelper.compareTo(this.scoreOrder, other.scoreOrder);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContributingToOverallScore()).compareTo(other.isSetContributingToOverallScore());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContributingToOverallScore()) {
      lastComparison = TBaseHelper.compareTo(this.contributingToOverallScore, other.contributingToOverallScore);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // The matching factory builds a fresh scheme object on each call, and that scheme fills this
    // instance in place.
    SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Only set fields are printed, separated by commas; with only scoreOrder 3 set the result is
    // ScoresFeedback(scoreOrder:3).
    StringBuilder sb = new StringBuilder("ScoresFeedback(");
    boolean first = true;

    if (isSetScoreBands()) {
      sb.append("scoreBands:");
      if (this.scoreBands == null) {
        sb.append("null");
      } else {
        sb.append(this.scoreBands);
      }
      first = false;
    }
    if (isSetScoreOrder()) {
      if (!first) sb.append(", ");
      sb.append("scoreOrder:");
      sb.append(this.scoreOrder);
      first = false;
    }
    if (isSetContributingToOverallScore()) {
      if (!first) sb.append(", ");
      sb.append("contributingToOverallScore:");
      sb.append(this.contributingToOverallScore);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
    // no required fields to check
  }

  private void writeObject (ObjectOutputStream out) throws IOException {
        try {
                // Java serialization writes the struct in Thrift compact form through the object
                // stream, wrapping TException in IOException to fit the serialization signature.
                write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
                throw new IOException(te);
        }
  }

  private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
                // it doesn't seem like you should have to do this, but java serialization is wacky, and doesn't call the default constructor.
                __isset_bitfield = 0;
                 read(new TCompactProtocol(new TIOStreamTransport(in)));
                 } catch (TException te) {
                throw new IOException(te);
        }
  }

  private static class ScoresFeedbackStandardSchemeFactory implements SchemeFactory {
    /**
     * Hands out a new scheme instance on every call.
     */
    public ScoresFeedbackStandardScheme getScheme() {
      return new ScoresFeedbackStandardScheme();
    }
  }

  private static class ScoresFeedbackStandardScheme extends StandardScheme<ScoresFeedback> {

    /**
     * Loops over tagged fields until STOP. Each known id is accepted only with its expected wire
     * type, and an unknown id or a mismatched type is skipped, so extra or differently typed
     * fields do not stop the read. Fields absent from the stream keep whatever this instance
     * already held.
     */
    public void read(TProtocol iprot, ScoresFeedback struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true) {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) {
          break;
        }
        switch (schemeField.id) {
          case 1: // SCORE_BANDS
            if (schemeField.type == TType.LIST) {
              {
                TList _list8 = iprot.readListBegin();
                // The list is sized from the header count, and each element is then read as a
                // complete ScoreBand struct in sequence.
                struct.scoreBands = new ArrayList<ScoreBand>(_list8.size);
                for (int _i9 = 0; _i9 < _list8.size; ++_i9) {
                  ScoreBand _elem10 = new ScoreBand();
                  _elem10.read(iprot);
                  struct.scoreBands.add(_elem10);
                }
                iprot.readListEnd();
              }
              struct.setScoreBandsIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // SCORE_ORDER
            if (schemeField.type == TType.I32) {
              struct.scoreOrder = iprot.readI32();
              struct.setScoreOrderIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // CONTRIBUTING_TO_OVERALL_SCORE
            if (schemeField.type == TType.BOOL) {
              struct.contributingToOverallScore = iprot.readBool();
              struct.setContributingToOverallScoreIsSet(true);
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

    /**
     * Only present fields are emitted, each preceded by its descriptor, and the closing STOP
     * marker is what ends the reader's loop.
     */
    public void write(TProtocol oprot, ScoresFeedback struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.scoreBands != null) {
        if (struct.isSetScoreBands()) {
          oprot.writeFieldBegin(SCORE_BANDS_FIELD_DESC);
          {
            // The list header records element type STRUCT and the count, after which each band
            // writes itself.
            oprot.writeListBegin(new TList(TType.STRUCT, struct.scoreBands.size()));
            for (ScoreBand _iter11 : struct.scoreBands) {
              _iter11.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetScoreOrder()) {
        oprot.writeFieldBegin(SCORE_ORDER_FIELD_DESC);
        oprot.writeI32(struct.scoreOrder);
        oprot.writeFieldEnd();
      }
      if (struct.isSetContributingToOverallScore()) {
        oprot.writeFieldBegin(CONTRIBUTING_TO_OVERALL_SCORE_FIELD_DESC);
        oprot.writeBool(struct.contributingToOverallScore);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class ScoresFeedbackTupleSchemeFactory implements SchemeFactory {
    /**
     * Hands out a new tuple scheme instance on every call.
     */
    public ScoresFeedbackTupleScheme getScheme() {
      return new ScoresFeedbackTupleScheme();
    }
  }

  private static class ScoresFeedbackTupleScheme extends TupleScheme<ScoresFeedback> {

    @Override
    public void write(TProtocol prot, ScoresFeedback struct) throws TException {
      // Writes a 3-bit presence mask (bit 0 bands, bit 1 order, bit 2 flag), then only the present
      // values in that order, with no ids or types. The reader must use the same bit positions and
      // order. For example, order 7 and flag true set with bands absent gives bits {1,2}, then I32
      // 7, then bool true.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      BitSet optionals = new BitSet();
      if (struct.isSetScoreBands()) {
        optionals.set(0);
      }
      if (struct.isSetScoreOrder()) {
        optionals.set(1);
      }
      if (struct.isSetContributingToOverallScore()) {
        optionals.set(2);
      }
      oprot.writeBitSet(optionals, 3);
      if (struct.isSetScoreBands()) {
        {
          oprot.writeI32(struct.scoreBands.size());
          for (ScoreBand _iter12 : struct.scoreBands) {
            _iter12.write(oprot);
          }
        }
      }
      if (struct.isSetScoreOrder()) {
        oprot.writeI32(struct.scoreOrder);
      }
      if (struct.isSetContributingToOverallScore()) {
        oprot.writeBool(struct.contributingToOverallScore);
      }
    }

    @Override
    public void read(TProtocol prot, ScoresFeedback struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the 3-bit mask the writer produced; each set bit triggers exactly one value read, in
      // bit order.
      BitSet incoming = iprot.readBitSet(3);
      if (incoming.get(0)) {
        {
          // Only the element count is on the wire here; the element type is fixed to STRUCT rather
          // than read.
          TList _list13 = new TList(TType.STRUCT, iprot.readI32());
          struct.scoreBands = new ArrayList<ScoreBand>(_list13.size);
          for (int _i14 = 0; _i14 < _list13.size; ++_i14) {
            ScoreBand _elem15 = new ScoreBand();
            _elem15.read(iprot);
            struct.scoreBands.add(_elem15);
          }
        }
        struct.setScoreBandsIsSet(true);
      }
      if (incoming.get(1)) {
        struct.scoreOrder = iprot.readI32();
        struct.setScoreOrderIsSet(true);
      }
      if (incoming.get(2)) {
        struct.contributingToOverallScore = iprot.readBool();
        struct.setContributingToOverallScoreIsSet(true);
      }
    }
  }

}
