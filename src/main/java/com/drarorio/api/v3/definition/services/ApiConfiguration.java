/*
 * Holds one record of ten values and moves it to and from Apache Thrift protocols: five required
 * strings, three required 64-bit numbers and two optional strings. read and write look up the
 * protocol's scheme class in the static schemes map. They hand the work to either a field-tagged
 * standard scheme or a positional tuple scheme. A string counts as present when it is non-null,
 * while the three long fields keep their presence in a byte of bit flags, so setters, clear,
 * deepCopy and both readers must keep value and flag in step. Java serialization is routed through
 * the same Thrift write and read using the compact protocol.
 */
package com.drarorio.api.v3.definition.services;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * The fields are public and may be assigned directly, but a direct assignment to created,
 * expiration or expiresInMillis leaves its presence flag unchanged. Only setFieldValue, the scheme
 * readers and the matching set...IsSet methods change those flags.
 */
@SuppressWarnings("all") public class ApiConfiguration implements org.apache.thrift.TBase<ApiConfiguration, ApiConfiguration._Fields>, java.io.Serializable, Cloneable, Comparable<ApiConfiguration> {
  /**
   * Struct name passed to writeStructBegin by the standard writer; the tuple writer never uses it.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ApiConfiguration");

  /**
   * Each descriptor pairs a wire name, a Thrift type code and a field id. The ids must stay in
   * step with findByThriftId, the _Fields constants and the case labels in the standard reader, or
   * fields will be skipped on read.
   */
  private static final org.apache.thrift.protocol.TField AWS_KEY_FIELD_DESC = new org.apache.thrift.protocol.TField("awsKey", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField AWS_SECRET_FIELD_DESC = new org.apache.thrift.protocol.TField("awsSecret", org.apache.thrift.protocol.TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField SNS_ARN_FIELD_DESC = new org.apache.thrift.protocol.TField("snsArn", org.apache.thrift.protocol.TType.STRING, (short)3);
  private static final org.apache.thrift.protocol.TField S3_BUCKET_FIELD_DESC = new org.apache.thrift.protocol.TField("s3Bucket", org.apache.thrift.protocol.TType.STRING, (short)4);
  private static final org.apache.thrift.protocol.TField AWS_TOKEN_FIELD_DESC = new org.apache.thrift.protocol.TField("awsToken", org.apache.thrift.protocol.TType.STRING, (short)5);
  private static final org.apache.thrift.protocol.TField CREATED_FIELD_DESC = new org.apache.thrift.protocol.TField("created", org.apache.thrift.protocol.TType.I64, (short)6);
  private static final org.apache.thrift.protocol.TField EXPIRATION_FIELD_DESC = new org.apache.thrift.protocol.TField("expiration", org.apache.thrift.protocol.TType.I64, (short)7);
  private static final org.apache.thrift.protocol.TField EXPIRES_IN_MILLIS_FIELD_DESC = new org.apache.thrift.protocol.TField("expiresInMillis", org.apache.thrift.protocol.TType.I64, (short)8);
  private static final org.apache.thrift.protocol.TField S3_URL_FIELD_DESC = new org.apache.thrift.protocol.TField("s3Url", org.apache.thrift.protocol.TType.STRING, (short)9);
  private static final org.apache.thrift.protocol.TField SNS_URL_FIELD_DESC = new org.apache.thrift.protocol.TField("snsUrl", org.apache.thrift.protocol.TType.STRING, (short)10);

  /**
   * Keyed by scheme class, which read and write get from the protocol. A protocol whose scheme
   * class is neither key makes get return null, and the following getScheme call then throws
   * NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // Each factory builds a new scheme object on every getScheme call, so no scheme state is
    // shared between reads or writes.
    schemes.put(StandardScheme.class, new ApiConfigurationStandardSchemeFactory());
    schemes.put(TupleScheme.class, new ApiConfigurationTupleSchemeFactory());
  }

  /**
   * The five strings marked required are enforced only by validate, which rejects null; an empty
   * string passes.
   */
  public String awsKey; // required
  public String awsSecret; // required
  public String snsArn; // required
  public String s3Bucket; // required
  public String awsToken; // required
  /**
   * These primitives default to 0, so a 0 cannot tell "unset" from "set to zero"; __isset_bitfield
   * records which of them were given a value.
   */
  public long created; // required
  public long expiration; // required
  public long expiresInMillis; // required
  /**
   * s3Url and snsUrl are optional: validate ignores them, and the tuple scheme sends them only
   * behind a presence mask.
   */
  public String s3Url;
  public String snsUrl;

  /** The set of fields this struct contains. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Each constant carries the wire id and name also used by the matching field descriptor above;
     * the id is what findByThriftId switches on.
     */
    AWS_KEY((short)1, "awsKey"),
    AWS_SECRET((short)2, "awsSecret"),
    SNS_ARN((short)3, "snsArn"),
    S3_BUCKET((short)4, "s3Bucket"),
    AWS_TOKEN((short)5, "awsToken"),
    CREATED((short)6, "created"),
    EXPIRATION((short)7, "expiration"),
    EXPIRES_IN_MILLIS((short)8, "expiresInMillis"),
    S3_URL((short)9, "s3Url"),
    SNS_URL((short)10, "snsUrl");

    /**
     * Lookup from field name to constant, filled once when the enum class initializes.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // Each constant is stored under its own field name, so a second constant with the same name
      // would replace the first.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps a wire id to its constant, for example 8 gives EXPIRES_IN_MILLIS. Any id outside 1 to
      // 10, such as 0, 11 or a negative value, gives null, which callers must handle.
      switch(fieldId) {
        case 1: // AWS_KEY
          return AWS_KEY;
        case 2: // AWS_SECRET
          return AWS_SECRET;
        case 3: // SNS_ARN
          return SNS_ARN;
        case 4: // S3_BUCKET
          return S3_BUCKET;
        case 5: // AWS_TOKEN
          return AWS_TOKEN;
        case 6: // CREATED
          return CREATED;
        case 7: // EXPIRATION
          return EXPIRATION;
        case 8: // EXPIRES_IN_MILLIS
          return EXPIRES_IN_MILLIS;
        case 9: // S3_URL
          return S3_URL;
        case 10: // SNS_URL
          return SNS_URL;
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
  private static final int __CREATED_ISSET_ID = 0;
  /**
   * Bit positions 0, 1 and 2 inside __isset_bitfield belong to created, expiration and
   * expiresInMillis; a byte leaves room for up to eight such flags.
   */
  private static final int __EXPIRATION_ISSET_ID = 1;
  private static final int __EXPIRESINMILLIS_ISSET_ID = 2;
  /**
   * Presence flags for the long fields. For example, the value 5 (binary 101) means created and
   * expiresInMillis are set while expiration is not.
   */
  private byte __isset_bitfield = 0;
  /**
   * Thrift field metadata indexed by _Fields; eight entries are REQUIRED and the two URL fields
   * are DEFAULT.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.AWS_KEY, new FieldMetaData("awsKey", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.AWS_SECRET, new FieldMetaData("awsSecret", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.SNS_ARN, new FieldMetaData("snsArn", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.S3_BUCKET, new FieldMetaData("s3Bucket", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.AWS_TOKEN, new FieldMetaData("awsToken", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.CREATED, new FieldMetaData("created", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.EXPIRATION, new FieldMetaData("expiration", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    tmpMap.put(_Fields.EXPIRES_IN_MILLIS, new FieldMetaData("expiresInMillis", org.apache.thrift.TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
    // The DEFAULT requirement here matches validate, which does not check s3Url or snsUrl.
    tmpMap.put(_Fields.S3_URL, new FieldMetaData("s3Url", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.SNS_URL, new FieldMetaData("snsUrl", org.apache.thrift.TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    // The EnumMap keeps entries in enum order, and wrapping it makes the published map read-only.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under this class so the Thrift library can find field metadata by class.
    FieldMetaData.addStructMetaDataMap(ApiConfiguration.class, metaDataMap);
  }

  /**
   * The flag byte is copied along with the values, so the copy reports the same presence for every
   * long field. Strings are immutable, so sharing their references still leaves the copy
   * independent of the original.
   */
  public ApiConfiguration deepCopy() {
    ApiConfiguration copy = new ApiConfiguration();
    copy.__isset_bitfield = __isset_bitfield;
    copy.awsKey = this.awsKey;
    copy.awsSecret = this.awsSecret;
    copy.snsArn = this.snsArn;
    copy.s3Bucket = this.s3Bucket;
    copy.awsToken = this.awsToken;
    copy.created = this.created;
    copy.expiration = this.expiration;
    copy.expiresInMillis = this.expiresInMillis;
    copy.s3Url = this.s3Url;
    copy.snsUrl = this.snsUrl;
    return copy;
  }

  /**
   * Clears every string to null and every long to 0 with its flag off. After this, validate throws
   * on awsKey until the required strings are assigned again.
   */
  @Override
  public void clear() {
    this.awsKey = null;
    this.awsSecret = null;
    this.snsArn = null;
    this.s3Bucket = null;
    this.awsToken = null;
    setCreatedIsSet(false);
    this.created = 0;
    setExpirationIsSet(false);
    this.expiration = 0;
    setExpiresInMillisIsSet(false);
    this.expiresInMillis = 0;
    this.s3Url = null;
    this.snsUrl = null;
  }

  /** Returns true if field awsKey is set (has been assigned a value) and false otherwise */
  public boolean isSetAwsKey() {
    return this.awsKey != null;
  }

  /**
   * Passing true has no effect, because a string cannot be marked present without a value; only
   * false changes state, by nulling the field. The other string fields' setters follow the same
   * rule.
   */
  public void setAwsKeyIsSet(boolean value) {
    if (!value) {
      this.awsKey = null;
    }
  }

  /** Returns true if field awsSecret is set (has been assigned a value) and false otherwise */
  public boolean isSetAwsSecret() {
    return this.awsSecret != null;
  }

  public void setAwsSecretIsSet(boolean value) {
    if (!value) {
      this.awsSecret = null;
    }
  }

  /** Returns true if field snsArn is set (has been assigned a value) and false otherwise */
  public boolean isSetSnsArn() {
    return this.snsArn != null;
  }

  public void setSnsArnIsSet(boolean value) {
    if (!value) {
      this.snsArn = null;
    }
  }

  /** Returns true if field s3Bucket is set (has been assigned a value) and false otherwise */
  public boolean isSetS3Bucket() {
    return this.s3Bucket != null;
  }

  public void setS3BucketIsSet(boolean value) {
    if (!value) {
      this.s3Bucket = null;
    }
  }

  /** Returns true if field awsToken is set (has been assigned a value) and false otherwise */
  public boolean isSetAwsToken() {
    return this.awsToken != null;
  }

  public void setAwsTokenIsSet(boolean value) {
    if (!value) {
      this.awsToken = null;
    }
  }

  /** Returns true if field created is set (has been assigned a value) and false otherwise */
  public boolean isSetCreated() {
    // Presence of created is bit 0 of the flag byte, independent of the value held in created.
    return EncodingUtils.testBit(__isset_bitfield, __CREATED_ISSET_ID);
  }

  public void setCreatedIsSet(boolean value) {
    // setBit returns a new byte rather than changing one in place, so the result must be assigned
    // back to __isset_bitfield.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CREATED_ISSET_ID, value);
  }

  /** Returns true if field expiration is set (has been assigned a value) and false otherwise */
  public boolean isSetExpiration() {
    return EncodingUtils.testBit(__isset_bitfield, __EXPIRATION_ISSET_ID);
  }

  public void setExpirationIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EXPIRATION_ISSET_ID, value);
  }

