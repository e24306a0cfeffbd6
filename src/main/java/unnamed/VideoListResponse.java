/*
 * Gson model for one page of a video list: the page's items plus a token for requesting the next
 * page.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.peltavia.tube.model.youtube.YoutubeItem;

import java.util.ArrayList;
import java.util.List;

public final class VideoListResponse {
   /**
    * Null when the response carries no nextPageToken.
    */
   @Expose
   @SerializedName(
      value = "nextPageToken"
   )
   private String nextPageToken;
   @Expose
   @SerializedName(
      value = "items"
   )
   private List<YoutubeItem> items = new ArrayList<>();

   public final String getNextPageToken() {
      return this.nextPageToken;
   }

   public final List<YoutubeItem> getItems() {
      return this.items;
   }
}
