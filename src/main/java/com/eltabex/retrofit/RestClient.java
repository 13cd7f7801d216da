package com.eltabex.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.eltabex.HippoApplication;
import com.eltabex.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the app, its base URL taken from the base_url setting; answers are handed over
 * on the main thread.
 */
public class RestClient {

    private static ApiInterface apiInterface;

    public static synchronized ApiInterface getApiInterface() {
        if (apiInterface == null) {
            apiInterface = new Retrofit.Builder()
                    .baseUrl(HippoApplication.getInstance().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }
}