  /** Returns true if field expiresInMillis is set (has been assigned a value) and false otherwise */
  public boolean isSetExpiresInMillis() {
    return EncodingUtils.testBit(__isset_bitfield, __EXPIRESINMILLIS_ISSET_ID);
  }

  public void setExpiresInMillisIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EXPIRESINMILLIS_ISSET_ID, value);
  }

  /** Returns true if field s3Url is set (has been assigned a value) and false otherwise */
  public boolean isSetS3Url() {
    return this.s3Url != null;
  }

  public void setS3UrlIsSet(boolean value) {
    if (!value) {
      this.s3Url = null;
    }
  }

  /** Returns true if field snsUrl is set (has been assigned a value) and false otherwise */
  public boolean isSetSnsUrl() {
    return this.snsUrl != null;
  }

  public void setSnsUrlIsSet(boolean value) {
    if (!value) {
      this.snsUrl = null;
    }
  }

  /**
   * Assigns a boxed value to the chosen field; a value of the wrong type, such as an Integer for a
   * long field, throws ClassCastException. A null string value makes that field absent.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case AWS_KEY:
      this.awsKey = (String)value;
      break;

    case AWS_SECRET:
      this.awsSecret = (String)value;
      break;

    case SNS_ARN:
      this.snsArn = (String)value;
      break;

    case S3_BUCKET:
      this.s3Bucket = (String)value;
      break;

    case AWS_TOKEN:
      this.awsToken = (String)value;
      break;

    case CREATED:
      // For the long fields, null only clears the flag and keeps the old number. For example,
      // created = 42 followed by setFieldValue(CREATED, null) leaves created at 42 with
      // isSetCreated false.
      if (value == null) {
        setCreatedIsSet(false);
      } else {
        // The cast to Long unboxes into the primitive field, and the flag is raised only after the
        // assignment succeeds.
        this.created = (Long)value;
        setCreatedIsSet(true);
      }
      break;

    case EXPIRATION:
      if (value == null) {
        setExpirationIsSet(false);
      } else {
        this.expiration = (Long)value;
        setExpirationIsSet(true);
      }
      break;

    case EXPIRES_IN_MILLIS:
      if (value == null) {
        setExpiresInMillisIsSet(false);
      } else {
        this.expiresInMillis = (Long)value;
        setExpiresInMillisIsSet(true);
      }
      break;

    case S3_URL:
      this.s3Url = (String)value;
      break;

    case SNS_URL:
      this.snsUrl = (String)value;
      break;

    }
  }

  /**
   * Long fields are boxed whatever their flag says, so an unset one comes back as 0 rather than
   * null. A null field argument fails in the enum switch with NullPointerException.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case AWS_KEY:
      return this.awsKey;

    case AWS_SECRET:
      return this.awsSecret;

    case SNS_ARN:
      return this.snsArn;

    case S3_BUCKET:
      return this.s3Bucket;

    case AWS_TOKEN:
      return this.awsToken;

    case CREATED:
      return Long.valueOf(this.created);

    case EXPIRATION:
      return Long.valueOf(this.expiration);

    case EXPIRES_IN_MILLIS:
      return Long.valueOf(this.expiresInMillis);

    case S3_URL:
      return this.s3Url;

    case SNS_URL:
      return this.snsUrl;

    }
    // Reached only if the switch matches no case; every current constant has a case above.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field gives IllegalArgumentException here, whereas getFieldValue fails on null inside
    // its switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case AWS_KEY:
      return isSetAwsKey();
    case AWS_SECRET:
      return isSetAwsSecret();
    case SNS_ARN:
      return isSetSnsArn();
    case S3_BUCKET:
      return isSetS3Bucket();
    case AWS_TOKEN:
      return isSetAwsToken();
    case CREATED:
      return isSetCreated();
    case EXPIRATION:
      return isSetExpiration();
    case EXPIRES_IN_MILLIS:
      return isSetExpiresInMillis();
    case S3_URL:
      return isSetS3Url();
    case SNS_URL:
      return isSetSnsUrl();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Any object that is not an ApiConfiguration, including null, compares unequal; the
    // field-by-field work is in equalsConfiguration.
    if (that == null)
      return false;
    if (that instanceof ApiConfiguration)
      return this.equalsConfiguration((ApiConfiguration)that);
    return false;
  }

  /**
   * Compares the fields in id order and stops at the first difference. For each string, both
   * absent counts as equal, exactly one absent returns false, and both present falls to
   * String.equals.
   */
  public boolean equalsConfiguration(ApiConfiguration that) {
    if (that == null)
      return false;

    boolean this_present_awsKey = true && this.isSetAwsKey();
    boolean that_present_awsKey = true && that.isSetAwsKey();
    if (this_present_awsKey || that_present_awsKey) {
      if (!(this_present_awsKey && that_present_awsKey))
        return false;
      if (!this.awsKey.equals(that.awsKey))
        return false;
    }

    boolean this_present_awsSecret = true && this.isSetAwsSecret();
    boolean that_present_awsSecret = true && that.isSetAwsSecret();
    if (this_present_awsSecret || that_present_awsSecret) {
      if (!(this_present_awsSecret && that_present_awsSecret))
        return false;
      if (!this.awsSecret.equals(that.awsSecret))
        return false;
    }

    boolean this_present_snsArn = true && this.isSetSnsArn();
    boolean that_present_snsArn = true && that.isSetSnsArn();
    if (this_present_snsArn || that_present_snsArn) {
      if (!(this_present_snsArn && that_present_snsArn))
        return false;
      if (!this.snsArn.equals(that.snsArn))
        return false;
    }

    boolean this_present_s3Bucket = true && this.isSetS3Bucket();
    boolean that_present_s3Bucket = true && that.isSetS3Bucket();
    if (this_present_s3Bucket || that_present_s3Bucket) {
      if (!(this_present_s3Bucket && that_present_s3Bucket))
        return false;
      if (!this.s3Bucket.equals(that.s3Bucket))
        return false;
    }

    boolean this_present_awsToken = true && this.isSetAwsToken();
    boolean that_present_awsToken = true && that.isSetAwsToken();
    if (this_present_awsToken || that_present_awsToken) {
      if (!(this_present_awsToken && that_present_awsToken))
        return false;
      if (!this.awsToken.equals(that.awsToken))
        return false;
    }

    // The three longs are compared by value alone, without consulting their presence flags.
    if (this.created != that.created)
      return false;

    if (this.expiration != that.expiration)
      return false;

    if (this.expiresInMillis != that.expiresInMillis)
      return false;

    boolean this_present_s3Url = true && this.isSetS3Url();
    boolean that_present_s3Url = true && that.isSetS3Url();
    if (this_present_s3Url || that_present_s3Url) {
      if (!(this_present_s3Url && that_present_s3Url))
        return false;
      if (!this.s3Url.equals(that.s3Url))
        return false;
    }

    boolean this_present_snsUrl = true && this.isSetSnsUrl();
    boolean that_present_snsUrl = true && that.isSetSnsUrl();
    if (this_present_snsUrl || that_present_snsUrl) {
      if (!(this_present_snsUrl && that_present_snsUrl))
        return false;
      if (!this.snsUrl.equals(that.snsUrl))
        return false;
    }

    return true;
  }

  /**
   * Collects each string's presence followed by its value when present, then hashes the list.
   * Absent and present fields therefore contribute different elements, and objects that
   * equalsConfiguration treats as equal produce the same list and hash.
   */
  @Override
  public int hashCode() {
    List<Object> list = new ArrayList<Object>();

    boolean present_awsKey = true && (isSetAwsKey());
    list.add(present_awsKey);
    if (present_awsKey)
      list.add(awsKey);

    boolean present_awsSecret = true && (isSetAwsSecret());
    list.add(present_awsSecret);
    if (present_awsSecret)
      list.add(awsSecret);

    boolean present_snsArn = true && (isSetSnsArn());
    list.add(present_snsArn);
    if (present_snsArn)
      list.add(snsArn);

    boolean present_s3Bucket = true && (isSetS3Bucket());
    list.add(present_s3Bucket);
    if (present_s3Bucket)
      list.add(s3Bucket);

    boolean present_awsToken = true && (isSetAwsToken());
    list.add(present_awsToken);
    if (present_awsToken)
      list.add(awsToken);

    // The longs are always added as present with their value, matching equals, which also ignores
    // their flags.
    list.add(true);
    list.add(created);

    list.add(true);
    list.add(expiration);

    list.add(true);
    list.add(expiresInMillis);

    boolean present_s3Url = true && (isSetS3Url());
    list.add(present_s3Url);
    if (present_s3Url)
      list.add(s3Url);

    boolean present_snsUrl = true && (isSetSnsUrl());
    list.add(present_snsUrl);
    if (present_snsUrl)
      list.add(snsUrl);

    // List.hashCode folds the element hashes in order as 31 * h + elementHash, so the order of
    // additions matters.
    return list.hashCode();
  }

  /**
   * Orders by class name first, then field by field in id order. Within a field, presence is
   * compared before value, and the first nonzero result is returned. A null argument throws
   * NullPointerException at getClass.
   */
  @Override
  public int compareTo(ApiConfiguration other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // false sorts before true, so an object lacking awsKey sorts ahead of one that has it; for
    // example, null against "a" gives -1.
    lastComparison = Boolean.valueOf(isSetAwsKey()).compareTo(other.isSetAwsKey());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAwsKey()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.awsKey, other.awsKey);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAwsSecret()).compareTo(other.isSetAwsSecret());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAwsSecret()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.awsSecret, other.awsSecret);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSnsArn()).compareTo(other.isSetSnsArn());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSnsArn()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.snsArn, other.snsArn);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetS3Bucket()).compareTo(other.isSetS3Bucket());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetS3Bucket()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.s3Bucket, other.s3Bucket);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAwsToken()).compareTo(other.isSetAwsToken());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAwsToken()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.awsToken, other.awsToken);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Unlike equals, ordering does consult the long fields' flags. Two objects with created 0 can
    // be equal yet compare nonzero when only one has the flag set.
    lastComparison = Boolean.valueOf(isSetCreated()).compareTo(other.isSetCreated());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCreated()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.created, other.created);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExpiration()).compareTo(other.isSetExpiration());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExpiration()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.expiration, other.expiration);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExpiresInMillis()).compareTo(other.isSetExpiresInMillis());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExpiresInMillis()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.expiresInMillis, other.expiresInMillis);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetS3Url()).compareTo(other.isSetS3Url());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetS3Url()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.s3Url, other.s3Url);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSnsUrl()).compareTo(other.isSetSnsUrl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSnsUrl()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.snsUrl, other.snsUrl);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Delegates to findByThriftId, so an unknown id gives null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * The protocol's scheme class picks the reader. Only the standard reader checks required fields
   * after reading; the tuple reader does not.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * The protocol's scheme class picks the writer. The standard writer runs validate before
   * emitting anything.
   */
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Prints every field's value as is. Null strings appear as the text null, and the longs are
   * printed whether or not their flags are set.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ApiConfiguration(");

    sb.append("awsKey:");
    if (this.awsKey == null) {
      sb.append("null");
    } else {
      sb.append(this.awsKey);
    }
    sb.append(", ");
    sb.append("awsSecret:");
    if (this.awsSecret == null) {
      sb.append("null");
    } else {
      sb.append(this.awsSecret);
    }
    sb.append(", ");
    sb.append("snsArn:");
    if (this.snsArn == null) {
      sb.append("null");
    } else {
      sb.append(this.snsArn);
    }
    sb.append(", ");
    sb.append("s3Bucket:");
    if (this.s3Bucket == null) {
      sb.append("null");
    } else {
      sb.append(this.s3Bucket);
    }
    sb.append(", ");
    sb.append("awsToken:");
    if (this.awsToken == null) {
      sb.append("null");
    } else {
      sb.append(this.awsToken);
    }
    sb.append(", ");
    sb.append("created:");
    sb.append(this.created);
    sb.append(", ");
    sb.append("expiration:");
    sb.append(this.expiration);
    sb.append(", ");
    sb.append("expiresInMillis:");
    sb.append(this.expiresInMillis);
    sb.append(", ");
    sb.append("s3Url:");
    if (this.s3Url == null) {
      sb.append("null");
    } else {
      sb.append(this.s3Url);
    }
    sb.append(", ");
    sb.append("snsUrl:");
    if (this.snsUrl == null) {
      sb.append("null");
    } else {
      sb.append(this.snsUrl);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the five required strings, in id order, so the first missing one is the one
   * reported. The required longs cannot be checked this way; the standard reader checks their
   * flags instead.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
    if (awsKey == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'awsKey' was not present! Struct: " + toString());
    }
    if (awsSecret == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'awsSecret' was not present! Struct: " + toString());
    }
    if (snsArn == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'snsArn' was not present! Struct: " + toString());
    }
    if (s3Bucket == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 's3Bucket' was not present! Struct: " + toString());
    }
    if (awsToken == null) {
      throw new org.apache.thrift.protocol.TProtocolException("Required field 'awsToken' was not present! Struct: " + toString());
    }
  }

  /**
   * Java serialization writes Thrift compact-protocol bytes into the object stream. That protocol
   * selects the standard scheme, so validate runs first and an object missing a required string
   * cannot be serialized.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      // TException is not an IOException, so it is wrapped to fit the signature writeObject must
      // have.
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Rebuilds the object from the compact bytes written by writeObject, using the standard reader
   * and its required-field checks.
   */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Java serialization does not run the field initializers, so reset the isset flags here.
      __isset_bitfield = 0;
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Supplies a fresh standard scheme for read and write whenever the protocol's scheme is
   * StandardScheme.
   */
  private static class ApiConfigurationStandardSchemeFactory implements SchemeFactory {
    public ApiConfigurationStandardScheme getScheme() {
      return new ApiConfigurationStandardScheme();
    }
  }

  /**
   * Reads and writes fields tagged with id and type, so on read they may arrive in any order, and
   * unknown or mistyped fields are skipped.
   */
  private static class ApiConfigurationStandardScheme extends StandardScheme<ApiConfiguration> {

    public void read(org.apache.thrift.protocol.TProtocol iprot, ApiConfiguration struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        // Reads field headers until the STOP marker that the writer places at the end of the
        // struct.
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // AWS_KEY
            // A known id carrying an unexpected type is skipped rather than rejected, so that
            // member stays unset and may fail the checks after the loop.
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.awsKey = iprot.readString();
              // For strings this call does nothing; presence already follows from the non-null
              // value just read.
              struct.setAwsKeyIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // AWS_SECRET
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.awsSecret = iprot.readString();
              struct.setAwsSecretIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // SNS_ARN
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.snsArn = iprot.readString();
              struct.setSnsArnIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // S3_BUCKET
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.s3Bucket = iprot.readString();
              struct.setS3BucketIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // AWS_TOKEN
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.awsToken = iprot.readString();
              struct.setAwsTokenIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // CREATED
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.created = iprot.readI64();
              // Raising the flag here is what lets the check after the loop accept created, since
              // a value of 0 alone would look unset.
              struct.setCreatedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // EXPIRATION
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.expiration = iprot.readI64();
              struct.setExpirationIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // EXPIRES_IN_MILLIS
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.expiresInMillis = iprot.readI64();
              struct.setExpiresInMillisIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // S3_URL
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.s3Url = iprot.readString();
              struct.setS3UrlIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // SNS_URL
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.snsUrl = iprot.readString();
              struct.setSnsUrlIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids are skipped, so data that carries extra fields still reads.
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Every field, whether read or skipped, must be closed before the next header is read.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetCreated()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'created' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetExpiration()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'expiration' was not found in serialized data! Struct: " + toString());
      }
      if (!struct.isSetExpiresInMillis()) {
        throw new org.apache.thrift.protocol.TProtocolException("Required field 'expiresInMillis' was not found in serialized data! Struct: " + toString());
      }
      // The long flags are checked before validate, so data missing both created and awsKey
      // reports created. On any of these failures the struct keeps whatever fields were already
      // read.
      struct.validate();
    }

    /**
     * Writes the fields in id order and ends with a STOP marker.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot, ApiConfiguration struct) throws org.apache.thrift.TException {
      // Validation happens before writeStructBegin, so a missing required string aborts before any
      // bytes of this struct are written.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // After validate the required strings are never null, so this check only skips the optional
      // URLs when they are absent.
      if (struct.awsKey != null) {
        oprot.writeFieldBegin(AWS_KEY_FIELD_DESC);
        oprot.writeString(struct.awsKey);
        oprot.writeFieldEnd();
      }
      if (struct.awsSecret != null) {
        oprot.writeFieldBegin(AWS_SECRET_FIELD_DESC);
        oprot.writeString(struct.awsSecret);
        oprot.writeFieldEnd();
      }
      if (struct.snsArn != null) {
        oprot.writeFieldBegin(SNS_ARN_FIELD_DESC);
        oprot.writeString(struct.snsArn);
        oprot.writeFieldEnd();
      }
      if (struct.s3Bucket != null) {
        oprot.writeFieldBegin(S3_BUCKET_FIELD_DESC);
        oprot.writeString(struct.s3Bucket);
        oprot.writeFieldEnd();
      }
      if (struct.awsToken != null) {
        oprot.writeFieldBegin(AWS_TOKEN_FIELD_DESC);
        oprot.writeString(struct.awsToken);
        oprot.writeFieldEnd();
      }
      // The longs are written unconditionally, so an unset one goes out as its current value, 0
      // after clear.
      oprot.writeFieldBegin(CREATED_FIELD_DESC);
      oprot.writeI64(struct.created);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(EXPIRATION_FIELD_DESC);
      oprot.writeI64(struct.expiration);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(EXPIRES_IN_MILLIS_FIELD_DESC);
      oprot.writeI64(struct.expiresInMillis);
      oprot.writeFieldEnd();
      if (struct.s3Url != null) {
        oprot.writeFieldBegin(S3_URL_FIELD_DESC);
        oprot.writeString(struct.s3Url);
        oprot.writeFieldEnd();
      }
      if (struct.snsUrl != null) {
        oprot.writeFieldBegin(SNS_URL_FIELD_DESC);
        oprot.writeString(struct.snsUrl);
        oprot.writeFieldEnd();
      }
      // The STOP marker is what ends the reader's loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Supplies a fresh tuple scheme whenever the protocol's scheme is TupleScheme.
   */
  private static class ApiConfigurationTupleSchemeFactory implements SchemeFactory {
    public ApiConfigurationTupleScheme getScheme() {
      return new ApiConfigurationTupleScheme();
    }
  }

  /**
   * Writes values by position with no ids or types, so the writer and reader must list the fields
   * in the same order. Only the two optional strings carry presence, in a two-bit mask.
   */
  private static class ApiConfigurationTupleScheme extends TupleScheme<ApiConfiguration> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, ApiConfiguration struct) throws org.apache.thrift.TException {
      // The cast assumes the protocol is a TTupleProtocol, which the schemes lookup guarantees
      // when this scheme is chosen.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // The required strings are written without calling validate and without null checks.
      oprot.writeString(struct.awsKey);
      oprot.writeString(struct.awsSecret);
      oprot.writeString(struct.snsArn);
      oprot.writeString(struct.s3Bucket);
      oprot.writeString(struct.awsToken);
      // The longs are written whether or not their flags are set.
      oprot.writeI64(struct.created);
      oprot.writeI64(struct.expiration);
      oprot.writeI64(struct.expiresInMillis);
      // Bit 0 marks s3Url and bit 1 marks snsUrl. For example, s3Url set with snsUrl null gives a
      // mask with only bit 0, so only s3Url follows.
      BitSet optionals = new BitSet();
      if (struct.isSetS3Url()) {
        optionals.set(0);
      }
      if (struct.isSetSnsUrl()) {
        optionals.set(1);
      }
      // The width of 2 must match the readBitSet(2) call in the reader.
      oprot.writeBitSet(optionals, 2);
      // The optional values follow the mask in the same order as their bits.
      if (struct.isSetS3Url()) {
        oprot.writeString(struct.s3Url);
      }
      if (struct.isSetSnsUrl()) {
        oprot.writeString(struct.snsUrl);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, ApiConfiguration struct) throws org.apache.thrift.TException {
      // Must read in exactly the writer's order. Nothing checks the values afterwards, since this
      // reader does not call validate.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Every required field is taken as present, because the tuple form gives them no presence
      // information.
      struct.awsKey = iprot.readString();
      struct.setAwsKeyIsSet(true);
      struct.awsSecret = iprot.readString();
      struct.setAwsSecretIsSet(true);
      struct.snsArn = iprot.readString();
      struct.setSnsArnIsSet(true);
      struct.s3Bucket = iprot.readString();
      struct.setS3BucketIsSet(true);
      struct.awsToken = iprot.readString();
      struct.setAwsTokenIsSet(true);
      // The long flags are raised unconditionally, so after a tuple read isSetCreated and the
      // other two flag checks always report true.
      struct.created = iprot.readI64();
      struct.setCreatedIsSet(true);
      struct.expiration = iprot.readI64();
      struct.setExpirationIsSet(true);
      struct.expiresInMillis = iprot.readI64();
      struct.setExpiresInMillisIsSet(true);
      // The two bits say which optional strings follow, in the same order the writer used.
      BitSet incoming = iprot.readBitSet(2);
      if (incoming.get(0)) {
        struct.s3Url = iprot.readString();
        struct.setS3UrlIsSet(true);
      }
      if (incoming.get(1)) {
        struct.snsUrl = iprot.readString();
        struct.setSnsUrlIsSet(true);
      }
    }
  }

}
