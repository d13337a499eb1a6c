/*
 * Stand-in for Play services' GoogleSignInOptions (com.google.android.gms.auth.api.signin): what a
 * sign-in asks for (scopes, an ID token for a server client id, the e-mail address).
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new Builder().requestScope("openid").requestScope("profile").build();
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new Builder().requestScope("https://www.googleapis.com/auth/games_lite").build();

    final Set<Scope> scopes;
    final String serverClientId;
    final boolean requestEmail;

    private GoogleSignInOptions(Set<Scope> scopes, String serverClientId, boolean requestEmail) {
        this.scopes = Collections.unmodifiableSet(scopes);
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    public static final class Builder {
        private final Set<Scope> scopes = new LinkedHashSet<>();
        private String serverClientId;
        private boolean requestEmail;

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            serverClientId = options.serverClientId;
            requestEmail = options.requestEmail;
        }

        private Builder requestScope(String scope) {
            scopes.add(new Scope(scope));
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return requestScope("openid");
        }

        public Builder requestEmail() {
            requestEmail = true;
            return requestScope("email");
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new LinkedHashSet<>(scopes), serverClientId, requestEmail);
        }
    }
}
