/*
 * Stores log strings as encrypted blobs in one SQLite table, each row tagged with a priority and
 * an insert time, and reads, trims and deletes those rows. The add methods encrypt before
 * inserting and fetch decrypts after reading, so the table only ever holds encrypted data. Reads
 * go through getStatInfoList, and trimming picks the lowest _id values through collectIds before
 * handing them to remove(Collection). Public methods other than the constructors and the two
 * crypto helpers are synchronized on the instance, so one DAO serialises its calls on the shared
 * mDatabase. Database errors are caught and logged, and the insert, delete and read paths also
 * pass a code to stat.
 */
package com.fenvevio.aclog.aclog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.dallevan.aclog.aclog.IAcLogPersist;
import cn.dallevan.aclog.aclog.StatInfo;
import cn.dallevan.aclog.aclog.StatPriority;
import cn.dallevan.aclog.log.NGLog;
import cn.dallevan.aclog.security.AES;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultAcLogDao implements IAcLogPersist {

    protected static final NGLog Logger = NGLog.createNGLog(DefaultAcLogDao.class.getName());

    /**
     * Codes handed to stat: READ_FAILED, INSERT_FAILED and DELETE_FAILED come from caught
     * exceptions, while SIZE_LIMITED and REMOVE_EXPIRED are sent only after limitSize or
     * remove(long) deleted at least one row.
     */
    public static final int READ_FAILED = 1;
    public static final int INSERT_FAILED = 2;
    public static final int SIZE_LIMITED = 3;
    public static final int DELETE_FAILED = 4;
    public static final int REMOVE_EXPIRED = 5;

    protected static final String DATABASE_NAME = "aclog_stat_default.db";
    protected static final int DATABASE_VERSION = 1;
    protected static final String TABLE_NAME = "stat";

    /**
     * getStatInfoList reads columns by position, so the order in CREATE_TABLE_SQL (_id, data,
     * priority, insert_time, extend1, extend2) must not change.
     */
    protected static final String COLUMN_NAME_DATA = "data";
    protected static final String COLUMN_NAME_PRIORITY = "priority";
    protected static final String COLUMN_NAME_INSERT_TIME = "insert_time";
    protected static final String COLUMN_NAME_EXTEND1 = "extend1";
    protected static final String COLUMN_NAME_EXTEND2 = "extend2";
    protected static final String COLUMN_NAME_KEY_ID = "_id";

    /**
     * %s is filled with mTableName in onCreate. AUTOINCREMENT makes _id grow with every insert,
     * which is why ascending _id order yields the oldest rows when trimming.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s (" +
            COLUMN_NAME_KEY_ID + " integer primary key AUTOINCREMENT," +
            COLUMN_NAME_DATA + " blob," + COLUMN_NAME_PRIORITY + " int," +
            COLUMN_NAME_INSERT_TIME + " long," + COLUMN_NAME_EXTEND1 + " int," +
            COLUMN_NAME_EXTEND2 + " text)";
    private static final String TAG = "DefaultAcLogDao";
    protected SQLiteDatabase mDatabase;
    protected String mTableName = TABLE_NAME;

    public DefaultAcLogDao(Context context) {
        initDB(context, DATABASE_NAME, "");
    }

    /**
     * A null or empty tableName keeps the default stat table; a null context or empty dbName
     * throws IllegalArgumentException.
     */
    public DefaultAcLogDao(Context context, String dbName, String tableName) {
        initDB(context, dbName, tableName);
    }

    public DefaultAcLogDao(SQLiteDatabase db) {
        this(db, "");
    }

    /**
     * Uses a database the caller already opened; no table is created on this path, so mTableName
     * must already exist in it.
     */
    public DefaultAcLogDao(SQLiteDatabase db, String tableName) {
        mDatabase = db;

        if (null != tableName && !tableName.isEmpty()) {
            mTableName = tableName;
        }
    }

    /**
     * Encrypts the platform-default bytes of log and inserts one row. Returns the new row id, or
     * -1 after a caught exception that is also reported as INSERT_FAILED.
     */
    private long addImpl(long time, int priority, String log) {
        StatInfo stat = new StatInfo(0, encrypt(log.getBytes()), priority, time);

        long result = -1;

        try {
            ContentValues value = new ContentValues();
            value.put(DefaultAcLogDao.COLUMN_NAME_DATA, stat.data);
            value.put(DefaultAcLogDao.COLUMN_NAME_PRIORITY, stat.priority);
            value.put(DefaultAcLogDao.COLUMN_NAME_INSERT_TIME, stat.insertTime);
            value.put(DefaultAcLogDao.COLUMN_NAME_EXTEND1, stat.extend1);
            value.put(DefaultAcLogDao.COLUMN_NAME_EXTEND2, stat.extend2);

            result = mDatabase.insert(mTableName, null, value);
            Logger.d("Stat# result: " + result);
        } catch (Exception exception) {
            Logger.e(exception);
            stat(INSERT_FAILED);
        }

        return result;
    }

    /**
     * All rows go in one transaction: if anything throws, endTransaction in finally rolls every
     * insert back, and the method returns -1 and reports INSERT_FAILED. A null collection fails at
     * iterator() the same way. On success it returns logs.size().
     */
    private long addImpl(long time, int priority, Collection<String> logs) {
        long count = -1;

        try {
            mDatabase.beginTransaction();

            Iterator<String> iterator = logs.iterator();
            String s;
            while (iterator.hasNext()) {
                s = iterator.next();

                ContentValues contentValues = new ContentValues();
                contentValues.put(DefaultAcLogDao.COLUMN_NAME_DATA, encrypt(s.getBytes()));
                contentValues.put(DefaultAcLogDao.COLUMN_NAME_PRIORITY, priority);
                contentValues.put(DefaultAcLogDao.COLUMN_NAME_INSERT_TIME, time);
                contentValues.put(DefaultAcLogDao.COLUMN_NAME_EXTEND1, "");
                contentValues.put(DefaultAcLogDao.COLUMN_NAME_EXTEND2, "");

                mDatabase.insert(mTableName, null, contentValues);
            }

            // Must follow the loop; without it endTransaction discards the inserts.
            mDatabase.setTransactionSuccessful();

            Logger.d("Stat# result: " + logs.size());

            count = logs.size();
        } catch (Exception e) {
            Logger.e(e);
            stat(INSERT_FAILED);
        } finally {
            mDatabase.endTransaction();
        }

        return count;
    }

    /**
     * Returns up to count _id values in ascending order, so the oldest rows come first; a negative
     * priority matches any priority. Returns null rather than an empty list when nothing matches
     * or the query throws. Example: priority 1 and count 5 select the five lowest ids whose
     * priority is 1.
     */
    private List<Integer> collectIds(int priority, int count) {
        List<Integer> ids = null;

        Cursor cursor = null;
        try {
            String statement = null;

            if (priority >= 0) {
                statement = String.format("select %s from %s where %s = %d order by %s asc limit %d",
                        COLUMN_NAME_KEY_ID, mTableName, COLUMN_NAME_PRIORITY, priority, COLUMN_NAME_KEY_ID, count);
            } else {
                statement = String.format("select %s from %s order by %s asc limit %d",
                        COLUMN_NAME_KEY_ID, mTableName, COLUMN_NAME_KEY_ID, count);
            }

            if (Logger.isDebug()) {
                Logger.d("Collect sql : " + statement);
            }

            cursor = mDatabase.rawQuery(statement, null);
            if (cursor != null && cursor.moveToFirst()) {
                ids = new ArrayList<Integer>();
                while (!cursor.isAfterLast()) {
                    ids.add(cursor.getInt(0));
                    cursor.moveToNext();
                }
            }
        } catch(Exception e) {
            Logger.e(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return ids;
    }

    private List<StatInfo> getStatInfoListByInsertTime(long time) {
        return getStatInfoList(DefaultAcLogDao.COLUMN_NAME_INSERT_TIME + "<?",
                new String[]{String.valueOf(time)},
                null,
                null,
                DefaultAcLogDao.COLUMN_NAME_KEY_ID + " DESC", null);
    }

    private List<StatInfo> getStatInfoListByPriority(int priority) {
        return getStatInfoList(DefaultAcLogDao.COLUMN_NAME_PRIORITY + "=?",
                new String[]{String.valueOf(priority)},
                null, null,
                DefaultAcLogDao.COLUMN_NAME_KEY_ID + " DESC", null);
    }

    /**
     * mTableName is set before the helper is built because onCreate formats CREATE_TABLE_SQL with
     * it.
     */
    private void initDB(Context context, String dbName, String tableName) {
        if (null == context || TextUtils.isEmpty(dbName)) {
            throw new IllegalArgumentException("parameter error.");
        }

        if (null != tableName && !tableName.isEmpty()) {
            mTableName = tableName;
        }

        // SQLiteOpenHelper calls onCreate only when the database file is first created, so that is
        // the one moment the table is made here. At version 1 with an empty onUpgrade, no
        // migration runs.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, DATABASE_VERSION) {
            public void onCreate(SQLiteDatabase db) {
                String sql = String.format(DefaultAcLogDao.CREATE_TABLE_SQL, mTableName);
                db.execSQL(sql);
            }

            public void onUpgrade(SQLiteDatabase oldDb, int oldVersion, int newVersion) {
            }
        };

        mDatabase = helper.getWritableDatabase();
    }

    /**
     * Deletes every row whose insert_time is below expired. Example: expired 1000 deletes a row
     * stamped 999 but keeps one stamped 1000. Returns the number of rows deleted, or -1 after a
     * caught exception reported as DELETE_FAILED.
     */
    private int removeExpiredData(long expired) {
        int result = -1;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(DefaultAcLogDao.COLUMN_NAME_INSERT_TIME).append('<').append(expired);
            String whereClause = builder.toString();

            result = mDatabase.delete(mTableName, whereClause, null);
            Logger.d("Stat# result:%d, expired:%d ", result, expired);
        } catch (Exception exception) {
            Logger.e(exception);
            stat(DELETE_FAILED);
        }

        return result;
    }

    /**
     * equalVal must be a parenthesised list such as (3,7,9), as remove(Collection) builds it.
     * Returns the number of rows deleted, or -1.
     */
    private int removeIds(String equalVal) {
        int result = -1;

        try {
            final String whereClause = COLUMN_NAME_KEY_ID + " in " + equalVal;
            result = mDatabase.delete(mTableName, whereClause, null);
            Logger.d("Stat# result:%d, ids:%s ", result, equalVal);
        } catch (Exception exception) {
            Logger.e(exception);
            stat(DELETE_FAILED);
        }

        return result;
    }

    public synchronized void add(long time, int priority, String log) {
        addImpl(time, priority, log);
    }

    public synchronized void add(long time, int priority, Collection<String> logs) {
        addImpl(time, priority, logs);
    }

    /**
     * After this, mDatabase is null; getCount checks for that and returns 0.
     */
    public synchronized void close() {
        try {
            mDatabase.close();
            mDatabase = null;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Null or empty input returns an empty array without calling AES, so a zero-length blob reads
     * back as an empty string.
     */
    public byte[] decrypt(byte[] src) {
        if (null == src || src.length == 0) {
            return new byte[0];
        } else {
            return AES.decrypt(src, "YOUR_AES_KEY_HERE");
        }
    }

    public byte[] encrypt(byte[] src) {
        if (null == src || src.length == 0) {
            return new byte[0];
        } else {
            return AES.encrypt(src, "YOUR_AES_KEY_HERE");
        }
    }

    /**
     * count is passed on as the priority value to match, alongside insert_time below deadline.
     * Example: fetch(500, 2, 10) returns up to 10 rows with priority 2 stamped before 500. Rows
     * come newest _id first and are capped at limit both in SQL and in the loop; a negative limit
     * means no cap. An empty map means no rows or a read failure.
     */
    public synchronized Map<Integer, String> fetch(long deadline, int count, int limit) {
        if (limit < 0)
            limit = Integer.MAX_VALUE;
        List<StatInfo> stats = getStatInfoList(deadline, count, limit);
        Map<Integer, String> logs = new HashMap<Integer, String>();
        if (null != stats && !stats.isEmpty()) {
            logs = new HashMap<Integer, String>(stats.size());

            for (int i = 0; i < stats.size() && i < limit; ++i) {
                // Keys are _id values, the form remove(Collection) takes. The HashMap does not
                // keep the row order. The text is rebuilt with the platform default charset,
                // matching getBytes in add.
                logs.put(stats.get(i)._id, new String(decrypt(stats.get(i).data)));
            }
        }

        return logs;
    }

    public synchronized Map<Integer, String> fetch(long time, int count) {
        return fetch(time, count, Integer.MAX_VALUE);
    }

    /**
     * Returns 0 both when the DAO is closed and when the query throws, as well as for an empty
     * table.
     */
    public synchronized int getCount() {
        int result = 0;

        if (null != mDatabase) {
            Cursor c = null;
            try {
                c = mDatabase.rawQuery("select count(*) from " + mTableName, null);
                c.moveToFirst();

                result = c.getInt(0);
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (null != c) {
                    c.close();
                }
            }
        }

        return result;
    }

    protected List<StatInfo> getStatInfoList(long deadline, int priority, int limit) {
        return getStatInfoList(
                COLUMN_NAME_INSERT_TIME + "<? AND " + COLUMN_NAME_PRIORITY + "=?",
                new String[]{String.valueOf(deadline), String.valueOf(priority)},
                null,
                null,
                COLUMN_NAME_KEY_ID + " DESC",
                String.valueOf(limit));
    }

    /**
     * Columns are read by index 0 to 5, relying on the table's creation order. Always returns a
     * list: it is empty when nothing matches or after a caught error reported as READ_FAILED. The
     * data field stays encrypted.
     */
    protected List<StatInfo> getStatInfoList(String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<StatInfo> statList = new ArrayList<StatInfo>();

        Cursor cursor = null;
        try {
            cursor = mDatabase.query(mTableName, null,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    orderBy,
                    limit);

            if (null != cursor && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    byte[] data = cursor.getBlob(1);
                    int priority = cursor.getInt(2);
                    long insertTime = cursor.getLong(3);
                    int extend1 = cursor.getInt(4);
                    String extend2 = cursor.getString(5);

                    statList.add(new StatInfo(id, data, priority, insertTime, extend1, extend2));

                    cursor.moveToNext();
                }
            }

            // Closing and nulling here means finally closes the cursor only when an exception
            // skipped this step.
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception exception) {
            Logger.e(exception);
            stat(READ_FAILED);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return statList;
    }

    /**
     * Trims the table to max rows by dropping the oldest _id values and returns how many were
     * deleted.
     */
    public synchronized int limitSize(int max) {
        int i = limitSizeByTime(max);
        if( i > 0 )
            stat(SIZE_LIMITED);
        return i;
    }

    /**
     * Takes excess ids from the lowest priority value upward, oldest first within each priority.
     * Example: 130 rows, max 100 and priorities {1,2} give excess 30. If priority 1 yields 12 ids,
     * excess drops to 18 and priority 2 supplies up to 18 more.
     */
    protected int limitSizeByPriorityAndThenTime(int max) {
        int excess = getCount() - max;
        if (excess > 0) {
            int[] priorities = StatPriority.getPriorities();
            Arrays.sort(priorities);
            List<Integer> ids = new ArrayList<Integer>();
            for (int i : priorities) {
                List<Integer> collected = collectIds(i, excess);
                if (null != collected && !collected.isEmpty()) {
                    excess -= collected.size();
                    ids.addAll(collected);
                }

                if (excess <= 0) {
                    break;
                }
            }

            return remove(ids);
        }

        return 0;
    }

    /**
     * Example: 120 rows and max 100 give excess 20, so the 20 lowest _id values are deleted. With
     * 100 rows or fewer it returns 0. A null result from collectIds makes remove return 0.
     */
    protected int limitSizeByTime(int max) {
        int excess = getCount() - max;
        if (excess > 0) {
            List<Integer> ids = collectIds(-1, excess);
            return remove(ids);
        }

        return 0;
    }

    public synchronized int remove(long time) {
        int i = removeExpiredData(time);
        if( i > 0 )
            stat(REMOVE_EXPIRED);
        return i;
    }

    /**
     * Joins the non-null ids into an IN list such as (3,7,9). A null or empty collection returns 0
     * without touching the database.
     */
    public synchronized int remove(Collection<Integer> ids) {
        if (null != ids && !ids.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append('(');

            Iterator<Integer> iterator = ids.iterator();
            Integer value = null;
            while (iterator.hasNext()) {
                value = iterator.next();

                if (null != value) {
                    builder.append(value);
                    builder.append(',');
                }
            }

            // Only null ids leave nothing to delete.
            if (builder.length() > 1) {
                builder.deleteCharAt(builder.length() - 1).append(')');

                return removeIds(builder.toString());
            }
        }

        return 0;
    }

    /**
     * Empty here; the codes above arrive through it, and a subclass can override it to act on
     * them.
     */
    protected void stat(int failureCode) {

    }
}
