/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook). There is no Graph server; the
 * answer is worked out from the access token: DELETE "<user>/permissions" ("me" or the token's user
 * id) revokes the token's permissions. Another user's id, another request or a missing token is an
 * error. The callback runs on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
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
            if (parts.length == 2 && parts[1].equals("permissions") && httpMethod == HttpMethod.DELETE) {
                if (AccessToken.getCurrentAccessToken() == accessToken) {
                    AccessToken.setCurrentAccessToken(null);
                }
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(1, e.getMessage()));
        }
        return new GraphResponse(null, new FacebookRequestError(100, "Unsupported " + httpMethod + " request: " + graphPath));
    }
}
