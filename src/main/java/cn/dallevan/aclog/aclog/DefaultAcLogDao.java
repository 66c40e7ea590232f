/*
 * Stores log strings in an SQLite table, AES-encrypting each payload into the data blob alongside
 * its priority and insert time, and reads, counts and prunes those rows. The database either comes
 * from initDB, which opens or creates the file and table through SQLiteOpenHelper, or is an
 * already opened SQLiteDatabase passed in. The public add, fetch, count, limit and remove methods
 * are synchronized on the instance and delegate to private helpers that catch exceptions, log them
 * and report a code through stat. Row age is judged by the autoincrement _id when trimming, and by
 * insert_time for expiry and fetch.
 */
package cn.dallevan.aclog.aclog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.dallevan.aclog.log.NGLog;
import cn.dallevan.aclog.security.AES;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultAcLogDao implements IAcLogPersist {

    private final static String TAG = "DefaultAcLogDao";
    /**
     * 读取数据库失败
     */
    public static final int READ_FAILED = 1;
    /**
     * 插入数据库失败
     */
    public static final int INSERT_FAILED = 2;
    /**
     * 超过数据库上限淘汰
     */
    public static final int SIZE_LIMITED = 3;
    /**
     * 删除数据失败
     */
    public static final int DELETE_FAILED = 4;
    /**
     * 删除过期日志
     */
    public static final int REMOVE_EXPIRED = 5;
    protected static final int DATABASE_VERSION = 1;
    protected static final String TABLE_NAME = "stat";
    protected static final String DATABASE_NAME = "aclog_stat_default.db";
    protected static final String COLUMN_NAME_KEY_ID = "_id";
    protected static final String COLUMN_NAME_DATA = "data";
    protected static final String COLUMN_NAME_PRIORITY = "priority";
    protected static final String COLUMN_NAME_INSERT_TIME = "insert_time";
    protected static final String COLUMN_NAME_EXTEND1 = "extend1";
    protected static final String COLUMN_NAME_EXTEND2 = "extend2";
    /**
     * The %s is filled with the table name. getStatInfoList reads columns by position, so it
     * relies on this column order.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s ("
            + COLUMN_NAME_KEY_ID + " integer primary key AUTOINCREMENT,"
            + COLUMN_NAME_DATA + " blob,"
            + COLUMN_NAME_PRIORITY + " int,"
            + COLUMN_NAME_INSERT_TIME + " long,"
            + COLUMN_NAME_EXTEND1 + " int,"
            + COLUMN_NAME_EXTEND2 + " text)";
    protected final static NGLog Logger = NGLog.createNGLog(DefaultAcLogDao.class.getName());
    /**
     * Replaced only by a non-empty table name given to a constructor.
     */
    protected String mTableName = TABLE_NAME;
    protected SQLiteDatabase mDatabase;
    // 默认密钥
    private String key = "AES_KEY_REPLACE_";

    /**
     * Rejects a null context or an empty database name; a null or empty table name keeps "stat".
     * The table is created in onCreate, which SQLiteOpenHelper calls only when the database file
     * is first created.
     */
    private void initDB(Context context, String dbName, String tableName) {
        if (null == context || TextUtils.isEmpty((dbName))) {
            throw new IllegalArgumentException("parameter error.");
        }

        if (tableName != null && !tableName.isEmpty()) {
            mTableName = tableName;
        }
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                String createStatement = String.format(CREATE_TABLE_SQL, mTableName);
                db.execSQL(createStatement);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // empty implements # we have already set database version 1
            }
        };
        // Opens the database immediately, so construction does disk I/O and can throw if the
        // database cannot be opened.
        mDatabase = helper.getWritableDatabase();
    }

    /**
     * 构造函数
     *
     * @param ctx 上下文
     */
    public DefaultAcLogDao(Context ctx) {
        initDB(ctx, DATABASE_NAME, "");
    }

    /**
     * 构造函数
     *
     * @param ctx       上下文
     * @param dbName    数据库名称
     * @param tableName 表名
     */
    public DefaultAcLogDao(Context ctx, String dbName, String tableName) {
        initDB(ctx, dbName, tableName);
    }

    /**
     * 构造函数
     *
     * @param db 已确定的数据库
     */
    public DefaultAcLogDao(SQLiteDatabase db) {
        this(db, "");
    }

    /**
     * 构造函数
     *
     * @param db        已确定的数据库
     * @param tableName 表名
     */
    public DefaultAcLogDao(SQLiteDatabase db, String tableName) {
        // The caller's database is used as is, and no table is created for it.
        mDatabase = db;
        if (tableName != null && !tableName.isEmpty()) {
            mTableName = tableName;
        }
    }

    /**
     * Converts the string with the platform default charset, encrypts it and inserts one row.
     * Returns the new row id, or -1 when an exception is caught.
     */
    private long addImpl(long insertTime, int priority, String data) {
        StatInfo statInfo = new StatInfo(0, encrypt(data.getBytes()), priority, insertTime);
        long result = -1L;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_DATA, statInfo.data);
            values.put(COLUMN_NAME_PRIORITY, statInfo.priority);
            values.put(COLUMN_NAME_INSERT_TIME, statInfo.insertTime);
            values.put(COLUMN_NAME_EXTEND1, statInfo.extend1);
            values.put(COLUMN_NAME_EXTEND2, statInfo.extend2);
            result = mDatabase.insert(mTableName, null, values);
            Logger.d("Stat# result: " + result);
        } catch (Exception ex) {
            Logger.e(ex);
            stat(INSERT_FAILED);
        }
        return result;
    }

    /**
     * Inserts all strings in one transaction, sharing one priority and one time. Returns the
     * collection size rather than a count of inserted rows, and -1 when an exception is caught.
     */
    private long addImpl(long insertTime, int priority, Collection<String> data) {
        try {
            mDatabase.beginTransaction();
            for (String dataTmp : data) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_DATA, encrypt(dataTmp.getBytes()));
                values.put(COLUMN_NAME_PRIORITY, priority);
                values.put(COLUMN_NAME_INSERT_TIME, insertTime);
                values.put(COLUMN_NAME_EXTEND1, "");
                values.put(COLUMN_NAME_EXTEND2, "");
                mDatabase.insert(mTableName, null, values);
            }
            mDatabase.setTransactionSuccessful();
            Logger.d("Stat# result: " + data.size());
            return data.size();
        } catch (Exception ex) {
            Logger.e(ex);
            stat(INSERT_FAILED);
            return -1L;
        } finally {
            // If the loop throws, setTransactionSuccessful is skipped, and endTransaction then
            // rolls back every insert from this call.
            mDatabase.endTransaction();
        }
    }

    /**
     * 获取最老的N条数据的id
     */
    private List<Integer> collectIds(int priority, int count) {
        Cursor cursor = null;
        List<Integer> idArray = null;
        try {
            String selection = "";
            // A negative priority drops the filter, so the oldest ids across all priorities are
            // chosen. Ascending _id order puts the oldest rows first.
            if (priority >= 0) {
                selection = String.format("select %s from %s where %s = %d order by %s asc limit %d", COLUMN_NAME_KEY_ID, mTableName, COLUMN_NAME_PRIORITY, priority, COLUMN_NAME_KEY_ID, count);
            } else {
                selection = String.format("select %s from %s order by %s asc limit %d", COLUMN_NAME_KEY_ID, mTableName, COLUMN_NAME_KEY_ID, count);
            }

            if (Logger.isDebug()) {
                Logger.d("Collect sql : " + selection);
            }

            cursor = mDatabase.rawQuery(selection, null);
            // Returns null, not an empty list, when nothing matches or the query fails before any
            // row is read.
            if (cursor != null && cursor.moveToFirst()) {
                idArray = new ArrayList<Integer>();
                while (!cursor.isAfterLast()) {
                    idArray.add(cursor.getInt(0));
                    cursor.moveToNext();
                }
            }
            return idArray;
        } catch (Exception exc) {
            Logger.e(exc);
            return idArray;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Rows inserted before insertTime, newest _id first, with no limit.
     */
    private List<StatInfo> getStatInfoListByInsertTime(long insertTime) {
        String selection = COLUMN_NAME_INSERT_TIME + "<?";
        String[] selectionArgs = new String[]{String.valueOf(insertTime)};
        return getStatInfoList(selection, selectionArgs, null, null, COLUMN_NAME_KEY_ID + " DESC", null);
    }

    /**
     * All rows of one priority, newest _id first, with no limit.
     */
    private List<StatInfo> getStatInfoListByPriority(int priority) {
        String selection = COLUMN_NAME_PRIORITY + "=?";
        String[] selectionArgs = new String[]{String.valueOf(priority)};
        return getStatInfoList(selection, selectionArgs, null, null, COLUMN_NAME_KEY_ID + " DESC", null);
    }


    /**
     * Deletes rows whose insert_time is strictly less than insertTime. Returns the deleted count,
     * or -1 after a failure.
     */
    private int removeExpiredData(long insertTime) {
        int nCount = -1;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(COLUMN_NAME_INSERT_TIME).append('<').append(insertTime);
            nCount = mDatabase.delete(mTableName, builder.toString(), null);
            Logger.d("Stat# result:%d, expired:%d ", nCount, insertTime);
        } catch (Exception ex) {
            Logger.e(ex);
            stat(DELETE_FAILED);
        }
        return nCount;
    }

    /**
     * strIds must already be a parenthesised list such as "(3,9)", as built by remove(Collection).
     */
    private int removeIds(String strIds) {
        int nCount = -1;
        try {
            nCount = mDatabase.delete(mTableName, COLUMN_NAME_KEY_ID + " in " + strIds, null);
            Logger.d("Stat# result:%d, ids:%s ", nCount, strIds);
        } catch (Exception ex) {
            Logger.e(ex);
            stat(DELETE_FAILED);
        }
        return nCount;
    }

    @Override
    public synchronized void add(long insertTime, int priority, String data) {
        addImpl(insertTime, priority, data);
    }

    @Override
    public synchronized void add(long insertTime, int priority, Collection<String> data) {
        addImpl(insertTime, priority, data);
    }

    @Override
    public synchronized void close() {
        // Clears mDatabase after closing; getCount then returns 0 because of its null check.
        try {
            mDatabase.close();
            mDatabase = null;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public byte[] decrypt(byte[] data) {
        // Null or empty input yields an empty array without calling AES. encrypt does the same, so
        // an empty payload is stored as an empty blob and fetched back as an empty string.
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        return AES.decrypt(data, key);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        return AES.encrypt(data, key);
    }

    @Override
    public synchronized Map<Integer, String> fetch(long insertTime, int priority) {
        // No limit: delegates with Integer.MAX_VALUE.
        return fetch(insertTime, priority, Integer.MAX_VALUE);
    }

    @Override
    public synchronized Map<Integer, String> fetch(long insertTime, int priority, int count) {
        // A negative count means unlimited; for example, -5 becomes Integer.MAX_VALUE. Zero is
        // kept and becomes LIMIT 0, which returns no rows.
        count = count < 0 ? Integer.MAX_VALUE : count;
        List<StatInfo> infoList = getStatInfoList(insertTime, priority, count);
        // The result maps _id to decrypted text. Rows arrive newest first, but the HashMap keeps
        // no order. An empty map is returned when nothing matches.
        Map<Integer, String> mapData = new HashMap<Integer, String>();
        if (infoList != null && !infoList.isEmpty()) {
            mapData = new HashMap<Integer, String>(infoList.size());
            for (int i = 0; i < infoList.size() && i < count; i++) {
                StatInfo info = infoList.get(i);
                mapData.put(info._id, new String(decrypt(info.data)));
            }
        }
        return mapData;
    }

    @Override
    public synchronized int getCount() {
        int count = 0;
        if (mDatabase != null) {
            Cursor cursor = null;
            try {
                // Any failure leaves the count at 0.
                cursor = mDatabase.rawQuery("select count(*) from " + mTableName, null);
                cursor.moveToFirst();
                count = cursor.getInt(0);
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return count;
    }

    /**
     * Selects rows with insert_time below insertTime and exactly this priority, newest _id first,
     * at most count rows.
     */
    protected List<StatInfo> getStatInfoList(long insertTime, int priority, int count) {
        String selection = COLUMN_NAME_INSERT_TIME + "<?" + " AND " + COLUMN_NAME_PRIORITY + "=?";
        String[] selectionArgs = new String[]{String.valueOf(insertTime),
                String.valueOf(priority)};
        return getStatInfoList(selection, selectionArgs, null, null, COLUMN_NAME_KEY_ID + " DESC", String.valueOf(count));
    }

    /**
     * 根据条件获取log list
     *
     * @param selection     where子句
     * @param selectionArgs where格式化参数
     * @param groupBy       group by 语句
     * @param having        having 语句
     * @param orderBy       orderBy语句
     * @param limit         结果返回最大条数
     * @return StatInfo List
     */
    protected List<StatInfo> getStatInfoList(String selection, String[] selectionArgs, String groupBy,
                                             String having, String orderBy, String limit) {
        Cursor cursor = null;
        List<StatInfo> rows = new ArrayList<StatInfo>();
        try {
            // A null projection returns every column in table order, which the getInt and getBlob
            // indices below follow.
            cursor =
                    mDatabase.query(mTableName, null, selection, selectionArgs, groupBy, having,
                            orderBy, limit);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int keyId = cursor.getInt(0);
                    byte[] data = cursor.getBlob(1);
                    int iPriority = cursor.getInt(2);
                    long ullinsertTime = cursor.getLong(3);
                    int extend1 = cursor.getInt(4);
                    String extend2 = cursor.getString(5);
                    rows.add(new StatInfo(keyId, data, iPriority, ullinsertTime, extend1, extend2));
                    cursor.moveToNext();
                }
            }

            return rows;
        } catch (Exception exc) {
            // On failure the rows read so far are returned and READ_FAILED is reported.
            Logger.e(exc);
            stat(READ_FAILED);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rows;
    }

    /**
     * 限制最大存储的条数
     *
     * @param maxCount 限制上限
     * @return 实际删除的条数
     */
    @Override
    public synchronized int limitSize(int maxCount) {
        // Trimming uses limitSizeByTime, which ignores priority. SIZE_LIMITED is reported only
        // when rows were actually removed.
        int removes = limitSizeByTime(maxCount);
        if (removes > 0) {
            stat(SIZE_LIMITED);
        }
        return removes;
    }

    /**
     * 通过优先级和时间进行淘汰
     *
     * @param maxCount 限制上限
     * @return 实际删除的条数
     */
    protected int limitSizeByPriorityAndThenTime(int maxCount) {
        int removes = 0;
        // Example: 130 rows with maxCount 100 give nCount 30 rows to evict.
        int nCount = getCount() - maxCount;
        if (nCount > 0) {
            int[] priorities = StatPriority.getPriorities();
            // Sorting ascending makes the lowest priority value go first.
            Arrays.sort(priorities);
            List<Integer> list = new ArrayList<Integer>();
            for (int priority : priorities) {
                // Each call asks only for the still-missing count: if the first priority yields 12
                // of 30, the next priority is asked for 18.
                List<Integer> tmp = collectIds(priority, nCount);
                if (tmp != null && !tmp.isEmpty()) {
                    nCount -= tmp.size();
                    list.addAll(tmp);
                }
                if (nCount <= 0) {
                    break;
                }
            }
            // All collected ids are deleted in a single statement.
            removes = remove(list);
        }
        return removes;
    }

    /**
     * 通过时间进行淘汰
     *
     * @param maxCount 限制上限
     * @return 实际删除的条数
     */
    protected int limitSizeByTime(int maxCount) {
        int removes = 0;
        // Example: 120 rows with maxCount 100 remove the 20 rows with the smallest _id. When
        // collectIds returns null, remove returns 0.
        int nCount = getCount() - maxCount;
        if (nCount > 0) {
            removes = remove(collectIds(-1, nCount));
        }
        return removes;
    }

    @Override
    public synchronized int remove(long insertTime) {
        // A failed delete returns -1, so only a positive count reports REMOVE_EXPIRED.
        int removes = removeExpiredData(insertTime);
        if (removes > 0) {
            stat(REMOVE_EXPIRED);
        }
        return removes;
    }

    @Override
    public synchronized int remove(Collection<Integer> ids) {
        int removes = 0;
        if (ids != null && !ids.isEmpty()) {
            // Example: ids [3, null, 9] build "(3,9,", and the trailing comma is replaced by ")"
            // to give "(3,9)".
            StringBuilder builder = new StringBuilder();
            builder.append('(');
            for (Integer i : ids) {
                if (i != null) {
                    builder.append(i.intValue()).append(',');
                }
            }
            // Only null ids leave nothing to delete.
            if (builder.length() > 1) {
                builder.deleteCharAt(builder.length() - 1).append(')');
                removes = removeIds(builder.toString());
            }
        }
        return removes;
    }

    /**
     * Receives the error and eviction codes declared above. It does nothing here, and subclasses
     * can override it to record them.
     */
    protected void stat(int errCode) {
    }

}
