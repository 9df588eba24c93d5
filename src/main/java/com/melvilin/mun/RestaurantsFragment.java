/*
 * Lists the children of the "restaurants" Firebase node, each with a name, location and
 * speciality, in a RecyclerView. onCreateView creates the list, gets it back from getData after
 * getData attaches a value listener, and hands it to the adapter. The listener then refills the
 * list on each data change and notifies the adapter until onDestroyView removes it.
 */
package com.melvilin.mun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class RestaurantsFragment extends Fragment {

    private View rootView;
    private DatabaseReference myRef;
    private ValueEventListener listener;
    private RecyclerView recyclerView;
    private RestaurantRecyclerAdapter adapter;
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private List<RestaurantItem> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_restaurants, container, false);
        recyclerView = rootView.findViewById(R.id.restaurants_recycler);

        // Created before getData so the listener has a list to clear and fill.
        list = new ArrayList<>();
        // The listener calls notifyDataSetChanged on this adapter field, which is set here once
        // getData has returned the list it fills.
        adapter = new RestaurantRecyclerAdapter(getContext(), getData());
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        database = FirebaseDatabase.getInstance();
        // Points at the same node getData used, so onDestroyView removes the listener from the
        // path it was added to.
        myRef = database.getReference("restaurants");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds a new listener each time the view is made again
        myRef.removeEventListener(listener);
    }

    public List<RestaurantItem> getData() {
        myRef = database.getReference("restaurants");
        // Stays attached until onDestroyView; fires with the current data, then after every change.
        listener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("Number of restaurants ", "" + dataSnapshot.getChildrenCount());
                // The list is rebuilt from scratch on each call; e.g. a node with three children
                // yields exactly three rows.
                list.clear();
                for (DataSnapshot postSnapShot: dataSnapshot.getChildren()) {
                    RestaurantItem post = new RestaurantItem();
                    // A child missing any of these fields gives null for that value.
                    post.setName(postSnapShot.child("name").getValue(String.class));
                    post.setLoc(postSnapShot.child("location").getValue(String.class));
                    post.setSpec(postSnapShot.child("speciality").getValue(String.class));

                    list.add(post);

                }
                adapter.notifyDataSetChanged();

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("The read failed! ", databaseError.getMessage());
            }
        });
        return list;
    }

}
