/*
 * Stand-in for Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin): the
 * account the player picked. Parcelable, because the sign-in Intent carries it as the extra
 * "googleSignInAccount".
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoogleSignInAccount implements Parcelable {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final Set<Scope> grantedScopes;
    private final Set<Scope> requestedScopes;

    GoogleSignInAccount(String id, String idToken, String email, String displayName,
                        Set<Scope> grantedScopes, Set<Scope> requestedScopes) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.grantedScopes = Collections.unmodifiableSet(grantedScopes);
        this.requestedScopes = Collections.unmodifiableSet(requestedScopes);
    }

    public String getId() {
        return id;
    }

    /** Null unless the options asked for an ID token (requestIdToken). */
    public String getIdToken() {
        return idToken;
    }

    /** Null unless the options asked for the e-mail address (requestEmail). */
    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    /** The stand-in's accounts have no profile photo. */
    public Uri getPhotoUrl() {
        return null;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    public Set<Scope> getRequestedScopes() {
        return requestedScopes;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + id + ", email=" + email + ", displayName=" + displayName + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(idToken);
        dest.writeString(email);
        dest.writeString(displayName);
        dest.writeStringList(names(grantedScopes));
        dest.writeStringList(names(requestedScopes));
    }

    private static List<String> names(Set<Scope> scopes) {
        List<String> list = new ArrayList<>();
        for (Scope scope : scopes) {
            list.add(scope.getScopeUri());
        }
        return list;
    }

    private static Set<Scope> scopes(List<String> names) {
        Set<Scope> set = new LinkedHashSet<>();
        for (String name : names) {
            set.add(new Scope(name));
        }
        return set;
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            String id = in.readString();
            String idToken = in.readString();
            String email = in.readString();
            String displayName = in.readString();
            List<String> granted = new ArrayList<>();
            in.readStringList(granted);
            List<String> requested = new ArrayList<>();
            in.readStringList(requested);
            return new GoogleSignInAccount(id, idToken, email, displayName, scopes(granted), scopes(requested));
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
