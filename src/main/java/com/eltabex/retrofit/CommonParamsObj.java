/*
 * Wraps a map of request parameters that a builder assembles by copying whole maps in through
 * addAll. When two maps share a key, the one added later wins.
 */
package com.eltabex.retrofit;

import java.util.HashMap;
import java.util.Map;

public class CommonParamsObj {

    private final HashMap<String, Object> map;

    private CommonParamsObj(HashMap<String, Object> map) {
        this.map = map;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public static class Builder {

        private final HashMap<String, Object> map = new HashMap<>();

        public Builder addAll(Map<String, ?> values) {
            map.putAll(values);
            return this;
        }

        public CommonParamsObj build() {
            return new CommonParamsObj(map);
        }
    }
}
