/*
 * Reads and writes typed values in the private SharedPreferences file dev.sticker through one
 * editor created in the constructor. Every setter and clearPreference commits synchronously, so
 * values are stored by the time the call returns. Missing keys read as false, 0 or null.
 */
package com.galdera.photomaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    private static final String PREF_NAME = "dev.sticker";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    int counter = 0;
    public Preference(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void clearPreference(){
        editor.clear();
        // Removes every key in this preferences file, including ones this class did not write.
        editor.commit();
    }

    public Boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException.
     */
    public Integer getInteger(String key) {
        return preferences.getInt(key, 0);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }


    public void setBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setInteger(String key, Integer value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }



}
