/*
 * Stand-in for Firebase's FirebaseApp (com.google.firebase): the default app, holding the
 * application context.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static volatile FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultApp = new FirebaseApp(app);
        }
        return defaultApp;
    }

    public static FirebaseApp getInstance() {
        FirebaseApp app = defaultApp;
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
