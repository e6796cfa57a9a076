/*
 * Opens a SQLite database that ships in the app's assets. createDB copies "database/<name>" into
 * the app's database folder when no readable copy is there, and SQLiteOpenHelper then opens that
 * file; onCreate and onUpgrade are empty, so the tables come from the asset. The public close does
 * nothing, so the connection stays open between statements; doClose closes it for real before
 * replaceWithOriginalAsset swaps the file. Static state shared by all instances records which
 * names passed checkDB and whether the one-time folder check has run.
 */
package com.belvara.xoom.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.belvara.xoom.api.XKey;
import com.belvara.xoom.core.models.SqlBind;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"ALL", "WeakerAccess", "SpellCheckingInspection"})
public class DBHelper extends SQLiteOpenHelper {

    // Names whose file last opened read-only in checkDB; only checkDB adds or removes entries.
    private static List<String> dbConnectionExist = new ArrayList<>();
    // Stays at 1 and onUpgrade is empty, so no upgrade logic runs on a copied file.
    private static volatile int dbVersion = 1;
    private static boolean isCheckAll = false;

    public volatile SQLiteDatabase db;
    private volatile String dbName = "";
    private volatile String dbPath = "";
    private volatile String dbDir = "";
    // False only while an insert batch has its transaction open; doClose ends such a transaction
    // before closing.
    private volatile boolean isTransactionEnded = true;
    private volatile Context context;

    DBHelper(XKey xKey, Context context, String dbName, String packageName) throws Exception
    {
        // The base helper is built before the key check, but a rejected key still throws, so no
        // DBHelper is returned.
        super(context, dbName, null, dbVersion);
        if (!XKey.IsValid(xKey)) throw new Exception("");

        this.context = context;
        this.dbName = dbName;
        // The folder SQLiteOpenHelper opens the database from, so the copy is the file it opens.
        dbDir = context.getDatabasePath(dbName).getParent() + "/";
        dbPath = dbDir + dbName;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }



    //Create/Update
    synchronized void createDB(AssetManager assetManager) throws Exception
    {
        // The folder check runs first, so an incomplete set of files is cleared before deciding
        // whether to copy.
        checkAllDatabases();

        // checkDB is false when the file is missing or cannot be opened read-only, and either case
        // copies again from assets.
        if(checkDB() == false)
        {
            try { copyDB(assetManager); }
            catch (Exception e) { throw new Exception("Error copying database"); }
        }
    }

    private synchronized void copyDB(AssetManager assetManager) throws Exception
    {
        InputStream assetsDB = assetManager.open("database/" + dbName);
        OutputStream dbOut = new FileOutputStream(dbPath);

        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1 KB chunks until read returns -1 at the end of the asset.
        while ((length = assetsDB.read(buffer)) > 0){dbOut.write(buffer, 0, length);}

        dbOut.flush();
        dbOut.close();
        assetsDB.close();
        // Refreshes dbConnectionExist for the new copy; the result is not used.
        checkDB();
    }

    private void checkAllDatabases()
    {
        // The flag is static, so this runs once per process for all instances.
        if(isCheckAll) return;

        try{
            File file = new File(dbDir);
            // Creates the database folder so the later copy can write into it.
            if(!file.exists()) file.mkdirs();
        }catch(Exception e){}

        boolean sapiFiles = false;
        String[] saFiles = new String[]{
          "xoom.db"
        };

        // sapiFiles ends true only if every name in saFiles exists; the list holds just "xoom.db".
        for(String sFile : saFiles)
        {
            File dbFile = new File(dbDir + sFile);
            if(!dbFile.exists()) {
                sapiFiles = false;
                break;
            }
            else sapiFiles = true;
        }


        // If any listed file is missing, each listed file and its -shm, -wal and -journal
        // companions are deleted, so a fresh copy is not paired with leftover SQLite side files.
        if(!sapiFiles)
        {
            //region Clear Exists Files Database
            for(String sFile : saFiles)
            {
                File dbFile = new File(dbDir + sFile);
                if (dbFile.exists()) { dbFile.delete(); }

                File dbFileShm = new File(dbDir + sFile + "-shm");
                if (dbFileShm.exists()) { dbFileShm.delete(); }

                File dbFileWal = new File(dbDir + sFile + "-wal");
                if (dbFileWal.exists()) { dbFileWal.delete(); }

                File dbFileJournal = new File(dbDir + sFile + "-journal");
                if (dbFileJournal.exists()) { dbFileJournal.delete(); }
            }
            //endregion
        }

        isCheckAll = true;
    }

