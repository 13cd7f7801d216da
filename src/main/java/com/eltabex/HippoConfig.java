/*
 * Keeps one lazily created, process-wide instance that stores the activity and login attributes
 * handed to init, so other code can read them later. Both getters return null until init has run.
 * The current language is read from the Paper store rather than from the attributes.
 */
package com.eltabex;

import android.app.Activity;

import com.eltabex.database.CommonData;

public class HippoConfig {

    private static HippoConfig instance;
    private HippoConfigAttributes attributes;
    private Activity activity;

    public static synchronized HippoConfig getInstance() {
        if (instance == null) {
            instance = new HippoConfig();
        }
        return instance;
    }

    /**
     * Called by the launcher with the attributes it logs in with.
     */
    public void init(Activity activity, HippoConfigAttributes attributes) {
        this.activity = activity;
        this.attributes = attributes;
    }

    public HippoConfigAttributes getAttributes() {
        return attributes;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getCurrentLanguage() {
        return CommonData.getCurrentLang();
    }
}
