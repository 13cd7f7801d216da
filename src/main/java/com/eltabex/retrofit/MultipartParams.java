/*
 * Builds a string-to-string parameter map fluently and wraps it. A repeated key keeps its last
 * value, and the built object shares the builder's map.
 */
package com.eltabex.retrofit;

import java.util.HashMap;

public class MultipartParams {

    private final HashMap<String, String> map;

    private MultipartParams(HashMap<String, String> map) {
        this.map = map;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public static class Builder {

        private final HashMap<String, String> map = new HashMap<>();

        public Builder add(String key, String value) {
            map.put(key, value);
            return this;
        }

        public MultipartParams build() {
            return new MultipartParams(map);
        }
    }
}
