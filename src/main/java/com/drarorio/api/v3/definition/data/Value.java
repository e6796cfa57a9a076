/*
 * Holds exactly one of ten values, a single bool, i32, i64, double or string or a list of one of
 * those, and moves it through Thrift protocols and Java serialization. TUnion keeps the active
 * field and its value in setField_ and value_, and every reader, writer, equality and ordering
 * method here switches on that pair. The standard scheme reads a field header and checks its type
 * before decoding, skipping anything unknown or mismatched. The tuple scheme gets only a field id
 * and decodes without any check. The _Fields enum maps wire ids to constants, and its declaration
 * order is relied on by checkType and compareTo.
 */
package com.drarorio.api.v3.definition.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TEnum;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TUnion;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * At most one field is active at a time; setting a new one replaces both setField_ and value_
 * together.
 */
public class Value extends TUnion<Value, Value._Fields> {
  public Value() {
  }

  public Value(Value other) {
    super(other);
  }

  /**
   * Delegates to the copy constructor, so how deeply the held value is copied is decided by the
   * TUnion base.
   */
  public Value deepCopy() {
    return new Value(this);
  }

  /**
   * Returns null for an id outside 1 to 10, unlike enumForId, which throws for the same input.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /** Fields 1 to 5 hold a bool, i32, i64, double or string; fields 6 to 10 a list of them. */
  @Override
  protected void checkType(_Fields setField, Object value) throws ClassCastException {
    // The array is indexed by ordinal, so it must list its classes in the same order as the first
    // five _Fields constants: I64_VAL has ordinal 2 and maps to Long.class, while STRING_VALS has
    // ordinal 9 and falls to List.class. For list fields only the outer List type is checked here;
    // the elements are not inspected.
    Class<?> type = setField.ordinal() < 5 ? new Class<?>[] {Boolean.class, Integer.class, Long.class, Double.class,
        String.class}[setField.ordinal()] : java.util.List.class;
    // isInstance is false for null, so a null value is rejected with the message ending in "null".
    if (!type.isInstance(value)) {
      throw new ClassCastException("Was expecting value of type " + type.getSimpleName() + " for field '"
          + setField.getFieldName() + "', but got " + (value == null ? "null" : value.getClass().getSimpleName()));
    }
  }
  private static final TStruct STRUCT_DESC = new TStruct("Value");
  /**
   * Each descriptor pairs a field name with a type byte and the wire id. The ids must equal those
   * in _Fields, and the readers compare an incoming field's type against these bytes.
   */
  private static final TField BOOL_VAL_FIELD_DESC = new TField("boolVal", (byte)2, (short)1);
  private static final TField I32_VAL_FIELD_DESC = new TField("i32Val", (byte)8, (short)2);
  private static final TField I64_VAL_FIELD_DESC = new TField("i64Val", (byte)10, (short)3);
  private static final TField DOUBLE_VAL_FIELD_DESC = new TField("doubleVal", (byte)4, (short)4);
  private static final TField STRING_VAL_FIELD_DESC = new TField("stringVal", (byte)11, (short)5);
  /**
   * All five list descriptors share one type byte, so the element type travels separately in the
   * TList header that the writers emit.
   */
  private static final TField BOOL_VALS_FIELD_DESC = new TField("boolVals", (byte)15, (short)6);
  private static final TField I32_VALS_FIELD_DESC = new TField("i32Vals", (byte)15, (short)7);
  private static final TField I64_VALS_FIELD_DESC = new TField("i64Vals", (byte)15, (short)8);
  private static final TField DOUBLE_VALS_FIELD_DESC = new TField("doubleVals", (byte)15, (short)9);
  private static final TField STRING_VALS_FIELD_DESC = new TField("stringVals", (byte)15, (short)10);

  /**
   * For example, ofString("a") yields a union whose active field is STRING_VAL; a null argument
   * throws NullPointerException from setStringVal.
   */
  public static Value ofString(String s) {

    Value result = new Value();
    result.setStringVal(s);
    return result;
  }

