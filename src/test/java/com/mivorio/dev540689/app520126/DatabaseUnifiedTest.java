/*
 * Tests the favourites store of DatabaseUnified in its ONLINE form, on a fresh database for each
 * test. The add helper fills every column except title, track number, path and list type with
 * fixed values, so the tests vary only the fields that decide identity and filtering. Rows are
 * read back through getAllFavorites, where -1 asks for every list type.
 */
package com.mivorio.dev540689.app520126;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.mivorio.dev540689.app520126.DatabaseHelper.DatabaseUnified;
import com.mivorio.dev540689.app520126.Models.AudioModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUnifiedTest {

    private static final String PATH = "https://audio.example/one/001.mp3";
    private DatabaseUnified store;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        store = new DatabaseUnified(TestSupport.app(), DatabaseUnified.DatabaseType.ONLINE);
    }

    private boolean add(String name, String num, String path, int listType) {
        return store.addFavourite(name, num, "eng", "aya", "img", "imgName", path, listType);
    }

    @Test
    public void addStoresTheRowAndRemoveDeletesIt() {
        assertTrue(add("Al-Fatiha", "1", PATH, 4));
        assertTrue(store.isFavorite("Al-Fatiha", PATH, 4));
        // getAllFavorites(4) returns only type-4 rows, and the stored number, image name and type
        // come back unchanged.
        AudioModel row = store.getAllFavorites(4).get(0);
        assertEquals("1", row.getTrackNumber());
        assertEquals("imgName", row.getImgName());
        assertEquals(4, row.getListType());
        // Removal is given the same eight values that were used when the row was added.
        assertTrue(store.removeFavorite("Al-Fatiha", "1", "eng", "aya", "img", "imgName", PATH, 4));
        assertFalse(store.isFavorite("Al-Fatiha", PATH, 4));
        assertTrue(store.getAllFavorites(-1).isEmpty());
    }

    @Test
    public void samePathAndTypeReplacesWhileOtherTypesKeepTheirOwnRows() {
        add("Al-Fatiha", "1", PATH, 0);
        // Same path and type 0 as the first add, so this title replaces the first row instead of
        // adding a second one.
        add("Al-Baqara", "2", PATH, 0);
        // Type 5 with the same path is a separate row and leaves the type-0 row untouched.
        add("Al-Fatiha", "1", PATH, 5);
        List<AudioModel> type0 = store.getAllFavorites(0);
        assertEquals(1, type0.size());
        assertEquals("Al-Baqara", type0.get(0).getTrackName());
        assertFalse(store.isFavorite("Al-Fatiha", PATH, 0));
        assertEquals(1, store.getAllFavorites(5).size());
        assertEquals(2, store.getAllFavorites(-1).size());
        assertTrue(store.getAllFavorites(1).isEmpty());
    }

    @Test
    public void upgradeFromVersion5KeepsTheStoredFavourites() {
        store.close();
        // The file name must match what DatabaseUnified opens for ONLINE, so the old schema is
        // found on the next open.
        TestSupport.app().deleteDatabase("AudioFavourite1.sqlite");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                TestSupport.app().getDatabasePath("AudioFavourite1.sqlite"), null);
        old.execSQL("CREATE TABLE AudioTable(id INTEGER PRIMARY KEY AUTOINCREMENT, AudioName TEXT,"
                + " AudioName1 TEXT, AudioName2 TEXT, AudioName3 TEXT, AudioName4 TEXT,"
                + " AudioName6 TEXT, AudioPath TEXT, ListType INTEGER DEFAULT 0)");
        // Two rows of one track (the unique index came later) and one of another.
        for (String[] row : new String[][]{{"Al-Fatiha", PATH}, {"Al-Fatiha 2", PATH}, {"Al-Baqara", PATH + "2"}}) {
            old.execSQL("INSERT INTO AudioTable(AudioName, AudioPath, ListType) VALUES (?, ?, 0)", row);
        }
        // Version 5 makes the next open run the upgrade from that version.
        old.setVersion(5);
        old.close();

        store = new DatabaseUnified(TestSupport.app(), DatabaseUnified.DatabaseType.ONLINE);
        List<AudioModel> kept = store.getAllFavorites(0);
        // Of the two Al-Fatiha rows that share one path, only the later one survives the upgrade,
        // which leaves two rows.
        assertEquals(2, kept.size());
        assertTrue(store.isFavorite("Al-Fatiha 2", PATH, 0));
        assertTrue(store.isFavorite("Al-Baqara", PATH + "2", 0));
    }

    @Test
    public void emptyTitleOrPathIsRefused() {
        // An empty title, an empty path and a null title are each refused, and none of them stores
        // a row.
        assertFalse(add("", "1", PATH, 0));
        assertFalse(add("Al-Fatiha", "1", "", 0));
        assertFalse(add(null, "1", PATH, 0));
        assertTrue(store.getAllFavorites(-1).isEmpty());
    }
}
