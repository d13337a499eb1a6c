/*
 * Stand-in for Play services' GoogleSignInApi (com.google.android.gms.auth.api.signin).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
