/*
 * Keeps one database helper and one logic object per database name in static maps, and gives each
 * DBInterface a handle bound to one name. Opening through create registers the name the first time
 * it is seen; later opens with the same name reuse the objects already stored. Every UserInterface
 * operation goes through helper(), which takes this instance's monitor and then the static lock,
 * hands the shared DBHelper to a DBLogic call, and closes the helper in a finally block.
 * Exceptions thrown inside the callback are kept in an AtomicReference and rethrown once the locks
 * have been released.
 */
package com.belvara.xoom.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XKey;
import com.belvara.xoom.models.db.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

public class DBInterface {
    /**
     * Static registries keyed by database name and shared by every instance; createHelper fills
     * them and helper() reads them, both while holding _lock.
     */
    private volatile static HashMap<String, DBLogic> DBLogics= new HashMap<>();
    private volatile static HashMap<String, DBHelper> DBHelps= new HashMap<>();
    /**
     * Holds the number given to each name when it is first registered, taken from
     * IndexAutoIncrement. For example, opening "a" stores 1, then "b" stores 2, and opening "a"
     * again returns 1 without advancing the counter.
     */
    private volatile static HashMap<String, Integer> DBHelpIndex= new HashMap<>();
    private volatile static int IndexAutoIncrement= 0;

    /**
     * Static, so it serializes registration and helper use across all instances and all database
     * names, not just within one name.
     */
    private static final ReentrantLock _lock = new ReentrantLock();
    /**
     * Set from createHelper's return value, which is the registration number for dbName.
     */
    private volatile int dbIndex = 0;
    private volatile String dbName = "";

    public volatile UserInterface user;

    private DBInterface(XKey key, Context context, String name, String assetFileName) throws Exception {
        // Validation comes before any registration, so an invalid key leaves the static maps
        // unchanged and create returns null.
        if(!XKey.IsValid(key)) throw new Exception("");

        synchronized (this)
        {
            // Must be assigned before any call to helper() or logic(), because both look up the
            // shared objects by this name.
            this.dbName = name;
            // Inner-class instance bound to this DBInterface, so its operations resolve against
            // this instance's dbName and monitor.
            this.user = new UserInterface();

            dbIndex = createHelper(key, context, name, assetFileName);
        }
    }

    /**
     * Any exception from the constructor, whether an invalid key or a failure building DBHelper or
     * DBLogic, is swallowed and reported as null, so callers must check the result before using
     * it.
     */
    public static DBInterface create(XKey key, Context context, String name, String assetFileName)
    {
        try {
            return new DBInterface(key, context, name, assetFileName);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * The helper and logic objects are built only the first time a name is seen; for a name
     * already present, key, context and assetFileName are ignored and the existing number is
     * returned.
     */
    private static int createHelper(XKey key, Context context, String name, String assetFileName) throws Exception
    {
        _lock.lock();
        try {
        if (!DBHelps.containsKey(name))
        {
            // The counter and DBHelpIndex are updated before DBHelper is constructed. If that
            // constructor throws, the name has a number but no helper, and a later call with the
            // same name takes this branch again and receives the next number.
            IndexAutoIncrement++;

            DBHelpIndex.put(name,IndexAutoIncrement);
            DBHelps.put(name,new DBHelper(key, context,name,assetFileName));
            DBLogics.put(name,new DBLogic(key));
        }

        // Returns the stored Integer, which is unboxed to int for the caller.
        return DBHelpIndex.get(name);
        } finally {
            _lock.unlock();
        }
    }

    /**
     * Calls the helper's createDB under both locks. Unlike the UserInterface operations, it does
     * not close the helper afterwards.
     */
    public synchronized void createDB(AssetManager assetManager) throws Exception {
        AtomicReference<Exception> ex = new AtomicReference<>();

        helper(helper -> {
            try {
                ((DBHelper) helper).createDB(assetManager);
            } catch (Exception e) {
                ex.set(e);
            }
        });

        // Rethrown only after helper() has returned, so the monitor and the static lock are
        // already released when the caller sees the exception.
        if (ex.get()!= null) throw ex.get();
    }

    /**
     * Runs the callback while holding this instance's monitor, so operations through the same
     * DBInterface on the shared helper are serialized. Instances opened separately with the same
     * name hold different monitors but share the static lock.
     */
    private void helper(Interfaces.VoidIObject callback)
    {
        synchronized (this)
        {
            // The order is always this instance's monitor first and then the static lock, the same
            // order every operation uses.
            _lock.lock();
            try {
                callback.run(DBHelps.get(dbName));
            } finally {
                _lock.unlock();
            }
        }
    }

    /**
     * Reads the shared DBLogic for this name directly from the map, without taking _lock.
     */
    private DBLogic logic()
    {
        return DBLogics.get(dbName);
    }

    private void LOG(Exception ex)
    {
        // An exception whose message is null produces no log line.
        if (ex != null && ex.getMessage() != null)  LOG(ex.getMessage());
    }

    private void LOG(Throwable ex)
    {
        if (ex != null && ex.getMessage() != null)  LOG(ex.getMessage());
    }

    private void LOG(String message)
    {
        // Log.wtf logs the message under the fixed tag at Android's highest severity level.
        Log.wtf("XOOM-DB", message);
    }

    /**
     * Each method is synchronized on this inner object before helper() also synchronizes on the
     * outer DBInterface and the static lock. Every operation follows the same pattern: capture any
     * exception, close the helper in finally, and rethrow after the locks are released.
     */
    public class UserInterface {
        public synchronized void replace(String newDBPath) throws Exception {

            AtomicReference<Exception> ex = new AtomicReference<>();

            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    o.replace(newDBPath);
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    // The close runs whether replace succeeds or fails, so the next operation
                    // starts with the helper closed.
                    o.close();
                }

            });

            // The exception is rethrown outside the lambda because the callback itself never
            // throws it.
            if (ex.get()!= null) throw ex.get();

        }

