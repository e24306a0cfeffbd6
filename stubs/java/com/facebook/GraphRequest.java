// Stand-in for the Facebook Graph API (facebook-core), a service that can't be had here. The
// "/me" user is the one a test or the start sets with setMeForTest, for the current login's token;
// a request answers with the fields its "fields" parameter asks for (and the id), on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static JSONObject meForTest;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** Sets the user "/me" reads (null: the Graph API answers with an error). Tests and the start only. */
    public static synchronized void setMeForTest(JSONObject me) {
        meForTest = me;
    }

    private static synchronized JSONObject getMeForTest() {
        return meForTest;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public GraphResponse executeAndWait() {
        JSONObject me = getMeForTest();
        if (accessToken == null || me == null) {
            return new GraphResponse(null, "An active access token must be used to query information about the current user.");
        }
        try {
            JSONObject reply = new JSONObject();
            reply.put("id", accessToken.getUserId());
            String fields = parameters.getString("fields");
            if (fields == null) {
                fields = "id,name";
            }
            for (String field : fields.split(",")) {
                String key = field.trim();
                if (!key.equals("id") && me.has(key)) {
                    reply.put(key, me.get(key));
                }
            }
            return new GraphResponse(reply, null);
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
    }

    public void executeAsync() {
        final GraphResponse response = executeAndWait();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }
}
