// Stand-in for the Firebase Realtime Database (not served here), held in memory for the process.
package com.google.firebase.database;

public class DatabaseReference {
    private final String parent;
    private final String key;

    DatabaseReference(String parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    private String path() {
        return parent == null ? key : parent + "/" + key;
    }

    public DatabaseReference push() {
        return new DatabaseReference(path(), FirebaseDatabase.getInstance().newKey());
    }

    /**
     * This stub returns nothing, whereas Firebase's setValue returns a Task that completes when
     * the write is done.
     */
    public void setValue(Object value) {
        FirebaseDatabase.getInstance().set(parent, key, value);
    }

    public void addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().listen(path(), listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.getInstance().listeners(path()).remove(listener);
    }
}