  /**
   * This is the Java serialization hook: the union is encoded with the Thrift compact protocol
   * directly onto the object stream, and any TException is wrapped in an IOException.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    try {
      TProtocol protocol = new TCompactProtocol(
              new TIOStreamTransport(oos));
      write(protocol);
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * It must mirror writeObject with the same compact protocol, otherwise the bytes written there
   * would be misread.
   */
  private void readObject(ObjectInputStream ois)
          throws IOException, ClassNotFoundException {
    try {
      TProtocol protocol = new TCompactProtocol(
              new TIOStreamTransport(ois));
      read(protocol);
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  @Override
  protected Object standardSchemeReadValue(TProtocol iprot, TField field) throws TException {
    // An id outside 1 to 10 gives null here and goes to the outer else, which skips the value.
    _Fields setField = _Fields.findByThriftId(field.id);
    if(setField != null) {
      switch(setField) {
        case BOOL_VAL: 
          // On a type mismatch the value is skipped rather than read, so the stream stays aligned
          // for the next field, and null is returned.
          if(field.type == BOOL_VAL_FIELD_DESC.type) {
            return iprot.readBool();
          } else {
            TProtocolUtil.skip(iprot, field.type);
            return null;
          }
        case I32_VAL: 
          if(field.type == I32_VAL_FIELD_DESC.type) {
            return iprot.readI32();
          } else {
            TProtocolUtil.skip(iprot, field.type);
            return null;
          }
        case I64_VAL: 
          if(field.type == I64_VAL_FIELD_DESC.type) {
            return iprot.readI64();
          } else {
            TProtocolUtil.skip(iprot, field.type);
            return null;
          }
        case DOUBLE_VAL: 
          if(field.type == DOUBLE_VAL_FIELD_DESC.type) {
            return iprot.readDouble();
          } else {
            TProtocolUtil.skip(iprot, field.type);
            return null;
          }
        case STRING_VAL: 
          if(field.type == STRING_VAL_FIELD_DESC.type) {
            return iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
            return null;
          }
        case BOOL_VALS: 
          if(field.type == BOOL_VALS_FIELD_DESC.type) {
            TList list = iprot.readListBegin();
            // The capacity comes from the element count declared in the stream.
            List<Boolean> boolVals = new ArrayList<Boolean>(list.size);

            for(int i = 0; i < list.size; ++i) {
              boolean elem = iprot.readBool();
              boolVals.add(elem);
            }

            // This call closes the list only after exactly list.size elements have been consumed.
            iprot.readListEnd();
            return boolVals;
          } else {
            TProtocolUtil.skip(iprot, field.type);
            return null;
          }
        case I32_VALS: 
          if(field.type == I32_VALS_FIELD_DESC.type) {
            TList list = iprot.readListBegin();
            List<Integer> i32Vals = new ArrayList<Integer>(list.size);
            for(int i = 0; i < list.size; ++i) {
              int elem = iprot.readI32();
              i32Vals.add(elem);
            }

            iprot.readListEnd();
            return i32Vals;
          } else {
            TProtocolUtil.skip(iprot, field.type);
            return null;
          }
        case I64_VALS: 
          if(field.type == I64_VALS_FIELD_DESC.type) {
            TList list = iprot.readListBegin();
            List<Long> i64Vals = new ArrayList<Long>(list.size);
            for(int i = 0; i < list.size; ++i) {
              long elem = iprot.readI64();
              i64Vals.add(elem);
            }

            iprot.readListEnd();
            return i64Vals;
          } else {
            TProtocolUtil.skip(iprot, field.type);
            return null;
          }
        case DOUBLE_VALS: 
          if(field.type == DOUBLE_VALS_FIELD_DESC.type) {
            TList list = iprot.readListBegin();
            List<Double> doubleVals = new ArrayList<Double>(list.size);
            for(int i = 0; i < list.size; ++i) {
              double elem = iprot.readDouble();
              doubleVals.add(elem);
            }

            iprot.readListEnd();
            return doubleVals;
          } else {
            TProtocolUtil.skip(iprot, field.type);
            return null;
          }
        case STRING_VALS: 
          if(field.type == STRING_VALS_FIELD_DESC.type) {
            TList list = iprot.readListBegin();
            List<String> stringVals = new ArrayList<String>(list.size);
            for(int i = 0; i < list.size; ++i) {
              String elem = iprot.readString();
              stringVals.add(elem);
            }

            iprot.readListEnd();
            return stringVals;
          } else {
            TProtocolUtil.skip(iprot, field.type);
            return null;
          }
        // Each of the ten constants has its own case, so this branch is reached only if a constant
        // is added without one.
        default: 
          throw new IllegalStateException("setField wasn\'t null, but didn\'t match any of the case statements!");
      }
    } else {
      // Unknown ids are skipped using the type from the header, so data from a peer with extra
      // fields can still be read.
      TProtocolUtil.skip(iprot, field.type);
      return null;
    }
  }

  @Override
  protected void standardSchemeWriteValue(TProtocol oprot) throws TException {
    // A cast to the enum on an unset union would make this switch throw NullPointerException
    // before reaching default.
    switch (((_Fields)this.setField_)) {
      case BOOL_VAL:
        // Unboxing throws ClassCastException if value_ does not hold the wrapper type that matches
        // the active field.
        boolean boolVal = ((Boolean)this.value_);
        oprot.writeBool(boolVal);
        break;
      case I32_VAL:
        int i32Val = ((Integer)this.value_);
        oprot.writeI32(i32Val);
        break;
      case I64_VAL:
        long i64Val = ((Long)this.value_);
        oprot.writeI64(i64Val);
        break;
      case DOUBLE_VAL:
        double doubleVal = ((Double)this.value_);
        oprot.writeDouble(doubleVal);
        break;
      case STRING_VAL:
        String stringVal = (String)this.value_;
        oprot.writeString(stringVal);
        break;
      case BOOL_VALS:
        List<Boolean> boolVals = (List)this.value_;
        // The list header carries the element type and count. The element type byte equals the one
        // in the scalar descriptor of the same kind; for example, a list of two booleans writes
        // the BOOL_VAL_FIELD_DESC type with size 2.
        oprot.writeListBegin(new TList((byte)2, boolVals.size()));

        // A null element fails with NullPointerException when it is unboxed for writeBool.
        for(Boolean elem : boolVals) {
            oprot.writeBool(elem);
        }

        oprot.writeListEnd();
        break;
      case I32_VALS:
        List<Integer> i32Vals = (List)this.value_;
        oprot.writeListBegin(new TList((byte)8, i32Vals.size()));

        for(Integer elem : i32Vals) {
            oprot.writeI32(elem);
        }

        oprot.writeListEnd();
        break;
      case I64_VALS:
        List<Long> i64Vals = (List)this.value_;
        oprot.writeListBegin(new TList((byte)10, i64Vals.size()));

        for(Long elem : i64Vals) {
            oprot.writeI64(elem);
        }

        oprot.writeListEnd();
        break;
      case DOUBLE_VALS:
        List<Double> doubleVals = (List)this.value_;
        oprot.writeListBegin(new TList((byte)4, doubleVals.size()));

        for(Double elem : doubleVals) {
            oprot.writeDouble(elem);
        }

        oprot.writeListEnd();
        break;
      case STRING_VALS:
        List<String> stringVals = (List)this.value_;
        oprot.writeListBegin(new TList((byte)11, stringVals.size()));

        for(String elem : stringVals) {
            oprot.writeString(elem);
        }

        oprot.writeListEnd();
        break;
      default:
        throw new IllegalStateException("Cannot write union with unknown field " + this.setField_);
    }
  }

  /**
   * The tuple encoding carries no field type, so there is neither a type check nor anything to
   * skip by. An unknown id therefore throws TProtocolException instead of being ignored.
   */
  @Override
  protected Object tupleSchemeReadValue(TProtocol iprot, short fieldID) throws TException {
    _Fields setField = _Fields.findByThriftId(fieldID);
    if(setField != null) {
      switch(setField) {
        case BOOL_VAL: 
          boolean boolVal = iprot.readBool();
          return boolVal;
        case I32_VAL: 
          int i32Val = iprot.readI32();
          return i32Val;
        case I64_VAL: 
          long i64Val = iprot.readI64();
          return i64Val;
        case DOUBLE_VAL: 
          double doubleVal = iprot.readDouble();
          return doubleVal;
        case STRING_VAL: 
          String stringVal = iprot.readString();
          return stringVal;
        case BOOL_VALS: 
          TList boolList = iprot.readListBegin();
          // The raw ArrayList is filled only with values read by readBool, so the list holds
          // Booleans only.
          List<Boolean> boolVals = new ArrayList(boolList.size);
          for(int i = 0; i < boolList.size; ++i) {
            boolean elem = iprot.readBool();
            boolVals.add(elem);
          }

          iprot.readListEnd();
          return boolVals;
        case I32_VALS: 
          TList i32List = iprot.readListBegin();
          List<Integer> i32Vals = new ArrayList(i32List.size);
          for(int i = 0; i < i32List.size; ++i) {
            int elem = iprot.readI32();
            i32Vals.add(elem);
          }

          iprot.readListEnd();
          return i32Vals;
        case I64_VALS: 
          TList i64List = iprot.readListBegin();
          List<Long> i64Vals = new ArrayList(i64List.size);
          for(int i = 0; i < i64List.size; ++i) {
            long elem = iprot.readI64();
            i64Vals.add(elem);
          }

          iprot.readListEnd();
          return i64Vals;
        case DOUBLE_VALS: 
          TList doubleList = iprot.readListBegin();
          List<Double> doubleVals = new ArrayList(doubleList.size);
          for(int i = 0; i < doubleList.size; ++i) {
            double elem = iprot.readDouble();
            doubleVals.add(elem);
          }

          iprot.readListEnd();
          return doubleVals;
        case STRING_VALS: 
          TList stringList = iprot.readListBegin();
          List<String> stringVals = new ArrayList(stringList.size);
          for(int i = 0; i < stringList.size; ++i) {
            String elem = iprot.readString();
            stringVals.add(elem);
          }

          iprot.readListEnd();
          return stringVals;
        default: 
          throw new IllegalStateException("setField wasn\'t null, but didn\'t match any of the case statements!");
      }
    } else {
      throw new TProtocolException("Couldn\'t find a field with field id " + fieldID);
    }
  }

  @Override
  protected void tupleSchemeWriteValue(TProtocol oprot) throws TException {
    // The body matches standardSchemeWriteValue case for case. Any change to how a field is
    // encoded must be made in both writers and in the matching reader.
    switch (((_Fields)this.setField_)) {
      case BOOL_VAL:
        boolean boolVal = ((Boolean)this.value_);
        oprot.writeBool(boolVal);
        break;
      case I32_VAL:
        int i32Val = ((Integer)this.value_);
        oprot.writeI32(i32Val);
        break;
      case I64_VAL:
        long i64Val = ((Long)this.value_);
        oprot.writeI64(i64Val);
        break;
      case DOUBLE_VAL:
        double doubleVal = ((Double)this.value_);
        oprot.writeDouble(doubleVal);
        break;
      case STRING_VAL:
        String stringVal = (String)this.value_;
        oprot.writeString(stringVal);
        break;
      case BOOL_VALS:
        List<Boolean> boolVals = (List)this.value_;
        oprot.writeListBegin(new TList((byte)2, boolVals.size()));

        for(Boolean elem : boolVals) {
            oprot.writeBool(elem);
        }

        oprot.writeListEnd();
        break;
      case I32_VALS:
        List<Integer> i32Vals = (List)this.value_;
        oprot.writeListBegin(new TList((byte)8, i32Vals.size()));

        for(Integer elem : i32Vals) {
            oprot.writeI32(elem);
        }

        oprot.writeListEnd();
        break;
      case I64_VALS:
        List<Long> i64Vals = (List)this.value_;
        oprot.writeListBegin(new TList((byte)10, i64Vals.size()));

        for(Long elem : i64Vals) {
            oprot.writeI64(elem);
        }

        oprot.writeListEnd();
        break;
      case DOUBLE_VALS:
        List<Double> doubleVals = (List)this.value_;
        oprot.writeListBegin(new TList((byte)4, doubleVals.size()));

        for(Double elem : doubleVals) {
            oprot.writeDouble(elem);
        }

        oprot.writeListEnd();
        break;
      case STRING_VALS:
        List<String> stringVals = (List)this.value_;
        oprot.writeListBegin(new TList((byte)11, stringVals.size()));

        for(String elem : stringVals) {
            oprot.writeString(elem);
        }

        oprot.writeListEnd();
        break;
      default:
        throw new IllegalStateException("Cannot write union with unknown field " + this.setField_);
    }
  }

  @Override
  protected TField getFieldDesc(_Fields setField) {
    // It returns the descriptor for the active field and must stay in step with the descriptor
    // constants and the _Fields ids.
    switch(setField) {
      case BOOL_VAL: 
        return BOOL_VAL_FIELD_DESC;
      case I32_VAL: 
        return I32_VAL_FIELD_DESC;
      case I64_VAL: 
        return I64_VAL_FIELD_DESC;
      case DOUBLE_VAL: 
        return DOUBLE_VAL_FIELD_DESC;
      case STRING_VAL: 
        return STRING_VAL_FIELD_DESC;
      case BOOL_VALS: 
        return BOOL_VALS_FIELD_DESC;
      case I32_VALS: 
        return I32_VALS_FIELD_DESC;
      case I64_VALS: 
        return I64_VALS_FIELD_DESC;
      case DOUBLE_VALS: 
        return DOUBLE_VALS_FIELD_DESC;
      case STRING_VALS: 
        return STRING_VALS_FIELD_DESC;
      default: 
        throw new IllegalArgumentException("Unknown field id " + setField);
    }
  }

  @Override
  protected TStruct getStructDesc() {
    return STRUCT_DESC;
  }

  @Override
  protected _Fields enumForId(short id) {
    // This is the strict lookup: an unknown id throws IllegalArgumentException instead of
    // returning null.
    return _Fields.findByThriftIdOrThrow(id);
  }

  @Override
  public boolean equals(Object other) {
    // Anything that is not a Value, including null, is unequal.
    return other instanceof Value?this.equalsValue((Value)other):false;
  }

  public boolean equalsValue(Value other) {
    // Values are equal only when the same field is active and the held values are equal. An
    // I32_VAL of 1 and an I64_VAL of 1L differ because their fields differ. Doubles compare
    // through Double.equals, so NaN equals NaN, but 0.0 differs from -0.0. Lists compare element
    // by element.
    return other == null?false:(this.getSetField() == other.getSetField()?this.getFieldValue().equals(other.getFieldValue()):false);
  }

  @Override
  public int hashCode() {
    // The hash combines the class name, the active field id and the value, so values that
    // equalsValue treats as equal get the same hash. An unset union hashes only its class name.
    ArrayList list = new ArrayList();
    list.add(this.getClass().getName());
    TFieldIdEnum setField = this.getSetField();
    if(setField != null) {
      list.add(Short.valueOf(setField.getThriftFieldId()));
      Object value = this.getFieldValue();
      if(value instanceof TEnum) {
        list.add(Integer.valueOf(((TEnum)this.getFieldValue()).getValue()));
      } else {
        list.add(value);
      }
    }

    return list.hashCode();
  }

  @Override
  public int compareTo(Value other) {
    // Enum comparison goes by ordinal, so any scalar field sorts before any list field. For
    // example, BOOL_VAL sorts before STRING_VALS whatever their values.
    int lastComparison = TBaseHelper.compareTo((Comparable)this.getSetField(), (Comparable)other.getSetField());
    if(lastComparison == 0) {
      // The values are compared only once both sides hold the same field, so TBaseHelper compares
      // values of one type.
      return TBaseHelper.compareTo(this.getFieldValue(), other.getFieldValue());
    } else {
      return lastComparison;
    }
  }

  public void setStringVal(String value) {
    // Null is rejected before anything changes, so a failed call leaves the previously active
    // field intact.
    if(value == null) {
      throw new NullPointerException();
    } else {
      // Whatever field was active before is replaced.
      this.setField_ = _Fields.STRING_VAL;
      this.value_ = value;
    }
  }

  /**
   * Field metadata keyed by constant, published so Thrift's metadata lookups can find it by class.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap(_Fields.class);
    // Every entry passes the same requirement byte. The value metadata gives the value type, and
    // list entries wrap the element type inside ListMetaData.
    tmpMap.put(_Fields.BOOL_VAL, new FieldMetaData("boolVal", (byte)3, new FieldValueMetaData((byte)2)));
    tmpMap.put(_Fields.I32_VAL, new FieldMetaData("i32Val", (byte)3, new FieldValueMetaData((byte)8)));
    tmpMap.put(_Fields.I64_VAL, new FieldMetaData("i64Val", (byte)3, new FieldValueMetaData((byte)10)));
    tmpMap.put(_Fields.DOUBLE_VAL, new FieldMetaData("doubleVal", (byte)3, new FieldValueMetaData((byte)4)));
    tmpMap.put(_Fields.STRING_VAL, new FieldMetaData("stringVal", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.BOOL_VALS, new FieldMetaData("boolVals", (byte)3, new ListMetaData((byte)15, new FieldValueMetaData((byte)2))));
    tmpMap.put(_Fields.I32_VALS, new FieldMetaData("i32Vals", (byte)3, new ListMetaData((byte)15, new FieldValueMetaData((byte)8))));
    tmpMap.put(_Fields.I64_VALS, new FieldMetaData("i64Vals", (byte)3, new ListMetaData((byte)15, new FieldValueMetaData((byte)10))));
    tmpMap.put(_Fields.DOUBLE_VALS, new FieldMetaData("doubleVals", (byte)3, new ListMetaData((byte)15, new FieldValueMetaData((byte)4))));
    tmpMap.put(_Fields.STRING_VALS, new FieldMetaData("stringVals", (byte)3, new ListMetaData((byte)15, new FieldValueMetaData((byte)11))));
    // The map is made unmodifiable before it is registered globally under Value.class, when the
    // class is first loaded.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(Value.class, metaDataMap);
  }

  /**
   * Maps wire ids and field names to the ten union members.
   */
  public static enum _Fields implements TFieldIdEnum {
    /**
     * Declaration order is significant: checkType indexes its class array by ordinal, and
     * compareTo orders fields by ordinal.
     */
    BOOL_VAL((short)1, "boolVal"),
    I32_VAL((short)2, "i32Val"),
    I64_VAL((short)3, "i64Val"),
    DOUBLE_VAL((short)4, "doubleVal"),
    STRING_VAL((short)5, "stringVal"),
    BOOL_VALS((short)6, "boolVals"),
    I32_VALS((short)7, "i32Vals"),
    I64_VALS((short)8, "i64Vals"),
    DOUBLE_VALS((short)9, "doubleVals"),
    STRING_VALS((short)10, "stringVals");

    /**
     * Maps each field name to its constant; the static block below fills it.
     */
    private static final Map<String, _Fields> fieldsByName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;

    /**
     * The switch covers ids 1 to 10; any other id, such as 0 or 11, returns null.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1:
          return BOOL_VAL;
        case 2:
          return I32_VAL;
        case 3:
          return I64_VAL;
        case 4:
          return DOUBLE_VAL;
        case 5:
          return STRING_VAL;
        case 6:
          return BOOL_VALS;
        case 7:
          return I32_VALS;
        case 8:
          return I64_VALS;
        case 9:
          return DOUBLE_VALS;
        case 10:
          return STRING_VALS;
        default:
          return null;
      }
    }

    /**
     * For example, an id of 11 throws IllegalArgumentException("Field 11 doesn't exist!").
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if(fields == null) {
        throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
      } else {
        return fields;
      }
    }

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
      // This runs after all constants are constructed, which is why the name map is filled here
      // and not in the constructor.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        fieldsByName.put(field.getFieldName(), field);
      }

    }
  }
}
