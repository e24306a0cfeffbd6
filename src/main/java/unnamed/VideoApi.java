/*
 * Declares two Retrofit GET calls as Kotlin suspend functions, each decoding into a
 * VideoBaseResponse around its own model. One sends an access token with device, locale and
 * version data and returns a SessionModel; the other fetches a Media record by int media id
 * together with a session_id String.
 */
package unnamed;

import com.peltavia.tube.model.video.Media;
import com.peltavia.tube.model.video.SessionModel;
import com.peltavia.tube.model.video.VideoBaseResponse;

import kotlin.coroutines.Continuation;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VideoApi {

    @GET("start_session.0.json")
    Object startSession(@Query("access_token") String accessToken,
                        @Query("device_id") String deviceId,
                        @Query("device_type") String type,
                        @Query("locale") String locale, @Query("version") String version, Continuation<? super VideoBaseResponse<SessionModel>> continuation);

    /**
     * fields is marked encoded, so Retrofit inserts it without percent-encoding and the caller
     * must pass it already encoded. Every other query value is escaped as usual.
     */
    @GET("info.0.json")
    Object getMediaInfo(@Query(value = "fields", encoded = true) String fields,
                        @Query("media_id") int mediaId,
                        @Query("session_id") String sessionId,
                        @Query("locale") String locale, @Query("version") String version, Continuation<? super VideoBaseResponse<Media>> continuation);


}
