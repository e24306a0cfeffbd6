// Stand-in for the app's backend: the answer to each call of unnamed.AppApi, computed from the Store.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import stubs.server.BackendServer.Request;
import unnamed.VideoListResponse;
import unnamed.VideoResponse;

import static stubs.server.Store.array;
import static stubs.server.Store.flag;
import static stubs.server.Store.lnum;
import static stubs.server.Store.num;
import static stubs.server.Store.str;

/**
 * Every answer is built as JSON from the data, then read into the app's own response class with
 * Gson and written back out, so it carries exactly the keys the app parses (keys the class lacks
 * are dropped). Codes: 0 success, 1 bad session or no right to the call, 2 bad or unknown input.
 */
final class Endpoints {
    /** Page sizes where the call gives none (see stubs/data/backend/README.md). */
    static final int UPCOMING_PAGE = 10;
    static final int WALL_PAGE = 20;
    static final int MOVIE_PAGE = 30;
    static final int REQUEST_PAGE = 20;
    static final int SEARCH_PAGE = 20;
    static final int TREND_PAGE = 5;

    private static final String BAD_SESSION = "Invalid session please logout and login again!";
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Type ANIME_LIST = api(list(AnimeModel.class));
    private static final Type WRAPPER_LINKS = api(AllWrapperLinksModel.class);
    private static final Type LINK_IDS = api(LinksWrapperModel.class);
    private static final Type REQUESTS = api(list(AnimeRequestedModel.class));
    private static final Type SUBSCRIPTIONS = api(list(AnimeSubscribeModel.class));

    private final Store store;
    private final BackendServer server;
    private final Map<String, Function<Request, String>> routes = new HashMap<>();

    Endpoints(Store store, BackendServer server) {
        this.store = store;
        this.server = server;
        routes.put("mobile/upcoming/get_videos", this::upcoming);
        routes.put("mobile/anime/get_season_episodes", this::seasonEpisodes);
        routes.put("mobile/anime/get_anime_videos", this::animeVideos);
        routes.put("mobile/anime/get_recent_videos", this::recentVideos);
        routes.put("mobile/anime/report_video_error", this::reportVideoError);
        routes.put("mobile/anime/get_list", this::animeList);
        routes.put("mobile/anime/get_seasons_2", this::seasons);
        routes.put("mobile/anime/get_recent_movies", this::recentMovies);
        routes.put("mobile/trend/get_video_data", this::trendVideoData);
        routes.put("mobile/trend/get_videos", r -> trendPage(trendVideos(v -> true), r.param("page_token")));
        routes.put("mobile/trend/get_relevant_videos", r -> trendPage(
                trendVideos(v -> !String.valueOf(r.param("video_id")).equals(str(v, "videoId"))), r.param("page_token")));
        routes.put("mobile/trend/get_episodes", this::trendEpisodes);
        routes.put("3/search/multi", this::searchMulti);
        routes.put("mobile/genre/get_list", this::genres);
        routes.put("mobile/user/user_pro", this::setUserPro);
        routes.put("mobile/user/get_user_purchase", this::userPurchase);
        routes.put("mobile/auth/login", this::login);
        routes.put("mobile/user/get_profile", this::profile);
        routes.put("mobile/user/update_image", r -> updateImage(r, "image"));
        routes.put("mobile/user/update_cover_image", r -> updateImage(r, "coverImage"));
        routes.put("mobile/user/update_name", this::updateName);
        routes.put("mobile/anime/add_video_comment", this::addComment);
        routes.put("mobile/anime/delete_video_comment", this::deleteComment);
        routes.put("mobile/anime/get_video_detail", this::videoDetail);
        routes.put("mobile/anime/get_wrapper_links", this::wrapperLinks);
        routes.put("mobile/anime/update_rapid_link", this::updateRapidLink);
        routes.put("mobile/anime/report_video_error_auto", this::reportAuto);
        routes.put("mobile/anime/update_wrapper_ids", this::updateWrapperIds);
        routes.put("mobile/device/check_device", this::checkDevice);
        routes.put("mobile/history/add_watch_history", this::addHistory);
        routes.put("mobile/history/get_history", this::history);
        routes.put("mobile/anime/add_single_episode", this::addSingleEpisode);
        routes.put("mobile/video/add_episodes", this::addEpisodes);
        routes.put("mobile/video/update_duration", this::updateDuration);
        routes.put("mobile/anime/get_subscribed_recent_videos", this::subscribedRecent);
        routes.put("mobile/anime/get_anime_requests", this::animeRequests);
        routes.put("mobile/anime/anime_request", this::requestAnime);
        routes.put("mobile/anime/subscribe_anime", this::subscribe);
        routes.put("mobile/anime/get_anime_user_refs", this::userRefs);
        routes.put("mobile/history/get_leaderboard", this::leaderboard);
        routes.put("mobile/video/send_notification", this::sendNotification);
        routes.put("mobile/log/debug_login_log", r -> log(r, "login"));
        routes.put("mobile/log/debug_log", r -> log(r, "video"));
        routes.put("mobile/trend/like_video", this::likeVideo);
        routes.put("mobile/anime/update_video_link", this::updateVideoLink);
        routes.put("mobile/anime/update_share_link", this::updateShareLink);
        routes.put("mobile/user/set_fcm_token", this::setFcmToken);
        routes.put("mobile/anime/on_video_view", this::videoView);
        routes.put("mobile/anime/on_video_impression", this::impression);
        routes.put("animetube-update.json", r -> reply(AppUpdateModel.class, store.obj("app-update")));
        routes.put("mobile/trend/get_ads", r -> reply(AdsResponse.class, ok("data", listOf(store.list("ads")))));
    }

    /** The JSON answer to a call, or null when no endpoint has its path. */
    String answer(Request r) {
        Function<Request, String> handler = routes.get(r.path);
        if (handler == null) return null;
        synchronized (store) {
            return handler.apply(r);
        }
    }

    // ---------------------------------------------------------------- catalogue

