/*
 * Gson model for one video. It maps snake_case JSON keys such as video_id and
 * youtube_video_timestamp onto camelCase fields, each with a getter and a setter.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class VideoModel {
   @SerializedName(
      value = "video_id"
   )
   private String videoId;
   @SerializedName(
      value = "title"
   )
   private String title;
   /**
    * Views and likes are long counts. A missing key leaves them at 0, and leaves liked at false.
    */
   @SerializedName(
      value = "views"
   )
   private long views;
   @SerializedName(
      value = "likes"
   )
   private long likes;
   /**
    * Kept as the raw string from the JSON. Nothing here parses it.
    */
   @SerializedName(
      value = "youtube_video_timestamp"
   )
   private String youtubeVideoTimestamp;
   @SerializedName(
      value = "youtube_image"
   )
   private String youtubeImage;
   /**
    * Read from the liked key. Its getter is getLiked rather than isLiked.
    */
   @SerializedName(
      value = "liked"
   )
   private boolean liked;

   public final String getVideoId() {
      return this.videoId;
   }

   public final void setVideoId(String videoId) {
      this.videoId = videoId;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void setViews(long views) {
      this.views = views;
   }

   public final long getViews() {
      return this.views;
   }

   public final void setLikes(long likes) {
      this.likes = likes;
   }

   public final long getLikes() {
      return this.likes;
   }

   public final void setYoutubeVideoTimestamp(String youtubeVideoTimestamp) {
      this.youtubeVideoTimestamp = youtubeVideoTimestamp;
   }

   public final String getYoutubeVideoTimestamp() {
      return this.youtubeVideoTimestamp;
   }

   public final void setYoutubeImage(String youtubeImage) {
      this.youtubeImage = youtubeImage;
   }

   public final String getYoutubeImage() {
      return this.youtubeImage;
   }

   public final void setLiked(boolean liked) {
      this.liked = liked;
   }

   public final boolean getLiked() {
      return this.liked;
   }
}
