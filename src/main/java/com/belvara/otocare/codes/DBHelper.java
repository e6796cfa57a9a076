/*
 * Opens an existing SQLite file read-write by path and turns raw query rows into objects by
 * reflection. Public fields are matched to cursor columns of the same name, and each value is read
 * as text and converted to the field's type. Fields marked @Secure are Base64-decoded and
 * DES-decrypted before conversion. The field-to-column map is cached per class and column list.
 * There are also schema helpers to add or check a column, clear a table and delete database files.
 * If opening fails, isOpen stays false, so read gives null, readList gives an empty list and
 * readQuery gives null.
 */
package com.belvara.otocare.codes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvara.xoom.annotations.Secure;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DBHelper {
    private static final String TAG = "OtocareDBHelper";
    private static final String cryptoPass = "";
    public static final String oldDbName = "OTOCARE";

    private SQLiteDatabase db;
    private String dbPath;
    private boolean isOpen;
    /**
     * Maps a [class, column-name list] key to field → column index, so repeated reads of the same
     * query shape skip the reflection scan.
     */
    private HashMap<List<Object>, HashMap<Field, Integer>> mappedClass;
    /**
     * Date fields are parsed with the full date-time pattern first and this day-only pattern
     * second.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);

    public static boolean isOldDbExist(Context context) {
        return context.getDatabasePath(oldDbName).exists();
    }

    public static boolean isOldDbExist(Context context, String dbName) {
        return context.getDatabasePath(dbName).exists();
    }

    /**
     * The path comes from the app's standard database directory. The file must already exist,
     * because the constructor opens it without a create flag.
     */
    public static DBHelper open(Context context, String dbName) {
        // by default sqlite database
        String dbPath = context.getDatabasePath(dbName).getAbsolutePath();

        return new DBHelper(dbPath);
    }

    private DBHelper(String dbPath) {
        try {
            this.dbPath = dbPath;
            // OPEN_READWRITE without CREATE_IF_NECESSARY makes a missing file throw, which is
            // logged below and leaves isOpen false.
            this.db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            isOpen = true;

            mappedClass = new HashMap<>();

        } catch (SQLiteException e) {
            Log.e(TAG, "Failed to open database => " + dbPath);
        }
    }

    public void close() {
        db.close();
        isOpen = false;
    }

    /**
     * Only the first row is mapped. No rows or a failed query gives null.
     */
    public <T> T read(Class<T> clazz, String query) {
        T result = null;

        if (isOpen) {
            try {
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    result = construct(clazz, cursor);
                }
                cursor.close();
            } catch (Exception e) {
                Log.e(TAG, "Error occurred while executing sql. Message: " + e.getMessage());
            }
        }

        return result;
    }

    @NonNull
    public <T> List<T> readList(Class<T> clazz, String query) {

        List<T> list = new ArrayList<>();

        if (isOpen) {
            try {
                // Each row becomes a new instance. On a query error the rows mapped so far are
                // returned, and the call does not throw.
                Cursor cursor = db.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    do {
                        T temp = construct(clazz, cursor);
                        list.add(temp);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                Log.e(TAG, "Error occurred while executing sql. Message: " + e.getMessage());
            }
        }

        return list;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor readQuery(@NonNull String query) {
        return isOpen ? db.rawQuery(query, null) : null;
    }

    public boolean deleteOldDB() {
        // Deletes the file at this helper's path, along with the side files SQLite keeps next to
        // it. It returns false if nothing was deleted.
        return  SQLiteDatabase.deleteDatabase(new File(dbPath));
    }

    public boolean deleteDB(Context context, String dbName) {
        return  SQLiteDatabase.deleteDatabase(new File(context.getDatabasePath(dbName).getAbsolutePath()));
    }


    /**
     * The statement is built by plain concatenation. Errors, such as the column already existing,
     * are printed and swallowed, so check first with isFieldExist.
     */
    public void addColTable(String table, String newField, String type){
        try {
            String query = "ALTER TABLE " + table +" ADD COLUMN " + newField +" "+ type;
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFieldExist(String table, String field) {
        Cursor columns = db.rawQuery("pragma table_info(" + table + ")", null);
        int nameColumnIndex = columns.getColumnIndexOrThrow("name");
        boolean isExist = false;
        while(columns.moveToNext()) {
            String columnName = columns.getString(nameColumnIndex);
            // The comparison ignores case, so "Email" matches a column called email.
            if(field.equalsIgnoreCase(columnName)) {
                isExist = true;
            }
        }
        return isExist;
    }
    public void deleteAllData(String table){
        // A null where-clause deletes every row but keeps the table and its schema.
        db.delete(table, null, null);
    }

    /*
     * Private Methods
     */

    @Nullable
    private <T> T construct(Class<T> clazz, Cursor cursor) {

        // getFields returns only public fields, including inherited ones, so private fields are
        // never filled.
        Field[] fields = clazz.getFields();
        T instance = null;

        try {
            // This needs an accessible no-argument constructor. If creating the instance fails,
            // the method returns null.
            instance = clazz.newInstance();
            HashMap<Field, Integer> fieldsByCols = mapFieldsWithColumn(clazz, fields, cursor);
            for (Field field : fieldsByCols.keySet()) {
                int colIdx = fieldsByCols.get(field);
                // Always read database as 'String' from cursor, then cast it to
                // respective data type.
                String strData = cursor.getString(colIdx);

                // Check if field is secure, then decrypt the value first
                if (field.isAnnotationPresent(Secure.class)) {
                    // Decryption happens before type conversion, so a secure numeric field is
                    // decrypted to text first and then parsed.
                    strData = decryptIt(strData);
                }

                Class<?> dataType = field.getType();

                if (strData == null) {
                    field.set(instance, null);
                }
                else if(dataType == Short.class || dataType == short.class) {
                    field.set(instance, Short.parseShort(strData));
                } else if(dataType == Integer.class || dataType == int.class) {
                    field.set(instance, Integer.parseInt(strData));
                } else if (dataType == Long.class || dataType == long.class) {
                    field.set(instance, Long.parseLong(strData));
                } else if (dataType == Float.class || dataType == float.class) {
                    field.set(instance, Float.parseFloat(strData));
                } else if (dataType == Double.class || dataType == double.class) {
                    field.set(instance, Double.parseDouble(strData));
                } else if (dataType == Boolean.class || dataType == boolean.class) {
                    // Booleans are read straight from the column as an int rather than from
                    // strData, so any nonzero value is true, for example 1 gives true and 0 gives
                    // false.
                    field.set(instance, (cursor.getInt(colIdx) != 0) ? true : false);
                } else if (dataType == Date.class) {
                    // A blank date string becomes null rather than a parse error.
                    if(strData.trim().equals("")){
                        field.set(instance, null);
                    } else {
                        try {
                            Date dtw = dateTimeFormat.parse(strData);
                            field.set(instance, dtw);
                        } catch (ParseException e) {
                            // A value with only day, month and year fails the date-time pattern
                            // and is parsed here.
                            Date d = dateFormat.parse(strData);
                            field.set(instance, d);
                        }
                    }
                } else if (dataType == String.class) {
                    field.set(instance, strData);
                }
            }
        } catch (Exception e) {
            // A conversion error stops filling at that field. The instance is still returned, with
            // the fields already set and defaults for the rest. Field types not listed above are
            // left at their default.
            Log.e(TAG, "Failed to construct object from cursor. Message: " + e.getMessage());
        }

        return instance;
    }

    @NonNull
    private <T> HashMap<Field, Integer> mapFieldsWithColumn(Class<T> clazz, Field[] fields, Cursor cursor) {

        // Keyed by the class and the cursor's columns: another query of the class may select others.
        List<Object> key = Arrays.asList(clazz, Arrays.asList(cursor.getColumnNames()));
        // Lists compare element by element, so the same class with the same columns in the same
        // order hits the cache.
        HashMap<Field, Integer> result = mappedClass.get(key);
        if (result == null) {
            result = new HashMap<>();
            for (Field field : fields) {
                // Static, final and transient fields are never mapped.
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL | Modifier.TRANSIENT)) == 0) {
                    int col = cursor.getColumnIndex(field.getName());
                    // getColumnIndex returns -1 when no column has the field's name, so such
                    // fields are skipped and keep their default.
                    if(col >= 0) {
                        result.put(field, col);
                    }
                }
            }
            mappedClass.put(key, result);
        }

        return result;
    }

    private String decryptIt(String value) {

        String result = value;

        // Null or empty values are returned unchanged.
        if (value != null && value.length() > 0) {
            try {
                byte[] b = cryptoPass.getBytes(StandardCharsets.UTF_8);
                DESKeySpec desKeySpec = new DESKeySpec(b);
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

                // The stored value is Base64 text, which is decoded to the cipher bytes before
                // decryption.
                byte[] encrypedPwdBytes = Base64.decode(value, Base64.DEFAULT);

                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, secretKey);

                byte[] decrypedValueBytes = (cipher.doFinal(encrypedPwdBytes));

                // The bytes become a String in the platform default charset.
                String decrypedValue = new String(decrypedValueBytes);
                return decrypedValue;
            } catch (Exception e) {
                // On any failure the original Base64 text is returned, so the field gets the
                // encrypted string instead of an error.
                e.printStackTrace();
            }
        }

        return result;
    }
}
