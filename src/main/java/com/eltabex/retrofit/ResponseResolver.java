package com.eltabex.retrofit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands a successful answer with a body to success, and anything else
 * to failure with the server's message. With an activity it can show a loader while the call runs
 * and the error message when it fails.
 */
public abstract class ResponseResolver<T> implements Callback<T> {

    private Activity activity;
    private boolean showError;
    private ProgressDialog loader;

    public ResponseResolver() {
    }

    public ResponseResolver(Activity activity, boolean showLoader, boolean showError) {
        this.activity = activity;
        this.showError = showError;
        if (showLoader && activity != null && !activity.isFinishing()) {
            loader = ProgressDialog.show(activity, null, null);
        }
    }

    public abstract void success(T t);

    public abstract void failure(APIError error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        hideLoader();
        if (response.isSuccessful() && response.body() != null) {
            success(response.body());
        } else {
            fail(new APIError(errorMessage(response)));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        hideLoader();
        fail(new APIError(t.getMessage()));
    }

    private void fail(APIError error) {
        if (showError && activity != null && !TextUtils.isEmpty(error.getMessage())) {
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
        failure(error);
    }

    private void hideLoader() {
        if (loader != null && loader.isShowing()) {
            loader.dismiss();
        }
    }

    /**
     * The "message" of the error body when it has one, else the HTTP reason.
     */
    private static String errorMessage(Response<?> response) {
        try (ResponseBody body = response.errorBody()) {
            JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
            if (json.has("message")) {
                return json.get("message").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.message();
    }
}