    synchronized void replace(String newDBPath) throws Exception
    {
        // The target takes the source file's name, not dbName, and lands in dbDir; the source is
        // deleted after copying.
        File newDBFile = new File(newDBPath);
        File oldDBFile = new File(dbDir + newDBFile.getName());


        InputStream is = new FileInputStream(newDBFile);
        OutputStream os = new FileOutputStream(oldDBFile);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) > 0){os.write(buffer, 0, length);}

        is.close();
        os.close();

        newDBFile.delete();

        checkDB();
    }

    synchronized void replaceWithOriginalAsset() throws Exception
    {
        // Closes the connection first, ending any open transaction, before its file is deleted.
        doClose();
        File dbFile = new File(dbPath);
        // The side files are deleted only when the main file exists.
        if(dbFile.exists()) {
            dbFile.delete();

            File dbFileShm = new File(dbDir + dbName + "-shm");
            if (dbFileShm.exists()) { dbFileShm.delete(); }

            File dbFileWal = new File(dbDir + dbName + "-wal");
            if (dbFileWal.exists()) { dbFileWal.delete(); }

            File dbFileJournal = new File(dbDir + dbName + "-journal");
            if (dbFileJournal.exists()) { dbFileJournal.delete(); }
        }

        copyDB(context.getAssets());
    }

    // Success means the file exists and opens read-only; that test connection is closed at once.
    private synchronized boolean checkDB()
    {
        boolean result = true;

        try {
            File file = new File(dbPath);
            if (file.exists())
            {
                SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
                db.close();
            }
            else result = false;
        }
        catch (Exception e){result = false;}

        try
        {
            if(result)
            {
                if(!dbConnectionExist.contains(dbName))
                    dbConnectionExist.add(dbName);
            }
            else
            {
                if(dbConnectionExist.contains(dbName))
                    dbConnectionExist.remove(dbName);
            }
        }
        catch (Exception e)
        {
            if(dbConnectionExist.contains(dbName))
                dbConnectionExist.remove(dbName);
        }

        return result;
    }

    //Sql Execution
    private synchronized SQLiteDatabase read() { return db = this.getReadableDatabase(); }
    // Each call reassigns db to the helper's cached connection, which close() leaves open.
    private synchronized SQLiteDatabase write() { return db = this.getWritableDatabase(); }

    private synchronized void doClose()
    {
        try
        {
            if(db != null) {
                if (!isTransactionEnded) {
                    try {
                        db.endTransaction();
                        isTransactionEnded = true;
                    } catch (Exception e) {
                    }
                }

                db.close();
            }

            super.close();
        }
        catch (Exception e) {}
    }

    // the connection is kept open; close() does nothing
    @Override public void close() { }

    // Returns a live cursor over the open connection; the caller closes it.
    synchronized Cursor executeQuery(String sql) { return read().rawQuery(sql, null); }

    synchronized void executeNonQuery(String sql) {
        write().execSQL(sql);
        // close() is the no-op override, so the connection stays open for the next call.
        close();
    }

    synchronized void insert(String tableName ,ContentValues value) {
        write().insert(tableName, null, value);
        close();
    }

    synchronized void insert(String sql, SqlBind[][] binds)
    {
        // The flag is set before the transaction begins, so the transaction is ended even if the
        // batch throws.
        isTransactionEnded = false;

        write().beginTransaction();

        SQLiteStatement statement = null;
        try {
        statement = db.compileStatement(sql);
        // The column count comes from the first row, so an empty binds array throws and each row
        // needs at least that many entries. For example, 3 rows of 2 binds run the statement 3
        // times.
        int col = binds[0].length;

        for (int inc = 0; inc < binds.length; inc++) {
            for (int inc2 = 0; inc2 < col; inc2++) {
                SqlBind bindValue = binds[inc][inc2];
                // SqlBind.index gives the parameter position, not the loop counter. A type outside
                // these four cases binds nothing, which SQLite treats as NULL.
                switch (binds[inc][inc2].type) {
                    case String:
                        statement.bindString(bindValue.index, bindValue.valueString);
                        break;
                    case Null:
                        statement.bindNull(bindValue.index);
                        break;
                    case Long:
                        statement.bindLong(bindValue.index, bindValue.valueLong);
                        break;
                    case Double:
                        statement.bindDouble(bindValue.index, bindValue.valueDouble);
                        break;
                }
            }

            statement.execute();
            // clearBindings resets every parameter to NULL, so values from one row cannot carry
            // into the next.
            statement.clearBindings();
        }

        // Reached only if every row ran; otherwise endTransaction in finally rolls the batch back.
        db.setTransactionSuccessful();
        } finally {
            if (statement != null) statement.close();
            if (!isTransactionEnded) {
                db.endTransaction();
                isTransactionEnded = true;
            }
        }

        close();
    }



}
