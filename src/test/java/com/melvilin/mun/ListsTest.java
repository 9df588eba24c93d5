/*
 * Checks the database-backed lists. It covers the order and live updates of Notifications, shows
 * that each list stops following its node once its screen is left, and verifies the rows under
 * Search Nearby. Every entry a test adds it removes again, so the shared stub data stays the same
 * for the other tests.
 */
package com.melvilin.mun;

import static com.melvilin.mun.NavDraActivityTest.screen;
import static com.melvilin.mun.NavDraActivityTest.select;
import static com.melvilin.mun.StartApp.idle;
import static com.melvilin.mun.StartApp.open;
import static com.melvilin.mun.StartApp.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private AppCompatActivity drawer;

    @Before
    public void openDrawer() {
        drawer = (AppCompatActivity) open(new Intent(RuntimeEnvironment.getApplication(), NavDraActivity.class));
    }

    @Test
    public void notificationsShowTheHighestNumberFirstAndFollowChanges() {
        select(drawer, R.id.nav_notifications);
        // The keys run 10, 9, 2 from top to bottom, each entry giving its title and then its body.
        assertEquals(Arrays.asList("T10", "B10", "T9", "B9", "T2", "B2"), texts(screen(drawer).getView()));

        Map<String, Object> message = new HashMap<>();
        message.put("title", "T11");
        message.put("body", "B11");
        // Key 11 is above every stub key, so the new message has to land at the top.
        DatabaseReference added = FirebaseDatabase.getInstance().getReference("messages").child("11");
        added.setValue(message);
        idle();
        // finally removes the entry even when the assertion fails, so later tests see the stub
        // data unchanged.
        try {
            assertEquals(Arrays.asList("T11", "B11", "T10", "B10"), texts(screen(drawer).getView()).subList(0, 4));
        } finally {
            added.setValue(null);
        }
    }

    @Test
    public void aListLeftBehindStopsFollowingChanges() {
        String[] nodes = {"messages", "restaurants", "hospitals", "transport"};
        // Notifications has no entry to tap, so index 0 holds a placeholder that the i > 0 check
        // never reads.
        int[] entries = {0, R.id.restaurants_text, R.id.hospitals_text, R.id.transport_text};
        int[] recyclers = {R.id.recycler, R.id.restaurants_recycler, R.id.hospitals_recycler, R.id.transport_recycler};
        Map<String, Object> entry = new HashMap<>();
        entry.put("title", "T99");
        for (int i = 0; i < nodes.length; i++) {
            select(drawer, i == 0 ? R.id.nav_notifications : R.id.nav_search_nearby);
            if (i > 0) drawer.findViewById(entries[i]).performClick();
            idle();
            // The adapter is kept after its screen is left, so its count can still be read once
            // the fragment is gone.
            RecyclerView.Adapter<?> left = ((RecyclerView) drawer.findViewById(recyclers[i])).getAdapter();
            int shown = left.getItemCount();
            // Switching to Profile replaces the list screen, so the check below passes only if
            // that stops the list from following its node.
            select(drawer, R.id.nav_profile);

            DatabaseReference added = FirebaseDatabase.getInstance().getReference(nodes[i]).child("99");
            added.setValue(entry);
            idle();
            // The entry is removed before the assertion, so a failure still leaves the database as
            // it was.
            added.setValue(null);
            // nodes[i] is the failure message, naming which list kept changing.
            assertEquals(nodes[i], shown, left.getItemCount());
        }
    }

    @Test
    public void searchNearbyListsRestaurantsHospitalsAndTransport() {
        int[] entries = {R.id.restaurants_text, R.id.hospitals_text, R.id.transport_text};
        // Hospital rows have no third field, so their expected row holds two texts.
        String[][] rows = {{"Leaf", "Park St", "Salads"}, {"City Hospital", "Main Rd"}, {"Metro", "Central", "Every 5 min"}};
        for (int i = 0; i < entries.length; i++) {
            // Search Nearby is chosen again each round because tapping an entry replaced it with
            // that list's screen.
            select(drawer, R.id.nav_search_nearby);
            drawer.findViewById(entries[i]).performClick();
            idle();
            assertEquals(Arrays.asList(rows[i]), texts(screen(drawer).getView()));
        }
    }
}
