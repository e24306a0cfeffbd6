/*
 * Declares the Retrofit endpoints the app calls, plus a holder that hands out one shared
 * implementation. Each method maps to one HTTP request. Most POST form-encoded fields, two upload
 * multipart maps, and a few are plain GETs. Paths are relative, so they resolve against the base
 * URL of whatever Retrofit instance builds the interface. Methods returning retrofit2.Call send
 * nothing until the caller runs execute() or enqueue(). Methods taking a Continuation are Kotlin
 * suspend functions seen from Java and must be called from a coroutine. Callers reach the
 * implementation through companion.getInstance(), which builds it lazily on first use.
 */
package unnamed;

import com.peltavia.tube.App;
import com.peltavia.tube.model.AllWrapperLinksModel;
import com.peltavia.tube.model.AnimeModel;
import com.peltavia.tube.model.AnimeRequestedModel;
import com.peltavia.tube.model.AnimeSubscribeModel;
import com.peltavia.tube.model.AppUpdateModel;
import com.peltavia.tube.model.LinksWrapperModel;
import com.peltavia.tube.response.AdsResponse;
import com.peltavia.tube.response.ApiResponse;
import com.peltavia.tube.response.LeaderBoardResponse;
import com.peltavia.tube.response.BaseResponse;
import com.peltavia.tube.response.EpisodesResponse;
import com.peltavia.tube.response.EpisodesResponse2;
import com.peltavia.tube.response.GenreListResponse;
import com.peltavia.tube.response.ProfileResponse;
import com.peltavia.tube.response.PurchaseResponse;
import com.peltavia.tube.response.ResponseModel;
import com.peltavia.tube.response.SearchResponse;
import com.peltavia.tube.response.SeasonListResponse;
import com.peltavia.tube.response.UpcomingResponse;
import com.peltavia.tube.response.UserResponse;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import okhttp3.RequestBody;
import retrofit2.http.*;

public interface AppApi {
    /**
     * Interface fields are implicitly public static final, so AppApi.companion is always the
     * single Companion.INSTANCE, and callers go through it to reach getInstance().
     */
    Companion companion = Companion.INSTANCE;

    /**
     * Paging here is by a numeric offset sent as a form field; nothing checks its range, so a
     * negative value goes to the server unchanged.
     */
    @POST("mobile/upcoming/get_videos")
    @FormUrlEncoded
    retrofit2.Call<UpcomingResponse> getUpcomingVideos(@Field("offset") int offset);

    @POST("mobile/anime/get_season_episodes")
    @FormUrlEncoded
    retrofit2.Call<EpisodesResponse> getSeasonEpisodes(@Field("season_id") int seasonId);

    /**
     * Pages by a last_video_id field together with a limit, unlike the offset-based endpoints
     * around it; both are sent as plain ints with no checks.
     */
    @POST("mobile/anime/get_anime_videos")
    @FormUrlEncoded
    retrofit2.Call<EpisodesResponse> getAnimeVideos(@Field("anime_id") int animeId,
                                                    @Field("last_video_id") int lastVideoId,
                                                    @Field("limit") int limit);

    /**
     * The dubbed choice travels as the int field dub_filter, so callers pass a number rather than
     * a boolean, and the reply decodes into EpisodesResponse2 instead of EpisodesResponse.
     */
    @POST("mobile/anime/get_recent_videos")
    @FormUrlEncoded
    retrofit2.Call<EpisodesResponse2> getRecentVideos(@Field("offset") int offset,
                                                      @Field("limit") int limit,
                                                      @Field("dub_filter") int dubbed);

    @POST("mobile/anime/report_video_error ")
    @FormUrlEncoded
    retrofit2.Call<BaseResponse> reportVideoError(@Field("video_id") int videoId,
                                                  @Field("report_value") int reportValue);

    /**
     * As a suspend function it hands the parsed ApiResponse with its AnimeModel list to the
     * coroutine; a non-2xx status is not returned as a value but thrown into the caller as an
     * HttpException.
     */
    @POST("mobile/anime/get_list")
    @FormUrlEncoded
    Object getAnimeList(@Field("offset") int offset,
                        @Field("limit") int limit,
                        Continuation<? super ApiResponse<List<AnimeModel>>> continuation);

