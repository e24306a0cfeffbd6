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
    // The push token and whether the backend has it (flag and isTokenSent are the same value).
    public String getToken() {
        return prefs.getString("push_token", null);
    }

    public void setToken(String token) {
        prefs.edit().putString("push_token", token).apply();
    }

    public String getPushToken() {
        return getToken();
    }

    public String getFcmToken() {
        return getToken();
    }

    public boolean isTokenSent() {
        return prefs.getBoolean("token_sent", false);
    }

    public void setTokenSent(boolean sent) {
        prefs.edit().putBoolean("token_sent", sent).apply();
    }

    public boolean getFlag() {
        return isTokenSent();
    }

    public void setFlag(boolean sent) {
        setTokenSent(sent);
    }

    // Which push messages the user wants.
    public boolean isDubNotifications() {
        return prefs.getBoolean("notify_dub", true);
    }

    public boolean isNewAnimeNotifications() {
        return prefs.getBoolean("notify_new_anime", true);
    }

    public boolean isNewEpisodeNotifications() {
        return prefs.getBoolean("notify_new_episode", true);
    }

    // The dark theme, reached as dark mode, dark theme or night mode; light mode is its opposite.
    public boolean isDarkMode() {
        return prefs.getBoolean("dark_mode", false);
    }

    public void setDarkMode(boolean dark) {
        prefs.edit().putBoolean("dark_mode", dark).apply();
    }

    public boolean isDarkTheme() {
        return isDarkMode();
    }

    public boolean isNightMode() {
        return isDarkMode();
    }

    public boolean isLightMode() {
        return !isDarkMode();
    }

    // Play the next episode when one ends.
    public boolean isAutoPlayEnabled() {
        return prefs.getBoolean("auto_play", true);
    }

    public void setAutoPlayEnabled(boolean enabled) {
        prefs.edit().putBoolean("auto_play", enabled).apply();
    }

    public void setAutoPlay(boolean enabled) {
        setAutoPlayEnabled(enabled);
    }

    // A season's episode order: "ASC" or "DESC".
    public String getSortOrder() {
        return prefs.getString("sort_order", "ASC");
    }

    public void setSortOrder(String order) {
        prefs.edit().putString("sort_order", order).apply();
    }

    public boolean isFirstLaunch() {
        return prefs.getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean first) {
        prefs.edit().putBoolean("first_launch", first).apply();
    }

    // The catalogue's layout: 0 grid, 1 list.
    public int getLayoutMode() {
        return prefs.getInt("layout_mode", 0);
    }

    public void setLayoutMode(int mode) {
        prefs.edit().putInt("layout_mode", mode).apply();
    }

    public boolean shouldShowInfoDialog() {
        return prefs.getBoolean("show_info_dialog", true);
    }

    public void setShowInfoDialog(boolean show) {
        prefs.edit().putBoolean("show_info_dialog", show).apply();
    }

    // The trend list's cache: the list as JSON, its next page token and when it was fetched.
    public String getSavedList() {
        return prefs.getString("trend_list", null);
    }

    public void setSavedList(String json) {
        prefs.edit().putString("trend_list", json).apply();
    }

    public String getNextPageToken() {
        return prefs.getString("trend_next_page_token", null);
    }

    public void setNextPageToken(String token) {
        prefs.edit().putString("trend_next_page_token", token).apply();
    }

    public long getLastFetchTime() {
        return prefs.getLong("trend_fetch_time", 0L);
    }

    public void setLastFetchTime(long time) {
        prefs.edit().putLong("trend_fetch_time", time).apply();
    }

    // The user ids of the leaderboard's top ten, by rank.
    private void setRankUserId(int rank, String userId) {
        prefs.edit().putString("rank_" + rank + "_user_id", userId).apply();
    }

    public void setRank1UserId(String userId) {
        setRankUserId(1, userId);
    }

    public void setRank2UserId(String userId) {
        setRankUserId(2, userId);
    }

    public void setRank3UserId(String userId) {
        setRankUserId(3, userId);
    }

    public void setRank4UserId(String userId) {
        setRankUserId(4, userId);
    }

    public void setRank5UserId(String userId) {
        setRankUserId(5, userId);
    }

    public void setRank6UserId(String userId) {
        setRankUserId(6, userId);
    }

    public void setRank7UserId(String userId) {
        setRankUserId(7, userId);
    }

    public void setRank8UserId(String userId) {
        setRankUserId(8, userId);
    }

    public void setRank9UserId(String userId) {
        setRankUserId(9, userId);
    }

    public void setRank10UserId(String userId) {
        setRankUserId(10, userId);
    }
}
