/*
 * Stand-in for the Facebook SDK's LoginResult (com.facebook.login): the new access token and the
 * permissions granted and declined in this login.
 */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Collections;
import java.util.Set;

/**
 * A login's token plus read-only granted and declined permission sets; unlike the SDK, only the
 * token has a getter.
 */
public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> recentlyGrantedPermissions;
    private final Set<String> recentlyDeniedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions,
                       Set<String> recentlyDeniedPermissions) {
        this.accessToken = accessToken;
        this.recentlyGrantedPermissions = Collections.unmodifiableSet(recentlyGrantedPermissions);
        this.recentlyDeniedPermissions = Collections.unmodifiableSet(recentlyDeniedPermissions);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "LoginResult(accessToken=" + accessToken
                + ", recentlyGrantedPermissions=" + recentlyGrantedPermissions
                + ", recentlyDeniedPermissions=" + recentlyDeniedPermissions + ")";
    }
}