    /**
     * Seasons and recent movies both decode into SeasonListResponse, so one response type serves
     * both lists.
     */
    @POST("mobile/anime/get_seasons_2")
    @FormUrlEncoded
    Object getSeasons(@Field("anime_id") int animeId, Continuation<? super SeasonListResponse> continuation);

    @POST("mobile/anime/get_recent_movies")
    @FormUrlEncoded
    Object getRecentMovies(@Field("offset") int offset, Continuation<? super SeasonListResponse> continuation);

    /**
     * Trend endpoints key videos by a String id, while the anime endpoints use int ids, so the
     * Java types keep the two from being mixed without an explicit conversion.
     */
    @POST("mobile/trend/get_video_data")
    @FormUrlEncoded
    retrofit2.Call<VideoResponse> getTrendVideoData(@Field("video_id") String videoId);

    /**
     * page_token carries the paging cursor; Retrofit leaves out a form field whose value is null,
     * so passing null sends only region and language.
     */
    @POST("mobile/trend/get_videos")
    @FormUrlEncoded
    retrofit2.Call<VideoListResponse> getTrendVideos(@Field("region") String countryCode,
                                                     @Field("language") String language,
                                                     @Field("page_token") String nextPageToken);

    /**
     * Same paging contract as getTrendVideos, with one video id added to the fields.
     */
    @POST("mobile/trend/get_relevant_videos")
    @FormUrlEncoded
    retrofit2.Call<VideoListResponse> getRelevantVideos(@Field("video_id") String videoId,
                                                        @Field("region") String countryCode,
                                                        @Field("language") String language,
                                                        @Field("page_token") String nextPageToken);

    /**
     * Selects episodes by the anime_name text within a region rather than by a numeric id.
     */
    @POST("mobile/trend/get_episodes")
    @FormUrlEncoded
    retrofit2.Call<VideoListResponse> getTrendEpisodes(@Field("region") String geoCode,
                                                       @Field("anime_name") String animeName,
                                                       @Field("language") String language,
                                                       @Field("page_token") String nextPageToken);

    /**
     * The fixed include_adult=false stays in the path, and Retrofit appends page, query, language
     * and api_key after it, URL-encoding the query text. Accept-Encoding identity asks for an
     * uncompressed body; because the header is set explicitly, OkHttp skips its own transparent
     * gzip handling for this call.
     */
    @GET("3/search/multi?include_adult=false")
    @Headers({"Accept-Encoding: identity", "Content-Type: application/json"})
    retrofit2.Call<SearchResponse> searchMulti(@Query("page") int page,
                                               @Query("query") String queryString,
                                               @Query("language") String language,
                                               @Query("api_key") String authKey);

    /**
     * A GET with no parameters, so each call fetches the whole genre list in one response.
     */
    @GET("mobile/genre/get_list")
    Object getGenreList(Continuation<? super GenreListResponse> continuation);

    /**
     * purchase_time is a long and is sent as its full decimal value. The user_id and auth_token
     * pair sent here recurs across the user endpoints below.
     */
    @POST("mobile/user/user_pro")
    @FormUrlEncoded
    retrofit2.Call<BaseResponse> setUserPro(@Field("user_id") int userId,
                                            @Field("auth_token") String authToken,
                                            @Field("purchase_time") long purchaseTime,
                                            @Field("purchase_token") String purchaseToken);

    @POST("mobile/user/get_user_purchase")
    @FormUrlEncoded
    retrofit2.Call<PurchaseResponse> getUserPurchase(@Field("user_id") int userId,
                                                     @Field("auth_token") String authToken);

    /**
     * Sends all nine profile and device values in one form body and hands a UserResponse to the
     * coroutine. A null argument is dropped from the body rather than sent as an empty value.
     */
    @POST("mobile/auth/login")
    @FormUrlEncoded
    Object login(@Field("email") String email,
                 @Field("name") String name,
                 @Field("image") String image,
                 @Field("login_type") String type,
                 @Field("socialId") String socialId,
                 @Field("device_info") String deviceInfo,
                 @Field("device_version") String deviceVersion,
                 @Field("device_id") String deviceId,
                 @Field("ad_id") String deviceAdId,
                 Continuation<? super UserResponse> continuation);

