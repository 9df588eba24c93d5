/*
 * Stand-in for the Firebase Realtime Database client: receives the data at a path, or why it could not.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
