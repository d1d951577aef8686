// Stand-in for the Firebase Realtime Database (not served here), held in memory for the process.
package com.google.firebase.database;

public interface ChildEventListener {
    /**
     * Only onChildAdded; Firebase's interface also has changed, removed, moved and cancelled.
     */
    void onChildAdded(DataSnapshot snapshot, String previousChildName);
}