    /**
     * Carries two ids: user_id next to auth_token, and a separate potential_user_id, each as its
     * own int field.
     */
    @POST("mobile/user/get_profile")
    @FormUrlEncoded
    retrofit2.Call<ProfileResponse> getProfile(@Field("user_id") int userId,
                                               @Field("auth_token") String authToken,
                                               @Field("potential_user_id") int potentialUserId);

    /**
     * Multipart upload in which each map key becomes a part name and its RequestBody the part's
     * content and media type. The method takes no other parameters, so every value the server
     * needs must be put into the map.
     */
    @POST("mobile/user/update_image")
    @Multipart
    retrofit2.Call<UserResponse> updateImage(@PartMap Map<String, RequestBody> files);

    /**
     * Same map contract as updateImage, posted to the cover image path.
     */
    @POST("mobile/user/update_cover_image")
    @Multipart
    retrofit2.Call<UserResponse> updateCoverImage(@PartMap Map<String, RequestBody> files);

    @POST("mobile/user/update_name")
    @FormUrlEncoded
    retrofit2.Call<BaseResponse> updateName(@Field("user_id") int userId,
                                            @Field("auth_token") String authToken,
                                            @Field("name") String name);

    @POST("mobile/anime/add_video_comment")
    @FormUrlEncoded
    retrofit2.Call<ResponseModel> addVideoComment(@Field("user_id") int userId,
                                                  @Field("auth_token") String authToken,
                                                  @Field("video_id") int videoId,
                                                  @Field("comment") String comment);

    /**
     * The comment to delete is named by comment_id alongside its video_id and the user pair.
     */
    @POST("mobile/anime/delete_video_comment")
    @FormUrlEncoded
    retrofit2.Call<BaseResponse> deleteVideoComment(@Field("user_id") int userId,
                                                    @Field("auth_token") String authToken,
                                                    @Field("video_id") int videoId,
                                                    @Field("comment_id") int commentId);

    @POST("mobile/anime/get_video_detail")
    @FormUrlEncoded
    Object getVideoDetail(@Field("video_id") int videoId, @Field("user_id") int userId, Continuation<? super ResponseModel> continuation);

    /**
     * type is a free String here and in the link endpoints below; nothing restricts its values, so
     * a misspelled type reaches the server as is.
     */
    @POST("mobile/anime/get_wrapper_links")
    @FormUrlEncoded
    Object getWrapperLinks(@Field("video_id") int videoId,
                           @Field("type") String type,
                           Continuation<? super ApiResponse<AllWrapperLinksModel>> continuation);

    /**
     * Sends one link with an int quality plus a wrapper id, a tag and allQualities as single
     * Strings; Retrofit sends allQualities as one field, so the caller must join the quality list
     * beforehand.
     */
    @POST("mobile/anime/update_rapid_link")
    @FormUrlEncoded
    Object updateRapidLink(@Field("video_id") int videoId,
                           @Field("link") String link,
                           @Field("type") String type,
                           @Field("video_quality") int quality,
                           @Field("rapid_wrapper_id") String wrapperId,
                           @Field("rapid_qualities") String allQualities,
                           @Field("wrapper_tag") String tag,
                           Continuation<? super BaseResponse> continuation);

    /**
     * Unlike reportVideoError, this takes a String type and hands the coroutine an ApiResponse
     * carrying a LinksWrapperModel, not a bare BaseResponse.
     */
    @POST("mobile/anime/report_video_error_auto")
    @FormUrlEncoded
    Object reportVideoErrorAuto(@Field("video_id") int videoId,
                                @Field("type") String type, Continuation<? super ApiResponse<LinksWrapperModel>> continuation);

    /**
     * Each of the six wrapper ids is its own form field, and any passed as null is left out of the
     * body, so only the non-null ids are sent.
     */
    @POST("mobile/anime/update_wrapper_ids")
    @FormUrlEncoded
    Object updateWrapperIds(@Field("video_id") int videoId,
                            @Field("type") String type,
                            @Field("gogo_vid_streaming_id") String vidstreamId,
                            @Field("gogo_streamango") String streamango_id,
                            @Field("anime9_rapid_id") String rapid_id,
                            @Field("anime9_streamango") String anime9_streamango_id,
                            @Field("anime9_mp4upload") String anime9_mp4upload_id,
                            @Field("anime9_f5") String anime9_f5_id,
                            Continuation<? super BaseResponse> continuation);

