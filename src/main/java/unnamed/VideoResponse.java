package unnamed;

import com.peltavia.tube.response.BaseResponse;

/**
 * Gson target whose "data" field holds a single video, or null when absent.
 */
public final class VideoResponse extends BaseResponse {
   @Expose
   @SerializedName(
      a = "data"
   )
   private VideoModel data;

   public final VideoModel getData() {
      return this.data;
   }
}