    private String upcoming(Request r) {
        // offset is a page index (UpcomingFragment sends 0, 1, 2 ...); soonest release first.
        List<JsonObject> all = sorted(store.list("upcoming"),
                Comparator.comparing((JsonObject o) -> text(o, "releaseDate")).thenComparingInt(o -> num(o, "upcomingVideoId")));
        JsonArray data = new JsonArray();
        for (JsonObject u : page(all, Math.max(0, r.intParam("offset")) * UPCOMING_PAGE, UPCOMING_PAGE)) {
            JsonObject o = u.deepCopy();
            JsonObject anime = anime(num(u, "animeId"));
            putIfAbsent(o, "animeTitle", str(anime, "anime_title"));
            putIfAbsent(o, "animeImage", str(anime, "anime_image"));
            putIfAbsent(o, "animeImageTall", str(anime, "anime_image_tall"));
            data.add(o);
        }
        JsonObject body = ok("data", data);
        body.addProperty("success", true);
        return reply(UpcomingResponse.class, body);
    }

    private String seasonEpisodes(Request r) {
        JsonObject season = season(r.intParam("season_id"));
        if (season == null) return error(EpisodesResponse.class, 2, "Invalid season");
        int seasonId = num(season, "seasonId");
        List<JsonObject> eps = sorted(filter(store.list("episodes"), e -> num(e, "seasonId") == seasonId), BY_EPISODE);
        return reply(EpisodesResponse.class, ok("episodes", episodesOut(eps, headerUserId(r))));
    }

    private String animeVideos(Request r) {
        JsonObject anime = anime(r.intParam("anime_id"));
        if (anime == null) return error(EpisodesResponse.class, 2, "Invalid Anime");
        int animeId = num(anime, "anime_id");
        int after = r.intParam("last_video_id");
        List<JsonObject> eps = sorted(filter(store.list("episodes"),
                e -> num(e, "animeId") == animeId && num(e, "videoId") > after), Comparator.comparingInt(e -> num(e, "videoId")));
        return reply(EpisodesResponse.class, ok("episodes", episodesOut(page(eps, 0, r.intParam("limit")), headerUserId(r))));
    }

    private String recentVideos(Request r) {
        boolean dub = r.intParam("dub_filter") == 1;
        int limit = r.intParam("limit") > 0 ? r.intParam("limit") : WALL_PAGE;
        List<JsonObject> eps = sorted(filter(store.list("episodes"), e -> !dub || num(e, "videoDub") == 1), NEWEST);
        return reply(EpisodesResponse2.class, ok("episodes", wallOut(page(eps, r.intParam("offset"), limit), dub ? 1 : 0)));
    }

    private String animeList(Request r) {
        List<JsonObject> all = sorted(store.list("anime"), Comparator.comparingInt(a -> num(a, "anime_id")));
        return reply(ANIME_LIST, ok("data", listOf(page(all, r.intParam("offset"), r.intParam("limit")))));
    }

    private String seasons(Request r) {
        JsonObject anime = anime(r.intParam("anime_id"));
        if (anime == null) return error(SeasonListResponse.class, 2, "Invalid Anime");
        int animeId = num(anime, "anime_id");
        List<JsonObject> seasons = sorted(filter(store.list("seasons"), s -> num(s, "animeId") == animeId),
                Comparator.comparingInt((JsonObject s) -> num(s, "type")).thenComparingInt(s -> num(s, "seasonNumber")));
        JsonArray data = new JsonArray();
        Set<Integer> seasonIds = new HashSet<>();
        for (JsonObject s : seasons) {
            data.add(seasonOut(s));
            if (num(s, "type") != 2) seasonIds.add(num(s, "seasonId"));
        }
        // episodes: the anime's series episodes (not its movies), by season then number
        List<JsonObject> eps = sorted(filter(store.list("episodes"), e -> seasonIds.contains(num(e, "seasonId"))),
                Comparator.comparingInt((JsonObject e) -> seasonNumber(e)).thenComparing(BY_EPISODE));
        JsonObject body = ok("data", data);
        body.add("episodes", episodesOut(eps, headerUserId(r)));
        return reply(SeasonListResponse.class, body);
    }

