// Stand-in for the Firebase Realtime Database (not served here), held in memory for the process.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Map<String, Object> values;

    DataSnapshot(String key, Map<String, Object> values) {
        this.key = key;
        this.values = values;
    }

    public String getKey() {
        return key;
    }

    /**
     * This stub fills the object only through its setters and passes values as stored, whereas
     * Firebase also fills public fields and converts number types.
     */
    public <T> T getValue(Class<T> type) {
        try {
            T object = type.getConstructor().newInstance();
            for (Method method : type.getMethods()) {
                String property = FirebaseDatabase.property(method, "set", 1);
                if (property != null && values.containsKey(property)) {
                    method.invoke(object, values.get(property));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't build " + type.getName(), e);
        }
    }
}
