/*
 * Stand-in for Play services' GoogleSignIn (com.google.android.gms.auth.api.signin). There is no
 * account chooser here: the player's pick is set with choose(name) (by the start or a test) before
 * the sign-in Intent is made. The account's id, e-mail and ID token are derived from that name.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class GoogleSignIn {

    /** The account the player picks in the chooser; null means the chooser is closed unpicked. */
    private static volatile String chosenName;

    private GoogleSignIn() {
    }

    /**
     * Sets the account the player picks at the next sign-in (a name, or an e-mail address);
     * null or empty means no pick, so the sign-in ends as cancelled.
     */
    public static void choose(String name) {
        chosenName = (name == null || name.isEmpty()) ? null : name;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result == null) {
            return Tasks.forException(new ApiException(new com.google.android.gms.common.api.Status(8, "No sign-in result")));
        }
        if (!result.isSuccess() || result.getSignInAccount() == null) {
            return Tasks.forException(new ApiException(result.getStatus()));
        }
        return Tasks.forResult(result.getSignInAccount());
    }

    static String chosenName() {
        return chosenName;
    }

    /** The account for a picked name, as the given options ask for it. */
    static GoogleSignInAccount accountFor(String name, GoogleSignInOptions options) {
        String id = "1" + digits(sha256("google:" + name.toLowerCase(Locale.ROOT)), 20);
        String email = emailOf(name);
        String displayName = name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
        String idToken = options.serverClientId == null ? null
                : idToken(options.serverClientId, id, options.requestEmail ? email : null, displayName);
        Set<Scope> scopes = new LinkedHashSet<>(options.scopes);
        return new GoogleSignInAccount(id, idToken, options.requestEmail ? email : null, displayName,
                scopes, new LinkedHashSet<>(scopes));
    }

    private static String emailOf(String name) {
        if (name.contains("@")) {
            return name.toLowerCase(Locale.ROOT);
        }
        String local = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9.]", "");
        if (local.isEmpty()) {
            local = "user" + digits(sha256(name), 8);
        }
        return local + "@gmail.com";
    }

    /**
     * A JWT-shaped ID token: header.payload.digest, each base64url. The payload holds iss, aud
     * (the server client id), sub (the account id), email, name, iat and exp.
     */
    private static String idToken(String clientId, String sub, String email, String name) {
        try {
            long now = System.currentTimeMillis() / 1000;
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject payload = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", clientId)
                    .put("sub", sub)
                    .put("name", name)
                    .put("iat", now)
                    .put("exp", now + 3600);
            if (email != null) {
                payload.put("email", email);
            }
            String body = b64(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                    + b64(payload.toString().getBytes(StandardCharsets.UTF_8));
            return body + "." + b64(sha256(body));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(byte[] hash, int count) {
        String s = new BigInteger(1, hash).mod(BigInteger.TEN.pow(count)).toString();
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < count; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }
}
