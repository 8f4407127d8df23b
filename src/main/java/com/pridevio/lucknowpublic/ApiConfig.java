/*
 * Gives the school server's base address, read from a string resource through the stored context
 * on every call.
 */
package com.pridevio.lucknowpublic;

import android.content.Context;

/**
 * Where the school server is: the string resource {@code base_url}.
 */
public class ApiConfig {
    private final Context context;

    public ApiConfig(Context context) {
        this.context = context;
    }

    public String getBaseUrl() {
        return context.getString(R.string.base_url);
    }
}
