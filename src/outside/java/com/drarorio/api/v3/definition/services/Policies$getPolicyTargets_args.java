/*
 * Holds the two inputs of a getPolicyTargets call, an authentication token string and a
 * PolicyTargetsRequestType, and converts them to and from Thrift protocols. read and write look up
 * a scheme factory in a static map, keyed by the protocol's scheme class. The standard scheme
 * writes tagged fields and skips unknown ones, while the tuple scheme writes both values back to
 * back with no tags. Both fields are required: validate checks them before a standard write and
 * after a standard read. Java serialization goes through the compact protocol, and equals,
 * hashCode and compareTo all treat a null field as absent.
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
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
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

public class Policies$getPolicyTargets_args implements TBase<Policies$getPolicyTargets_args, Policies$getPolicyTargets_args._Fields>, Serializable, Cloneable, Comparable<Policies$getPolicyTargets_args> {
   private static final TStruct STRUCT_DESC = new TStruct("getPolicyTargets_args");
   /**
    * Wire descriptors for the standard scheme. Type 11 is a Thrift string and 12 a nested struct,
    * and the short values are the field ids that the standard read switches on.
    */
   private static final TField AUTHENTICATION_TOKEN_FIELD_DESC = new TField("authenticationToken", (byte)11, (short)1);
   private static final TField REQUEST_FIELD_DESC = new TField("request", (byte)12, (short)2);
   /**
    * Maps a protocol's scheme class to the factory that serializes this struct. It is filled once
    * in the static block and consulted on every read and write.
    */
   private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
   /**
    * Public and nullable. Null means unset, as isSetAuthenticationToken shows, and validate
    * rejects a null token.
    */
   public String authenticationToken;
   public PolicyTargetsRequestType request;
   /**
    * Name, requirement level and value type for each field, built in the static block and exposed
    * as an unmodifiable EnumMap.
    */
   public static final Map<Policies$getPolicyTargets_args._Fields, FieldMetaData> metaDataMap;

   /**
    * Both setters return this so calls can be chained, for example new
    * args().setAuthenticationToken(t).setRequest(r).
    */
   public Policies$getPolicyTargets_args setRequest(PolicyTargetsRequestType request) {
      this.request = request;
      return this;
   }

   public Policies$getPolicyTargets_args setAuthenticationToken(String authenticationToken) {
      this.authenticationToken = authenticationToken;
      return this;
   }

   /**
    * Presence is only the reference being non-null, so true changes nothing and false clears the
    * field. The read schemes call this with true right after assigning a value.
    */
   public void setAuthenticationTokenIsSet(boolean value) {
      if (!value) {
         this.authenticationToken = null;
      }

   }

   public void setRequestIsSet(boolean value) {
      if (!value) {
         this.request = null;
      }

   }

   public boolean isSetAuthenticationToken() {
      return this.authenticationToken != null;
   }

   public boolean isSetRequest() {
      return this.request != null;
   }

   /**
    * Java deserialization reads the struct with the compact protocol straight from the object
    * stream instead of using default field serialization. A TException is wrapped in IOException
    * because readObject may throw only I/O and class errors.
    */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      try {
         this.read(new TCompactProtocol(new TIOStreamTransport(in)));
      } catch (TException e) {
         throw new IOException(e);
      }
   }

   /**
    * Mirror of readObject, so a serialized instance is exactly its compact Thrift encoding.
    */
   private void writeObject(ObjectOutputStream out) throws IOException {
      try {
         this.write(new TCompactProtocol(new TIOStreamTransport(out)));
      } catch (TException e) {
         throw new IOException(e);
      }
   }

   /**
    * Only non-null instances of this class reach deepEquals; anything else is unequal.
    */
   public boolean equals(Object that) {
      if (that == null) {
         return false;
      } else {
         return that instanceof Policies$getPolicyTargets_args ? this.deepEquals((Policies$getPolicyTargets_args)that) : false;
      }
   }

   /**
    * Adds a presence flag before each value, so an unset field contributes only false. For
    * example, two empty structs both hash the list [false, false] and agree, matching deepEquals,
    * which treats two nulls as equal.
    */
   public int hashCode() {
      List<Object> list = new ArrayList();
      boolean present_authenticationToken = this.isSetAuthenticationToken();
      list.add(present_authenticationToken);
      if (present_authenticationToken) {
         list.add(this.authenticationToken);
      }

      boolean present_request = this.isSetRequest();
      list.add(present_request);
      if (present_request) {
         list.add(this.request);
      }

      return list.hashCode();
   }

   /**
    * Orders first by class name, then field by field. An unset field sorts before a set one
    * because false compares below true, and values are compared only when both are set. For
    * example, a struct with no token sorts before any struct with a token, whatever their requests
    * are.
    */
   public int compareTo(Policies$getPolicyTargets_args other) {
      if (!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         int lastComparison = 0;
         lastComparison = Boolean.valueOf(this.isSetAuthenticationToken()).compareTo(other.isSetAuthenticationToken());
         if (lastComparison != 0) {
            return lastComparison;
         } else {
            if (this.isSetAuthenticationToken()) {
               lastComparison = TBaseHelper.compareTo(this.authenticationToken, other.authenticationToken);
               if (lastComparison != 0) {
                  return lastComparison;
               }
            }

            lastComparison = Boolean.valueOf(this.isSetRequest()).compareTo(other.isSetRequest());
            if (lastComparison != 0) {
               return lastComparison;
            } else {
               if (this.isSetRequest()) {
                  lastComparison = TBaseHelper.compareTo(this.request, other.request);
                  if (lastComparison != 0) {
                     return lastComparison;
                  }
               }

               return 0;
            }
         }
      }
   }

   /**
    * The protocol's getScheme class picks the encoding, so the same struct writes tagged fields to
    * standard protocols and a bare tuple to TTupleProtocol.
    */
   public void read(TProtocol iprot) throws TException {
      ((SchemeFactory)schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
   }

   public void write(TProtocol oprot) throws TException {
      ((SchemeFactory)schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
   }

   /**
    * Prints null for unset fields and each value's own toString otherwise, for example
    * getPolicyTargets_args(authenticationToken:null, request:null).
    */
   public String toString() {
      StringBuilder sb = new StringBuilder("getPolicyTargets_args(");
      sb.append("authenticationToken:");
      if (this.authenticationToken == null) {
         sb.append("null");
      } else {
         sb.append(this.authenticationToken);
      }

      sb.append(", ");
      sb.append("request:");
      if (this.request == null) {
         sb.append("null");
      } else {
         sb.append(this.request);
      }

      sb.append(")");
      return sb.toString();
   }

   /**
    * Checks the token before the request, so a struct missing both reports only the token. The
    * message embeds the whole struct through toString.
    */
   public void validate() throws TException {
      if (this.authenticationToken == null) {
         throw new TProtocolException("Required field 'authenticationToken' was not present! Struct: " + this.toString());
      } else if (this.request == null) {
         throw new TProtocolException("Required field 'request' was not present! Struct: " + this.toString());
      }
   }

   public Policies$getPolicyTargets_args() {
   }

   /**
    * A field matches when both sides are unset, or both are set and equal. The token uses
    * String.equals and the request its own isEqualTo.
    */
   public boolean deepEquals(Policies$getPolicyTargets_args that) {
      if (that == null) {
         return false;
      } else {
         boolean this_present_authenticationToken = this.isSetAuthenticationToken();
         boolean that_present_authenticationToken = that.isSetAuthenticationToken();
         if (this_present_authenticationToken || that_present_authenticationToken) {
            if (!this_present_authenticationToken || !that_present_authenticationToken) {
               return false;
            }

            if (!this.authenticationToken.equals(that.authenticationToken)) {
               return false;
            }
         }

         boolean this_present_request = this.isSetRequest();
         boolean that_present_request = that.isSetRequest();
         if (this_present_request || that_present_request) {
            if (!this_present_request || !that_present_request) {
               return false;
            }

            if (!this.request.isEqualTo(that.request)) {
               return false;
            }
         }

         return true;
      }
   }

   static {
      // Registers one factory per scheme kind, then records metadata in which requirement 1 marks
      // both fields required. addStructMetaDataMap publishes the map in FieldMetaData's per-class
      // registry.
      schemes.put(StandardScheme.class, new Policies$com.drarorio.api.v3.definition.services.ArgsStandardSchemeFactory());
      schemes.put(TupleScheme.class, new Policies$com.drarorio.api.v3.definition.services.ArgsTupleSchemeFactory());
      Map<Policies$getPolicyTargets_args._Fields, FieldMetaData> tmpMap = new EnumMap(Policies$getPolicyTargets_args._Fields.class);
      tmpMap.put(Policies$getPolicyTargets_args._Fields.AUTHENTICATION_TOKEN, new FieldMetaData("authenticationToken", (byte)1, new FieldValueMetaData((byte)11)));
      tmpMap.put(Policies$getPolicyTargets_args._Fields.REQUEST, new FieldMetaData("request", (byte)1, new StructMetaData((byte)12, PolicyTargetsRequestType.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(Policies$getPolicyTargets_args.class, metaDataMap);
   }

   /**
    * Each getScheme call returns a fresh scheme instance.
    */
   private static class ArgsTupleSchemeFactory implements SchemeFactory {
      private ArgsTupleSchemeFactory() {
      }

      public Policies$com.drarorio.api.v3.definition.services.ArgsTupleScheme getScheme() {
         return new Policies$com.drarorio.api.v3.definition.services.ArgsTupleScheme();
      }
   }

   private static class ArgsStandardSchemeFactory implements SchemeFactory {
      private ArgsStandardSchemeFactory() {
      }

      public Policies$com.drarorio.api.v3.definition.services.ArgsStandardScheme getScheme() {
         return new Policies$com.drarorio.api.v3.definition.services.ArgsStandardScheme();
      }
   }

   private static class ArgsTupleScheme extends TupleScheme<Policies$getPolicyTargets_args> {
      private ArgsTupleScheme() {
      }

      /**
       * Writes the token, then the request, with no field headers or stop marker. Reader and
       * writer must therefore agree on this exact order and on both values being present.
       */
      public void write(TProtocol prot, Policies$getPolicyTargets_args struct) throws TException {
         TTupleProtocol oprot = (TTupleProtocol)prot;
         oprot.writeString(struct.authenticationToken);
         struct.request.write(oprot);
      }

      /**
       * Reads in the same fixed order that write uses. The request is created empty and then
       * filled from the stream.
       */
      public void read(TProtocol prot, Policies$getPolicyTargets_args struct) throws TException {
         TTupleProtocol iprot = (TTupleProtocol)prot;
         struct.authenticationToken = iprot.readString();
         struct.setAuthenticationTokenIsSet(true);
         struct.request = new PolicyTargetsRequestType();
         struct.request.read(iprot);
         struct.setRequestIsSet(true);
      }
   }

   private static class ArgsStandardScheme extends StandardScheme<Policies$getPolicyTargets_args> {
      private ArgsStandardScheme() {
      }

      /**
       * Reads tagged fields until the stop field, whose type is 0, and then validates. A missing
       * required field therefore fails only after the whole struct has been consumed.
       */
      public void read(TProtocol iprot, Policies$getPolicyTargets_args struct) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField schemeField = iprot.readFieldBegin();
            if (schemeField.type == 0) {
               iprot.readStructEnd();
               struct.validate();
               return;
            }

            // Ids 1 and 2 are accepted only with their declared types, 11 and 12. A known id with
            // another type, or any unknown id, is skipped and leaves that field null, which
            // validate then rejects.
            switch (schemeField.id) {
               case 1:
                  if (schemeField.type == 11) {
                     struct.authenticationToken = iprot.readString();
                     struct.setAuthenticationTokenIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 2:
                  if (schemeField.type == 12) {
                     // Replaces any earlier request with a new instance filled from the stream, so
                     // a repeated field id keeps only the last value.
                     struct.request = new PolicyTargetsRequestType();
                     struct.request.read(iprot);
                     struct.setRequestIsSet(true);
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

      public void write(TProtocol oprot, Policies$getPolicyTargets_args struct) throws TException {
         // Validates before writing anything, so a struct missing a required field produces no
         // partial output.
         struct.validate();
         oprot.writeStructBegin(Policies$getPolicyTargets_args.STRUCT_DESC);
         if (struct.authenticationToken != null) {
            oprot.writeFieldBegin(Policies$getPolicyTargets_args.AUTHENTICATION_TOKEN_FIELD_DESC);
            oprot.writeString(struct.authenticationToken);
            oprot.writeFieldEnd();
         }

         if (struct.request != null) {
            oprot.writeFieldBegin(Policies$getPolicyTargets_args.REQUEST_FIELD_DESC);
            struct.request.write(oprot);
            oprot.writeFieldEnd();
         }

         // The stop field ends the struct for readers that loop over field headers.
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Ties each field to its wire id and name. The static block fills byName from every constant
    * once all of them exist.
    */
   public static enum _Fields implements TFieldIdEnum {
      AUTHENTICATION_TOKEN((short)1, "authenticationToken"),
      REQUEST((short)2, "request");

      private static final Map<String, Policies$getPolicyTargets_args._Fields> byName = new HashMap();
      private final short _thriftId;
      private final String _fieldName;

      private _Fields(short thriftId, String fieldName) {
         this._thriftId = thriftId;
         this._fieldName = fieldName;
      }

      public short getThriftFieldId() {
         return this._thriftId;
      }

      public String getFieldName() {
         return this._fieldName;
      }

      static {
         for (Policies$getPolicyTargets_args._Fields val : EnumSet.allOf(Policies$getPolicyTargets_args._Fields.class)) {
            byName.put(val.getFieldName(), val);
         }

      }
   }
}
