/*
 * Shows a live list of hospitals read from the "hospitals" node of Firebase Realtime Database.
 * getData registers a persistent value listener and returns the list object at once, while it is
 * still empty, and that reference goes to the adapter's constructor. Each later update clears and
 * refills the same list in place, using every child's name and location, then calls
 * notifyDataSetChanged. onDestroyView removes the listener so that a destroyed view stops
 * receiving updates.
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

public class HospitalsFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * It is set at construction, so getData can use it before onCreateView assigns it again.
     */
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private DatabaseReference myRef;
    private ValueEventListener listener;
    private HospitalRecyclerAdapter adapter;
    private List<HospitalItem> list;


    public HospitalsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hospitals, container, false);
        recyclerView = rootView.findViewById(R.id.hospitals_recycler);
        // The list is created before getData runs, so the callback never sees a null list.
        list = new ArrayList<>();
        // getData returns immediately, and the data arrives later in onDataChange.
        adapter = new HospitalRecyclerAdapter(getContext(), getData());
        adapter.notifyDataSetChanged();
        // recycler settings
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("hospitals");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds a new listener each time the view is made again
        myRef.removeEventListener(listener);
    }

    public List<HospitalItem> getData() {

        myRef = database.getReference("hospitals");
        // addValueEventListener returns the listener passed in, which is kept so onDestroyView
        // removes exactly that one.
        listener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("Number of restaurants ", "" + dataSnapshot.getChildrenCount());
                // each update delivers the full set, so rebuild the list
                list.clear();
                for (DataSnapshot postSnapShot : dataSnapshot.getChildren()) {
                    // A child without a name or location gives null for that field.
                    HospitalItem post = new HospitalItem();
                    post.setName(postSnapShot.child("name").getValue(String.class));
                    post.setLoc(postSnapShot.child("location").getValue(String.class));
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
