/*
 * Maps plain Java objects to SQLite rows by reflection. It reads query results into objects,
 * builds INSERT and UPDATE statements from their fields, and answers single-value, count and sum
 * queries. ClassMeta builds the field data for a class once and caches it in a static map, so
 * every read and write walks the fields in the same order. String fields marked Secure are written
 * as Base64 DES ciphertext and decrypted when read back. Writes fill the FieldChanged,
 * PrimaryChanged and RowState columns when a class declares them, and inserts record the class in
 * XStore.ListTableNeedSync.
 */
package com.belvara.xoom.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.belvara.xoom.XConfig;
import com.belvara.xoom.XStore;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.AI;
import com.belvara.xoom.annotations.Default;
import com.belvara.xoom.annotations.PK;
import com.belvara.xoom.annotations.Secure;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.core.gsonhelper.BooleanSerializer;
import com.belvara.xoom.core.gsonhelper.ClassSerializer;
import com.belvara.xoom.core.models.SqlBind;
import com.belvara.xoom.models.db.TableInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Reads close the cursor and then the DBHelper before returning; inserts and updates leave the
 * DBHelper open.
 */
class DBLogic {
    /**
     * Field names are matched exactly, so a model gets change tracking only if it declares fields
     * with these three names.
     */
    private static final String KEY_FC = "FieldChanged";
    private static final String KEY_PC = "PrimaryChanged";
    private static final String KEY_RS = "RowState";
    /**
     * Shared by every DBLogic instance; getCField adds one ClassMeta per class on first use and
     * never removes it.
     */
    private static HashMap<Class, ClassMeta> HMCField = new HashMap<Class, ClassMeta>();
    /**
     * Built on first use by gson(); isGsonNull tells whether that has happened yet.
     */
    private Gson _gson;

    private boolean isGsonNull = true;

    /**
     * buildObject overwrites these with the column indexes and Secure flags of the row it just
     * read; getTableInfo and getDataList reset them to null before reading.
     */
    private Integer[] currentFieldIndex;
    private boolean[] currentFieldSecure;

    /**
     * The cipher and key are created by CipherInitialize on the first encrypt or decrypt and then
     * reused.
     */
    private boolean isCipherInitialize = false;
    private Cipher cipher = null;
    private SecretKey secretKey = null;

    /**
     * Only checks the key and keeps no reference to it; an invalid key throws an Exception with an
     * empty message.
     */
    DBLogic(XKey key) throws Exception {
        if (!XKey.IsValid(key))
            throw new Exception("");
    }

    /**
     * Reads the first column of the first row as an int, as a COUNT(*) query returns it; a query
     * with no rows gives 0.
     */
    Integer count(DBHelper dbHelper, String query) {
        Cursor cursor = dbHelper.executeQuery(query);
        int iCount = 0;
        if (cursor.moveToFirst())
            iCount = cursor.getInt(0);
        cursor.close();
        dbHelper.close();

        return iCount;
    }

