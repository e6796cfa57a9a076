/*
 * Carries the outcome of a getPolicyTargets call: a PolicyTargetsResponse under field id 0, or one
 * of three exceptions under ids 1 to 3, and converts it to and from Thrift protocols. As with the
 * args struct, read and write pick a scheme by the protocol's scheme class. The standard scheme
 * writes a tagged field for each non-null member, and the tuple scheme writes a 4-bit presence
 * mask followed by the present members in id order. No member is required, so validate only asks a
 * present response to validate itself. equals, hashCode and compareTo treat null as unset.
 */
package com.drarorio.api.v3.definition.services;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;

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
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class Policies$getPolicyTargets_result implements TBase<Policies$getPolicyTargets_result, Policies$getPolicyTargets_result._Fields>, Serializable, Cloneable, Comparable<Policies$getPolicyTargets_result> {
   private static final TStruct STRUCT_DESC = new TStruct("getPolicyTargets_result");
   /**
    * Success uses field id 0 and the exceptions ids 1 to 3. All four are type 12, a nested struct.
    */
   private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);
   private static final TField AE_FIELD_DESC = new TField("ae", (byte)12, (short)1);
   private static final TField UE_FIELD_DESC = new TField("ue", (byte)12, (short)2);
   private static final TField IPE_FIELD_DESC = new TField("ipe", (byte)12, (short)3);
   private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap();
   /**
    * Each member is public and nullable, and null means absent. Nothing here stops more than one
    * member from being set at once; each is handled independently in every method.
    */
   public PolicyTargetsResponse success;
   public AuthenticationException ae;
   public UnavailableException ue;
   public InvalidParameterException ipe;
   public static final Map<Policies$getPolicyTargets_result._Fields, FieldMetaData> metaDataMap;

   /**
    * Java serialization reads and writes this struct as compact-protocol bytes. A TException is
    * wrapped in IOException to fit the serialization method signatures.
    */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      try {
         this.read(new TCompactProtocol(new TIOStreamTransport(in)));
      } catch (TException e) {
         throw new IOException(e);
      }
   }

   /**
    * Mirror of readObject, so the serialized form is the compact encoding of all present members.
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
         return that instanceof Policies$getPolicyTargets_result ? this.deepEquals((Policies$getPolicyTargets_result)that) : false;
      }
   }

   /**
    * Adds a presence flag and then the value for each member, in id order. For example, a result
    * holding only ue hashes the list [false, false, true, ue, false].
    */
   public int hashCode() {
      List<Object> list = new ArrayList();
      boolean present_success = this.isSetSuccess();
      list.add(present_success);
      if (present_success) {
         list.add(this.success);
      }

      boolean present_ae = this.isSetAe();
      list.add(present_ae);
      if (present_ae) {
         list.add(this.ae);
      }

      boolean present_ue = this.isSetUe();
      list.add(present_ue);
      if (present_ue) {
         list.add(this.ue);
      }

      boolean present_ipe = this.isSetIpe();
      list.add(present_ipe);
      if (present_ipe) {
         list.add(this.ipe);
      }

      return list.hashCode();
   }

   /**
    * Compares by class name when the classes differ, then member by member in id order. Unset
    * sorts before set, and set values go to TBaseHelper.compareTo; the first nonzero result wins.
    * For example, a result with success set sorts after one with only ae set, because success is
    * compared first and false is less than true.
    */
   public int compareTo(Policies$getPolicyTargets_result other) {
      if (!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         int lastComparison = 0;
         lastComparison = Boolean.valueOf(this.isSetSuccess()).compareTo(other.isSetSuccess());
         if (lastComparison != 0) {
            return lastComparison;
         } else {
            if (this.isSetSuccess()) {
               lastComparison = TBaseHelper.compareTo(this.success, other.success);
               if (lastComparison != 0) {
                  return lastComparison;
               }
            }

            lastComparison = Boolean.valueOf(this.isSetAe()).compareTo(other.isSetAe());
            if (lastComparison != 0) {
               return lastComparison;
            } else {
               if (this.isSetAe()) {
                  lastComparison = TBaseHelper.compareTo(this.ae, other.ae);
                  if (lastComparison != 0) {
                     return lastComparison;
                  }
               }

               lastComparison = Boolean.valueOf(this.isSetUe()).compareTo(other.isSetUe());
               if (lastComparison != 0) {
                  return lastComparison;
               } else {
                  if (this.isSetUe()) {
                     lastComparison = TBaseHelper.compareTo(this.ue, other.ue);
                     if (lastComparison != 0) {
                        return lastComparison;
                     }
                  }

                  lastComparison = Boolean.valueOf(this.isSetIpe()).compareTo(other.isSetIpe());
                  if (lastComparison != 0) {
                     return lastComparison;
                  } else {
                     if (this.isSetIpe()) {
                        lastComparison = TBaseHelper.compareTo(this.ipe, other.ipe);
                        if (lastComparison != 0) {
                           return lastComparison;
                        }
                     }

                     return 0;
                  }
               }
            }
         }
      }
   }

   /**
    * Dispatches on the protocol's scheme class, so tuple protocols get the masked encoding and
    * others the tagged one.
    */
   public void read(TProtocol iprot) throws TException {
      ((SchemeFactory)schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
   }

   public void write(TProtocol oprot) throws TException {
      ((SchemeFactory)schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
   }

   /**
    * Lists all four members in id order, printing null for each unset one.
    */
   public String toString() {
      StringBuilder sb = new StringBuilder("getPolicyTargets_result(");
      sb.append("success:");
      if (this.success == null) {
         sb.append("null");
      } else {
         sb.append(this.success);
      }

      sb.append(", ");
      sb.append("ae:");
      if (this.ae == null) {
         sb.append("null");
      } else {
         sb.append(this.ae);
      }

      sb.append(", ");
      sb.append("ue:");
      if (this.ue == null) {
         sb.append("null");
      } else {
         sb.append(this.ue);
      }

      sb.append(", ");
      sb.append("ipe:");
      if (this.ipe == null) {
         sb.append("null");
      } else {
         sb.append(this.ipe);
      }

      sb.append(")");
      return sb.toString();
   }

   /**
    * No member is required, so an empty result passes. Only a present success is checked, through
    * its own validate.
    */
   public void validate() throws TException {
      if (this.success != null) {
         this.success.validate();
      }
   }

   /**
    * Members match when both are unset, or both are set and compare equal. Each member type's own
    * method does the comparison: isEqualTo for the response, deepEquals for ae and ipe, and
    * fieldsEqual for ue.
    */
   public boolean deepEquals(Policies$getPolicyTargets_result that) {
      if (that == null) {
         return false;
      } else {
         boolean this_present_success = this.isSetSuccess();
         boolean that_present_success = that.isSetSuccess();
         if (this_present_success || that_present_success) {
            if (!this_present_success || !that_present_success) {
               return false;
            }

            if (!this.success.isEqualTo(that.success)) {
               return false;
            }
         }

         boolean this_present_ae = this.isSetAe();
         boolean that_present_ae = that.isSetAe();
         if (this_present_ae || that_present_ae) {
            if (!this_present_ae || !that_present_ae) {
               return false;
            }

            if (!this.ae.deepEquals(that.ae)) {
               return false;
            }
         }

         boolean this_present_ue = this.isSetUe();
         boolean that_present_ue = that.isSetUe();
         if (this_present_ue || that_present_ue) {
            if (!this_present_ue || !that_present_ue) {
               return false;
            }

            if (!this.ue.fieldsEqual(that.ue)) {
               return false;
            }
         }

         boolean this_present_ipe = this.isSetIpe();
         boolean that_present_ipe = that.isSetIpe();
         if (this_present_ipe || that_present_ipe) {
            if (!this_present_ipe || !that_present_ipe) {
               return false;
            }

            if (!this.ipe.deepEquals(that.ipe)) {
               return false;
            }
         }

         return true;
      }
   }

   public Policies$getPolicyTargets_result() {
   }

   /**
    * As in the args struct, true is a no-op and false clears the member, because presence is only
    * the non-null reference.
    */
   public void setAeIsSet(boolean value) {
      if (!value) {
         this.ae = null;
      }

   }

   public void setIpeIsSet(boolean value) {
      if (!value) {
         this.ipe = null;
      }

   }

   public void setSuccessIsSet(boolean value) {
      if (!value) {
         this.success = null;
      }

   }

   public void setUeIsSet(boolean value) {
      if (!value) {
         this.ue = null;
      }

   }

   /**
    * These four checks drive hashCode, compareTo, deepEquals and the tuple presence mask, so a
    * member counts as present exactly when it is non-null.
    */
   public boolean isSetAe() {
      return this.ae != null;
   }

   public boolean isSetIpe() {
      return this.ipe != null;
   }

   public boolean isSetSuccess() {
      return this.success != null;
   }

   public boolean isSetUe() {
      return this.ue != null;
   }

   static {
      // Requirement 3 is Thrift's default level, neither required nor optional, so validate
      // demands none of the members. Only success records its concrete struct class; the
      // exceptions are described just as type 12.
      schemes.put(StandardScheme.class, new Policies$com.drarorio.api.v3.definition.services.ResultStandardSchemeFactory());
      schemes.put(TupleScheme.class, new Policies$com.drarorio.api.v3.definition.services.ResultTupleSchemeFactory());
      Map<Policies$getPolicyTargets_result._Fields, FieldMetaData> tmpMap = new EnumMap(Policies$getPolicyTargets_result._Fields.class);
      tmpMap.put(Policies$getPolicyTargets_result._Fields.SUCCESS, new FieldMetaData("success", (byte)3, new StructMetaData((byte)12, PolicyTargetsResponse.class)));
      tmpMap.put(Policies$getPolicyTargets_result._Fields.AE, new FieldMetaData("ae", (byte)3, new FieldValueMetaData((byte)12)));
      tmpMap.put(Policies$getPolicyTargets_result._Fields.UE, new FieldMetaData("ue", (byte)3, new FieldValueMetaData((byte)12)));
      tmpMap.put(Policies$getPolicyTargets_result._Fields.IPE, new FieldMetaData("ipe", (byte)3, new FieldValueMetaData((byte)12)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(Policies$getPolicyTargets_result.class, metaDataMap);
   }

   /**
    * Each factory call returns a new scheme instance.
    */
   private static class ResultTupleSchemeFactory implements SchemeFactory {
      private ResultTupleSchemeFactory() {
      }

      public Policies$com.drarorio.api.v3.definition.services.ResultTupleScheme getScheme() {
         return new Policies$com.drarorio.api.v3.definition.services.ResultTupleScheme();
      }
   }

   private static class ResultStandardSchemeFactory implements SchemeFactory {
      private ResultStandardSchemeFactory() {
      }

      public Policies$com.drarorio.api.v3.definition.services.ResultStandardScheme getScheme() {
         return new Policies$com.drarorio.api.v3.definition.services.ResultStandardScheme();
      }
   }

   private static class ResultTupleScheme extends TupleScheme<Policies$getPolicyTargets_result> {
      private ResultTupleScheme() {
      }

      /**
       * Sets bit i when the member with id i is present, writes those four bits, then writes only
       * the present members in id order. For example, with only ipe set the mask holds bit 3 alone
       * and the ipe struct follows directly.
       */
      public void write(TProtocol prot, Policies$getPolicyTargets_result struct) throws TException {
         TTupleProtocol oprot = (TTupleProtocol)prot;
         BitSet optionals = new BitSet();
         if (struct.isSetSuccess()) {
            optionals.set(0);
         }

         if (struct.isSetAe()) {
            optionals.set(1);
         }

         if (struct.isSetUe()) {
            optionals.set(2);
         }

         if (struct.isSetIpe()) {
            optionals.set(3);
         }

         oprot.writeBitSet(optionals, 4);
         if (struct.isSetSuccess()) {
            struct.success.write(oprot);
         }

         if (struct.isSetAe()) {
            struct.ae.write(oprot);
         }

         if (struct.isSetUe()) {
            struct.ue.write(oprot);
         }

         if (struct.isSetIpe()) {
            struct.ipe.write(oprot);
         }

      }

      /**
       * Reads the 4-bit mask first, then each member whose bit is set, in the same id order write
       * uses. Any difference in order or bit count between the two sides would misalign the
       * stream.
       */
      public void read(TProtocol prot, Policies$getPolicyTargets_result struct) throws TException {
         TTupleProtocol iprot = (TTupleProtocol)prot;
         BitSet incoming = iprot.readBitSet(4);
         if (incoming.get(0)) {
            struct.success = new PolicyTargetsResponse();
            struct.success.read(iprot);
            struct.setSuccessIsSet(true);
         }

         if (incoming.get(1)) {
            struct.ae = new AuthenticationException();
            struct.ae.read(iprot);
            struct.setAeIsSet(true);
         }

         if (incoming.get(2)) {
            struct.ue = new UnavailableException();
            struct.ue.read(iprot);
            struct.setUeIsSet(true);
         }

         if (incoming.get(3)) {
            struct.ipe = new InvalidParameterException();
            struct.ipe.read(iprot);
            struct.setIpeIsSet(true);
         }

      }
   }

   private static class ResultStandardScheme extends StandardScheme<Policies$getPolicyTargets_result> {
      private ResultStandardScheme() {
      }

      /**
       * Reads tagged fields until the stop field of type 0, then validates the whole result.
       */
      public void read(TProtocol iprot, Policies$getPolicyTargets_result struct) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField schemeField = iprot.readFieldBegin();
            if (schemeField.type == 0) {
               iprot.readStructEnd();
               struct.validate();
               return;
            }

            // A known id is read only when its type is 12; a wrong type or unknown id is skipped.
            // A result from a peer that sends extra fields therefore still parses, with those
            // fields dropped.
            switch (schemeField.id) {
               case 0:
                  if (schemeField.type == 12) {
                     // A new member object is created and filled for each field read, so a field
                     // repeated in the stream replaces the earlier one.
                     struct.success = new PolicyTargetsResponse();
                     struct.success.read(iprot);
                     struct.setSuccessIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 1:
                  if (schemeField.type == 12) {
                     struct.ae = new AuthenticationException();
                     struct.ae.read(iprot);
                     struct.setAeIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 2:
                  if (schemeField.type == 12) {
                     struct.ue = new UnavailableException();
                     struct.ue.read(iprot);
                     struct.setUeIsSet(true);
                  } else {
                     TProtocolUtil.skip(iprot, schemeField.type);
                  }
                  break;
               case 3:
                  if (schemeField.type == 12) {
                     struct.ipe = new InvalidParameterException();
                     struct.ipe.read(iprot);
                     struct.setIpeIsSet(true);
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

      public void write(TProtocol oprot, Policies$getPolicyTargets_result struct) throws TException {
         // Validates before any output, then writes a header, the value and an end marker for each
         // non-null member, with a stop field last.
         struct.validate();
         oprot.writeStructBegin(Policies$getPolicyTargets_result.STRUCT_DESC);
         if (struct.success != null) {
            oprot.writeFieldBegin(Policies$getPolicyTargets_result.SUCCESS_FIELD_DESC);
            struct.success.write(oprot);
            oprot.writeFieldEnd();
         }

         if (struct.ae != null) {
            oprot.writeFieldBegin(Policies$getPolicyTargets_result.AE_FIELD_DESC);
            struct.ae.write(oprot);
            oprot.writeFieldEnd();
         }

         if (struct.ue != null) {
            oprot.writeFieldBegin(Policies$getPolicyTargets_result.UE_FIELD_DESC);
            struct.ue.write(oprot);
            oprot.writeFieldEnd();
         }

         if (struct.ipe != null) {
            oprot.writeFieldBegin(Policies$getPolicyTargets_result.IPE_FIELD_DESC);
            struct.ipe.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Enum ids follow the wire ids: 0 for success, and 1 to 3 for ae, ue and ipe. byName is filled
    * from all constants in the static block.
    */
   public static enum _Fields implements TFieldIdEnum {
      SUCCESS((short)0, "success"),
      AE((short)1, "ae"),
      UE((short)2, "ue"),
      IPE((short)3, "ipe");

      private static final Map<String, Policies$getPolicyTargets_result._Fields> byName = new HashMap();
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
         for (Policies$getPolicyTargets_result._Fields val : EnumSet.allOf(Policies$getPolicyTargets_result._Fields.class)) {
            byName.put(val.getFieldName(), val);
         }

      }
   }
}
