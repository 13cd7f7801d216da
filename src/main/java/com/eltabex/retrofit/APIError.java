/*
 * A failed call's message; it may be null, and MainActivity shows it as is.
 */
package com.eltabex.retrofit;

public class APIError {

    private final String message;

    public APIError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
