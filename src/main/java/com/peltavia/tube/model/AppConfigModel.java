/*
 * Holds the app's runtime settings as a mutable bean: timeouts, ad placement ids and intervals,
 * update flags, debug targeting and a set of string values whose names are used as they stand.
 * Defaults come from the field initializers first and then the constructor body, which Java runs
 * after them; the constructor assigns only fields that have no initializer of their own. No field
 * carries a @SerializedName and no setter checks its argument, so a null or out-of-range value is
 * stored exactly as given.
 */
package com.peltavia.tube.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppConfigModel {
   /**
    * The companion has no members besides its constructors, so this static instance carries no
    * state; the constants below are plain static fields of the outer class.
    */
   public static final AppConfigModel.Companion Companion = new AppConfigModel.Companion((DefaultConstructorMarker)null);
   /**
    * The three debug modes are distinct ints from 1 to 3, and debugMode starts at DEBUG_USER
    * because the constructor sets it to 1. Nothing in this class maps a mode to behaviour, so an
    * int outside 1 to 3 is stored without complaint.
    */
   public static final int DEBUG_ALL = 3;
   public static final int DEBUG_COUNTRY = 2;
   public static final int DEBUG_USER = 1;
   private boolean allowAnimeAppDefault;
   /**
    * Starts null, as do fAllowedCountries, hydraxKey and tmdbApiKey, so the getters for these four
    * can return null on a fresh instance.
    */
   private String debugCountries;
   private int debugMode;
   private int debugUserId;
   /**
    * Defaults are 7 here and 25000 for videoPlayTimeout; both are longs stored as given, with no
    * unit enforced in this class.
    */
   private long linkCheckTimeout = 7L;
   private boolean releaseMode;
   private long videoPlayTimeout = 25000L;
   /**
    * Explicitly false, the same as the boolean default; the booleans that start true are
    * useExpiredLink and verifyUpdateApkSize here, and sendLoginLogs, rapidOnlyCountry and
    * userUserAdId through the constructor.
    */
   private boolean debugEnabled = false;
   private boolean checkForManualUpdate;
   private boolean sendLoginLogs;
   private boolean rapidOnlyCountry;
   private boolean userUserAdId;
   private String fAllowedCountries;
   private String hydraxKey;
   private String adId;
   private String bannerAdId;
   private String largeBannerAdId;
   /**
    * These four strings, like videoAccessToken, start as "" rather than null, so their getters
    * return null only after a setter stores null.
    */
   private String entpnKy = "";
   private String hdrVle = "";
   private String dataEntpnIv = "";
   private boolean checkUpdate;
   private String dataEntpnky = "";
   /**
    * Interval defaults are 480 here, 240 for the load interval and 30 for app start, all longs
    * with no checks, so zero or negative values are accepted.
    */
   private long fleekAdTimeInterval = 480L;
   private long fleekAdLoadTimeInterval = 240L;
   private long appStartAdTimeInterval = 30L;
   /**
    * Starts at 24; setUpdateVersion replaces it with any int.
    */
   private int updateVersion = 24;
   private String tmdbApiKey;
   /**
    * Default link kept until setWatchAnimeAppDeepLink replaces it.
    */
   private String watchAnimeAppDeepLink = "https://app-link.example/app";
   private boolean useExpiredLink = true;
   private boolean verifyUpdateApkSize = true;
   private String videoAccessToken;

   /**
    * Assigns the eight fields that have no initializer; because it runs after the initializers, a
    * fresh instance has debugMode 1 (DEBUG_USER), all three ad ids set and videoAccessToken "".
    */
   public AppConfigModel() {
      this.sendLoginLogs = true;
      this.debugMode = 1;
      this.videoAccessToken = "";
      this.rapidOnlyCountry = true;
      this.userUserAdId = true;
      this.adId = "YOUR_AD_PLACEMENT_ID";
      this.bannerAdId = "YOUR_BANNER_AD_PLACEMENT_ID";
      this.largeBannerAdId = "YOUR_LARGE_BANNER_AD_PLACEMENT_ID";
   }

   public final String getEntpnKy() {
      return this.entpnKy;
   }

   public final void setEntpnKy(String entpnKy) {
      this.entpnKy = entpnKy;
   }

   public final String getHdrVle() {
      return this.hdrVle;
   }

   public final void setHdrVle(String hdrVle) {
      this.hdrVle = hdrVle;
   }

   public final String getDataEntpnIv() {
      return this.dataEntpnIv;
   }

   public final void setDataEntpnIv(String dataEntpnIv) {
      this.dataEntpnIv = dataEntpnIv;
   }

   public final String getDataEntpnky() {
      return this.dataEntpnky;
   }

   public final void setDataEntpnky(String dataEntpnky) {
      this.dataEntpnky = dataEntpnky;
   }

   public final long getFleekAdTimeInterval() {
      return this.fleekAdTimeInterval;
   }

   public final void setFleekAdTimeInterval(long fleekAdTimeInterval) {
      this.fleekAdTimeInterval = fleekAdTimeInterval;
   }

   public final long getFleekAdLoadTimeInterval() {
      return this.fleekAdLoadTimeInterval;
   }

   public final void setFleekAdLoadTimeInterval(long fleekAdLoadTimeInterval) {
      this.fleekAdLoadTimeInterval = fleekAdLoadTimeInterval;
   }

   public final long getAppStartAdTimeInterval() {
      return this.appStartAdTimeInterval;
   }

   public final void setAppStartAdTimeInterval(long appStartAdTimeInterval) {
      this.appStartAdTimeInterval = appStartAdTimeInterval;
   }

   public final boolean getCheckUpdate() {
      return this.checkUpdate;
   }

   public final void setCheckUpdate(boolean checkUpdate) {
      this.checkUpdate = checkUpdate;
   }

   public final int getUpdateVersion() {
      return this.updateVersion;
   }

   public final void setUpdateVersion(int updateVersion) {
      this.updateVersion = updateVersion;
   }

   public final String getTmdbApiKey() {
      return this.tmdbApiKey;
   }

   public final void setTmdbApiKey(String tmdbApiKey) {
      this.tmdbApiKey = tmdbApiKey;
   }

   public final String getWatchAnimeAppDeepLink() {
      return this.watchAnimeAppDeepLink;
   }

   public final void setWatchAnimeAppDeepLink(String watchAnimeAppDeepLink) {
      this.watchAnimeAppDeepLink = watchAnimeAppDeepLink;
   }

   public final boolean getUseExpiredLink() {
      return this.useExpiredLink;
   }

   public final void setUseExpiredLink(boolean useExpiredLink) {
      this.useExpiredLink = useExpiredLink;
   }

   public final boolean getDebugEnabled() {
      return this.debugEnabled;
   }

   public final void setDebugEnabled(boolean debugEnabled) {
      this.debugEnabled = debugEnabled;
   }

   public final boolean getSendLoginLogs() {
      return this.sendLoginLogs;
   }

   public final void setSendLoginLogs(boolean sendLoginLogs) {
      this.sendLoginLogs = sendLoginLogs;
   }

   public final int getDebugMode() {
      return this.debugMode;
   }

   public final void setDebugMode(int debugMode) {
      this.debugMode = debugMode;
   }

   public final int getDebugUserId() {
      return this.debugUserId;
   }

   public final void setDebugUserId(int debugUserId) {
      this.debugUserId = debugUserId;
   }

   public final String getDebugCountries() {
      return this.debugCountries;
   }

   public final void setDebugCountries(String debugCountries) {
      this.debugCountries = debugCountries;
   }

   public final long getVideoPlayTimeout() {
      return this.videoPlayTimeout;
   }

   public final void setVideoPlayTimeout(long videoPlayTimeout) {
      this.videoPlayTimeout = videoPlayTimeout;
   }

   public final long getLinkCheckTimeout() {
      return this.linkCheckTimeout;
   }

   public final void setLinkCheckTimeout(long linkCheckTimeout) {
      this.linkCheckTimeout = linkCheckTimeout;
   }

   public final boolean getVerifyUpdateApkSize() {
      return this.verifyUpdateApkSize;
   }

   public final void setVerifyUpdateApkSize(boolean verifyUpdateApkSize) {
      this.verifyUpdateApkSize = verifyUpdateApkSize;
   }

   public final String getVideoAccessToken() {
      return this.videoAccessToken;
   }

   public final void setVideoAccessToken(String videoAccessToken) {
      this.videoAccessToken = videoAccessToken;
   }

   public final boolean getCheckForManualUpdate() {
      return this.checkForManualUpdate;
   }

   public final void setCheckForManualUpdate(boolean checkForManualUpdate) {
      this.checkForManualUpdate = checkForManualUpdate;
   }

   public final boolean getAllowAnimeAppDefault() {
      return this.allowAnimeAppDefault;
   }

   public final void setAllowAnimeAppDefault(boolean allowAnimeAppDefault) {
      this.allowAnimeAppDefault = allowAnimeAppDefault;
   }

   public final boolean getRapidOnlyCountry() {
      return this.rapidOnlyCountry;
   }

   public final void setRapidOnlyCountry(boolean rapidOnlyCountry) {
      this.rapidOnlyCountry = rapidOnlyCountry;
   }

   public final boolean getReleaseMode() {
      return this.releaseMode;
   }

   public final void setReleaseMode(boolean releaseMode) {
      this.releaseMode = releaseMode;
   }

   public final String getFAllowedCountries() {
      return this.fAllowedCountries;
   }

   public final void setFAllowedCountries(String fAllowedCountries) {
      this.fAllowedCountries = fAllowedCountries;
   }

   public final boolean getUserUserAdId() {
      return this.userUserAdId;
   }

   public final void setUserUserAdId(boolean userUserAdId) {
      this.userUserAdId = userUserAdId;
   }

   public final String getHydraxKey() {
      return this.hydraxKey;
   }

   public final void setHydraxKey(String hydraxKey) {
      this.hydraxKey = hydraxKey;
   }

   public final String getAdId() {
      return this.adId;
   }

   public final void setAdId(String adId) {
      this.adId = adId;
   }

   public final String getBannerAdId() {
      return this.bannerAdId;
   }

   public final void setBannerAdId(String bannerAdId) {
      this.bannerAdId = bannerAdId;
   }

   public final String getLargeBannerAdId() {
      return this.largeBannerAdId;
   }

   public final void setLargeBannerAdId(String largeBannerAdId) {
      this.largeBannerAdId = largeBannerAdId;
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The marker argument is ignored; this constructor only forwards to the private one, and it
       * is the one used to build the static Companion field above.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
