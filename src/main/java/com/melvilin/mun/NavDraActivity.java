/*
 * Hosts a navigation drawer whose menu swaps fragments into the R.id.frame container, with the
 * toolbar title and icon tracking the screen shown. onCreate wires the drawer toggle and item
 * listener, then opens Profile through DisplayView. Menu taps go through onNavigationItemSelected,
 * which either logs out or calls DisplayView. onBackPressed reads the title text that DisplayView
 * sets to decide whether to leave or return to Profile. Logout writes "no" to the user's loggedIn
 * flag in the Firebase database, clears the stored login fields and hands over to MainActivity.
 */
package com.melvilin.mun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class NavDraActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener{

    private Toolbar toolbar;
    private Fragment fragment;
    private TextView nav_bar_text;
    private ImageView nav_bar_icon;
    private SharedPreferences sp;
    /**
     * True only while DisplayView last showed Profile; every other menu view sets it false.
     */
    public boolean viewIsAtHome;
    private FirebaseDatabase database;
    private DatabaseReference myRef;
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_dra);

        toolbar = findViewById(R.id.toolbar);
        // Same "key" preferences file that ProfileFragment reads and that logout clears.
        sp=getSharedPreferences("key",MODE_PRIVATE);

        String userID = sp.getString("userID", "");
        database = FirebaseDatabase.getInstance();
        // Path is users/<userID>/loggedIn; onNavigationItemSelected rebuilds the same path from
        // the preferences before writing to it.
        myRef = database.getReference("users").child(userID).child("loggedIn");

        // Drawable alpha runs from 0 to 255, so 10 leaves the toolbar background almost
        // see-through.
        toolbar.getBackground().setAlpha(10);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toggle icon match whether the drawer starts open or closed.
        toggle.syncState();

        nav_bar_text = findViewById(R.id.nav_title);
        nav_bar_icon = findViewById(R.id.nav_icon);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Must come after navigationView, nav_bar_text and nav_bar_icon are found, since
        // DisplayView writes to all three.
        DisplayView(R.id.nav_profile); // Selecting Home View as first View
    }

    //Override onBackPressed to reflect the navigation drawer closing when back is pressed
    @Override
    public void onBackPressed() {
        // Depends on the exact title string set in DisplayView; on Profile with the drawer shut the
        // default back behaviour runs, otherwise back returns to Profile instead of leaving.
        if (nav_bar_text.getText().equals("Profile")
                && !((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START))
            super.onBackPressed();
        else {
            // This branch sets only the title and the fragment; the icon, the checked menu item
            // and viewIsAtHome keep whatever DisplayView last set.
            nav_bar_text.setText("Profile");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, new ProfileFragment()); // replacing the fragment
            ft.commit();
        }
        // Runs after either branch, so back on Coupons with the drawer open both loads Profile and
        // shuts the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    //Override onNavigationItemSelected to display the respective fragment when a nav drawer item is clicked
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.logout) {
            // The reference is built here, before userID is removed below, so the path still holds
            // this user's key.
            myRef = database.getReference("users").child(sp.getString("userID", "")).child("loggedIn");
            myRef.setValue("no");
            SharedPreferences.Editor editor= sp.edit();
            // login becomes false and the fields ProfileFragment reads are removed; apply writes
            // the changes in the background.
            editor.putBoolean("login", false);
            editor.remove("name");
            editor.remove("council");
            editor.remove("userID");
            editor.remove("delegatetype");
            editor.remove("regnum");
            editor.remove("representation");
            editor.apply();
            startActivity(new Intent(NavDraActivity.this, MainActivity.class));
            // finish drops this activity so back from MainActivity does not return to the drawer.
            finish();
        } else {
            DisplayView(id);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true lets the NavigationView show the tapped item as selected.
        return true;
    }

    //Method to display the respective views for the respective nav drawer items
    public void DisplayView(int viewID) {
        fragment = null;

        if (viewID == R.id.nav_profile) {
            navigationView.setCheckedItem(viewID);
            nav_bar_text.setText("Profile");
            nav_bar_icon.setImageResource(R.drawable.profile);
            fragment = new ProfileFragment();
            viewIsAtHome = true;
        }else if (viewID == R.id.nav_coupons) {
            navigationView.setCheckedItem(viewID);
            nav_bar_text.setText("Coupons");
            nav_bar_icon.setImageResource(R.drawable.coupons);
            fragment = new CouponsFragment();
            viewIsAtHome = false;
        }else if (viewID == R.id.nav_notifications) {
            navigationView.setCheckedItem(viewID);
            nav_bar_text.setText("Notifications");
            nav_bar_icon.setImageResource(R.drawable.notifications);
            fragment = new NotificationsFragment();
            viewIsAtHome = false;
        } else if (viewID == R.id.nav_contact_us) {
            navigationView.setCheckedItem(viewID);
            nav_bar_text.setText("Contact Us");
            nav_bar_icon.setImageResource(R.drawable.contact);
            fragment = new ContactUsFragment();
            viewIsAtHome = false;
        }else if (viewID == R.id.nav_committees) {
            navigationView.setCheckedItem(viewID);
            nav_bar_text.setText("Committees");
            nav_bar_icon.setImageResource(R.drawable.committee);
            fragment = new Committees();
            viewIsAtHome = false;
        }
        else if (viewID == R.id.nav_about_us) {
            navigationView.setCheckedItem(viewID);
            nav_bar_text.setText("About Us");
            nav_bar_icon.setImageResource(R.drawable.about);
            fragment = new AboutUsFragment();
            viewIsAtHome = false;
        }
        else if (viewID == R.id.nav_search_nearby) {
            navigationView.setCheckedItem(viewID);
            nav_bar_text.setText("Search Nearby");
            nav_bar_icon.setImageResource(R.drawable.search);
            fragment = new SearchFragment();
            viewIsAtHome = false;
        }
        else if (viewID == R.id.nav_devs) {
            navigationView.setCheckedItem(viewID);
            nav_bar_text.setText("Developers");
            nav_bar_icon.setImageResource(R.drawable.profile);
            fragment = new DevelopersFragment();
            viewIsAtHome = false;
        }

        // replace drops whatever fragment sat in R.id.frame; no back stack entry is added, so back
        // presses fall to onBackPressed's own logic.
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, fragment); // replacing the fragment
            ft.commit();
        }
    }
}
