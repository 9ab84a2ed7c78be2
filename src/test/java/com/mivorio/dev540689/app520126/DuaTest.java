/*
 * Robolectric tests that walk the dua screens on the bundled data and then query DatabaseAccess
 * directly. The screen tests open activities through TestSupport and use row to lay out a
 * RecyclerView before reading from it. They check both the row texts and the extras each tap puts
 * on the next intent. The last test checks the reader without any screen: topic ids per category,
 * an unknown topic, and favourite flags kept across close and open.
 */
package com.mivorio.dev540689.app520126;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivorio.dev540689.app520126.Activities.DuaActivity;
import com.mivorio.dev540689.app520126.Activities.DuaCategoryActivity;
import com.mivorio.dev540689.app520126.Activities.DuaFavoriteActivity;
import com.mivorio.dev540689.app520126.Activities.DuaTopicActivity;
import com.mivorio.dev540689.app520126.Helper.DatabaseAccess;
import com.mivorio.dev540689.app520126.Models.DuaModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dua reader: categories, topics, duas, favourites and the DatabaseAccess rules under them. */
@RunWith(RobolectricTestRunner.class)
public class DuaTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void categoriesWithAdRowOpenTopicsAndFavourites() throws Exception {
        TestSupport.startApp();
        Activity screen = TestSupport.open(new Intent(TestSupport.app(), DuaCategoryActivity.class));
        TestSupport.settle(1000);
        RecyclerView list = screen.findViewById(R.id.rvDuaCategory);
        // NativeTimer 2: Morning and Evening, Travel, ad, Food and Drink.
        assertEquals(4, list.getAdapter().getItemCount());
        // The ad row has view type 1, which pushes the category after it to position 3.
        assertEquals(1, list.getAdapter().getItemViewType(2));
        assertEquals("Food and Drink", text(row(list, 3), R.id.tvCategoryName));

        row(list, 3).performClick();
        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(DuaTopicActivity.class.getName(), next.getComponent().getClassName());
        // The tapped category's id, name and image path travel as extras to the topic screen.
        assertEquals(3, next.getIntExtra("categoryId", 0));
        assertEquals("Food and Drink", next.getStringExtra("categoryName"));
        assertEquals("dua/food.png", next.getStringExtra("categoryImage"));

        // No dua is favourited yet, so the favourites screen shows the empty view and hides its
        // list.
        screen.findViewById(R.id.btnFavorite).performClick();
        Activity favourites = TestSupport.openNext();
        assertTrue(favourites instanceof DuaFavoriteActivity);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.rvFavoriteDua).getVisibility());
    }

    @Test
    public void topicsShowAfterDelayAndOpenTheirDuas() throws Exception {
        TestSupport.startApp();
        Intent intent = new Intent(TestSupport.app(), DuaTopicActivity.class)
                .putExtra("categoryId", 1).putExtra("categoryName", "Morning and Evening")
                .putExtra("categoryImage", "dua/morning.png");
        Activity screen = TestSupport.open(intent);
        RecyclerView list = screen.findViewById(R.id.rvDuaCategory);
        // The topic list has no adapter until the delay has passed; settling lets that delay run
        // out.
        assertNull(list.getAdapter());
        TestSupport.settle(500);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("In the evening", text(row(list, 1), R.id.tvTopicName));

        // IntervalClick 2: the second tap reaches the gate, which lets it through (no ad loads).
        row(list, 0).performClick();
        // The first tap opens topic 1 straight away.
        assertEquals(1, shadowOf(TestSupport.app()).getNextStartedActivity().getIntExtra("topicId", 0));
        row(list, 1).performClick();
        // The second tap still starts DuaActivity, carrying the topic's id and name as extras.
        Intent next = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(DuaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("topicId", 0));
        assertEquals("In the evening", next.getStringExtra("topicName"));
    }

    @Test
    public void duaMarkedShowsInFavouritesAndUnmarks() throws Exception {
        // Opened directly, with the same extras the topic screen would send.
        Intent intent = new Intent(TestSupport.app(), DuaActivity.class)
                .putExtra("topicId", 1).putExtra("topicName", "On waking up");
        Activity screen = TestSupport.open(intent);
        RecyclerView list = screen.findViewById(R.id.rvFavoriteDua);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Asbahna wa asbahal-mulku lillah", text(row(list, 1), R.id.tvTranslation));

        View heart = row(list, 1).findViewById(R.id.ivFavorite);
        // The first tap marks the dua, so the favourites screen opened next must list that one
        // dua.
        heart.performClick();
        Activity favourites = TestSupport.open(new Intent(TestSupport.app(), DuaFavoriteActivity.class));
        RecyclerView shown = favourites.findViewById(R.id.rvFavoriteDua);
        assertEquals(View.GONE, favourites.findViewById(R.id.empty).getVisibility());
        assertEquals(1, shown.getAdapter().getItemCount());
        assertEquals("Asbahna wa asbahal-mulku lillah", text(row(shown, 0), R.id.tvTranslation));

        // A second tap on the same heart unmarks it, which is checked straight in the database.
        heart.performClick();
        DatabaseAccess db = DatabaseAccess.getInstance(TestSupport.app());
        db.open();
        assertTrue(db.getFavoriteDua().isEmpty());
    }

    @Test
    public void databaseTopicsOfCategoryUnknownTopicAndFavouritesSurviveReopen() {
        DatabaseAccess db = DatabaseAccess.getInstance(TestSupport.app());
        db.open();
        // Category 3 holds topics 4 and 5 in stored order; category 9 has no topics, and topic 99
        // does not exist.
        assertEquals(asList(4, 5), db.getDuaCategoryTopic(3));
        assertTrue(db.getDuaCategoryTopic(9).isEmpty());
        assertNull(db.getDuaTopic(99));
        db.setFavorite(6, true);
        db.setFavorite(1, true);
        // Marking dua 6 and then unmarking it leaves only dua 1 favourited.
        db.setFavorite(6, false);
        // Closing and reopening shows that the flags were written to the database and not only
        // held in memory.
        db.close();
        db.open();
        assertEquals(asList(1), ids(db.getFavoriteDua()));
        assertTrue(db.getDuas(1).get(0).isFavorite());
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out in a 1000 by 5000 box makes the list create holders for its
        // rows, which findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<Integer> ids(List<DuaModel> duas) {
        List<Integer> ids = new ArrayList<>();
        for (DuaModel dua : duas) {
            ids.add(dua.getId());
        }
        return ids;
    }
}
