package com.eltabex.model.lang;

import java.util.HashMap;

/**
 * A language's strings from the server, by resource name.
 */
public class MultilangualResponse {

    private HashMap<String, String> data;

    public HashMap<String, String> getData() {
        return data;
    }
}
