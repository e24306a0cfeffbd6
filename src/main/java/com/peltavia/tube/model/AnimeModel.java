/*
 * Holds one anime record as Gson reads it, each field bound to a snake_case JSON key by
 * @SerializedName, with plain getters and setters that check nothing. The class has an implicit
 * no-argument constructor, so the field initializers run before Gson fills in values. A key
 * missing from the JSON therefore leaves that field at its default: 0 for the numbers and "" for
 * the four title and image strings, while description, release date, genres and timestamp stay
 * null.
 */
package com.peltavia.tube.model;

import com.google.gson.annotations.SerializedName;

public final class AnimeModel {
   @SerializedName(
      value = "anime_id"
   )
   private int animeId = 0;
   /**
    * A boxed Integer, unlike animeId, so an explicit JSON null stores null here and getTmdbAnimeId
    * can return null even though the initializer gives 0; callers that unbox it must check first.
    */
   @SerializedName(
      value = "tmdb_anime_id"
   )
   private Integer tmdbAnimeId = 0;
   @SerializedName(
      value = "anime_dub"
   )
   private int animeDub = 0;
   /**
    * A long rather than an int, so popularity values above Integer.MAX_VALUE (2,147,483,647) still
    * fit.
    */
   @SerializedName(
      value = "anime_popularity"
   )
   private long animePopularity = 0L;
   @SerializedName(
      value = "anime_title"
   )
   private String title = "";
   @SerializedName(
      value = "alternative_titles"
   )
   private String alternativeTitles = "";
   @SerializedName(
      value = "anime_image"
   )
   private String image = "";
   @SerializedName(
      value = "anime_image_tall"
   )
   private String imageTall = "";
   @SerializedName(
      value = "anime_description"
   )
   private String description;
   @SerializedName(
      value = "release_date"
   )
   private String releaseDate;
   @SerializedName(
      value = "genres"
   )
   private String genres;
   @SerializedName(
      value = "anime_timestamp"
   )
   private String animeTimestamp;
   private Integer subscribedUserId = 0;

   public final int getAnimeId() {
      return this.animeId;
   }

   public final void setAnimeId(int animeId) {
      this.animeId = animeId;
   }

   public final Integer getSubscribedUserId() {
      return this.subscribedUserId;
   }

   public final void setSubscribedUserId(Integer subscribedUserId) {
      this.subscribedUserId = subscribedUserId;
   }

   public final int getAnimeDub() {
      return this.animeDub;
   }

   public final void setAnimeDub(int animeDub) {
      this.animeDub = animeDub;
   }

   public final Integer getTmdbAnimeId() {
      return this.tmdbAnimeId;
   }

   public final void setTmdbAnimeId(Integer tmdbAnimeId) {
      this.tmdbAnimeId = tmdbAnimeId;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final String getAlternativeTitles() {
      return this.alternativeTitles;
   }

   public final void setAlternativeTitles(String alternativeTitles) {
      this.alternativeTitles = alternativeTitles;
   }

   public final String getImage() {
      return this.image;
   }

   public final void setImage(String image) {
      this.image = image;
   }

   public final String getImageTall() {
      return this.imageTall;
   }

   public final void setImageTall(String imageTall) {
      this.imageTall = imageTall;
   }

   public final String getDescription() {
      return this.description;
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public final String getReleaseDate() {
      return this.releaseDate;
   }

   public final void setReleaseDate(String releaseDate) {
      this.releaseDate = releaseDate;
   }

   public final String getGenres() {
      return this.genres;
   }

   public final void setGenres(String genres) {
      this.genres = genres;
   }

   public final String getAnimeTimestamp() {
      return this.animeTimestamp;
   }

   public final void setAnimeTimestamp(String animeTimestamp) {
      this.animeTimestamp = animeTimestamp;
   }

   public final long getAnimePopularity() {
      return this.animePopularity;
   }

   public final void setAnimePopularity(long animePopularity) {
      this.animePopularity = animePopularity;
   }
}
