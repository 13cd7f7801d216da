package com.eltabex;

import android.app.Application;

import com.eltabex.database.CommonData;
import com.eltabex.model.LoginResponse.UserData;

import io.paperdb.Paper;

public class HippoApplication extends Application {

    private static HippoApplication instance;
    private UserData userData;

    public static HippoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Paper.init(this);
    }

    /**
     * The user data that the last login stored, read once and then held, so that changes made to
     * it are seen by later reads.
     */
    public UserData getUserData() {
        if (userData == null) {
            userData = Paper.book(CommonData.name).read("user_data");
        }
        return userData;
    }

    public void clearUserData() {
        userData = null;
        Paper.book(CommonData.name).delete("user_data");
    }
}