    /**
     * Adds the first column of every row, so rows 3, 4 and 5 give 12; int addition wraps past
     * Integer.MAX_VALUE, and no rows give 0.
     */
    Integer sum(DBHelper dbHelper, String query) {
        Cursor cursor = dbHelper.executeQuery(query);
        int iSum = 0;
        if (cursor.moveToFirst()) {
            do {
                iSum += cursor.getInt(0);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();

        return iSum;
    }

    <T> T getOneValue(DBHelper dbHelper, String query, Class<T> cls, int index) throws Exception {
        // Only the first row's column at index is read. getString serves as the NULL test, so a
        // SQL NULL, an empty result or a class outside the listed ones returns null.
        Cursor cursor = dbHelper.executeQuery(query);
        T ret = null;
        if (cursor.moveToFirst()) {
            String value = cursor.getString(index);

            if (value != null) {
                Class clsType = cls;

                // A Boolean is read as an int, where any non-zero value is true; a Date is parsed
                // from text with XStore's date format.
                if (clsType == Short.class)
                    ret = (T) (Short) cursor.getShort(index);
                else if (clsType == Integer.class)
                    ret = (T) (Integer) cursor.getInt(index);
                else if (clsType == Long.class)
                    ret = (T) (Long) cursor.getLong(index);
                else if (clsType == Float.class)
                    ret = (T) (Float) cursor.getFloat(index);
                else if (clsType == Double.class)
                    ret = (T) (Double) cursor.getDouble(index);
                else if (clsType == String.class)
                    ret = (T) value;
                else if (clsType == Boolean.class)
                    ret = (T) (Boolean) (cursor.getInt(index) != 0);
                else if (clsType == Date.class)
                    ret = (T) XStore.getDateFormat().parse(value);
            }
        }
        cursor.close();
        dbHelper.close();

        return ret;
    }

    List<TableInfo> getTableInfo(DBHelper dbHelper, String ofTableName) throws Exception {
        List<TableInfo> listTableInfo = new ArrayList<TableInfo>();
        currentFieldIndex = null;
        currentFieldSecure = null;

        String query = "PRAGMA table_info ('" + ofTableName + "')";
        Cursor cursor = dbHelper.executeQuery(query);
        if (cursor.moveToFirst()) {
            Class clsType = TableInfo.class;
            ClassMeta cmRow = getCField(clsType);
            do {
                listTableInfo.add((TableInfo) buildObject(clsType, cursor, cmRow, currentFieldIndex, currentFieldSecure));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();

        return listTableInfo;
    }

    <T> T getData(DBHelper dbHelper, Class clsType, String query, int index) throws Exception {
        // Steps the cursor forward until it reaches the row at index, so index 2 builds the third
        // row; fewer rows than that leave the result null.
        Cursor cursor = dbHelper.executeQuery(query);
        T ret = null;
        if (cursor.moveToFirst()) {
            int iIndex = 0;
            do {
                if (iIndex == index) {
                    ret = (T) buildObject(clsType, cursor, getCField(clsType), null, null);
                    break;
                }
                iIndex++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();

        return ret;
    }

    <T> List<T> getDataList(DBHelper dbHelper, Class<T> clsType, String query) throws Exception {
        // The ClassMeta is looked up once for the whole result, and the finally block closes the
        // cursor and helper even when building a row throws.
        List<T> listData = new ArrayList<T>();
        currentFieldIndex = null;
        currentFieldSecure = null;

        Cursor cursor = dbHelper.executeQuery(query);
        try {
            if (cursor.moveToFirst()) {
                ClassMeta cmRow = getCField(clsType);
                do {
                    listData.add((T) buildObject(clsType, cursor, cmRow, currentFieldIndex, currentFieldSecure));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
            dbHelper.close();
        }

        return listData;
    }

    <T> T[] getDataArr(DBHelper dbHelper, Class<T> clsType, String query) throws Exception {
        List<T> listData = getDataList(dbHelper, clsType, query);
        // Array.newInstance gives a real array of clsType rather than Object[]; an empty result
        // gives a zero-length array.
        return listData.toArray((T[]) Array.newInstance(clsType, listData.size()));
    }

    <T> void insert(DBHelper dbHelper, T t) throws Exception {
        Class clsType = t.getClass();
        // Writes the row first and only then marks the table for sync, so a failed insert leaves
        // the sync list unchanged.
        insertSync(dbHelper, t);
        insertSync(clsType);
    }

    <T> void insertSync(DBHelper dbHelper, T t) throws Exception {
        // Shares its name with the private insertSync(Class), which only marks the table; this
        // overload writes one row through ContentValues.
        Class clsType = t.getClass();
        ClassMeta cm = getCField(clsType);

        ContentValues values = new ContentValues();
        for (int nIndex = 0; nIndex < cm.nField; nIndex++) {
            Field fValue = cm.fields[nIndex];
            String strFieldName = cm.fieldNames[nIndex];
            Class fieldType = cm.fieldTypes[nIndex];
            // bPK holds the field's Secure flag, not its PK flag; it decides whether a String is
            // encrypted.
            boolean bPK = cm.fieldSecures[nIndex];
            Object objFieldType = fValue.get(t);

            // Whatever the object holds, the tracking columns start as empty JSON lists and
            // RowState "C".
            if (strFieldName.equals(KEY_FC) || strFieldName.equals(KEY_PC))
                values.put(strFieldName, "[]");
            else if (strFieldName.equals(KEY_RS))
                values.put(strFieldName, "C");
            else {
                // AI fields are left out so SQLite assigns them, and Default fields are left out
                // when null so the column default applies.
                if (cm.fieldAI[nIndex])
                    continue;

                if (cm.fieldDefault[nIndex] && objFieldType == null)
                    continue;

                // A null value is written as an explicit SQL NULL, and the cast picks a put
                // overload. A field of any type not listed below is left out of the row.
                if (objFieldType == null)
                    values.put(strFieldName, (byte[]) null);
                else if (fieldType == Short.class)
                    values.put(strFieldName, (Short) objFieldType);
                else if (fieldType == Integer.class)
                    values.put(strFieldName, (Integer) objFieldType);
                else if (fieldType == Long.class)
                    values.put(strFieldName, (Long) objFieldType);
                else if (fieldType == Float.class)
                    values.put(strFieldName, (Float) objFieldType);
                else if (fieldType == Double.class)
                    values.put(strFieldName, (Double) objFieldType);
                else if (fieldType == String.class)
                    values.put(strFieldName, bPK ? encrypt(objFieldType.toString()) : objFieldType.toString());
                else if (fieldType == Boolean.class)
                    values.put(strFieldName, (Boolean) objFieldType ? 1 : 0);
                else if (fieldType == Date.class)
                    values.put(strFieldName, XStore.getDateFormat().format((Date) objFieldType));
            }
        }

        // The table name is the class's simple name.
        dbHelper.insert(cm.clsName, values);
    }

    <T> void insert(DBHelper dbHelper, T[] tt) throws Exception {
        // Copies the array into a list so the list overload does the work; an empty array writes
        // nothing.
        List<T> list = new ArrayList<T>();
        for (T t : tt)
            list.add(t);

        insert(dbHelper, list);
    }


    <T> void insert(DBHelper dbHelper, List<T> listt) throws Exception {
        // An empty list touches neither the database nor the sync list.
        if (listt.isEmpty())
            return;

        // The first element's class supplies the field reflection for every row, so all elements
        // must be of that class; Field.get throws IllegalArgumentException on an unrelated object.
        Class clsType = listt.get(0).getClass();
        ClassMeta cm = getCField(clsType);

        // AI and Default columns vary per row, so such rows go in one at a time like a single insert
        for (int nIndex = 0; nIndex < cm.nField; nIndex++) {
            // A single AI or Default field anywhere sends every row through insertSync instead of
            // the batch statement.
            if (cm.fieldAI[nIndex] || cm.fieldDefault[nIndex]) {
                for (T t : listt)
                    insertSync(dbHelper, t);
                insertSync(clsType);
                return;
            }
        }

        // Builds the column list and the placeholder list in one pass. With fields a, b, c the
        // text grows to "INSERT INTO X (a, b, c) VALUES (?, ?, ?)", because the closing ") VALUES
        // (" is added once the counter reaches nField.
        int nPreparedArgument = 0;
        String sqlt = "INSERT INTO " + clsType.getSimpleName() + " (";
        String sqlv = "";
        for (int nIndex = 0; nIndex < cm.nField; nIndex++) {
            sqlv += "?" + (++nPreparedArgument == cm.nField ? ")" : ", ");
            sqlt += cm.fieldNames[nIndex] + (nPreparedArgument == cm.nField ? ") VALUES (" + sqlv : ", ");
        }

        // One bind row per object and one bind per column, in the same field order as the column
        // list above.
        SqlBind[][] binds = new SqlBind[listt.size()][cm.nField];
        for (int nRow = 0; nRow < listt.size(); nRow++) {
            T t = listt.get(nRow);
            int nIndexBind = 0;
            for (int nCol = 0; nCol < cm.nField; nCol++) {
                SqlBind sqlBind = new SqlBind();
                // Incremented before use, so the first column binds at 1, matching SQLite's
                // 1-based parameter indexes.
                nIndexBind++;

                Field fValue = cm.fields[nCol];
                String strFieldName = cm.fieldNames[nCol];
                Class fieldType = cm.fieldTypes[nCol];
                // As in insertSync, this flag is the Secure annotation.
                boolean bPK = cm.fieldSecures[nCol];
                Object objFieldType = fValue.get(t);

                // Tracking columns get the same starting values as a single insert.
                if (strFieldName.equals(KEY_FC) || strFieldName.equals(KEY_PC))
                    sqlBind.setString(nIndexBind, "[]");
                else if (strFieldName.equals(KEY_RS))
                    sqlBind.setString(nIndexBind, "C");
                else {
                    if (objFieldType == null)
                        sqlBind.setNull(nIndexBind);
                    else if (fieldType == Short.class)
                        sqlBind.setLong(nIndexBind, objFieldType);
                    else if (fieldType == Integer.class)
                        sqlBind.setLong(nIndexBind, objFieldType);
                    else if (fieldType == Long.class)
                        sqlBind.setLong(nIndexBind, objFieldType);
                    else if (fieldType == Float.class)
                        sqlBind.setDouble(nIndexBind, objFieldType);
                    else if (fieldType == Double.class)
                        sqlBind.setDouble(nIndexBind, objFieldType);
                    else if (fieldType == String.class)
                        sqlBind.setString(nIndexBind, bPK ? encrypt(objFieldType.toString()) : objFieldType);
                    else if (fieldType == Boolean.class)
                        sqlBind.setString(nIndexBind, (Boolean) objFieldType ? 1 : 0);
                    else if (fieldType == Date.class)
                        sqlBind.setString(nIndexBind, XStore.getDateFormat().format((Date) objFieldType));
                }

                binds[nRow][nCol] = sqlBind;
            }
        }

        // Hands the statement and the full bind matrix to DBHelper in one call, then marks the
        // table for sync.
        dbHelper.insert(sqlt, binds);
        insertSync(clsType);
    }

    <T> T update(DBHelper dbHelper, T t, boolean bSetDetail, String query) throws Exception {
        Class clsType = t.getClass();
        ClassMeta cm = getCField(clsType);

        // Without a query, the WHERE clause comes from t's PK values. Otherwise the query text
        // follows the table name, so "WHERE id='5'" gives "SELECT * FROM Item WHERE id='5'". Only
        // the first matching row is compared.
        T tOldData = getData(dbHelper, clsType, "SELECT * FROM " + cm.clsName + (query == null ? buildUpdateWhere(t, cm) : " " + query), 0);
        // no row to update: nothing is written, and null tells the caller so, as getData does
        if (tOldData == null) return null;
        return update(dbHelper, t, tOldData, cm, bSetDetail);
    }


    private <T> T update(DBHelper dbHelper, T t, T tOldData, ClassMeta cm, boolean bSetDetail) throws Exception {
        // Field positions whose values differ between the new object and the stored row; only
        // these go into the SET list.
        List<Integer> listFieldChangedIndex = getFieldChanged(t, tOldData, cm);
        int nField = listFieldChangedIndex.size();
        List<String> listFieldChanged = new ArrayList<String>();
        List<String> listPrimaryKeyChanged = new ArrayList<String>();

        String query = "UPDATE " + cm.clsName + " SET ";
        for (int nIndex = 0, nIndexField; nIndex < nField; nIndex++) {
            nIndexField = listFieldChangedIndex.get(nIndex);
            String strFieldName = cm.fieldNames[nIndexField];
            // Values come from the new object, encrypted when the field is Secure.
            query += buildUpdateFieldValue(t, cm.fields[nIndexField], cm.fieldTypes[nIndexField], cm.fieldSecures[nIndexField], strFieldName);

            // Changed PK fields and other changed fields are recorded in separate lists, which
            // feed PrimaryChanged and FieldChanged.
            if (cm.isPK(nIndexField)) {
                listPrimaryKeyChanged.add(strFieldName);
            } else {
                listFieldChanged.add(strFieldName);
            }

            if (nIndex + 1 != nField)
                query += ", ";
        }

        // The trailing ", " is added only when a field changed, so the tracking assignments or the
        // trim at the next step can follow.
        if (!query.equals("UPDATE " + cm.clsName + " SET "))
            query += ", ";

        Field fieldNameFieldChanged = cm.getField(KEY_FC);
        Field fieldNameFieldPrimary = cm.getField(KEY_PC);
        Field fieldNameFieldRS = cm.getField(KEY_RS);
        if (fieldNameFieldRS == null) { // an app table without the change-tracking columns: its changed fields only
            // The substring drops the trailing ", ", and the WHERE is built from the old row so a
            // changed key still finds it. For example, id changed from 5 to 6 gives "WHERE
            // id='5'".
            if (nField > 0) dbHelper.executeNonQuery(query.substring(0, query.length() - 2) + buildUpdateWhere(tOldData, cm));
            return cm.isCloneable ? cm.getCopy(t) : t;
        }

        String strFieldChanged, strPrimaryKeyChanged, strRS;

        // bSetDetail resets both lists and sets RowState to "A". Otherwise the new names merge
        // into the stored lists, and RowState becomes "U" unless it was "C": "C" stays "C", "A"
        // becomes "U".
        if (bSetDetail) {
            strFieldChanged = "[]";
            strPrimaryKeyChanged = "[]";
            strRS = "A";
        } else {
            strFieldChanged = buildList(listFieldChanged, fieldNameFieldChanged, tOldData);
            strPrimaryKeyChanged = buildList(listPrimaryKeyChanged, fieldNameFieldPrimary, tOldData);
            // The old row's RowState must be non-null here, since toString is called on it.
            strRS = fieldNameFieldRS.get(tOldData).toString();
            if (!strRS.equals("C")){
                strRS = "U";
            }
        }

        // All three tracking columns are assigned on every call, so this UPDATE runs even when no
        // data field changed.
        query += "FieldChanged='" + strFieldChanged + "', PrimaryChanged='" + strPrimaryKeyChanged + "', RowState='" + strRS + "'";

        // The caller's object is given the same tracking values that were written, so it matches
        // the row.
        fieldNameFieldChanged.set(t, strFieldChanged);
        fieldNameFieldPrimary.set(t, strPrimaryKeyChanged);
        fieldNameFieldRS.set(t, strRS);

        if (!query.equals("UPDATE " + cm.clsName + " SET "))
            dbHelper.executeNonQuery(query + buildUpdateWhere(tOldData, cm));

        // When the class declares copy(), the caller gets its result instead of the object that
        // was passed in.
        if (cm.isCloneable)
            return cm.getCopy(t);

        return t;
    }

    String buildWhere(List<Object> values) {
        // Copies the list into an array so the varargs overload can build the clause.
        Object[] args = new Object[values.size()];
        for (int idx = 0; idx < args.length; idx++) {
            args[idx] = values.get(idx);
        }
        return buildWhere(args);
    }

    /**
     * Takes name, value pairs. For example, ("id", 5, "name", null) gives " WHERE id='5' AND name
     * IS NULL". An odd count returns null, and no arguments give just " WHERE ".
     */
    String buildWhere(Object... values) {
        String ret = null;

        int totalArg = values.length;
        if (totalArg % 2 == 0) {
            ret = " WHERE ";
            boolean bField = true;

            for (int idx = 0; idx < totalArg; idx++) {
                Object val = values[idx];
                // Names are appended as they are; only values are quoted and escaped.
                if (bField)
                    ret += val.toString();
                else {
                    if (val == null)
                        ret += " IS NULL";
                    else if (val.getClass() == Date.class)
                        ret += "='" + XStore.getDateFormat().format(val) + "'";
                    else ret += "='" + sqlEscape(val.toString()) + "'";

                    if (idx + 1 != totalArg)
                        ret += " AND ";
                }
                bField = !bField;
            }
        }
        return ret;
    }

    void execute(DBHelper dbHelper, String query) {
        dbHelper.executeNonQuery(query);
    }

    String getRowState(XTypes.RowState rowState) {
        // Depends on the declaration order of RowState's constants; ordinals 0 to 3 map to C, U, D
        // and A, and any other gives "E".
        switch (rowState.ordinal()) {
            case 0:
                return "C";
            case 1:
                return "U";
            case 2:
                return "D";
            case 3:
                return "A";
        }

        return "E";
    }

    private ClassMeta getCField(Class clsType) {
        // Check-then-put on the static cache; the first call for a class pays for the reflection
        // scan.
        if (HMCField.containsKey(clsType))
            return HMCField.get(clsType);

        ClassMeta cm = new ClassMeta(clsType);
        HMCField.put(clsType, cm);

        return cm;
    }

    private Object buildObject(Class clsType, Cursor cursor, ClassMeta cm, Integer[] intFieldIndex, boolean[] bSecureFieldIndex) throws Exception {
        // The row class needs an accessible no-argument constructor.
        Object objReturn = clsType.newInstance();
        Class type;
        Object objValue;
        Integer intIndex;

        int nField = cm.nField;
        Integer[] fieldIndex = new Integer[nField];
        boolean[] fieldSecure = new boolean[nField];

        for (int nIndex = 0; nIndex < nField; nIndex++) {
            // Column indexes are looked up by name for each row; a field with no matching column
            // gets -1 and keeps its constructor value.
            fieldIndex[nIndex] = cursor.getColumnIndex(cm.fieldNames[nIndex]);
            fieldSecure[nIndex] = cm.fieldSecures[nIndex];
        }

        currentFieldIndex = fieldIndex;
        currentFieldSecure = fieldSecure;

        for (int nIndex = 0; nIndex < nField; nIndex++) {
            Field field = cm.fields[nIndex];
            type = cm.fieldTypes[nIndex];
            intIndex = fieldIndex[nIndex];

            if (intIndex < 0)
                continue;


            boolean isSecure = fieldSecure[nIndex];
            // getString serves only as the NULL test; the typed getter below reads the value
            // itself.
            String cData = cursor.getString(intIndex);

            // A primitive field, stored in ClassMeta as its wrapper type, cannot take null through
            // Field.set, which throws IllegalArgumentException. Columns that can be NULL therefore
            // need boxed fields.
            if (cData == null)
                field.set(objReturn, null);
            else {
                if (type == Short.class)
                    field.set(objReturn, cursor.getShort(intIndex));
                else if (type == Integer.class)
                    field.set(objReturn, cursor.getInt(intIndex));
                else if (type == Long.class)
                    field.set(objReturn, cursor.getLong(intIndex));
                else if (type == Float.class)
                    field.set(objReturn, cursor.getFloat(intIndex));
                else if (type == Double.class)
                    field.set(objReturn, cursor.getDouble(intIndex));
                else if (type == Boolean.class)
                    field.set(objReturn, cursor.getInt(intIndex) != 0);
                else if (type == Date.class) {
                    objValue = XStore.getDateFormat().parse(cData);
                    field.set(objReturn, objValue);
                } else if (type == String.class) {
                    objValue = cData;
                    // A Secure String is decrypted from its stored Base64 ciphertext; other types
                    // are never encrypted.
                    if (isSecure)
                        objValue = decrypt(cData);
                    field.set(objReturn, objValue);
                }
            }
        }

        return objReturn;
    }

    private void insertSync(Class clsType) {
        // Keeps each class at most once in the shared sync list.
        if (!XStore.ListTableNeedSync.contains(clsType))
            XStore.ListTableNeedSync.add(clsType);
    }

    private <T> String buildUpdateWhere(T t, ClassMeta cm) throws Exception {
        // One clause per PK field joined by AND, so keys id=5 and code=null give " WHERE id='5'
        // AND code IS NULL".
        String ret = " WHERE ";

        int nSizeKey = cm.nPK;
        for (int nIndex = 0; nIndex < nSizeKey; nIndex++) {
            Field fieldPrimary = cm.getPKField(nIndex);
            String fPName = cm.getPKFieldName(nIndex);
            Class fPClass = cm.getPKClass(nIndex);
            Object cValue = fieldPrimary.get(t);

            ret += fPName;

            if (cValue == null)
                ret += " IS NULL";
            else {
                ret += "='";
                if (fPClass == Date.class)
                    ret += XStore.getDateFormat().format((Date) cValue);
                else if (fPClass == String.class) {
                    // A Secure String key is encrypted as it was when written, so it is compared
                    // against its stored form.
                    boolean bSecure = cm.isSecureField(cm.getPKIndex(nIndex));
                    ret += sqlEscape(bSecure ? encrypt(cValue.toString()) : cValue.toString());
                } else ret += sqlEscape(cValue.toString());
                ret += "'";
            }

            if (nIndex + 1 != nSizeKey)
                ret += " AND ";
        }

        return ret;
    }

    private <T> String buildUpdateFieldValue(T t, Field field, Class fclass, boolean bSecure, String fName) throws Exception {
        String ret;

        Object cValue = field.get(t);

        // Null becomes "=NULL". Any other value is quoted, with a Boolean as '1' or '0' and a
        // String escaped, so O'Neil is written as 'O''Neil'.
        if (cValue == null)
            ret = fName + "=NULL";
        else {
            ret = fName + "='";

            if (fclass == Date.class)
                ret += XStore.getDateFormat().format((Date) cValue);
            else if (fclass == String.class)
                ret += sqlEscape(bSecure ? encrypt(cValue.toString()) : cValue.toString());
            else if (fclass == Boolean.class)
                ret += ((Boolean) cValue) ? "1" : "0";
            else ret += sqlEscape(cValue.toString());

            ret += "'";
        }

        return ret;
    }

    // doubles single quotes so the value can sit inside a quoted SQL literal
    private String sqlEscape(String value) {
        return value.replace("'", "''");
    }

    private <T> String buildList(List<String> lFieldSaved, Field fieldObject, T t) throws Exception {
        // The stored value is a JSON list of names, or "" or "[]" for none.
        Object strValue = fieldObject.get(t);
        String strListChanged = strValue.toString();
        List<String> lFieldChanged = new ArrayList<String>();

        if (!strListChanged.equals("") && !strListChanged.equals("[]")) {
            Type typeObject = new TypeToken<List<String>>() {
            }.getType();
            lFieldChanged = gson().fromJson(strListChanged, typeObject);
        }

        // Appends new names not already present and keeps the existing order, so stored ["a"] plus
        // [b, a] gives ["a","b"].
        int nItemAdded = lFieldSaved.size();
        for (int nIndex = 0; nIndex < nItemAdded; nIndex++) {
            if (!lFieldChanged.contains(lFieldSaved.get(nIndex)))
                lFieldChanged.add(lFieldSaved.get(nIndex));
        }

        return gson().toJson(lFieldChanged);
    }

    /**
     * Returns positions in field order. A null and an empty string count as equal, so old null and
     * new "" is no change. Other values are compared with equals, and the tracking fields are
     * skipped.
     */
    private <T> List<Integer> getFieldChanged(T t, T tOldData, ClassMeta cm) throws Exception {
        List<Integer> listReturn = new ArrayList<Integer>();

        for (int nIndex = 0; nIndex < cm.nField; nIndex++) {
            String strFieldName = cm.fieldNames[nIndex];
            Field field = cm.fields[nIndex];

            if (strFieldName.equals(KEY_FC) ||
                    strFieldName.equals(KEY_PC) ||
                    strFieldName.equals(KEY_RS))
                continue;

            Object cValueTo = field.get(tOldData);
            Object cValueFrom = field.get(t);

            if (cValueTo == null && cValueFrom == null)
                continue;

            if (cValueTo == null && cValueFrom != null) {
                if (!cValueFrom.equals(""))
                    listReturn.add(nIndex);
                continue;
            }

            if (cValueTo != null && cValueFrom == null) {
                if (!cValueTo.equals(""))
                    listReturn.add(nIndex);
                continue;
            }

            if (!cValueTo.equals(cValueFrom))
                listReturn.add(nIndex);

        }

        return listReturn;
    }

    private Gson gson() {
        // Built once per DBLogic with the date format and the Boolean and Class adapters that
        // buildList relies on.
        if (isGsonNull) {
            isGsonNull = false;
            _gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                    .registerTypeAdapter(Boolean.class, new BooleanSerializer())
                    .registerTypeAdapter(Class.class, new ClassSerializer())
                    .create();
        }

        return _gson;
    }

    private void CipherInitialize() throws Exception {
        // DESKeySpec takes the first 8 bytes of the package name's UTF-8 form and throws
        // InvalidKeyException if there are fewer.
        DESKeySpec dKeySpec = new DESKeySpec(XConfig.PackageName.getBytes("UTF8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        secretKey = keyFactory.generateSecret(dKeySpec);
        cipher = Cipher.getInstance("DES");
        isCipherInitialize = true;
    }

    /**
     * Null passes through as null. The cipher is re-initialised on every call because encrypt and
     * decrypt share one Cipher object.
     */
    private String encrypt(String strIn) throws Exception {
        if (strIn == null)
            return null;

        if (!isCipherInitialize)
            CipherInitialize();

        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] plainTextBytes = strIn.getBytes("UTF-8");
        byte[] encrypt = cipher.doFinal(plainTextBytes);

        // Base64.DEFAULT inserts line breaks in the output, and decrypt uses the same flag to read
        // them back.
        return Base64.encodeToString(encrypt, Base64.DEFAULT);
    }

    private String decrypt(String strIn) throws Exception {
        if (strIn == null)
            return null;

        if (!isCipherInitialize)
            CipherInitialize();

        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        // A stored value that is not valid Base64 or not ciphertext under this key makes decode or
        // doFinal throw, which fails the whole read.
        byte[] encryptedBytes = Base64.decode(strIn.getBytes(), Base64.DEFAULT);
        byte[] plainTextBytes = cipher.doFinal(encryptedBytes);

        return new String(plainTextBytes, "UTF-8");
    }

    /**
     * Holds parallel arrays for one class, all indexed by a field's position in the
     * getDeclaredFields order. Only the class's own fields are included, not inherited ones.
     */
    private class ClassMeta {
        private int nField = 0;
        private int nPK = 0;
        private boolean isCloneable = false;
        private Class cls;
        private String clsName;
        private Field[] fields;
        private String[] fieldNames;
        private Class[] fieldTypes;
        private boolean[] fieldSecures;
        private boolean[] fieldAI;
        private boolean[] fieldDefault;
        private Integer[] fieldPKs;

        private Method copy;

        private ClassMeta(Class clsName) {
            this.cls = clsName;
            this.clsName = clsName.getSimpleName();

            List<Field> listFields = new LinkedList<Field>(Arrays.asList(clsName.getDeclaredFields()));
            int nMax = listFields.size();
            for (int nIndex = 0; nIndex < nMax; nIndex++) {
                Field f = listFields.get(nIndex);
                // Static fields and fields whose names start with "$" are dropped. The index and
                // bound are stepped back so the next field is not skipped after a removal.
                if (f.getName().substring(0, 1).equals("$") ||
                        Modifier.isStatic(f.getModifiers())) {
                    listFields.remove(nIndex);
                    nIndex--;
                    nMax--;
                }
            }
            this.fields = listFields.toArray(new Field[listFields.size()]);

            List<Integer> listPKs = new ArrayList<Integer>();

            this.nField = this.fields.length;
            this.fieldNames = new String[this.nField];
            this.fieldTypes = new Class[this.nField];
            this.fieldSecures = new boolean[this.nField];
            this.fieldAI = new boolean[this.nField];
            this.fieldDefault = new boolean[this.nField];
            for (int nIndex = 0; nIndex < this.nField; nIndex++) {
                Field field = this.fields[nIndex];
                field.setAccessible(true);
                this.fieldNames[nIndex] = field.getName();

                Class clsType = field.getType();
                // Primitive types are stored as their wrappers, so the type checks elsewhere
                // compare only against wrapper classes.
                if (clsType == short.class)
                    clsType = Short.class;
                else if (clsType == int.class)
                    clsType = Integer.class;
                else if (clsType == long.class)
                    clsType = Long.class;
                else if (clsType == float.class)
                    clsType = Float.class;
                else if (clsType == double.class)
                    clsType = Double.class;
                else if (clsType == boolean.class)
                    clsType = Boolean.class;

                this.fieldTypes[nIndex] = clsType;
                this.fieldSecures[nIndex] = field.isAnnotationPresent(Secure.class);
                this.fieldAI[nIndex] = field.isAnnotationPresent(AI.class);
                this.fieldDefault[nIndex] = field.isAnnotationPresent(Default.class);

                boolean bPK = field.isAnnotationPresent(PK.class);
                if (bPK) {
                    listPKs.add(nIndex);
                    this.nPK++;
                }
            }

            // Positions of the PK fields in field order. For example, PK on fields 0 and 3 gives
            // [0, 3], and getPKField(1) returns fields[3].
            this.fieldPKs = listPKs.toArray(new Integer[this.nPK]);

            try {
                // getDeclaredMethod finds only a no-argument copy declared on the class itself,
                // not an inherited one.
                copy = clsName.getDeclaredMethod("copy");
                isCloneable = true;
            } catch (Exception e) {
                // no copy method: updated objects are returned as they are
            }
        }

        /**
         * Returns null when no field has the name; the private update uses this to tell whether a
         * class tracks RowState.
         */
        private Field getField(String strName) {
            Field field = null;

            for (int nIndex = 0; nIndex < nField; nIndex++) {
                if (strName.equals(fieldNames[nIndex])) {
                    field = fields[nIndex];
                    break;
                }
            }

            return field;
        }

        private int getPKIndex(int nIndex) {
            return fieldPKs[nIndex];
        }

        private Class getPKClass(int nIndex) {
            return fieldTypes[fieldPKs[nIndex]];
        }

        private String getPKFieldName(int nIndex) {
            return fieldNames[fieldPKs[nIndex]];
        }

        private Field getPKField(int nIndex) {
            return fields[fieldPKs[nIndex]];
        }

        private boolean isSecureField(int nFieldIndex) {
            return fieldSecures[nFieldIndex];
        }

        private boolean isPK(int nIndex) {
            // A linear scan of the PK positions; the tables hold only a few keys.
            boolean bFound = false;

            for (int nIn = 0; nIn < nPK; nIn++) {
                if (nIndex == fieldPKs[nIn]) {
                    bFound = true;
                    break;
                }
            }

            return bFound;
        }

        private <T> T getCopy(T t) throws Exception {
            // Calls the class's own copy() on t and returns its result.
            return (T) copy.invoke(t);
        }
    }

}
