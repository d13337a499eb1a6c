/*
 * Stand-in for Play services' Auth (com.google.android.gms.auth.api): the entry to the sign-in API.
 * A sign-in result is read back from the extras that the sign-in Intent carries
 * (see GoogleSignInClient.getSignInIntent).
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    private Auth() {
    }

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return null;
            }
            GoogleSignInAccount account = data.getParcelableExtra("googleSignInAccount");
            Status status = data.getParcelableExtra("googleSignInStatus");
            if (account != null) {
                status = Status.RESULT_SUCCESS;
            } else if (status == null || status.isSuccess()) {
                // 12501: the user closed the chooser without picking an account.
                status = new Status(12501, "Sign in cancelled");
            }
            return new GoogleSignInResult(account, status);
        }
    };
}
