/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook). The token string is
 * "fb." + base64url(player name, UTF-8) + "." + hex(issue time in ms), so the Graph stand-in (and
 * a server stand-in) can tell whose it is; the user id is derived from the name.
 */
package com.facebook;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String applicationId, String userId, Set<String> permissions) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + " permissions:" + permissions + "}";
    }
}
