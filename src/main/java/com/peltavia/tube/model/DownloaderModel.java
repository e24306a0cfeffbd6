/*
 * Carries one download job: the video id and type, source URL, destination folder, title, episode
 * label, file name and quality given to the constructor. A download id and a fetch2 Download
 * object are filled in later through their setters. getTempPath derives the temporary folder from
 * path.
 */
package com.peltavia.tube.model;

import com.tonyodev.fetch2.Download;

import kotlin.jvm.internal.Intrinsics;

public final class DownloaderModel {
   private int videoId;
   private int downloadId;
   private String videoType;
   private String url;
   private String path;
   private String title;
   private String episode;
   private String fileName;
   /**
    * Final and without a setter, so the quality chosen at construction cannot change, unlike every
    * other constructor argument.
    */
   private final int quality;
   private Download downloadItem;

   /**
    * Sets every field except downloadId, which stays 0, and downloadItem, which stays null until
    * setDownloadItem is called.
    */
   public DownloaderModel(int videoId, String videoType, String url, String path, String title, String episode, String fileName, int quality) {
      this.videoId = videoId;
      this.videoType = videoType;
      this.url = url;
      this.path = path;
      this.title = title;
      this.episode = episode;
      this.fileName = fileName;
      this.quality = quality;
   }

   public final int getVideoId() {
      return this.videoId;
   }

   public final void setVideoId(int videoId) {
      this.videoId = videoId;
   }

   public final String getEpisode() {
      return this.episode;
   }

   public final String getFileName() {
      return this.fileName;
   }

   public final String getPath() {
      return this.path;
   }

   public final int getQuality() {
      return this.quality;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getUrl() {
      return this.url;
   }

   public final String getVideoType() {
      return this.videoType;
   }

   public final void setEpisode(String episode) {
      this.episode = episode;
   }

   public final void setFileName(String fileName) {
      this.fileName = fileName;
   }

   public final void setPath(String path) {
      this.path = path;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void setUrl(String url) {
      this.url = url;
   }

   public final void setVideoType(String videoType) {
      this.videoType = videoType;
   }

   public final int getDownloadId() {
      return this.downloadId;
   }

   public final void setDownloadId(int downloadId) {
      this.downloadId = downloadId;
   }

   /**
    * The folder a download is written to before it is complete: path + "/temp/", so "/dl" gives
    * "/dl/temp/".
    */
   public final String getTempPath() {
      StringBuilder builder = new StringBuilder();
      String path = this.path;
      // A null path throws a NullPointerException here instead of producing "null/temp/", which
      // the StringBuilder would otherwise append.
      if(path == null) {
         Intrinsics.throwNpe();
      }
      return builder.append(path).append("/temp/").toString();
   }

   public final Download getDownloadItem() {
      return this.downloadItem;
   }

   public final void setDownloadItem(Download downloadItem) {
      this.downloadItem = downloadItem;
   }
}