    private String recentMovies(Request r) {
        List<JsonObject> movies = sorted(filter(store.list("seasons"), s -> num(s, "type") == 2),
                Comparator.comparing((JsonObject s) -> text(s, "seasonReleaseDate"))
                        .thenComparingInt(s -> num(s, "seasonId")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject s : page(movies, r.intParam("offset"), MOVIE_PAGE)) data.add(seasonOut(s));
        return reply(SeasonListResponse.class, ok("data", data));
    }

    private String genres(Request r) {
        List<JsonObject> all = sorted(store.list("genres"), Comparator.comparingInt(g -> num(g, "genreId")));
        return reply(GenreListResponse.class, ok("list", listOf(all)));
    }

    private String videoDetail(Request r) {
        JsonObject ep = episode(r.intParam("video_id"));
        if (ep == null) return error(ResponseModel.class, 2, "Invalid video");
        int userId = r.intParam("user_id");
        int seasonId = num(ep, "seasonId");
        JsonObject body = ok("episode", episodeOut(ep, userId));
        body.add("comments", commentsOut(num(ep, "videoId")));
        body.add("episodes", episodesOut(sorted(filter(store.list("episodes"), e -> num(e, "seasonId") == seasonId), BY_EPISODE), userId));
        return reply(ResponseModel.class, body);
    }

    // ---------------------------------------------------------------- episode links and reports

    private String wrapperLinks(Request r) {
        JsonObject ep = episode(r.intParam("video_id"));
        if (ep == null) return error(WRAPPER_LINKS, 2, "Invalid video");
        return reply(WRAPPER_LINKS, ok("data", jsonField(ep, linkType(r) + "AltWrapperLinks")));
    }

    private String reportAuto(Request r) {
        JsonObject ep = episode(r.intParam("video_id"));
        if (ep == null) return error(LINK_IDS, 2, "Invalid video");
        record("reports", r, "video_id", "type").addProperty("auto", true);
        return reply(LINK_IDS, ok("data", jsonField(ep, linkType(r) + "LinksJson")));
    }

    private String reportVideoError(Request r) {
        if (episode(r.intParam("video_id")) == null) return error(BaseResponse.class, 2, "Invalid video");
        record("reports", r, "video_id", "report_value");
        return reply(BaseResponse.class, ok());
    }

    private String updateRapidLink(Request r) {
        JsonObject ep = episode(r.intParam("video_id"));
        if (ep == null) return error(BaseResponse.class, 2, "Invalid video");
        record("links", r, "video_id", "link", "type", "video_quality", "rapid_wrapper_id", "rapid_qualities", "wrapper_tag");
        // the tag is the LinksWrapperModel key of the id: gogo_rapid_id, anime9_rapid_id or otaku_rapid_id
        String tag = String.valueOf(r.param("wrapper_tag")).replace("_rapid_id", "");
        if (tag.equals("gogo") || tag.equals("anime9") || tag.equals("otaku")) {
            JsonObject ids = jsonField(ep, linkType(r) + "LinksJson");
            ids.addProperty(tag + "_rapid_id", r.param("rapid_wrapper_id"));
            JsonArray qualities = new JsonArray();
            for (String q : String.valueOf(r.param("rapid_qualities")).split(",")) {
                if (!q.isBlank()) qualities.add(q.trim());
            }
            ids.add(tag + "_rapid_qualities", qualities);
            ep.addProperty(linkType(r) + "LinksJson", ids.toString());
        }
        return reply(BaseResponse.class, ok());
    }

    private String updateWrapperIds(Request r) {
        JsonObject ep = episode(r.intParam("video_id"));
        if (ep == null) return error(BaseResponse.class, 2, "Invalid video");
        record("links", r, "video_id", "type", "gogo_vid_streaming_id", "gogo_streamango", "anime9_rapid_id",
                "anime9_streamango", "anime9_mp4upload", "anime9_f5");
        JsonObject ids = jsonField(ep, linkType(r) + "LinksJson");
        putIfGiven(ids, "vidstreaming_id", r.param("gogo_vid_streaming_id"));
        putIfGiven(ids, "anime9_rapid_id", r.param("anime9_rapid_id"));
        JsonObject anime9 = ids.has("anime9") && ids.get("anime9").isJsonObject() ? ids.getAsJsonObject("anime9") : new JsonObject();
        putIfGiven(anime9, "rapid", r.param("anime9_rapid_id"));
        putIfGiven(anime9, "streammango", r.param("anime9_streamango"));
        putIfGiven(anime9, "mp4upload", r.param("anime9_mp4upload"));
        putIfGiven(anime9, "f5", r.param("anime9_f5"));
        if (anime9.size() > 0) ids.add("anime9", anime9);
        ep.addProperty(linkType(r) + "LinksJson", ids.toString());
        return reply(BaseResponse.class, ok());
    }

    private String updateVideoLink(Request r) {
        if (episode(r.intParam("video_id")) == null) return error(BaseResponse.class, 2, "Invalid video");
        record("links", r, "video_id", "link", "type", "video_quality", "link_type");
        return reply(BaseResponse.class, ok());
    }

    private String updateShareLink(Request r) {
        JsonObject ep = episode(r.intParam("video_id"));
        if (ep == null) return error(BaseResponse.class, 2, "Invalid video");
        ep.addProperty("shareLink", r.param("share_link"));
        return reply(BaseResponse.class, ok());
    }

    private String sendNotification(Request r) {
        JsonObject user = headerUser(r);
        if (user == null || !flag(user, "canAddEpisode")) return error(BaseResponse.class, 1, "Not allowed");
        if (episode(r.intParam("video_id")) == null) return error(BaseResponse.class, 2, "Invalid video");
        record("notifications", r, "video_id", "type");
        return reply(BaseResponse.class, ok());
    }

    // ---------------------------------------------------------------- playback: views, likes, durations

    private String videoView(Request r) {
        JsonObject ep = episode(r.intParam("video_id"));
        if (ep == null) return error(BaseResponse.class, 2, "Invalid video");
        ep.addProperty("viewers", num(ep, "viewers") + 1);
        record("views", r, "video_id").addProperty("user_id", headerUserId(r));
        return reply(BaseResponse.class, ok());
    }

    private String impression(Request r) {
        JsonObject user = sessionUser(r);
        if (user == null) return error(ResponseModel.class, 1, BAD_SESSION);
        JsonObject ep = episode(r.intParam("video_id"));
        if (ep == null) return error(ResponseModel.class, 2, "Invalid video");
        int userId = num(user, "userId");
        int videoId = num(ep, "videoId");
        int type = r.intParam("type") == 1 ? 1 : 2;
        int before = impressionOf(userId, videoId);
        if (type == 1 && before != 1) ep.addProperty("likeCounter", num(ep, "likeCounter") + 1);
        if (type != 1 && before == 1) ep.addProperty("likeCounter", Math.max(0, num(ep, "likeCounter") - 1));
        store.list("impressions").removeIf(i -> num(i, "user_id") == userId && num(i, "video_id") == videoId);
        JsonObject record = record("impressions", r, "user_id", "video_id");
        record.addProperty("type", type);
        return reply(ResponseModel.class, ok("data", episodeOut(ep, userId)));
    }

    private String updateDuration(Request r) {
        if (episode(r.intParam("video_id")) == null) return error(BaseResponse.class, 2, "Invalid video");
        record("durations", r, "video_id", "duration").addProperty("user_id", headerUserId(r));
        return reply(BaseResponse.class, ok());
    }

    // ---------------------------------------------------------------- users

    private String login(Request r) {
        String loginType = String.valueOf(r.param("login_type"));
        String socialId = String.valueOf(r.param("socialId"));
        String email = String.valueOf(r.param("email"));
        JsonObject user = null;
        for (JsonObject u : store.list("users")) {
            boolean sameId = !socialId.isEmpty() && socialId.equals(str(u, "socialId"));
            boolean sameEmail = socialId.isEmpty() && !email.isEmpty() && email.equalsIgnoreCase(str(u, "email"));
            if (loginType.equals(str(u, "loginType")) && (sameId || sameEmail)) user = u;
        }
        if (user == null) {
            String name = String.valueOf(r.param("name")).trim();
            if (!email.isEmpty() && !filter(store.list("users"), u -> email.equalsIgnoreCase(str(u, "email"))).isEmpty()) {
                return loginError(7, "An account with this email already exists");
            }
            if (name.length() < 5) return loginError(11, "Invalid name");
            if (nameTaken(name, 0)) return loginError(10, "Name already exists");
            user = store.add("users", new JsonObject());
            user.addProperty("userId", store.nextId("users", "userId"));
            user.addProperty("authToken", randomToken());
            user.addProperty("token", randomToken());
            user.addProperty("name", name);
            user.addProperty("email", email);
            user.addProperty("loginType", loginType);
            user.addProperty("socialId", socialId);
            user.addProperty("image", r.param("image"));
            user.addProperty("canAddEpisode", false);
            user.addProperty("userType", 0);
            user.addProperty("created", Store.now());
        }
        user.addProperty("deviceInfo", r.param("device_info"));
        user.addProperty("deviceVersion", r.param("device_version"));
        user.addProperty("adId", r.param("ad_id"));
        String device = r.param("device_id");
        if (device != null && !device.isEmpty()) {
            user.addProperty("deviceId", device);
            JsonArray devices = array(user, "devices");
            if (!devices.contains(new com.google.gson.JsonPrimitive(device))) devices.add(device);
            user.add("devices", devices);
        }
        return reply(UserResponse.class, ok("user", user.deepCopy()));
    }

    private static String loginError(int errorCode, String message) {
        JsonObject body = fail(2, message);
        body.addProperty("errorCode", errorCode);
        return reply(UserResponse.class, body);
    }

    private String profile(Request r) {
        if (sessionUser(r) == null) return error(ProfileResponse.class, 1, BAD_SESSION);
        JsonObject other = store.find("users", "userId", r.intParam("potential_user_id"));
        if (other == null) return error(ProfileResponse.class, 2, "Invalid user");
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"userId", "name", "image", "coverImage", "userType"}) {
            if (other.has(key)) profile.add(key, other.get(key));
        }
        int otherId = num(other, "userId");
        profile.addProperty("subscriptions", store.subscriptionsOf(otherId).size());
        profile.addProperty("comments", store.where("comments", "user_id", otherId).size());
        return reply(ProfileResponse.class, ok("data", profile));
    }

    private String updateImage(Request r, String key) {
        JsonObject user = sessionUser(r);
        if (user == null) return error(UserResponse.class, 1, BAD_SESSION);
        String part = r.files.containsKey("image") ? "image" : r.files.isEmpty() ? null : r.files.keySet().iterator().next();
        if (part == null || r.files.get(part).length == 0) return error(UserResponse.class, 2, "No image");
        String fileName = String.valueOf(r.fileNames.get(part));
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String path = "media/uploads/user-" + num(user, "userId") + "-" + key + "-" + (store.list("uploads").size() + 1) + ext;
        store.putUpload(path, r.files.get(part));
        JsonObject upload = store.add("uploads", new JsonObject());
        upload.addProperty("user_id", num(user, "userId"));
        upload.addProperty("kind", key);
        upload.addProperty("path", path);
        upload.addProperty("size", r.files.get(part).length);
        upload.addProperty("time", Store.now());
        user.addProperty(key, server.baseUrl() + path);
        return reply(UserResponse.class, ok("user", user.deepCopy()));
    }

    private String updateName(Request r) {
        JsonObject user = sessionUser(r);
        if (user == null) return error(BaseResponse.class, 1, BAD_SESSION);
        String name = String.valueOf(r.param("name")).trim();
        if (name.length() < 5) return error(BaseResponse.class, 2, "Invalid name");
        if (nameTaken(name, num(user, "userId"))) return error(BaseResponse.class, 2, "Name already exists");
        user.addProperty("name", name);
        return reply(BaseResponse.class, ok());
    }

    private String setUserPro(Request r) {
        JsonObject user = sessionUser(r);
        if (user == null) return error(BaseResponse.class, 1, BAD_SESSION);
        long time = r.longParam("purchase_time");
        String token = String.valueOf(r.param("purchase_token"));
        user.addProperty("isPro", time > 0 && !token.isEmpty());
        user.addProperty("purchaseTime", time);
        user.addProperty("purchaseToken", token);
        return reply(BaseResponse.class, ok());
    }

    private String userPurchase(Request r) {
        JsonObject user = sessionUser(r);
        if (user == null) return error(PurchaseResponse.class, 1, BAD_SESSION);
        JsonObject data = new JsonObject();
        data.addProperty("purchaseActive", flag(user, "isPro") ? 1 : 0);
        data.addProperty("purchaseTime", lnum(user, "purchaseTime"));
        data.addProperty("purchaseToken", str(user, "purchaseToken"));
        return reply(PurchaseResponse.class, ok("data", data));
    }

    private String setFcmToken(Request r) {
        JsonObject user = sessionUser(r);
        if (user == null) return error(BaseResponse.class, 1, BAD_SESSION);
        user.addProperty("fcmToken", r.param("fcm_token"));
        return reply(BaseResponse.class, ok());
    }

    private String checkDevice(Request r) {
        String device = r.param("device_id");
        if (device == null || device.isBlank()) return error(BaseResponse.class, 2, "Invalid device");
        record("devices", r, "device_id", "country_code", "session_id", "referrer", "ad_id");
        return reply(BaseResponse.class, ok());
    }

    private String log(Request r, String kind) {
        record("logs", r, "video_id", "device_info", "device_version", "logs").addProperty("kind", kind);
        return reply(BaseResponse.class, ok());
    }

    // ---------------------------------------------------------------- comments

    private String addComment(Request r) {
        JsonObject user = sessionUser(r);
        if (user == null) return error(ResponseModel.class, 1, BAD_SESSION);
        JsonObject ep = episode(r.intParam("video_id"));
        if (ep == null) return error(ResponseModel.class, 2, "Invalid video");
        String text = r.param("comment");
        if (text == null || text.isBlank()) return error(ResponseModel.class, 2, "Empty comment");
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", store.nextId("comments", "comment_id"));
        c.addProperty("video_id", num(ep, "videoId"));
        c.addProperty("user_id", num(user, "userId"));
        c.addProperty("comment", text);  // kept as sent: the app sends it URL-encoded and decodes it on display
        c.addProperty("comment_timestamp", Store.now());
        store.add("comments", c);
        return reply(ResponseModel.class, ok("comments", commentsOut(num(ep, "videoId"))));
    }

    private String deleteComment(Request r) {
        JsonObject user = sessionUser(r);
        if (user == null) return error(BaseResponse.class, 1, BAD_SESSION);
        JsonObject c = store.find("comments", "comment_id", r.intParam("comment_id"));
        boolean allowed = c != null && num(c, "video_id") == r.intParam("video_id")
                && (num(c, "user_id") == num(user, "userId") || flag(user, "canAddEpisode"));
        if (!allowed) return error(BaseResponse.class, 2, "Invalid comment");
        store.list("comments").remove(c);
        return reply(BaseResponse.class, ok());
    }

    // ---------------------------------------------------------------- subscriptions, walls, history

    private String subscribe(Request r) {
        JsonObject user = headerUser(r);
        if (user == null) return error(SUBSCRIPTIONS, 1, BAD_SESSION);
        JsonObject anime = anime(r.intParam("anime_id"));
        if (anime == null) return error(SUBSCRIPTIONS, 2, "Invalid Anime");
        int userId = num(user, "userId");
        int animeId = num(anime, "anime_id");
        store.list("subscriptions").removeIf(s -> num(s, "user_id") == userId && num(s, "anime_id") == animeId);
        if (r.intParam("type") == 1) {
            JsonObject s = store.add("subscriptions", new JsonObject());
            s.addProperty("anime_id", animeId);
            s.addProperty("user_id", userId);
            s.addProperty("time", Store.now());
        }
        return userRefs(r);
    }

    private String userRefs(Request r) {
        JsonObject user = headerUser(r);
        if (user == null) return error(SUBSCRIPTIONS, 1, BAD_SESSION);
        return reply(SUBSCRIPTIONS, ok("data", listOf(store.where("subscriptions", "user_id", num(user, "userId")))));
    }

    private String subscribedRecent(Request r) {
        JsonObject user = sessionUser(r);
        if (user == null) return error(EpisodesResponse2.class, 1, BAD_SESSION);
        Set<Integer> animeIds = new HashSet<>(store.subscriptionsOf(num(user, "userId")));
        List<JsonObject> eps = sorted(filter(store.list("episodes"), e -> animeIds.contains(num(e, "animeId"))), NEWEST);
        return reply(EpisodesResponse2.class, ok("episodes", wallOut(page(eps, r.intParam("offset"), WALL_PAGE), 2)));
    }

    private String addHistory(Request r) {
        String device = r.param("device_id");
        if (device == null || device.isBlank()) return error(BaseResponse.class, 2, "Invalid device");
        JsonArray rows;
        try {
            rows = JsonParser.parseString(String.valueOf(r.param("history"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return error(BaseResponse.class, 2, "Invalid history");
        }
        for (JsonElement row : rows) {
            if (!row.isJsonObject()) continue;
            JsonObject o = row.getAsJsonObject().deepCopy();
            o.addProperty("deviceId", device);
            o.addProperty("time", Store.now());
            store.add("history", o);
        }
        return reply(BaseResponse.class, ok());
    }

    private String history(Request r) {
        JsonObject user = sessionUser(r);
        if (user == null) return error(EpisodesResponse.class, 1, BAD_SESSION);
        Set<String> devices = devicesOf(user);
        List<JsonObject> rows = filter(store.list("history"), h -> devices.contains(str(h, "deviceId")));
        Map<Integer, JsonObject> watched = new LinkedHashMap<>();
        for (int i = rows.size() - 1; i >= 0; i--) {  // latest upload first
            JsonObject ep = episode(num(rows.get(i), "videoId"));
            if (ep != null) watched.putIfAbsent(num(ep, "videoId"), ep);
        }
        return reply(EpisodesResponse.class, ok("episodes", episodesOut(new ArrayList<>(watched.values()), num(user, "userId"))));
    }

    private String leaderboard(Request r) {
        Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject row : store.list("leaderboard")) rows.put(num(row, "userId"), row.deepCopy());
        // watch time the users' devices uploaded (history) adds to the rows of leaderboard.json
        for (JsonObject user : store.list("users")) {
            Set<String> devices = devicesOf(user);
            long seconds = 0;
            Set<Integer> videos = new HashSet<>();
            String last = null;
            for (JsonObject h : store.list("history")) {
                if (!devices.contains(str(h, "deviceId"))) continue;
                seconds += lnum(h, "secs");
                videos.add(num(h, "videoId"));
                last = str(h, "time");
            }
            if (seconds == 0 && videos.isEmpty()) continue;
            int userId = num(user, "userId");
            JsonObject row = rows.computeIfAbsent(userId, id -> new JsonObject());
            row.addProperty("userId", userId);
            for (String key : new String[]{"name", "image", "coverImage", "userType"}) {
                if (user.has(key)) row.add(key, user.get(key));
            }
            row.addProperty("totalSeconds", String.valueOf(lnum(row, "totalSeconds") + seconds));
            row.addProperty("totalVideos", String.valueOf(lnum(row, "totalVideos") + videos.size()));
            if (last != null) row.addProperty("userTimestamp", last);
        }
        List<JsonObject> ranked = sorted(new ArrayList<>(rows.values()),
                Comparator.comparingLong((JsonObject o) -> -lnum(o, "totalSeconds")).thenComparingInt(o -> num(o, "userId")));
        return reply(LeaderBoardResponse.class, ok("leaderBoard", listOf(ranked)));
    }

    // ---------------------------------------------------------------- adding episodes (users with canAddEpisode)

    private String addSingleEpisode(Request r) {
        JsonObject user = headerUser(r);
        if (user == null || !flag(user, "canAddEpisode")) return error(BaseResponse.class, 1, "Not allowed");
        JsonObject season = season(r.intParam("season_id"));
        if (season == null) return error(BaseResponse.class, 2, "Invalid season");
        int number = r.intParam("episode_number");
        if (number < 1) return error(BaseResponse.class, 2, "Invalid episode number");
        if (hasEpisode(season, number)) return error(BaseResponse.class, 2, "Episode already exists");
        JsonObject ep = newEpisode(season, number, r.intParam("is_today") == 1);
        if (r.intParam("notify") == 1) {
            JsonObject n = store.add("notifications", new JsonObject());
            n.addProperty("video_id", num(ep, "videoId"));
            n.addProperty("type", num(season, "seasonDub") == 1 ? "dub" : "sub");
            n.addProperty("time", Store.now());
        }
        return reply(BaseResponse.class, ok());
    }

    private String addEpisodes(Request r) {
        JsonObject user = headerUser(r);
        if (user == null || !flag(user, "canAddEpisode")) return error(BaseResponse.class, 1, "Not allowed");
        JsonObject season = season(r.intParam("season_id"));
        if (season == null) return error(BaseResponse.class, 2, "Invalid season");
        int added = 0;
        for (int n = 1; n <= num(season, "episodeCount"); n++) {
            if (!hasEpisode(season, n)) {
                newEpisode(season, n, false);
                added++;
            }
        }
        if (added == 0) return error(BaseResponse.class, 2, "No new episodes");
        return reply(BaseResponse.class, ok());
    }

    private boolean hasEpisode(JsonObject season, int number) {
        int seasonId = num(season, "seasonId");
        return !filter(store.list("episodes"), e -> num(e, "seasonId") == seasonId && num(e, "episode") == number).isEmpty();
    }

    // A new episode: released now (is_today) or one week after the season start per episode.
    private JsonObject newEpisode(JsonObject season, int number, boolean today) {
        int videoId = store.nextId("episodes", "videoId");
        boolean dub = num(season, "seasonDub") == 1;
        Date start = Store.parseDate(text(season, "seasonReleaseDate"));
        String released = today || start == null ? Store.now()
                : Store.date(new Date(start.getTime() + (number - 1) * 7L * 24 * 3600 * 1000));
        JsonObject ep = new JsonObject();
        ep.addProperty("videoId", videoId);
        ep.addProperty("animeId", num(season, "animeId"));
        ep.addProperty("seasonId", num(season, "seasonId"));
        ep.addProperty("episode", number);
        ep.addProperty("videoDub", dub ? 1 : 0);
        ep.addProperty("title", "Episode " + number);
        ep.addProperty("image", str(season, "image"));
        String media = server.baseUrl() + "media/episodes/" + videoId + "/";
        ep.addProperty("subUrl", media + "sub.mp4");
        ep.addProperty("fSubUrl", media + "sub-f.mp4");
        if (dub) {
            ep.addProperty("dubUrl", media + "dub.mp4");
            ep.addProperty("fDubUrl", media + "dub-f.mp4");
        }
        ep.addProperty("releaseDate", released);
        ep.addProperty("videoTimestamp", Store.now());
        return store.add("episodes", ep);
    }

    // ---------------------------------------------------------------- anime requests (TMDB search)

    private String searchMulti(Request r) {
        // The query is matched only as a lower-case substring of name, title or original_name, and
        // any API key the call carries is ignored; this stub therefore answers every call, unlike
        // TMDB's search/multi, which rejects a call that has no valid API key.
        String query = String.valueOf(r.param("query")).toLowerCase(Locale.ROOT).trim();
        List<JsonObject> hits = filter(store.list("tmdb"), t -> !query.isEmpty()
                && (contains(t, "name", query) || contains(t, "title", query) || contains(t, "original_name", query)));
        int pageNo = Math.max(1, r.intParam("page"));
        JsonObject body = ok("results", listOf(page(hits, (pageNo - 1) * SEARCH_PAGE, SEARCH_PAGE)));
        body.addProperty("page", pageNo);
        body.addProperty("total_results", hits.size());
        body.addProperty("total_pages", (hits.size() + SEARCH_PAGE - 1) / SEARCH_PAGE);
        return reply(SearchResponse.class, body);
    }

    private String requestAnime(Request r) {
        if (r.intParam("anime_id") < 1) return error(BaseResponse.class, 2, "Invalid Anime");
        JsonObject req = record("requests", r, "device_id", "anime_id", "media_type");
        JsonObject hit = store.find("tmdb", "id", r.intParam("anime_id"));
        String title = str(hit, "name") != null ? str(hit, "name") : str(hit, "title");
        if (title != null) req.addProperty("title", title);
        return reply(BaseResponse.class, ok());
    }

    private String animeRequests(Request r) {
        Map<Integer, JsonObject> byAnime = new LinkedHashMap<>();
        for (JsonObject req : store.list("requests")) {
            JsonObject row = byAnime.computeIfAbsent(num(req, "anime_id"), id -> {
                JsonObject o = new JsonObject();
                o.addProperty("anime_id", id);
                o.addProperty("media_type", str(req, "media_type"));
                if (req.has("title")) o.add("title", req.get("title"));
                return o;
            });
            row.addProperty("request_count", num(row, "request_count") + 1);
            row.addProperty("last_request", str(req, "time"));
        }
        List<JsonObject> ranked = sorted(new ArrayList<>(byAnime.values()),
                Comparator.comparingInt((JsonObject o) -> -num(o, "request_count")).thenComparingInt(o -> num(o, "anime_id")));
        return reply(REQUESTS, ok("data", listOf(page(ranked, r.intParam("offset"), REQUEST_PAGE))));
    }

    // ---------------------------------------------------------------- trend (YouTube) videos

    private List<JsonObject> trendVideos(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(store.obj("trend"), "videos")) {
            if (e.isJsonObject() && keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private String trendEpisodes(Request r) {
        String name = String.valueOf(r.param("anime_name")).toLowerCase(Locale.ROOT).trim();
        return trendPage(trendVideos(v -> contains(v, "title", name) || contains(v, "animeName", name)), r.param("page_token"));
    }

    // Pages of the trend object's pageSize; page k (k >= 1) is asked for with pageTokens[k-1]
    // ("page-k" past the listed tokens). An unknown token gives an empty page.
    private String trendPage(List<JsonObject> videos, String token) {
        JsonObject trend = store.obj("trend");
        int size = num(trend, "pageSize") > 0 ? num(trend, "pageSize") : TREND_PAGE;
        JsonArray tokens = array(trend, "pageTokens");
        int index = -1;
        if (token == null || token.isEmpty()) index = 0;
        for (int i = 0; i < tokens.size() && index < 0; i++) {
            if (tokens.get(i).getAsString().equals(token)) index = i + 1;
        }
        if (index < 0 && token.matches("page-\\d+")) index = Integer.parseInt(token.substring(5));
        JsonObject body = new JsonObject();
        JsonArray items = new JsonArray();
        if (index >= 0) {
            for (JsonObject v : page(videos, index * size, size)) {
                JsonObject snippet = new JsonObject();
                snippet.addProperty("publishedAt", str(v, "publishedAt"));
                snippet.addProperty("title", str(v, "title"));
                // the picture as the video sites send it: snippet.thumbnails.high.url
                JsonObject high = new JsonObject();
                high.addProperty("url", str(v, "image"));
                JsonObject thumbnails = new JsonObject();
                thumbnails.add("high", high);
                snippet.add("thumbnails", thumbnails);
                JsonObject item = new JsonObject();
                item.addProperty("id", str(v, "videoId"));
                item.addProperty("itemType", 0);
                item.add("snippet", snippet);
                items.add(item);
            }
            int next = index + 1;
            if (next * size < videos.size()) {
                body.addProperty("nextPageToken", next - 1 < tokens.size() ? tokens.get(next - 1).getAsString() : "page-" + next);
            }
        }
        body.add("items", items);
        return reply(VideoListResponse.class, body);
    }

    private String trendVideoData(Request r) {
        String id = String.valueOf(r.param("video_id"));
        List<JsonObject> hit = trendVideos(v -> id.equals(str(v, "videoId")));
        if (hit.isEmpty()) return error(VideoResponse.class, 2, "Invalid video");
        JsonObject v = hit.get(0);
        int userId = headerUserId(r);
        JsonObject data = new JsonObject();
        data.addProperty("video_id", id);
        data.addProperty("title", str(v, "title"));
        data.addProperty("views", lnum(v, "views"));
        data.addProperty("likes", lnum(v, "likes"));
        data.addProperty("youtube_video_timestamp", str(v, "publishedAt"));
        data.addProperty("youtube_image", str(v, "image"));
        data.addProperty("liked", userId > 0 && !filter(store.list("trend-likes"),
                l -> id.equals(str(l, "video_id")) && num(l, "user_id") == userId).isEmpty());
        return reply(VideoResponse.class, ok("data", data));
    }

    private String likeVideo(Request r) {
        String id = String.valueOf(r.param("video_id"));
        List<JsonObject> hit = trendVideos(v -> id.equals(str(v, "videoId")));
        if (hit.isEmpty()) return error(BaseResponse.class, 2, "Invalid video");
        int userId = headerUserId(r);
        boolean again = userId > 0 && !filter(store.list("trend-likes"),
                l -> id.equals(str(l, "video_id")) && num(l, "user_id") == userId).isEmpty();
        if (!again) {
            hit.get(0).addProperty("likes", lnum(hit.get(0), "likes") + 1);
            record("trend-likes", r, "video_id").addProperty("user_id", userId);
        }
        return reply(BaseResponse.class, ok());
    }

    // ---------------------------------------------------------------- output shapes

    private static final Comparator<JsonObject> BY_EPISODE =
            Comparator.comparingInt((JsonObject e) -> num(e, "episode")).thenComparingInt(e -> num(e, "videoId"));
    /** The walls' order (the app's own: releaseDate DESC, videoId DESC). */
    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparing((JsonObject e) -> text(e, "releaseDate")).thenComparingInt(e -> num(e, "videoId")).reversed();

    // An episode as EpisodeModel: the stored fields plus season number and type, anime title,
    // a slug and the given user's impression (1 like, 2 other, 0 none).
    private JsonObject episodeOut(JsonObject ep, int userId) {
        JsonObject o = ep.deepCopy();
        JsonObject season = season(num(ep, "seasonId"));
        if (season != null) {
            o.addProperty("seasonNumber", num(season, "seasonNumber"));
            o.addProperty("seasonType", num(season, "type"));
        }
        JsonObject anime = anime(num(ep, "animeId"));
        if (anime != null) {
            o.addProperty("animeTitle", str(anime, "anime_title"));
            o.addProperty("slugTitle", slug(str(anime, "anime_title")) + "-episode-" + num(ep, "episode"));
        }
        o.addProperty("impression", impressionOf(userId, num(ep, "videoId")));
        return o;
    }

    private JsonArray episodesOut(List<JsonObject> eps, int userId) {
        JsonArray out = new JsonArray();
        for (JsonObject e : eps) out.add(episodeOut(e, userId));
        return out;
    }

    // Episodes as EpisodeWallModel rows of one wall (0 home sub, 1 home dub, 2 subscriptions).
    private JsonArray wallOut(List<JsonObject> eps, int type) {
        JsonArray out = new JsonArray();
        for (JsonObject e : eps) {
            JsonObject o = episodeOut(e, 0);
            o.addProperty("animeImage", str(anime(num(e, "animeId")), "anime_image"));
            o.addProperty("type", type);
            out.add(o);
        }
        return out;
    }

    // A season as SeasonModel; movies (type 2) carry their episodes, series seasons an empty list.
    private JsonObject seasonOut(JsonObject s) {
        JsonObject o = s.deepCopy();
        int seasonId = num(s, "seasonId");
        List<JsonObject> eps = num(s, "type") == 2
                ? sorted(filter(store.list("episodes"), e -> num(e, "seasonId") == seasonId), BY_EPISODE) : List.of();
        o.add("episodes", episodesOut(eps, 0));
        return o;
    }

    // A video's comments, newest first, with the writer's name (URL-encoded like the comment text,
    // as CommentModel reads both) and image.
    private JsonArray commentsOut(int videoId) {
        List<JsonObject> comments = sorted(filter(store.list("comments"), c -> num(c, "video_id") == videoId),
                Comparator.comparingInt((JsonObject c) -> num(c, "comment_id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject c : comments) {
            JsonObject o = c.deepCopy();
            JsonObject user = store.find("users", "userId", num(c, "user_id"));
            String name = user != null ? str(user, "name") : str(c, "name");
            o.addProperty("name", urlEncode(name == null ? "" : name));
            if (user != null) o.addProperty("image", str(user, "image"));
            if (!o.has("comment")) o.addProperty("comment", "");
            out.add(o);
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject anime(int id) {
        return store.find("anime", "anime_id", id);
    }

    private JsonObject season(int id) {
        return store.find("seasons", "seasonId", id);
    }

    private JsonObject episode(int videoId) {
        return store.find("episodes", "videoId", videoId);
    }

    private int seasonNumber(JsonObject ep) {
        return num(season(num(ep, "seasonId")), "seasonNumber");
    }

    private int impressionOf(int userId, int videoId) {
        if (userId <= 0) return 0;
        for (JsonObject i : store.list("impressions")) {
            if (num(i, "user_id") == userId && num(i, "video_id") == videoId) return num(i, "type");
        }
        return 0;
    }

    /** The user whose user_id and auth_token the call carries, or null on a mismatch. */
    private JsonObject sessionUser(Request r) {
        return session(r.intParam("user_id"), r.param("auth_token"));
    }

    /** The user of the user-id / auth-token headers the app's client adds, or null. */
    private JsonObject headerUser(Request r) {
        int id;
        try {
            id = Integer.parseInt(String.valueOf(r.headers.get("user-id")).trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return session(id, r.headers.get("auth-token"));
    }

    private int headerUserId(Request r) {
        return num(headerUser(r), "userId");
    }

    private JsonObject session(int userId, String token) {
        JsonObject user = store.find("users", "userId", userId);
        if (user == null || userId <= 0 || token == null || token.isEmpty() || !token.equals(str(user, "authToken"))) {
            return null;
        }
        return user;
    }

    private Set<String> devicesOf(JsonObject user) {
        Set<String> devices = new HashSet<>();
        if (str(user, "deviceId") != null) devices.add(str(user, "deviceId"));
        for (JsonElement d : array(user, "devices")) devices.add(d.getAsString());
        return devices;
    }

    private boolean nameTaken(String name, int exceptUserId) {
        for (JsonObject u : store.list("users")) {
            if (num(u, "userId") != exceptUserId && name.equalsIgnoreCase(str(u, "name"))) return true;
        }
        return false;
    }

    /** Stores the given params of a call (numbers as numbers) with the time, and returns the record. */
    private JsonObject record(String collection, Request r, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            String v = r.param(key);
            if (v == null) continue;
            if (v.matches("-?(0|[1-9]\\d{0,17})")) o.addProperty(key, Long.parseLong(v));
            else o.addProperty(key, v);
        }
        o.addProperty("time", Store.now());
        return store.add(collection, o);
    }

    private static String linkType(Request r) {
        return "dub".equals(r.param("type")) ? "dub" : "sub";
    }

    /** A text field of a record that holds a JSON object, parsed (an empty object when it is not one). */
    private static JsonObject jsonField(JsonObject o, String key) {
        try {
            JsonElement e = JsonParser.parseString(String.valueOf(str(o, key)));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void putIfAbsent(JsonObject o, String key, String value) {
        if (!o.has(key) && value != null) o.addProperty(key, value);
    }

    private static void putIfGiven(JsonObject o, String key, String value) {
        if (value != null && !value.isEmpty()) o.addProperty(key, value);
    }

    private static boolean contains(JsonObject o, String key, String lowerNeedle) {
        String v = str(o, key);
        return v != null && !lowerNeedle.isEmpty() && v.toLowerCase(Locale.ROOT).contains(lowerNeedle);
    }

    private static String text(JsonObject o, String key) {
        String v = str(o, key);
        return v == null ? "" : v;
    }

    private static String slug(String title) {
        return String.valueOf(title).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static List<JsonObject> filter(List<JsonObject> all, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) if (keep.test(o)) out.add(o);
        return out;
    }

    private static List<JsonObject> sorted(List<JsonObject> all, Comparator<JsonObject> order) {
        List<JsonObject> out = new ArrayList<>(all);
        out.sort(order);
        return out;
    }

    /** Items [offset, offset + limit); limit 0 or less means all from offset. */
    private static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, all.size()));
        int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        return all.subList(from, to);
    }

    private static JsonArray listOf(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonObject o : records) out.add(o.deepCopy());
        return out;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        return o;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static String error(Type type, int code, String message) {
        return reply(type, fail(code, message));
    }

    /** The body read into the app's class for the answer and written back: exactly its keys. */
    private static String reply(Type type, JsonObject body) {
        return GSON.toJson(GSON.fromJson(body, type), type);
    }

    private static Type list(Class<?> item) {
        return TypeToken.getParameterized(List.class, item).getType();
    }

    private static Type api(Type data) {
        return TypeToken.getParameterized(ApiResponse.class, data).getType();
    }
}