    /**
     * All five values are Strings, and the country argument goes out under the field name
     * country_code.
     */
    @POST("mobile/device/check_device")
    @FormUrlEncoded
    Object checkDevice(@Field("device_id") String deviceId,
                       @Field("country_code") String country,
                       @Field("session_id") String sessionId,
                       @Field("referrer") String referrer,
                       @Field("ad_id") String ad_id, Continuation<? super BaseResponse> continuation);

    /**
     * history is a String the caller serializes beforehand; it is sent form-encoded as one field,
     * not as a JSON request body.
     */
    @POST("mobile/history/add_watch_history")
    @FormUrlEncoded
    retrofit2.Call<BaseResponse> addWatchHistory(@Field("device_id") String deviceId, @Field("history") String json);

    /**
     * The language argument is sent under the field name language, next to the user pair.
     */
    @POST("mobile/history/get_history")
    @FormUrlEncoded
    retrofit2.Call<EpisodesResponse> getHistory(@Field("user_id") int userId,
                                                @Field("auth_token") String authToken,
                                                @Field("language") String lang);

    /**
     * is_today and notify are ints, so these flags go out as numbers.
     */
    @FormUrlEncoded
    @POST("mobile/anime/add_single_episode")
    Object addSingleEpisode(@Field("season_id") int seasonId, @Field("episode_number") int episodeNumber,
                            @Field("is_today") int is_today, @Field("notify") int notify, Continuation<? super BaseResponse> continuation);

    /**
     * This path sits under mobile/video, not under mobile/anime like addSingleEpisode above.
     */
    @FormUrlEncoded
    @POST("mobile/video/add_episodes")
    Object addEpisodes(@Field("season_id") int seasonId, Continuation<? super BaseResponse> continuation);

    @FormUrlEncoded
    @POST("mobile/video/update_duration")
    Object updateDuration(@Field("video_id") int videoId, @Field("duration") int duration, Continuation<? super BaseResponse> continuation);

    @FormUrlEncoded
    @POST("mobile/anime/get_subscribed_recent_videos")
    Object getSubscribedRecentVideos(@Field("user_id") int user_id, @Field("auth_token") String auth_token,
                                     @Field("offset") int offset, Continuation<? super EpisodesResponse2> continuation);

    /**
     * Returns a Call, unlike requestAnime below, which is a suspend function; this request is only
     * sent once the caller runs execute() or enqueue().
     */
    @FormUrlEncoded
    @POST("mobile/anime/get_anime_requests")
    retrofit2.Call<ApiResponse<List<AnimeRequestedModel>>> getAnimeRequests(@Field("offset") int offset);

    @FormUrlEncoded
    @POST("mobile/anime/anime_request")
    Object requestAnime(@Field("device_id") String deviceId, @Field("anime_id") int animeId,
                        @Field("media_type") String mediaType, Continuation<? super BaseResponse> continuation);

    /**
     * type is an int here, unlike the String type fields elsewhere. The reply carries a list of
     * AnimeSubscribeModel, the same type getAnimeUserRefs returns.
     */
    @FormUrlEncoded
    @POST("mobile/anime/subscribe_anime")
    Object subscribeAnime(@Field("anime_id") int animeId, @Field("type") int type,
                          Continuation<? super ApiResponse<List<AnimeSubscribeModel>>> continuation);

    @GET("mobile/anime/get_anime_user_refs")
    Object getAnimeUserRefs(Continuation<? super ApiResponse<List<AnimeSubscribeModel>>> continuation);

    @GET("mobile/history/get_leaderboard")
    Object getLeaderboard(Continuation<? super LeaderBoardResponse> continuation);

    @POST("mobile/video/send_notification")
    @FormUrlEncoded
    Object sendNotification(@Field("video_id") int videoId, @Field("type") String type, Continuation<? super BaseResponse> continuation);

