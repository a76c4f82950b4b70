// Stand-in for React Native's Arguments: makes the maps handed to JavaScript.
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {
    public static WritableMap createMap() {
        // A plain HashMap backs it here, with only three put methods.
        return new WritableMap() {
            private final HashMap<String, Object> mValues = new HashMap<>();

            public void putBoolean(String key, boolean value) {
                mValues.put(key, value);
            }

            public void putInt(String key, int value) {
                mValues.put(key, value);
            }

            public void putString(String key, String value) {
                mValues.put(key, value);
            }

            public HashMap<String, Object> toHashMap() {
                return new HashMap<>(mValues);
            }
        };
    }
}
