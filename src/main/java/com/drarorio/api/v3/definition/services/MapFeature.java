/*
 * Holds map settings that travel as an Apache Thrift struct: four optional string tokens or keys,
 * three required boolean flags and an optional double zoom limit. A string counts as present when
 * it is non-null. The three flags and the zoom level record presence in a byte of isset bits,
 * which the setters, both readers and clear keep in step with the values. read and write fetch the
 * standard (field-tagged) or tuple (positional) scheme by the protocol's scheme class, and Java
 * serialization reuses that path over a compact protocol. equals, hashCode and compareTo walk the
 * fields in id order 1 to 8, using the same presence tests as the writers.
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
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * 
 * A MapFeature object. The structure holds the map provider tokens and the map display flags. 
 * 
 */
@SuppressWarnings({ "all" })
public class MapFeature implements org.apache.thrift.TBase<MapFeature, MapFeature._Fields>, java.io.Serializable,
                                   Cloneable, Comparable<MapFeature> {
    /**
     * mapbox api token.
     */
    public String mapBoxApiToken;
    /**
     * mapbox normal view api key.
     */
    public String mapBoxNormalViewApiKey;
    /**
     * mapbox satellite view api key.
     */
    public String mapBoxSatelliteViewApiKey;
    /**
     * google map token.
     */
    public String googleMapToken;
    /**
     * locate vehicle flag.
     */
    public boolean locateVehicle;
    /**
     * show map flag.
     */
    public boolean showMap;
    /**
     * show events flag.
     */
    public boolean showEvents;
    /**
     * map max zoom level.
     */
    public double mapMaxZoomLevel;

    // Struct name written by the standard scheme's writeStructBegin. Each field descriptor below
    // pairs a wire name with its type and with the id that the standard scheme's read switch
    // matches on.
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC =
        new org.apache.thrift.protocol.TStruct("MapFeature");

    // Field ids 1 to 4 carry the strings, 5 to 7 the booleans and 8 the double. These ids must
    // stay equal to the _Fields ids and to the case labels in MapFeatureStandardScheme.read, or a
    // field written by one side is skipped as unknown by the other.
    private static final org.apache.thrift.protocol.TField MAP_BOX_API_TOKEN_FIELD_DESC =
        new org.apache.thrift.protocol.TField("mapBoxApiToken",
                                              org.apache.thrift.protocol.TType.STRING, (short) 1);
    private static final org.apache.thrift.protocol.TField MAP_BOX_NORMAL_VIEW_API_KEY_FIELD_DESC =
        new org.apache.thrift.protocol.TField("mapBoxNormalViewApiKey",
                                              org.apache.thrift.protocol.TType.STRING, (short) 2);
    private static final org.apache.thrift.protocol.TField MAP_BOX_SATELLITE_VIEW_API_KEY_FIELD_DESC =
        new org.apache.thrift.protocol.TField("mapBoxSatelliteViewApiKey",
                                              org.apache.thrift.protocol.TType.STRING, (short) 3);
    private static final org.apache.thrift.protocol.TField GOOGLE_MAP_TOKEN_FIELD_DESC =
        new org.apache.thrift.protocol.TField("googleMapToken",
                                              org.apache.thrift.protocol.TType.STRING, (short) 4);
    private static final org.apache.thrift.protocol.TField LOCATE_VEHICLE_FIELD_DESC =
        new org.apache.thrift.protocol.TField("locateVehicle",
                                              org.apache.thrift.protocol.TType.BOOL, (short) 5);
    private static final org.apache.thrift.protocol.TField SHOW_MAP_FIELD_DESC =
        new org.apache.thrift.protocol.TField("showMap",
                                              org.apache.thrift.protocol.TType.BOOL, (short) 6);
    private static final org.apache.thrift.protocol.TField SHOW_EVENTS_FIELD_DESC =
        new org.apache.thrift.protocol.TField("showEvents",
                                              org.apache.thrift.protocol.TType.BOOL, (short) 7);
    private static final org.apache.thrift.protocol.TField MAP_MAX_ZOOM_LEVEL_FIELD_DESC =
        new org.apache.thrift.protocol.TField("mapMaxZoomLevel",
                                              org.apache.thrift.protocol.TType.DOUBLE, (short) 8);

    // Keyed by scheme class: read and write ask the protocol for its scheme class and fetch the
    // matching factory, so only StandardScheme and TupleScheme are served. A protocol reporting
    // any other class gets null from the map, and the call then throws NullPointerException.
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES;
    static {
        SCHEME_FACTORIES = new HashMap<Class<? extends IScheme>, SchemeFactory>();
        SCHEME_FACTORIES.put(StandardScheme.class, new MapFeatureStandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new MapFeatureTupleSchemeFactory());
    }

    /**
     * The set of fields this struct contains.
     */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
        /**
         * Each constant pairs a Thrift field id with its wire name. fieldForId searches these ids,
         * and the declaration order is the order that values() and EnumSet.allOf return.
         */
        MAP_BOX_API_TOKEN((short) 1, "mapBoxApiToken"),
        MAP_BOX_NORMAL_VIEW_API_KEY((short) 2, "mapBoxNormalViewApiKey"),
        MAP_BOX_SATELLITE_VIEW_API_KEY((short) 3, "mapBoxSatelliteViewApiKey"),
        GOOGLE_MAP_TOKEN((short) 4, "googleMapToken"),
        LOCATE_VEHICLE((short) 5, "locateVehicle"),
        SHOW_MAP((short) 6, "showMap"),
        SHOW_EVENTS((short) 7, "showEvents"),
        MAP_MAX_ZOOM_LEVEL((short) 8, "mapMaxZoomLevel");

        /**
         * Maps each wire name to its constant, filled once from every constant's field name when
         * the enum class loads. If two constants shared a name, the later one would overwrite the
         * earlier.
         */
        private static final Map<String, _Fields> BY_NAME =
            new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        /**
         * The numeric id sent with the field in the standard scheme and compared by fieldForId.
         */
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

        @Override
        public String getFieldName() {
          return _fieldName;
        }
    }

    // isset id assignments
    private static final int __LOCATEVEHICLE_ISSET_ID = 0;
    private static final int __SHOWMAP_ISSET_ID = 1;
    private static final int __SHOWEVENTS_ISSET_ID = 2;
    private static final int __MAPMAXZOOMLEVEL_ISSET_ID = 3;
    // Presence bits for the non-nullable fields, one per ISSET_ID above: bit 0 locateVehicle, 1
    // showMap, 2 showEvents, 3 mapMaxZoomLevel. For example, with locateVehicle and
    // mapMaxZoomLevel marked set, the byte is binary 1001, that is 9. The four strings have no bit
    // and count as set exactly when non-null.
    private byte __isset_bitfield = 0;
    // The five fields that the metadata marks OPTIONAL, in id order. The same five, in the same
    // order, take bit positions 0 to 4 in the tuple scheme's presence BitSet.
    private static final _Fields OPTIONAL_FIELDS[] = {_Fields.MAP_BOX_API_TOKEN,
                                               _Fields.MAP_BOX_NORMAL_VIEW_API_KEY,
                                               _Fields.MAP_BOX_SATELLITE_VIEW_API_KEY,
                                               _Fields.GOOGLE_MAP_TOKEN,
                                               _Fields.MAP_MAX_ZOOM_LEVEL};

    // Per-field metadata keyed by _Fields. The three booleans are REQUIRED and the other five
    // OPTIONAL, which matches the three required-field checks at the end of the standard read.
    public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> META_DATA_MAP;
    static {
        Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap =
            new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.MAP_BOX_API_TOKEN,
                   new org.apache.thrift.meta_data.FieldMetaData("mapBoxApiToken",
                   org.apache.thrift.TFieldRequirementType.OPTIONAL,
                   new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
        tmpMap.put(_Fields.MAP_BOX_NORMAL_VIEW_API_KEY, new org.apache.thrift.meta_data.FieldMetaData(
                  "mapBoxNormalViewApiKey",
                   org.apache.thrift.TFieldRequirementType.OPTIONAL,
                   new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
        tmpMap.put(_Fields.MAP_BOX_SATELLITE_VIEW_API_KEY, new org.apache.thrift.meta_data.FieldMetaData(
                  "mapBoxSatelliteViewApiKey",
                   org.apache.thrift.TFieldRequirementType.OPTIONAL,
                   new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
        tmpMap.put(_Fields.GOOGLE_MAP_TOKEN,
            new org.apache.thrift.meta_data.FieldMetaData("googleMapToken",
                                                           org.apache.thrift.TFieldRequirementType.OPTIONAL, 
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
        tmpMap.put(_Fields.LOCATE_VEHICLE,
            new org.apache.thrift.meta_data.FieldMetaData("locateVehicle", 
                org.apache.thrift.TFieldRequirementType.REQUIRED, 
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
        tmpMap.put(_Fields.SHOW_MAP,
                   new org.apache.thrift.meta_data.FieldMetaData("showMap",
                org.apache.thrift.TFieldRequirementType.REQUIRED, 
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
        tmpMap.put(_Fields.SHOW_EVENTS,
                   new org.apache.thrift.meta_data.FieldMetaData("showEvents",
                org.apache.thrift.TFieldRequirementType.REQUIRED, 
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
        tmpMap.put(_Fields.MAP_MAX_ZOOM_LEVEL,
                   new org.apache.thrift.meta_data.FieldMetaData("mapMaxZoomLevel",
                      org.apache.thrift.TFieldRequirementType.OPTIONAL, 
                                           new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.DOUBLE)));
        META_DATA_MAP = Collections.unmodifiableMap(tmpMap);
        // Registers the map under MapFeature.class with Thrift's global metadata registry when the
        // class loads. The map is wrapped read-only first, so holders of META_DATA_MAP cannot
        // change it.
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(MapFeature.class, META_DATA_MAP);
    }

    // Leaves every string null, every flag false, the zoom level at 0.0 and all isset bits clear,
    // so a fresh instance reports nothing set until fields are assigned.
    public MapFeature() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public MapFeature(MapFeature other) {
        // Copies all four isset bits in one assignment, so the copy reports the same set state for
        // the flags and the zoom level as the source. other must be non-null, since a null source
        // throws NullPointerException here.
        __isset_bitfield = other.__isset_bitfield;
        // Strings are copied only when non-null, which gives the same result as copying null. The
        // String reference is shared, not duplicated.
        if (other.isSetMapBoxApiToken()) {
            this.mapBoxApiToken = other.mapBoxApiToken;
        }
        if (other.isSetMapBoxNormalViewApiKey()) {
            this.mapBoxNormalViewApiKey = other.mapBoxNormalViewApiKey;
        }
        if (other.isSetMapBoxSatelliteViewApiKey()) {
            this.mapBoxSatelliteViewApiKey = other.mapBoxSatelliteViewApiKey;
        }
        if (other.isSetGoogleMapToken()) {
            this.googleMapToken = other.googleMapToken;
        }
        // Primitive values are copied whether or not their bits are set, so an unset field carries
        // its stored default or earlier value into the copy as well.
        this.locateVehicle = other.locateVehicle;
        this.showMap = other.showMap;
        this.showEvents = other.showEvents;
        this.mapMaxZoomLevel = other.mapMaxZoomLevel;
    }

    // (non-Javadoc)
    // @see org.apache.thrift.TBase#deepCopy()
    public MapFeature deepCopy() {
        // Delegates to the copy constructor, so the result's values and isset bits match this
        // instance at the moment of the call.
        return new MapFeature(this);
    }

    @Override
    public void clear() {
        // Returns the struct to the no-arg constructor state: strings become null, and for each
        // primitive the isset bit is cleared and the value reset to false or 0.0. The standard
        // write still emits the three booleans afterwards, now as false.
        this.mapBoxApiToken = null;
        this.mapBoxNormalViewApiKey = null;
        this.mapBoxSatelliteViewApiKey = null;
        this.googleMapToken = null;
        setLocateVehicleSet(false);
        this.locateVehicle = false;
        setShowMapSet(false);
        this.showMap = false;
        setShowEventsSet(false);
        this.showEvents = false;
        setMapMaxZoomLevelSet(false);
        this.mapMaxZoomLevel = 0.0; 
    }

    // Clears the string only when passed false; passing true leaves the field untouched.
    // setFieldValue passes false to drop the value, while both read schemes pass true right after
    // assigning, so the value just read stays in place. The other three string unset methods
    // follow the same rule.
    public void unsetMapBoxApiToken(boolean value) {
        if (!value) {
            this.mapBoxApiToken = null;
        }
    }

    /** Returns true if field mapBoxApiToken is set (has been assigned a value) and false otherwise */
    public boolean isSetMapBoxApiToken() {
        // Presence is inferred from null alone, so an empty string still counts as set and is
        // written out.
        return this.mapBoxApiToken != null;
    }

    public void unsetMapBoxNormalViewApiKey(boolean value) {
        if (!value) {
            this.mapBoxNormalViewApiKey = null;
        }
    }

    /** Returns true if field mapBoxNormalViewApiKey is set (has been assigned a value) and false otherwise */
    public boolean isSetMapBoxNormalViewApiKey() {
        return this.mapBoxNormalViewApiKey != null;
    }

    public void unsetMapBoxSatelliteViewApiKey(boolean value) {
        if (!value) {
            this.mapBoxSatelliteViewApiKey = null;
        }
    }

    /** Returns true if field mapBoxSatelliteViewApiKey is set (has been assigned a value) and false otherwise */
    public boolean isSetMapBoxSatelliteViewApiKey() {
        return this.mapBoxSatelliteViewApiKey != null;
    }

    public void unsetGoogleMapToken(boolean value) {
        if (!value) {
            this.googleMapToken = null;
        }
    }

    /** Returns true if field googleMapToken is set (has been assigned a value) and false otherwise */
    public boolean isSetGoogleMapToken() {
        return this.googleMapToken != null;
    }

    /** Returns true if field locateVehicle is set (has been assigned a value) and false otherwise */
    public boolean isSetLocateVehicle() {
        // Reads bit 0 of __isset_bitfield through EncodingUtils. Assigning the public
        // locateVehicle field directly does not touch this bit, so direct assignment alone does
        // not make the field report set.
        return EncodingUtils.testBit(__isset_bitfield, __LOCATEVEHICLE_ISSET_ID);
    }

    // Sets or clears bit 0 and stores the new byte. It changes only presence, never the
    // locateVehicle value. The other three ...Set methods below do the same for bits 1, 2 and 3.
    public void setLocateVehicleSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LOCATEVEHICLE_ISSET_ID, value);
    }

    /** Returns true if field showMap is set (has been assigned a value) and false otherwise */
    public boolean isSetShowMap() {
        return EncodingUtils.testBit(__isset_bitfield, __SHOWMAP_ISSET_ID);
    }

    public void setShowMapSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SHOWMAP_ISSET_ID, value);
    }

    /** Returns true if field showEvents is set (has been assigned a value) and false otherwise */
    public boolean isSetShowEvents() {
        return EncodingUtils.testBit(__isset_bitfield, __SHOWEVENTS_ISSET_ID);
    }

    public void setShowEventsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SHOWEVENTS_ISSET_ID, value);
    }

    /** Returns true if field mapMaxZoomLevel is set (has been assigned a value) and false otherwise */
    public boolean isSetMapMaxZoomLevel() {
        return EncodingUtils.testBit(__isset_bitfield, __MAPMAXZOOMLEVEL_ISSET_ID);
    }

    public void setMapMaxZoomLevelSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MAPMAXZOOMLEVEL_ISSET_ID, value);
    }

    // (non-Javadoc)
    // @see org.apache.thrift.TBase#setFieldValue(org.apache.thrift.TFieldIdEnum, java.lang.Object)
    public void setFieldValue(_Fields field, Object value) {
        // Dispatches on the field constant and casts value to that field's Java type. A value of
        // the wrong type throws ClassCastException, and a null field throws NullPointerException
        // at the switch.
        switch (field) {
        case MAP_BOX_API_TOKEN:
            // A null value drops the string; unsetMapBoxApiToken must be passed false for the
            // clear to happen.
            if (value == null) {
                unsetMapBoxApiToken(false);
            } else {
                this.mapBoxApiToken = (String) value;
            }
            break;

        case MAP_BOX_NORMAL_VIEW_API_KEY:
            if (value == null) {
                unsetMapBoxNormalViewApiKey(false);
            } else {
                this.mapBoxNormalViewApiKey = (String) value;
            }
            break;

        case MAP_BOX_SATELLITE_VIEW_API_KEY:
            if (value == null) {
                unsetMapBoxSatelliteViewApiKey(false);
            } else {
                this.mapBoxSatelliteViewApiKey = (String) value;
            }
            break;

        case GOOGLE_MAP_TOKEN:
            if (value == null) {
                unsetGoogleMapToken(false);
            } else {
                this.googleMapToken = (String) value;
            }
            break;

        // For the primitives, a non-null value is unboxed and stored, then the isset bit is raised
        // so that isSet and the writers see it.
        case LOCATE_VEHICLE:
            if (value == null) {
                // A null clears only the presence bit. The old boolean stays in the field:
                // getFieldValue still returns it, and both schemes still write it, because they
                // emit the three flags regardless of their bits.
                setLocateVehicleSet(false);
            } else {
                this.locateVehicle = (Boolean) value;
                setLocateVehicleSet(true);
            }
            break;

        case SHOW_MAP:
            if (value == null) {
                setShowMapSet(false);
            } else {
                this.showMap = (Boolean) value;
                setShowMapSet(true);
            }
            break;

        case SHOW_EVENTS:
            if (value == null) {
                setShowEventsSet(false);
            } else {
                this.showEvents = (Boolean) value;
                setShowEventsSet(true);
            }
            break;

        case MAP_MAX_ZOOM_LEVEL:
            if (value == null) {
                setMapMaxZoomLevelSet(false);
            } else {
                this.mapMaxZoomLevel = (Double) value;
                setMapMaxZoomLevelSet(true);
            }
            break;

        }
    }

    // (non-Javadoc)
    // @see org.apache.thrift.TBase#getFieldValue(org.apache.thrift.TFieldIdEnum)
    public Object getFieldValue(_Fields field) {
        // Returns the raw field value, with primitives autoboxed, whatever the isset state. An
        // unset zoom level comes back as the stored double, which is 0.0 on a fresh instance.
        switch (field) {
        case MAP_BOX_API_TOKEN:
            return this.mapBoxApiToken;

        case MAP_BOX_NORMAL_VIEW_API_KEY:
            return this.mapBoxNormalViewApiKey;

        case MAP_BOX_SATELLITE_VIEW_API_KEY:
            return this.mapBoxSatelliteViewApiKey;

        case GOOGLE_MAP_TOKEN:
            return this.googleMapToken;

        case LOCATE_VEHICLE:
            return this.locateVehicle;

        case SHOW_MAP:
            return this.showMap;

        case SHOW_EVENTS:
            return this.showEvents;

        case MAP_MAX_ZOOM_LEVEL:
            return this.mapMaxZoomLevel;

        }
        // Reached only if the field matches none of the eight cases above.
        throw new IllegalStateException();
    }

    // (non-Javadoc)
    // @see org.apache.thrift.TBase#isSet(org.apache.thrift.TFieldIdEnum)
    public boolean isSet(_Fields field) {
        // Unlike getFieldValue and setFieldValue, this rejects a null field with
        // IllegalArgumentException before dispatching.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
        case MAP_BOX_API_TOKEN:
            return isSetMapBoxApiToken();
        case MAP_BOX_NORMAL_VIEW_API_KEY:
            return isSetMapBoxNormalViewApiKey();
        case MAP_BOX_SATELLITE_VIEW_API_KEY:
            return isSetMapBoxSatelliteViewApiKey();
        case GOOGLE_MAP_TOKEN:
            return isSetGoogleMapToken();
        case LOCATE_VEHICLE:
            return isSetLocateVehicle();
        case SHOW_MAP:
            return isSetShowMap();
        case SHOW_EVENTS:
            return isSetShowEvents();
        case MAP_MAX_ZOOM_LEVEL:
            return isSetMapMaxZoomLevel();
        }
        throw new IllegalStateException();
    }

    // (non-Javadoc)
    // @see java.lang.Object#equals(java.lang.Object)
    public boolean equals(Object that) {
        // Accepts only MapFeature instances, subclasses included through instanceof, and compares
        // them through deepEquals.
        if (that == null) {
            return false;
        }
        if (that instanceof MapFeature) {
            return this.deepEquals((MapFeature) that);
        }
        return false;
    }

    // Compares field by field in id order and returns at the first difference. For a string or the
    // zoom level, both sides must agree on presence and, where present, on value. The three flags
    // are compared by value alone, ignoring their isset bits.
    public boolean deepEquals(MapFeature that) {
        if (that == null) {
            return false;
        }

        // The true && prefix does not change the result. A set string on one side and null on the
        // other returns false, while two nulls count as equal.
        boolean this_present_mapBoxApiToken = true && this.isSetMapBoxApiToken();
        boolean that_present_mapBoxApiToken = true && that.isSetMapBoxApiToken();
        if (this_present_mapBoxApiToken || that_present_mapBoxApiToken) {
            if (!(this_present_mapBoxApiToken && that_present_mapBoxApiToken)) {
                return false;
            }
            if (!this.mapBoxApiToken.equals(that.mapBoxApiToken)) {
                return false;
            }
        }

        boolean this_present_mapBoxNormalViewApiKey = true && this.isSetMapBoxNormalViewApiKey();
        boolean that_present_mapBoxNormalViewApiKey = true && that.isSetMapBoxNormalViewApiKey();
        if (this_present_mapBoxNormalViewApiKey || that_present_mapBoxNormalViewApiKey) {
            if (!(this_present_mapBoxNormalViewApiKey && that_present_mapBoxNormalViewApiKey)) {
                return false;
            }
            if (!this.mapBoxNormalViewApiKey.equals(that.mapBoxNormalViewApiKey)) {
                return false;
            }
        }

        boolean this_present_mapBoxSatelliteViewApiKey = true && this.isSetMapBoxSatelliteViewApiKey();
        boolean that_present_mapBoxSatelliteViewApiKey = true && that.isSetMapBoxSatelliteViewApiKey();
        if (this_present_mapBoxSatelliteViewApiKey || that_present_mapBoxSatelliteViewApiKey) {
            if (!(this_present_mapBoxSatelliteViewApiKey && that_present_mapBoxSatelliteViewApiKey)) {
                return false;
            }
            if (!this.mapBoxSatelliteViewApiKey.equals(that.mapBoxSatelliteViewApiKey)) {
                return false;
            }
        }

        boolean this_present_googleMapToken = true && this.isSetGoogleMapToken();
        boolean that_present_googleMapToken = true && that.isSetGoogleMapToken();
        if (this_present_googleMapToken || that_present_googleMapToken) {
            if (!(this_present_googleMapToken && that_present_googleMapToken)) {
                return false;
            }
            if (!this.googleMapToken.equals(that.googleMapToken)) {
                return false;
            }
        }

        // Both presence values are the constant true, so the next test always passes and only the
        // stored booleans decide. Two instances with equal flags are therefore equal even if only
        // one of them has its bits set.
        boolean this_present_locateVehicle = true;
        boolean that_present_locateVehicle = true;
        if (this_present_locateVehicle || that_present_locateVehicle) {
            if (!(this_present_locateVehicle && that_present_locateVehicle)) {
                return false;
            }
            if (this.locateVehicle != that.locateVehicle) {
                return false;
            }
        }

        boolean this_present_showMap = true;
        boolean that_present_showMap = true;
        if (this_present_showMap || that_present_showMap) {
            if (!(this_present_showMap && that_present_showMap)) {
                return false;
            }
            if (this.showMap != that.showMap) {
                return false;
            }
        }

        boolean this_present_showEvents = true;
        boolean that_present_showEvents = true;
        if (this_present_showEvents || that_present_showEvents) {
            if (!(this_present_showEvents && that_present_showEvents)) {
                return false;
            }
            if (this.showEvents != that.showEvents) {
                return false;
            }
        }

        // The zoom level is compared with != on the raw doubles, and only when both bits are set;
        // values stored while the bit is clear are ignored. Because NaN != NaN, two instances that
        // both hold a set NaN zoom level are unequal.
        boolean this_present_mapMaxZoomLevel = true && this.isSetMapMaxZoomLevel();
        boolean that_present_mapMaxZoomLevel = true && that.isSetMapMaxZoomLevel();
        if (this_present_mapMaxZoomLevel || that_present_mapMaxZoomLevel) {
            if (!(this_present_mapMaxZoomLevel && that_present_mapMaxZoomLevel)) {
                return false;
            }
            if (this.mapMaxZoomLevel != that.mapMaxZoomLevel) {
                return false;
            }
        }

        return true;
    }

    // (non-Javadoc)
    // @see java.lang.Object#hashCode()
    public int hashCode() {
        // Builds a list of presence markers, each followed by the value when present. It uses the
        // same order and presence rules as deepEquals, so instances that deepEquals calls equal
        // get equal hash codes.
        List<Object> list = new ArrayList<Object>();

        boolean present_mapBoxApiToken = true && (isSetMapBoxApiToken());
        // The marker is added even when false, so a missing field still affects the hash. With
        // only the three flags present, the list reads false, false, false, false, true, flag,
        // true, flag, true, flag, false.
        list.add(present_mapBoxApiToken);
        if (present_mapBoxApiToken) {
            list.add(mapBoxApiToken);
        }

        boolean present_mapBoxNormalViewApiKey = true && (isSetMapBoxNormalViewApiKey());
        list.add(present_mapBoxNormalViewApiKey);
        if (present_mapBoxNormalViewApiKey) {
            list.add(mapBoxNormalViewApiKey);
        }

        boolean present_mapBoxSatelliteViewApiKey = true && (isSetMapBoxSatelliteViewApiKey());
        list.add(present_mapBoxSatelliteViewApiKey);
        if (present_mapBoxSatelliteViewApiKey) {
            list.add(mapBoxSatelliteViewApiKey);
        }

        boolean present_googleMapToken = true && (isSetGoogleMapToken());
        list.add(present_googleMapToken);
        if (present_googleMapToken) {
            list.add(googleMapToken);
        }

        // The flags are always treated as present here, so their values always feed the hash, as
        // in deepEquals, which also ignores their isset bits.
        boolean present_locateVehicle = true;
        list.add(present_locateVehicle);
        if (present_locateVehicle) {
            list.add(locateVehicle);
        }

        boolean present_showMap = true;
        list.add(present_showMap);
        if (present_showMap) {
            list.add(showMap);
        }

        boolean present_showEvents = true;
        list.add(present_showEvents);
        if (present_showEvents) {
            list.add(showEvents);
        }

        boolean present_mapMaxZoomLevel = true && (isSetMapMaxZoomLevel());
        list.add(present_mapMaxZoomLevel);
        if (present_mapMaxZoomLevel) {
            list.add(mapMaxZoomLevel);
        }

        // List.hashCode combines the element hashes in order, so swapping values between two
        // fields changes the result.
        return list.hashCode();
    }

    // (non-Javadoc)
    // @see java.lang.Comparable#compareTo(java.lang.Object)
    public int compareTo(MapFeature other) {
        // Instances of different runtime classes are ordered by class name. A null other throws
        // NullPointerException here.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // Each field is compared first by presence, with false sorting before true so an unset
        // field comes first, and then by value only when this side is set. The first nonzero
        // result decides.
        lastComparison = Boolean.valueOf(isSetMapBoxApiToken()).compareTo(other.isSetMapBoxApiToken());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMapBoxApiToken()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.mapBoxApiToken, other.mapBoxApiToken);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison =
            Boolean.valueOf(isSetMapBoxNormalViewApiKey()).compareTo(other.isSetMapBoxNormalViewApiKey());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMapBoxNormalViewApiKey()) {
            lastComparison =
                org.apache.thrift.TBaseHelper.compareTo(this.mapBoxNormalViewApiKey, other.mapBoxNormalViewApiKey);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison =
            Boolean.valueOf(isSetMapBoxSatelliteViewApiKey()).compareTo(other.isSetMapBoxSatelliteViewApiKey());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMapBoxSatelliteViewApiKey()) {
            lastComparison =
                org.apache.thrift.TBaseHelper.compareTo(this.mapBoxSatelliteViewApiKey,
                                                        other.mapBoxSatelliteViewApiKey);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetGoogleMapToken()).compareTo(other.isSetGoogleMapToken());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetGoogleMapToken()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.googleMapToken, other.googleMapToken);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Unlike deepEquals and hashCode, this orders the three flags by their isset bits before
        // their values. Two instances with equal flags can therefore compare nonzero when their
        // bits differ.
        lastComparison = Boolean.valueOf(isSetLocateVehicle()).compareTo(other.isSetLocateVehicle());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetLocateVehicle()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.locateVehicle, other.locateVehicle);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetShowMap()).compareTo(other.isSetShowMap());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetShowMap()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.showMap, other.showMap);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetShowEvents()).compareTo(other.isSetShowEvents());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetShowEvents()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.showEvents, other.showEvents);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMapMaxZoomLevel()).compareTo(other.isSetMapMaxZoomLevel());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMapMaxZoomLevel()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.mapMaxZoomLevel, other.mapMaxZoomLevel);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Zero means every field agreed on presence and, where set, on value.
        return 0;
    }

    // (non-Javadoc)
    // @see org.apache.thrift.TBase#fieldForId(int)
    public _Fields fieldForId(int fieldId) {
        // Linear scan over the eight constants. An id outside 1 to 8, such as 9, returns null
        // rather than throwing.
        for (_Fields field : _Fields.values()) {
            if (field.getThriftFieldId() == fieldId) {
                return field;
            }
        }
        return null;
    }

    // (non-Javadoc)
    // @see org.apache.thrift.TBase#read(org.apache.thrift.protocol.TProtocol)
    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        // The protocol chooses the scheme: one reporting StandardScheme reads tagged fields, and
        // one reporting TupleScheme reads the positional layout. Each call builds a new scheme
        // object through the factory.
        SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    // (non-Javadoc)
    // @see org.apache.thrift.TBase#write(org.apache.thrift.protocol.TProtocol)
    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        // Uses the same lookup as read, so data must be read with a protocol of the same scheme
        // family it was written with.
        SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    // (non-Javadoc)
    // @see java.lang.Object#toString()
    public String toString() {
        // Lists the set strings, then always the three flags, then the zoom level if its bit is
        // set. first records whether a separator is needed before the next entry.
        StringBuilder sb = new StringBuilder("MapFeature(");
        boolean first = true;

        if (isSetMapBoxApiToken()) {
            sb.append("mapBoxApiToken:");
            if (this.mapBoxApiToken == null) {
                sb.append("null");
            } else {
                sb.append(this.mapBoxApiToken);
            }
            first = false;
        }
        if (isSetMapBoxNormalViewApiKey()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("mapBoxNormalViewApiKey:");
            if (this.mapBoxNormalViewApiKey == null) {
                sb.append("null");
            } else {
                sb.append(this.mapBoxNormalViewApiKey);
            }
            first = false;
        }
        if (isSetMapBoxSatelliteViewApiKey()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("mapBoxSatelliteViewApiKey:");
            if (this.mapBoxSatelliteViewApiKey == null) {
                sb.append("null");
            } else {
                sb.append(this.mapBoxSatelliteViewApiKey);
            }
            first = false;
        }
        if (isSetGoogleMapToken()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("googleMapToken:");
            if (this.googleMapToken == null) {
                sb.append("null");
            } else {
                sb.append(this.googleMapToken);
            }
            first = false;
        }
        // first is false here only if some string was printed, so the comma before locateVehicle
        // appears only then. With nothing optional set, the result is
        // MapFeature(locateVehicle:false, showMap:false, showEvents:false).
        if (!first) {
            sb.append(", ");
        }
        sb.append("locateVehicle:");
        sb.append(this.locateVehicle);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("showMap:");
        sb.append(this.showMap);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("showEvents:");
        sb.append(this.showEvents);
        first = false;
        // The zoom level is the only non-string field printed conditionally. first is already
        // false at this point, so a comma always precedes it.
        if (isSetMapMaxZoomLevel()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("mapMaxZoomLevel:");
            sb.append(this.mapMaxZoomLevel);
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    // Contains no checks, so both write paths accept any state. The required flags are enforced
    // only by the standard read, after the stop field.
    public void validate() throws org.apache.thrift.TException {
    }

    // Java serialization writes the struct through Thrift's compact protocol over the object
    // stream and wraps any TException in IOException. The compact protocol reports the standard
    // scheme, so tagged fields are written.
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport
                  .TIOStreamTransport(out)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        try {
            // Java deserialization does not run this class's constructor, so the
            // isset flags are reset here.
            __isset_bitfield = 0;
            // Reads back with the same compact protocol and standard scheme. A stream missing one
            // of the three required flags fails with a TProtocolException, wrapped in IOException.
            read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport
                  .TIOStreamTransport(in)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    // Returns a new scheme object on each call. read and write call it once per operation.
    private static class MapFeatureStandardSchemeFactory implements SchemeFactory {
        public MapFeatureStandardScheme getScheme() {
            return new MapFeatureStandardScheme();
        }
    }

    // Tagged layout: each field carries its id and type, so the reader accepts fields in any order
    // and can skip ones it does not know.
    private static class MapFeatureStandardScheme extends StandardScheme<MapFeature> {

        // (non-Javadoc)
        // @see org.apache.thrift.scheme.IScheme#read(org.apache.thrift.protocol.TProtocol,
        // org.apache.thrift.TBase)
        public void read(org.apache.thrift.protocol.TProtocol iprot, MapFeature struct)
            throws org.apache.thrift.TException {
            org.apache.thrift.protocol.TField schemeField;
            // Reads field headers until the STOP marker. Each field's type is checked against the
            // expected type before its value is consumed.
            iprot.readStructBegin();
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == org.apache.thrift.protocol.TType.STOP) {
                    break;
                }
                // Dispatch is by numeric id, not name. A known id that arrives with a different
                // type is skipped, and the field keeps its previous value.
                switch (schemeField.id) {
                case 1: // MAP_BOX_API_TOKEN
                    if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
                        struct.mapBoxApiToken = iprot.readString();
                        // Passing true leaves the string just read in place; for strings, presence
                        // follows from being non-null.
                        struct.unsetMapBoxApiToken(true);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                case 2: // MAP_BOX_NORMAL_VIEW_API_KEY
                    if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
                        struct.mapBoxNormalViewApiKey = iprot.readString();
                        struct.unsetMapBoxNormalViewApiKey(true);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                case 3: // MAP_BOX_SATELLITE_VIEW_API_KEY
                    if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
                        struct.mapBoxSatelliteViewApiKey = iprot.readString();
                        struct.unsetMapBoxSatelliteViewApiKey(true);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                case 4: // GOOGLE_MAP_TOKEN
                    if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
                        struct.googleMapToken = iprot.readString();
                        struct.unsetGoogleMapToken(true);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                case 5: // LOCATE_VEHICLE
                    if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
                        struct.locateVehicle = iprot.readBool();
                        struct.setLocateVehicleSet(true);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                case 6: // SHOW_MAP
                    if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
                        struct.showMap = iprot.readBool();
                        struct.setShowMapSet(true);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                case 7: // SHOW_EVENTS
                    if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
                        struct.showEvents = iprot.readBool();
                        struct.setShowEventsSet(true);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                case 8: // MAP_MAX_ZOOM_LEVEL
                    if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
                        struct.mapMaxZoomLevel = iprot.readDouble();
                        struct.setMapMaxZoomLevelSet(true);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                    }
                    break;
                // Unknown ids are skipped whole, so data that carries additional fields can still
                // be read.
                default:
                    org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // The required checks run only after the whole struct is read, and they test the isset
            // bits as they stand. Bits are not cleared when read starts, so an instance whose flag
            // bits were already set passes even if the data lacked those fields.
            if (!struct.isSetLocateVehicle()) {
                throw new org.apache.thrift.protocol.TProtocolException("Required field 'locateVehicle' was not found in serialized data! Struct: " + toString());
            }
            if (!struct.isSetShowMap()) {
                throw new org.apache.thrift.protocol.TProtocolException("Required field 'showMap' was not found in serialized data! Struct: " + toString());
            }
            if (!struct.isSetShowEvents()) {
                throw new org.apache.thrift.protocol.TProtocolException("Required field 'showEvents' was not found in serialized data! Struct: " + toString());
            }
            struct.validate();
        }

        // (non-Javadoc)
        // @see org.apache.thrift.scheme.IScheme#write(org.apache.thrift.protocol.TProtocol,
        // org.apache.thrift.TBase)
        public void write(org.apache.thrift.protocol.TProtocol oprot,
            MapFeature struct) throws org.apache.thrift.TException {
            // validate is empty, so nothing is rejected before writing.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            // A string is written only when non-null; the inner isSet test checks the same
            // condition again.
            if (struct.mapBoxApiToken != null) {
                if (struct.isSetMapBoxApiToken()) {
                    oprot.writeFieldBegin(MAP_BOX_API_TOKEN_FIELD_DESC);
                    oprot.writeString(struct.mapBoxApiToken);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.mapBoxNormalViewApiKey != null) {
                if (struct.isSetMapBoxNormalViewApiKey()) {
                    oprot.writeFieldBegin(MAP_BOX_NORMAL_VIEW_API_KEY_FIELD_DESC);
                    oprot.writeString(struct.mapBoxNormalViewApiKey);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.mapBoxSatelliteViewApiKey != null) {
                if (struct.isSetMapBoxSatelliteViewApiKey()) {
                    oprot.writeFieldBegin(MAP_BOX_SATELLITE_VIEW_API_KEY_FIELD_DESC);
                    oprot.writeString(struct.mapBoxSatelliteViewApiKey);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.googleMapToken != null) {
                if (struct.isSetGoogleMapToken()) {
                    oprot.writeFieldBegin(GOOGLE_MAP_TOKEN_FIELD_DESC);
                    oprot.writeString(struct.googleMapToken);
                    oprot.writeFieldEnd();
                }
            }
            // The three flags are written unconditionally, even when their isset bits are clear. A
            // reader therefore always finds them, and the required checks on read pass.
            oprot.writeFieldBegin(LOCATE_VEHICLE_FIELD_DESC);
            oprot.writeBool(struct.locateVehicle);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(SHOW_MAP_FIELD_DESC);
            oprot.writeBool(struct.showMap);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(SHOW_EVENTS_FIELD_DESC);
            oprot.writeBool(struct.showEvents);
            oprot.writeFieldEnd();
            // The zoom level is written only when its isset bit is set. Assigning the public field
            // without calling setMapMaxZoomLevelSet leaves it out of the output.
            if (struct.isSetMapMaxZoomLevel()) {
                oprot.writeFieldBegin(MAP_MAX_ZOOM_LEVEL_FIELD_DESC);
                oprot.writeDouble(struct.mapMaxZoomLevel);
                oprot.writeFieldEnd();
            }
            // The STOP field ends the field loop in the standard read.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    // Counterpart of the standard factory. The tuple scheme is served only to protocols whose
    // getScheme returns TupleScheme.
    private static class MapFeatureTupleSchemeFactory implements SchemeFactory {
        public MapFeatureTupleScheme getScheme() {
            return new MapFeatureTupleScheme();
        }
    }

    // Positional layout with no field ids, so writer and reader must agree exactly on the
    // sequence: the three flags, then the five-bit presence mask, then the optional values.
    private static class MapFeatureTupleScheme extends TupleScheme<MapFeature> {

        // (non-Javadoc)
        // @see org.apache.thrift.scheme.TupleScheme#write(org.apache.thrift.protocol.TProtocol,
        // org.apache.thrift.TBase)
        public void write(org.apache.thrift.protocol.TProtocol prot,
            MapFeature struct) throws org.apache.thrift.TException {
            // The cast requires a TTupleProtocol; a protocol of any other type throws
            // ClassCastException here.
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // The flags come first with no presence mask, so they are sent even when their bits
            // are clear.
            oprot.writeBool(struct.locateVehicle);
            oprot.writeBool(struct.showMap);
            oprot.writeBool(struct.showEvents);
            // Bits 0 to 3 mark the four strings in field order and bit 4 marks the zoom level.
            // With only googleMapToken and the zoom level set, bits 3 and 4 are on, and the mask
            // is followed by one string and then one double.
            BitSet optionals = new BitSet();
            if (struct.isSetMapBoxApiToken()) {
                optionals.set(0);
            }
            if (struct.isSetMapBoxNormalViewApiKey()) {
                optionals.set(1);
            }
            if (struct.isSetMapBoxSatelliteViewApiKey()) {
                optionals.set(2);
            }
            if (struct.isSetGoogleMapToken()) {
                optionals.set(3);
            }
            if (struct.isSetMapMaxZoomLevel()) {
                optionals.set(4);
            }
            // Writes exactly five bits, and the reader asks for the same count.
            oprot.writeBitSet(optionals, 5);
            // Values follow only for set bits and in the same order as the mask bits, so the
            // reader can consume them by walking the mask.
            if (struct.isSetMapBoxApiToken()) {
                oprot.writeString(struct.mapBoxApiToken);
            }
            if (struct.isSetMapBoxNormalViewApiKey()) {
                oprot.writeString(struct.mapBoxNormalViewApiKey);
            }
            if (struct.isSetMapBoxSatelliteViewApiKey()) {
                oprot.writeString(struct.mapBoxSatelliteViewApiKey);
            }
            if (struct.isSetGoogleMapToken()) {
                oprot.writeString(struct.googleMapToken);
            }
            if (struct.isSetMapMaxZoomLevel()) {
                oprot.writeDouble(struct.mapMaxZoomLevel);
            }
        }

        // (non-Javadoc)
        // @see org.apache.thrift.scheme.TupleScheme#read(org.apache.thrift.protocol.TProtocol,
        // org.apache.thrift.TBase)
        public void read(org.apache.thrift.protocol.TProtocol prot, MapFeature struct)
            throws org.apache.thrift.TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // The flags are read first and their bits raised unconditionally, because the writer
            // always sends them. This path has no required-field check.
            struct.locateVehicle = iprot.readBool();
            struct.setLocateVehicleSet(true);
            struct.showMap = iprot.readBool();
            struct.setShowMapSet(true);
            struct.showEvents = iprot.readBool();
            struct.setShowEventsSet(true);
            // Reads the five presence bits written by the tuple write. A cleared bit means that
            // value is absent from the stream, and the field keeps whatever this instance already
            // held.
            BitSet incoming = iprot.readBitSet(5);
            if (incoming.get(0)) {
                struct.mapBoxApiToken = iprot.readString();
                struct.unsetMapBoxApiToken(true);
            }
            if (incoming.get(1)) {
                struct.mapBoxNormalViewApiKey = iprot.readString();
                struct.unsetMapBoxNormalViewApiKey(true);
            }
            if (incoming.get(2)) {
                struct.mapBoxSatelliteViewApiKey = iprot.readString();
                struct.unsetMapBoxSatelliteViewApiKey(true);
            }
            if (incoming.get(3)) {
                struct.googleMapToken = iprot.readString();
                struct.unsetGoogleMapToken(true);
            }
            // Bit 4 is tested last, matching the double written after the four strings.
            if (incoming.get(4)) {
                struct.mapMaxZoomLevel = iprot.readDouble();
                struct.setMapMaxZoomLevelSet(true);
            }
        }

    }

}
