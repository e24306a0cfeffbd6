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
    // The push token and whether the backend has it.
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

    // 9anime captcha block (helper/LinkHelper): when the site answers with its security-check page, LinkHelper
    // calls resetCaptchaBlock(), which starts the block window anew; while it lasts no 9anime
    // request is made.
    private static final long CAPTCHA_BLOCK_MILLIS = 60L * 60L * 1000L;

    public boolean isCaptchaBlocked() {
        long since = System.currentTimeMillis() - prefs.getLong("captcha_block_time", 0L);
        return since >= 0 && since < CAPTCHA_BLOCK_MILLIS;
    }

    public void resetCaptchaBlock() {
        prefs.edit().putLong("captcha_block_time", System.currentTimeMillis()).apply();
    }

    // Whether the player is built with its own load control (40 s back buffer); read by VideoPlayerHelper.
    public boolean useCustomPlayer() {
        return prefs.getBoolean("use_custom_player", false);
    }

    // The movie list's staleness (catalogue and movies tabs): a finished sync of the anime list
    // marks the stored movies as due for a refresh; a finished movie sync clears the mark.
    public boolean needsRefresh() {
        return prefs.getBoolean("movies_need_refresh", false);
    }

    public void refreshAnimeCache() {
        prefs.edit().putBoolean("movies_need_refresh", true).apply();
    }

    public void clearAnimeCache() {
        prefs.edit().putBoolean("movies_need_refresh", false).apply();
    }

    // The catalogue syncs with the server once per run of the app even when enough anime rows are
    // stored: pending from start until the catalogue screen has started that sync.
    private boolean catalogueSyncPending = true;

    public boolean isSplitsReady() {
        return catalogueSyncPending;
    }

    public void markSyncComplete() {
        catalogueSyncPending = false;
    }

    // ---- The player's settings ----
    // Each is one key; the names the player's pieces use for the same value all read and write it.

    // Preferred video height (480 until chosen).
    public int getVideoQuality() {
        return prefs.getInt("video_quality", 480);
    }

    public void setPreferredQuality(int quality) {
        prefs.edit().putInt("video_quality", quality).apply();
    }

    // Play the dub when the episode has one.
    public boolean isDubEnabled() {
        return prefs.getBoolean("dub_enabled", false);
    }

    public void setDubbed(boolean dub) {
        prefs.edit().putBoolean("dub_enabled", dub).apply();
    }

    // The one-time dialog about the refresh-link button (shown once, then cleared).
    public boolean isNewLinkDialogPending() {
        return prefs.getBoolean("new_link_dialog_pending", true);
    }

    public void setNewLinkDialogPending(boolean pending) {
        prefs.edit().putBoolean("new_link_dialog_pending", pending).apply();
    }

    // Resume point: the video last left and the position in it (ms).
    public int getLastVideoId() {
        return prefs.getInt("last_video_id", 0);
    }

    public void setLastVideoId(int videoId) {
        prefs.edit().putInt("last_video_id", videoId).apply();
    }

    public void setVideoId(int videoId) {
        setLastVideoId(videoId);
    }

    public void setAutoPlayedId(int videoId) {
        setLastVideoId(videoId);
    }

    public int getCurrentVideoId() {
        return getLastVideoId();
    }

    public long getLastPosition() {
        return prefs.getLong("last_position", 0L);
    }

    public void setLastPosition(long position) {
        prefs.edit().putLong("last_position", position).apply();
    }

    public long getCurrentPosition() {
        return getLastPosition();
    }

    // A paying user (premium dialogs).
    public boolean isPremium() {
        return App.Companion.isPaired();
    }

    // Casting to a Chromecast is offered.
    public boolean isCastEnabled() {
        return prefs.getBoolean("cast_enabled", true);
    }

    // Plain values by key (the player's panels and disclaimer).
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
