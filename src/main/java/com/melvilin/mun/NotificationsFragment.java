/*
 * Shows the children of the "messages" node in the Firebase database as a list, highest number
 * first. onCreateView creates the list, then getData attaches a value listener that rebuilds that
 * same list on every change and tells the adapter. onDestroyView detaches the listener so a
 * recreated view does not leave an older one running.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationsFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private NotificationRecyclerAdapter adapter;
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * getData returns this list and its listener clears and refills it in place.
     */
    private List<NotificationItem> list;
    private DatabaseReference myRef;
    private ValueEventListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Must exist before getData runs, since the listener getData adds writes into this list.
        list = new ArrayList<>();
        // getData hands back the list object its listener fills, so later notifyDataSetChanged
        // calls refresh this adapter's rows.
        adapter = new NotificationRecyclerAdapter(getContext(), getData());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("messages");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView adds a new listener each time the view is made again
        myRef.removeEventListener(listener);
    }

    private List<NotificationItem> getData() {
        myRef = database.getReference("messages");
        listener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change delivers the whole node, so clearing first keeps every message from
                // being appended a second time.
                list.clear();
                adapter.notifyDataSetChanged();
                for (DataSnapshot postSnapShot: dataSnapshot.getChildren()) {
                    NotificationItem post = new NotificationItem();
                    String title = postSnapShot.child("title").getValue(String.class);
                    String message = postSnapShot.child("body").getValue(String.class);
                    // Each child key must parse as an int; a key such as "abc" throws
                    // NumberFormatException inside the callback.
                    post.setNumber(Integer.parseInt(postSnapShot.getKey()));
                    post.setTitle(title);
                    post.setBody(message);

                    list.add(post);

                    // t1's number minus the first item's sorts largest first, e.g. numbers 2, 9, 5
                    // end up as 9, 5, 2; sorting after each add keeps the list ordered at every
                    // step.
                    Collections.sort(list, new Comparator<NotificationItem>() {
                        @Override
                        public int compare(NotificationItem notificationItem, NotificationItem t1) {
                            return t1.getNumber()-notificationItem.getNumber();
                        }
                    });
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("Failed to read messages", databaseError.getMessage());
            }
        });
        return list;
    }
}
