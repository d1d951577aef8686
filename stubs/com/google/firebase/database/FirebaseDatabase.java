// Stand-in for the Firebase Realtime Database (not served here), held in memory for the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stores objects by their getters; listeners get them back, built by their setters, on the main thread. */
public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private final Handler main = new Handler(Looper.getMainLooper());
    // The children of each path by key; keys sort in the order they were made.
    private final Map<String, TreeMap<String, Map<String, Object>>> children = new HashMap<>();
    private final Map<String, List<ChildEventListener>> listeners = new HashMap<>();
    private long lastKey;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(null, path);
    }

    synchronized String newKey() {
        // Keys rise strictly (two in millisecond t get t*1000, then t*1000+1) and pad to 19
        // digits, so string order is numeric order.
        lastKey = Math.max(lastKey + 1, System.currentTimeMillis() * 1000);
        return String.format("-%019d", lastKey);
    }

    synchronized List<ChildEventListener> listeners(String path) {
        return listeners.computeIfAbsent(path, p -> new ArrayList<>());
    }

    private synchronized TreeMap<String, Map<String, Object>> children(String path) {
        return children.computeIfAbsent(path, p -> new TreeMap<>());
    }

    synchronized void set(String path, String key, Object value) {
        Map<String, Object> values = new HashMap<>();
        try {
            for (Method method : value.getClass().getMethods()) {
                String property = property(method, "get", 0);
                Object field = property == null || property.equals("class") ? null : method.invoke(value);
                if (field != null) {
                    values.put(property, field);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't store " + value, e);
        }
        TreeMap<String, Map<String, Object>> siblings = children(path);
        siblings.put(key, values);
        String previous = siblings.lowerKey(key);
        for (ChildEventListener listener : new ArrayList<>(listeners(path))) {
            main.post(() -> listener.onChildAdded(new DataSnapshot(key, values), previous));
        }
    }

    /** The listener hears the children there are now, in order, then each new one. */
    synchronized void listen(String path, ChildEventListener listener) {
        listeners(path).add(listener);
        List<Map.Entry<String, Map<String, Object>>> existing = new ArrayList<>(children(path).entrySet());
        main.post(() -> {
            String previous = null;
            for (Map.Entry<String, Map<String, Object>> child : existing) {
                listener.onChildAdded(new DataSnapshot(child.getKey(), child.getValue()), previous);
                previous = child.getKey();
            }
        });
    }

    /** The property a getter or setter stands for: getName and setName stand for "name". */
    static String property(Method method, String prefix, int parameters) {
        String name = method.getName();
        if (!name.startsWith(prefix) || name.length() == prefix.length() || method.getParameterCount() != parameters) {
            return null;
        }
        return Character.toLowerCase(name.charAt(prefix.length())) + name.substring(prefix.length() + 1);
    }
}
