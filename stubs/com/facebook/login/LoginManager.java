/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login). There is no Facebook app or
 * login dialog: the player's choice is set with choose(name) (by the start or a test). A login
 * answers, on the main thread, the callback registered last: onSuccess with an access token for the
 * chosen name (which also becomes the current token), or onCancel when nothing was chosen.
 */
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    /** The Facebook user the player logs in as; null means the login dialog is closed. */
    private static volatile String chosenName;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the Facebook user the player logs in as at the next login; null or empty means the
     * player closes the login dialog, so the login is cancelled.
     */
    public static void choose(String name) {
        chosenName = (name == null || name.isEmpty()) ? null : name;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment.getActivity(), permissions);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    private void logIn(Context context, Collection<String> permissions) {
        if (!FacebookSdk.isInitialized() && context != null) {
            FacebookSdk.sdkInitialize(context);
        }
        final FacebookCallback<LoginResult> target = callback;
        final String name = chosenName;
        final Set<String> granted = new LinkedHashSet<>(permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (name == null) {
                    if (target != null) {
                        target.onCancel();
                    }
                    return;
                }
                AccessToken token = new AccessToken(tokenFor(name), FacebookSdk.getApplicationId(),
                        userIdFor(name), granted);
                AccessToken.setCurrentAccessToken(token);
                if (target != null) {
                    target.onSuccess(new LoginResult(token, granted, Collections.<String>emptySet()));
                }
            }
        });
    }

    private static String tokenFor(String name) {
        return "fb." + Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                + "." + Long.toHexString(System.currentTimeMillis());
    }

    /** A 16-digit user id, the same for the same name. */
    private static String userIdFor(String name) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest(("facebook:" + name.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8));
            String digits = new BigInteger(1, hash).mod(BigInteger.TEN.pow(14)).toString();
            StringBuilder sb = new StringBuilder("10");
            for (int i = digits.length(); i < 14; i++) {
                sb.append('0');
            }
            return sb.append(digits).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
