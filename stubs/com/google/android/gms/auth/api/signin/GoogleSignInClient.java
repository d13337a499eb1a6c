/*
 * Stand-in for Play services' GoogleSignInClient (com.google.android.gms.auth.api.signin). The
 * sign-in Intent is what the chooser hands back: the app starts it for a result, and the result
 * data is this Intent, carrying the picked account ("googleSignInAccount") and the status
 * ("googleSignInStatus"), or only a cancelled status when nothing was picked
 * (see GoogleSignIn.choose).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.setPackage(activity.getPackageName());
        String name = GoogleSignIn.chosenName();
        if (name != null) {
            intent.putExtra("googleSignInAccount", GoogleSignIn.accountFor(name, options));
            intent.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        } else {
            intent.putExtra("googleSignInStatus", new Status(12501, "Sign in cancelled"));
        }
        return intent;
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
