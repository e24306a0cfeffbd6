package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Makes the share link of a video: the app's deep link (config watchAnimeAppDeepLink) with the
 * video's id, title, description and picture as query parameters, so the link opens the video in
 * the app and previews show its title and picture.
 */
public final class ShareLinkGenerator {
    private ShareLinkGenerator() {
    }

    public interface LinkCreateListener extends LinkGenerator.Callback {
    }

    public static void generate(String deepLink, int videoId, String title, String description, String image,
                                UrlResolver.ResultCallback callback) {
        if (TextUtils.isEmpty(deepLink)) {
            callback.onResult(null, new LinkError("No deep link configured"));
            return;
        }
        Uri.Builder builder = Uri.parse(deepLink).buildUpon()
                .appendQueryParameter("video_id", String.valueOf(videoId));
        if (!TextUtils.isEmpty(title)) builder.appendQueryParameter("title", title);
        if (!TextUtils.isEmpty(description)) builder.appendQueryParameter("description", description);
        if (!TextUtils.isEmpty(image)) builder.appendQueryParameter("image", image);
        callback.onResult(builder.build().toString(), null);
    }
}
