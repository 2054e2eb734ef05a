package com.calvivan.merchant.utils;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Key-value store kept in the user's Java preferences under the package of the given class, so the
 * values survive a restart of the process. Every value is stored as text: an int written with
 * putInt reads back with getString as its decimal form.
 */
public class LocalStorage {
    public static final String KEY_TOKEN = "token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_RESTAURANT_ID = "restaurant_id";
    public static final String KEY_RESTAURANT_DOMAIN = "restaurant_domain";
    public static final String KEY_CURRENCY_SYMBOL = "currency_symbol";
    public static final String KEY_STORE_INFO = "store_info";
    public static final String KEY_PRINTER_NAME = "printer_name";
    public static final String KEY_KITCHEN_PRINTER_NAME = "kitchen_printer_name";
    public static final String KEY_SETTINGS = "settings";

    private final Preferences preferences;

    public LocalStorage(Class<?> owner) {
        this.preferences = Preferences.userNodeForPackage(owner);
    }

    public String getString(String key, String defaultValue) {
        return preferences.get(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.put(key, value);
        flush();
    }

    public void putInt(String key, int value) {
        preferences.putInt(key, value);
        flush();
    }

    public void clear() {
        try {
            preferences.clear();
        } catch (BackingStoreException e) {
            throw new IllegalStateException(e);
        }
        flush();
    }

    private void flush() {
        try {
            preferences.flush();
        } catch (BackingStoreException e) {
            throw new IllegalStateException(e);
        }
    }
}
