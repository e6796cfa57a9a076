/*
 * Defines a Thrift struct with one required field, passwordlessType, an enum sent as its integer
 * value. read and write choose the standard or tuple scheme from the schemes map by the protocol's
 * scheme class. The standard scheme writes a tagged i32 field and calls validate both before
 * writing and after reading, which rejects a null passwordlessType. The tuple scheme writes only
 * the bare integer with no presence bit, because the field is required. Java serialization runs
 * through the same write and read over the compact protocol.
 */
package com.drarorio.api.v3.definition.services;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class PasswordlessConfig implements TBase<PasswordlessConfig, PasswordlessConfig._Fields>, Serializable, Cloneable, Comparable<PasswordlessConfig> {
  private static final TStruct STRUCT_DESC = new TStruct("PasswordlessConfig");
  /**
   * Field id 1 with type code 8, Thrift's I32, since the enum travels as its integer value.
   */
  private static final TField PASSWORDLESS_TYPE_FIELD_DESC = new TField("passwordlessType", (byte)8, (short)1);
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
  public static final Map<PasswordlessConfig._Fields, FieldMetaData> metaDataMap;
  /**
   * Null means unset; validate treats null as a missing required field.
   */
  public PasswordlessType passwordlessType;

  public PasswordlessConfig() {
  }

  /**
   * Enum constants are shared singletons, so copying the reference already gives a full copy.
   */
  public PasswordlessConfig(PasswordlessConfig other) {
    if(other.isSetPasswordlessType()) {
      this.passwordlessType = other.passwordlessType;
    }

  }

  public PasswordlessConfig deepCopy() {
    return new PasswordlessConfig(this);
  }

  public void clear() {
    this.passwordlessType = null;
  }

  public boolean isSetPasswordlessType() {
    return this.passwordlessType != null;
  }

  /**
   * Passing true changes nothing; presence comes only from the field being non-null.
   */
  public void setPasswordlessTypeIsSet(boolean value) {
    if(!value) {
      this.passwordlessType = null;
    }

  }

  /**
   * A null value clears the field; otherwise the value must be a PasswordlessType, or the cast
   * throws ClassCastException.
   */
  public void setFieldValue(PasswordlessConfig._Fields field, Object value) {
    switch(field) {
    case PASSWORDLESS_TYPE:
      if(value == null) {
        this.passwordlessType = null;
      } else {
        this.passwordlessType = (PasswordlessType)value;
      }
    default:
    }
  }

  public Object getFieldValue(PasswordlessConfig._Fields field) {
    switch(field) {
    case PASSWORDLESS_TYPE:
      return this.passwordlessType;
    default:
      throw new IllegalStateException();
    }
  }

  public boolean isSet(PasswordlessConfig._Fields field) {
    if(field == null) {
      throw new IllegalArgumentException();
    } else {
      switch(field) {
      case PASSWORDLESS_TYPE:
        return this.isSetPasswordlessType();
      default:
        throw new IllegalStateException();
      }
    }
  }

  @Override
  public boolean equals(Object that) {
    return that == null?false:(that instanceof PasswordlessConfig?this.equalsTo((PasswordlessConfig)that):false);
  }

  public boolean equalsTo(PasswordlessConfig that) {
    if(that == null) {
      return false;
    } else {
      boolean this_present_passwordlessType = this.isSetPasswordlessType();
      boolean that_present_passwordlessType = that.isSetPasswordlessType();
      // Equal when both are unset or both hold the same constant; exactly one set means unequal.
      return !this_present_passwordlessType && !that_present_passwordlessType?true:this_present_passwordlessType && that_present_passwordlessType?this.passwordlessType.equals(that.passwordlessType):false;
    }
  }

  @Override
  public int hashCode() {
    ArrayList list = new ArrayList();
    boolean present_passwordlessType = this.isSetPasswordlessType();
    list.add(Boolean.valueOf(present_passwordlessType));
    if(present_passwordlessType) {
      // The enum's integer value is hashed instead of the constant, so the hash does not depend on
      // identity hashes; for example, EMAIL gives the list [true, 1], which hashes to 31*(31*1 +
      // 1231) + 1 = 39123.
      list.add(Integer.valueOf(this.passwordlessType.getValue()));
    }

    return list.hashCode();
  }

  @Override
  public int compareTo(PasswordlessConfig other) {
    if(!this.getClass().equals(other.getClass())) {
      return this.getClass().getName().compareTo(other.getClass().getName());
    } else {
      // Unset sorts before set; when both are set, TBaseHelper compares the constants in enum
      // declaration order, putting SMS before EMAIL.
      int lastComparison = Boolean.valueOf(this.isSetPasswordlessType()).compareTo(Boolean.valueOf(other.isSetPasswordlessType()));
      if(lastComparison != 0) {
        return lastComparison;
      } else {
        if(this.isSetPasswordlessType()) {
          lastComparison = TBaseHelper.compareTo(this.passwordlessType, other.passwordlessType);
          if(lastComparison != 0) {
            return lastComparison;
          }
        }

        return 0;
      }
    }
  }

  public PasswordlessConfig._Fields fieldForId(int fieldId) {
    switch(fieldId) {
    case 1:
      return PasswordlessConfig._Fields.PASSWORDLESS_TYPE;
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
    // The field is always printed, as passwordlessType:null when unset; validate includes this
    // text in its error message.
    StringBuilder sb = new StringBuilder("PasswordlessConfig(");
    sb.append("passwordlessType:");
    if(this.passwordlessType == null) {
      sb.append("null");
    } else {
      sb.append(this.passwordlessType);
    }

    sb.append(")");
    return sb.toString();
  }

  /**
   * The standard scheme calls this after reading and before writing, so a missing type ends either
   * step with a TProtocolException.
   */
  public void validate() throws TException {
    if(this.passwordlessType == null) {
      throw new TProtocolException("Required field 'passwordlessType' was not present! Struct: " + this.toString());
    }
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
    schemes.put(StandardScheme.class, new PasswordlessConfig.PasswordlessConfigStandardSchemeFactory());
    schemes.put(TupleScheme.class, new PasswordlessConfig.PasswordlessConfigTupleSchemeFactory());
    Map tmpMap = new EnumMap(PasswordlessConfig._Fields.class);
    // Requirement code 1 (REQUIRED in Thrift) with enum type code 16, which links the field to
    // PasswordlessType.
    tmpMap.put(PasswordlessConfig._Fields.PASSWORDLESS_TYPE, new FieldMetaData("passwordlessType", (byte)1, new EnumMetaData((byte)16, PasswordlessType.class)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(PasswordlessConfig.class, metaDataMap);
  }

  public static enum _Fields implements TFieldIdEnum {
    PASSWORDLESS_TYPE((short)1, "passwordlessType");

    private static final Map<String, PasswordlessConfig._Fields> byName = new HashMap();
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
      Iterator iterator = EnumSet.allOf(PasswordlessConfig._Fields.class).iterator();

      while(iterator.hasNext()) {
        PasswordlessConfig._Fields field = (PasswordlessConfig._Fields)iterator.next();
        byName.put(field.getFieldName(), field);
      }

    }
  }

  private static class PasswordlessConfigTupleScheme extends TupleScheme<PasswordlessConfig> {
    private PasswordlessConfigTupleScheme() {
    }

    @Override
    public void write(TProtocol prot, PasswordlessConfig struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol)prot;
      // There is no presence bitset: the required value is written as a bare i32, and the reader
      // assumes it is always there.
      oprot.writeI32(struct.passwordlessType.getValue());
    }

    @Override
    public void read(TProtocol prot, PasswordlessConfig struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol)prot;
      // findByValue yields null for numbers other than 0 and 1, and setPasswordlessTypeIsSet(true)
      // does not change that, so an unknown value leaves the field unset.
      struct.passwordlessType = PasswordlessType.findByValue(iprot.readI32());
      struct.setPasswordlessTypeIsSet(true);
    }
  }

  private static class PasswordlessConfigTupleSchemeFactory implements SchemeFactory {
    private PasswordlessConfigTupleSchemeFactory() {
    }

    @Override
    public PasswordlessConfig.PasswordlessConfigTupleScheme getScheme() {
      return new PasswordlessConfig.PasswordlessConfigTupleScheme();
    }
  }

  private static class PasswordlessConfigStandardScheme extends StandardScheme<PasswordlessConfig> {
    private PasswordlessConfigStandardScheme() {
    }

    @Override
    public void read(TProtocol iprot, PasswordlessConfig struct) throws TException {
      iprot.readStructBegin();

      while(true) {
        TField schemeField = iprot.readFieldBegin();
        if(schemeField.type == 0) {
          iprot.readStructEnd();
          struct.validate();
          return;
        }

        switch(schemeField.id) {
        case 1:
          // Only an i32 in field 1 is decoded; any other type is skipped, and if nothing else sets
          // the field, validate rejects the struct once the stop marker is reached.
          if(schemeField.type == 8) {
            // An unknown integer becomes null here, so validate later reports it as a missing
            // required field.
            struct.passwordlessType = PasswordlessType.findByValue(iprot.readI32());
            struct.setPasswordlessTypeIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, schemeField.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
        }

        iprot.readFieldEnd();
      }
    }

    @Override
    public void write(TProtocol oprot, PasswordlessConfig struct) throws TException {
      // Validation comes first, so a struct with no type is refused before any of its bytes are
      // written.
      struct.validate();
      oprot.writeStructBegin(PasswordlessConfig.STRUCT_DESC);
      if(struct.passwordlessType != null) {
        oprot.writeFieldBegin(PasswordlessConfig.PASSWORDLESS_TYPE_FIELD_DESC);
        oprot.writeI32(struct.passwordlessType.getValue());
        oprot.writeFieldEnd();
      }

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  private static class PasswordlessConfigStandardSchemeFactory implements SchemeFactory {
    private PasswordlessConfigStandardSchemeFactory() {
    }

    @Override
    public PasswordlessConfig.PasswordlessConfigStandardScheme getScheme() {
      return new PasswordlessConfig.PasswordlessConfigStandardScheme();
    }
  }
}
