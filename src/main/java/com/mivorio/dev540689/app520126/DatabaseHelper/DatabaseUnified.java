/*
 * Keeps audio list entries in one SQLite table, with the database file picked by the OFFLINE or
 * ONLINE type given at construction. Rows are unique by path and list type, so addFavourite
 * replaces an existing row instead of adding a second one. removeFavorite and isFavorite match on
 * name, path and list type, and getAllFavorites returns rows newest first, for one list type or
 * for all. Each public method opens the database and closes it before it returns. onUpgrade runs
 * numbered steps that bring an older schema up to version 7, and it rebuilds the table if any step
 * fails.
 */
package com.mivorio.dev540689.app520126.DatabaseHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.mivorio.dev540689.app520126.Models.AudioModel;

import java.util.ArrayList;
import java.util.List;

/**
 * كلاس موحد لقاعدة البيانات - ملف حسب النوع (AudioFavourite أو AudioFavourite1)
 */
public class DatabaseUnified extends SQLiteOpenHelper {
    
    // الثوابت العامة
    private static final String TAG = "DatabaseUnified";
    /**
     * Raising this number makes the platform call onUpgrade on existing files, while onCreate
     * builds the version 7 schema directly, so both paths must produce the same table and index.
     */
    private static final int DB_VERSION = 7;
    
    // أسماء الجداول والأعمدة (موحدة للكل)
    private static final String TABLE_NAME = "AudioTable";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_AUDIO_NAME = "AudioName";
    private static final String COLUMN_AUDIO_NAME1 = "AudioName1";
    private static final String COLUMN_AUDIO_NAME2 = "AudioName2";
    private static final String COLUMN_AUDIO_NAME3 = "AudioName3";
    private static final String COLUMN_AUDIO_NAME4 = "AudioName4";
    private static final String COLUMN_AUDIO_NAME6 = "AudioName6";
    private static final String COLUMN_AUDIO_PATH = "AudioPath";
    private static final String COLUMN_LIST_TYPE = "ListType";
    private static final String COLUMN_DATE_ADDED = "DateAdded";
    
    // تحديد نوع قاعدة البيانات
    private final DatabaseType databaseType;
    /**
     * Always equal to what getDatabaseName returns for databaseType, which is also the name handed
     * to the superclass.
     */
    private final String databaseName;
    
    /**
     * أنواع قواعد البيانات المدعومة
     */
    public enum DatabaseType {
        /**
         * OFFLINE selects AudioFavourite.sqlite and ONLINE selects AudioFavourite1.sqlite, so the
         * two types never share rows.
         */
        OFFLINE,
        ONLINE
    }
    
    /**
     * Constructor موحد
     */
    public DatabaseUnified(Context context, DatabaseType type) {
        // The name is computed by a static method because the superclass constructor runs before
        // any instance field can be set.
        super(context, getDatabaseName(type), null, DB_VERSION);
        this.databaseType = type;
        this.databaseName = getDatabaseName(type);
    }
    
    /**
     * الحصول على اسم قاعدة البيانات حسب النوع
     */
    private static String getDatabaseName(DatabaseType type) {
        // Any type other than OFFLINE, including ONLINE, falls to the second file name.
        return type == DatabaseType.OFFLINE ? "AudioFavourite.sqlite" : "AudioFavourite1.sqlite";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // إنشاء الجدول الموحد
        String createTable = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_AUDIO_NAME + " TEXT," +
                COLUMN_AUDIO_NAME1 + " TEXT," +
                COLUMN_AUDIO_NAME2 + " TEXT," +
                COLUMN_AUDIO_NAME3 + " TEXT," +
                COLUMN_AUDIO_NAME4 + " TEXT," +
                COLUMN_AUDIO_NAME6 + " TEXT," +
                COLUMN_AUDIO_PATH + " TEXT," +
                COLUMN_LIST_TYPE + " INTEGER DEFAULT 0," +
                COLUMN_DATE_ADDED + " INTEGER DEFAULT (strftime('%s','now'))" +
                ")";

        // The DateAdded default uses strftime('%s','now'), which gives seconds since the epoch,
        // the same unit that addFavourite writes.
        db.execSQL(createTable);
        
        // فهرس فريد على المسار ونوع القائمة
        db.execSQL("CREATE UNIQUE INDEX idx_audio_unique ON " + TABLE_NAME + " (" + COLUMN_AUDIO_PATH + ", " + COLUMN_LIST_TYPE + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps add up: a version 4 file runs all three blocks in order. One catch covers
        // every step, so a failure at any point drops the table and builds it again, and the
        // stored rows are lost.
        try {
            // إضافة عمود ListType إذا لم يكن موجود (نسخة قديمة)
            if (oldVersion < 5) {
                // The column must exist before upgradeOldData runs, because that method writes
                // ListType on each row.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_LIST_TYPE + " INTEGER DEFAULT 0");
                upgradeOldData(db);
            }
            
            // تحديث إضافي للتواريخ
            if (oldVersion < 6) {
                // SQLite adds a column only with a constant default, so the rows already stored get
                // the upgrade time in a second step.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_DATE_ADDED + " INTEGER DEFAULT 0");
                // Every old row gets the same time, so the DESC sort in getAllFavorites does not
                // fix their order relative to one another.
                db.execSQL("UPDATE " + TABLE_NAME + " SET " + COLUMN_DATE_ADDED + " = strftime('%s','now')");
            }
            
            // إضافة الفهرس الفريد
            if (oldVersion < 7) {
                // Older rows may share a path and list type, which the index refuses, so only the
                // newest of each is kept, as addFavourite's replace keeps it.
                db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_ID + " NOT IN (SELECT MAX(" + COLUMN_ID + ") FROM "
                        + TABLE_NAME + " GROUP BY " + COLUMN_AUDIO_PATH + ", " + COLUMN_LIST_TYPE + ")");
                // IF NOT EXISTS keeps this step from failing when the index is already there.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_audio_unique ON " + TABLE_NAME + " (" + COLUMN_AUDIO_PATH + ", " + COLUMN_LIST_TYPE + ")");
            }
            
        } catch (SQLException e) {
            // في حالة فشل التحديث، أعد إنشاء الجدول
            recreateTable(db);
        }
    }
    
