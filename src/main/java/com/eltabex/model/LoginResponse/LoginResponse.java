/*
 * The answer to login and agent-info calls: a status code, a message, and the user read from the
 * "data" key. Gson fills the private fields directly, since there are no setters.
 */
package com.eltabex.model.LoginResponse;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    private Integer statusCode;
    private String message;
    @SerializedName("data")
    private UserData userData;

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public UserData getUserData() {
        return userData;
    }
}
