/*
 * Defines a Thrift struct with no fields, so every instance carries no data and serializes as an
 * empty struct. read and write look up the protocol's scheme class in the static schemes map and
 * hand off to either the standard or the tuple scheme. Java serialization reuses the same path
 * through the compact protocol. All instances are equal to one another, share one hash code and
 * compare as zero, because there is no field to tell them apart.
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
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class MessagesFeature implements TBase<MessagesFeature, MessagesFeature._Fields>, Serializable, Cloneable, Comparable<MessagesFeature> {
  private static final TStruct STRUCT_DESC = new TStruct("MessagesFeature");
  /**
   * Keyed by the scheme class a protocol reports and filled in the static block; only
   * StandardScheme and TupleScheme are registered, and read and write both look up this map on
   * every call.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
  public static final Map<MessagesFeature._Fields, FieldMetaData> metaDataMap;

  public MessagesFeature() {
  }

  /**
   * The copy constructor has nothing to copy; deepCopy relies on it, so a copy is just a fresh
   * empty instance.
   */
  public MessagesFeature(MessagesFeature other) {
  }

  public MessagesFeature deepCopy() {
    return new MessagesFeature(this);
  }

  public void clear() {
  }

  public MessagesFeature._Fields fieldForId(int fieldId) {
    // The struct has no fields
    return null;
  }

  public void setFieldValue(MessagesFeature._Fields field, Object value) {
    switch(field) {
    default:
    }
  }

  public Object getFieldValue(MessagesFeature._Fields field) {
    switch(field) {
    default:
      throw new IllegalStateException();
    }
  }

  /**
   * A null argument is rejected with IllegalArgumentException; the switch has only a default
   * branch, which throws IllegalStateException.
   */
  public boolean isSet(MessagesFeature._Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    } else {
      switch(field) {
      default:
        throw new IllegalStateException();
      }
    }
  }

  @Override
  public boolean equals(Object that) {
    return that == null?false:(that instanceof MessagesFeature?this.equalsTo((MessagesFeature)that):false);
  }

  public boolean equalsTo(MessagesFeature that) {
    // With no fields, any non-null MessagesFeature counts as equal, which matches the constant
    // hashCode and the zero from compareTo.
    return that != null;
  }

  @Override
  public int hashCode() {
    // An empty list hashes to 1 under the List contract, so every instance has hash code 1.
    ArrayList list = new ArrayList();
    return list.hashCode();
  }

  @Override
  public int compareTo(MessagesFeature other) {
    // Objects of different runtime classes are ordered by class name; same-class instances have
    // nothing else to compare and return 0.
    if(!this.getClass().equals(other.getClass())) {
      return this.getClass().getName().compareTo(other.getClass().getName());
    } else {
      return 0;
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
    StringBuilder sb = new StringBuilder("MessagesFeature(");
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

  /**
   * Java serialization writes the struct in Thrift compact form onto the object stream and wraps
   * any TException in an IOException, so callers see only stream errors.
   */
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
    // Both factories must be registered before any read or write, since those methods find their
    // scheme through this map.
    schemes.put(StandardScheme.class, new MessagesFeature.MessagesFeatureStandardSchemeFactory());
    schemes.put(TupleScheme.class, new MessagesFeature.MessagesFeatureTupleSchemeFactory());
    // The metadata map stays empty but is still registered with FieldMetaData under this class.
    Map tmpMap = new EnumMap(MessagesFeature._Fields.class);
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(MessagesFeature.class, metaDataMap);
  }

  public static enum _Fields implements TFieldIdEnum {
    /**
     * No constants are declared, so the byName loop below adds nothing and fieldForId has no id to
     * return.
     */
    ;
    private static final Map<String, MessagesFeature._Fields> byName = new HashMap();
    private short _thriftId;
    private String _fieldName;

    @Override
    public short getThriftFieldId() {
      return this._thriftId;
    }

    public String getFieldName() {
      return this._fieldName;
    }

    static {
      Iterator iterator = EnumSet.allOf(MessagesFeature._Fields.class).iterator();

      while(iterator.hasNext()) {
        MessagesFeature._Fields field = (MessagesFeature._Fields)iterator.next();
        byName.put(field.getFieldName(), field);
      }

    }
  }

  private static class MessagesFeatureTupleScheme extends TupleScheme<MessagesFeature> {
    private MessagesFeatureTupleScheme() {
    }

    @Override
    public void write(TProtocol prot, MessagesFeature struct) throws TException {
      // The tuple form of an empty struct writes and reads nothing; the cast only requires that a
      // tuple protocol is in use.
      TTupleProtocol oprot = (TTupleProtocol)prot;
    }

    @Override
    public void read(TProtocol prot, MessagesFeature struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol)prot;
    }
  }

  private static class MessagesFeatureTupleSchemeFactory implements SchemeFactory {
    private MessagesFeatureTupleSchemeFactory() {
    }

    @Override
    public MessagesFeature.MessagesFeatureTupleScheme getScheme() {
      return new MessagesFeature.MessagesFeatureTupleScheme();
    }
  }

  private static class MessagesFeatureStandardScheme extends StandardScheme<MessagesFeature> {
    private MessagesFeatureStandardScheme() {
    }

    @Override
    public void read(TProtocol iprot, MessagesFeature struct) throws TException {
      iprot.readStructBegin();

      // Reads field headers until the stop marker (type 0). Every field that arrives is skipped
      // with TProtocolUtil.skip, so extra fields in the input are consumed and dropped instead of
      // desynchronising the stream.
      while(true) {
        TField schemeField = iprot.readFieldBegin();
        if(schemeField.type == 0) {
          iprot.readStructEnd();
          struct.validate();
          return;
        }

        switch(schemeField.id) {
        default:
          TProtocolUtil.skip(iprot, schemeField.type);
          iprot.readFieldEnd();
        }
      }
    }

    @Override
    public void write(TProtocol oprot, MessagesFeature struct) throws TException {
      struct.validate();
      oprot.writeStructBegin(MessagesFeature.STRUCT_DESC);
      // Only the stop marker is written between struct begin and end, so the standard form is an
      // empty field list.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  private static class MessagesFeatureStandardSchemeFactory implements SchemeFactory {
    private MessagesFeatureStandardSchemeFactory() {
    }

    @Override
    public MessagesFeature.MessagesFeatureStandardScheme getScheme() {
      return new MessagesFeature.MessagesFeatureStandardScheme();
    }
  }
}