    /**
     * إعادة إنشاء الجدول في حالة فشل التحديث
     */
    private void recreateTable(SQLiteDatabase db) {
        try {
            // Dropping the table also removes its unique index, and onCreate then builds both
            // again.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        } catch (SQLException e) {
            // A failure here is only logged, so onUpgrade still returns normally.
            Log.e(TAG, "خطأ في إعادة إنشاء الجدول", e);
        }
    }
    
    /**
     * ترقية البيانات القديمة
     */
    private void upgradeOldData(SQLiteDatabase db) {
        // تحديث ListType بناءً على المسار
        Cursor cursor = null;
        try {
            // Reads every row with all columns, so the pass covers the whole table.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    String audioPath = cursor.getString(cursor.getColumnIndex(COLUMN_AUDIO_PATH));
                    
                    int listType = determineListTypeFromPath(audioPath);
                    
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_LIST_TYPE, listType);
                    // Writes one update per row, keyed by id, so rows that share a path are still
                    // handled separately.
                    db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
                    
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            Log.e(TAG, "خطأ في ترقية البيانات القديمة", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * تحديد ListType من مسار الملف
     */
    private int determineListTypeFromPath(String audioPath) {
        if (audioPath == null) {
            // A row with no path falls back on the helper's own type: 1 for OFFLINE and 0 for
            // ONLINE.
            return databaseType == DatabaseType.OFFLINE ? 1 : 0;
        }
        
        // "https" also starts with "http", and any path that contains "online" anywhere counts as
        // list type 0.
        if (audioPath.startsWith("http") || audioPath.contains("online")) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * إضافة عنصر إلى القائمة
     */
    public boolean addFavourite(String audioName, String audioName1, String audioName2,
                               String audioName3, String audioName4, String audioName6,
                               String audioPath, int listType) {
        
        // Checked before the database is opened, so a null or empty name or path returns false
        // without any I/O.
        if (TextUtils.isEmpty(audioName) || TextUtils.isEmpty(audioPath)) {
            return false;
        }
        
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_AUDIO_NAME, audioName);
            // Null optional names are stored as empty strings, so reads get "" for these columns.
            values.put(COLUMN_AUDIO_NAME1, audioName1 != null ? audioName1 : "");
            values.put(COLUMN_AUDIO_NAME2, audioName2 != null ? audioName2 : "");
            values.put(COLUMN_AUDIO_NAME3, audioName3 != null ? audioName3 : "");
            values.put(COLUMN_AUDIO_NAME4, audioName4 != null ? audioName4 : "");
            values.put(COLUMN_AUDIO_NAME6, audioName6 != null ? audioName6 : "");
            values.put(COLUMN_AUDIO_PATH, audioPath);
            values.put(COLUMN_LIST_TYPE, listType);
            // Divided to seconds so it matches the column default and the strftime values written
            // during upgrade.
            values.put(COLUMN_DATE_ADDED, System.currentTimeMillis() / 1000); // Unix timestamp
            
            // استخدام INSERT OR REPLACE لمنع التكرار
            long result = db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // insertWithOnConflict returns -1 on failure. With CONFLICT_REPLACE, an existing row
            // with the same path and list type is deleted and a new row with a new id and a new
            // time is inserted, which moves it to the top of getAllFavorites.
            return result != -1;
            
        } catch (SQLException e) {
            Log.e(TAG, "خطأ في إضافة المفضلة", e);
            return false;
        } finally {
            // Runs on success, on a false return and on an exception alike, so each call leaves
            // the database closed.
            db.close();
        }
    }

    /**
     * إزالة عنصر من القائمة
     */
    public boolean removeFavorite(String audioName, String audioName1, String audioName2,
                                 String audioName3, String audioName4, String audioName6,
                                 String audioPath, int listType) {
        
        if (TextUtils.isEmpty(audioName) || TextUtils.isEmpty(audioPath)) {
            return false;
        }
        
        SQLiteDatabase db = getWritableDatabase();
        int result = 0;
        try {
            // endTransaction in the finally block commits only when setTransactionSuccessful was
            // reached, and otherwise rolls back.
            db.beginTransaction();
            
            // The name is matched as well as the path and list type, so a stored row with the same
            // path but a different name is not removed. The other name arguments are not used.
            result = db.delete(TABLE_NAME,
                    COLUMN_AUDIO_NAME + " = ? AND " + COLUMN_AUDIO_PATH + " = ? AND " + COLUMN_LIST_TYPE + " = ?",
                    new String[]{audioName, audioPath, String.valueOf(listType)});
            
            db.setTransactionSuccessful();
            
        } catch (SQLException e) {
            Log.e(TAG, "خطأ في إزالة المفضلة", e);
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        
        // True only when at least one row was deleted, so removing an entry that is absent returns
        // false.
        return result > 0;
    }

    /**
     * فحص ما إذا كان العنصر موجود في القائمة
     */
    public boolean isFavorite(String audioName, String audioPath, int listType) {
        if (TextUtils.isEmpty(audioName) || TextUtils.isEmpty(audioPath)) {
            return false;
        }
        
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT " + COLUMN_ID + " FROM " + TABLE_NAME + 
                    " WHERE " + COLUMN_AUDIO_NAME + " = ? AND " + COLUMN_AUDIO_PATH + " = ? AND " + COLUMN_LIST_TYPE + " = ?",
                    new String[]{audioName, audioPath, String.valueOf(listType)});
            
            // Any matching row makes this true, and only the id column is selected because only
            // the count matters.
            return cursor.getCount() > 0;
            
        } catch (SQLException e) {
            Log.e(TAG, "خطأ في التحقق من المفضلة", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /**
     * جلب جميع العناصر من قائمة معينة
     */
    public List<AudioModel> getAllFavorites(int listType) {
        List<AudioModel> favorites = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        
        try {
            String query = "SELECT * FROM " + TABLE_NAME;
            String[] selectionArgs = null;
            
            // -1 means no filter, which is how the no-argument overload asks for every list type.
            if (listType != -1) {
                query += " WHERE " + COLUMN_LIST_TYPE + " = ?";
                selectionArgs = new String[]{String.valueOf(listType)};
            }
            
            // ترتيب حسب تاريخ الإضافة (الأحدث أولاً)
            query += " ORDER BY " + COLUMN_DATE_ADDED + " DESC";
            
            // selectionArgs stays null when no WHERE clause was added, which matches the query
            // having no placeholders.
            cursor = db.rawQuery(query, selectionArgs);
            
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String audioName = cursor.getString(cursor.getColumnIndex(COLUMN_AUDIO_NAME));
                    String audioPath = cursor.getString(cursor.getColumnIndex(COLUMN_AUDIO_PATH));
                    int dbListType = cursor.getInt(cursor.getColumnIndex(COLUMN_LIST_TYPE));
                    
                    // فحص أساسي
                    if (TextUtils.isEmpty(audioName) || TextUtils.isEmpty(audioPath)) {
                        // In a do-while, continue jumps to the moveToNext check, so a skipped row
                        // does not end the loop.
                        continue;
                    }
                    
                    AudioModel model = new AudioModel(
                            audioName,
                            cursor.getString(cursor.getColumnIndex(COLUMN_AUDIO_NAME1)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_AUDIO_NAME2)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_AUDIO_NAME3)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_AUDIO_NAME4)),
                            cursor.getString(cursor.getColumnIndex(COLUMN_AUDIO_NAME6)),
                            audioPath,
                            0,
                            dbListType
                    );
                    
                    favorites.add(model);
                    
                } while (cursor.moveToNext());
            }
            
        } catch (SQLException e) {
            Log.e(TAG, "خطأ في جلب المفضلة", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        
        // Returns an empty list when there are no rows or when the query failed, never null.
        return favorites;
    }

    /**
     * جلب جميع العناصر (بدون تحديد نوع)
     */
    public List<AudioModel> getAllFavorites() {
        // Passes -1, the value that getAllFavorites(int) treats as all list types.
        return getAllFavorites(-1);
    }

}
