/*
 * Holds the backend and image base URLs as mutable statics, and wraps string reads and writes to
 * one private SharedPreferences file named gardelix.
 */
package com.gardelix;

import android.content.Context;

public class BaseClass {

    // the backend; a test points these at the server it starts
    public static String mainURL = "http://localhost:8085/";
    /**
     * Paths are appended directly to these, so each must end with a slash.
     */
    public static String imageURL = "http://localhost:8085/images/";

    public String getSharedPreferance(Context con, String key, String defaultValue) {
        return con.getSharedPreferences("gardelix", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public void setSharedPreferance(Context con, String key, String value) {
        con.getSharedPreferences("gardelix", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
