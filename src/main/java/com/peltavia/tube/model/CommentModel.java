/*
 * Holds one comment as Gson reads it, keyed by comment, video and user ids. The comment text and
 * author name are stored as received and only passed through AppUtils.decodeText when read, while
 * image and timestamp come back unchanged.
 */
package com.peltavia.tube.model;

import com.peltavia.tube.helper.AppUtils;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class CommentModel {
   @Expose
   @SerializedName(
      value = "comment_id"
   )
   private int commentId = 0;
   @Expose
   @SerializedName(
      value = "video_id"
   )
   private int videoId = 0;
   @Expose
   @SerializedName(
      value = "user_id"
   )
   private int userId = 0;
   @Expose
   @SerializedName(
      value = "comment"
   )
   private String comment;
   @Expose
   @SerializedName(
      value = "name"
   )
   private String name;
   @Expose
   @SerializedName(
      value = "image"
   )
   private String image;
   @Expose
   @SerializedName(
      value = "comment_timestamp"
   )
   private String commentTimestamp;

   public final int getCommentId() {
      return this.commentId;
   }

   public final void setCommentId(int commentId) {
      this.commentId = commentId;
   }

   public final int getVideoId() {
      return this.videoId;
   }

   public final void setVideoId(int videoId) {
      this.videoId = videoId;
   }

   public final int getUserId() {
      return this.userId;
   }

   public final void setUserId(int userId) {
      this.userId = userId;
   }

   public final void setComment(String comment) {
      this.comment = comment;
   }

   /**
    * Decodes on every call instead of once, returning decodeText's result rather than the stored
    * string; a null comment, which is what a JSON object without a "comment" key leaves, throws a
    * NullPointerException before decodeText is reached.
    */
   public final String getComment() {
      AppUtils utils = AppUtils.INSTANCE;
      String comment = this.comment;
      if(comment == null) {
         Intrinsics.throwNpe();
      }
      return utils.decodeText(comment);
   }

   public final void setName(String name) {
      this.name = name;
   }

   /**
    * Follows the same path as getComment: a null name throws, any other value is returned through
    * decodeText.
    */
   public final String getName() {
      AppUtils utils = AppUtils.INSTANCE;
      String name = this.name;
      if(name == null) {
         Intrinsics.throwNpe();
      }
      return utils.decodeText(name);
   }

   public final String getImage() {
      return this.image;
   }

   public final void setImage(String image) {
      this.image = image;
   }

   public final String getCommentTimestamp() {
      return this.commentTimestamp;
   }

   public final void setCommentTimestamp(String commentTimestamp) {
      this.commentTimestamp = commentTimestamp;
   }
}
