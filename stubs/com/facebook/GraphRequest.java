/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook). There is no Graph server; the
 * answer is worked out from the access token: "me" or the token's user id, with the fields id and
 * name; "<user>/permissions" lists (GET) or revokes (DELETE) the token's permissions. Another
 * user's id, an unknown edge or a missing token is an error. The callback runs on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = execute();
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError(104, "An access token is required to request this resource."));
        }
        String[] parts = graphPath == null ? new String[0] : graphPath.replaceAll("^/+|/+$", "").split("/+");
        if (parts.length == 0 || parts[0].isEmpty()) {
            return new GraphResponse(null, new FacebookRequestError(100, "Unknown path components: " + graphPath));
        }
        if (!parts[0].equals("me") && !parts[0].equals(accessToken.getUserId())) {
            return new GraphResponse(null, new FacebookRequestError(200, "Permissions error"));
        }
        try {
            if (parts.length == 1 && httpMethod == HttpMethod.GET) {
                JSONObject me = new JSONObject().put("id", accessToken.getUserId());
                String name = nameOf(accessToken.getToken());
                if (name != null) {
                    me.put("name", name);
                }
                return new GraphResponse(me, null);
            }
            if (parts.length == 2 && parts[1].equals("permissions")) {
                if (httpMethod == HttpMethod.DELETE) {
                    if (AccessToken.getCurrentAccessToken() == accessToken) {
                        AccessToken.setCurrentAccessToken(null);
                    }
                    return new GraphResponse(new JSONObject().put("success", true), null);
                }
                if (httpMethod == HttpMethod.GET) {
                    JSONArray data = new JSONArray();
                    for (String permission : accessToken.getPermissions()) {
                        data.put(new JSONObject().put("permission", permission).put("status", "granted"));
                    }
                    return new GraphResponse(new JSONObject().put("data", data), null);
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(1, e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError(100, "Unsupported " + httpMethod + " request: " + graphPath));
    }

    /** The player name inside a token made by the login stand-in, or null for another token. */
    private static String nameOf(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3 || !parts[0].equals("fb")) {
            return null;
        }
        try {
            return new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
