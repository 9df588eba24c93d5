/*
 * Tests the drawer activity as a logged-in user. Before each test it seeds the preferences a
 * successful scan leaves, then opens the activity, which starts on Profile. The tests switch
 * screens with select, read the title and the fragment in R.id.frame, and check back navigation,
 * logout and a developer link. select and screen are also the way in for CommitteesTest and
 * ListsTest.
 */
package com.melvilin.mun;

import static com.melvilin.mun.MainActivityTest.prefs;
import static com.melvilin.mun.MainActivityTest.read;
import static com.melvilin.mun.StartApp.idle;
import static com.melvilin.mun.StartApp.open;
import static com.melvilin.mun.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NavDraActivityTest {
    private AppCompatActivity drawer;

    @Before
    public void logIn() {
        // These are the keys and values MainActivityTest expects a scan of u1 to save, so the
        // drawer starts as it would after a real login.
        prefs().edit().putBoolean("login", true).putString("userID", "u1").putString("name", "Ada")
                .putString("council", "UNSC").putString("delegatetype", "Delegate").putString("regnum", "R1")
                .putString("representation", "Chile").commit();
        drawer = (AppCompatActivity) open(new Intent(RuntimeEnvironment.getApplication(), NavDraActivity.class));
    }

    /** Taps a drawer item, as a user does once the drawer is open. */
    static void select(AppCompatActivity drawer, int item) {
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idling lets the screen change the item started complete before callers inspect screen or
        // title.
        idle();
    }

    /**
     * nav_title shows the name of the current screen, so this reads which screen the drawer claims
     * to show.
     */
    static String title(AppCompatActivity drawer) {
        return ((TextView) drawer.findViewById(R.id.nav_title)).getText().toString();
    }

    static Fragment screen(AppCompatActivity drawer) {
        // Every drawer screen is placed in R.id.frame, so this returns whichever one is current.
        return drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void opensOnProfileWithTheSavedFields() {
        assertEquals("Profile", title(drawer));
        assertTrue(screen(drawer) instanceof ProfileFragment);
        // The order follows the profile layout, not the order in which the preferences were saved.
        assertEquals(Arrays.asList("Ada", "UNSC", "u1", "Delegate", "R1", "Chile"), texts(screen(drawer).getView()));
    }

    @Test
    public void eachItemShowsItsScreenAndBackReturnsToProfile() {
        // nav_profile comes last, so the loop also checks returning to Profile from another
        // screen.
        int[] items = {R.id.nav_coupons, R.id.nav_notifications, R.id.nav_contact_us, R.id.nav_committees,
                R.id.nav_about_us, R.id.nav_search_nearby, R.id.nav_devs, R.id.nav_profile};
        String[] titles = {"Coupons", "Notifications", "Contact Us", "Committees", "About Us", "Search Nearby",
                "Developers", "Profile"};
        Class<?>[] screens = {CouponsFragment.class, NotificationsFragment.class, ContactUsFragment.class,
                Committees.class, AboutUsFragment.class, SearchFragment.class, DevelopersFragment.class,
                ProfileFragment.class};
        for (int i = 0; i < items.length; i++) {
            select(drawer, items[i]);
            assertEquals(titles[i], title(drawer));
            assertEquals(screens[i], screen(drawer).getClass());
        }

        select(drawer, R.id.nav_coupons);
        // From any other screen, back returns to Profile without finishing; a second back from
        // Profile closes the activity.
        drawer.onBackPressed();
        idle();
        assertEquals("Profile", title(drawer));
        assertTrue(screen(drawer) instanceof ProfileFragment);
        assertFalse(drawer.isFinishing());

        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void logOutMarksTheUserOutAndReturnsToTheWelcomeScreen() {
        select(drawer, R.id.logout);

        // The database flag flips to no and every profile key is removed. Because the default
        // passed is true, reading false proves login is stored as false rather than removed.
        assertEquals("no", read("users/u1/loggedIn"));
        assertFalse(prefs().getBoolean("login", true));
        for (String key : new String[] {"userID", "name", "council", "delegatetype", "regnum", "representation"}) {
            assertFalse(key, prefs().contains(key));
        }
        assertEquals(MainActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void aDeveloperOpensTheirPage() {
        select(drawer, R.id.nav_devs);
        // The click has to start a browser intent for that developer's page; no idle is needed
        // before reading it.
        drawer.findViewById(R.id.ankur).performClick();

        Intent page = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://github.com/example-developer-1"), page.getData());
    }
}
