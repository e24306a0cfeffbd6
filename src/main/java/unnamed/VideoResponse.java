/*
 * Gson response holding one VideoModel under the data key, beside whatever BaseResponse declares.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.peltavia.tube.response.BaseResponse;

public final class VideoResponse extends BaseResponse {
   @Expose
   @SerializedName(
      value = "data"
   )
   private VideoModel data;

   /**
    * Null when the JSON has no data key.
    */
   public final VideoModel getData() {
      return this.data;
   }
}
