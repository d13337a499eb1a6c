/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid). The instance id is made
 * once per install (random, kept in the app's preferences); the messaging token is
 * "<id>:APA91b" + base64url(SHA-256(package + ":" + id)), so it is the same for the same install.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    /** Throws IllegalStateException when FirebaseApp is not initialised. */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    public Task<InstanceIdResult> getInstanceId() {
        Context context = app.getApplicationContext();
        final String id = instanceId(context);
        final String token = id + ":APA91b" + Base64.encodeToString(
                sha256(context.getPackageName() + ":" + id), FLAGS);
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private static synchronized String instanceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String id = prefs.getString("|S|id", null);
        if (id == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            id = Base64.encodeToString(bytes, FLAGS);
            prefs.edit().putString("|S|id", id).commit();
        }
        return id;
    }

    private static byte[] sha256(String s) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
