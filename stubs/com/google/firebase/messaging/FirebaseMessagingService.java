/*
 * Stand-in for Firebase's FirebaseMessagingService (com.google.firebase.messaging). There is no
 * push server; deliver(...) (called by the start or a test) plays the part of an arriving message:
 * it creates the app's messaging service, attaches it to the application, and runs onCreate,
 * onMessageReceived and onDestroy, as the system would.
 */
package com.google.firebase.messaging;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Delivers a message to the service the manifest declares for
     * "com.google.firebase.MESSAGING_EVENT" (see RemoteMessage for the keys of the map).
     */
    public static void deliver(Context context, Map<String, String> message) {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            throw new IllegalStateException("No service for " + ACTION_MESSAGING_EVENT + " in the manifest");
        }
        String name = services.get(0).serviceInfo.name;
        try {
            deliver(context, Class.forName(name).asSubclass(FirebaseMessagingService.class), message);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Delivers a message to the given service class (see RemoteMessage for the keys of the map). */
    public static void deliver(Context context, Class<? extends FirebaseMessagingService> serviceClass,
                               Map<String, String> message) {
        FirebaseMessagingService service;
        try {
            service = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.attachTo(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        service.onCreate();
        try {
            service.onMessageReceived(new RemoteMessage(bundle));
        } finally {
            service.onDestroy();
        }
    }

    /**
     * Attaches the service as the system does (the framework's hidden Service.attach), so that
     * getApplication() works; with no such method, only the base context is set.
     */
    private void attachTo(Context context) {
        for (Method method : Service.class.getDeclaredMethods()) {
            if (!method.getName().equals("attach")) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Context.class) {
                    args[i] = context;
                } else if (types[i] == Application.class && context instanceof Application) {
                    args[i] = context;
                } else if (types[i] == String.class) {
                    args[i] = getClass().getName();
                }
            }
            try {
                method.setAccessible(true);
                method.invoke(this, args);
                return;
            } catch (ReflectiveOperationException | RuntimeException e) {
                break;
            }
        }
        if (getBaseContext() == null) {
            attachBaseContext(context);
        }
    }
}
