/*
 * Collects request parameters as key-value pairs through a fluent builder and wraps the resulting
 * map. build(addLanguage, lang) first puts "lang" when asked and lang is non-empty, then builds as
 * usual.
 */
package com.eltabex.retrofit;

import android.text.TextUtils;

import java.util.HashMap;

public class CommonParams {

    private final HashMap<String, Object> map;

    private CommonParams(HashMap<String, Object> map) {
        this.map = map;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    public static class Builder {

        private final HashMap<String, Object> map = new HashMap<>();

        /**
         * A repeated key replaces the earlier value.
         */
        public Builder add(String key, Object value) {
            map.put(key, value);
            return this;
        }

        /**
         * The built object holds this builder's own map, not a copy, so adds made after build
         * still show in getMap.
         */
        public CommonParams build() {
            return new CommonParams(map);
        }

        /**
         * With addLanguage, a non-empty lang is sent as "lang".
         */
        public CommonParams build(boolean addLanguage, String lang) {
            if (addLanguage && !TextUtils.isEmpty(lang)) {
                map.put("lang", lang);
            }
            return build();
        }
    }
}