        public synchronized void replaceWithOriginalAsset() throws Exception {

            AtomicReference<Exception> ex = new AtomicReference<>();

            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    o.replaceWithOriginalAsset();
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();
        }

        /**
         * Forwards raw SQL to DBLogic.execute and returns nothing; any failure reaches the caller
         * as the captured exception.
         */
        public synchronized void execute(String sql) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    logic().execute(o,sql);
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();
        }

        public synchronized Integer count(String sql) throws Exception {
            AtomicReference<Exception> exception = new AtomicReference<>();

            // The lambda can only write into an effectively final holder, so an AtomicInteger
            // carries the value out. The value is returned only when no exception was captured.
            AtomicInteger result = new AtomicInteger();

            result.set(0);

            helper(helper -> {
                DBHelper o = (DBHelper) helper;

                try {
                    result.set(logic().count(o,sql));
                }
                catch (Exception e) {
                    exception.set(e);
                } finally {
                    o.close();
                }
            });

            if (exception.get()!=null) throw exception.get();

            return result.get();
        }

        public synchronized Integer sum(String sql) throws Exception {

            AtomicReference<Exception> ex = new AtomicReference<>();

            AtomicInteger result = new AtomicInteger();
            result.set(0);

            helper(helper -> {
                DBHelper o = (DBHelper) helper;
                try {
                    result.set(logic().sum(o,sql));
                } catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }
            });

            if (ex.get()!= null) throw ex.get();

            return result.get();
        }

        /** The first column of the first row, or the default value when there is none. */
        public synchronized <T> T getOneValue(String sql, Class<T> valueType, T defaultValue) throws Exception {
            // The literal 0 is an int, so Java's first, no-boxing resolution step picks the
            // columnIndex overload instead of calling this method again. The nested synchronized
            // call re-enters the same monitor, which Java allows.
            T value = getOneValue(sql, valueType, 0);
            // A null from the lookup becomes defaultValue. For example, getOneValue(sql,
            // Integer.class, -1) returns -1 when the lookup yields null.
            return value == null ? defaultValue : value;
        }

        public synchronized <T> T getOneValue(String sql, Class<T> valueType, int columnIndex) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            AtomicReference<T> result = new AtomicReference<>();


            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    result.set(logic().getOneValue(o, sql, valueType,columnIndex));
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();

            return result.get();
        }

        /**
         * Same as the rowIndex overload with rowIndex fixed at 0.
         */
        public synchronized <T> T getData(Class<T> type, String tableNameOrSQL) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            AtomicReference<T> result = new AtomicReference<>();


            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    result.set(logic().getData(o,type,tableNameOrSQL, 0));
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();

            return result.get();
        }

        public synchronized <T> T getData(Class<T> type, String tableNameOrSQL, int rowIndex) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            AtomicReference<T> result = new AtomicReference<>();


            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    result.set(logic().getData(o,type,tableNameOrSQL, rowIndex));
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();

            return result.get();
        }

        public synchronized <T> List<T> getDataList(Class<T> type, String tableNameOrSQL) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            AtomicReference<List<T>> result = new AtomicReference<>();

            result.set(new ArrayList<>());

            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    // Replaces the preset empty list with whatever DBLogic returns; a failure is
                    // thrown rather than returning the empty list.
                    result.set(logic().getDataList(o,type,tableNameOrSQL));
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();

            return result.get();
        }

        public synchronized <T> T[] getDataArr(Class<T> type, String tableNameOrSQL) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            // Starts as null; the array comes entirely from DBLogic.getDataArr.
            AtomicReference<T[]> result = new AtomicReference<>();


            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    result.set(logic().getDataArr(o,type,tableNameOrSQL));
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();

            return result.get();
        }

        /**
         * When the argument is an array, Java picks the T[] overload because it is more specific,
         * and a List argument goes to the List overload. An array reaches this method only when
         * its static type is not an array type.
         */
        public synchronized <T> void insert(T o_) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    // The cast to Object fixes which DBLogic.insert overload is selected at
                    // compile time, so it is the single-object overload whatever T turns out to
                    // be.
                    logic().insert(o,(Object) o_);
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();
        }

        public synchronized <T> void insertSync(T o_) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    // Passes o_ without the Object cast used in insert, so overload selection in
                    // DBLogic follows o_'s generic type.
                    logic().insertSync(o,o_);
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();
        }

        public synchronized <T> void insert(T[] o_) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    logic().insert(o,o_);
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();
        }

        public synchronized <T> void insert(List<T> list) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    logic().insert(o,list);
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();
        }



        public synchronized <T> T update(T o_) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            AtomicReference<T> result = new AtomicReference<>();


            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    // Passes false for the optimistic-lock flag and null for the where clause. The
                    // object returned is whatever DBLogic.update produces.
                    result.set(logic().update(o,o_, false,null));
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();

            return result.get();
        }

        public synchronized <T> T update(T o_, boolean useOptimisticLock) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            AtomicReference<T> result = new AtomicReference<>();


            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    // The same update with the caller's optimistic-lock choice and no where
                    // clause.
                    result.set(logic().update(o,o_, useOptimisticLock,null));
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();

            return result.get();
        }

        public synchronized <T> T update(T o_,String where) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            AtomicReference<T> result = new AtomicReference<>();


            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    // The same update with the caller's where clause and no optimistic lock.
                    result.set(logic().update(o,o_, false,where));
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();

            return result.get();
        }

        public synchronized <T> T update(T o_, boolean useOptimisticLock, String where) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            AtomicReference<T> result = new AtomicReference<>();


            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    result.set(logic().update(o,o_, useOptimisticLock,where));
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();

            return result.get();
        }

        /**
         * Not synchronized and does not go through helper(), because it only consults the shared
         * DBLogic and never touches the DBHelper.
         */
        public String getRowState(XTypes.RowState rowID)
        {
            return logic().getRowState(rowID);
        }

        public synchronized List<TableInfo> getTableInfo(String tableName) throws Exception {
            AtomicReference<Exception> ex = new AtomicReference<>();

            AtomicReference<List<TableInfo>> result = new AtomicReference<>();

            helper(helper -> {

                DBHelper o = (DBHelper) helper;

                try {
                    result.set(logic().getTableInfo(o,tableName));
                }
                catch (Exception e) {
                    ex.set(e);
                } finally {
                    // Closed in finally as in every other operation, even when the table lookup
                    // throws.
                    o.close();
                }

            });

            if (ex.get()!= null) throw ex.get();

            return result.get();
        }

        /**
         * A List argument selects this overload; separate values, or an Object[], go to the
         * varargs form below.
         */
        public String buildWhere(List<Object> o_)
        {
            return logic().buildWhere(o_);
        }

        public String buildWhere(Object... o_)
        {
            // Forwards the varargs array unchanged to DBLogic.buildWhere, again without taking any
            // lock.
            return logic().buildWhere(o_);
        }
    }
}
