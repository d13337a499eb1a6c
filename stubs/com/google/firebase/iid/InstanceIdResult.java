/*
 * Stand-in for Firebase's InstanceIdResult (com.google.firebase.iid): the instance id and its
 * messaging token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
