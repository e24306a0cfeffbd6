package com.peltavia.tube.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.peltavia.tube.App;
import com.peltavia.tube.model.UserModel;

/**
 * The app's SharedPreferences wrapper. Each value is kept under one key; where callers reach a
 * value under several names, each name reads and writes that same key.
 */
public final class PlaybackPreferences {
    private static PlaybackPreferences instance;
    private final SharedPreferences prefs;

    private PlaybackPreferences(Context context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PlaybackPreferences getInstance() {
        if (instance == null) {
            instance = new PlaybackPreferences(App.Companion.getApp());
        }
        return instance;
    }

    // The signed-in user, kept as JSON.
    public UserModel getUser() {
        String json = prefs.getString("user", null);
        return json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    public void setUser(UserModel user) {
        prefs.edit().putString("user", user == null ? null : new Gson().toJson(user)).apply();
    }

    public void saveUser(UserModel user) {
        setUser(user);
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    public int getSavedAppVersion() {
        return prefs.getInt("app_version", 0);
    }

    public void setSavedAppVersion(int version) {
        prefs.edit().putInt("app_version", version).apply();
    }

    // The encrypted purchase record (PayModel JSON).
    public String getPurchaseData() {
        return prefs.getString("purchase_data", null);
    }

    public String getCountryCode() {
        return prefs.getString("country_code", null);
    }

    public boolean isSubscribed() {
        return prefs.getBoolean("subscribed", false);
    }

    public long getLastPromptTime() {
        return prefs.getLong("last_prompt_time", 0L);
    }

    public void updatePromptTime() {
        prefs.edit().putLong("last_prompt_time", System.currentTimeMillis()).apply();
    }
}
