/*
 * Builds typed sensor, device-state and logging-lifecycle records and converts them to and from a
 * compact binary form. The static factories pick a constructor overload, and each overload appends
 * values through the add helpers, which keep a value list and a parallel type list in step.
 * serialize walks both lists to write a timestamp, an event id, a count and tagged values, and
 * read and readAll reverse that from a ByteBuffer, rebuilding events with the same helpers. The
 * overload a factory reaches fixes each value's wire type, so the argument types and their order
 * at the factories are part of the format.
 */
package com.cydevel;

import com.symeria.DiagnosticLogger;
import com.renvatec.errors.InvalidEventTypeException;
import com.renvatec.errors.InvalidValueTypeException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LogEvent {

    /**
     * The ids are the bytes written on the wire and are not contiguous, since 20 to 24 are unused.
     * For that reason read matches by id rather than by ordinal. Ids must stay unique and below
     * 128 so that the signed byte read back still equals getId.
     */
    public enum EventType {
        LOGGING_STARTED(0),
        LOGGING_STOPPED(1),
        LOGGING_PART_FINISHED(2),
        LOGGING_CONTINUED(3),
        GPS(4),
        BATTERY_LEVEL(5),
        ACCELEROMETER(6),
        ACTION(7),
        LINEAR_ACCELEROMETER(8),
        CALL_STATE(9),
        SMS_STATE(10),
        CONNECTIVITY(11),
        METADATA(12),
        GYROSCOPE(13),
        META_BEHAVIOUR(14),
        META_CRASH_DATA(15),
        RAW_CRASH_DATA(16),
        TIME_ANCHOR(17),
        STEP_COUNT(18),
        UI_MODE(19),
        DEVICE_LOCK_STATE(25),
        DEVICE_DISPLAY_STATE(26),
        USER_INTERACTION_EVENT(27),
        PRESSURE(28),
        MAG_FIELD(29),
        MAG_ORIENT(30),
        GEOFEATURE(31),
        ;

        private final int id;

        EventType(int id) {
            this.id = id;
        }

        public int
        getId() {
            return id;
        }
    }

    /**
     * read turns the tag byte into a constant by indexing values() directly, so each id must equal
     * its ordinal. Reordering constants or inserting one mid-list would misread every stored tag.
     */
    private enum ValueType {
        INTEGER(0),
        FLOAT(1),
        DOUBLE(2),
        STRING(3),
        LONG(4),
        BOOLEAN(5),
        BYTE_ARRAY(6),
        ;

        private final int id;

        ValueType(int id) {
            this.id = id;
        }

        public int
        getId() {
            return id;
        }
    }

    /**
     * Entries in insertion order. Index i pairs with index i of valueTypes, and only the add
     * helpers append to either list, which keeps the two the same length.
     */
    private final ArrayList<Object> values = new ArrayList<>();

    private final ArrayList<ValueType> valueTypes = new ArrayList<>();


    private final EventType eventType;

    /**
     * Milliseconds supplied by the caller, written first by serialize as an eight-byte big-endian
     * long.
     */
    private final long timestamp;

    public static LogEvent
    loggingContinued(long timestamp, int batchNumber) {
        return new LogEvent(timestamp, EventType.LOGGING_CONTINUED, batchNumber);
    }

    public static LogEvent
    loggingPartFinished(long timestamp, int batchNumber) {
        return new LogEvent(timestamp, EventType.LOGGING_PART_FINISHED, batchNumber);
    }

    public static LogEvent
    loggingStarted(long timestamp, int batchNumber, String userId, String fileName) {
        return new LogEvent(timestamp, EventType.LOGGING_STARTED, batchNumber, userId, fileName);
    }

    public static LogEvent
    loggingStopped(long timestamp, String userId, String fileName) {
        return new LogEvent(timestamp, EventType.LOGGING_STOPPED, userId, fileName);
    }

    public static LogEvent
    metadata(long timestamp, String userId, String metadata) {
        return new LogEvent(timestamp, EventType.METADATA, userId, metadata);
    }

    /**
     * The hash is stored fifth, after accuracy, rather than in parameter order. The event holds
     * three doubles, a float, a long, two floats and two booleans, which serializes to 10 header
     * bytes plus 27 + 5 + 9 + 10 + 4, or 65 bytes.
     */
    public static LogEvent
    gps(long timestamp, long gpsTimestampHash, double latitude, double longitude,
        double altitude, float accuracy, float speed, float speedAccuracy, boolean hasAccuracy,
        boolean hasSpeed) {
        return new LogEvent(timestamp, EventType.GPS, latitude, longitude, altitude, accuracy,
                gpsTimestampHash, speed, speedAccuracy, hasAccuracy, hasSpeed);
    }

    public static LogEvent
    batteryLevel(long timestamp, int batteryLevelPercent, int batteryTemperatureCelsius,
                 int pluggedStatus) {
        return new LogEvent(timestamp, EventType.BATTERY_LEVEL, batteryLevelPercent,
                batteryTemperatureCelsius, pluggedStatus);
    }

    public static LogEvent
    magField(long timestamp, float X, float Y, float Z) {
        return new LogEvent(timestamp, EventType.MAG_FIELD, X, Y, Z);
    }

    public static LogEvent
    accelerometer(long timestamp, float X, float Y, float Z) {
        return new LogEvent(timestamp, EventType.ACCELEROMETER, X, Y, Z);
    }

    public static LogEvent
    linearAccelerometer(long timestamp, float X, float Y, float Z) {
        return new LogEvent(timestamp, EventType.LINEAR_ACCELEROMETER, X, Y, Z);
    }


    public static LogEvent
    gyroscope(long timestamp, float X, float Y, float Z, float accuracy) {
        return new LogEvent(timestamp, EventType.GYROSCOPE, X, Y, Z, accuracy);
    }

    /**
     * A float argument selects the single-float overload, so the value is stored as a FLOAT rather
     * than an INTEGER.
     */
    public static LogEvent
    pressure(long timestamp, float pressure) {
        return new LogEvent(timestamp, EventType.PRESSURE, pressure);
    }

    public static LogEvent
    magOrientation(long timestamp, float azimuth, float pitch, float roll, float inclination,
                   int accuracy) {
        return new LogEvent(timestamp, EventType.MAG_ORIENT, azimuth, pitch, roll, inclination,
                accuracy);
    }

    public static LogEvent
    callState(long timestamp, String callState) {
        return new LogEvent(timestamp, EventType.CALL_STATE, callState);
    }

    /**
     * A long argument selects the long overload, so the anchor is stored as an eight-byte LONG.
     */
    public static LogEvent
    timeAnchor(long timestamp, long time) {
        return new LogEvent(timestamp, EventType.TIME_ANCHOR, time);
    }

    /**
     * Packs the two flags into one int, with pdp as bit 0 and sms as bit 1. pdp alone gives 1, sms
     * alone gives 2, both give 3 and neither gives 0. The int literal routes to the single-int
     * overload.
     */
    public static LogEvent
    connectivity(long timestamp, boolean pdpOn, boolean smsOn) {
        if (pdpOn && smsOn)
            return new LogEvent(timestamp, EventType.CONNECTIVITY, 3);
        else if (smsOn)
            return new LogEvent(timestamp, EventType.CONNECTIVITY, 2);
        else if (pdpOn)
            return new LogEvent(timestamp, EventType.CONNECTIVITY, 1);
        else
            return new LogEvent(timestamp, EventType.CONNECTIVITY, 0);
    }

    public static LogEvent
    deviceLockState(long timestamp, int lockState) {
        return new LogEvent(timestamp, EventType.DEVICE_LOCK_STATE, lockState);
    }

    public static LogEvent
    deviceDisplayState(long elapsedRealtimeMillis, int displayState) {
        return new LogEvent(elapsedRealtimeMillis, EventType.DEVICE_DISPLAY_STATE, displayState);
    }

    public static LogEvent
    geofeature(long timestamp, String geofeatureType, String geofeatureName) {
        return new LogEvent(timestamp, EventType.GEOFEATURE, geofeatureType, geofeatureName);
    }

    /**
     * Produces the timestamp, a colon, the type name and then comma-separated values, for example
     * 1000:PRESSURE,1013.5. Value types are not shown.
     */
    @Override
    public String
    toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(timestamp).append(":").append(eventType);
        for (Object value : values) {
            builder.append(",").append(value);
        }

        return builder.toString();
    }

    /**
     * Each add helper boxes the value and appends its matching tag in the same call. This is what
     * keeps values and valueTypes aligned for serialize.
     */
    private void
    addLong(long l) {
        values.add(l);
        valueTypes.add(ValueType.LONG);
    }

    private void
    addInteger(int i) {
        values.add(i);
        valueTypes.add(ValueType.INTEGER);
    }

    private void
    addString(String str) {
        values.add(str);
        valueTypes.add(ValueType.STRING);
    }

    private void
    addDouble(double d) {
        values.add(d);
        valueTypes.add(ValueType.DOUBLE);
    }

    private void
    addFloat(float f) {
        values.add(f);
        valueTypes.add(ValueType.FLOAT);
    }

    private void
    addBoolean(boolean b) {
        values.add(b);
        valueTypes.add(ValueType.BOOLEAN);
    }

    /**
     * True for the four logging lifecycle types, METADATA, BATTERY_LEVEL and TIME_ANCHOR. Every
     * other type returns false.
     */
    public boolean
    isPersistent() {
        return (eventType == EventType.LOGGING_STARTED || eventType == EventType.LOGGING_STOPPED ||
                eventType == EventType.LOGGING_PART_FINISHED ||
                eventType == EventType.LOGGING_CONTINUED || eventType == EventType.METADATA ||
                eventType == EventType.BATTERY_LEVEL || eventType == EventType.TIME_ANCHOR);

    }

    /**
     * Starts with no values. Every other constructor chains here first, and read also uses it
     * before appending the decoded entries.
     */
    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType) {
        this.eventType = eventType;
        this.timestamp = elapsedRealtimeMillis;
    }

    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType, double latitude, double longitude,
             double altitude, float accuracy, long gpsTimestampHash, float speed,
             float speedAccuracy, boolean hasAccuracy, boolean hasSpeed) {
        this(elapsedRealtimeMillis, eventType);
        addDouble(latitude);
        addDouble(longitude);
        addDouble(altitude);
        addFloat(accuracy);
        addLong(gpsTimestampHash);
        addFloat(speed);
        addFloat(speedAccuracy);
        addBoolean(hasAccuracy);
        addBoolean(hasSpeed);
    }

    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType, long time) {
        this(elapsedRealtimeMillis, eventType);
        addLong(time);
    }

    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType, float X, float Y, float Z) {
        this(elapsedRealtimeMillis, eventType);
        addFloat(X);
        addFloat(Y);
        addFloat(Z);
    }

    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType, float X, float Y, float Z,
             float accuracy) {
        this(elapsedRealtimeMillis, eventType);
        addFloat(X);
        addFloat(Y);
        addFloat(Z);
        addFloat(accuracy);
    }

    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType, float azimuth, float pitch,
             float roll, float inclination, int accuracy) {
        this(elapsedRealtimeMillis, eventType);
        addFloat(azimuth);
        addFloat(pitch);
        addFloat(roll);
        addFloat(inclination);
        addInteger(accuracy);
    }

    /**
     * Three int arguments land here rather than in the three-float overload, so battery readings
     * are stored as INTEGER entries.
     */
    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType, int level, int temperature, int plugged) {
        this(elapsedRealtimeMillis, eventType);
        addInteger(level);
        addInteger(temperature);
        addInteger(plugged);
    }

    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType, int value) {
        this(elapsedRealtimeMillis, eventType);
        addInteger(value);
    }

    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType, String callState) {
        this(elapsedRealtimeMillis, eventType);
        addString(callState);
    }

    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType, String first, String second) {
        this(elapsedRealtimeMillis, eventType);
        addString(first);
        addString(second);
    }

    /**
     * Used by loggingStarted, so the batch number comes first, followed by the two strings.
     */
    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType, int number, String first, String second) {
        this(elapsedRealtimeMillis, eventType);
        addInteger(number);
        addString(first);
        addString(second);
    }

    public
    LogEvent(long elapsedRealtimeMillis, EventType eventType, float pressure) {
        this(elapsedRealtimeMillis, eventType);
        addFloat(pressure);
    }

    // Layout: timestamp, event type id, value count, then a type id and the value for each entry
    public final byte[]
    serialize() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        DataOutputStream out = new DataOutputStream(outputStream);
        out.writeLong(timestamp);
        out.writeByte(eventType.getId());
        // The count occupies a single byte. The largest event built here has nine entries.
        out.writeByte(values.size());
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            ValueType valueType = valueTypes.get(i);
            // The tag precedes each value so read knows how many bytes to consume next.
            out.writeByte(valueType.getId());
            switch (valueType) {
                case LONG:
                    out.writeLong((Long) value);
                    break;
                case INTEGER:
                    out.writeInt((Integer) value);
                    break;
                case FLOAT:
                    out.writeFloat((Float) value);
                    break;
                case DOUBLE:
                    out.writeDouble((Double) value);
                    break;
                case BOOLEAN:
                    out.writeBoolean((Boolean) value);
                    break;
                case STRING:
                    // Strings get a four-byte UTF-8 byte length followed by the bytes, not
                    // writeUTF's two-byte prefix. read mirrors this layout.
                    byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
                    out.writeInt(bytes.length);
                    out.write(bytes);
                    break;
                case BYTE_ARRAY:
                    byte[] bytesArray = (byte[]) value;
                    out.writeInt(bytesArray.length);
                    out.write(bytesArray);
                    break;
            }
        }
        out.flush();
        outputStream.flush();
        return outputStream.toByteArray();
    }

    public static LogEvent
    read(ByteBuffer buffer) throws IOException, InvalidValueTypeException,
                                   InvalidEventTypeException {

        // Fields are read in exactly the order serialize writes them. A buffer that ends mid-event
        // raises the unchecked BufferUnderflowException.
        long timestamp = buffer.getLong();

        byte eventId = buffer.get();
        EventType eventType = null;
        // This is a linear search because ids are not ordinals. An id that matches no constant
        // leaves eventType null and throws.
        for (EventType type : EventType.values()) {
            if (type.getId() == eventId) {
                eventType = type;
            }
        }
        if (eventType == null) {
            throw new InvalidEventTypeException(eventId);
        }

        LogEvent event = new LogEvent(timestamp, eventType);

        byte nbEvents = buffer.get();
        for (int i = 0; i < nbEvents; i++) {

            byte byteValueType = buffer.get();
            // The range check comes before indexing values(), so a bad tag raises
            // InvalidValueTypeException instead of an array index error.
            if (byteValueType >= ValueType.values().length || byteValueType < 0) {
                throw new InvalidValueTypeException(byteValueType);
            }
            ValueType valueType = ValueType.values()[byteValueType];

            switch (valueType) {
                case LONG:
                    event.addLong(buffer.getLong());
                    break;
                case INTEGER:
                    event.addInteger(buffer.getInt());
                    break;
                case FLOAT:
                    event.addFloat(buffer.getFloat());
                    break;
                case DOUBLE:
                    event.addDouble(buffer.getDouble());
                    break;
                case BOOLEAN:
                    byte byteValue = buffer.get();
                    // writeBoolean emits 1 or 0. Here any byte of 1 or more reads as true, and
                    // zero or a negative byte reads as false.
                    boolean booleanValue = byteValue >= 1;
                    event.addBoolean(booleanValue);
                    break;
                case STRING:
                    // Length-prefixed UTF-8, which matches serialize's STRING case.
                    int size = buffer.getInt();
                    byte[] byteString = new byte[size];
                    buffer.get(byteString, 0, size);
                    String strValue = new String(byteString, StandardCharsets.UTF_8);
                    event.addString(strValue);
                    break;
                // Byte-array entries are decoded as text using the platform default charset and
                // kept as a STRING entry. A re-serialized event therefore carries the STRING tag.
                case BYTE_ARRAY:
                    int byteArraySize = buffer.getInt();
                    byte[] byteArray = new byte[byteArraySize];
                    StringBuilder strRead = new StringBuilder();
                    int remaining = byteArraySize;
                    while (remaining > 0) {
                        buffer.get(byteArray, 0, remaining);
                        String remainingPart = new String(byteArray);
                        remaining -= remainingPart.length();
                        strRead.append(remainingPart);
                        if (strRead.length() < byteArraySize - remaining) {
                            remaining = byteArraySize - strRead.length();
                        }
                    }
                    event.addString(strRead.toString());
                    break;
            }

        }
        return event;
    }

    public long
    getTimestamp() {
        return timestamp;
    }

    /**
     * Decodes events back to back until the buffer is empty. Any exception, including one from a
     * truncated final record, stops the loop and is logged. The events decoded up to that point
     * are returned, so callers may get a partial list rather than an error.
     */
    public static List<LogEvent>
    readAll(ByteBuffer buffer) {
        List<LogEvent> events = new ArrayList<>();

        try {
            while (buffer.hasRemaining()) {
                LogEvent event = LogEvent.read(buffer);
                if (event == null) {
                    break;
                }
                events.add(event);
            }
        } catch (Exception e) {
            DiagnosticLogger.warn("LogEvent", "Exception while reading events", e);
        }
        return events;
    }

}