    /**
     * Returns a Call, so it can be run with execute() or enqueue() outside a coroutine. debugLog
     * below is a suspend function and also sends a video_id.
     */
    @POST("mobile/log/debug_login_log")
    @FormUrlEncoded
    retrofit2.Call<BaseResponse> debugLoginLog(@Field("device_info") String deviceInfo,
                                               @Field("device_version") String deviceVersion,
                                               @Field("logs") String logs);

    @POST("mobile/log/debug_log")
    @FormUrlEncoded
    Object debugLog(@Field("video_id") int videoId,
                    @Field("device_info") String device_info,
                    @Field("device_version") String device_version,
                    @Field("logs") String logs,
                    Continuation<? super BaseResponse> continuation);

    /**
     * video_id is a String here, as in the other trend endpoints.
     */
    @POST("mobile/trend/like_video")
    @FormUrlEncoded
    retrofit2.Call<BaseResponse> likeVideo(@Field("video_id") String videoId);

    /**
     * Two overloads share this path. Java tells them apart by their parameter lists: this one
     * takes five values and returns a Call, while the one below ends in a Continuation.
     */
    @POST("mobile/anime/update_video_link")
    @FormUrlEncoded
    retrofit2.Call<BaseResponse> updateVideoLink(@Field("video_id") int videoId,
                                                 @Field("link") String link,
                                                 @Field("type") String type,
                                                 @Field("video_quality") int quality,
                                                 @Field("link_type") String linkType);

    /** The same report from a link server: which server, in which order, with its web page. */
    @POST("mobile/anime/update_video_link")
    @FormUrlEncoded
    Object updateVideoLink(@Field("video_id") int videoId,
                           @Field("server_id") String serverId,
                           @Field("type") String type,
                           @Field("order") int order,
                           @Field("link") String link,
                           @Field("web_link") String webLink,
                           @Field("snitcher_id") String snitcherId,
                           Continuation<? super BaseResponse> continuation);

    @POST("mobile/anime/update_share_link")
    @FormUrlEncoded
    retrofit2.Call<BaseResponse> updateShareLink(@Field("video_id") int videoId,
                                                 @Field("share_link") String shareLink
    );

    @POST("mobile/user/set_fcm_token")
    @FormUrlEncoded
    retrofit2.Call<BaseResponse> setFcmToken(@Field("user_id") int userId,
                                             @Field("auth_token") String authToken,
                                             @Field("fcm_token") String fcmToken);

    /**
     * Sends only video_id. onVideoImpression below adds user_id, auth_token and an int type, and
     * runs as a suspend function.
     */
    @POST("mobile/anime/on_video_view")
    @FormUrlEncoded
    retrofit2.Call<BaseResponse> onVideoView(@Field("video_id") int videoId);

    @POST("mobile/anime/on_video_impression")
    @FormUrlEncoded
    Object onVideoImpression(@Field("user_id") int user_id,
                             @Field("auth_token") String auth_token,
                             @Field("video_id") int videoId,
                             @Field("type") int type, Continuation<? super ResponseModel> continuation);

    /**
     * A relative path without the mobile/ prefix, resolved against the Retrofit base URL like
     * every other path here.
     */
    @GET("animetube-update.json")
    retrofit2.Call<AppUpdateModel> checkAppUpdate();

    @GET("mobile/trend/get_ads")
    retrofit2.Call<AdsResponse> getAds();

    /**
     * Holder for the shared instance; the private constructor keeps INSTANCE the only Companion
     * object.
     */
    final class Companion {
        static final Companion INSTANCE = new Companion();
        // The shared API instance is created on first access from the app's Retrofit helper
        private static final kotlin.Lazy instance = kotlin.LazyKt.lazy(
                () -> App.Companion.getHelper().getRetrofitHelper().getAppApi());

        private Companion() {}

        /**
         * kotlin.LazyKt.lazy defaults to a synchronized lazy, so the lambda runs at most once even
         * on concurrent first calls, and every later call returns the same AppApi. The first call
         * must come after App's helper is available, because the lambda reads it then. If the
         * lambda throws, the value stays unset and the next call tries again.
         */
        public final AppApi getInstance() {
            return (AppApi) instance.getValue();
        }
    }
}
