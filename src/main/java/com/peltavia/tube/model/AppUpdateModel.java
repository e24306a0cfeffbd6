/*
 * Describes an available app update as Gson reads it: version name and code, size, a download
 * flag, a message taken from the "text_en" key and four alternative URLs. Every field carries
 * @Expose, so all of them are kept even by a Gson built to exclude fields without that annotation.
 */
package com.peltavia.tube.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class AppUpdateModel {
   @Expose
   @SerializedName(
      value = "latestVersionName"
   )
   private String latestVersionName;
   /**
    * Defaults to 0 when the key is absent, as appSize does, while download defaults to false.
    */
   @Expose
   @SerializedName(
      value = "latestVersionCode"
   )
   private int latestVersionCode = 0;
   @Expose
   @SerializedName(
      value = "appSize"
   )
   private int appSize = 0;
   @Expose
   @SerializedName(
      value = "download"
   )
   private boolean download = false;
   /**
    * Filled only from the "text_en" key, so getText returns null when the JSON lacks it.
    */
   @Expose
   @SerializedName(
      value = "text_en"
   )
   private String text;
   @Expose
   @SerializedName(
      value = "url"
   )
   private String url;
   /**
    * The three extra URLs come from the "g_url", "d_url" and "web_url" keys; like url, each is
    * null when its key is missing, so callers choosing among them must check for null.
    */
   @Expose
   @SerializedName(
      value = "g_url"
   )
   private String googleUrl;
   @Expose
   @SerializedName(
      value = "d_url"
   )
   private String dropboxUrl;
   @Expose
   @SerializedName(
      value = "web_url"
   )
   private String webUrl;

   public final String getLatestVersionName() {
      return this.latestVersionName;
   }

   public final void setLatestVersionName(String latestVersionName) {
      this.latestVersionName = latestVersionName;
   }

   public final int getLatestVersionCode() {
      return this.latestVersionCode;
   }

   public final void setLatestVersionCode(int latestVersionCode) {
      this.latestVersionCode = latestVersionCode;
   }

   public final int getAppSize() {
      return this.appSize;
   }

   public final void setAppSize(int appSize) {
      this.appSize = appSize;
   }

   public final boolean getDownload() {
      return this.download;
   }

   public final void setDownload(boolean download) {
      this.download = download;
   }

   public final String getText() {
      return this.text;
   }

   public final void setText(String text) {
      this.text = text;
   }

   public final String getUrl() {
      return this.url;
   }

   public final void setUrl(String url) {
      this.url = url;
   }

   public final String getGoogleUrl() {
      return this.googleUrl;
   }

   public final void setGoogleUrl(String googleUrl) {
      this.googleUrl = googleUrl;
   }

   public final String getDropboxUrl() {
      return this.dropboxUrl;
   }

   public final void setDropboxUrl(String dropboxUrl) {
      this.dropboxUrl = dropboxUrl;
   }

   public final String getWebUrl() {
      return this.webUrl;
   }

   public final void setWebUrl(String webUrl) {
      this.webUrl = webUrl;
   }
}
