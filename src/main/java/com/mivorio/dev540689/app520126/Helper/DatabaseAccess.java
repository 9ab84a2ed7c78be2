/*
 * Reads and updates the bundled dua database through one SQLiteDatabase held by the singleton.
 * Categories are read whole, the topic ids of a category come from category_topic, and each topic
 * is then fetched by its id. The duas of a topic, or all favourited duas, pass through one shared
 * row reader, and setFavorite writes the flag those reads return. Every query uses the database
 * set by the most recent open().
 */
package com.mivorio.dev540689.app520126.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivorio.dev540689.app520126.Models.DuaCategoryModel;
import com.mivorio.dev540689.app520126.Models.DuaModel;
import com.mivorio.dev540689.app520126.Models.DuaTopicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared reader for the bundled dua database (categories, their topics, the duas of each
 * topic and their favourite flag). Call open() before the queries; close() closes the database,
 * and the next open() opens it again.
 */
public class DatabaseAccess {
    /**
     * Created lazily by getInstance and kept in a static field, so every caller shares one helper
     * and one database handle.
     */
    private static DatabaseAccess instance;
    private final DatabaseOpenHelper openHelper;
    /**
     * Null until the first open(); each open() replaces it.
     */
    private SQLiteDatabase database;

    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * The first call creates the instance with the application context, so it does not hold on to
     * an activity.
     */
    public static synchronized DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseAccess(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The helper hands back the database it already has open, or opens it again after a close().
     */
    public void open() {
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * The database is shared, so this closes it for every holder of the instance, not only for the
     * caller.
     */
    public void close() {
        database.close();
    }

    public List<DuaCategoryModel> getDuaCategory() {
        List<DuaCategoryModel> list = new ArrayList<>();
        // Columns are read by index, so the SELECT order must match the DuaCategoryModel
        // constructor arguments: name, id, image, audio_position.
        Cursor cursor = database.rawQuery("SELECT name, id, image, audio_position FROM categories ORDER BY id", null);
        while (cursor.moveToNext()) {
            list.add(new DuaCategoryModel(cursor.getString(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3)));
        }
        cursor.close();
        return list;
    }

    /**
     * Ids of the topics that belong to the category, in the order they are stored.
     */
    public List<Integer> getDuaCategoryTopic(int categoryId) {
        List<Integer> list = new ArrayList<>();
        // Ordering by rowid keeps the topics in stored order; with the bundled data, category 3
        // gives [4, 5] and an unknown category gives an empty list.
        Cursor cursor = database.rawQuery("SELECT topic_id FROM category_topic WHERE category_id = ? ORDER BY rowid",
                new String[]{String.valueOf(categoryId)});
        while (cursor.moveToNext()) {
            list.add(cursor.getInt(0));
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null when no topic has this id.
     */
    public DuaTopicModel getDuaTopic(int id) {
        DuaTopicModel topic = null;
        // Only id and name are read, so the topic returned here has no image path set.
        Cursor cursor = database.rawQuery("SELECT id, name FROM topics WHERE id = ?",
                new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            topic = new DuaTopicModel();
            topic.setId(cursor.getInt(0));
            topic.setTopicName(cursor.getString(1));
        }
        cursor.close();
        return topic;
    }

    public List<DuaModel> getDuas(int topicId) {
        // Ordered by id, so a topic's duas always come back in the same order; the column list
        // must match the indexes readDuas reads.
        return readDuas(database.rawQuery("SELECT id, dua, translation, en_meaning, en_reference, favorite FROM duas WHERE topic_id = ? ORDER BY id",
                new String[]{String.valueOf(topicId)}));
    }

    public List<DuaModel> getFavoriteDua() {
        // Returns only rows whose flag is exactly 1, the value setFavorite writes for true.
        return readDuas(database.rawQuery("SELECT id, dua, translation, en_meaning, en_reference, favorite FROM duas WHERE favorite = 1 ORDER BY id", null));
    }

    /**
     * Stores the dua's favourite flag as 1 or 0.
     */
    public void setFavorite(int duaId, boolean isFavorite) {
        ContentValues values = new ContentValues();
        values.put("favorite", isFavorite ? 1 : 0);
        // Matches by id; an id with no row changes nothing and raises no error.
        database.update("duas", values, "id = ?", new String[]{String.valueOf(duaId)});
    }

    /**
     * Reads every row of a dua query (columns in the order id, dua, translation, en_meaning,
     * en_reference, favorite) and closes the cursor.
     */
    private List<DuaModel> readDuas(Cursor cursor) {
        List<DuaModel> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            DuaModel dua = new DuaModel();
            dua.setId(cursor.getInt(0));
            dua.setDua(cursor.getString(1));
            dua.setTranslation(cursor.getString(2));
            dua.setEnMeaning(cursor.getString(3));
            dua.setEnReference(cursor.getString(4));
            // Any stored value other than 1 counts as not favourite.
            dua.setFavorite(cursor.getInt(5) == 1);
            list.add(dua);
        }
        cursor.close();
        return list;
    }
}
