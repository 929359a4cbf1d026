package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session values, kept in the "AppPrefsFile" preferences that AppHelper and
 * Crypto also use. A missing string reads as "" and a missing flag as false.
 */
public final class KeyValueStore {
    public final SharedPreferences preferences;

    public KeyValueStore(Context context) {
        preferences = context.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
