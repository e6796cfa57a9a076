/*
 * Defines a Thrift struct with one optional field, scoreNames, a map from string keys to lists of
 * strings. read and write pick the standard or tuple scheme from the static schemes map by the
 * protocol's scheme class. The standard scheme uses a tagged field (id 1) with map and list
 * headers, while the tuple scheme writes a one-bit presence set followed by raw sizes and strings.
 * Presence is tracked only by scoreNames being non-null, and equality, hashing, ordering and
 * toString all check presence before using the map. Java serialization goes through the same write
 * and read using the compact protocol.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class ObjectScore implements TBase<ObjectScore, ObjectScore._Fields>, Serializable, Cloneable, Comparable<ObjectScore> {
  private static final TStruct STRUCT_DESC = new TStruct("ObjectScore");
  /**
   * Field id 1 with type code 13, Thrift's MAP type; the standard reader accepts field 1 only when
   * its type matches this code.
   */
  private static final TField SCORE_NAMES_FIELD_DESC = new TField("scoreNames", (byte)13, (short)1);
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
  /**
   * Filled in the static block with SCORE_NAMES alone, which matches the single presence bit the
   * tuple scheme writes.
   */
  private static final ObjectScore._Fields[] optionals;
  public static final Map<ObjectScore._Fields, FieldMetaData> metaDataMap;
  /**
   * Null means unset; there is no separate isset flag, so assigning null is how the field is
   * cleared.
   */
  public Map<String, List<String>> scoreNames;

  public ObjectScore() {
  }

  /**
   * Copies the map and each value list into new HashMap and ArrayList instances, so later changes
   * to either object's collections do not show in the other; the String keys and elements are
   * shared because strings are immutable. An unset source leaves this copy's scoreNames null.
   */
  public ObjectScore(ObjectScore other) {
    if(other.isSetScoreNames()) {
      HashMap<String, List<String>> scoreNamesCopy = new HashMap();
      Iterator entries = other.scoreNames.entrySet().iterator();

      while(entries.hasNext()) {
        Entry otherEntry = (Entry)entries.next();
        String otherKey = (String)otherEntry.getKey();
        List<String> otherValue = (List)otherEntry.getValue();
        ArrayList<String> valueCopy = new ArrayList();
        Iterator values = otherValue.iterator();

        while(values.hasNext()) {
          String otherElement = (String)values.next();
          valueCopy.add(otherElement);
        }

        scoreNamesCopy.put(otherKey, valueCopy);
      }

      this.scoreNames = scoreNamesCopy;
    }

  }

  public ObjectScore deepCopy() {
    return new ObjectScore(this);
  }

  public void clear() {
    this.scoreNames = null;
  }

  public boolean isSetScoreNames() {
    return this.scoreNames != null;
  }

  /**
   * Only false has an effect, which is to clear the map; true does nothing, because the readers
   * assign a non-null map just before they call this.
   */
  public void setScoreNamesIsSet(boolean value) {
    if(!value) {
      this.scoreNames = null;
    }

  }

  /**
   * A null value clears the field; a non-null value is stored by reference, and the runtime cast
   * checks only that it is a Map, not its key or list element types.
   */
  public void setFieldValue(ObjectScore._Fields field, Object value) {
    switch(field) {
    case SCORE_NAMES:
      if(value == null) {
        this.scoreNames = null;
      } else {
        this.scoreNames = (Map)value;
      }
    default:
    }
  }

  public Object getFieldValue(ObjectScore._Fields field) {
    switch(field) {
    case SCORE_NAMES:
      return this.scoreNames;
    default:
      throw new IllegalStateException();
    }
  }

  public boolean isSet(ObjectScore._Fields field) {
    if(field == null) {
      throw new IllegalArgumentException();
    } else {
      switch(field) {
      case SCORE_NAMES:
        return this.isSetScoreNames();
      default:
        throw new IllegalStateException();
      }
    }
  }

  @Override
  public boolean equals(Object that) {
    return that == null?false:(that instanceof ObjectScore?this.equalsTo((ObjectScore)that):false);
  }

  public boolean equalsTo(ObjectScore that) {
    if(that == null) {
      return false;
    } else {
      boolean this_present_scoreNames = this.isSetScoreNames();
      boolean that_present_scoreNames = that.isSetScoreNames();
      // Both unset counts as equal, and exactly one set counts as unequal; when both are set,
      // Map.equals compares the keys and then the lists element by element in order.
      return !this_present_scoreNames && !that_present_scoreNames?true:this_present_scoreNames && that_present_scoreNames?this.scoreNames.equals(that.scoreNames):false;
    }
  }

  @Override
  public int hashCode() {
    // The presence flag is hashed first, then the map when it is present; for an unset field the
    // list is [false], giving 31*1 + 1237 = 1268.
    ArrayList list = new ArrayList();
    boolean present_scoreNames = this.isSetScoreNames();
    list.add(Boolean.valueOf(present_scoreNames));
    if(present_scoreNames) {
      list.add(this.scoreNames);
    }

    return list.hashCode();
  }

  @Override
  public int compareTo(ObjectScore other) {
    if(!this.getClass().equals(other.getClass())) {
      return this.getClass().getName().compareTo(other.getClass().getName());
    } else {
      // Boolean ordering puts unset (false) before set (true), so an ObjectScore without
      // scoreNames sorts first; when both are set, TBaseHelper compares the maps.
      int lastComparison = Boolean.valueOf(this.isSetScoreNames()).compareTo(Boolean.valueOf(other.isSetScoreNames()));
      if(lastComparison != 0) {
        return lastComparison;
      } else {
        if(this.isSetScoreNames()) {
          lastComparison = TBaseHelper.compareTo(this.scoreNames, other.scoreNames);
          if(lastComparison != 0) {
            return lastComparison;
          }
        }

        return 0;
      }
    }
  }

  /**
   * Maps wire field id 1 to SCORE_NAMES; any other id returns null, which callers must handle.
   */
  public ObjectScore._Fields fieldForId(int fieldId) {
    switch(fieldId) {
    case 1:
      return ObjectScore._Fields.SCORE_NAMES;
    default:
      return null;
    }
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ObjectScore(");
    // An unset field is left out entirely, so the result is "ObjectScore()".
    if(this.isSetScoreNames()) {
      sb.append("scoreNames:");
      if(this.scoreNames == null) {
        sb.append("null");
      } else {
        sb.append(this.scoreNames);
      }
    }

    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      this.write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      this.read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  static {
    schemes.put(StandardScheme.class, new ObjectScore.ObjectScoreStandardSchemeFactory());
    schemes.put(TupleScheme.class, new ObjectScore.ObjectScoreTupleSchemeFactory());
    optionals = new ObjectScore._Fields[]{ObjectScore._Fields.SCORE_NAMES};
    Map tmpMap = new EnumMap(ObjectScore._Fields.class);
    // Records requirement code 2 (OPTIONAL in Thrift's TFieldRequirementType) and the nested shape
    // map<string, list<string>> through TType codes 13, 11 and 15.
    tmpMap.put(ObjectScore._Fields.SCORE_NAMES, new FieldMetaData("scoreNames", (byte)2, new MapMetaData((byte)13, new FieldValueMetaData((byte)11), new ListMetaData((byte)15, new FieldValueMetaData((byte)11)))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(ObjectScore.class, metaDataMap);
  }

  public static enum _Fields implements TFieldIdEnum {
    SCORE_NAMES((short)1, "scoreNames");

    private static final Map<String, ObjectScore._Fields> byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;

    private _Fields(short thriftId, String fieldName) {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
    }

    @Override
    public short getThriftFieldId() {
      return this._thriftId;
    }

    public String getFieldName() {
      return this._fieldName;
    }

    static {
      Iterator iterator = EnumSet.allOf(ObjectScore._Fields.class).iterator();

      while(iterator.hasNext()) {
        ObjectScore._Fields field = (ObjectScore._Fields)iterator.next();
        byName.put(field.getFieldName(), field);
      }

    }
  }

  private static class ObjectScoreTupleScheme extends TupleScheme<ObjectScore> {
    private ObjectScoreTupleScheme() {
    }

    @Override
    public void write(TProtocol prot, ObjectScore struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      // Bit 0 of a one-bit set marks whether scoreNames follows; the reader must read the same
      // width, or the rest of the stream is misread.
      BitSet optionals = new BitSet();
      if(struct.isSetScoreNames()) {
        optionals.set(0);
      }

      oprot.writeBitSet(optionals, 1);
      if(struct.isSetScoreNames()) {
        // Tuple form writes no map or list headers, only the entry count, then for each entry the
        // key, the list size and the strings; for example {"a": ["x","y"]} becomes bit set, 1,
        // "a", 2, "x", "y".
        oprot.writeI32(struct.scoreNames.size());
        Iterator entries = struct.scoreNames.entrySet().iterator();

        while(entries.hasNext()) {
          Entry entry = (Entry)entries.next();
          oprot.writeString((String)entry.getKey());
          oprot.writeI32(((List)entry.getValue()).size());
          Iterator values = ((List)entry.getValue()).iterator();

          while(values.hasNext()) {
            String value = (String)values.next();
            oprot.writeString(value);
          }
        }
      }

    }

    @Override
    public void read(TProtocol prot, ObjectScore struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      BitSet incoming = iprot.readBitSet(1);
      if(incoming.get(0)) {
        // The key and element types come from the schema and are not read from the stream; only
        // the sizes come off the wire.
        TMap map = new TMap((byte)11, (byte)15, iprot.readI32());
        // Twice the entry count as initial capacity keeps the HashMap under its default 0.75 load
        // factor without a resize; for 3 entries, capacity 6 rounds up to 8, with threshold 6.
        struct.scoreNames = new HashMap(2 * map.size);

        for(int i = 0; i < map.size; ++i) {
          String key = iprot.readString();
          TList list = new TList((byte)11, iprot.readI32());
          ArrayList values = new ArrayList(list.size);

          for(int j = 0; j < list.size; ++j) {
            String element = iprot.readString();
            values.add(element);
          }

          struct.scoreNames.put(key, values);
        }

        struct.setScoreNamesIsSet(true);
      }

    }
  }

  private static class ObjectScoreTupleSchemeFactory implements SchemeFactory {
    private ObjectScoreTupleSchemeFactory() {
    }

    @Override
    public ObjectScore.ObjectScoreTupleScheme getScheme() {
      return new ObjectScore.ObjectScoreTupleScheme();
    }
  }

  private static class ObjectScoreStandardScheme extends StandardScheme<ObjectScore> {
    private ObjectScoreStandardScheme() {
    }

    @Override
    public void read(TProtocol iprot, ObjectScore struct) throws TException {
      iprot.readStructBegin();

      while(true) {
        TField schemeField = iprot.readFieldBegin();
        // Type 0 is the stop marker that ends the field list; validate runs only after every field
        // has been read.
        if(schemeField.type == 0) {
          iprot.readStructEnd();
          struct.validate();
          return;
        }

        switch(schemeField.id) {
        case 1:
          // Field 1 is decoded only if it arrives as a map; with any other type it is skipped, and
          // scoreNames keeps whatever it held before.
          if(schemeField.type == 13) {
            TMap map = iprot.readMapBegin();
            // Each decoded map replaces scoreNames with a new HashMap, so if field 1 appears
            // twice, only the last copy is kept.
            struct.scoreNames = new HashMap(2 * map.size);

            for(int i = 0; i < map.size; ++i) {
              String key = iprot.readString();
              TList list = iprot.readListBegin();
              ArrayList values = new ArrayList(list.size);

              for(int j = 0; j < list.size; ++j) {
                String element = iprot.readString();
                values.add(element);
              }

              iprot.readListEnd();
              struct.scoreNames.put(key, values);
            }

            iprot.readMapEnd();
            struct.setScoreNamesIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        // Fields with unknown ids are skipped whole, so extra fields in the input are tolerated.
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
        }

        // readFieldEnd runs after every field, whether it was handled or skipped, before the next
        // header is read.
        iprot.readFieldEnd();
      }
    }

    @Override
    public void write(TProtocol oprot, ObjectScore struct) throws TException {
      struct.validate();
      oprot.writeStructBegin(ObjectScore.STRUCT_DESC);
      // An unset field is left out of the output rather than written as an empty map, so readers
      // see it as absent.
      if(struct.scoreNames != null && struct.isSetScoreNames()) {
        oprot.writeFieldBegin(ObjectScore.SCORE_NAMES_FIELD_DESC);
        oprot.writeMapBegin(new TMap((byte)11, (byte)15, struct.scoreNames.size()));
        Iterator entries = struct.scoreNames.entrySet().iterator();

        while(entries.hasNext()) {
          Entry entry = (Entry)entries.next();
          oprot.writeString((String)entry.getKey());
          oprot.writeListBegin(new TList((byte)11, ((List)entry.getValue()).size()));
          Iterator values = ((List)entry.getValue()).iterator();

          while(values.hasNext()) {
            String value = (String)values.next();
            oprot.writeString(value);
          }

          oprot.writeListEnd();
        }

        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  private static class ObjectScoreStandardSchemeFactory implements SchemeFactory {
    private ObjectScoreStandardSchemeFactory() {
    }

    @Override
    public ObjectScore.ObjectScoreStandardScheme getScheme() {
      return new ObjectScore.ObjectScoreStandardScheme();
    }
  }
}
